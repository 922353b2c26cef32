/*
 * Overlay for a TV player that inflates the controller layout and coordinates its child panels:
 * the progress bar, the short-video menu, the more menu, the episode list, the pause ad and the
 * buffer indicator. Child panels report user actions through listener callbacks held in fields
 * here, and those callbacks toggle the shader backgrounds, the title and time bar, and the
 * long-pause tip. Which path runs depends on whether the player frame layout reports long media
 * and whether it is playing. initPlayerControllerView must run before any show or hide method,
 * because it assigns every child reference. A handler drives the delayed hide of the clock that
 * fades in at whole and half hours.
 */
package tv.fun.orange.playerview.uicontroller.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.PlayerConstants;
import tv.fun.orange.playerview.R;
import tv.fun.baseplayer.playpanel.controller.listener.ControllerProgressListener;
import tv.fun.baseplayer.playpanel.controller.listener.ControllerViewListener;
import tv.fun.baseplayer.playpanel.controller.listener.MoreMenuListener;
import tv.fun.baseplayer.playpanel.controller.listener.ShortVideoMenuListener;
import tv.fun.orange.playerview.uicontroller.dialog.MiniProgramQrDialog;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeView;
import tv.fun.orange.playerview.uicontroller.episode.listener.EpisodeViewListener;

@SuppressLint("NewApi")
public class PlayerControllerView extends RelativeLayout {

    private static final String TAG = "PlayerControllerView";
    /**
     * Suffixes that refreshTime matches against the time text, so a value such as "21:00" or
     * "21:30" triggers the clock fade-in.
     */
    private static final String ZDTIME = "00";
    private static final String ZDTIME1 = "30";
    private Context mContext;

    private RelativeLayout mPlayerTitleContainer;
    private TextView mVideoPlayTitle;
    private TextView mVideoPlayTime;

    private View mRootControllerView;

    private View mFullShaderBg;
    private View mDownShaderBg;

    private ShortVideoMenuView mShortVideoMenuView;
    private MoreMenuView mMoreMenuView;
    public EpisodeView mPlayerEpisodeView;

    private PlayerProgressControllerLayout mPlayerProgressControllerLayout;
    private AdPauseView mAdPauseView;

    private BufferView mBufferView;
    private TextView mLongPauseTips;

    /**
     * Used for both the fade-in and the fade-out of the title container, in milliseconds.
     */
    private static final long TIME_FADE_DURATION = 2000L;
    /**
     * Delay between a fade-in and the MSG_HIDE_TIME message that starts the fade-out.
     */
    private static final long HIDE_TIME_DELAY = 10 * 1000L;
    private static final String NIGHT_TIME = "0:00";
    /**
     * Held weakly so this view does not keep the player layout alive; callbacks dereference it
     * with get() each time they need the player state.
     */
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayoutReference;

    private ControllerViewListener mControllerViewListener;

    /**
     * Created once in the constructor and kept for the view's lifetime; only fadeInTime posts to
     * it.
     */
    private ControllerHandler mOpHandler;
    public PlayerControllerView(Context context) {
        this(context,null);
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The constructors only store the context and create the handler; child views stay null until
     * initPlayerControllerView inflates them.
     */
    public PlayerControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mOpHandler = new ControllerHandler(this);
    }

    public ControllerViewListener getControllerViewListener() {
        return mControllerViewListener;
    }

    public void setControllerViewListener(ControllerViewListener controllerViewListener) {
        mControllerViewListener = controllerViewListener;
    }

    public BufferView getBufferView() {
        return mBufferView;
    }

    public ShortVideoMenuView getShortVideoMenuView() {
        return mShortVideoMenuView;
    }

    public MoreMenuView getMoreMenuView() {
        return mMoreMenuView;
    }

    public EpisodeView getEpisodeView() {
        return mPlayerEpisodeView;
    }

    public View getFullShaderBg(){
        return mFullShaderBg;
    }

    public View getDownShaderBg(){
        return mDownShaderBg;
    }

    public PlayerProgressControllerLayout getPlayerControlPanelLayout(){
        return mPlayerProgressControllerLayout;
    }

    public AdPauseView getAdPauseView() {
        return mAdPauseView;
    }

    /**
     * A null argument leaves any earlier reference in place rather than clearing it.
     */
    public void setPlayerLayout(AbsPlayerFrameLayout playerFrameLayout){
        if(null != playerFrameLayout){
            mPlayerLayoutReference = new WeakReference<>(playerFrameLayout);
        }
    }

