/*
 * Package-private hook that the engine calls after a task's result has been delivered.
 */
package tsou.task;

interface TaskFinishListener {

    void callBack();
}
