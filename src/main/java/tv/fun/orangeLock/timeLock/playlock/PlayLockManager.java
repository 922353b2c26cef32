/*
 * Enforces a daily playback limit, counted either as videos started or as seconds played, with
 * every counter stored in PrefsHelper. startTimer(true) marks a new video and checks it before
 * play. startTimer(false) resumes counting only while playing is set, and stopTimer halts
 * counting. Duration is counted by a self-reposting message on a lazily started HandlerThread that
 * adds 10 seconds per tick. Counters reset on the first call of a new day, judged by
 * KEY_TODAY_START_LOCK_TIME, and whenever the chosen limit changes.
 */
package tv.fun.orangeLock.timeLock.playlock;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.event.ChildPlayLockEvent;
import tv.fun.orange.mediavip.AccountManager;

public class PlayLockManager implements Handler.Callback {
    private static PlayLockManager instance;
    /**
     * Created lazily by ensureHandler and reused; stopTimer only removes pending ticks and does
     * not stop the thread.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Cached by startTimer or onLockSettingChange; handleMessage reads lockType and lockValue on
     * the handler thread to decide whether to keep ticking.
     */
    private int lockType;
    private int lockValue;
    /**
     * True from startTimer(true) until stopTimer(true); startTimer(false) and onLockSettingChange
     * only act while it is set.
     */
    private boolean playing;
    /**
     * Bumped by clearData; a tick carrying an older value in arg1 is dropped without saving.
     */
    private int tickGeneration;

    /**
     * Per-day state, wiped by clearData when the stored start stamp is not today.
     */
    public static final String KEY_TODAY_PLAY_IS_LOCKED = "key_today_play_is_locked";
    public static final String KEY_TODAY_START_LOCK_TIME = "key_today_start_lock_time";
    public static final String KEY_TODAY_PLAY_EPISODE = "key_today_play_episode";
    public static final String KEY_TODAY_PLAY_DURATION = "key_today_play_duration";

    /**
     * The chosen limit, written by PlayLockSettingUI and reset by clearLock.
     */
    public static final String KEY_HAS_SET_PLAY_LOCK = "key_has_set_play_lock";
    public static final String KEY_LAST_SELECT_LOCK_TEXT = "key_last_select_lock_text";
    public static final String KEY_LAST_SELECT_LOCK_TIME = "key_last_select_lock_time";
    public static final String KEY_LAST_SELECT_LOCK_INDEX = "key_last_select_lock_index";

    /**
     * Lock kinds derived from the stored value by lockTypeOf.
     */
    public static final int LOCK_TYPE_NONE = 0;
    public static final int LOCK_TYPE_EPISODE = 1;
    public static final int LOCK_TYPE_DURATION = 2;

    public static PlayLockManager getInstance() {
        if (instance == null) {
            synchronized (PlayLockManager.class) {
                if (null == instance) {
                    instance = new PlayLockManager();
                }
            }
        }
        return instance;
    }

    private PlayLockManager() {
    }

    /**
     * The thread is started before the Handler is built because the Handler needs its Looper;
     * messages are delivered to this object's handleMessage.
     */
    private void ensureHandler() {
        if (null == handlerThread) {
            handlerThread = new HandlerThread("play-lock-service");
            handlerThread.start();
        }
        if (null == handler) {
            handler = new Handler(handlerThread.getLooper(), this);
        }
    }

    /**
     * Stores the locked flag first so isPlayLocked reports true on later calls today, then raises
     * ChildPlayLockEvent and shows a LockTipDialog on the application context. When reached from
     * handleMessage, this runs on the play-lock-service thread.
     */
    private void lockPlay() {
        PrefsHelper.getInstance().putBoolean(KEY_TODAY_PLAY_IS_LOCKED, true);
        EventBus.getDefault().post(new ChildPlayLockEvent());
        new LockTipDialog(GlobalApplication.getInstance().getContext()).show();
    }

