/*
 * Adds delayed video autoplay to a waterfall tab. Entering, resuming, finishing a refresh and
 * hiding an ad all lead to startToPlay, which replaces any pending START_PLAY message with a new
 * delayed one. PlayHandler then calls doPlay, which re-checks data, entry and ad state and starts
 * the IPlaySupportItem at getPlayItemPosition. Exiting, pausing, showing an ad and suspendPlay go
 * through stopPlayback, which drops pending starts and stops the item. isPlaying, playRequested
 * and the inherited spotAdShowing are the state these paths share.
 */
package tv.fun.orange.ui.home;

import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.initdata.TabManager;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.waterfall.item.IPlaySupportItem;

public class BasePlayWaterfallFragment extends CommonWaterfallFragment implements ISupportFragment {
    /**
     * The default delay in milliseconds used by startToPlay and startPlayDelayed.
     */
    public final static long DELAY_START_PLAY = 1600;

    /**
     * Message code for a play start; arg1 carries keepLastPlay as 1 or 0.
     */
    public final static int START_PLAY = 0x3E9;


    /**
     * Created in the constructor, so it exists before onCreate and every later lifecycle call.
     */
    private PlayHandler playHandler = null;
    /**
     * Set by doPlay when the item starts and cleared by stopPlayback. While true, hasFocusedChild
     * reports false.
     */
    private boolean isPlaying = false;
    /**
     * Set when doPlay starts playback or hands off to an ad; nothing in this class clears it.
     */
    protected boolean playRequested = false;

    public BasePlayWaterfallFragment() {
        playHandler = new PlayHandler(this);
    }

    /**
     * 构造函数参数说明
     * @param tabType 一级菜单code
     * @param needCommonBlankData 是否需要兜底数据
     * @return 实例
     */
    public static BasePlayWaterfallFragment newInstance(String tabType, boolean needCommonBlankData) {
        // These keys are read back in onCreate.
        Bundle args = new Bundle();
        args.putString("tab_type", tabType);
        args.putBoolean("use_common_blank_data", needCommonBlankData);
        BasePlayWaterfallFragment fragment = new BasePlayWaterfallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Log.d("BPWaterfallFragment", "onCreate [TabType:" + tabType + "] args:" + args);
        // tabType and useCommonBlankData are overwritten only for keys present in the arguments.
        if (args != null) {
            if (args.containsKey("tab_type")) {
                tabType = args.getString("tab_type");
            }

            if (args.containsKey("use_common_blank_data")) {
                useCommonBlankData = args.getBoolean("use_common_blank_data", false);
            }
            Log.d("BPWaterfallFragment", "onCreate [TabType:" + tabType + "] after set args");
        }
    }

    @Override
    public boolean onEnter(boolean show, BaseFragment<WaterfallDataObject> previousFragment, boolean fromForeground) {
        boolean ret = super.onEnter(show, previousFragment, fromForeground);
        if (ret) {
            Log.d("BPWaterfallFragment", "onEnter [TabType:" + tabType + "]");
            HomeActivity activity = (HomeActivity) getActivity();

            // Without data or while the home screen is locked nothing is scheduled, and a later
            // trigger such as onRefreshFinished has to start play.
            if (activity != null && !activity.isHomeLocked() && isDataLoaded()) {
                // startToPlay schedules a delayed play start.
                startToPlay();
            } else {
                Log.i("BPWaterfallFragment", "onEnter, but show bootAd now, can to start play");
            }
        }
        return ret;
    }

    @Override
    public void onExit(boolean clearList) {
        super.onExit(clearList);
        Log.d("BPWaterfallFragment", "onExit [TabType:" + tabType + "]");
        // stopPlayback(true) also clears any pending start message.
        stopPlayback(true);
    }

    @Override
    public boolean hasFocusedChild() {
        if (isPlaying) {
            return false;
        }
        return super.hasFocusedChild();
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity activity = (HomeActivity) getActivity();
        // Resume and pause act only when this fragment is the activity's current one.
        if (activity != null && activity.getCurrentFragment() == this) {
            if (entered && !activity.isScrollHidden() && !activity.isHomeLocked() && isDataLoaded()) {
                Log.i("BPWaterfallFragment", "onResume [TabType:" + tabType + "]");
                // recycleScrapImages only calls startToPlay here, so resuming schedules play with
                // the default 1600 ms delay.
                recycleScrapImages();
            }
        }
    }


