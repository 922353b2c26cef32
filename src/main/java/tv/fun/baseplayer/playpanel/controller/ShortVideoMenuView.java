/*
 * Short-video menu overlay for a TV player: a row of pause/play, anchor, zan, share and more items
 * navigated with D-pad keys. initShortVideoMenu binds the player and panel, inflates the row and
 * wires clicks; it must run before the show, hide and click methods, which use the views it finds.
 * showShortVideoMenu picks the visible items by source and rewires left/right focus links to skip
 * hidden ones. A ShortVideoNoOpHandler timeout hides the menu and resumes playback after five
 * seconds without keys, unless the menu is held open by a pause. Share and more clicks are handed
 * to a ShortVideoMenuListener.
 */
package tv.fun.baseplayer.playpanel.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.controller.listener.ShortVideoMenuListener;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.storage.db.HandleDbManager;

@SuppressLint("NewApi")
public class ShortVideoMenuView extends BaseControlView implements View.OnClickListener{
    private static final String TAG= "ShortVideoMenuView";
    private RelativeLayout mPauseLayout;
    private ImageView mPausePlayIcon;
    private TextView mPausePlayTxt;
    private RelativeLayout mAnchorLayout;
    private LinearLayout mAnchorLayoutContainer;
    private ImageView mAnchorIcon;
    private TextView mAnchorName;
    private LinearLayout mZanLayoutContainer;
    private RelativeLayout mZanLayout;
    private ImageView mZanIcon;
    private TextView mZanText;
    private RelativeLayout mShareLayout;
    private LinearLayout mShareLayoutContainer;
    private RelativeLayout mMoreLayout;
    private View mShortVideoRootView;

    /**
     * These fields hide the BaseControlView ones of the same names; this class posts and checks
     * only its own copies.
     */
    private static long DELAY_NO_OP_TIME = 5000;
    private static int MSG_NO_OP = 0x01;

    /**
     * Own handler type, so the timeout runs the hide-and-resume steps in ShortVideoNoOpHandler and
     * not the base class hook.
     */
    private ShortVideoNoOpHandler mNoOpHandler;
    /**
     * True while the menu stays open because of a pause; while set, no timeout is posted, so the
     * menu stays until a key or click closes it.
     */
    private boolean mToPause = false;
    /**
     * Zan state shown in mZanText; refreshAttention flips it after each toggle.
     */
    private boolean mHasAttention = false;
    private IActivitiesBean mFixActivies;
    private IActivitiesBean mFloatVToMActivies;
    private ShortVideoMenuListener mShortVideoMenuListener;

    public ShortVideoMenuListener getShortVideoMenuListener() {
        return mShortVideoMenuListener;
    }

    public void setShortVideoMenuListener(
            ShortVideoMenuListener shortVideoMenuListener) {
        this.mShortVideoMenuListener = shortVideoMenuListener;
    }

