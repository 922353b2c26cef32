/*
 * A player overlay panel that hosts four controller sub-views (short video, multi, long-video
 * pause and progress), a buffering indicator and a title bar with a clock, and steers them from
 * player events. onAttachView looks up every child view and wires its listener. bindPlayer and
 * unbindPlayer then hand the player to each sub-view or detach it. While the panel is shown it
 * observes FunDateTimer ticks. On the full and half hour during fullscreen playback it fades the
 * clock in, and a delayed PanelHandler message fades it out again. onEvent maps player lifecycle,
 * buffering, title and episode events to showing, hiding and updating these views.
 */
package tv.fun.baseplayer.playpanel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.event.EventBundles;
import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.controller.BufferView;
import tv.fun.orange.playerview.uicontroller.dialog.MiniProgramQrDialog;
import tv.fun.baseplayer.playpanel.controller.listener.ControllerViewListener;
import tv.fun.baseplayer.playpanel.lvideo.LVideoPauseControllerView;
import tv.fun.baseplayer.playpanel.multi.MultiControllerView;
import tv.fun.baseplayer.playpanel.progress.ProgressControllerView;
import tv.fun.baseplayer.playpanel.svideo.SVideoControllerView;
import tv.fun.baseplayer.utils.KeyCodeGroups;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.FunDateTimer;

/**
 * Implements TimeObserver so that onTimeRefresh receives clock strings between addTimeListener and
 * removeTimeListener.
 */
public class ControllerPanel extends BasePanel implements FunDateTimer.TimeObserver {

    public static final String TAG = "ControllerPanel";
    /**
     * Suffixes that refreshTime matches against the clock string to decide when to flash the time
     * overlay.
     */
    private static final String ZDTIME = "00";
    private static final String ZDTIME1 = "30";
    private static final String NIGHT_TIME = "0:00";

    /**
     * Length in milliseconds of both the fade-in and the fade-out alpha animations of the title
     * container.
     */
    private static final long TIME_FADE_DURATION = 2000;
    /**
     * 10 000 ms wait after fadeInTime before MSG_HIDE_TIME_LAYOUT triggers fadeOutTime.
     */
    private static final long HIDE_TIME_DELAY = 10 * 1000;

    private RelativeLayout mPlayerTitleContainer;
    private TextView mVideoPlayTitle;
    private TextView mVideoPlayTime;

    private BufferView mBufferView;
    private ControllerViewListener mControllerViewListener;
    private MultiControllerView mMultiControllerView;
    private SVideoControllerView mSVideoControllerView;
    private LVideoPauseControllerView mLVideoPauseControllerView;
    private ProgressControllerView mProgressControllerView;
    private View mFullShaderBg;
    private View mDownShaderBg;
    /**
     * Created in the constructor and never reassigned, so it exists before any tick can reach
     * fadeInTime.
     */
    private PanelHandler mOpHandler;

    public SVideoControllerView getSVideoControllerView() {
        return mSVideoControllerView;
    }

    public MultiControllerView getMultiControllerView() {
        return mMultiControllerView;
    }


    public ControllerPanel(@NonNull Context context) {
        super(context);
        mOpHandler = new PanelHandler(this);
    }

    @Override
    public int layoutResId() {
        return R.layout.panel_controller_layout;
    }

    @Override
    public void onAttachView() {
        // Every sub-view field is assigned only inside initPlayerControllerView, so bindPlayer,
        // unbindPlayer and the show methods depend on this having run first.
        initPlayerControllerView();
    }

    @Override
    public void onDetachView() {}

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int[] getKeyCodesToHandle() {
        // Key code groups the panel asks to receive; BasePanel decides how they are dispatched.
        return new int[] {KeyCodeGroups.keyTypeTwo, KeyCodeGroups.keyTypeOne, KeyCodeGroups.keyTypeThree,
                KeyCodeGroups.keyTypeFour, KeyCodeGroups.keyTypeFive, KeyCodeGroups.keyTypeSix,
                KeyCodeGroups.keyTypeSeven};
    }

    @Override
    public void bindPlayer(IPlayerView player) {
        // The superclass runs first so that mPlayer already holds the new player when it is passed
        // on to each sub-view.
        super.bindPlayer(player);
        mMultiControllerView.setPlayerLayout(mPlayer, this);
        mProgressControllerView.setPlayerLayout(mPlayer, this);
        mSVideoControllerView.setPlayerLayout(mPlayer, this);
        mLVideoPauseControllerView.setPlayerLayout(mPlayer, this);
    }