    /**
     * Each what==1 message carries the play time counted so far in ms. The handler adds the 10 s
     * that passed since the message was posted, saves the total, and either locks or reposts
     * itself 10 s later. For example, lockValue 1800 gives a limit of 1,800,000 ms, reached 180
     * ticks from zero. If the lock type is no longer duration, the chain ends without saving or
     * reposting.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // The cast unboxes the Long placed in obj by startTimer or by the previous tick.
                long play = (long)msg.obj + 10000;
                if (lockType != LOCK_TYPE_DURATION) {
                    return true;
                }
                synchronized (this) {
                    if (msg.arg1 != tickGeneration) {
                        return true;
                    }
                    PrefsHelper.getInstance().putLong(KEY_TODAY_PLAY_DURATION, play);
                    if (play >= lockValue * 1000L) {
                        // 播放时长达到上限，锁定
                        lockPlay();
                        return true;
                    } else {
                        Message m = Message.obtain();
                        m.what = 1;
                        m.obj = play;
                        m.arg1 = msg.arg1;
                        handler.sendMessageDelayed(m, 10000);
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * 1 to 9 counts episodes and 11 and above counts seconds of play. 0, negative values and
     * exactly 10 mean no lock, so the default -1 also maps to none.
     */
    private int lockTypeOf(int lockValue) {
        int type;
        if (lockValue > 0 && lockValue < 10) {
            type = LOCK_TYPE_EPISODE;
        } else if (lockValue > 10) {
            type = LOCK_TYPE_DURATION;
        } else {
            type = LOCK_TYPE_NONE;
        }
        return type;
    }

