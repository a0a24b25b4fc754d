/*
 * Abstract product adapter. Subclasses supply getView1 and getView2 for templates 1 and 2 as well
 * as getView itself. This class only decides, from the template id given through setType, whether
 * rows answer the list's item click.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.ImageListBean;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;

/**
 * Lists products; the app's subclass draws each template's rows.
 */
public abstract class ProductAdapter extends TsouAdapter<ImageListBean> implements OnClickListener {

	public ProductAdapter(Context context) {
		super(context);
	}

	/**
	 * 模板1样式
	 */
	public abstract View getView1(int position, View convertView, ViewGroup parent);

	/**
	 * 模板2样式
	 */
	public abstract View getView2(int position, View convertView, ViewGroup parent);

	/**
	 * Rows of templates 1 and 2 open by the list's item click; the grid opens through its images.
	 */
	@Override
	public boolean isNeedOnItemClick() {
		// Template "1" or "2" gives true. Any other template, or a null mTypeID before setType,
		// gives false, so MainActivity.onItemClick ignores the tap and the row's own views must
		// open it.
		return HelpClass.isEqual(mTypeID, TypeConstant.ID_1, TypeConstant.ID_2);
	}
}
