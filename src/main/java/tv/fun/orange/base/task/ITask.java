package tv.fun.orange.base.task;

/**
 * A start-up task that runs once, can be cancelled, and reports its result to a callback on the
 * main thread.
 */
public interface ITask<TaskResult> {
    boolean run();

    boolean isRunning();

    boolean hasRan();

    void cancel();

    boolean isFinished();

    void notifyFinish(boolean success, TaskResult result);

    interface TaskCallback<TaskResult> {
        void onTaskFinish(boolean success, TaskResult result);
    }
}
