/*
 * Serves as both the start screen and every channel screen, told apart by whether the Intent
 * carries a ChannelBean under Skip.CHANNEL. onCreate first sets the global state (Config, screen
 * width, server url), then builds an adapter and starts one SimpleTask whose answer replaces the
 * adapter's data. Taps come back through onItemClick, which asks Skip to open another MainActivity
 * for a channel row or ContentActivity for an entry row.
 */
package garrivio.android.tsou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import tsou.adapter.CompanyAdapter;
import tsou.adapter.ListMenuAdapter;
import tsou.adapter.Menu2Adapter;
import tsou.adapter.NewsAdapter;
import tsou.adapter.ProductAdapter;
import tsou.annotation.ViewInject;
import tsou.annotation.ViewInjectActivity;
import tsou.base.AppException;
import tsou.base.AppManager;
import tsou.base.Config;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.Skip;
import tsou.task.AsyncResult;
import tsou.task.SimpleTask;
import tsou.task.TaskParams;

/**
 * The start. Without a channel it lists the top channels; with a channel (from Skip) it lists the
 * channel's entries, or its channels, in the adapter of the channel's kind.
 */
public class MainActivity extends ViewInjectActivity {

	/**
	 * Gson needs the full generic list type, and a TypeToken subclass keeps it past erasure:
	 * CHANNELS parses channel lists and ENTRIES parses entry lists.
	 */
	private static final Type CHANNELS = new TypeToken<List<ChannelBean>>() {}.getType();
	private static final Type ENTRIES = new TypeToken<List<ImageListBean>>() {}.getType();

	/**
	 * The itemClick name binds onItemClick by reflection, so renaming that method silently stops
	 * row taps.
	 */
	@ViewInject(id = R.id.listView, itemClick = "onItemClick")
	private ListView listView;

	/**
	 * This is null on the start screen; otherwise it is the channel this screen lists, read again
	 * by show and onItemClick.
	 */
	private ChannelBean channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.init(this).clazz(AppException.IntentType.ACTIVITY, MainActivity.class)
				.logName("tsou").resease(!BuildConfig.DEBUG);
		StaticConstant.sWidth = getResources().getDisplayMetrics().widthPixels;
		// Only the first MainActivity sets this, and later ones reuse it. TaskParams copies
		// serverUrl into each request when the request object is created, so it must be set before
		// any task starts.
		if (TaskParams.serverUrl == null)
			TaskParams.serverUrl = getString(R.string.server_url);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_main);

		channel = (ChannelBean) getIntent().getSerializableExtra(Skip.CHANNEL);
		// Start screen: the top channels are those with parentId "0". The return skips the channel
		// branches below.
		if (channel == null) {
			final Menu2Adapter adapter = new Menu2Adapter();
			listView.setAdapter(adapter);
			new SimpleTask<List<ChannelBean>>(this).task("channels", CHANNELS,
					new SimpleTask.SimpleTaskBack<List<ChannelBean>>() {
						@Override
						public void onSuccess(AsyncResult<List<ChannelBean>> result, AsyncResult.LoadFrom loadFrom) {
							adapter.refresh(result.t);
						}
					}, "parentId", "0");
			return;
		}
		setTitle(channel.getTitle());
		// The channel's type picks both the adapter and the server call. A column lists
		// sub-channels through "channels" with parentId set to this channel's id. News and product
		// list entries through "contents" with channelId. Any other kind, image and company
		// included, falls to CompanyAdapter.
		if (TypeConstant.COLUMN.equals(channel.getType()))
			show(new ListMenuAdapter(this), "channels", CHANNELS, "parentId");
		else if (TypeConstant.NEWS.equals(channel.getType()))
			show(new NewsAdapter(this), "contents", ENTRIES, "channelId");
		else if (TypeConstant.PRODUCT.equals(channel.getType()))
			show(new ProductAdapter(this), "contents", ENTRIES, "channelId");
		else
			show(new CompanyAdapter(this), "contents", ENTRIES, "channelId");
	}

	/**
	 * Lists what the server's method gives for the channel, with its kind and template handed on.
	 */
	private <T> void show(final TsouAdapter<T> adapter, String method, Type type, String field) {
		// setType runs before setAdapter so the adapter knows its template before the list first
		// asks it for rows.
		adapter.setType(channel.getType(), channel.getTypeId());
		listView.setAdapter(adapter);
		// field and the channel id form the request's single name and value pair. The result
		// replaces the adapter's data, and a null result empties it.
		new SimpleTask<List<T>>(this).task(method, type, new SimpleTask.SimpleTaskBack<List<T>>() {
			@Override
			public void onSuccess(AsyncResult<List<T>> result, AsyncResult.LoadFrom loadFrom) {
				adapter.refresh(result.t);
			}
		}, field, channel.getId());
	}

	/**
	 * A row opens its channel or entry, unless the adapter's rows open through their own views.
	 */
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		// Adapters that report false open their rows from their own views' click listeners, so the
		// item click does nothing for them.
		if (adapter instanceof TsouAdapter && !((TsouAdapter<?>) adapter).isNeedOnItemClick())
			return;
		Object item = adapter.getItem(position);
		// Channel rows, from the start screen or from a column channel, open another MainActivity.
		// Any other item is cast as an ImageListBean of this screen's channel.
		if (item instanceof ChannelBean)
			new Skip(this).skipToChannelActivity((ChannelBean) item);
		else
			new Skip(this).skipToContentActivity(channel.getType(), channel.getTypeId(), (ImageListBean) item);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