    public ShortVideoMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mNoOpHandler = new ShortVideoNoOpHandler(this);
    }

    public ShortVideoMenuView(Context context) {
        this(context, null);
    }

    public ShortVideoMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initShortVideoMenu(IPlayerView layout, ControllerPanel panel) {
        // The player is bound before inflating, so isPlayerInvalid and the source checks work as
        // soon as the menu is shown.
        setPlayerLayout(layout, panel);
        removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mShortVideoRootView = inflater.inflate(R.layout.subpanel_short_video_menu_layout, null);
        addView(mShortVideoRootView);


        mPauseLayout = (RelativeLayout)mShortVideoRootView.findViewById(R.id.rl_short_video_pause);
        mPausePlayIcon = (ImageView)mShortVideoRootView.findViewById(R.id.iv_short_video_play_pause_icon);
        mPausePlayTxt = (TextView)mShortVideoRootView.findViewById(R.id.tv_short_video_play_pause);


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

        // 设置短视频按钮监听
        mPauseLayout.setOnClickListener(this);
        mAnchorLayout.setOnClickListener(this);
        mZanLayout.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so the disabling must come after the
        // listeners are set or it would be undone.
        if (AppConfig.testMode) {
            // 禁用主播/赞/分享/更多的点击
            mAnchorLayout.setClickable(false);
            mZanLayout.setClickable(false);
            mShareLayout.setClickable(false);
            mMoreLayout.setClickable(false);
        }
    }

    /**
     * 如果是优酷视频文件的话，那么要隐藏主播信息/赞/分享区域
     */
    private void hideYoukuVView() {
        Log.i(TAG, "hideYoukuVView");
        mAnchorLayoutContainer.setVisibility(View.GONE);
        mZanLayoutContainer.setVisibility(View.GONE);
        mShareLayoutContainer.setVisibility(View.GONE);

        // With anchor, zan and share gone, pause and more become neighbours, so their left/right
        // focus links point at each other.
        mPauseLayout.setNextFocusRightId(R.id.rl_short_video_more);
        mMoreLayout.setNextFocusLeftId(R.id.rl_short_video_pause);
    }

    /**
     * 如果是斗鱼的话，那么要隐藏分享区域
     */
    public void hideDouyuView() {
        mShareLayoutContainer.setVisibility(View.GONE);

        mPauseLayout.setNextFocusRightId(R.id.rl_short_video_anchor_info);
        mAnchorLayout.setNextFocusLeftId(R.id.rl_short_video_pause);

        // Only share is removed here, so zan and more now link to each other directly.
        mZanLayout.setNextFocusRightId(R.id.rl_short_video_more);
        mMoreLayout.setNextFocusLeftId(R.id.rl_short_video_zan);
    }

    /**
     * Quits when no play info exists. Otherwise the result of HandleDbManager for the play info's
     * e() value uses category "mplay" in formal playback, or "vplay_douyu" or "vplay" in video
     * playback by source; if neither mode is active the old value is just displayed again.
     */
    public void initAttentions(){
        if(isPlayerInvalid() || mPlayerLayout.get() == null || mPlayerLayout.get().getPlayInfo() == null){
            return;
        }

        if (mPlayerLayout.get().isPlayingFormal()) {
            mHasAttention = HandleDbManager.a().b(mPlayerLayout.get().getPlayInfo().e(), "mplay");
        } else if(mPlayerLayout.get().isPlayingVideo()) {
            mHasAttention = HandleDbManager.a().b(mPlayerLayout.get().getPlayInfo().e(), isDouyu() ? "vplay_douyu" : "vplay");
        }
        Log.i(TAG, "initAttentions mHasAttention:" + mHasAttention);

        setAttentionTxt(mHasAttention);
    }

    /**
     * The argument is the state before the click; true takes the c() branch, false the a() branch.
     * Example: hasAttention false in video playback calls a() with the extension's fields, shows
     * zan_zaned, sets mHasAttention to true and the label to zaned.
     */
    public void refreshAttention(boolean hasAttention){
        if(isPlayerInvalid() || mPlayerLayout.get() == null){
            return;
        }
        MediaExtend info;
        // Play info and its media extension must both be present before anything is written.
        if(mPlayerLayout.get().getPlayInfo() == null){
            return;
        }
        info = mPlayerLayout.get().getPlayInfo().c();
        if(info == null){
            return;
        }

        if (hasAttention){
            //取消关注
            if (mPlayerLayout.get().isPlayingFormal()) {
                HandleDbManager.a().c(info.getMedia_id(), "mplay");
            } else if(mPlayerLayout.get().isPlayingVideo()) {
                HandleDbManager.a().c(info.getMedia_id(), isDouyu() ? "vplay_douyu" : "vplay");
            }
        }else{
            //添加关注
            if (mPlayerLayout.get().isPlayingFormal()) {
                HandleDbManager.a().a(info.getMedia_id(), "mplay", info.getMedia_name(), info.getStill());

            } else if(mPlayerLayout.get().isPlayingVideo()) {
                MediaExtend mediaExtend = mPlayerLayout.get().getPlayInfo().c();
                HandleDbManager.a().a(mediaExtend.getMedia_id(), isDouyu() ? "vplay_douyu" : "vplay",
                        mediaExtend.getName(), mediaExtend.getAnchor_icon(), mediaExtend.getAnchor_name(), mediaExtend.getAnchor_id(),
                        mediaExtend.getStill(), mediaExtend.getOriginal_id());
            }

        }
        // The toast and the flip below use the state before the click, so the message and the new
        // label agree with the branch taken.
        if(hasAttention){
            GlobalApplication.getInstance().showToastById(R.string.cancel_zan);
        }else{
            GlobalApplication.getInstance().showToastById(R.string.zan_zaned);
        }

        mHasAttention = !hasAttention;
        setAttentionTxt(mHasAttention);
    }

    /**
     * true shows the zaned string, false the zan string.
     */
    private void setAttentionTxt(boolean hasAttention){
        String attentionTxt = hasAttention ? getResources().getString(R.string.zaned) : getResources().getString(R.string.zan);
        mZanText.setText(attentionTxt);
    }

    /**
     * Shows share again and links zan and more through it, reversing the links hideDouyuView sets.
     */
    public void showShareLayout() {
        mShareLayoutContainer.setVisibility(View.VISIBLE);

        mZanLayout.setNextFocusRightId(R.id.rl_short_video_share);
        mMoreLayout.setNextFocusLeftId(R.id.rl_short_video_share);
    }

    public void showAnchorInfo(){
        Log.i(TAG, "showAnchorInfo");

        // Needs non-null play info, since c() is called on it without a check.
        if(isPlayerInvalid()){
            return;
        }
        MediaExtend mediaExtend = mPlayerLayout.get().getPlayInfo().c();
        if(mediaExtend == null){
            return;
        }

        // Without both a name and an icon the anchor item is hidden and made unfocusable, and
        // pause and zan link to each other so the D-pad skips it; the code after this restores
        // those links when data is present.
        if(TextUtils.isEmpty(mediaExtend.getAnchor_name()) || TextUtils.isEmpty(mediaExtend.getAnchor_icon())){
            mAnchorLayoutContainer.setVisibility(View.GONE);
            mAnchorLayout.setFocusable(false);
            mPauseLayout.setNextFocusRightId(R.id.rl_short_video_zan);
            mZanLayout.setNextFocusLeftId(R.id.rl_short_video_pause);
            return;
        }

        mAnchorLayout.setFocusable(true);
        mAnchorLayoutContainer.setVisibility(View.VISIBLE);
        mPauseLayout.setNextFocusRightId(R.id.rl_short_video_anchor_info);
        mZanLayout.setNextFocusLeftId(R.id.rl_short_video_anchor_info);

        mAnchorName.setText(mediaExtend.getAnchor_name());
        ImageLoader.loadImagePlaceholder(mContext, mAnchorIcon, mediaExtend.getAnchor_icon());
    }

    public void changePlayIconStatus(){
        if(isPlayerInvalid() || mPlayerLayout == null || mPlayerLayout.get() == null){
            return;
        }
        // Icon and label show the action the button will take: while playing they show pause,
        // otherwise play.
        mPausePlayIcon.setBackgroundResource(mPlayerLayout.get().isPlaying() ? R.drawable.player_controller_short_menu_pause_icon_selector
                : R.drawable.player_controller_short_menu_play_icon_selector);
        mPausePlayTxt.setText(mPlayerLayout.get().isPlaying()  ? R.string.player_controller_pause : R.string.player_controller_play);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent");
        if(isPlayerInvalid()){
            return super.dispatchKeyEvent(event);
        }
        // Every key event, down or up, restarts the five-second timeout unless the menu is held
        // open by a pause.
        if(!mToPause){
            // Removing first keeps a single pending timeout, so the delay is counted from the last
            // key.
            if(mNoOpHandler.hasMessages(MSG_NO_OP)){
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }
            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        }

        if(event.getAction() == KeyEvent.ACTION_DOWN){
            // Right on more and left on pause are consumed so focus cannot leave the row at either
            // end; up and down are always consumed.
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && mMoreLayout.hasFocus()){
                return true;
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && mPauseLayout.hasFocus()){
                    return true;
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
                return true;
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // The listener may claim BACK; otherwise the menu closes and paused playback
                // resumes. Only ACTION_DOWN is examined here; other keys go to the default focus
                // and click handling.
                if(mShortVideoMenuListener != null && mShortVideoMenuListener.onShortMenuBackClick()) {
                    return true;
                }
                hideShortVideoMenu();
                if(mPlayerLayout != null && mPlayerLayout.get() != null && !mPlayerLayout.get().isPlaying()){
                    mPlayerLayout.get().start();
                }
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 显示短视频控制面板的视图
     * @param fromMedia 是否从”更多“点击过来的
     * @param paused  是否是因为电影暂停过来的
     */
    public void showShortVideoMenu(boolean fromMedia, boolean paused) {
        if(isPlayerInvalid()){
            return;
        }
        // Stored before the timeout check, so a menu opened by a pause posts no timeout.
        mToPause = paused;
        // Posts only if none is pending, so showing again does not push the timeout back.
        if(!mToPause && mNoOpHandler != null && !mNoOpHandler.hasMessages(MSG_NO_OP)){
            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        }
        setVisibility(View.VISIBLE);
        requestFocus();

        // 设定默认的获取焦点对象
        if(fromMedia){
            mMoreLayout.requestFocus();
        }else {
            mPauseLayout.requestFocus();
            if(mPlayerLayout.get().isPlaying()){
                mPlayerLayout.get().pause();
            }
        }

        // 控制播放源的不同显示样式
        if (isObrilor()) {
            showAnchorInfo();
            showShareLayout();
        } else if (isYouku()) {
            if(!mPlayerLayout.get().isPlayingFormal()){
                hideYoukuVView();
            }
        } else if (isDouyu()) {
            showAnchorInfo();
            hideDouyuView();
        }
        changePlayIconStatus();
    }

    public void hideShortVideoMenu() {
        // Cancels the timeout so it cannot fire on a menu that is already hidden, then tells the
        // listener.
        if(mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)){
            mNoOpHandler.removeMessages(MSG_NO_OP);
        }
        if(mShortVideoMenuListener != null) {
            mShortVideoMenuListener.onShortMenuHide();
        }
        setVisibility(View.GONE);
    }

    public void resetShortVideoMenu() {
        // Like hideShortVideoMenu but without notifying the listener.
        if(mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)){
            mNoOpHandler.removeMessages(MSG_NO_OP);
        }
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(isPlayerInvalid()){
            return;
        }
        if(v.getId() == R.id.rl_short_video_pause){ //暂停
            if(mPlayerLayout == null || mPlayerLayout.get() == null){
                return;
            }
            // Pausing through the menu sets mToPause and cancels the timeout so the menu stays
            // open; pressing while paused resumes and closes the menu. The icon is refreshed in
            // both cases.
            if(mPlayerLayout.get().isPlaying()){
                mPlayerLayout.get().pause();
                mToPause = true;
                if(mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)){
                    mNoOpHandler.removeMessages(MSG_NO_OP);
                }
                if(mShortVideoMenuListener != null){
                    mShortVideoMenuListener.onShortMenuPauseClick();
                }
            }else{
                mPlayerLayout.get().start();
                hideShortVideoMenu();
            }
            changePlayIconStatus();
        } else if(v.getId() == R.id.rl_short_video_anchor_info){ //主播信息
            if(mPlayerLayout == null || mPlayerLayout.get() == null){
                return;
            }
            ReportUtil.reportByType("83");
            if(mPlayerLayout.get().getPlayInfo() != null){
                // The menu closes first; the anchor page opens only when
                // CommonConfig.isSkipAnchorEnabled is false and the media extension exists, with
                // isDouyu passed along.
                hideShortVideoMenu();
                if (!CommonConfig.isSkipAnchorEnabled() && mPlayerLayout.get().getPlayInfo().c() != null) {
                    AppRouter.openDouyuAnchorPlay(GlobalApplication.getApplication(),
                            String.valueOf(mPlayerLayout.get().getPlayInfo().c().getAnchor_id()),
                            isDouyu());
                }
            }
        } else if(v.getId() == R.id.rl_short_video_zan){ //关注
            // Passes the current state; refreshAttention acts on it and stores the opposite.
            refreshAttention(mHasAttention);
        } else if(v.getId() == R.id.rl_short_video_share){ //分享
            ReportUtil.reportByType("84");
            if(mShortVideoMenuListener != null){
                mShortVideoMenuListener.onShortMenuShareClick();
            }
        } else if(v.getId() == R.id.rl_short_video_more){ //更多
            // The timeout is cancelled so the menu does not close itself while the listener
            // handles more; mToPause tells it whether playback was paused.
            if(mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP)){
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }

            ReportUtil.reportByType("85");
            if(mShortVideoMenuListener != null){
                mShortVideoMenuListener.onShortMenuMoreClick(mToPause);
            }
        }
    }

    /**
     * Static and holding the view weakly, so a queued timeout does not keep the menu view in
     * memory.
     */
    public static class ShortVideoNoOpHandler extends Handler{
        private WeakReference<ShortVideoMenuView> viewRef;

        public ShortVideoNoOpHandler(ShortVideoMenuView view){
            viewRef = new WeakReference<ShortVideoMenuView>(view);
        }

        @Override
        public void handleMessage(Message msg){
            ShortVideoMenuView view = viewRef.get();
            if(view == null || view.isPlayerInvalid()){
                return;
            }

            if(msg.what == MSG_NO_OP){
                Log.i(TAG, "short video menu view 5s no op hide");
                // Hides the menu, which also notifies the listener, resumes playback if paused,
                // then returns focus to the player; the cast requires the IPlayerView to be a
                // View.
                view.hideShortVideoMenu();
                if(view.mPlayerLayout == null || view.mPlayerLayout.get() == null){
                    return;
                }
                if(!view.mPlayerLayout.get().isPlaying()){
                    view.mPlayerLayout.get().start();
                }
                ((View) view.mPlayerLayout.get()).requestFocus();
            }
        }
    }
}
