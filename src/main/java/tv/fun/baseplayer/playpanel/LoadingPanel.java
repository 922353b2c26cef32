/*
 * Shows a loading screen while the player prepares a video, driven by events passed to onEvent. A
 * load start shows the panel and picks a random guide tip. A P2P task event supplies a bitrate
 * that sets the buffering target and enables sampling. onChange then turns download-speed samples
 * into a smoothed percentage for update, and a prepared event fills to 100, resets the counters
 * and hides the panel after an optional delay. The timing fields, oldPercent and hasStartTask are
 * shared by onChange, setBitrate and resetProgressBar, so setBitrate or setStartTask(true) must
 * run before onChange reports anything.
 */
package tv.fun.baseplayer.playpanel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.baseplayer.widget.LoadingView;
import tv.fun.baseplayer.event.EventBundles;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.utils.BackgroundHelper;

public class LoadingPanel extends BasePanel {

    private static final String TAG = "LoadingPanel";
    private ProgressBar mLoadingProgressBar;
    private TextView mLoadingSpeed;
    private TextView mLoadingBottomTip;
    private LinearLayout mLoadingTip;
    private TextView mLoadingTipText1;
    private TextView mLoadingTipText2;
    /**
     * Chooses the layout mode: when true, setScreenType sizes the speed text and progress bar;
     * when false, it resizes mLoadingView instead, and startLoadingAni may run its animation.
     */
    private boolean isShowLoadingProgress = false;
    private LoadingView mLoadingView;


    private long mStartTime = 0;
    private long mEndTime = 0;
    /**
     * -1 means no sample has arrived since the last reset, and the next onChange starts timing
     * from that sample; otherwise it holds the estimated amount downloaded, summed as elapsed
     * seconds times downloadSpeed.
     */
    private long mBufferedDataSize = -1;
    /**
     * Time of the first sample whose downloadSpeed exceeded VALID_SPEED; 0 means none yet, and
     * resetProgressBar clears it.
     */
    private long mWhenValidSpeed = 0;
    /**
     * Amount of buffered data that counts as 100 percent; setBitrate replaces it with ten times
     * the bitrate, or restores this default when the bitrate is 0.
     */
    private long THRESHOLD_BUFFERED_DATA_SIZE = 1024*1024;
    private static final int VALID_SPEED = 10;

    /**
     * Last percentage reported by onChange, used to step the displayed value by one at the low and
     * high ends instead of jumping.
     */
    private long oldPercent = 0;

    /**
     * Set by setBitrate and cleared on a prepared event; while it is false, onChange ignores
     * samples.
     */
    private boolean hasStartTask = false;
    private String[] guide_tips = null;
    private String[] youkuGuide_tips = null;

    /**
     * When false, the bottom tip stays invisible even in full screen; the setter returns this so
     * calls can be chained.
     */
    private boolean showBottomTip = true;
    public LoadingPanel setShowBottomTip(boolean showBottomTip) {
        this.showBottomTip = showBottomTip;
        return this;
    }

    public LoadingPanel(@NonNull Context context) {
        super(context);
    }

    @Override
    public int layoutResId() {
        return R.layout.panel_loading_layout;
    }

    @Override
    public void onAttachView() {

        // The children app type gets a flat colour, and every other type gets the shared default
        // background drawable.
        if (AppType.isOrangeChildren()) {
            mRoot.setBackgroundColor(getResources().getColor(R.color.child_player_background_color));
        } else {
            mRoot.setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(getContext()));
        }
        mLoadingTip = (LinearLayout) findViewById(R.id.loading_tip);
        mLoadingTipText1 = (TextView) findViewById(R.id.loading_tip_text1);
        mLoadingTipText2 = (TextView) findViewById(R.id.loading_tip_text2);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        mLoadingSpeed = (TextView) findViewById(R.id.loading_speed);
        mLoadingBottomTip = (TextView) findViewById(R.id.loading_bottom_tip);
        mLoadingView = (LoadingView) findViewById(R.id.no_speed_progress_bar);

