/*
 * One request's settings, filled only through Builder, which writes the fields directly and
 * returns the same object from build; the task reads them through the getters. The static fields
 * are global, shared by every request and set before any is built.
 */
package tsou.task;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.Header;

/**
 * One request: the server's method, its fields (args as name, value pairs, or map), how to parse
 * the answer and who hears the result.
 */
public class TaskParams<T> {
	// set through Config: fallback type for answers that fail to parse, and what every request carries
	public static Type errorType;
	public static Map<String, String> requestExtras;
	public static Header[] requestHeaders;
	// the content server's address, read from the app's setting at start
	public static String serverUrl;

	/**
	 * Copied when the object is created, so a later change of serverUrl does not reach params
	 * already built; Builder.url overrides it.
	 */
	String url = serverUrl;
	private String method;
	private String[] args;
	private Map<String, String> map;
	private Type type;
	private Class<T> clazz;
	private TaskCallBack<AsyncResult<T>> listener;
	/**
	 * cache and url are package-private, read directly by tsou.task code. Requests are cached and
	 * parsed unless the builder turns that off.
	 */
	boolean cache = true;
	private boolean parse = true;

	public String getMethod() {
		return method;
	}

	public String[] getArgs() {
		return args;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public Type getType() {
		return type;
	}

	public Class<T> getClazz() {
		return clazz;
	}

	public TaskCallBack<AsyncResult<T>> getListener() {
		return listener;
	}

	public boolean isParse() {
		return parse;
	}

	/**
	 * The cache key: the same request gives the same key.
	 */
	public String generateKey() {
		// Example: url u, method "channels", args {"parentId", "0"} and no map give u +
		// "channels[parentId, 0]null". The same fields in another order give another key.
		return url + method + Arrays.toString(args) + map;
	}

	public static class Builder<T> {
		/**
		 * build returns this same object, so calling a setter after build changes the built params
		 * too; use one Builder per request.
		 */
		private final TaskParams<T> params = new TaskParams<T>();

		public Builder(String method) {
			params.method = method;
		}

		public Builder<T> url(String url) {
			params.url = url;
			return this;
		}

		public Builder<T> args(String... args) {
			params.args = args;
			return this;
		}

		public Builder<T> map(Map<String, String> map) {
			params.map = map;
			return this;
		}

		public Builder<T> type(Type type) {
			params.type = type;
			return this;
		}

		public Builder<T> clazz(Class<T> clazz) {
			params.clazz = clazz;
			return this;
		}

		public Builder<T> listener(TaskCallBack<AsyncResult<T>> listener) {
			params.listener = listener;
			return this;
		}

		public Builder<T> cache(boolean cache) {
			params.cache = cache;
			return this;
		}

		public Builder<T> parse(boolean parse) {
			params.parse = parse;
			return this;
		}

		public TaskParams<T> build() {
			return params;
		}
	}
}
