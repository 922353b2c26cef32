/*
 * Handler that runs the player layout's timed UI work on the looper of the thread that builds it.
 * It reads the layout through a weak reference, so messages that arrive after the layout is
 * collected do nothing. The picture-ad and advert-time countdowns repost themselves every
 * PIC_AD_COUNT_DOWN_DELAY, carrying total and elapsed ticks in arg1 and arg2, until elapsed
 * reaches total; then they report completion to the layout. Showing the buffer view arms a delayed
 * clarity toast, and hiding it cancels that toast. The schedule helpers drop any pending message
 * with the same code first, so at most one of each is queued.
 */
package tv.fun.orange.playerview;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.playerview.uicontroller.controller.PlayerControllerView;
import tv.fun.orange.playerview.uicontroller.util.PlayerTextUtils;
import tv.fun.orange.router.presenter.PresenterFactory;

import static tv.fun.orange.playerview.PlayerConstants.*;

public class PlayerHandler extends Handler {

    /**
     * Last total and elapsed tick counts received by either ad countdown, exposed through the
     * getters.
     */
    private int adTotal;
    private int adElapsed;

    private WeakReference<AbsPlayerFrameLayout> layoutRef;

    public PlayerHandler(AbsPlayerFrameLayout playerFrameLayout) {
        layoutRef = new WeakReference<>(playerFrameLayout);
    }

    public int getAdTotal() {
        return adTotal;
    }

    public int getAdElapsed() {
        return adElapsed;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void handleMessage(Message msg) {
        AbsPlayerFrameLayout layout = layoutRef.get();
        if (layout != null) {
            Log.i("PlayerHandler", "handleMessage, msg.what:" + msg.what);
            switch (msg.what) {
                case MSG_PIC_AD_COUNT_DOWN:
                    // Example with total 3: ticks arrive with elapsed 0, 1, 2 and 3. The 0 tick
                    // also calls orangeOnPrepared, and each tick below 3 posts the next one 1000
                    // ms later. The tick at 3 calls orangeOnCompletion instead.
                    final int total = msg.arg1;
                    int elapsed = msg.arg2;
                    adTotal = msg.arg1;
                    adElapsed = msg.arg2;
                    layout.refreshAdTime(elapsed);
                    if (total > elapsed) {
                        if (elapsed == 0) {//第一次播放
                            layout.orangeOnPrepared(null);
                        }
                        scheduleMessage(obtainMessage(MSG_PIC_AD_COUNT_DOWN, total, ++elapsed), PIC_AD_COUNT_DOWN_DELAY);
                    } else {//计时结束
                        layout.orangeOnCompletion(null);
                    }
                    break;
                case MSG_SEEK:
                    layout.seekToNoDelay(msg.arg1);
                    break;
                case MSG_HIDE_TIME:
                    PlayerControllerView controllerView = layoutRef.get().getControllerView();
                    if (controllerView != null) {
                        controllerView.fadeOutTime();
                    }
                    break;
                case MSG_SHOW_BUFFER:
                    layout.showBufferView();
                    removeMessages(MSG_SHOW_SWITCH_CLARITY);
                    // Restarts the clarity-toast timer at SHOW_BUFFER_CYCLE_DELAY * 5 = 10000 ms,
                    // so the toast appears only if buffering lasts that long without
                    // MSG_HIDE_BUFFER arriving.
                    scheduleEmpty(MSG_SHOW_SWITCH_CLARITY, SHOW_BUFFER_CYCLE_DELAY * 5);
                    break;
                case MSG_HIDE_BUFFER:
                    layout.hideBufferView();
                    removeMessages(MSG_SHOW_SWITCH_CLARITY);
                    break;
                case MSG_BUFFER_ERROR:
                    // Ignored unless the player is preparing or prepared; during an advert the
                    // advert is skipped rather than handled as a buffer error.
                    if (layout.mPlayerStatus == PlayerConstants.PLAYER_PREPARING || layout.mPlayerStatus == PlayerConstants.PLAYER_PREPARED) {
                        if (layout.isAdverting()) {
                            layout.skipAdvertise();
                        } else {
                            layout.handleBufferError("buffer-error");
                        }
                    }
                    break;
                case MSG_SHOW_SWITCH_CLARITY:
                    GlobalApplication.getInstance().showToastById(R.string.app_switch_clarity);
                    break;
                case MSG_REFRESH_TV_PROGRESS:
                    // Shows arg1 and arg2 as two formatted times joined by " / ".
                    layout.mTvOrangeWindowProgress.setText(PlayerTextUtils.formatTime(msg.arg1) + " / "
                            + PlayerTextUtils.formatTime(msg.arg2));
                    break;
                case MSG_REFRESH_ADVERT_TIME:
                    adTotal = msg.arg1;
                    adElapsed = msg.arg2;
                    layout.refreshAdTime(adElapsed);
                    // While the hold condition below is true, the same elapsed value is reposted
                    // each second, so the countdown stalls and does not reach completion until the
                    // condition turns false.
                    if (adTotal > adElapsed) {
                        MediaExtend currentPlayMedia = layout.getCurrentPlayMedia();
                        int nextElapsed = adElapsed + 1;
                        // in full screen the countdown may be held at its current value
                        int elapsedArg = currentPlayMedia != null && layout.isFullScreen()
                                && PresenterFactory.getUrlBeanPresenter().isAllowed(currentPlayMedia.isAdvertCast(), currentPlayMedia.getFormat())
                                ? adElapsed : nextElapsed;
                        scheduleMessage(obtainMessage(MSG_REFRESH_ADVERT_TIME, adTotal, elapsedArg), PIC_AD_COUNT_DOWN_DELAY);
                    } else {
                        layout.orangeOnCompletion(null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void cancelMessage(int msgwhat) {
        if (hasMessages(msgwhat)) {
            removeMessages(msgwhat);
        }
    }

    /**
     * Replaces any pending message with this code by one sent immediately; the result is false if
     * the message could not be queued.
     */
    public boolean resendEmptyMessage(int msgwhat) {
        if (hasMessages(msgwhat)) {
            removeMessages(msgwhat);
        }
        return sendEmptyMessage(msgwhat);
    }

    public boolean scheduleEmpty(int msgwhat, long msgTime) {
        if (hasMessages(msgwhat)) {
            removeMessages(msgwhat);
        }
        return sendEmptyMessageDelayed(msgwhat, msgTime);
    }

    /**
     * Returns false for a null message. Removal is by code alone, so a pending tick with other
     * arg1/arg2 values is dropped in favour of msg.
     */
    public boolean scheduleMessage(Message msg, long msgTime) {
        if (msg != null) {
            if (hasMessages(msg.what)) {
                removeMessages(msg.what);
            }
            return sendMessageDelayed(msg, msgTime);
        }
        return false;
    }
}
