/*
 * Activity whose three setContentView overloads each run injection just after the framework sets
 * the content, so annotated fields and listener methods find the new views under the decor view.
 */
package tsou.annotation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewInjectActivity extends Activity {

    @Override 
    public void setContentView(int layoutResID) { 
        super.setContentView(layoutResID); 
        ViewInjectUtil.initViewInject(this); 
    } 

    @Override 
    public void setContentView(View view) { 
        super.setContentView(view); 
        ViewInjectUtil.initViewInject(this); 
    } 

    @Override 
    public void setContentView(View view, ViewGroup.LayoutParams params) { 
        super.setContentView(view, params); 
        ViewInjectUtil.initViewInject(this); 
    }
}
