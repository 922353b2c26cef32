/*
 * Base layout for player control overlays: it holds a weak reference to an IPlayerView and the
 * ControllerPanel it reports to, tells which source the current player has, and forwards events to
 * that panel. Subclasses bind a player through setPlayerLayout or initPlayerLayout before using
 * the source checks. A NoOpHandler made in the constructor drops messages once the view or player
 * is gone, and for MSG_NO_OP calls the on5SNoOp hook, which does nothing here.
 */
package tv.fun.baseplayer.playpanel.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.orange.media.constants.MediaConstant;

public class BaseControlView extends RelativeLayout {
    protected Context mContext;
    /**
     * Delay in milliseconds for the no-operation timeout; 5000 gives the five seconds that
     * on5SNoOp is named after.
     */
    protected static long DELAY_NO_OP_TIME = 5000;
    protected static int MSG_NO_OP = 0x01;
    protected NoOpHandler mNoOpHandler;
    protected WeakReference<IPlayerView> mPlayerLayout;
    protected ControllerPanel mControllerPanel;

    public BaseControlView(Context context) {
        this(context, null);
    }

    public BaseControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mNoOpHandler = new NoOpHandler(this);
    }

    /**
     * A null layout clears only the player reference and keeps any earlier panel. A non-null
     * layout is held weakly, so this view does not by itself keep the player alive.
     */
    public void setPlayerLayout(IPlayerView layout, ControllerPanel panel) {
        if (layout == null){
            mPlayerLayout = null;
        } else {
            mPlayerLayout = new WeakReference<IPlayerView>(layout);
            mControllerPanel = panel;
        }
    }

    public void unbindPlayer() {
        mPlayerLayout = null;
    }

    protected void on5SNoOp() {
        // do nth
    }

    public void initPlayerLayout(IPlayerView layout, ControllerPanel panel) {
        setPlayerLayout(layout, panel);
    }

    /**
     * True when no player was bound, it was unbound, or it has been garbage-collected; check this
     * before isYouku, isDouyu or isObrilor, which call get() without a null check.
     */
    public boolean isPlayerInvalid() {
        return mPlayerLayout == null || mPlayerLayout.get() == null;
    }

    /**
     * Compares the player's source with a fixed string.
     */
    public boolean isYouku() {
        return "17172".equals(mPlayerLayout.get().getSource());
    }

    public boolean isDouyu() {
        return "17174".equals(mPlayerLayout.get().getSource());
    }

    public boolean isObrilor() {
        return MediaConstant.isNotYoukuOrDouyuSource(mPlayerLayout.get().getSource());
    }

    /**
     * Events are dropped silently until a panel has been bound.
     */
    public void sendEvent(int event, Bundle extra) {
        if (mControllerPanel != null) {
            mControllerPanel.sendEvent(event, extra);
        }
    }

    public class NoOpHandler extends Handler {
        private final String tag = "NoOpHandler";
        private WeakReference<BaseControlView> viewRef;

        public NoOpHandler(BaseControlView view) {
            viewRef = new WeakReference<BaseControlView>(view);

        }

        @Override
        public void handleMessage(Message msg) {
            BaseControlView view = viewRef.get();
            // A pending message can outlive the view or its player, so it is ignored once either
            // is gone.
            if (view == null || view.isPlayerInvalid()) {
                return;
            }

            if (msg.what == MSG_NO_OP) {
                Log.i(tag, "view 5s no op hide");
                on5SNoOp();
            }
        }
    }
}
