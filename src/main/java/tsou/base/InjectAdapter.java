/*
 * Base adapter that lays a flat data list out as rows of getColumnCount() cells: getCount reports
 * rows, getView wraps each row's cells in a horizontal LinearLayout, and getItemView inflates one
 * cell and fills it through XParser. Cells keep state in view tags keyed by the static HOLDER_KEY
 * and tagKey, which initInjectAdapter must load from the app's R class before any view is built.
 * Data enters through addAll or refresh, and each accepted batch advances a page counter that
 * clear resets.
 */
package tsou.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class InjectAdapter<T> extends BaseAdapter{
	protected String TAG = InjectAdapter.class.getSimpleName();
	protected static int FIRST_PAGE = 1;
	protected Context mContext;
	protected List<T> mData = new ArrayList<T>();
	protected int mWidth = 0;
	
	/**
	 * Tag key for the InjectHolder cached on each inflated cell; it stays -1 until loadResourceIds
	 * sets it, and Android's setTag(int, Object) rejects keys that are not app resource ids.
	 */
	public static int HOLDER_KEY = -1;
	private static int tagKey = -1;
	
	private static String[] resourceSuffixes = new String[]{
		".R$layout",
		".R$id",
		".R$color",
		".R$style",
		".R$drawable",
		".R$string",
		".R$raw",
		".R$attr",
		".R$array",
		".R$styleable"
	};
	
	/**
	 * Next entry of resourceSuffixes to try; shared by all adapters and never reset.
	 */
	private static int resourceIndex = 0;
	
	/**
	 * Counts accepted batches from FIRST_PAGE: after clear and one addAll it reads 2.
	 */
	private int page = FIRST_PAGE;
	
	public InjectAdapter(){}

	public InjectAdapter(Context context){
		this(context, null);
	}
	
	public InjectAdapter(Context context, List<T> list){
		if(context == null) throw new IllegalArgumentException(TAG + " context = null");
		
		initialize(context, list);
	}

	static int getTagKey(){
		return tagKey;
	}

	private int countRows(int columnCount){
		// Rounds up: 7 items in 3 columns give 3 rows, the last holding one item.
		return mData.size() % columnCount == 0? mData.size() / columnCount: mData.size() / columnCount + 1; 
	}

	private int resolveResourceId(Context context, int resourceId, String resourceName, String resourceType){
		int r = context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
		// getIdentifier returns 0 when no resource has that name, so the default id is kept.
		return r == 0? resourceId: r;
	}
	
	/**
	 * Fills columnCount cells from flat index start; a cell past the end of the data is still
	 * bound to the item at start and made INVISIBLE, so the row keeps its width.
	 */
	private void bindColumns(int start, int columnCount, View[] itemViews, ViewGroup parent){
		for(int i = 0, position = start; i < columnCount; i++, position++){
			if(position < mData.size()){
				itemViews[i] = getItemView(position, itemViews[i], parent);
				
				StateListDrawable sd = new StateListDrawable();
				sd.addState(new int[] { android.R.attr.state_pressed },
	    				new ColorDrawable(0xFFFEBD25));
				sd.addState(new int[] {},
	    				new ColorDrawable(Color.TRANSPARENT));
				itemViews[i].setBackgroundDrawable(sd);
				// The flat item index stored under tagKey is what the click listeners read back.
				itemViews[i].setVisibility(View.VISIBLE);itemViews[i].setTag(tagKey, position);
				itemViews[i].setOnClickListener(new ItemClickListener(this));
				itemViews[i].setOnLongClickListener(new ItemLongClickListener(this));
			}else{
				itemViews[i] = getItemView(start, itemViews[i], parent);
				itemViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Reads the first two ids of a resource type class; tries the next type on failure.
	 */
	private static void loadResourceIds(Context context, String suffix){
		try{
			Class<?> classR = Class.forName(context.getPackageName() + suffix);
			Object clsR = classR.newInstance();
		    Field[] allFields = classR.getDeclaredFields();
		    
		    // Uses the first two declared fields of that R class as the keys; a class with fewer
		    // fields throws here and the next suffix is tried.
		    HOLDER_KEY = allFields[0].getInt(clsR);
		    tagKey  = allFields[1].getInt(clsR);
		}catch(Exception e){
			try{
				// Once resourceSuffixes is used up the array index throws, which lands in the
				// inner catch and only logs, leaving both keys at -1.
				loadResourceIds(context, resourceSuffixes[resourceIndex++]);
			}catch(Exception ex){
				LukiLog.e("InjectAdapter", "you should have at least two same resource type in 'res'.");
			}
		}
	}

	private void initialize(Context context, List<T> list){
		mContext = context;
		mWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		TAG = getClass().getSimpleName();
		addAll(list);
	}
	
	public static void initInjectAdapter(Context context){
		// Runs the lookup only while tagKey is still unset, so once per process on success.
		if(tagKey == -1){
			loadResourceIds(context, resourceSuffixes[resourceIndex++]);
		}
	}
	
	/**
	 * 向尾部增加数据
	 * @param list
	 */
	public void addAll(List<T> list){
		if(list != null && list.size() != 0){
			addAll(list, 0, list.size());
		}
	}

	/**
	 * 向尾部增加部分数据
	 * fromIndex - the low endpoint (inclusive) of the subList.
	 * toIndex - the high endpoint (exclusive) of the subList.
	 * @param list
	 * @param fromIndex
	 * @param toIndex
	 */
	public void addAll(List<T> list, int fromIndex, int toIndex){
		if(list != null && list.size() != 0){
			// Bounds outside the list drop the whole batch silently, and page does not advance.
			if(fromIndex >= 0 && toIndex <= list.size()){
				page++;
				mData.addAll(list.subList(fromIndex, toIndex));
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * clear data of this adapter and notifyDataSetChanged
	 */
	public final void clear(){
		page = FIRST_PAGE;
		mData.clear();
		notifyDataSetChanged();
	}

	protected abstract void configViews(InjectHolder holder, int position);
	
	/**
	 * default layout resource id
	 * @return
	 */
	protected abstract int defaultLayoutResId();
	
	protected void failedInjectView(String idName, View itemView, int position){
		itemView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns the number that will show in one row.
	 * @return
	 */
	protected abstract int getColumnCount();

	/**
	 * Returns the number of rows
	 */
	@Override
	public final int getCount() {
		if(mData == null) return 0;
		return countRows(getColumnCount());
	}
	
	@Override
	public final T getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Defaults to ViewGroup.LayoutParams.WRAP_CONTENT
	 * @return The item height
	 */
	protected int getItemHeight(int itemWidth){
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	protected View getItemView(int position, View convertView, ViewGroup parent){
		if(convertView == null){
			// A subclass can choose a layout by name through nameGenerater; a name with no
			// matching layout falls back to defaultLayoutResId.
			int layoutResId = resolveResourceId(parent.getContext(), defaultLayoutResId(), nameGenerater(), "layout");
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
			// Parsing happens once per inflation and the holder is cached on the cell, so a
			// recycled cell skips it.
			InjectHolder holder = XParser.parseContentDescription(convertView);
			convertView.setTag(HOLDER_KEY, holder);
		}
		XParser.parsed(position, this, getItem(position), 
				convertView, new ParserCallBackForwarder(this));

		return convertView;
	}

	public int getPageIndex(){
		return page;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout.LayoutParams params = null;
		int columnCount = getColumnCount();
		// Turns a row index into the flat index of its first item: row 2 with 3 columns starts at
		// item 6.
		int itemPosition = position * getColumnCount();

		if(columnCount == 1){
			convertView = getItemView(itemPosition, convertView, parent);
		}else{
			// 将selector设置成空
			if(parent instanceof AbsListView){
				((AbsListView)parent).setSelector(
						new BitmapDrawable(parent.getContext().getResources()));
			}
			
			// A new row builds its cells and a LinearLayout; a recycled row reuses the cell array
			// kept in its plain tag.
			if(convertView == null){
				View[] itemViews = new View[columnCount];
				bindColumns(itemPosition, columnCount, itemViews, parent);
				
				int width = mWidth;
				if(parent != null){
					// Cell width is the display width minus the parent's padding and margins: 1080
					// minus 2×30 padding over 3 columns gives 340.
					width = mWidth - parent.getPaddingLeft() - parent.getPaddingRight();
					if(parent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
						ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) 
								parent.getLayoutParams();
						width -= (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin);
					}
				}
				params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.width = (int) (width * 1.0f / columnCount);
				// A getItemHeight of 0 makes square cells, with height equal to width.
				params.height = getItemHeight(params.width) == 0?params.width: getItemHeight(params.width);
				LinearLayout container = new LinearLayout(parent.getContext());
				convertView = container;
				for (int i = 0; i < itemViews.length; i++) {
					container.addView(itemViews[i], params);
				}
				convertView.setTag(itemViews);
			}else{
				View[] itemViews = (View[])convertView.getTag();
				bindColumns(itemPosition, columnCount, itemViews, parent);
			}
		}
		return convertView;
	}

	protected String nameGenerater(){
		return "";
	}
	
	protected void onItemClick(int position){}
	
	/**
	 * Returns true if the long click was consumed.
	 * @param position
	 * @return
	 */
	protected boolean onLongClick(int position){
		return false;
	}
	
	/**
	 * 重新初始化数据，并重新刷新该adapter
	 * @param list
	 */
	public void refresh(List<T> list){
		// Resets page to FIRST_PAGE before appending, so one refresh with a non-empty list leaves
		// page at 2.
		clear();
		if(list != null && list.size() != 0){
			addAll(list);
			notifyDataSetChanged();
		}
	}
	
	
}
