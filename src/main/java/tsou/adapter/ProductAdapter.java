/*
 * Extends a library product adapter with three row layouts, chosen by mTypeID: ID_2 gives one wide
 * image card per item, ID_1 gives one logo row per item, and any other value packs two items into
 * each row. getCount and getView apply the same three-way test, so the row count matches how
 * getView indexes mData. Each layout caches its child views in a holder kept as the row's plain
 * tag. onClick reads the item position back from a tag and opens that bean through Skip.
 */
package tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrivio.android.tsou.activity.R;

import tsou.lib.bean.ImageListBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.Skip;
import tsou.widget.XImageView;

public class ProductAdapter extends tsou.lib.adapter.ProductAdapter{
	
	public ProductAdapter(Context context){
		super(context);
	}
	
	
	// The two-column layout shows two items per row
	@Override
	public int getCount() {
		if(TypeConstant.ID_2.equals(mTypeID)){
			return mData.size();
		}else if(TypeConstant.ID_1.equals(mTypeID)){
			return mData.size();
		}else{
			// Rounds up so an odd last item still gets a row: 5 items give 5/2 = 2 plus 1, so 3
			// rows, while 4 items give 2.
			return (mData.size()%2 == 0) ? (mData.size()/2) : (mData.size()/2 +1);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(TypeConstant.ID_2.equals(mTypeID)){
			return getView2(position, convertView, parent);
		}else if(TypeConstant.ID_1.equals(mTypeID)){
			return getView1(position, convertView, parent);
		}else{
			return getView0(position, convertView, parent);
		}
	}
	
	/**
	 * Fills a two-item row. Row p shows mData items 2p and 2p+1, and each cell is filled on its
	 * own, so a missing second item hides only that cell.
	 */
	private View getView0(int position, View convertView, ViewGroup parent){
		HolderView0 holder = null;
		if(convertView == null){
			holder = new HolderView0();
			convertView = View.inflate(mContext, R.layout.pro_0_item, null);
			holder.imageViewList = (XImageView) convertView.findViewById(R.id.imageViewList);
			ViewGroup.LayoutParams lp = holder.imageViewList.getLayoutParams();
			// Heights are set only when the row is first inflated, and recycled rows keep them.
			// Multiplying before dividing keeps integer precision: with sWidth 720, each image is
			// 270 pixels tall.
			lp.height = StaticConstant.sWidth * 3 / 8;
			holder.imageViewList1 = (XImageView) convertView.findViewById(R.id.imageViewList1);
			lp = holder.imageViewList1.getLayoutParams();
			lp.height = StaticConstant.sWidth * 3 / 8;
			holder.textViewList = (TextView) convertView.findViewById(R.id.textViewList);
			holder.textViewList1 = (TextView) convertView.findViewById(R.id.textViewList1);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.price1 = (TextView) convertView.findViewById(R.id.price1);
			convertView.setTag(holder);
		}else{
			holder = (HolderView0) convertView.getTag();
		}
		// Turns the row index into the index of its left item, so row 2 starts at item 4.
		position = position * 2;
		
		// A recycled row may have had a cell hidden below, so both cells are shown again before
		// they are refilled.
		try {
			((View)holder.textViewList.getParent()).setVisibility(View.VISIBLE);
			((View)holder.textViewList1.getParent()).setVisibility(View.VISIBLE);
		} catch (Exception e1) {
		}
		
		try {
			holder.textViewList.setText(mData.get(position).getTitle());
			String image_url = mData.get(position).getLogo();
			String price = mData.get(position).getPrice2();
			
			// The price is filled only when non-null, else hidden. The exact string "0.0" gets
			// fixed placeholder text instead of a currency amount.
			if(price != null) {
				holder.price.setVisibility(View.VISIBLE);
				if("0.0".equals(price)) {
					holder.price.setText("暂无报价");
				} else {
					holder.price.setText("￥" + price);
				}
			} else {
				holder.price.setVisibility(View.GONE);
			}
			
			holder.imageViewList.setImageURL(image_url, false);
			// The item index goes on the image's plain tag, which onClick reads outside ID_1 mode.
			holder.imageViewList.setTag(position);
			holder.imageViewList.setOnClickListener(this);
		} catch (Exception e) {
			// Any failure while filling the left cell hides the whole cell. INVISIBLE keeps its
			// space, so the right cell stays in place.
			try {
				((View)holder.textViewList.getParent()).setVisibility(View.INVISIBLE);
			} catch (Exception e1) {
			}
		}
		// On the last row of an odd-length list, get(position + 1) throws and the catch hides the
		// cell. With 5 items, row 2 shows item 4 alone.
		try {
			holder.textViewList1.setText(mData.get(position + 1).getTitle());
			String price = mData.get(position + 1).getPrice2();
			
			if(price != null) {
				holder.price1.setVisibility(View.VISIBLE);
				if("0.0".equals(price)) {
					holder.price1.setText("暂无报价");
				} else {
					holder.price1.setText("￥" + price);
				}
			} else {
				holder.price1.setVisibility(View.GONE);
			}
			
			
			String image_url = mData.get(position + 1).getLogo();
			holder.imageViewList1.setImageURL(image_url, false);
			holder.imageViewList1.setTag(position + 1);
			holder.imageViewList1.setOnClickListener(this);
		} catch (Exception e) {
			try {
				((View)holder.textViewList1.getParent()).setVisibility(View.INVISIBLE);
			} catch (Exception e1) {
			}
		}
		
		if(TypeConstant.ID_1.equals(mTypeID) && TypeConstant.IMAGE.equals(mType)){
			holder.textViewList1.setVisibility(View.GONE);
			holder.textViewList.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Holds the looked-up views of a two-item row so a recycled row skips findViewById.
	 */
	class HolderView0{
		public XImageView imageViewList;
		public XImageView imageViewList1;
		public TextView textViewList;
		public TextView textViewList1;
		public LinearLayout llFather;
		public LinearLayout llFather1;
		public TextView price, price1;
	}
	
	@Override
	public View getView1(int position, View convertView, ViewGroup parent){
		HolderView1 holder = null;
		if(convertView == null){
			holder = new HolderView1();
			convertView = View.inflate(mContext, R.layout.product_item, null);	
			holder.proLogo = (XImageView) convertView.findViewById(R.id.proLogo);
			holder.proTitle = (TextView) convertView.findViewById(R.id.proTitle);
			holder.proPrice = (TextView) convertView.findViewById(R.id.proPrice);

			convertView.setTag(holder);
		}else {
			holder = (HolderView1) convertView.getTag();
		}
		// The plain tag already holds the holder, so the position is stored under the R.id.proLogo
		// key. onClick reads that key in ID_1 mode.
		convertView.setTag(R.id.proLogo, position);
		final ImageListBean bean = mData.get(position);
		
		holder.proLogo.setImageURL(bean.getLogo(), true);
		holder.proTitle.setText(bean.getTitle());
		holder.proPrice.setText("￥:" + bean.getPrice2());
		
		return convertView;
	}
	
	class HolderView1{
		public XImageView proLogo;
		public TextView proTitle;
		public ImageView proArrow;
		public TextView proPrice;
	}
	
	
	@Override
	@SuppressWarnings("deprecation")
	public View getView2(int position, View convertView, ViewGroup parent){
		HolderView2 holder = null;
		if(convertView == null){
			holder = new HolderView2();
			convertView = View.inflate(mContext, R.layout.pro_2_item, null);
			holder.proLogo = (XImageView) convertView.findViewById(R.id.ivLogo);
			// Stretch the logo to the screen width, keeping its aspect ratio
			if(holder.proLogo.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
				// Only margin-aware params carry leftMargin and rightMargin; other params keep the
				// layout's own size.
				ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.proLogo.getLayoutParams();
				// Example: a declared 300 by 150 size with margins of 10 and 10 and sWidth 720
				// gives rate 0.5, width 700 and height 350.
				float rate = marginParams.height * 1.0f / marginParams.width;
				marginParams.width = StaticConstant.sWidth - marginParams.leftMargin - marginParams.rightMargin;
				marginParams.height = (int) (marginParams.width * rate);
			}
			holder.proTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.proPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			convertView.setTag(holder);
		}else{
			holder = (HolderView2) convertView.getTag();
		}
		convertView.setTag(R.id.proLogo, position);
		final ImageListBean bean = mData.get(position);
		holder.proLogo.setImageURL(bean.getLogo());
		holder.proTitle.setText(bean.getTitle());
		holder.proPrice.setText(bean.getPrice2());
		return convertView;
	}
	
	class HolderView2{
		public XImageView proLogo;
		public TextView proTitle;
		public TextView proPrice;
	}
	
	/**
	 * Takes the clicked item's index from the tag its layout wrote and passes that bean, with
	 * mType and mTypeID, to Skip.
	 */
	@Override
	public void onClick(View v) {
		int position;
		if(TypeConstant.ID_1.equals(mTypeID)){
			position = (Integer) v.getTag(R.id.proLogo);
		}else{
			position = (Integer) v.getTag();
		}
		ImageListBean bean = mData.get(position);
		new Skip(mContext).skipToContentActivity(mType, mTypeID, bean);
	}
}
