/*
 * Turns a list of ImageListBean items into list rows whose shape depends on mTypeID: one bean per
 * row for the rated, described and titled templates, three images per row for ID_3, and two beans
 * per row otherwise. getCount and getView must agree on that grouping, because multi-cell rows
 * compute a data index from the row position and read mData at it. Views that open a bean carry
 * that data index as an Integer tag, and the single onClick reads it back to launch the content
 * screen through Skip.
 */
package tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import garrivio.android.tsou.activity.R;

import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.ImageListBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouRescourse;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Skip;
import tsou.widget.XImageView;

public class CompanyAdapter extends TsouAdapter<ImageListBean> implements View.OnClickListener {
	
	public CompanyAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns rows, not beans: the full size for the one-bean types, ceil(size/3) for ID_3 and
	 * ceil(size/2) otherwise. With 7 beans, ID_3 gives 7/3 + 1 = 3 rows and the default gives 7/2
	 * + 1 = 4; an empty list gives 0 in every branch.
	 */
	@Override
	public int getCount() {
		return HelpClass.isEqual(mTypeID, "1000",
				TypeConstant.ID_1, "10") ? mData.size()
				: HelpClass.isEqual(mTypeID, TypeConstant.ID_2) ? mData.size()
						: TypeConstant.ID_400.equals(mTypeID) ? mData.size()
								: TypeConstant.ID_3.equals(mTypeID) ? ((mData
										.size() % 3) == 0 ? mData.size() / 3
										: mData.size() / 3 + 1) : TypeConstant.ID_5
										.equals(mTypeID) ? mData.size(): mData.size() % 2 == 0 ? mData.size() / 2
										: mData.size() / 2 + 1;
	}

