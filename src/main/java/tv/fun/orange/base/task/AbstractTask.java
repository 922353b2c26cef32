/*
 * Base for launch-time tasks. It keeps a run state (0 idle or cancelled, 1 running, 2 finished), a
 * result and one callback, and it delivers finish and cancel events to the callback on the main
 * thread through a Handler. Subclasses call super.run() to mark the task running, then call finish
 * or notifyFinish when done.
 */
package tv.fun.orange.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 抽象任务基类
 *
 * @param <TaskResult> 泛型结果
 */
public abstract class AbstractTask<TaskResult> implements ITask<TaskResult> {

    /**
     * 0 before run or after cancel, 1 after run, 2 after notifyFinish; isRunning and isFinished
     * read only this value.
     */
    AtomicInteger state = new AtomicInteger(0);
    ITask.TaskCallback callback;
    TaskResult result;
    Handler mainHandler;
    /**
     * Stays true after the first run. notifyFinish combines it with state 0 to recognise a task
     * that was cancelled.
     */
    boolean ran = false;
    public AbstractTask() {
        // Bound to the main looper, so callbacks run on the UI thread whichever thread finishes or
        // cancels the task.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setCallback(ITask.TaskCallback<TaskResult> callback) {
        synchronized (this) {
            this.callback = callback;
        }
    }

    public TaskResult getResult() {
        return result;
    }

    @Override
    public boolean run() {
        state.set(1);
        ran = true;
        return true;
    }

    @Override
    public boolean isRunning() {
        return state.get() == 1;
    }

    @Override
    public boolean hasRan() {
        return ran;
    }

    @Override
    public void cancel() {
        // The posted runnable reads the callback field again when it runs, so a setCallback call
        // made in between decides who receives the cancel.
        state.set(0);
        synchronized (this) {
            if (this.callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTaskFinish(false, null);
                        }
                    }
                });

            }
        }
    }

    @Override
    public boolean isFinished() {
        return state.get() == 2;
    }

    public void finish(final boolean success) {
        notifyFinish(success, null);
    }

    @Override
    public void notifyFinish(final boolean success, final TaskResult result) {
        // State and result are set before posting, so the callback sees isFinished() true and
        // getResult() holding the value. A task cancelled after it ran reports nothing more.
        if (ran && state.get() == 0) {
            return;
        }
        state.set(2);
        this.result = result;
        synchronized (this) {
            if (this.callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTaskFinish(success, result);
                        }
                    }
                });
            }
        }

    }
}
