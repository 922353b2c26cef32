/*
 * Keeps process-wide state in one lazily created object: the Application, the screen size, a
 * main-looper handler, a dedicated work-thread handler and two fixed thread pools. initialize must
 * run first; until it does, the posting and executor methods silently drop tasks because they
 * check their handler or pool for null. Delayed common tasks wait on the work handler as message
 * 2000, then go to the common pool.
 */
package tv.fun.orange.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import tv.fun.orange.common.customize.CustomizeConfig;

public class GlobalApplication
{

    //Single Ton
    private static GlobalApplication instance;
    /**
     * Static, so getApplication and getDimensionPixelSize work without the instance. It is set by
     * setApplication or initialize.
     */
    private static Application application;
    public static int screenWidth;
    public static int screenHeight;

    private MainHandler mainHandler;
    private HandlerThread workThread;
    private Handler workHandler;

    private ExecutorService jsonExecutor;
    private ExecutorService commonExecutor;

    private volatile boolean initialized = false;

    private Context context;

    private GlobalApplication()
    {
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static GlobalApplication getInstance()
    {
        if (instance == null)
        {
            synchronized (GlobalApplication.class)
            {
                if (instance == null)
                {
                    instance = new GlobalApplication();
                }
            }
        }
        return instance;
    }

    public void setApplication(Application a)
    {
        application = a;
    }

    private Resources.Theme theme;

    /**
     * Only the first non-null theme is kept, and later calls are ignored. A null argument leaves
     * the slot open for the next call.
     */
    public void setTheme(Resources.Theme theme)
    {
        if(this.theme == null)
            this.theme = theme;
    }

    public Resources.Theme getTheme()
    {
        return theme != null ? theme : application.getTheme();
    }

    public void initialize(Application a)
    {
        // Runs when not yet initialized or when application is null, so a repeat call after
        // success does nothing. The work thread and both pools are created only if absent, but
        // mainHandler and the screen size are rebuilt on a rerun.
        if (!initialized || application == null)
        {
            initialized = true;
            application = a;

            DisplayMetrics dm = getApplication().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            // For the ffalcon_orange flavor, a portrait reading is swapped to landscape: a
            // reported 1080 by 1920 becomes width 1920, height 1080.
            if ("ffalcon_orange".equals(AppConfig.flavor) && (screenWidth < screenHeight))
            {
                screenWidth = dm.heightPixels;
                screenHeight = dm.widthPixels;
            }
            // On fixed-720 devices or variants, a width of exactly 1280 forces the height to 720,
            // so 1280 by 672 becomes 1280 by 720. Other widths are kept.
            if (CustomizeConfig.isFixed720Device() || CustomizeConfig.isFixed720Variant()) {
                if (screenWidth == 1280)
                    screenHeight = 720;
            }
            Log.i("GlobalApplication", "device screen width:" + screenWidth + ", height:" + screenHeight + ", density:" + dm.densityDpi);
            mainHandler = new MainHandler(Looper.getMainLooper());
            initWorkThread();
            if (jsonExecutor == null)
            {
                // Five threads named JsonLoaderThread run at normal priority, and tasks beyond
                // five wait in the pool's queue.
                jsonExecutor = Executors.newFixedThreadPool(5, new ThreadFactory()
                {
                    @Override
                    public Thread newThread(Runnable runnable)
                    {
                        Thread t = new Thread(runnable, "JsonLoaderThread");
                        t.setPriority(Thread.NORM_PRIORITY);
                        return t;
                    }
                });
            }

            if (commonExecutor == null)
            {
                commonExecutor = Executors.newFixedThreadPool(4, new ThreadFactory()
                {
                    @Override
                    public Thread newThread(Runnable runnable)
                    {
                        Thread t = new Thread(runnable, "CommonThread");
                        t.setPriority(Thread.NORM_PRIORITY);
                        return t;
                    }
                });
            }
        }
    }

    public static Application getApplication()
    {
        return application;
    }

    public int getScreenWidth()
    {
        return screenWidth;
    }

    public int getScreenHeight()
    {
        return screenHeight;
    }

    /**
     * Creates the work thread and its handler once. Both initialize and getWorkHandler call it, so
     * the thread can exist before initialize runs.
     */
    private void initWorkThread()
    {
        if (workThread == null)
        {
            workThread = new HandlerThread("Orange Work Thread");
            workThread.start();
            workHandler = new Handler(workThread.getLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        // delayed common task posted by executeCommonTaskDelayed
                        case 2000:
                            if (msg.obj != null && msg.obj instanceof Runnable)
                            {
                                // Only the delay is timed on the work thread; the task itself runs
                                // on the common pool.
                                executeCommonTask((Runnable) msg.obj);
                            }
                            break;
                    }
                }
            };
        }
    }

    public void runOnMainThread(Runnable task)
    {
        postMessage(0, task, 0);
    }

    public void runOnMainThreadDelayed(Runnable task, long delay)
    {
        postMessage(0, task, delay);
    }

    /**
     * With a delay above 0, the task is sent as a delayed Message carrying the Runnable when what
     * is above 0, or posted when what is 0 or less. With no delay and what above 0, it is sent at
     * once as a Message. Otherwise it runs inline when already on the main thread, so
     * runOnMainThread called there finishes before returning; on other threads it is posted. The
     * task is dropped if fun is null or mainHandler does not exist yet.
     */
    public void postMessage(int what, Runnable fun, long delay)
    {
        if (fun != null && mainHandler != null)
        {
            if (delay > 0)
            {
                if (what > 0)
                {
                    Message msg = Message.obtain();
                    msg.what = what;
                    msg.obj = fun;
                    mainHandler.sendMessageDelayed(msg, delay);
                }
                else
                {
                    mainHandler.postDelayed(fun, delay);
                }
            }
            else
            {
                if (what > 0)
                {
                    Message msg = Message.obtain();
                    msg.what = what;
                    msg.obj = fun;
                    mainHandler.sendMessage(msg);
                }
                else
                {
                    if (Looper.myLooper() == Looper.getMainLooper())
                    {
                        fun.run();
                    }
                    else
                    {
                        mainHandler.post(fun);
                    }
                }
            }
        }
    }

    public Handler getMainHandler()
    {
        return mainHandler;
    }

    public void runOnWorkThread(Runnable task)
    {
        runOnWorkThreadDelayed(task, 0);
    }

    /**
     * Drops the task if the work thread does not exist yet. Without a delay, it runs inline when
     * the caller's thread id matches the work thread's, so nested calls finish before returning.
     */
    public void runOnWorkThreadDelayed(Runnable task, long delay)
    {
        if (task != null && workThread != null)
        {
            if (delay > 0)
            {
                workHandler.postDelayed(task, delay);
            }
            else
            {
                if (workThread.getThreadId() == android.os.Process.myTid())
                {
                    task.run();
                }
                else
                {
                    workHandler.post(task);
                }
            }
        }
    }

    public Handler getWorkHandler()
    {
        initWorkThread();
        return workHandler;
    }

    public void executeJsonTask(Runnable task)
    {
        Log.d("GlobalApplication", "executeJsonTask: myPid" + android.os.Process.myPid());
        if (task != null && jsonExecutor != null)
        {
            jsonExecutor.execute(task);
        }
    }

    public void executeCommonTask(Runnable task)
    {
        executeCommonTaskDelayed(task, 0);
    }

    /**
     * A delay above 0 is held on the work handler as message 2000 and then executed on the common
     * pool. If the work handler is missing, the task is dropped. A delay of 0 or less executes on
     * the pool immediately.
     */
    public void executeCommonTaskDelayed(Runnable task, long delay)
    {
        if (task != null && commonExecutor != null)
        {
            if (delay > 0)
            {
                if (workHandler != null)
                {
                    Message msg = Message.obtain();
                    msg.what = 2000;
                    msg.obj = task;
                    workHandler.sendMessageDelayed(msg, delay);
                }
            }
            else
            {
                commonExecutor.execute(task);
            }
        }
    }

    public void postToMainThread(Runnable task)
    {
        runOnMainThread(task);
    }

    public void postToWorkThread(Runnable task)
    {
        runOnWorkThread(task);
    }

    public ExecutorService getCommonExecutor()
    {
        return commonExecutor;
    }

    /**
     * Sends the text to mainHandler as a message with what 0, so it must not be called before
     * initialize creates that handler.
     */
    public void showToast(String msg)
    {
        Message message = mainHandler.obtainMessage(0);
        message.obj = msg;
        mainHandler.sendMessage(message);
    }

    public void showToastById(int id)
    {
        Message message = mainHandler.obtainMessage(0);
        message.obj = getApplication().getString(id);
        mainHandler.sendMessage(message);
    }

    public static int getDimensionPixelSize(int resId)
    {
        return getApplication().getResources().getDimensionPixelSize(resId);
    }

    public Context getContext()
    {
        return context;
    }

    /**
     * A null argument stores the Application instead, so getContext falls back to the Application
     * rather than null until clearContext empties it.
     */
    public void setContext(Context context)
    {
        if (context == null)
            this.context = application;
        else
            this.context = context;
    }
    public void clearContext(){
        context = null;
    }

    /**
     * Chooses between two network-error strings by CustomizeConfig.usesAlternateNetworkMessage and
     * shows the chosen one through showToastById.
     */
    public void showNetworkError(){
        if (CustomizeConfig.usesAlternateNetworkMessage()) {
            GlobalApplication.getInstance().showToastById(R.string.networkdisconnect_sxbc);
        } else {
            GlobalApplication.getInstance().showToastById(R.string.networkdisconnect);
        }
    }

    /**
     * Returns the app's internal files directory. It falls back to the external storage directory
     * when that is null, and returns null when both are null.
     */
    public String getFilesDirPath(){
        String path = null;
        File dir = getApplication().getFilesDir();
        if(dir != null){
            path = dir.getAbsolutePath();
        }else {
            dir = Environment.getExternalStorageDirectory();
            if (dir != null){
                path = dir.getAbsolutePath();
            }
        }

        return path;
    }

}
