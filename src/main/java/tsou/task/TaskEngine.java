/*
 * Runs one request in the background, chooses between the network and a disk cache, and delivers
 * an AsyncResult to the request's listener. doInBackground decides by connection type and cache
 * age, sends a POST with args or a map or else a GET through Protocol, parses the JSON with Gson
 * into the requested type, and saves successful results to the cache. onPostExecute then calls the
 * request listener first and the finish listener second. The params field carries the request from
 * the background step to the result step.
 */
package tsou.task;

import android.content.Context;

import com.google.gson.Gson;

import tsou.base.LukiLog;
import tsou.task.core.AsyncTask;
import tsou.task.core.FileNameGenerator;

public class TaskEngine<T> extends AsyncTask<TaskParams<T>, Void, AsyncResult<T>> {
    private Context context;
    private Protocol protocol;
    private CacheUtil cacheUtil;
    private String tag;
    private TaskFinishListener finishListener;

    //缓存过期
    private long cacheExpireMillis = 1000 * 60 * 5;
    private TaskParams<T> params;

    public TaskEngine(Context context, TaskFinishListener finishListener) {
        this.context = context;
        this.finishListener = finishListener;
        protocol = Protocol.getInstance();
        tag = this.getClass().getSimpleName();
        // CacheUtil is initialised once, with the first engine's context, and later engines reuse
        // the shared instance.
        if (!CacheUtil.isInit())
            CacheUtil.init(context);
        cacheUtil = CacheUtil.getIntance();
    }


    /**
     * Returns the cached result marked as loaded from CACHE, or a fresh FAILED result when nothing
     * is read, so callers never get null.
     */
    private AsyncResult<T> readObject(String cacheFileName) {
        AsyncResult<T> result = (AsyncResult<T>) cacheUtil.readObject(cacheFileName);
        if (result == null) {
            result = new AsyncResult<>();
            result.resultType = AsyncResult.ResultType.FAILED;
        }else {
            result.loadedFrom = AsyncResult.LoadFrom.CACHE;
        }

        return result;


    }

    @Override
    protected AsyncResult<T> doInBackground(TaskParams<T>... taskParamList) {
        // Only the first params is used; it is kept in a field so onPostExecute can reach its
        // listener.
        params = taskParamList[0];
        AsyncResult<T> result = new AsyncResult<>();
        String url = params.url;
        String key = params.generateKey();
        LukiLog.v(tag, key);
        // The cache file name is derived from the request key, so requests with equal keys share
        // one cache entry.
        String cacheFileName = FileNameGenerator.generator(key);

        try {
            // On Wi-Fi the network is always used. On other connections it is used only when
            // cacheUtil reports the entry stale for cacheExpireMillis, 1000 * 60 * 5 ms = 5
            // minutes. Otherwise the cache is read, or with cache off the result is FAILED.
            if (NetUtils.getNetworkType(context) == NetUtils.NetType.WIFI || (NetUtils.isNetworkConnected(context) && cacheUtil.isCacheDataFailure(cacheFileName, cacheExpireMillis))) {
                try {
                    String response = null;
                    // args takes precedence over map, and with neither set a GET is sent.
                    if (params.getArgs() != null) {
                        response = protocol.requestFromPost(url,
                                params.getMethod(), params.getArgs());
                    } else {
                        if (params.getMap() != null) {
                            response = protocol.requestFromPost(url,
                                    params.getMethod(), params.getMap());
                        } else {
                            response = protocol.requestFromGet(url,
                                    params.getMethod());
                        }

                    }
                    LukiLog.v(tag, response);

                    // A null response gives FAILED, "[]" gives EMPTY, "" gives FAILED, and
                    // anything else is parsed or kept raw and marked as loaded from NET.
                    if (response != null) {
                        if (!response.equals("") && !response.equals("[]")) {
                            // With parsing off, the raw response text goes into msg, and t is left
                            // unset.
                            if (params.isParse()) {
                                //处理返回对象；解析失败时尝试按错误类型解析
                                T t;
                                try {
                                    // A Type, which can describe generic targets, wins over a
                                    // Class when both are set.
                                    if (params.getType() != null) {
                                        t = new Gson().fromJson(response, params.getType());
                                    } else {
                                        t = new Gson().fromJson(response, params.getClazz());
                                    }
                                } catch (Exception e) {
                                    // Without a shared error type, the parse exception propagates
                                    // to the catch below, which marks the result ERROR.
                                    if (TaskParams.errorType == null) {
                                        throw e;
                                    }
                                    try {
                                        t = new Gson().fromJson(response, TaskParams.errorType);
                                        // the error object is handed on, but not as a success
                                        result.resultType = AsyncResult.ResultType.ERROR;
                                    } catch (Exception e1) {
                                        // If the error type also fails to parse, the original
                                        // exception is rethrown, so the result still ends as
                                        // ERROR.
                                        throw e;
                                    }
                                }
                                result.t = t;

                            } else {
                                result.msg = response;
                            }
                            result.loadedFrom = AsyncResult.LoadFrom.NET;
                        } else {
                            if (response.equals("[]")) {
                                result.resultType = AsyncResult.ResultType.EMPTY;
                            } else {
                                result.resultType = AsyncResult.ResultType.FAILED;
                            }
                        }

                    } else {
                        result.resultType = AsyncResult.ResultType.FAILED;
                    }

                } catch (Exception e) {
                    // Any request or parse failure lands here, so a network error gives ERROR
                    // rather than a fallback to the cache.
                    result.resultType = AsyncResult.ResultType.ERROR;
                    LukiLog.e(tag, e.toString());
                }
                //网络请求 存储
                if (result != null && result.resultType == AsyncResult.ResultType.SUCCESS && params.cache) {
                    cacheUtil.saveObject(result, cacheFileName);
                }
            } else {
                //无需网络请求 读取缓存
                if (params.cache) {
                    result = readObject(cacheFileName);
                } else {
                    result.resultType = AsyncResult.ResultType.FAILED;
                }
            }
        } catch (Exception e) {
            // Exceptions outside the inner request block, such as from the cache age check or the
            // cache write, fall back to the cache, or give FAILED when caching is off.
            LukiLog.e(tag, e.toString());
            if (params.cache) {
                result = readObject(cacheFileName);
            } else {
                result = new AsyncResult<>();
                result.resultType = AsyncResult.ResultType.FAILED;
            }
        }
        // netType is filled in for every outcome, cached ones included, from the connection as it
        // is when the work completes.
        result.netType = NetUtils.getNetworkType(context);
        return result;

    }


    @Override
    protected void onPostExecute(AsyncResult<T> result) {
        // params is null if doInBackground never ran. The listener gets the result type and source
        // copied out of the result as separate arguments.
        if (params != null && params.getListener() != null) {
            params.getListener().onResult(result.resultType, result, result.loadedFrom);
        }
        // The finish listener runs after the result listener, so SimpleTask still counts as busy
        // during onResult, and a new task started from inside onResult is refused.
        if (finishListener != null)
            finishListener.callBack();


    }
}
