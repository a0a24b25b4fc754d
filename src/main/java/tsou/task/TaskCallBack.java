/*
 * Callback that receives a result together with its outcome type and source.
 */
package tsou.task;

public interface TaskCallBack<T> {

    void onResult(AsyncResult.ResultType resultType, T t, AsyncResult.LoadFrom loadedFrom);

}
