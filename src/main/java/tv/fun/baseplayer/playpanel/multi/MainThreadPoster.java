/*
 * Lazily created singleton that runs Runnables on the Android main thread through one Handler
 * bound to the main Looper. The Handler is created on the first post. post goes through
 * postWithDelay with zero delay, and removeCallbacks cancels pending runs of a Runnable.
 */
package tv.fun.baseplayer.playpanel.multi;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    private static volatile MainThreadPoster instance;

    /**
     * volatile, together with the lock in ensureHandler, lets every thread create the handler only
     * once and see it once it exists.
     */
    private volatile Handler handler;

    private final Object lock = new Object();

    private MainThreadPoster() {

    }

    public static MainThreadPoster getInstance() {
        if (instance == null) {
            synchronized (MainThreadPoster.class) {
                if (instance == null) {
                    return (instance = new MainThreadPoster());
                }
                return instance;
            }
        }
        return instance;
    }

    public void post(Runnable task) {
        postWithDelay(task, 0);
    }

    private void postWithDelay(Runnable task, long delayMillis) {
        ensureHandler();
        if (delayMillis <= 0) {
            handler.post(task);

        } else {
            handler.postDelayed(task, delayMillis);
        }
    }

    public void removeCallbacks(Runnable task) {
        // Before the first post there is no handler and nothing queued, so removal simply returns.
        if (handler != null) {
            handler.removeCallbacks(task);
        }
    }

    private void ensureHandler() {
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

}
