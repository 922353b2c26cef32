/*
 * Shows a bar of short-video controls over the player: play/pause, look-long, anchor channel,
 * like, share and more. Call initShortVideoMenu first; it binds the views and keeps a weak
 * reference to the player layout, which later methods read through get(). Unless the bar was
 * opened in the paused state, showShortVideoMenu arms a five-second no-input timer on NoOpHandler.
 * Each key event rearms the timer, and when it fires the bar hides and playback resumes. Clicks
 * either act on the player or go to ShortVideoMenuListener, and the like state is kept in
 * HandleDbManager.
 */
package tv.fun.orange.playerview.uicontroller.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.R;
import tv.fun.baseplayer.playpanel.controller.listener.ShortVideoMenuListener;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.storage.db.HandleDbManager;

@SuppressLint("NewApi")
public class ShortVideoMenuView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ShortVideoMenuView";
    private View mShortVideoRootView;
    /**
     * A weak reference, so the bar does not keep the player layout alive; get() can return null
     * once the layout is collected.
     */
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;

    private RelativeLayout mPauseLayout;  //暂停 or 播放
    private ImageView mPausePlayIcon;     //暂停 or 播放 icon
    private TextView mPausePlayTxt;       //暂停 or 播放 text

    private LinearLayout mLookLongContainer;
    private RelativeLayout mLookLongLayout; //看短长
    private RelativeLayout mAnchorLayout; //主播
    private LinearLayout mAnchorLayoutContainer;

    private ImageView mAnchorIcon;
    private TextView mAnchorName;

    private LinearLayout mZanLayoutContainer;
    private RelativeLayout mZanLayout; //赞一赞
    private ImageView mZanIcon;
    private TextView mZanText;
    private LinearLayout mShareLayoutContainer;
    private RelativeLayout mShareLayout; //分享
    private RelativeLayout mMoreLayout; //更多


    private Context mContext;

    /**
     * MSG_NO_OP is the only message the timer posts; DELAY_NO_OP_TIME is 5000 ms.
     */
    private static int MSG_NO_OP = 1;
    private static long DELAY_NO_OP_TIME = 5*1000; // 5s

    private NoOpHandler mNoOpHandler;
    /**
     * While this is true the no-input timer is not armed, so a paused bar stays up until the user
     * acts.
     */
    private boolean mToPause = false; //当前是否为暂停状态

    /**
     * Mirrors whether the current media is in the like store; initAttentions loads it and
     * refreshAttention flips it.
     */
    private boolean mHasAttention = false;

    /**
     * Both are set by showV2MInfo; the look-long click uses mFixActivies and falls back to
     * mFloatVToMActivies when it is null.
     */
    private IActivitiesBean mFixActivies;
    private IActivitiesBean mFloatVToMActivies;
    /**
     * May be null; every call site checks it before use.
     */
    private ShortVideoMenuListener mShortVideoMenuListener;

    public ShortVideoMenuListener getShortVideoMenuListener() {
        return mShortVideoMenuListener;
    }

    public void setShortVideoMenuListener( ShortVideoMenuListener listener) {
        mShortVideoMenuListener = listener;
    }

    public ShortVideoMenuView(Context context) {
        this(context, null);
    }

    public ShortVideoMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The handler is created here, before initShortVideoMenu, because the hide and reset
        // methods and dispatchKeyEvent use it; it refers back to this view only weakly.
        mNoOpHandler = new NoOpHandler(this) ;
    }

    public void setPlayerLayout(AbsPlayerFrameLayout playerLayout) {
        mPlayerLayout = new WeakReference<AbsPlayerFrameLayout>(playerLayout);
    }

    /**
     * Calls get() without a null check, so playerLayout must be non-null. removeAllViews runs
     * first so that a repeated call replaces the inflated layout instead of adding a second copy.
     */
    public void initShortVideoMenu(AbsPlayerFrameLayout playerLayout){
        setPlayerLayout(playerLayout);
        removeAllViews();
        mShortVideoRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_short_video_menu_view, null);
        addView(mShortVideoRootView);
        mPauseLayout = (RelativeLayout)mShortVideoRootView.findViewById(R.id.rl_short_video_pause);
        mPausePlayIcon = (ImageView)mShortVideoRootView.findViewById(R.id.iv_short_video_play_pause_icon);
        mPausePlayTxt = (TextView)mShortVideoRootView.findViewById(R.id.tv_short_video_play_pause);
        mLookLongContainer = (LinearLayout)mShortVideoRootView.findViewById(R.id.ll_short_video_look_long_container);
        mLookLongLayout = (RelativeLayout)mShortVideoRootView.findViewById(R.id.rl_short_video_look_long);
        mAnchorLayout = (RelativeLayout)mShortVideoRootView.findViewById(R.id.rl_short_video_anchor_info);
        mAnchorLayoutContainer = (LinearLayout)mShortVideoRootView.findViewById(R.id.rl_short_video_anchor_info_container);
        mAnchorIcon = (ImageView)mShortVideoRootView.findViewById(R.id.iv_short_video_anchor_icon);
        mAnchorName = (TextView)mShortVideoRootView.findViewById(R.id.tv_short_video_anchor_name);
        mZanLayoutContainer = (LinearLayout)mShortVideoRootView.findViewById(R.id.ll_short_video_zan_container);
        mZanLayout = (RelativeLayout)mShortVideoRootView.findViewById(R.id.rl_short_video_zan);
        mZanIcon = (ImageView)mShortVideoRootView.findViewById(R.id.iv_short_zan_icon);
        mZanText = (TextView)mShortVideoRootView.findViewById(R.id.tv_short_zan_text);
        mShareLayout = (RelativeLayout)mShortVideoRootView.findViewById(R.id.rl_short_video_share);
        mShareLayoutContainer = (LinearLayout)mShortVideoRootView.findViewById(R.id.ll_short_video_share_container);
        mMoreLayout = (RelativeLayout)mShortVideoRootView.findViewById(R.id.rl_short_video_more);
        mPauseLayout.setOnClickListener(this);
        mLookLongLayout.setOnClickListener(this);
        mAnchorLayout.setOnClickListener(this);
        mZanLayout.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);
        // The same player-kind branch runs again in showShortVideoMenu, so anchor and look-long
        // data are refreshed each time the bar opens.
        if (mPlayerLayout.get().isOrangePlayer()) {
            showAnchorInfo();
            showV2MInfo();
        } else if (mPlayerLayout.get().isYouKuPlayer()) {
            if (!mPlayerLayout.get().isCurrentLongMedia()) {//优酷的非长视频隐藏主播、看短长、点赞和分享
                hideYoukuVView();
            }
        }
    }

    /**
     * Hides four containers and rewires D-pad focus so that pause and more become direct
     * neighbours across the gap.
     */
    private void hideYoukuVView() {
        Log.i(TAG, "hideYoukuVView");
        mAnchorLayoutContainer.setVisibility(View.GONE);
        mLookLongContainer.setVisibility(View.GONE);
        mZanLayoutContainer.setVisibility(View.GONE);
        mShareLayoutContainer.setVisibility(View.GONE);
        mPauseLayout.setNextFocusRightId(R.id.rl_short_video_more);
        mMoreLayout.setNextFocusLeftId(R.id.rl_short_video_pause) ;
    }

    /**
     * Video type 0 checks the "mplay" key and type 2 checks "vplay"; any other type leaves
     * mHasAttention as it was, and only the label is refreshed.
     */
    public void initAttentions() {
        if (mPlayerLayout.get() == null || mPlayerLayout.get().getCurrentPlayMedia() == null) {
            return;
        }
        if (mPlayerLayout.get().mVideoType == 0) {
            mHasAttention = HandleDbManager.getInstance().contains(mPlayerLayout.get().getCurrentPlayMedia().getMedia_id(), "mplay");
        } else if (mPlayerLayout.get().mVideoType == 2) {
            mHasAttention = HandleDbManager.getInstance().contains(mPlayerLayout.get().getCurrentPlayMedia().getMedia_id(), "vplay");
        }
        Log.i(TAG, "initAttentions mHasAttention:" + mHasAttention);
        setAttentionTxt(mHasAttention);
    }

    /**
     * 点赞状态
     */
    public void refreshAttention(boolean hasAttention) {
        if (mPlayerLayout.get() == null) {
            return;
        }
        // hasAttention is the state before the click: true removes the record and false adds it.
        // For type 0 the key depends on mIsBestvVideo, and type 2 also stores the anchor fields
        // taken from mSvideoData.
        if (hasAttention) {
            if (mPlayerLayout.get().mVideoType == 0) {
                HandleDbManager.getInstance().remove(mPlayerLayout.get().mMediaId, mPlayerLayout.get().mIsBestvVideo? "mplay_bestv" : "mplay");
            } else if (mPlayerLayout.get().mVideoType == 2) {
                HandleDbManager.getInstance().remove(mPlayerLayout.get().mMediaId, "vplay");
            }
        } else {
            if (mPlayerLayout.get().mVideoType == 0) {
                HandleDbManager.getInstance().addFavorite(mPlayerLayout.get().mMediaId, mPlayerLayout.get().mIsBestvVideo? "mplay_bestv" : "mplay", mPlayerLayout.get().getCurrentPlayMedia()
                        .getMedia_name(), mPlayerLayout.get().getCurrentPlayMedia().getStill());
            }else if (mPlayerLayout.get().mVideoType == 2) {
                VideoTorrents mVideoTorrents =  mPlayerLayout.get().mSvideoData;
                HandleDbManager.getInstance().addFavorite(mVideoTorrents.getMedia_id(), "vplay", mVideoTorrents.getName(),
                        mVideoTorrents.getAnchor_icon(), mVideoTorrents.getAnchor_name(), mVideoTorrents.getAnchor_id(), mVideoTorrents.getStill());
            }
        }

        // The toast and the flip below run whatever the video type is.
        if (hasAttention) {
            GlobalApplication.getInstance().showToastById(R.string.cancel_zan);
        } else {
            GlobalApplication.getInstance().showToastById(R.string.zan_zaned);
        }
        // Example: with false, the record is added, the "zan_zaned" toast is shown, mHasAttention
        // becomes true and the label switches to the liked text.
        mHasAttention = !hasAttention;
        setAttentionTxt(mHasAttention);
    }

    /**
     * Changes only the like label text; the like icon is left as it is.
     */
    private void setAttentionTxt(boolean isAttention) {
        String title;
        if(isAttention){
            title = getResources().getString(R.string.zaned);
        }else{
            title = getResources().getString(R.string.zan);
        }
        mZanText.setText(title);
    }

    public void showAnchorInfo() {
        // When there is no current media, the anchor views keep whatever they showed before.
        MediaExtend mMediaExtend = mPlayerLayout.get().getCurrentPlayMedia();
        if(mMediaExtend != null) {
            mAnchorName.setText(mMediaExtend.getAnchor_name());
            ImageLoader.loadImagePlaceholder(mContext, mAnchorIcon, mMediaExtend.getAnchor_icon());
        }
    }

    public void showV2MInfo() {
        // Focus rule: when look-long is hidden, pause and anchor point at each other; when it is
        // shown, both point at look-long, so the D-pad never lands on a hidden view.
        if (mPlayerLayout.get().getCurrentPlayMedia() == null) {
            mLookLongContainer.setVisibility(View.GONE);
            mPauseLayout.setNextFocusRightId(R.id.rl_short_video_anchor_info);
            mAnchorLayout.setNextFocusLeftId(R.id.rl_short_video_pause) ;
        } else {
            // The media id is trimmed before the query; the two picks decide whether look-long
            // appears and which activity a click passes on.
            List<IActivitiesBean> activitiesList = ProviderFactory.getOrangeActivitiesManagerProvider()
                    .queryAllVToMPlayData(mPlayerLayout.get().getCurrentPlayMedia().getMedia_id().trim());

            mFixActivies = PresenterFactory.getActivitiesUtilsPresenter().pickActivity(activitiesList);

            mFloatVToMActivies = PresenterFactory.getActivitiesUtilsPresenter().pickNextActivity(activitiesList);

            if (mFixActivies == null && mFloatVToMActivies == null) {
                //隐藏V2M按钮
                mLookLongContainer.setVisibility(View.GONE);
                mPauseLayout.setNextFocusRightId(R.id.rl_short_video_anchor_info);
                mAnchorLayout.setNextFocusLeftId(R.id.rl_short_video_pause) ;
            } else {
                //显示V2M按钮
                mLookLongContainer.setVisibility(View.VISIBLE);
                mPauseLayout.setNextFocusRightId(R.id.rl_short_video_look_long);
                mAnchorLayout.setNextFocusLeftId(R.id.rl_short_video_look_long);
            }
        }
    }

    public void changePlayIconStatus() {
        if (mPlayerLayout == null || mPlayerLayout.get() == null) {
            return;
        }
        // The icon and text reflect isPlaying() at call time, so this must run after any start or
        // pause.
        mPausePlayIcon.setBackgroundResource(mPlayerLayout.get().isPlaying()
                ? R.drawable.player_controller_short_menu_pause_icon_selector
                : R.drawable.player_controller_short_menu_play_icon_selector);
        mPausePlayTxt.setText(mPlayerLayout.get().isPlaying() ? R.string.player_controller_pause : R.string.player_controller_play);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG,"dispatchKeyEvent");

        // Unless the bar is in the paused state, every key event cancels and reposts the timeout,
        // so the bar hides 5 s after the last key.
        if (!mToPause) {
            if (mNoOpHandler.hasMessages(MSG_NO_OP)){
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }
            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP,DELAY_NO_OP_TIME);
        }

        // Only ACTION_DOWN is intercepted; key-up events always fall through to super.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                if(mMoreLayout.hasFocus()){
                    // Consuming the key at either end keeps focus from leaving the bar sideways.
                    return true; // 右键到底
                }
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                if(mPauseLayout.hasFocus()){
                    return true; // 左键到底
                }
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
                // Up and down are always consumed, so focus cannot leave the bar vertically.
                return true; // 上下无效
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // The listener gets the back key first; if it returns true the bar stays as it is.
                if(mShortVideoMenuListener != null && mShortVideoMenuListener.onShortMenuBackClick()){//处理back键事件
                    return true;
                }
                // Otherwise back hides the bar, resumes playback if needed and hands focus back to
                // the player, and the key is always consumed.
                hideShortVideoMenu();
                if (mPlayerLayout != null && mPlayerLayout.get() != null) {
                    if (!mPlayerLayout.get().isPlaying()) {
                        mPlayerLayout.get().start();
                    }
                    mPlayerLayout.get().requestFocus();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 显示盒子底部短视频新遥控器
     */
    public void showShortVideoMenu(boolean isShowMenu, boolean toPause) {

        // Unlike dispatchKeyEvent, this arms the timer only when none is pending, so reopening the
        // bar does not extend a running countdown.
        mToPause = toPause;

        if(!mToPause && mNoOpHandler != null){
            if(!mNoOpHandler.hasMessages(MSG_NO_OP)){
                mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
            }
        }

        setVisibility(View.VISIBLE);
        requestFocus();

        Log.i(TAG,"isMenuClick："+isShowMenu);

        if(isShowMenu){ // 点击菜单键
            // Opening from the menu key focuses more and leaves playback running; the other path
            // focuses pause and pauses playback.
            mMoreLayout.requestFocus();
        }else{ // 点击短视频信息
            mPauseLayout.requestFocus();
            if(mPlayerLayout.get().isPlaying()){//如果在播放，显示新遥控器的同时暂停
                // With toPause false the timer is still armed, and when it fires the handler
                // restarts playback because isPlaying() is false.
                mPlayerLayout.get().pause();
            }
        }

        if (mPlayerLayout.get().isOrangePlayer()) {
            showAnchorInfo();
            showV2MInfo();
        } else if (mPlayerLayout.get().isYouKuPlayer()) {
            if (!mPlayerLayout.get().isCurrentLongMedia()) {//优酷的非长视频隐藏主播、看短长、点赞和分享
                hideYoukuVView();
            }
        }
        // Runs last so the icon reflects the pause that may have just happened.
        changePlayIconStatus();
    }

    /**
     * Cancels the timer and notifies onShortMenuHide; resetShortVideoMenu does the same without
     * the callback.
     */
    public void hideShortVideoMenu() {
        if(mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)){
            mNoOpHandler.removeMessages(MSG_NO_OP);
        }
        if (mShortVideoMenuListener != null) {
            mShortVideoMenuListener.onShortMenuHide();
        }
        setVisibility(View.GONE);
    }

    public void resetShortVideoMenu() {
        if(mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)){
            mNoOpHandler.removeMessages(MSG_NO_OP);
        }
        setVisibility(View.GONE);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i(TAG,"dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_short_video_pause) {//播放/暂停
            if (mPlayerLayout == null || mPlayerLayout.get() == null) {
                return;
            }
            // Pausing keeps the bar open: mToPause is set and the timer cancelled, so the bar
            // stays until the user acts. Resuming hides the bar at once.
            if (mPlayerLayout.get().isPlaying()) {
                mPlayerLayout.get().pause();
                mToPause = true;

                if (mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)) {
                    mNoOpHandler.removeMessages(MSG_NO_OP);
                }

                if (mShortVideoMenuListener != null) {
                    mShortVideoMenuListener.onShortMenuPauseClick();
                }
            } else {
                mPlayerLayout.get().start();
                hideShortVideoMenu();
            }
            changePlayIconStatus();
        } else if (v.getId() == R.id.rl_short_video_look_long) {//看短长
            if (mPlayerLayout == null || mPlayerLayout.get() == null) {
                return;
            }
            //看短长统计
            ReportUtil.reportByType("82");

            // mPlayerStatusListener is itself a weak reference; when its target is gone the click
            // stops here, after the report was already sent.
            if(mPlayerLayout.get().mPlayerStatusListener.get() == null) {
                return;
            }
            hideShortVideoMenu();
            // Full screen is left before the activity is passed on, as in the anchor branch.
            if (mPlayerLayout.get() != null && mPlayerLayout.get().isFullScreen()) {
                mPlayerLayout.get().setWindowScreen();
            }
            if (mFixActivies != null) {
                PresenterFactory.getActivitiesUtilsPresenter().isValid(mFixActivies);
            } else {
                PresenterFactory.getActivitiesUtilsPresenter().isValid(mFloatVToMActivies);
            }
        } else if (v.getId() == R.id.rl_short_video_anchor_info) {//进入主播频道
            if (mPlayerLayout == null || mPlayerLayout.get() == null) {
                return;
            }
            //主播介绍统计
            ReportUtil.reportByType("83");
            if (mPlayerLayout.get().getCurrentPlayMedia() != null) {
                hideShortVideoMenu();
                if (mPlayerLayout.get().isFullScreen()) {
                    mPlayerLayout.get().setWindowScreen();
                }
                // The anchor id is turned into a string by concatenation with the empty literal.
                AppRouter.openAnchorPlayDefault(GlobalApplication.getApplication(), "" + mPlayerLayout.get().getCurrentPlayMedia().getAnchor_id());
            }
        } else if (v.getId() == R.id.rl_short_video_zan) {//赞一赞
            // Passes the current state; refreshAttention stores its inverse.
            refreshAttention(mHasAttention);
        }else if(v.getId() == R.id.rl_short_video_share){//分享
            ReportUtil.reportByType("84");
            if (mShortVideoMenuListener != null) {
                mShortVideoMenuListener.onShortMenuShareClick();
            }
        } else if(v.getId() == R.id.rl_short_video_more) {
            //更多
            if (mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }
            ReportUtil.reportByType("85");
            if (mShortVideoMenuListener != null) {
                mShortVideoMenuListener.onShortMenuMoreClick(mToPause);
            }
        }
    }

    /**
     * A static nested class holding only a weak reference, so a pending delayed message does not
     * keep the view alive; it uses the looper of the thread that constructs the view.
     */
    public static class NoOpHandler extends Handler {
        private WeakReference<ShortVideoMenuView> viewRef;
        public NoOpHandler(ShortVideoMenuView view) {
            viewRef = new WeakReference<ShortVideoMenuView>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            ShortVideoMenuView view = viewRef.get();
            // If the view has already been collected, the message is dropped.
            if(view != null) {
                if (msg.what == MSG_NO_OP) {
                    Log.i(TAG, "short video menu view 5s no op hide");
                    // The timeout path mirrors the back key: it hides the bar, resumes playback if
                    // paused and returns focus to the player.
                    view.hideShortVideoMenu();
                    if(view.mPlayerLayout != null && view.mPlayerLayout.get() != null) {
                        if (!view.mPlayerLayout.get().isPlaying()) {
                            view.mPlayerLayout.get().start();
                        }
                        view.mPlayerLayout.get().requestFocus();
                    }
                }
            }
        }
    }
}
