/*
 * A lazily created singleton that sends one blocking HTTP request per call and returns the body as
 * text, so callers must run it off the main thread. POST turns the name and value pairs into a
 * map, opens url plus method with timeouts, headers and the hostname verifier, writes the form
 * built from requestExtras and the fields, then reads the answer. GET carries only requestExtras,
 * in the query. read turns any non-2xx status into AppException.http and always disconnects.
 */
package tsou.task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;

import tsou.base.AppException;

/**
 * Talks to the content server: a method is url + method, its fields go as a POST form or a GET
 * query, with TaskParams' requestExtras and requestHeaders on every request.
 */
public class Protocol {

	private static Protocol instance;

	private Protocol() {
	}

	/**
	 * synchronized, so two threads cannot each create an instance.
	 */
	public static synchronized Protocol getInstance() {
		if (instance == null)
			instance = new Protocol();
		return instance;
	}

	/**
	 * @param args field names and values in turn: name, value, name, value...
	 */
	public String requestFromPost(String url, String method, String... args) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// The condition i + 1 < args.length drops an unpaired last name: ("parentId", "0", "x")
		// sends only parentId=0.
		for (int i = 0; i + 1 < args.length; i += 2) {
			map.put(args[i], args[i + 1]);
		}
		return requestFromPost(url, method, map);
	}

	public String requestFromPost(String url, String method, Map<String, String> map) throws Exception {
		HttpURLConnection conn = open(url + method);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The declared charset matches the UTF-8 bytes written below.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form(map).getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	public String requestFromGet(String url, String method) throws Exception {
		// No map is passed, so only requestExtras reach the query; with none, the url gets no "?".
		String query = form(null);
		return read(open(url + method + (query.length() == 0 ? "" : "?" + query)));
	}

	// the fields and requestExtras, form encoded
	private String form(Map<String, String> map) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// Extras go in first. A field of the same name then replaces the extra's value and keeps
		// the extra's place in the order.
		if (TaskParams.requestExtras != null)
			fields.putAll(TaskParams.requestExtras);
		if (map != null)
			fields.putAll(map);
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (form.length() > 0)
				form.append('&');
			// Names and values are both URL-encoded as UTF-8, so a space becomes "+".
			form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		return form.toString();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 seconds to connect and 30 seconds per read; a timeout throws from getResponseCode or
		// from the stream read.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (conn instanceof HttpsURLConnection)
			((HttpsURLConnection) conn).setHostnameVerifier(new PlatformHostnameVerifier(this));
		if (TaskParams.requestHeaders != null) {
			for (Header header : TaskParams.requestHeaders) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
		}
		return conn;
	}

	/**
	 * The answer as UTF-8 text; a status other than 2xx throws AppException.http(status).
	 */
	private String read(HttpURLConnection conn) throws Exception {
		try {
			int code = conn.getResponseCode();
			// Integer division keeps the hundreds digit: 204 / 100 = 2 passes, while 302 and 404
			// throw.
			if (code / 100 != 2)
				throw AppException.http(code);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on success and on an exception alike, so no connection stays open.
			conn.disconnect();
		}
	}
}
