/*
 * Drives the whole app under Robolectric, starting from MainActivity and running against the local
 * content server, and checks what each channel and template lists. Each test reaches a screen by
 * tapping rows from home. It then reads the list's visible children: their texts in order, image
 * drawables once loaded, ratings, backgrounds and measured sizes. The server URL must be on
 * TaskParams before any activity starts, which the @Before method sets for every test. The screen
 * is fixed at 360x640 dp, so measured widths and heights are exact numbers.
 */
package garrivio.android.tsou.activity;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tsou.StubServer;
import tsou.adapter.CompanyAdapter;
import tsou.adapter.ListMenuAdapter;
import tsou.adapter.Menu2Adapter;
import tsou.adapter.ProductAdapter;
import tsou.lib.bean.ImageListBean;
import tsou.lib.config.TypeConstant;
import tsou.task.TaskParams;
import tsou.widget.XImageView;

/**
 * The app's screens from its start, on the stand-in's data (stubs/data.txt). Rows from 1 as tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {

	@Before
	public void server() throws Exception {
		// Runs before every test, so each activity built afterwards sends its requests to the
		// server that StubServer starts once for the whole run.
		TaskParams.serverUrl = StubServer.url();
	}

	// home, then taps the rows in turn
	private static Activity open(int... rows) throws InterruptedException {
		// setup() takes MainActivity through create, start and resume, and AppLaunch.start returns
		// the screen home ends on. Each tap replaces the activity with the one it opened, so the
		// result is the last screen reached.
		Activity activity = AppLaunch.start(Robolectric.buildActivity(MainActivity.class).setup().get());
		for (int row : rows)
			activity = AppLaunch.tap(activity, row);
		return activity;
	}

	private static ListView list(Activity activity) {
		return activity.findViewById(R.id.listView);
	}

	// the shown row, from 0
	private static View row(Activity activity, int row) {
		// getChildAt counts only the rows the ListView has laid out, so index 0 is the top visible
		// row and not an adapter position; callers pass indexes of rows on screen.
		return list(activity).getChildAt(row);
	}

	private static List<String> texts(View view) {
		return AppLaunch.texts(view, new ArrayList<String>());
	}

	// the image that the view shows once it has come
	private static Drawable image(View view) throws InterruptedException {
		// Images load in the background, so waitFor runs the main looper until a drawable is set;
		// the read below then sees the loaded image.
		StubServer.waitFor(() -> ((XImageView) view).getDrawable() != null);
		return ((XImageView) view).getDrawable();
	}

	private static float rating(View row) {
		return ((RatingBar) row.findViewById(R.id.item_ratingBar)).getRating();
	}

	// clicks the view with that id in the row (from 0) and follows the activity it starts
	private static Activity click(Activity activity, int row, int id) throws InterruptedException {
		row(activity, row).findViewById(id).performClick();
		// follow returns the activity that the click started, so only ids whose click opens a
		// screen make sense here.
		return AppLaunch.follow(activity);
	}

	@Test
	public void homeListsTopChannels() throws Exception {
		Activity home = open();
		assertTrue(list(home).getAdapter() instanceof Menu2Adapter);
		assertEquals(asList("新闻中心", "产品展示", "企业名录", "图片欣赏", "通知公告"), texts(list(home)));
		// The first child of the first home row is the channel image; after it loads, the test
		// reads the decoded bitmap's pixel at (1,1).
		Drawable logo = image(((ViewGroup) row(home, 0)).getChildAt(0));
		assertEquals(0xFFD64040, ((BitmapDrawable) logo).getBitmap().getPixel(1, 1));
	}

	@Test
	public void companyRatedRows() throws Exception {
		Activity stars = open(3, 1);
		assertTrue(list(stars).getAdapter() instanceof CompanyAdapter);
		assertEquals(asList("老街面馆", "地址：中山路12号", "电话：0571-1234567", "三十年老店"), texts(row(stars, 0)));
		// An entry with no address or phone still gets both lines, each holding a single
		// full-width space, and an entry with no rating shows zero stars.
		assertEquals(asList("新开小店", "　", "　", "刚开业"), texts(row(stars, 2)));
		assertEquals(4f, rating(row(stars, 0)), 0);
		assertEquals(0f, rating(row(stars, 2)), 0);
		// Row backgrounds alternate, so row 0 and row 1 carry different colours.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) row(stars, 0).getBackground()).getColor());
		assertEquals(0xFFE8EEF4, ((ColorDrawable) row(stars, 1).getBackground()).getColor());
	}

	@Test
	public void companyTemplates() throws Exception {
		assertEquals(3.5f, rating(row(open(3, 2), 0)), 0);
		assertEquals(asList("华东科技", "专注智能硬件研发"), texts(row(open(3, 3), 0)));
		// three images a row: 4 entries give 2 rows, the last keeps one
		Activity album = open(3, 4);
		assertEquals(2, list(album).getCount());
		assertNotNull(image(row(album, 1).findViewById(R.id.imageViewList)));
		assertEquals(INVISIBLE, row(album, 1).findViewById(R.id.imageViewList1).getVisibility());
		assertEquals(asList("远航物流", "全国仓储配送"), texts(row(open(3, 5), 0)));
		// any other template: two a row with prices, the missing cell of an odd list hidden
		Activity grid = open(3, 6);
		// The second cell has no price, so it shows a fixed text in its place, and the third entry
		// goes alone on row 1.
		assertEquals(asList("工业相机", "￥1280.0", "传感器", "暂无报价"), texts(row(grid, 0)));
		assertEquals(asList("控制器"), texts(row(grid, 1)));
		// image channels: two a row, titles under the images
		Activity images = open(4);
		// Three entries two a row give two rows, and the texts over the whole list read the titles
		// in entry order.
		assertEquals(2, list(images).getCount());
		assertEquals(asList("晨曦", "湖光", "山色"), texts(list(images)));
	}

	@Test
	public void productTemplates() throws Exception {
		// This template prefixes the price with "￥:", while the wide template opened next shows
		// the bare number.
		assertEquals(asList("智能台灯", "￥:199.0"), texts(row(open(2, 1), 0)));
		Activity wide = click(open(2), 0, R.id.item_image_2);
		assertEquals(asList("蓝牙音箱", "259.0"), texts(row(wide, 0)));
		// the 300x150 image takes the width less its margins, keeping its proportions
		assertEquals(340, row(wide, 0).findViewById(R.id.ivLogo).getWidth());
		// 340 wide times 150/300 gives 170 high.
		assertEquals(170, row(wide, 0).findViewById(R.id.ivLogo).getHeight());
		Activity grid = open(2, 2);
		assertEquals(asList("机械键盘", "￥329.0", "显示器支架", "暂无报价"), texts(row(grid, 0)));
		assertEquals(asList("USB扩展坞", "￥149.0"), texts(row(grid, 1)));
	}

	@Test
	public void newsTemplates() throws Exception {
		View row = row(open(1, 1), 0);
		// An entry without an image hides its image view entirely (GONE), so the title and date
		// take that room.
		assertEquals(GONE, row.findViewById(R.id.news_item_image).getVisibility());
		assertEquals(asList("行业峰会开幕", "2026-12-01"), texts(row));
		assertEquals(0xFFD14868, ((TextView) row.findViewById(R.id.news_item_title)).getCurrentTextColor());
		row = row(open(1, 2), 0);
		assertEquals(asList("年会通知", "全体员工参加年会"), texts(row));
		assertNotNull(image(row.findViewById(R.id.news_item_image)));
		// Channel 5 has no entries, and the list stays empty rather than failing.
		assertEquals(0, list(open(5)).getCount());
	}

	@Test
	public void columnTemplates() throws Exception {
		Activity news = open(1);
		assertTrue(list(news).getAdapter() instanceof ListMenuAdapter);
		assertEquals(asList("行业新闻", "公司动态"), texts(list(news)));
		Activity products = open(2);
		assertEquals(2, list(products).getCount());
		// Each product row holds two images, each opening its own column, which is told apart here
		// by activity title.
		assertEquals("新品上市", click(products, 0, R.id.item_image_2).getTitle());
		assertEquals("产品图库", click(products, 1, R.id.item_image_1).getTitle());
		// full-width images in the image's proportions (64x48)
		Activity companies = open(3);
		// Waiting for the image makes the row get measured against the real bitmap.
		image(row(companies, 0));
		assertEquals(360, row(companies, 0).getWidth());
		// 360 wide times 48/64 gives 270 high, so the row keeps the image's aspect ratio.
		assertEquals(270, row(companies, 0).getHeight());
		assertEquals("企业相册", AppLaunch.tap(companies, 4).getTitle());
	}

	private static List<ImageListBean> entries(String json) {
		// The anonymous TypeToken subclass keeps the List element type, so Gson builds
		// ImageListBean objects rather than maps.
		return new Gson().fromJson(json, new TypeToken<List<ImageListBean>>() {}.getType());
	}

	@Test
	public void rowsShowOnlyTheirOwnEntries() throws Exception {
		// a row's view used again for the last, odd row: no old price, the missing cell hidden
		Activity grid = open(3, 6);
		// Passing row 0 as the convert view makes the adapter reuse it for position 1, and the
		// texts must then hold only the last entry.
		assertEquals(asList("控制器"), texts(list(grid).getAdapter().getView(1, row(grid, 0), list(grid))));
		Activity products = open(2);
		View row = list(products).getAdapter().getView(1, row(products, 0), list(products));
		assertEquals(INVISIBLE, row.findViewById(R.id.item_image_2).getVisibility());
		ProductAdapter product = new ProductAdapter(grid);
		product.setType(TypeConstant.PRODUCT, "4");
		product.refresh(entries("[{\"price2\":\"9.0\"},{},{}]"));
		// Row 0's view shows entry 0's price2; when it is reused for entry 1, which has none, the
		// price view must go.
		row = product.getView(0, null, list(grid));
		product.getView(1, row, list(grid));
		assertEquals(GONE, row.findViewById(R.id.price).getVisibility());
		// template 10 lists one entry a row
		CompanyAdapter company = new CompanyAdapter(grid);
		company.setType("company", "10");
		company.refresh(entries("[{\"title\":\"a\"},{\"title\":\"b\"},{\"title\":\"c\"}]"));
		// Three entries at one a row give a count of three, and position 2 shows the third title.
		assertEquals(3, company.getCount());
		row = company.getView(2, null, list(grid));
		assertEquals("c", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
	}

	@Test
	public void entryOpensContent() throws Exception {
		// The third tap opens row 2's entry in ContentActivity, whose root view holds the title
		// and the text.
		Activity content = open(3, 1, 2);
		assertTrue(content instanceof ContentActivity);
		assertEquals(asList("湖畔茶楼", "临湖品茶"), texts(content.findViewById(android.R.id.content)));
		assertNotNull(image(content.findViewById(R.id.ivLogo)));
		// a grid opens the entry of the image tapped, not by its rows
		Activity grid = open(3, 6);
		assertEquals("传感器", click(grid, 0, R.id.imageViewList1).getTitle());
		// Tapping the grid row as a list item starts nothing; only the image cells open entries.
		list(grid).performItemClick(row(grid, 0), 0, 0);
		assertNull(shadowOf(grid).getNextStartedActivity());
		assertEquals("显示器支架", click(open(2, 2), 0, R.id.imageViewList1).getTitle());
	}
}
