/*
 * Binds the generic engine to a completion listener through the CallBack interface.
 */
package tsou.task;

import android.content.Context;

public class Task<T> extends TaskEngine<T> {

    public interface CallBack extends TaskFinishListener {

    }

    public Task(Context context, CallBack listener) {
        super(context, listener);
    }


}