	/**
	 * True only for the one-bean-per-row types; ID_3 and the default layout return false because
	 * their cells set this adapter as the click listener on each image instead.
	 */
	@Override
	public boolean isNeedOnItemClick() {
		if (HelpClass.isEqual(mTypeID, "1000",
				TypeConstant.ID_1, "10") || HelpClass.isEqual(mTypeID, TypeConstant.ID_2)
				|| TypeConstant.ID_400.equals(mTypeID) || TypeConstant.ID_5.equals(mTypeID))
			return true;
		else if (TypeConstant.ID_3.equals(mTypeID))
			return false;
		else {
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Type "10" counts one bean a row, so it takes the rated rows too.
		if (HelpClass.isEqual(mTypeID, "1000", TypeConstant.ID_1, "10"))
			return getView1000(position, convertView, parent);
		if (TypeConstant.ID_2.equals(mTypeID))
			return getView2(position, convertView, parent);
		if (TypeConstant.ID_3.equals(mTypeID))
			return getView3(position, convertView, parent);
		if (HelpClass.isEqual(mTypeID, TypeConstant.ID_5))
			return getView5(position, convertView, parent);
		return getViewOther(position, convertView, parent);
	}

	/**
	 * 模板2样式(带新闻描述的图文列表)
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View getView2(int position, View convertView, ViewGroup parent) {
		HolderView2 holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.company_2_layout, null);
			holder = new HolderView2();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivLogo = (XImageView) convertView.findViewById(R.id.ivLogo);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
			// The holder goes under a keyed tag because the plain tag is overwritten below with
			// the row position, which onClick reads as the bean index.
			convertView.setTag(R.id.ivLogo, holder);
		} else {
			holder = (HolderView2) convertView.getTag(R.id.ivLogo);
		}
		ImageListBean bean = getItem(position);
		holder.tvTitle.setText(bean.getTitle());
		holder.ivLogo.setImageURL(bean.getLogo());
		holder.tvDes.setText(bean.getDes());
		convertView.setTag(Integer.valueOf(position));
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	// 其余模板
	private View getViewOther(int position, View convertView, ViewGroup parent) {
		// Each row shows the beans at 2*position and 2*position+1 side by side.
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(mContext, R.layout.image_list_item, null);
			holder.imageViewList = (XImageView) convertView.findViewById(R.id.imageViewList);
			holder.imageViewList1 = (XImageView) convertView.findViewById(R.id.imageViewList1);
			ViewGroup.LayoutParams lp1 = holder.imageViewList.getLayoutParams();
			// Each cell is half of (sWidth - 40), less 10, and 3/8 of (sWidth - 40) tall, in
			// integer math: sWidth 720 gives 680/2 - 10 = 330 wide and 680/8*3 = 255 high. The
			// same params object goes to both images.
			lp1.width = (StaticConstant.sWidth - 40) / 2 - 10;
			lp1.height = (StaticConstant.sWidth - 40) / 8 * 3;
			holder.imageViewList.setLayoutParams(lp1);
			holder.imageViewList1.setLayoutParams(lp1);
			holder.textViewList = (TextView) convertView.findViewById(R.id.textViewList);
			holder.textViewList1 = (TextView) convertView.findViewById(R.id.textViewList1);
			ViewGroup.LayoutParams lp2 = holder.textViewList.getLayoutParams();
			lp2.width = (StaticConstant.sWidth - 40) / 2 - 10;
			holder.textViewList.setLayoutParams(lp2);
			holder.textViewList1.setLayoutParams(lp2);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.price1 = (TextView) convertView.findViewById(R.id.price1);
			convertView.setTag(holder);
		} else
			holder = (HolderView) convertView.getTag();

		String image_url;
		String price;
		int count = position * 2;
		// Both cells are made visible first, since a recycled row may carry a cell hidden by an
		// earlier bind.
		try {
			((View) holder.textViewList.getParent()).setVisibility(View.VISIBLE);
			((View) holder.textViewList1.getParent()).setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
		// An index past the end throws inside this block, and the catch hides the whole cell
		// through its parent view.
		try {
			holder.textViewList.setText(mData.get(count).getTitle());
			image_url = mData.get(count).getLogo();
			price = mData.get(count).getPrice2();
			// A null price hides the label, "0.0" shows a no-quote placeholder, and any other
			// value is shown after a currency sign.
			if(price!=null){
				holder.price.setVisibility(View.VISIBLE);
				if("0.0".equals(price))
					holder.price.setText("暂无报价");
				else
					holder.price.setText("￥"+price);
			} else
				holder.price.setVisibility(View.GONE);
			holder.imageViewList.setImageURL(image_url);
			holder.imageViewList.setTag(Integer.valueOf(count));
			holder.imageViewList.setOnClickListener(this);
		} catch (Exception e) {
			try {
				((View) holder.textViewList.getParent()).setVisibility(View.INVISIBLE);
			} catch (Exception e1) {
			}
		}
		// Same binding for the right cell: with 5 beans, row 2 has count 4, get(5) throws and the
		// right cell's parent becomes invisible.
		try {
			holder.textViewList1.setText(mData.get(count + 1).getTitle());
			price = mData.get(count + 1).getPrice2();
			if(price!=null){
				holder.price1.setVisibility(View.VISIBLE);
				if("0.0".equals(price))
					holder.price1.setText("暂无报价");
				else
					holder.price1.setText("￥"+price);
			} else
				holder.price1.setVisibility(View.GONE);
			image_url = mData.get(count + 1).getLogo();
			holder.imageViewList1.setImageURL(image_url);
			holder.imageViewList1.setTag(Integer.valueOf(count + 1));
			holder.imageViewList1.setOnClickListener(this);
		} catch (Exception e) {
			try {
				((View) holder.textViewList1.getParent()).setVisibility(View.INVISIBLE);
			} catch (Exception e1) {
			}
		}
		if (TypeConstant.ID_1.equals(mTypeID) && TypeConstant.IMAGE.equals(mType)) {
			holder.textViewList1.setVisibility(View.GONE);
			holder.textViewList.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 模板3样式(3个图片水平居中排列)
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View getView3(int position, View convertView, ViewGroup parent) {
		HolderView3 holder;
		if (convertView == null) {
			holder = new HolderView3();

			convertView = View.inflate(mContext, R.layout.image_company_list_item, null);
			holder.imageViewList = (XImageView) convertView.findViewById(R.id.imageViewList);
			holder.imageViewList1 = (XImageView) convertView.findViewById(R.id.imageViewList1);
			holder.imageViewList2 = (XImageView) convertView.findViewById(R.id.imageViewList2);
			ViewGroup.LayoutParams lp = holder.imageViewList.getLayoutParams();
			// Each image is a square one third of the screen width, e.g. 240 for sWidth 720.
			lp.width = StaticConstant.sWidth / 3;
			lp.height = StaticConstant.sWidth / 3;
			holder.imageViewList.setLayoutParams(lp);
			holder.imageViewList1.setLayoutParams(lp);
			holder.imageViewList2.setLayoutParams(lp);
			convertView.setTag(holder);
		} else
			holder = (HolderView3) convertView.getTag();

		String image_url;
		// Under the ID_3 row count of ceil(size/3), position*3 is below the size, so the first
		// cell is read without a try.
		int count = position * 3;
		image_url = mData.get(count).getLogo();
		holder.imageViewList.setVisibility(View.VISIBLE);
		holder.imageViewList.setImageURL(image_url);
		holder.imageViewList.setTag(Integer.valueOf(count));
		holder.imageViewList.setOnClickListener(this);
		// Later cells are set VISIBLE on each bind to undo a hide left by a recycled row; with 7
		// beans, row 2 starts at 6, so get(7) and get(8) throw and both cells go invisible.
		try {
			image_url = mData.get(count + 1).getLogo();
			holder.imageViewList1.setVisibility(View.VISIBLE);
			holder.imageViewList1.setImageURL(image_url);
			holder.imageViewList1.setTag(Integer.valueOf(count + 1));
			holder.imageViewList1.setOnClickListener(this);
		} catch (Exception e) {
			holder.imageViewList1.setVisibility(View.INVISIBLE);
		}
		try {
			image_url = mData.get(count + 2).getLogo();
			holder.imageViewList2.setVisibility(View.VISIBLE);
			holder.imageViewList2.setImageURL(image_url);
			holder.imageViewList2.setTag(Integer.valueOf(count + 2));
			holder.imageViewList2.setOnClickListener(this);
		} catch (Exception e) {
			holder.imageViewList2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * One bean per row; no tag or click listener is set here, and isNeedOnItemClick returns true
	 * for ID_5.
	 */
	private View getView5(int position, View convertView, ViewGroup parent) {
		HolderView5 holder;
		if (convertView == null) {
			holder = new HolderView5();
			convertView = View.inflate(mContext, R.layout.company_5_layout, null);
			holder.image = (XImageView) convertView.findViewById(R.id.item_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.des = (TextView) convertView.findViewById(R.id.item_des);

			// The height is sWidth * 3/16 in float math, truncated: sWidth 720 gives 720/4*3/4 =
			// 135. getView1000 uses the same rule.
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// 设置图片高度
			params.height = (int) (StaticConstant.sWidth/4.0f*3.0f / 4.0f);
			holder.image.invalidate();
			convertView.setTag(holder);
		} else {
			holder = (HolderView5) convertView.getTag();
		}
		ImageListBean bean = mData.get(position);

		holder.image.setImageURL(bean.getLogo());
		holder.title.setText(bean.getTitle());
		holder.des.setText(bean.getDes());
		return convertView;
	}

	//模板1样式(带评分、地图类)
	private View getView1000(int position, View convertView, ViewGroup parent) {
		HolderView1 holder;
		if (convertView == null) {

			holder = new HolderView1();

			convertView = View.inflate(mContext, R.layout.company_list_item_1, null);
			holder.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
			holder.image = (XImageView) convertView.findViewById(R.id.item_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.address = (TextView) convertView.findViewById(R.id.item_address);
			holder.tel = (TextView) convertView.findViewById(R.id.item_tel);
			holder.des = (TextView) convertView.findViewById(R.id.item_describe);
			holder.item_ratingBar = (RatingBar) convertView.findViewById(tsou.lib.R.id.item_ratingBar);

			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// 设置图片高度
			params.height = (int) (StaticConstant.sWidth/4.0f*3.0f / 4.0f);
			holder.image.invalidate();
			convertView.setTag(holder);
		} else {
			holder = (HolderView1) convertView.getTag();
		}
		
		//模板1和子频道隔行变色
		if(TsouConfig.LISTVIEW_HAS_DIFFERENT_BG){
			// Even positions take the even background and odd ones the odd background; the flag
			// picks whether the whole row or only llContent is tinted, and it is reapplied on
			// every bind.
			if(TsouConfig.LISTVIEW_HAS_BG_INCLUDE_ICON){
				convertView.setBackgroundResource(position%2==0?TsouRescourse.drawable.LIST_VIEW_EVEN_BG:TsouRescourse.drawable.LIST_VIEW_ODD_BG);
			}else{
				holder.llContent.setBackgroundResource(position%2==0?TsouRescourse.drawable.LIST_VIEW_EVEN_BG:TsouRescourse.drawable.LIST_VIEW_ODD_BG);
			}
		}

		ImageListBean bean = mData.get(position);

		holder.image.setImageURL(bean.getLogo());
		// 设置评分值，需要除以2
		if(bean.getScore()!=null&&!bean.getScore().equals("")) {
			// A score of "8" shows 4.0 stars; null or empty resets to 0 so a recycled row keeps no
			// old rating, and a non-numeric string makes parseFloat throw.
			holder.item_ratingBar.setRating(Float.parseFloat(bean.getScore()) / 2f);
		}else {
			holder.item_ratingBar.setRating(0.0f);
		}

		// Detail views are null-checked because findViewById returns null when the inflated layout
		// lacks that ID.
		if (null!=holder.des) {
			holder.des.setText(bean.getDes());
		}
		if (null != holder.title) {
			holder.title.setText(bean.getTitle());
		}
		if (null != holder.address) {
			// An empty address or phone shows one full-width space instead of the prefixed label,
			// which still replaces a recycled row's text.
			holder.address.setText(HelpClass.isEmpty(bean.getAddress())?"　" :"地址："+ bean.getAddress());
		}
		if (null != holder.tel) {
			holder.tel.setText(HelpClass.isEmpty(bean.getTel())?"　" :"电话："+ bean.getTel());
		}
		return convertView;
	}

	class HolderView1 {
		LinearLayout llContent;
		TextView  des;
		TextView  title;
		TextView  address;
		TextView tel;
		RatingBar item_ratingBar;
		XImageView image;
	}

	class HolderView {
		public XImageView imageViewList;
		public XImageView imageViewList1;
		public TextView textViewList;
		public TextView textViewList1;
		public TextView price;
		public TextView price1;
	}

	class HolderView3 {
		public XImageView imageViewList;
		public XImageView imageViewList1;
		public XImageView imageViewList2;
	}

	/**
	 * Stored under the R.id.ivLogo key, not the plain tag, which getView2 sets to the position.
	 */
	class HolderView2 {
		TextView tvTitle;
		XImageView ivLogo;
		TextView tvDes;
	}

	class HolderView5 {
		XImageView image;
		TextView   title;
		TextView   des;
	}

	/**
	 * Reads the data index from the tapped view's tag and opens that bean with the current mType
	 * and mTypeID; every view registered here gets an Integer tag beside its listener.
	 */
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		ImageListBean bean = mData.get(position);
		new Skip(mContext).skipToContentActivity(mType, mTypeID, bean);
	}
}