    @Override
    public void unbindPlayer() {
        // Detaches the panel first, then each of the four sub-views, mirroring bindPlayer.
        super.unbindPlayer();
        mMultiControllerView.unbindPlayer();
        mProgressControllerView.unbindPlayer();
        mSVideoControllerView.unbindPlayer();
        mLVideoPauseControllerView.unbindPlayer();
    }

    @Override
    public void show(Object param) {
        super.show(param);
        // Registers for ticks and requests an immediate refresh, so the clock text is current on
        // show instead of waiting for the next tick.
        addTimeListener();
    }

    @Override
    public void hide() {
        super.hide();
        // Clears the observer that addTimeListener set, so show and hide must stay paired for the
        // clock to stop updating.
        removeTimeListener();
    }

    @Override
    public void onTimeRefresh(String time) {
        // Null or empty strings are dropped here, so refreshTime never calls endsWith on a null
        // time.
        if (!TextUtils.isEmpty(time)) {
            refreshTime(time);
        }
    }

    private void addTimeListener() {
        FunDateTimer.INSTANCE.setTickRefreshObserver(this);
        FunDateTimer.INSTANCE.refreshDateTime();
    }

    private void removeTimeListener() {
        FunDateTimer.INSTANCE.setTickRefreshObserver(null);
    }

    public BufferView getBufferView() {
        return mBufferView;
    }

    public ProgressControllerView getProgressControllerView() {
        return mProgressControllerView;
    }

    /**
     * Each sub-view gets the current mPlayer here; bindPlayer later passes the bound player again
     * through setPlayerLayout.
     */
    public void initPlayerControllerView() {
        Log.i(TAG, "initPlayerControllerView");
        mFullShaderBg = findViewById(R.id.view_play_controller_full_shader_bg);
        mDownShaderBg = findViewById(R.id.view_play_controller_down_shade_bg);
        // Vertical three-stop gradient for the full-screen shade; the gradient center at 0.3 moves
        // the middle stop up to 30% of the height.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xB2000000, 0x19000000, 0xB2000000});
        gradientDrawable.setGradientCenter(0f, 0.3f);
        // setBackground exists from API 16 on; older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mFullShaderBg.setBackground(gradientDrawable);
        } else {
            mFullShaderBg.setBackgroundDrawable(gradientDrawable);
        }

        mPlayerTitleContainer = (RelativeLayout) findViewById(R.id.video_play_title_layout);
        mVideoPlayTitle = (TextView) findViewById(R.id.video_play_title);
        mVideoPlayTime = (TextView) findViewById(R.id.video_play_time);

        mSVideoControllerView = (SVideoControllerView) findViewById(R.id.view_short_controller_view);
        mSVideoControllerView.initPlayerLayout(mPlayer, this);
        mSVideoControllerView.setSvideoControllerListener(mSVideoControllerListener);

        mMultiControllerView = (MultiControllerView) findViewById(R.id.view_multi_controller_view);
        mMultiControllerView.initPlayerLayout(mPlayer, this);
        mMultiControllerView.setMultiControllerListener(mMultiControllerListener);

        mLVideoPauseControllerView = (LVideoPauseControllerView) findViewById(R.id.view_long_pause_controller_view);
        mLVideoPauseControllerView.initPlayerLayout(mPlayer, this);
        mLVideoPauseControllerView.setLVideoPauseControllerListener(mLVideoPauseControllerListener);

        mProgressControllerView = (ProgressControllerView) findViewById(R.id.player_progress_controller_view);
        mProgressControllerView.initPlayerLayout(mPlayer, this);
        mProgressControllerView.setProgressControllerListener(mProgressControllerListener);

