package tv.fun.logreporter.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The log capture state shared by the capture service and the screens: 0 idle, 1 capturing, 2
 * capturing the launch log. Listeners hear every change.
 */
public class States {
    public static final int IDLE = 0;
    public static final int CAPTURING = 1;
    public static final int CAPTURING_LAUNCH = 2;

    public interface OnStateChangeListener {
        void onStateChanged(int prev, int next);
    }

    private static int state = IDLE;
    private static final List<OnStateChangeListener> listeners = new ArrayList<>();

    public static synchronized int getState() {
        return state;
    }

    public static void setState(int next) {
        int prev;
        List<OnStateChangeListener> copy;
        synchronized (States.class) {
            prev = state;
            state = next;
            copy = new ArrayList<>(listeners);
        }
        if (prev != next) {
            for (OnStateChangeListener listener : copy) {
                listener.onStateChanged(prev, next);
            }
        }
    }

    public static synchronized void registerStateChangeListener(OnStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregisterStateChangeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }
}