    /**
     * Builds the whole controller tree and wires each child panel to the same player layout and to
     * this class's listeners. Calling it again discards the old tree and children and builds fresh
     * ones.
     */
    public void initPlayerControllerView(AbsPlayerFrameLayout playerFrameLayout){
        Log.i(TAG,"initPlayerControllerView");
        setPlayerLayout(playerFrameLayout);
        // Clearing first keeps a repeated init from stacking a second inflated layout on top of
        // the first.
        removeAllViews();
        // The layout is inflated without attaching so that the returned root view, not this
        // parent, is stored and then added explicitly.
        mRootControllerView = LayoutInflater.from(mContext).inflate(R.layout.layout_player_controller_view,this,false);
        this.addView(mRootControllerView);
        mLongPauseTips = (TextView) mRootControllerView.findViewById(R.id.tv_controller_layout_long_pause_tips);
        mFullShaderBg = mRootControllerView.findViewById(R.id.view_play_controller_full_shader_bg);
        mDownShaderBg = mRootControllerView.findViewById(R.id.view_play_controller_down_shade_bg);
        // A darker band at the top and bottom (alpha 0xB2) with a lighter middle (alpha 0x19),
        // used as the full-screen dimming layer while the paused panel is shown.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xB2000000,0x19000000,0xB2000000});
        drawable.setGradientCenter(0f,0.3f);
        // setBackground exists only from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable. The class-level NewApi suppression covers this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            mFullShaderBg.setBackground(drawable);
        } else {
            mFullShaderBg.setBackgroundDrawable(drawable);
        }

        mPlayerTitleContainer = (RelativeLayout) mRootControllerView.findViewById(R.id.video_play_title_layout);
        mVideoPlayTitle = (TextView) mRootControllerView.findViewById(R.id.video_play_title);
        mVideoPlayTime = (TextView) mRootControllerView.findViewById(R.id.video_play_time);

        mShortVideoMenuView = (ShortVideoMenuView) mRootControllerView.findViewById(R.id.view_short_menu);
        // Each child panel receives the player layout in its own init call so that it can query
        // the player state directly.
        mShortVideoMenuView.initShortVideoMenu(playerFrameLayout);
        mShortVideoMenuView.setShortVideoMenuListener(mShortVideoMenuListener);

        mPlayerProgressControllerLayout = (PlayerProgressControllerLayout) mRootControllerView.findViewById(R.id.player_controller_layout);
        mPlayerProgressControllerLayout.setPlayerLayout(playerFrameLayout);
        mPlayerProgressControllerLayout.setControllerProgressListener(mControllerProgressListener);

        mMoreMenuView = (MoreMenuView) mRootControllerView.findViewById(R.id.view_more_menu);
        mMoreMenuView.initMoreMenu(playerFrameLayout);
        mMoreMenuView.setMoreMenuListener(mMoreMenuListener);

        mAdPauseView = (AdPauseView) mRootControllerView.findViewById(R.id.view_ad_pause);
        mAdPauseView.initAdPauseView(playerFrameLayout);

        mBufferView = (BufferView) mRootControllerView.findViewById(R.id.view_buffer);
        mBufferView.initBufferView(playerFrameLayout);

        // 初始化剧集选择控件
        mPlayerEpisodeView = (EpisodeView) mRootControllerView.findViewById(R.id.menu_episode_layout);
        // The episode list gets the player layout but no init call, unlike the other panels.
        mPlayerEpisodeView.setPlayerLayout(playerFrameLayout);

