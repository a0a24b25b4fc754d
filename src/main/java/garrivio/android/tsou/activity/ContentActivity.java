/*
 * Shows one entry that Skip hands over as a Serializable extra under Skip.BEAN. The title goes to
 * both the window title and tvTitle, the logo url to XImageView (which downloads it in the
 * background) and the description to tvDes. The activity registers with AppManager on create and
 * unregisters on destroy.
 */
package garrivio.android.tsou.activity;

import android.os.Bundle;
import android.widget.TextView;

import tsou.annotation.ViewInject;
import tsou.annotation.ViewInjectActivity;
import tsou.base.AppManager;
import tsou.lib.bean.ImageListBean;
import tsou.lib.util.Skip;
import tsou.widget.XImageView;

/**
 * The content screen that Skip opens: the entry's title, image and description.
 */
public class ContentActivity extends ViewInjectActivity {

	@ViewInject(id = R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(id = R.id.ivLogo)
	private XImageView ivLogo;
	@ViewInject(id = R.id.tvDes)
	private TextView tvDes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.company_2_layout);
		// The cast relies on Skip.skipToContentActivity having put an ImageListBean under BEAN.
		ImageListBean bean = (ImageListBean) getIntent().getSerializableExtra(Skip.BEAN);
		setTitle(bean.getTitle());
		tvTitle.setText(bean.getTitle());
		ivLogo.setImageURL(bean.getLogo());
		tvDes.setText(bean.getDes());
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