    /**
     * Check only, with no counting: it returns false when logged out or no lock is set. On a new
     * day it clears yesterday's counters and restamps the start time, so it returns false until
     * the limit is reached again.
     */
    public boolean isPlayLocked() {
        Log.d("PlayLockManager", "isPlayLocked");
        if (!AccountManager.getInstance().isLoggedIn()) {
            return false;
        }
        if (!PrefsHelper.getInstance().getBoolean(KEY_HAS_SET_PLAY_LOCK)) {
            return false;
        }

        final long lastStart = PrefsHelper.getInstance().getLong(KEY_TODAY_START_LOCK_TIME);
        Log.d("PlayLockManager", "startTimer last lock time:" + lastStart);
        if (!FunDateTimer.isToday(lastStart)) {
            Log.d("PlayLockManager", "startTimer last lock is not today");
            clearData();
            PrefsHelper.getInstance().putLong(KEY_TODAY_START_LOCK_TIME, FunDateTimer.getCurrentTimeMillis());
        } else {
            if (PrefsHelper.getInstance().getBoolean(KEY_TODAY_PLAY_IS_LOCKED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开始计时器
     * @param newPlay 是否开的新视频（false表示当前已在播放了，要执行计时之类的操作，true仅表示在开启视频之前，要判断是否锁定）
     * @return true表示进入了锁定状态，不应该开启视频，false表示没有锁定
     */
    public boolean startTimer(boolean newPlay) {
        Log.d("PlayLockManager", "startTimer isNewPlay:" + newPlay);

        // A resume call (false) with no video marked as playing returns at once.
        if (newPlay) {
            playing = true;
        }
        else if (!playing) {
            Log.d("PlayLockManager", "startTimer not playing, return");
            return false;
        }

        if (!AccountManager.getInstance().isLoggedIn()) {
            return false;
        }
        if (!PrefsHelper.getInstance().getBoolean(KEY_HAS_SET_PLAY_LOCK)) {
            return false;
        }

        // Re-read from prefs on every call, overriding whatever onLockSettingChange cached.
        lockValue = PrefsHelper.getInstance().getInt(KEY_LAST_SELECT_LOCK_TIME, -1);
        lockType = lockTypeOf(lockValue);
        Log.d("PlayLockManager", "startTimer curLockTime:" + lockValue + ", curLockType:" + lockType);

        final long lastStart = PrefsHelper.getInstance().getLong(KEY_TODAY_START_LOCK_TIME);
        Log.d("PlayLockManager", "startTimer last lock time:" + lastStart);
        // clearData zeroes the start stamp, so the current time is stored afterwards and later
        // calls today skip this branch.
        if (!FunDateTimer.isToday(lastStart)) {
            Log.d("PlayLockManager", "startTimer last lock is not today");
            // 今天没有播放，初始化数据
            clearData();
            // 记录最后一次播放日期
            PrefsHelper.getInstance().putLong(KEY_TODAY_START_LOCK_TIME, FunDateTimer.getCurrentTimeMillis());
        }

        if (lockType == LOCK_TYPE_EPISODE) {
            // 按剧集数量限制，只在开启新视频时计数并判断是否锁定
            if (newPlay) {
                // With a limit of 3, the first three new plays store 1, 2 and 3. The fourth finds
                // 3 >= 3 and locks without incrementing.
                int curLockValue = lockValue;
                int episode = PrefsHelper.getInstance().getInt(KEY_TODAY_PLAY_EPISODE);
                if (episode >= curLockValue) {
                    lockPlay();
                    return true;
                } else {
                    PrefsHelper.getInstance().putInt(KEY_TODAY_PLAY_EPISODE, episode + 1);
                }
            }
        } else if (lockType == LOCK_TYPE_DURATION) {
            // lockValue is in seconds and the stored duration in milliseconds, hence the
            // multiplication by 1000.
            long dur = lockValue * 1000L;
            long play = PrefsHelper.getInstance().getLong(KEY_TODAY_PLAY_DURATION);
            if (play >= dur) {
                lockPlay();
                return true;
            } else {
                ensureHandler();
                // A pending message means a tick chain is already running; starting a second one
                // would count each interval twice.
                if (!handler.hasMessages(1)) {
                    Message m = Message.obtain();
                    m.what = 1;
                    m.obj = play;
                    m.arg1 = tickGeneration;
                    handler.sendMessageDelayed(m, 10000);
                    Log.d("PlayLockManager", "start poll");
                }
            }
        }
        return false;
    }

    /**
     * Passing true also ends the playing state, so later startTimer(false) calls are ignored.
     * Passing false only pauses the tick chain, which is how clearData uses it. Time since the
     * last completed tick is not saved.
     */
    public void stopTimer(boolean config) {
        Log.d("PlayLockManager", "stopTimer stopPlay:" + config);
        if (config) {
            playing = false;
        }
        if (null != handler && handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    /**
     * The tick chain is stopped first so no pending message writes an old total back after the
     * reset.
     */
    private void clearData() {
        Log.d("PlayLockManager", "clearData");
        synchronized (this) {
            tickGeneration++;
        }
        stopTimer(false);
        PrefsHelper.getInstance().putLong(KEY_TODAY_START_LOCK_TIME, 0);
        PrefsHelper.getInstance().putInt(KEY_TODAY_PLAY_EPISODE, 0);
        PrefsHelper.getInstance().putLong(KEY_TODAY_PLAY_DURATION, 0);
        PrefsHelper.getInstance().putBoolean(KEY_TODAY_PLAY_IS_LOCKED, false);
    }

    /**
     * Removes the lock completely: today's counters plus the saved choice, so the setting grid
     * returns to index 0.
     */
    public void clearLock() {
        Log.d("PlayLockManager", "clearLock");
        clearData();
        PrefsHelper.getInstance().putBoolean(KEY_HAS_SET_PLAY_LOCK, false);
        // 初始化最后锁定配置信息
        PrefsHelper.getInstance().putInt(KEY_LAST_SELECT_LOCK_INDEX, 0);
        PrefsHelper.getInstance().putString(KEY_LAST_SELECT_LOCK_TEXT, null);
        PrefsHelper.getInstance().putInt(KEY_LAST_SELECT_LOCK_TIME, 0);
    }

    /**
     * Caches the new type and value. When the value changed, today's counters restart from zero,
     * and if a video is playing under a real limit, startTimer(true) begins counting again. In
     * episode mode that counts the current video as one. For example, switching from 3 episodes to
     * 1800 seconds mid-play clears the episode count and starts a fresh 10 s tick chain.
     */
    public void onLockSettingChange(int oldLockValue, int newLockValue) {
        Log.d("PlayLockManager", "onLockSettingChange oldSelect:" + oldLockValue + ", newSelect:" + newLockValue + ", isPlaying:" + playing);
        int oldLockType = lockTypeOf(oldLockValue);
        int newLockType = lockTypeOf(newLockValue);

        lockType = newLockType;
        lockValue = newLockValue;

        if (newLockValue != oldLockValue) {
            clearData();
            if (newLockType != LOCK_TYPE_NONE && playing) {
                startTimer(true);
            }
        }
    }
}
