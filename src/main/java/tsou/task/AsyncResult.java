/*
 * Carries a task's outcome to its listener. resultType starts as SUCCESS, so a result counts as a
 * success unless the task sets another type.
 */
package tsou.task;

import java.io.Serializable;

/**
 * A task's result: the parsed object (or the raw answer), how the task ended and where the result
 * came from. Serializable, as the cache stores it whole.
 */
public class AsyncResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum ResultType {
		SUCCESS, EMPTY, FAILED, ERROR
	}

	public enum LoadFrom {
		NET, CACHE
	}

	/**
	 * The parsed value. It may be null, which TsouAdapter.refresh turns into an empty list.
	 */
	public T t;
	// the raw answer of a task that does not parse it
	public String msg;
	public ResultType resultType = ResultType.SUCCESS;
	public LoadFrom loadedFrom;
	public NetUtils.NetType netType;
}
