package tsou.task.core;

/**
 * The background task that tsou.task runs on: android.os.AsyncTask.
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
