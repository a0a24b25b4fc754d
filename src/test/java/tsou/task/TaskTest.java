package tsou.task;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import tsou.StubServer;
import tsou.lib.bean.ChannelBean;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
	private static final Type CHANNELS = new TypeToken<List<ChannelBean>>() {}.getType();

	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowConnectivityManager connectivity;
	// a server of the test's own: it answers `answer` and keeps what each request brought
	private HttpServer server;
	private String local;
	private String answer = "";
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		TaskParams.serverUrl = StubServer.url();
		CacheUtil.init(app);
		connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
					+ ex.getRequestHeaders().getFirst("X-App"));
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		local = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
		TaskParams.errorType = null;
		TaskParams.requestExtras = null;
		TaskParams.requestHeaders = null;
	}

	static class Heard<T> extends SimpleTask.SimpleTaskBack<T> {
		AsyncResult<T> result;
		boolean success;

		@Override
		public void onSuccess(AsyncResult<T> result, AsyncResult.LoadFrom loadFrom) {
			this.result = result;
			success = true;
		}

		@Override
		public void onFailed(AsyncResult<T> result, AsyncResult.LoadFrom loadFrom) {
			this.result = result;
		}
	}

	private static <T> Heard<T> heard(SimpleTask<T> task, TaskParams.Builder<T> params) throws Exception {
		Heard<T> heard = new Heard<T>();
		task.task(params.listener(heard).build());
		StubServer.waitFor(() -> heard.result != null);
		return heard;
	}

	private <T> Heard<T> request(TaskParams.Builder<T> params) throws Exception {
		return heard(new SimpleTask<T>(app), params);
	}

	@Test
	public void requestsChannelsFromTheServer() throws Exception {
		Heard<List<ChannelBean>> heard = new Heard<List<ChannelBean>>();
		new SimpleTask<List<ChannelBean>>(app).task("channels", CHANNELS, heard, "parentId", "0");
		StubServer.waitFor(() -> heard.result != null);
		assertTrue(heard.success);
		assertEquals(5, heard.result.t.size());
		assertEquals("新闻中心", heard.result.t.get(0).getTitle());
		assertEquals(StubServer.url() + "img/red.png", heard.result.t.get(0).getLogo());
		assertEquals(AsyncResult.LoadFrom.NET, heard.result.loadedFrom);
	}

	@Test
	public void answersSortIntoResultTypes() throws Exception {
		Heard<List<ChannelBean>> empty = request(new TaskParams.Builder<List<ChannelBean>>("contents")
				.args("channelId", "5").type(CHANNELS));
		assertFalse(empty.success);
		assertEquals(AsyncResult.ResultType.EMPTY, empty.result.resultType);
		// a status other than 2xx
		assertEquals(AsyncResult.ResultType.ERROR, request(new TaskParams.Builder<ChannelBean>("missing")
				.clazz(ChannelBean.class)).result.resultType);
		assertEquals(AsyncResult.ResultType.FAILED, request(new TaskParams.Builder<ChannelBean>("none")
				.url(local).clazz(ChannelBean.class)).result.resultType);
		answer = "{\"title\":\"t\"}";
		assertEquals("t", request(new TaskParams.Builder<ChannelBean>("one").url(local)
				.clazz(ChannelBean.class)).result.t.getTitle());
		Heard<ChannelBean> raw = request(new TaskParams.Builder<ChannelBean>("raw").url(local).parse(false));
		assertEquals(answer, raw.result.msg);
		assertNull(raw.result.t);
		// an answer that is not the type: ERROR, unless errorType reads it
		Heard<List<ChannelBean>> error = request(new TaskParams.Builder<List<ChannelBean>>("error")
				.url(local).type(CHANNELS));
		assertEquals(AsyncResult.ResultType.ERROR, error.result.resultType);
		TaskParams.errorType = ChannelBean.class;
		Heard<Object> read = request(new TaskParams.Builder<Object>("error").url(local).type(CHANNELS));
		assertFalse(read.success);
		assertEquals(AsyncResult.ResultType.ERROR, read.result.resultType);
		assertEquals("t", ((ChannelBean) read.result.t).getTitle());
	}

	@Test
	public void aSecondRequestWhileOneRunsIsDropped() throws Exception {
		SimpleTask<List<ChannelBean>> task = new SimpleTask<List<ChannelBean>>(app);
		Heard<List<ChannelBean>> second = new Heard<List<ChannelBean>>();
		task.task("channels", CHANNELS, new Heard<List<ChannelBean>>(), "parentId", "0");
		task.task("channels", CHANNELS, second, "parentId", "1");
		assertTrue(task.isTasking());
		StubServer.waitFor(() -> !task.isTasking());
		assertNull(second.result);
		assertEquals(2, heard(task, new TaskParams.Builder<List<ChannelBean>>("channels")
				.args("parentId", "1").type(CHANNELS)).result.t.size());
	}

	@Test
	public void resultsAreReadFromTheCacheWhenFreshAndNotOnWifi() throws Exception {
		answer = "{\"title\":\"t\"}";
		TaskParams.Builder<ChannelBean> params = new TaskParams.Builder<ChannelBean>("one").url(local)
				.clazz(ChannelBean.class);
		assertEquals(AsyncResult.LoadFrom.NET, request(params).result.loadedFrom);
		Heard<ChannelBean> cached = request(params);
		assertEquals(AsyncResult.LoadFrom.CACHE, cached.result.loadedFrom);
		assertEquals("t", cached.result.t.getTitle());
		assertEquals(1, requests.size());
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, TYPE_WIFI, 0,
				true, State.CONNECTED));
		assertEquals(AsyncResult.LoadFrom.NET, request(params).result.loadedFrom);
		// without network the cache answers
		connectivity.setActiveNetworkInfo(null);
		assertEquals(AsyncResult.LoadFrom.CACHE, request(params).result.loadedFrom);
		Heard<ChannelBean> offline = request(params.cache(false));
		assertEquals(AsyncResult.ResultType.FAILED, offline.result.resultType);
		assertNull(offline.result.t);
		assertEquals(2, requests.size());
	}

	@Test
	public void extrasAndHeadersReachTheServer() throws Exception {
		TaskParams.requestExtras = Collections.singletonMap("token", "abc");
		TaskParams.requestHeaders = new Header[] { new BasicHeader("X-App", "tsou") };
		answer = "{}";
		request(new TaskParams.Builder<ChannelBean>("post").url(local).args("id", "1 2").clazz(ChannelBean.class));
		request(new TaskParams.Builder<ChannelBean>("map").url(local).map(Collections.singletonMap("id", "3"))
				.clazz(ChannelBean.class));
		request(new TaskParams.Builder<ChannelBean>("get").url(local).clazz(ChannelBean.class));
		assertEquals(asList("POST /post token=abc&id=1+2 tsou", "POST /map token=abc&id=3 tsou",
				"GET /get?token=abc  tsou"), requests);
	}

	@Test
	public void netUtilsTellsTheNetworkTypeAndState() {
		connectivity.setActiveNetworkInfo(null);
		assertEquals(NetUtils.NetType.NONE, NetUtils.getNetworkType(app));
		assertFalse(NetUtils.isNetworkConnected(app));
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, TYPE_WIFI, 0,
				true, State.CONNECTED));
		assertEquals(NetUtils.NetType.WIFI, NetUtils.getNetworkType(app));
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.CONNECTING, TYPE_MOBILE, 0, true,
				State.CONNECTING);
		connectivity.setActiveNetworkInfo(mobile);
		assertEquals(NetUtils.NetType.NONE, NetUtils.getNetworkType(app));
		assertTrue(NetUtils.isNetworkConnected(app));
		shadowOf(mobile).setExtraInfo("CMNET");
		assertEquals(NetUtils.NetType.CMNET, NetUtils.getNetworkType(app));
		shadowOf(mobile).setExtraInfo("3gwap");
		assertEquals(NetUtils.NetType.CMWAP, NetUtils.getNetworkType(app));
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, TYPE_MOBILE,
				0, true, State.DISCONNECTED));
		assertFalse(NetUtils.isNetworkConnected(app));
	}
}
