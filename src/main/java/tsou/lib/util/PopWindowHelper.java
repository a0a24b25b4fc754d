package tsou.lib.util;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import tsou.lib.R;

/**
 * PopupWindow的简单封装
 */
public class PopWindowHelper {
    private PopupWindow popupWindow;
    private View dependView;

    /**
     * w and h go straight to PopupWindow as its width and height.
     */
    public PopWindowHelper(View dependView, View popupWindowLayout, int w, int h) {
        this.dependView = dependView;
        popupWindow = new PopupWindow(popupWindowLayout, w, h);
        // Touching outside of the popup window will dismiss it [yes |no].
        // ***if the background is a transparent image,need to set transparent
        // background to the window,otherwise just less a wrong picture on the
        // background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // set the animation style of popwindow.
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    public void showAtLocation() {
        // Focus is set before every show so the popup takes key input, such as Back closing it.
        popupWindow.setFocusable(true);
        // Anchors to dependView with no gravity at offset 0,0.
        showAtLocation(dependView, Gravity.NO_GRAVITY, 0, 0);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown() {
        // Same as above, but drops the popup below dependView.
        popupWindow.setFocusable(true);
        showAsDropDown(dependView, 0, 0);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void setAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    /**
     * 取消显示
     */
    public void dismiss() {
        // Focus is cleared on dismiss; each show method sets it again.
        popupWindow.setFocusable(false);
        popupWindow.dismiss();
    }

    /**
     * 是否正在显示
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
