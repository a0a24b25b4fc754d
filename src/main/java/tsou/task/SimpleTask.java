/*
 * Keeps requests from overlapping. Each task call builds TaskParams and starts a new Task only
 * when no earlier one is running, and otherwise logs and drops the request. The tasking flag is
 * set here and cleared through callBack, which the engine invokes after it delivers the result, so
 * one instance runs one request at a time. SimpleTaskBack splits the engine's single result
 * callback into success and failure handlers.
 */
package tsou.task;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Type;
import java.util.Map;

public class SimpleTask<T> implements Task.CallBack {

    private boolean tasking;
    protected String TAG;

    private Context context;


    public SimpleTask(Context context) {
        this.context = context;
        TAG = getClass().getSimpleName();
    }

    @Override
    public void callBack() {
        tasking = false;
    }

    public synchronized boolean isTasking() {
        return tasking;
    }

    public void task(String method, Type type, SimpleTaskBack<T> listener, String... args) {
        task(new TaskParams.Builder(method)
                .listener(listener).args(args).type(type).build());
    }

    public void task(String method, Map<String, String> map, Type type, SimpleTaskBack<T> listener) {
        task(new TaskParams.Builder(method)
                .listener(listener)
                .map(map).type(type).build());
    }

    public void task(TaskParams<T> params) {
        if (!isTasking()) {
            // The flag is set before execute so a second call made before this one finishes is
            // refused; only callBack clears it.
            tasking = true;
            Task<T> task = new Task<T>(context, this);
            task.execute(params);
        } else {
            Log.v(TAG, "tasking");
        }

    }

    public static abstract class SimpleTaskBack<T> implements TaskCallBack<AsyncResult<T>> {
        /**
         * 只成功才调用
         *
         * @param loadFrom
         */
        public abstract void onSuccess(AsyncResult<T> asyncResult, AsyncResult.LoadFrom loadFrom);

        /**
         * Does nothing unless overridden, so failures are ignored by default.
         */
        public void onFailed(AsyncResult<T> asyncResult, AsyncResult.LoadFrom loadFrom) {

        }

        @Override
        public void onResult(AsyncResult.ResultType resultType, AsyncResult<T> asyncResult, AsyncResult.LoadFrom loadFrom) {

            // Only SUCCESS reaches onSuccess; every other type, such as EMPTY, FAILED or ERROR,
            // goes to onFailed with the same result and source.
            if (resultType == AsyncResult.ResultType.SUCCESS) {
                onSuccess(asyncResult, loadFrom);
            } else {
                onFailed(asyncResult, loadFrom);
            }

        }


    }

}
