/*
 * Runs the player's UI timers on the main looper for a PlayerViewContainer it holds weakly. The
 * timers cover status checks and history saves that re-post themselves, a buffer-error timeout,
 * showing and hiding the buffer view, and a delayed stuck tip. A message that arrives after the
 * container has been collected is dropped, which also ends the repeating loops. MSG_SHOW_BUFFER
 * starts a 10-second timer for the clarity tip and MSG_HIDE_BUFFER cancels it, so the tip appears
 * only when buffering lasts that long.
 */
package tv.fun.baseplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import java.lang.ref.WeakReference;

import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.p2p.PlayModeHelper;

public class PlayerViewUIHandler extends Handler {
    //播放器状态检测
    public static final int MSG_CHECK_PLAYER_STATUS = 1001;
    /**
     * In milliseconds. Once a first MSG_CHECK_PLAYER_STATUS is sent, the check repeats every 800
     * ms until the message is removed or the container is gone.
     */
    public static final int CHECK_PLAYER_STATUS_INTERVAL = 800;
    //自动保存历史
    public static final int MSG_AUTO_SAVE_HISTORY = 1002;
    /**
     * 30,000 ms between automatic history saves, repeating in the same self-posting way as the
     * status check.
     */
    public static final int AUTO_SAVE_HISTORY_INTERVAL = 30 * 1000;

    //错误显示
    public static final int MSG_BUFFER_ERROR = 1003;
    //显示/隐藏buffer
    public static final int MSG_SHOW_BUFFER = 1004;
    public static final int MSG_HIDE_BUFFER = 1005;

    public static final int PLAY_AD_SHOW_BUFFER_CYCLE_DELAY = 1000;

    //显示切换清晰度时机
    public static final int MSG_SHOW_SWITCH_CLARITY = 1006;
    public static final long SHOW_SWITCH_CLARITY_DURATION = 10 * 1000L;

    /**
     * Weak, so that a queued message does not keep the container alive.
     */
    private WeakReference<PlayerViewContainer> containerRef;

    public PlayerViewUIHandler(PlayerViewContainer container) {
        // Bound to the main looper, so handleMessage can touch views whichever thread sends the
        // message.
        super(Looper.getMainLooper());
        containerRef = new WeakReference<PlayerViewContainer>(container);
    }

    public void sendDefaultTimeOut() {
        sendTimeOutMessage(null);
    }

    /**
     * Any earlier timeout is removed first, so only one error check is pending. With no network
     * the error is handled at once. During an ad it waits PlayConstants.defaultDelayMs; otherwise
     * it waits 15,000 ms.
     */
    public void sendTimeOutMessage(PlayModeHelper.PlayMode playMode) {
        Log.i("PlayerViewUIHandler", "sendTimeOutMessage playMode:" + playMode);
        if (containerRef == null || containerRef.get() == null) return;

        removeMessages(MSG_BUFFER_ERROR);
        if (NetworkUtils.isNetworkConnected()) {
            if (containerRef.get().isAdvertising()) {
                sendEmptyMessageDelayed(MSG_BUFFER_ERROR, PlayConstants.defaultDelayMs);
            } else {
                if (playMode == PlayModeHelper.PlayMode.P2P)
                    sendEmptyMessageDelayed(MSG_BUFFER_ERROR, 15000);
                else
                    sendEmptyMessageDelayed(MSG_BUFFER_ERROR, 15000);
            }
        } else {
            sendEmptyMessage(MSG_BUFFER_ERROR);
        }
    }

    /**
     * Drops a pending error timeout and any queued show-buffer message. The hide itself goes
     * through the queue, so it runs after messages already waiting.
     */
    public void hideBuffer() {
        PlayLogger.logDebug("PlayerViewUIHandler", "hideBuffer");
        removeMessages(MSG_BUFFER_ERROR);
        removeMessages(MSG_SHOW_BUFFER);
        sendEmptyMessage(MSG_HIDE_BUFFER);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (containerRef == null || containerRef.get() == null) return;

        PlayLogger.logDebug("PlayerViewUIHandler", "handleMessage:" + msg.what);
        switch (msg.what) {
            case MSG_CHECK_PLAYER_STATUS: {
                containerRef.get().checkPlayerStatus();
                sendEmptyMessageDelayed(MSG_CHECK_PLAYER_STATUS, CHECK_PLAYER_STATUS_INTERVAL);
                break;
            }
            case MSG_AUTO_SAVE_HISTORY: {
                containerRef.get().saveHistory(1);
                sendEmptyMessageDelayed(MSG_AUTO_SAVE_HISTORY, AUTO_SAVE_HISTORY_INTERVAL);
                break;
            }
            case MSG_BUFFER_ERROR: {
                containerRef.get().handleBufferError();
                break;
            }
            case MSG_SHOW_BUFFER: {
                containerRef.get().showBufferView();
                //显示buffer后重新开始计时，超时后显示切换清晰度的提示
                removeMessages(MSG_SHOW_SWITCH_CLARITY);
                // The tip timer restarts on every show, so repeated shows within 10 seconds push
                // the tip back.
                sendEmptyMessageDelayed(MSG_SHOW_SWITCH_CLARITY, SHOW_SWITCH_CLARITY_DURATION);

                break;
            }
            case MSG_HIDE_BUFFER: {
                containerRef.get().hideBufferView();

                //隐藏buffer时，删除显示切换清晰度的提示
                removeMessages(MSG_SHOW_SWITCH_CLARITY);
                break;
            }
            case MSG_SHOW_SWITCH_CLARITY: {
                // The tip appears only in full screen, with its style taken from PlayerConfig. The
                // message does not re-post itself, so each show-buffer leads to at most one tip.
                if (containerRef.get().isFullScreen()) {
                    int tipsStyle = containerRef.get().getPlayerConfig().getStuckTipStyle();
                    if (tipsStyle == 1) {
                        //样式1：切换清晰度提示样式
                        GlobalApplication.getInstance().showToastById(R.string.player_switch_clarity_tip);
                    } else if (tipsStyle == 2) {
                        //卡顿提示
                        GlobalApplication.getInstance().showToastById(R.string.player_stuck_tip);
                    }
                }
                break;
            }
        }
    }
}