        // more 页左侧剧集 menu 监听
        mPlayerEpisodeView.setEpisodeViewListener(new EpisodeViewListener() {
            // Episode selection is left empty here; only focus, key and hide events are forwarded.
            @Override
            public void onEpisodeDataClick(int index, int selectPosition, boolean isNeedFee , Episode episode) {

            }

            @Override
            public void onEpisodeLostFocus() {
                Log.i(TAG, "onEpisodeLostFocus");
                // When the list loses focus, focus returns to whichever more-menu item last held
                // it.
                mMoreMenuView.lastFocusViewFocus();
            }

            @Override
            public void onEpisodeKeyDown() {
                Log.i(TAG, "onEpisodeKeyDown");
                mMoreMenuView.episodeViewKeyDown();
            }

            @Override
            public void onEpisodeHide() {
                // Hiding the list is treated as a back press from the more menu, using the flags
                // the more menu stored when it was opened.
                mMoreMenuListener.onMoreMenuBackClick(mMoreMenuView.mIsFromProgressBack , mMoreMenuView.mToPause);
            }
        });
    }

    /**
     * Static with a weak reference so that a queued message does not keep the view alive. Messages
     * that arrive after the view is collected are dropped, and any message code other than
     * MSG_HIDE_TIME is ignored.
     */
    public static class ControllerHandler extends Handler {
        private WeakReference<PlayerControllerView> viewReference;

        public ControllerHandler(PlayerControllerView view) {
            viewReference = new WeakReference<PlayerControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerControllerView view = viewReference.get();
            if (view != null) {
                // MSG_HIDE_TIME is the delayed "hide top time" message posted by fadeInTime.
                switch (msg.what) {
                    // 隐藏顶部时间
                    case PlayerConstants.MSG_HIDE_TIME: {
                        view.fadeOutTime();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Receives events from the progress panel and maps each one to a change in the rest of the
     * overlay.
     */
    private ControllerProgressListener mControllerProgressListener = new ControllerProgressListener() {
        @Override
        public void onControllerProgressHide() {
            // Tears the overlay down in order: shaders, pause ad, title, tip, then the view
            // itself.
            mDownShaderBg.setVisibility(View.GONE);
            if (mFullShaderBg.isShown()) {
                mFullShaderBg.setVisibility(View.GONE);
            }
            if(mAdPauseView!=null){
                mAdPauseView.hidePauseAd();
            }
            hideTitleLayout();
            hideLongPauseTips();
            PlayerControllerView.this.setVisibility(View.INVISIBLE);
            // After the overlay becomes invisible, focus is handed back to the player after 100
            // ms, but only when the player reports no stop scene.
            PlayerControllerView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mPlayerLayoutReference.get().getStopScene() == null) {
                        mPlayerLayoutReference.get().requestFocus();
                    }
                }
            },100);
        }

        @Override
        public void onControllerProgressShow() {

        }

        @Override
        public void onControllerProgressDownOrMenu() {
            // Down or menu key on the progress bar. For long media that is playing, the more menu
            // opens over a running video. For paused long media, the pause overlay (ad, tip, pause
            // button, title, full shader) is cleared first and the menu opens with the
            // from-progress-back flag set. Short media always goes to the short-video menu.
            AbsPlayerFrameLayout playerFrameLayout = mPlayerLayoutReference.get();
            if (playerFrameLayout.isCurrentLongMedia()) {
                if (playerFrameLayout.isPlaying()) {
                    showLongVideoMenuLayout(true, false , false);
                } else {
                    if (mAdPauseView != null) {
                        if (mAdPauseView.mPauseViewIsShow) {
                            mAdPauseView.hidePauseAd();
                        }
                    }

                    hideLongPauseTips();
                    mPlayerProgressControllerLayout.hidePauseButton();
                    hideTitleLayout();
                    mFullShaderBg.setVisibility(View.GONE);
                    // 设置下部阴影可见
                    mDownShaderBg.setVisibility(View.VISIBLE);
                    showLongVideoMenuLayout(true, true , false);
                }
            } else {
                showShortVideoMenuLayout(true, false);
            }
        }

        // Requests the paused state. For long media, showLongVideoMenuLayout with isMenuClick
        // false pauses the player if it is playing. Short media shows the short menu with toPause
        // true, which also shows the pause ad unless a more-menu back is in progress.
        @Override
        public void onControllerProgressToPause() {
            if (null != mPlayerLayoutReference && null != mPlayerLayoutReference.get()) {
                if (mPlayerLayoutReference.get().isCurrentLongMedia()) {
                    showLongVideoMenuLayout(false, false, true);
                } else {
                    showShortVideoMenuLayout(false, true);
                }
            }
        }

        @Override
        public void onControllerProgressSeek() {
            hideLongPauseTips();
        }

        @Override
        public boolean onControllerProgressBack() {
            boolean isIntercept = false;
            if (mAdPauseView != null) {
                if (mAdPauseView.mPauseViewIsShow) {
                    if (mAdPauseView.psLayoutContainer.getVisibility() == View.VISIBLE) {
                        mAdPauseView.hidePauseAd();
                        isIntercept = true;
                    }
                }
            }
            return isIntercept;
        }
    };

    /**
     * Set while onMoreMenuBackClick runs so that showShortVideoMenuLayout, called from inside it,
     * does not bring up the pause ad again.
     */
    boolean isMoreBack = false;
    private ShortVideoMenuListener mShortVideoMenuListener = new ShortVideoMenuListener() {
        @Override
        public void onShortMenuHide() {
            Log.i(TAG, "onShortMenuHide");
            hideProgressView();
            hideTitleLayout();
            mMoreMenuView.hideMoreMenuView();
            mDownShaderBg.setVisibility(View.GONE);
            mFullShaderBg.setVisibility(View.GONE);
            mAdPauseView.hidePauseAd();
        }

        @Override
        public void onShortMenuShow() {

        }

        @Override
        public void onShortMenuMoreClick(boolean toPause) {
            if (mAdPauseView != null) {
                if (mAdPauseView.mPauseViewIsShow) {
                    mAdPauseView.hidePauseAd();
                }
            }
            hideTitleLayout();
            mShortVideoMenuView.setVisibility(View.GONE);
            mMoreMenuView.showMoreMenuView(false, toPause);
            mFullShaderBg.setVisibility(View.GONE);
            mDownShaderBg.setVisibility(View.VISIBLE);
            mPlayerProgressControllerLayout.adjustProgressView();
        }

        @Override
        public void onShortMenuPauseClick() {
            // Pausing from the short menu always shows the pause ad; visibility of the rest is
            // left as it is.
            mAdPauseView.showPauseAd();
        }

        @Override
        public void onShortMenuShareClick() {
            if (mAdPauseView != null) {
                if (mAdPauseView.mPauseViewIsShow) {
                    mAdPauseView.hidePauseAd();
                }
            }
            MediaExtend mediaExtend = mPlayerLayoutReference.get().getCurrentPlayMedia();
            if (mediaExtend != null) {
                MiniProgramQrDialog.show(mContext, mediaExtend);
            }
        }

        @Override
        public boolean onShortMenuBackClick() {
            boolean isIntercept = false;
            if (mAdPauseView != null && mAdPauseView.mPauseViewIsShow) {
                if (mAdPauseView.psLayoutContainer.getVisibility() == View.VISIBLE) {
                    mAdPauseView.hidePauseAd();
                    isIntercept = true;
                }
            } else {
                PlayerControllerView.this.setVisibility(View.INVISIBLE);
            }

            return isIntercept;
        }
    };

    private MoreMenuListener mMoreMenuListener = new MoreMenuListener() {

        @Override
        public void onMoreMenuBackClick(boolean isFromProgressBack, boolean toPause) {

            isMoreBack = true;
            AbsPlayerFrameLayout playerFrameLayout = mPlayerLayoutReference.get();
            if (playerFrameLayout != null) {

                Log.i(TAG,"onMoreMenuBackClick isLong:" + playerFrameLayout.isCurrentLongMedia()  +",isFromProgressBack:"+isFromProgressBack);
                if (playerFrameLayout.isCurrentLongMedia()) {
                    mMoreMenuView.hideMoreMenuView();
                    mPlayerEpisodeView.hideEpisodeView(false);
                    showTitleLayout();
                    if (isFromProgressBack) {
                        mDownShaderBg.setVisibility(View.GONE);
                        mFullShaderBg.setVisibility(View.VISIBLE);
                        mPlayerProgressControllerLayout.setVisibility(View.VISIBLE);
                        mPlayerProgressControllerLayout.restoreProgressView();
                        mPlayerProgressControllerLayout.showControlPanel(true,true);
                        mPlayerProgressControllerLayout.showPauseButton();
                        showLongPauseTips();
                    } else {
                        mPlayerProgressControllerLayout.restoreProgressView();
                        mAdPauseView.hidePauseAd();
                        hideControllerView();
                    }
                } else {
                    mMoreMenuView.hideMoreMenuView();
                    showShortVideoMenuLayout(true, toPause);
                    mPlayerProgressControllerLayout.restoreProgressView();
                }

                isMoreBack = false;
            }
        }

        @Override
        public void onMoreMenuFunClick() {
            Log.i(TAG, "onMoreMenuFunClick");
            mAdPauseView.hidePauseAd();
            hideProgressView();
            mPlayerProgressControllerLayout.restoreProgressView();
        }


        @Override
        public void showPlayList() {
            Log.i(TAG, "showPlayList");
            if (null != mPlayerEpisodeView) {
                mPlayerEpisodeView.showEpisodeView(false);
            }
        }

        @Override
        public void hidePlayList() {
            Log.i(TAG, "hidePlayList");
            if (null != mPlayerEpisodeView) {
                mPlayerEpisodeView.hideEpisodeView(false);
            }
        }

        @Override
        public boolean playListHasFocus() {
            return mPlayerEpisodeView.hasFocus();
        }

        // Same call as showPlayList but with true, which is the path used when the list should
        // take focus.
        @Override
        public void playListRequestFocus() {
            if (null != mPlayerEpisodeView) {
                mPlayerEpisodeView.showEpisodeView(true);
            }
        }
    };

    /**
     * Entry point for long media. isMenuClick true opens the more menu above a compact progress
     * bar, passing whether the player is paused. isMenuClick false only acts while playing: it
     * shows the paused panel with the title, full shader, pause button, tip and pause ad, then
     * pauses the player. When not playing and not a menu click, only this view's visibility
     * changes.
     */
    public void showLongVideoMenuLayout(boolean isMenuClick, boolean isFromProgressBack, boolean showTimeDisplay) {
        Log.i(TAG, "start showLongVideoMenuLayout ,isMenuClick:" + isMenuClick + ",isFromProgressBack:" + isFromProgressBack + ",showTimeDisplay:"+showTimeDisplay);
        this.setVisibility(View.VISIBLE);
        if (isMenuClick) {
            mPlayerProgressControllerLayout.showControlPanel(showTimeDisplay,false);
            mPlayerProgressControllerLayout.adjustProgressView();
            mPlayerProgressControllerLayout.hidePauseButton();
            // The second argument is the inverse of isPlaying, so a paused player opens the menu
            // in its paused mode.
            mMoreMenuView.showMoreMenuView(isFromProgressBack, !mPlayerLayoutReference.get().isPlaying());
            mDownShaderBg.setVisibility(View.VISIBLE);
            mFullShaderBg.setVisibility(View.GONE);
        } else {
            if (mPlayerLayoutReference.get().isPlaying()) {
                showTitleLayout();
                mDownShaderBg.setVisibility(View.GONE);
                mFullShaderBg.setVisibility(View.VISIBLE);
                mPlayerProgressControllerLayout.showControlPanel(showTimeDisplay,true);
                mPlayerProgressControllerLayout.restoreProgressView();
                mPlayerProgressControllerLayout.showPauseButton();
                showLongPauseTips();
                // In test mode the tip is shown and immediately hidden, so it never appears.
                if(AppConfig.testMode){
                    hideLongPauseTips();
                }
                mAdPauseView.showPauseAd();
                mMoreMenuView.hideMoreMenuView();
                // The player is paused last, after the paused UI is in place.
                mPlayerLayoutReference.get().pause();

            }
        }
    }

    /**
     * Shows the short-video overlay: an unfocused progress bar with no time display, the short
     * menu, the title and the full shader. The pause ad follows only when toPause is true and no
     * more-menu back is in progress.
     */
    public void showShortVideoMenuLayout(boolean isMenuClick, boolean toPause) {
        this.setVisibility(View.VISIBLE);
        showProgressView(false, false);
        mShortVideoMenuView.showShortVideoMenu(isMenuClick, toPause);
        showTitleLayout();
        mDownShaderBg.setVisibility(View.GONE);
        mFullShaderBg.setVisibility(View.VISIBLE);

        if (toPause && !isMoreBack) {
            mAdPauseView.showPauseAd();
        }
    }

    public void showLongPauseTips(){
        mLongPauseTips.setVisibility(View.VISIBLE);
    }

    public void hideLongPauseTips(){
        mLongPauseTips.setVisibility(View.GONE);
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

    public void setVideoTitle(String videoTitle) {
        mVideoPlayTitle.setText(videoTitle);
    }

    public void setVideoTime(String videoTime) {
        mVideoPlayTime.setText(videoTime);
    }

    public String getVideoTitle() {
        // Returns the text last set through setVideoTitle, read back from the TextView.
        return mVideoPlayTitle.getText().toString();
    }

    /**
     * Makes the overlay visible if needed and shows the buffer indicator. The progress bar stays
     * visible only when the buffering came from a seek, so a seek keeps its position display.
     */
    public void showBufferView() {
        Log.i(TAG, "showBufferView");
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
        }

        if (mPlayerProgressControllerLayout != null) {
            if (!mPlayerProgressControllerLayout.isSeekToShowBuffer()) {
                mPlayerProgressControllerLayout.setVisibility(View.GONE);
            }
        }
        hideTitleLayout();
        mBufferView.setVisibility(View.VISIBLE);
        if (mBufferView != null) {
            mBufferView.showBuffer();
        }
    }

    /**
     * Only stops the buffer indicator; the overlay's own visibility is not changed.
     */
    public void hideBufferView() {
        Log.i(TAG, "hideBufferView");
        if (mBufferView != null) {
            mBufferView.hideBuffer();
        }
    }

    /**
     * Also shows the down shader, which callers such as showShortVideoMenuLayout override
     * afterwards.
     */
    public void showProgressView(boolean showTimeDisplay, boolean requestFocus) {
        Log.i(TAG, "showProgressView");
        this.setVisibility(View.VISIBLE);
        mPlayerProgressControllerLayout.showControlPanel(showTimeDisplay,requestFocus);
        mDownShaderBg.setVisibility(View.VISIBLE);
    }

    public void hideProgressView() {
        Log.i(TAG, "hideProgressView");
       // Only the progress panel is hidden; the overlay and shaders keep their state.
       mPlayerProgressControllerLayout.hide();
    }

    /**
     * Hides the overlay and notifies the listener when one is set; there is no notification when
     * the listener is null.
     */
    public void hideControllerView(){
        this.setVisibility(View.INVISIBLE);
        if(mControllerViewListener != null){
            mControllerViewListener.onControllerViewHide();
        }
    }

    /**
     * Always updates the clock text when a player is attached. The fade-in is tried only while
     * content other than an ad is playing and the text ends in "00" or "30": "21:30" qualifies,
     * "21:15" does not.
     */
    public void refreshTime(String time){
        if (mPlayerLayoutReference != null && mPlayerLayoutReference.get() != null) {
            setVideoTime(time);
            // 非广告播放时，整点和半点显示顶部时间
            if (mPlayerLayoutReference.get().isPlaying() && !mPlayerLayoutReference.get().isAdvertise){
                if (time.endsWith(ZDTIME) || time.endsWith(ZDTIME1)){
                    Log.i(TAG,"refreshTime time:" + time);
                    fadeInTime();
                }
            }

        }
    }

    /**
     * Shows only the clock (the title stays gone) with a 2 s fade, in full screen and only when
     * the title container is not already shown. While the container is shown, calls return without
     * effect, so a matching minute shows the clock once.
     */
    public void fadeInTime(){
        if (mPlayerLayoutReference != null && mPlayerLayoutReference.get() != null) {

            if (!mPlayerTitleContainer.isShown() && mPlayerLayoutReference.get().isFullScreen()) {

                Log.i(TAG ,"fadeInTime");
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(TIME_FADE_DURATION);

                // Clearing any running animation (for example a fade-out) before attaching the new
                // one keeps the two fades from overlapping.
                mPlayerTitleContainer.clearAnimation();
                mPlayerTitleContainer.setAnimation(alphaAnimation);

                alphaAnimation.start();
                this.setVisibility(View.VISIBLE);
                mPlayerTitleContainer.setVisibility(VISIBLE);
                mVideoPlayTitle.setVisibility(View.GONE);
                mVideoPlayTime.setVisibility(View.VISIBLE);
                // The full shader is hidden so the clock appears over the video without the pause
                // dimming.
                mFullShaderBg.setVisibility(View.GONE);

                // Removing any pending MSG_HIDE_TIME first means repeated calls within the window
                // restart the ten-second countdown instead of stacking several hides.
                if (mOpHandler != null) {
                    mOpHandler.removeMessages(PlayerConstants.MSG_HIDE_TIME);
                    mOpHandler.sendEmptyMessageDelayed(PlayerConstants.MSG_HIDE_TIME, HIDE_TIME_DELAY);
                }
            }
        }
    }

    /**
     * Fades the title container out over 2 s. The container stays visible until the animation
     * ends, and only then are the overlay and the container hidden. Does nothing when the
     * container is not shown.
     */
    public void fadeOutTime(){
        if (mPlayerTitleContainer.isShown()) {
            Log.i(TAG ,"fadeOutTime");
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(TIME_FADE_DURATION);

            // 为动画设置监听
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
                    PlayerControllerView.this.setVisibility(View.INVISIBLE);
                    mPlayerTitleContainer.setVisibility(View.GONE);
                }
            });
            // Replaces any animation still attached to the container, such as an unfinished
            // fade-in.
            mPlayerTitleContainer.clearAnimation();
            mPlayerTitleContainer.setAnimation(alphaAnimation);

            alphaAnimation.start();

        }
    }
}
