/*
 * Shows ChannelBean items one per row in the list_menu_item_3 layout; configViews is empty, so
 * this class adds no per-position binding of its own.
 */
package tsou.adapter;

import garrivio.android.tsou.activity.R;

import tsou.base.InjectAdapter;
import tsou.base.InjectHolder;
import tsou.lib.bean.ChannelBean;

public class Menu2Adapter extends InjectAdapter<ChannelBean> {

    @Override
    protected int getColumnCount() {
        return 1;
    }

    @Override
    protected int defaultLayoutResId() {
        return R.layout.list_menu_item_3;
    }

    @Override
    protected void configViews(InjectHolder holder, int position) {

    }
}
