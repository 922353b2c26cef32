/*
 * Handler on a caller-supplied looper that runs two self-repeating jobs for the player layout:
 * saving history every 30000 ms and refreshing buffer status every 800 ms. Each job reschedules
 * itself after running, so one send starts its loop. The loop stops once its pending message is
 * removed or the weakly held layout is collected, since after that nothing is rescheduled.
 */
package tv.fun.orange.playerview;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.lang.ref.WeakReference;

import static tv.fun.orange.playerview.PlayerConstants.MSG_AUTO_SAVE_HISTORY;
import static tv.fun.orange.playerview.PlayerConstants.MSG_CHECK_PLAYER_STATUS;

public class PlayerWorkHandler extends Handler {

    private WeakReference<AbsPlayerFrameLayout> layoutRef;

    public PlayerWorkHandler(AbsPlayerFrameLayout playerFrameLayout, Looper looper) {
        super(looper);
        layoutRef = new WeakReference<>(playerFrameLayout);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void handleMessage(Message msg) {
        AbsPlayerFrameLayout layout = layoutRef.get();
        if (layout != null) {
            Log.i("PlayerWorkHandler", "handleMessage, msg.what:" + msg.what);
            switch (msg.what) {
                case MSG_AUTO_SAVE_HISTORY:
                    layout.saveHistory(1);
                    scheduleEmpty(MSG_AUTO_SAVE_HISTORY, PlayerConstants.AUTO_SAVE_HISTORY_PERIOD);
                    break;
                case MSG_CHECK_PLAYER_STATUS:
                    layout.refreshBufferStatus();
                    scheduleEmpty(MSG_CHECK_PLAYER_STATUS, PlayerConstants.CHECK_BUFFER_DELAY);
                    break;
            }
        }
    }

    /**
     * Same replace-then-send behaviour as PlayerHandler's helper, so a job that is started twice
     * still runs as a single loop.
     */
    public boolean scheduleEmpty(int msgwhat, long msgTime) {
        if (hasMessages(msgwhat)) {
            removeMessages(msgwhat);
        }
        return sendEmptyMessageDelayed(msgwhat, msgTime);
    }

    public boolean resendEmptyMessage(int msgwhat) {
        if (hasMessages(msgwhat)) {
            removeMessages(msgwhat);
        }
        return sendEmptyMessage(msgwhat);
    }
}