        mBufferView = (BufferView) findViewById(R.id.view_buffer);
        mBufferView.initBufferView(mPlayer);
    }

    /**
     * Shows the panel before the sub-view so the sub-view opens inside a visible parent; unlike
     * the short-video and pause views, the title bar is not shown.
     */
    public void showMultiControllerView(boolean isHomeKey) {
        PlayLogger.logDebug(TAG, "showMultiControllerView");
        show();
        mMultiControllerView.showMultiControllerView(isHomeKey);
    }

    /**
     * Shows the title bar as well as the pause controls, so the title and clock appear while the
     * player is paused.
     */
    public void showLVideoPauseControllerView() {
        PlayLogger.logDebug(TAG, "showLVideoPauseControllerView");
        show();
        showTitleLayout();
        mLVideoPauseControllerView.showLVideoPauseControllerView();
    }

    public void showSVideoControllerView(int curKeyCode) {
        PlayLogger.logDebug(TAG, "showSVideoControllerView keyCode:" + curKeyCode);
        show();
        showTitleLayout();
        mSVideoControllerView.showSVideoControllerView(curKeyCode);
    }

    public void showTitleLayout() {
        mPlayerTitleContainer.setVisibility(View.VISIBLE);
        mVideoPlayTitle.setVisibility(View.VISIBLE);
        mVideoPlayTime.setVisibility(View.VISIBLE);
    }

    public void hideTitleLayout() {
        mPlayerTitleContainer.setVisibility(View.GONE);
        mVideoPlayTitle.setVisibility(View.GONE);
        mVideoPlayTime.setVisibility(View.GONE);
    }

    public void setVideoTitle(String title) {
        mVideoPlayTitle.setText(title);
    }

    public void setVideoTime(String time) {
        mVideoPlayTime.setText(time);
    }

    public String getVideoTitle() {
        return mVideoPlayTitle.getText().toString();
    }

    /**
     * Sets visibility directly rather than calling show(Object), so no time listener is
     * registered; the title bar is hidden so the buffer indicator appears on its own.
     */
    public void showBufferView() {
        Log.i(TAG, "showBufferView");
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        hideTitleLayout();
        mBufferView.setVisibility(View.VISIBLE);
        if (mBufferView != null) {
            mBufferView.showBuffer();
        }
    }

    public void hideBufferView() {
        Log.i(TAG, "hideBufferView");
        if (mBufferView != null) {
            mBufferView.hideBuffer();
        }
    }

    /**
     * Shows the panel and the bottom shade only; the progress controls themselves are opened by
     * showProgressControllerView.
     */
    public void showProgressView(boolean needInitTime, boolean focus) {
        Log.i(TAG, "showProgressView");
        show();
        mDownShaderBg.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel (which also unregisters the clock) and then tells the controller listener,
     * if one is set.
     */
    public void hideControllerView() {
        hide();
        if (mControllerViewListener != null) {
            mControllerViewListener.onControllerViewHide();
        }
    }

    /**
     * The clock text is updated even when paused; the overlay only flashes during non-ad playback.
     * Example: "21:30" ends with "30" and calls fadeInTime, while "21:15" only updates the text.
     */
    public void refreshTime(String time) {
        if (mPlayer == null) {
            return;
        }

        setVideoTime(time);
        // Briefly show the clock on the full hour and half hour
        if (mPlayer.isPlaying() && !mPlayer.isAdvertising()) {
            if (time.endsWith(ZDTIME) || time.endsWith(ZDTIME1)) {
                Log.i(TAG, "refreshTime time:" + time);
                fadeInTime();
            }
        }
    }

    public void fadeInTime() {
        // Skipped when there is no player, when the title container is already visible (for
        // example while controls are open) or outside fullscreen.
        if (mPlayer == null || mPlayerTitleContainer.isShown() || !mPlayer.isFullScreen()) {
            return;
        }
        Log.i(TAG, "fadeInTime");
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(TIME_FADE_DURATION);
        // Clearing the previous animation lets a new fade-in restart cleanly even if a fade-out is
        // still running.
        mPlayerTitleContainer.clearAnimation();
        mPlayerTitleContainer.setAnimation(alphaAnimation);
        alphaAnimation.start();
        setVisibility(View.VISIBLE);
        mPlayerTitleContainer.setVisibility(View.VISIBLE);
        // Only the clock is shown: the title text and the full shade stay hidden so the overlay
        // does not cover the video.
        mVideoPlayTitle.setVisibility(View.GONE);
        mVideoPlayTime.setVisibility(View.VISIBLE);
        mFullShaderBg.setVisibility(View.GONE);

        if (mOpHandler != null) {
            // Removing any pending message first means a repeated fade-in restarts the 10 s timer
            // instead of queueing a second fade-out.
            mOpHandler.removeMessages(PanelHandler.MSG_HIDE_TIME_LAYOUT);
            mOpHandler.sendEmptyMessageDelayed(PanelHandler.MSG_HIDE_TIME_LAYOUT, HIDE_TIME_DELAY);
        }
    }

    /**
     * Does nothing if the container is not on screen, for example when the controls already hid
     * it.
     */
    public void fadeOutTime() {
        if (!mPlayerTitleContainer.isShown())
            return;
        Log.i(TAG, "fadeOutTime");
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(TIME_FADE_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i(TAG, "fade out mVideoTitleLayout, end");
                // Views are hidden only after the animation ends, so the fade stays visible;
                // afterwards isShown is false and the next fadeInTime can run.
                setVisibility(View.INVISIBLE);
                mPlayerTitleContainer.setVisibility(View.GONE);
            }
        });

        mPlayerTitleContainer.clearAnimation();
        mPlayerTitleContainer.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    public void showProgressControllerView() {
        Log.i(TAG, "showProgressControllerView");
        show();
        mProgressControllerView.showProgressControllerView();
    }

    /**
     * Episode page requests go out as an event carrying the page index; closing the multi view
     * hides the panel and returns focus to the player.
     */
    private MultiControllerView.MultiControllerListener mMultiControllerListener = new MultiControllerView.MultiControllerListener() {
        @Override
        public void onEpisodePage(int page) {
            Log.i(TAG, "onEpisodePage newPageIndex:" + page);
            sendEvent(EventBundles.EVENT_EPISODE_REQUEST_PAGE_DATA, EventBundles.ofInts(new int[]{page}));
        }

        @Override
        public void onMultiControllerHide() {
            Log.i(TAG, "onMultiControllerHide");
            hide();
            // Focus is returned on a later message, after the hide has been applied, so the panel
            // does not keep focus.
            post(new Runnable() {
                @Override
                public void run() {
                    mPlayer.gainFocus();
                }
            });
        }
    };

    private SVideoControllerView.SVideoControllerListener mSVideoControllerListener = new SVideoControllerView.SVideoControllerListener() {
        @Override
        public void onSVideoControllerHide() {
            Log.i(TAG, "onSVideoControllerHide");
            hide();
            post(new Runnable() {
                @Override
                public void run() {
                    mPlayer.gainFocus();
                }
            });
        }

        @Override
        public void onSVideoMoreClick(boolean isHomeKey) {
            Log.i(TAG, "onSVideoMoreClick");
            showMultiControllerView(isHomeKey);
        }

        @Override
        public void onSVideoShareClick() {
            Log.i(TAG, "onSVideoShareClick");
            // The QR dialog opens only when the player, its PlayInfo and the play media all exist;
            // otherwise the click is ignored.
            if (mPlayer != null && mPlayer.getPlayInfo() != null && mPlayer.getPlayInfo().getPlayMedia() != null) {
                MiniProgramQrDialog.show(getContext(), mPlayer.getPlayInfo().getPlayMedia());
            }
        }
    };

    private LVideoPauseControllerView.LVideoPauseControllerListener mLVideoPauseControllerListener = new LVideoPauseControllerView.LVideoPauseControllerListener() {
        @Override
        public void onLVideoControllerHide() {
            Log.i(TAG, "onLVideoControllerHide");
            hide();
            post(new Runnable() {
                @Override
                public void run() {
                    mPlayer.gainFocus();
                }
            });
        }

        @Override
        public void onLVideoTurnToShowMultiControllerView() {
            Log.i(TAG, "onLVideoTurnToShowMultiControllerView");
            // The pause controls are hidden first so only the multi controller is open afterwards.
            hide();
            showMultiControllerView(true);
        }
    };

    private ProgressControllerView.ProgressControllerListener mProgressControllerListener = new ProgressControllerView.ProgressControllerListener() {
        @Override
        public void onProgressControllerViewHide() {
            Log.i(TAG, "onProgressControllerViewHide");
            hide();
            post(new Runnable() {
                @Override
                public void run() {
                    mPlayer.gainFocus();
                }
            });
        }
    };

    /**
     * Clears the buffer indicator, returns focus to the player only in fullscreen, then hides the
     * panel.
     */
    private void resetControllerViewStatus() {
        getBufferView().hideBuffer();
        if (mPlayer.isFullScreen()) {
            mPlayer.gainFocus();
        }
        hide();
    }

    @Override
    public boolean onEvent(int eventCode, Bundle bundle) {
        Log.i(TAG, "onEvent eventCode:" + eventCode);
        // Switching window passes the mode in "common_bool"; leaving that mode also hides the
        // title bar.
        if (eventCode == EventBundles.EVENT_PLAYER_ON_SWITCH_WINDOW) {
            boolean isOrangeMode = bundle.getBoolean("common_bool");
            getMultiControllerView().changeOrangeScreenMode(isOrangeMode);
            if (!isOrangeMode) {
                hideTitleLayout();
            }
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_HIDE_CONTROL_PANEL) {
            hideControllerView();
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_RESET || eventCode == EventBundles.EVENT_PLAYER_ON_STOP || eventCode == EventBundles.EVENT_PLAYER_ON_LOAD_START) {
            hideControllerView();
            if (eventCode == EventBundles.EVENT_PLAYER_ON_LOAD_START) {
                PlayInfo playInfo = mPlayer.getPlayInfo();
                if (playInfo.getPlayMediaType() == 2) {
                    getSVideoControllerView().initSVideoMenuList();
                } else if (playInfo.getPlayMediaType() == 0) {

                }
            } else {
                resetControllerViewStatus();
            }
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_PLAYING) {
            getMultiControllerView().onStartPlay();
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_FIRST_FRAME) {

        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_PREPARED) {
            // On prepare the title bar is hidden and the progress controller reloads its
            // configuration for the new media.
            hideTitleLayout();
            getProgressControllerView().initConfig();
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_PLAY_COMPLETE || eventCode == EventBundles.EVENT_PLAYER_ON_PLAYER_RELEASE) {
            hideControllerView();
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_SEEK_COMPLETE) {

        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_BUFFERING_START) {
            // The buffer view is shown first; a tip text in "common_string" replaces its label
            // only when it is non-empty.
            showBufferView();
            if (bundle != null) {
                String bufferTip = bundle.getString("common_string");
                if (!TextUtils.isEmpty(bufferTip)) {
                    getBufferView().setBufferText(bufferTip);
                }
            }
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_BUFFERING_END) {
            hideBufferView();
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_PLAY_PROGRESS_CHANGE) {
            if (bundle != null) {
                long value[] = bundle.getLongArray("common_long_array");
                // The second long of the array is divided by 1024 with integer division and
                // appended to the tip; for example 204800 gives "200" and 1500 gives "1".
                getBufferView().setBufferText(getResources().getString(R.string.player_buffer_speed_tip) + value[1] / 1024 + "");
            }
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_DATA_SOURCE_SET) {
            if (bundle != null) {
                String[] videoInfo = bundle.getStringArray("common_string_array");
                if (!TextUtils.isEmpty(videoInfo[0])) {
                    // The first string of "common_string_array" becomes the title; an empty first
                    // string keeps the previous title.
                    setVideoTitle(videoInfo[0]);
                }
            }
            // Posted to the main thread so the multi controller is rebuilt on the UI thread
            // whatever thread delivered the event.
            GlobalApplication.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    getMultiControllerView().initMultiControllerView();
                }
            });
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_REFRESH_PANEL_TITLE) {
            if (bundle != null) {
                String[] videoInfo = bundle.getStringArray("common_string_array");
                if (!TextUtils.isEmpty(videoInfo[0])) {
                    setVideoTitle(videoInfo[0]);
                }
            }
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_SWITCH_CLARITY) {

        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_UPDATE_CLARITY) {
            if (bundle != null) {
                String[] wantedClarity = bundle.getStringArray("common_string_array");
                if (wantedClarity != null) {
                    // The first entry of the array is passed to the multi controller as the wanted
                    // clarity.
                    getMultiControllerView().setOrangeWantClarity(wantedClarity[0]);
                }
            }
        } else if (eventCode == EventBundles.EVENT_PLAYER_ON_SWITCH_EPISODE) {

        } else if (eventCode == EventBundles.EVENT_EPISODE_PAGE_FINISH) {
            int[] params = bundle.getIntArray("common_int_array");
            // The two ints in "common_int_array" are passed through in order to the multi
            // controller's episode page handler.
            getMultiControllerView().onEpisodePage(params[0], params[1]);
        }
        // Every event code, handled or not, ends here with false.
        return false;
    }

    // Hides the time overlay once the delay after fadeInTime has passed
    public static class PanelHandler extends Handler {
        /**
         * What value the panel posts from fadeInTime and clears before reposting.
         */
        static final int MSG_HIDE_TIME_LAYOUT = 1002;

        /**
         * Weak reference, so a queued delayed message does not keep the panel reachable after it
         * is gone.
         */
        private WeakReference<ControllerPanel> panelRef;

        public PanelHandler(ControllerPanel panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            ControllerPanel panel = panelRef.get();
            // If the panel has been collected, the message is dropped.
            if (panel == null) {
                return;
            }
            switch (msg.what) {
                case MSG_HIDE_TIME_LAYOUT:
                    panel.fadeOutTime();
                    break;
            }
        }
    }

}