        // Tips are loaded once here, and setGuideTips later indexes into them, so the general
        // array needs at least five entries and the other arrays at least two.
        if (AppType.isOrangeChildren()) {
            guide_tips = getResources().getStringArray(R.array.child_app_player_guide_tips);
        } else {
            guide_tips = getResources().getStringArray(R.array.app_player_guide_tips);
        }
        youkuGuide_tips = getResources().getStringArray(R.array.youku_app_player_guide_tips);

        // Each pair holds the windowed size at index 0 and the full-screen size at index 1;
        // setScreenType reads them.
        titleTextSize[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_30px);
        titleTextSize[1] = GlobalApplication.getDimensionPixelSize(R.dimen.play_loading_view_video_title_text_size);
        titleMarginBottom[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_18px);
        titleMarginBottom[1] = GlobalApplication.getDimensionPixelSize(R.dimen.play_loading_view_speed_margin_top);
        speedTextSize[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_24px);
        speedTextSize[1] = GlobalApplication.getDimensionPixelSize(R.dimen.play_loading_view_speed_text_size);
        processWidth[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_300px);
        processWidth[1] = GlobalApplication.getDimensionPixelSize(R.dimen.play_loading_view_progress_bar_width);
        processHeight[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_6px);
        processHeight[1] = GlobalApplication.getDimensionPixelSize(R.dimen.play_loading_view_progress_bar_height);
        processMarginTop[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_24px);
        processMarginTop[1] = GlobalApplication.getDimensionPixelSize(R.dimen.play_loading_view_progress_bar_margin_top);
        loadingViewWidth[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_558px);
        loadingViewWidth[1] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_838px);
    }

    @Override
    public void onDetachView() {

    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int[] getKeyCodesToHandle() {
        return null;
    }

    /**
     * Runs the animation only in the mode without the progress bar and only while the panel is
     * visible.
     */
    public void startLoadingAni(){
        if(!isShowLoadingProgress && getVisibility() == VISIBLE) {
            mLoadingView.startAni();
        }
    }

    public void stopLodingAni(){
        mLoadingView.stopAni();
    }
    /**
     * The speed is forwarded on every call, but the bar is skipped when progress is negative.
     */
    public void update(int progress, int speed){
        setSpeedText(speed);
        if (progress >= 0) {
            setCacheBar(progress);
        }
    }

    public void setSpeedText(int speed){
    }
    /**
     * An empty or null name hides both title lines; otherwise the name is shown, and the clarity
     * line appears only when clarity is non-empty.
     */
    public void setCacheText(String videoName, String clarity){
        PlayLogger.logDebug(TAG, "setCacheText name:"+videoName+", clarity:"+clarity);
        if(StringUtils.isEmptyOrNull(videoName)) {
            hideLoadingVideoTitle();
        } else {
            mLoadingTipText1.setVisibility(View.VISIBLE);
            mLoadingTipText1.setText(videoName);

            if(!StringUtils.isEmptyOrNull(clarity)) {
                mLoadingTipText2.setVisibility(View.VISIBLE);
                mLoadingTipText2.setText(clarity);
            } else {
                mLoadingTipText2.setVisibility(View.GONE);
            }
        }

    }

    public void hideLoadingVideoTitle() {
        mLoadingTipText1.setText("");
        mLoadingTipText2.setText("");
        mLoadingTipText1.setVisibility(View.GONE);
        mLoadingTipText2.setVisibility(View.GONE);
    }
    public void setCacheBar(int progress){
    }



    /**
     * Estimates buffering progress from speed samples. Each call adds elapsed milliseconds / 1000
     * × downloadSpeed to mBufferedDataSize and divides the total by THRESHOLD_BUFFERED_DATA_SIZE.
     * For example, starting from an empty buffer with the default threshold of 1048576, 2000 ms at
     * 102400 per second adds 204800, and 20480000 / 1048576 gives 19 percent. The result is then
     * clamped and smoothed against oldPercent and, when the panel is visible, sent to update with
     * the speed divided by 1024. Always returns 0.
     */
    public int onChange(long progress, long downloadSpeed) {
        if (!hasStartTask) {
            Log.i(TAG, "onChange, but has not StartTask");
            return 0;
        }

        // The first sample after a reset only starts the clock, so it counts just the 1 ms added
        // below.
        if (mBufferedDataSize == -1) {
            mStartTime = mEndTime = System.currentTimeMillis();
            mBufferedDataSize = 0;
        }

        if (mWhenValidSpeed == 0 && downloadSpeed > VALID_SPEED) {
            mWhenValidSpeed = System.currentTimeMillis();
        }

        // Adding 1 ms gives the first sample after a reset a non-zero interval; the compound
        // assignment truncates the product to a whole number.
        mEndTime = System.currentTimeMillis() + 1;
        mBufferedDataSize += (mEndTime - mStartTime)/1000.0 * downloadSpeed;

        // Each later interval starts from this end time, so successive samples cover adjacent
        // spans without overlap.
        mStartTime = mEndTime;

        long percent = 0;

        percent = (mBufferedDataSize*100)/THRESHOLD_BUFFERED_DATA_SIZE;

        // Above 90 the estimate is ignored. The first time, the value jumps to exactly 90; after
        // that it creeps up one per call and stops at 98, leaving the final step to
        // makeProgress100percent. For example, oldPercent 95 with an estimate of 140 gives 96.
        if(percent > 90)
        {
            if (oldPercent < 90) {
                percent = 90;
            } else if (oldPercent >= 98) {
                percent = 98;
            } else {
                percent = oldPercent + 1;
            }
        }

        // At 10 or below, the display climbs one per call from the last value up to 10 and
        // otherwise shows 10; for example, oldPercent 3 with an estimate of 0 shows 4.
        if(percent <= 10){
            if (oldPercent < 10) {
                percent = oldPercent + 1;
            } else {
                percent = 10;
            }
        }

        oldPercent = percent;

        if (isVisible()) {
            Log.v(TAG, "onChange, percent:" + percent + ", " + Long.toString(progress) + "[]" + Long.toString(downloadSpeed));
            update((int) percent, (int) (downloadSpeed / 1024));
        }
        return 0;
    }

    /**
     * Touches the bar only while the panel is visible; the prepared event calls this before the
     * counters are reset.
     */
    public void makeProgress100percent() {
        if (isVisible()) {
            setCacheBar(100);
        }
    }

    public void setStartTask(boolean hasStart){
        hasStartTask = hasStart;
    }

    /**
     * Returns the counters to their initial state so the next onChange restarts timing;
     * hasStartTask is left as it is.
     */
    public void resetProgressBar() {
        mStartTime = 0;
        mEndTime = 0;
        mBufferedDataSize = -1;
        mWhenValidSpeed = 0;
        oldPercent = 0;

        mLoadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Starts a fresh estimate for a new task. With bitrate 200000 the estimate reaches 100 percent
     * at 2000000, which is ten times the bitrate; a bitrate of 0 falls back to 1048576.
     */
    public void setBitrate(long bitrate) {
        Log.i(TAG, "bitrate:"+bitrate);
        resetProgressBar();
        setStartTask(true);
        if(bitrate == 0){
            THRESHOLD_BUFFERED_DATA_SIZE = 1024*1024;
        }else{
            THRESHOLD_BUFFERED_DATA_SIZE = bitrate*10;
            Log.i(TAG, "THRESHOLD_BUFFERED_DATA_SIZE:"+THRESHOLD_BUFFERED_DATA_SIZE);
        }
    }

    /**
     * Full screen uses index 1 of each dimension pair and windowed mode uses index 0. The bottom
     * tip is visible only in full screen, and only when neither test mode nor
     * setShowBottomTip(false) suppresses it; INVISIBLE keeps its layout space.
     */
    public void setScreenType(boolean isFullScreen){
        PlayLogger.logDebug(TAG, "setScreenType isFullScreen:"+isFullScreen);
        if(isFullScreen){
            RelativeLayout.LayoutParams tipLp = (RelativeLayout.LayoutParams) mLoadingTip.getLayoutParams();
            tipLp.topMargin = titleMarginBottom[1];
            mLoadingTip.setLayoutParams(tipLp);

            mLoadingTipText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize[1]);
            mLoadingTipText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize[1]);

            if(isShowLoadingProgress){
                mLoadingSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, speedTextSize[1]);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLoadingProgressBar.getLayoutParams();
                lp.width = processWidth[1];
                lp.height = processHeight[1];
                lp.topMargin = processMarginTop[1];
                mLoadingProgressBar.setLayoutParams(lp);
            }else{
                mLoadingView.changeBgWidth(loadingViewWidth[1]);
            }

            if(AppConfig.testMode || showBottomTip == false){
                mLoadingBottomTip.setVisibility(View.INVISIBLE);
            }else {
                mLoadingBottomTip.setVisibility(View.VISIBLE);
            }
        } else{
            RelativeLayout.LayoutParams tipLp = (RelativeLayout.LayoutParams) mLoadingTip.getLayoutParams();
            tipLp.topMargin = titleMarginBottom[0];
            mLoadingTip.setLayoutParams(tipLp);

            mLoadingTipText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize[0]);
            mLoadingTipText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize[0]);

            if(isShowLoadingProgress){
                mLoadingSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, speedTextSize[0]);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLoadingProgressBar.getLayoutParams();
                lp.width = processWidth[0];
                lp.height = processHeight[0];
                lp.topMargin = processMarginTop[0];
                mLoadingProgressBar.setLayoutParams(lp);
            }else{
                mLoadingView.changeBgWidth(loadingViewWidth[0]);
            }
            mLoadingBottomTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The text change is posted to mHandler instead of being applied directly. Type 0 picks among
     * the first four tips and types 2 and 5 among the first five, with two in both cases for the
     * children app; type 1 picks among the first two, and any other type leaves the current text.
     */
    public void setGuideTips(int videoType) {
        Log.i(TAG, "setguideTips videoType:"+videoType);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingBottomTip != null) {
                    if (videoType == 0) {
                        Random r = new Random();
                        int index = 0;
                        if (AppType.isOrangeChildren()) {
                            index = r.nextInt(2);
                        } else {
                            index = r.nextInt(4);
                        }
                        Log.i(TAG, "setguideTips, index:" + index);
                        mLoadingBottomTip.setText(guide_tips[index]);
                    } else if (videoType == 2 || videoType == 5) {
                        Random r = new Random();
                        int index = 0;
                        if (AppType.isOrangeChildren()) {
                            index = r.nextInt(2);
                        } else {
                            index = r.nextInt(5);
                        }
                        Log.i(TAG, "setguideTips, index:" + index);
                        mLoadingBottomTip.setText(guide_tips[index]);
                    } else if (videoType == 1) {
                        Random r = new Random();
                        int index = r.nextInt(2);
                        Log.i(TAG, "setguideTips, index:" + index);
                        mLoadingBottomTip.setText(guide_tips[index]);
                    }
                }
            }
        });
    }

    /**
     * Sets one of the first two entries of the second tip set, through the application's
     * main-thread runner.
     */
    public void setYoukuGuideTips() {
        Log.i(TAG, "setYoukuguideTips");

        GlobalApplication.getInstance().runOnMainThread(new Runnable(){

            @Override
            public void run() {
                if (mLoadingBottomTip != null) {
                    Random r = new Random();
                    int index = r.nextInt(2);
                    Log.i(TAG, "setguideTips, index:" + index);
                    mLoadingBottomTip.setText(youkuGuide_tips[index]);
                }
            }
        });
    }

    /**
     * Cancels any pending delayed hide first, so a panel shown again right after a prepared event
     * is not hidden by the older callback; then it zeroes the display and starts the animation.
     */
    @Override
    public void show(Object obj) {
        super.show(obj);
        mHandler.removeCallbacks(mDelayHideRunnable);
        update(0, 0);
        startLoadingAni();
    }

    /**
     * Also cancels the delayed hide, clears the titles, and hides both the progress bar and the
     * speed text.
     */
    @Override
    public void hide() {
        super.hide();
        mHandler.removeCallbacks(mDelayHideRunnable);
        update(0, 0);
        stopLodingAni();
        hideLoadingVideoTitle();
        mLoadingProgressBar.setVisibility(View.GONE);
        mLoadingSpeed.setVisibility(View.INVISIBLE);
    }

    /**
     * Posted by the prepared event and removed again by show and hide.
     */
    private Runnable mDelayHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    @Override
    public boolean onEvent(int code, Bundle bundle) {

        Log.i(TAG, "onEvent eventCode:"+code);
        // A load start shows the panel and picks tips by player source: the source matching the
        // literal below uses the second tip set, and any other source uses the tip for its media
        // type.
        if(code == EventBundles.EVENT_PLAYER_ON_LOAD_START) {
            show();
            if (mPlayer != null) {
                if (mPlayer.getSource().equals("17172")) {
                    setYoukuGuideTips();
                } else {
                    setGuideTips(mPlayer.getPlayInfo().getPlayMediaType());
                }
            }
        }else if(code == EventBundles.EVENT_PLAYER_ON_PREPARED || code == EventBundles.EVENT_PLAYER_ON_AD_PREPARED){
            makeProgress100percent();
            resetProgressBar();
            setStartTask(false);
            int delayTime = CustomizeConfig.isDelayHideLoading() ? 200 : 0;
            mHandler.postDelayed(mDelayHideRunnable, delayTime);
        }else if(code == EventBundles.EVENT_PLAYER_ON_ADD_P2P_TASK) {
            if(bundle != null){
                // A missing key yields 0 from the bundle, which selects the default threshold.
                long bitrate = bundle.getLong("common_long");
                setBitrate(bitrate);
            }
        } else if(code == EventBundles.EVENT_PLAYER_ON_NO_AUTHORITY || code == EventBundles.EVENT_PLAYER_ON_PLAY_ERROR){//隐藏
            hide();
        } else if(code == EventBundles.EVENT_PLAYER_ON_SWITCH_WINDOW){//横竖屏切换
            boolean isFullScreen = bundle.getBoolean("common_bool");
            setScreenType(isFullScreen);
        }else if(code == EventBundles.EVENT_PLAYER_ON_SWITCH_CLARITY || code == EventBundles.EVENT_PLAYER_ON_DATA_SOURCE_SET || code == EventBundles.EVENT_PLAYER_ON_REFRESH_PANEL_TITLE){//点播标题更新
            if(bundle != null){
                String[] names = bundle.getStringArray("common_string_array");

                if (TextUtils.isEmpty(names[0])) {
                    hideLoadingVideoTitle();
                } else {
                    setCacheText(names[0], names[1]);
                    if (mPlayer != null) {
                        setScreenType(mPlayer.isFullScreen());
                    }
                }
                show();
            }
        }
        // Every branch returns false.
        return false;
    }
    /**
     * Windowed and full-screen pairs, all zero until onAttachView fills them.
     */
    private int[] titleTextSize = {0, 0};
    private int[] titleMarginBottom = {0, 0};
    private int[] speedTextSize = {0, 0};
    private int[] processWidth = {0, 0};
    private int[] processHeight = {0, 0};
    private int[] processMarginTop = {0, 0};
    private int[] loadingViewWidth = {0, 0};
}
