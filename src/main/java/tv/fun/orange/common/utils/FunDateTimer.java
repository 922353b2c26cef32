package tv.fun.orange.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's clock: current time and date strings, a minute tick for the clocks shown on screen,
 * and "how long ago" labels.
 */
public enum FunDateTimer {
    INSTANCE;

    /** Told the clock text ("HH:mm") when it changes. */
    public interface TimeObserver {
        void onTimeRefresh(String time);
    }

    /** Told on each refresh with the time of the previous refresh and the time now (ms). */
    public interface TimeRefreshObserver {
        void onTimeRefresh(long lastTime, long now);
    }

    /** Told once the current (server) time is known. */
    public interface LoadServerTimeObserver {
        void onLoadSuccess(long serverTime);
    }

    private static final long TICK = 60 * 1000L;

    private final List<TimeRefreshObserver> mObservers = new ArrayList<>();
    private TimeObserver mTickObserver;
    private LoadServerTimeObserver mLoadObserver;
    private Handler mHandler;
    private long mLastRefresh;
    private boolean mTimeLoaded;
    private long mOffset;

    private Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDateTime();
            if (!mObservers.isEmpty() || mTickObserver != null) {
                long now = getCurrentTimeMillis();
                handler().postDelayed(this, TICK - now % TICK);
            }
        }
    };

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis() + INSTANCE.mOffset;
    }

    /** Takes the current time as known (the device clock) and tells the load observer. */
    public void start() {
        mTimeLoaded = true;
        if (mLoadObserver != null) {
            mLoadObserver.onLoadSuccess(getCurrentTimeMillis());
        }
    }

    public void setLoadServerTimeObserver(LoadServerTimeObserver observer) {
        mLoadObserver = observer;
        if (observer != null && mTimeLoaded) {
            observer.onLoadSuccess(getCurrentTimeMillis());
        }
    }

    public void setTickRefreshObserver(TimeObserver observer) {
        mTickObserver = observer;
        scheduleTick();
    }

    public void registerTimeRefreshObserver(TimeRefreshObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
            scheduleTick();
        }
    }

    public void unregisterTimeRefreshObserver(TimeRefreshObserver observer) {
        mObservers.remove(observer);
    }

    private void scheduleTick() {
        handler().removeCallbacks(mTickRunnable);
        if (!mObservers.isEmpty() || mTickObserver != null) {
            long now = getCurrentTimeMillis();
            handler().postDelayed(mTickRunnable, TICK - now % TICK);
        }
    }

    /** Tells the observers the time now. */
    public void refreshDateTime() {
        long now = getCurrentTimeMillis();
        long last = mLastRefresh == 0 ? now : mLastRefresh;
        mLastRefresh = now;
        if (mTickObserver != null) {
            mTickObserver.onTimeRefresh(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(now)));
        }
        for (TimeRefreshObserver o : new ArrayList<>(mObservers)) {
            o.onTimeRefresh(last, now);
        }
    }

    public String getCurrentTimeHms() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(getCurrentTimeMillis()));
    }

    public int getDayOfThisYear() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getCurrentTimeMillis());
        return c.get(Calendar.DAY_OF_YEAR);
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDayYear() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(getCurrentTimeMillis()));
    }

    /** True when the saved day (yyyy-MM-dd) is not today, or nothing was saved. */
    public static boolean isNewDay(String savedDay) {
        return !getCurrentDayYear().equals(savedDay);
    }

    public static boolean isToday(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return f.format(new Date(time)).equals(getCurrentDayYear());
    }

    /**
     * "刚刚", "N分钟前", "N小时前", "N天前" (up to 30 days), else the date; createTime is
     * "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or epoch seconds/milliseconds. Empty when unreadable.
     */
    public static String getTimesBefore(String createTime) {
        if (TextUtils.isEmpty(createTime)) {
            return "";
        }
        long time = -1;
        String t = createTime.trim();
        if (t.matches("\\d+")) {
            long v = Long.parseLong(t);
            time = v < 100000000000L ? v * 1000 : v;
        } else {
            String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
            for (String p : patterns) {
                try {
                    time = new SimpleDateFormat(p, Locale.getDefault()).parse(t).getTime();
                    break;
                } catch (ParseException ignore) {
                }
            }
        }
        if (time < 0) {
            return "";
        }
        long diff = getCurrentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        long minutes = diff / (60 * 1000L);
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        long days = hours / 24;
        if (days <= 30) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
