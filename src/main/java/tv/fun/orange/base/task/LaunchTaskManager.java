/*
 * Creates one launch ad task and one home data task for the process, and starts them together or
 * restarts the home data task.
 */
package tv.fun.orange.base.task;

import android.util.Log;

/**
 * 启动期任务管理器
 */

public class LaunchTaskManager {
    private LaunchAdTask adTask;
    private HomeDataTask homeDataTask;

    private LaunchTaskManager() {
        adTask = new LaunchAdTask();
        homeDataTask = new HomeDataTask();
    }

    private static class InstanceHolder {
        static LaunchTaskManager instance = new LaunchTaskManager();
    }

    public static LaunchTaskManager getInstance() {
        return InstanceHolder.instance;
    }

    public LaunchAdTask getAdTask() {
        return adTask;
    }

    public HomeDataTask getHomeDataTask() {
        return homeDataTask;
    }


    /**
     * 启动全部任务
     */
    public void startAll(){
        // The ad task's run only queues its work, so the home data load starts right after it.
        adTask.run();
        homeDataTask.run();
    }

    /**
     * 启动首页数据获取
     */
    public void startHomeDataTask(final ITask.TaskCallback callback){
        // Re-runs only a finished task, with the new callback. A task that has not run yet, is
        // running or was cancelled is left alone.
        if(homeDataTask.isFinished()){
            Log.d("LaunchTaskManager", "startHomeDataTask");
            homeDataTask.setCallback(callback);
            homeDataTask.run();
        }
    }
}