    /**
     * Schedules playback with the default delay when the tab is entered, visible, unlocked, loaded
     * and resumed. startPlayWhenAdHide calls it.
     */
    public void recycleVisibleImages(){
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            if (entered && !activity.isScrollHidden() && !activity.isHomeLocked() && isDataLoaded() && isResumed()) {
                Log.i("BPWaterfallFragment", "doResume [TabType:" + tabType + "]");
                startToPlay();
            }
        }
    }

    /**
     * Subclass hook; by default it schedules play.
     */
    protected void recycleScrapImages(){
        startToPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            Log.i("BPWaterfallFragment", "onPause [TabType:" + tabType + "]");
            stopPlayback(true);
        }
    }

    /**
     * 启动聚光灯广告，暂停播放
     */
    @Override
    public void stopPlayWhenAdShow() {
        // Reuses onPause, which stops playback only if this is the current fragment.
        onPause();
    }

    /**
     * 关闭聚光灯广告，恢复播放
     */
    @Override
    public void startPlayWhenAdHide() {
        recycleVisibleImages();
    }


    @Override
    public void onRefreshFinished(){
        super.onRefreshFinished();

        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            if (!activity.isScrollHidden() && !activity.isHomeLocked()) {
                Log.i("BPWaterfallFragment", "afterRefreshData [TabType:" + tabType + "] mIsPlaying:" + isPlaying);

                //默认焦点Tab才延迟播放
                if (TextUtils.equals(tabType, TabManager.INSTANCE.getDefaultFocusedTab())) {
                    long delay;
                    if (isDataLoaded()) {
                        delay = 1000;
                    } else {
                        delay = 3000;
                    }

                    // Pending starts are cleared first, so only the runnable posted below can
                    // start play.
                    if (playHandler.hasMessages(START_PLAY)) {
                        playHandler.removeMessages(START_PLAY);
                    }
                    playHandler.removeCallbacks(autoPlayRunnable);
                    playHandler.postDelayed(autoPlayRunnable, delay);

                    Log.d("BPWaterfallFragment", "==afterRefreshData==" + delay);
                } else {
                    Log.d("BPWaterfallFragment", "==afterRefreshData no delay==");
                    startToPlay();
                }
            }
        }
    }

    public boolean isPlayListHasFocus() {
        if (recyclerView != null) {
            // getPlayItemPosition is 1 by default. The holder is null when that position is not
            // laid out, and then the result is false.
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(getPlayItemPosition());
            if (isPlayableHolder(vh)) {
                View playListView = ((IPlaySupportItem) vh).getPlayListView();
                Log.d("BPWaterfallFragment", "isPlayListHasFocus [TabType:" + tabType + "] list：" + playListView);
                return playListView != null ? playListView.hasFocus() : false;
            }
            else{
                Log.d("BPWaterfallFragment", "isPlayListHasFocus vh can not play");
            }
        }
        return false;
    }

    public boolean isPlayItemPlaying() {
        if (recyclerView != null) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(getPlayItemPosition());
            Log.i("BPWaterfallFragment", "isPlaying [TabType:" + tabType + "], vh:" + vh);
            if (isPlayableHolder(vh)) {
                IPlaySupportItem item = (IPlaySupportItem) vh;
                return item.isPlaying();
            } else {
                Log.d("BPWaterfallFragment", "vh can not play");
                return false;
            }
        }
        return false;
    }

    @Override
    public void startToPlay() {
        startPlayDelayed(false);
    }

    public void startPlayDelayed(boolean keepLastPlay) {
        startToPlay(DELAY_START_PLAY, keepLastPlay);
    }

    public void startToPlay(long delay, boolean keepLastPlay) {
        Log.i("BPWaterfallFragment", "startToPlay [TabType:" + tabType + "]");

        // Nothing is scheduled unless the tab is both entered and resumed.
        if (!isEntered()) {
            Log.d("BPWaterfallFragment", "==startToPlay no Enter==");
        } else if (!isResumed()) {
            Log.d("BPWaterfallFragment", "==startToPlay not resumed==");
        } else {
            HomeActivity activity = (HomeActivity) getActivity();
            // The only early return here is when all these conditions hold and an ad dialog is
            // showing. If any condition fails, play is still scheduled and doPlay checks again.
            if (activity != null && activity.getCurrentFragment() == this && entered && !activity.isScrollHidden() && !activity.isHomeLocked() && isDataLoaded()) {
                if(activity.isAdDialogShowing){
                    Log.d("BPWaterfallFragment", "==startToPlay \u542f\u52a8\u5e7f\u544a\u5c55\u793a\u4e2d\uff0c\u4e0d\u64ad\u653e==");
                    return;
                }
            }

            // The old message and runnable are removed first, so at most one start is pending. For
            // example, two calls 500 ms apart start play once, 1600 ms after the second call.
            if (playHandler != null) {
                if (playHandler.hasMessages(START_PLAY)) {
                    playHandler.removeMessages(START_PLAY);
                }
                playHandler.removeCallbacks(autoPlayRunnable);

                Message msg = Message.obtain();
                msg.what = START_PLAY;
                msg.arg1 = keepLastPlay ? 1 : 0;
                playHandler.sendMessageDelayed(msg, delay);
            }

        }
    }

    /**
     * Even with zero delay, the start still passes through startToPlay's checks and the handler.
     */
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            startToPlay(0, false);
        }
    };

    /**
     * Stops the item, drops pending starts and sets spotAdShowing. doPlay then refuses to play
     * until something clears that flag.
     */
    public void suspendPlay(){
        stopPlayback(true);

        if (playHandler.hasMessages(START_PLAY)) {
            playHandler.removeMessages(START_PLAY);
        }
        playHandler.removeCallbacks(autoPlayRunnable);

        spotAdShowing = true;
    }

    protected void doPlay(boolean keepLastPlay) {
        // The checks run in this order: data, entry, spot ad flag, pending ads. Any failure
        // returns without scheduling a retry.
        if (!isDataLoaded()) {
            //没有刷新出数据是不能播放的
            Log.i("BPWaterfallFragment", "play return, because not refresh data");
            return;
        }


        if (!isEntered()) {
            Log.d("BPWaterfallFragment", "==startToPlay no Enter==");
            return;
        } else if(spotAdShowing){
            Log.d("BPWaterfallFragment", "==startToPlay \u805a\u5149\u706f\u6d6e\u5c42\u5e7f\u544a\u5c55\u793a\u4e2d\uff0c\u4e0d\u64ad\u653e==");
            return;
        } else {

            // A floating ad is checked before a spot ad. Either one marks playRequested, suspends
            // play and shows the ad instead.
            if(getActivity() instanceof HomeActivity && isEntered()){
                HomeActivity activity = (HomeActivity) getActivity();
                if (activity.hasAdToShow()) {
                    playRequested = true;

                    //播放浮层广告
                    suspendPlay();
                    activity.playFloatingAd();
                    Log.d("BPWaterfallFragment", "==\u7cbe\u9009 startToPlay \u81ea\u52a8\u64ad\u653e\u524d\u68c0\u6d4b\u5230\u6709\u6d6e\u5c42\u5e7f\u544a==");
                    return;
                }else if(activity.shouldShowAd(tabType)){
                    playRequested = true;
                    Log.d("BPWaterfallFragment", "==startToPlay \u81ea\u52a8\u64ad\u653e\u524d\u68c0\u6d4b\u5230\u6709\u805a\u5149\u706f\u5e7f\u544a==");
                    suspendPlay();
                    activity.playSpotAnim();
                    return;
                }
            }

            //默认焦点Tab且用户已同意时执行
            if(TextUtils.equals(tabType, TabManager.INSTANCE.getDefaultFocusedTab())){
                if(PrefsHelper.getInstance().getBoolean("ORANGE_APP_AGREE", false)) {
                    PresenterFactory.getActivitiesUtilsPresenter().reset();
                }
            }

            // Uses recyclerView without a null check, so setupViews must have run.
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(getPlayItemPosition());
            Log.i("BPWaterfallFragment", "play [TabType:" + tabType + "], vh:" + vh + ", keepLastPlay:"+keepLastPlay);
            if (isPlayableHolder(vh)) {
                IPlaySupportItem item = (IPlaySupportItem) vh;
                PlayerViewContainer playerView = item.getPlayerView();
                if (playerView != null) {
                    isPlaying = true;
                    playRequested = true;

                    HomeActivity activity = (HomeActivity) getActivity();
                    // The media id consumed from the activity wins. With keepLastPlay, the current
                    // media's id is used only when that id is empty. For example, a null consumed
                    // id and a current media "m1" play "m1".
                    String mediaId = null;
                    if (activity != null) {
                        mediaId = activity.consumeMediaId();
                    }

                    if (keepLastPlay) {
                        MediaExtend old = playerView.getPlayInfo().getCurrentMedia();
                        if (old != null) {
                            Log.d("BPWaterfallFragment", "play keep last media id:" + old.getMedia_id());
                            if (TextUtils.isEmpty(mediaId)) {
                                mediaId = old.getMedia_id();
                            }
                        }
                    }

                    ((IPlaySupportItem) vh)
                            .setToPlayMediaId(mediaId);
                    // Autoplay is set before the item starts so that its startToPlay sees it.
                    configureAutoPlay(item);
                    item.startToPlay();
                    onPlayStarted();
                }
            } else {
                Log.d("BPWaterfallFragment", "vh can not play");

                // Only RecommendWaterfallFragment retries, while resumed, after 1000 ms with
                // keepLastPlay. It keeps retrying until the holder appears or the fragment pauses.
                boolean doRetry = false;
                if (isResumed()) {
                    if (this instanceof RecommendWaterfallFragment) {
                        doRetry = true;
                    }
                }

                if (doRetry) {
                    startToPlay(1000, true);
                }
            }
        }
    }

    public void configureAutoPlay(IPlaySupportItem item) {
        // Autoplay is on when the config allows it and the app is either not the children type or
        // not on a limited network.
        item.setAutoPlay(CommonConfig.isAutoplayAllowed()
                && (!AppType.isOrangeChildren() || !NetworkUtils.isLimitedNetwork()));
    }

    @Override
    public void stopToPlay() {
        stopPlayback(true);
    }

    public void stopPlayback(boolean keepState) {
        // Cleared before the holder check, so hasFocusedChild is false for playing even when no
        // holder is found.
        isPlaying = false;

        if (playHandler != null) {
            playHandler.removeMessages(START_PLAY);
        }

        // The preload task is cleared and onPlayStopped called only when a playable holder is
        // found at the play position.
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(getPlayItemPosition());
        Log.i("BPWaterfallFragment", "stopToPlay [TabType:" + tabType + "], vh:" + vh);
        if (vh != null && vh instanceof IPlaySupportItem) {
            IPlaySupportItem item = (IPlaySupportItem) vh;
            item.stopToPlay(keepState);
            PlayModeHelper.getInstance().clearPreloadTask();
            onPlayStopped();
        }
    }

    /**
     * Default play position; subclasses override it. Every holder lookup in this class uses it.
     */
    public int getPlayItemPosition() {
        return 1;
    }

    public boolean isPlayableHolder(RecyclerView.ViewHolder vh) {
        return (vh != null && vh instanceof IPlaySupportItem);
    }

    protected void onPlayStarted() {
    }

    protected void onPlayStopped() {
    }

    /**
     * Static, with a weak reference, so pending delayed messages do not keep the fragment alive.
     */
    public static class PlayHandler extends Handler {

        private WeakReference<BasePlayWaterfallFragment> fragmentRef;

        public PlayHandler(BasePlayWaterfallFragment fragment) {
            fragmentRef = new WeakReference<BasePlayWaterfallFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BasePlayWaterfallFragment fragment = fragmentRef.get();
            if (fragment == null) {
                Log.e("BPWaterfallFragment", "==fragment \u88ab\u56de\u6536\uff0c\u65e0\u6cd5\u64ad\u653e==");
                return;
            }

            int what = msg.what;
            // arg1 is 1 when startToPlay was asked to keep the last media.
            boolean keepLastPlay = msg.arg1 > 0;
            switch (what) {
                case BasePlayWaterfallFragment.START_PLAY:

                    try {
                        // Play runs only while ImageLoader.enabled is false. Otherwise the message
                        // is dropped without rescheduling. A NullPointerException from doPlay is
                        // caught and printed.
                        if(!ImageLoader.enabled){
                            fragment.doPlay(keepLastPlay);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
