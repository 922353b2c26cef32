/*
 * Video view that plays one advertisement or a list of them, with an overlay showing a countdown,
 * an ad mark, a skip hint and an optional description bubble. playDeliver, playMedia and
 * playLocalSplashAd store the item's data and post its URL to the player on the main handler. The
 * player then calls onPrepared, which lays out the overlay, starts playback and starts a countdown
 * that PlayerRefreshHandler advances once per second. onCompletion either moves to the next list
 * item or notifies the PlayerStatusListener, and onError stops playback and notifies it. pausePlay
 * and resumePlay stop and restart the countdown, and stopPlayBack and releaseData clear the
 * handler queue and all per-playback state.
 */
package tv.fun.orange.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;
import com.milavia.player.play.funshionplayer.TextureVideoViewPlayer;
import com.milavia.player.play.funshionplayer.VideoViewPlayer;

import java.lang.ref.SoftReference;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.advert.api.AdvertConfigManager;
import tv.fun.advert.bean.AdConfigBean;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.commonres.widget.FocusTextView;

public class SimpleVideoPlayer extends RelativeLayout implements IplayerCallback {
    private static final String TAG = "SimpleVideoPlayer";
    /**
     * The only message PlayerRefreshHandler acts on; each one advances the countdown by one
     * second.
     */
    public static final int MSG_REFRESH_AD_TIME = 1;
    private Context context;
    private TextureVideoViewPlayer playerTextureView;
    private VideoViewPlayer playerView;
    /**
     * Either the texture-based view or the surface-based view, chosen once in initView; every
     * playback call goes through it.
     */
    private IPlayerInterface mPlayer;
    private int mScaleMode = 5;
    private TextView playerAdMark, playerAdTime, tvAdvertDesc;
    private FocusTextView playerAdDes;
    private RelativeLayout playerAdTimeLayout;
    private DeliverBean deliverBean;
    private AdItemBean playingAd;
    private String skip, adDesc;
    /**
     * With a deliver list, adRemainTimes counts the seconds left across the rest of the list;
     * otherwise it counts only the current item. currentPlayingIndex indexes into deliverBean's ad
     * list.
     */
    private int skipTime, adRemainTimes, currentPlayingIndex;
    private boolean loopPlay,showAdDes,isPausePlay;
    /**
     * Set at the start of stopPlayBack. It is cleared by each play call and by releaseData, and
     * the handler checks it before every tick.
     */
    private volatile boolean playStopped;
    private volatile int mVideoType;
    private PlayerRefreshHandler handler;
    /**
     * The constructor always replaces this initial value with the layout_width attribute, or 0 if
     * that is absent, before setPreferSize uses it.
     */
    private int video_width=-1;
    private int video_height;
    private int video_margin_left;
    private int video_margin_top;
    public SimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        this.context=context;
        // Attributes are read before initView so setPreferSize receives the XML width and height
        // in pixels. With null attrs, both fall back to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrangeLayout);
        video_width = a.getDimensionPixelSize(R.styleable.OrangeLayout_android_layout_width, 0);
        video_height = a.getDimensionPixelSize(R.styleable.OrangeLayout_android_layout_height, 0);
        video_margin_left = a.getDimensionPixelSize(R.styleable.OrangeLayout_android_layout_marginLeft, 0);
        video_margin_top = a.getDimensionPixelSize(R.styleable.OrangeLayout_android_layout_marginTop, 0);
        a.recycle();
        initView(attrs);
    }

    public SimpleVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * 是否显示当前视频的广告词
     * 角标展示在广告视频播放器上
     */
    public void setShowAdDes(boolean showAdDes) {
        // Only playDeliver reads this flag, and releaseData resets it to false, so it has to be
        // set again before each deliver.
        this.showAdDes = showAdDes;
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.simple_video_player, this);
        playerView = (VideoViewPlayer) findViewById(R.id.player_view);
        playerTextureView = (TextureVideoViewPlayer) findViewById(R.id.player_texture_view);
        playerAdMark = (TextView) findViewById(R.id.player_ad_text);
        playerAdTimeLayout = (RelativeLayout) findViewById(R.id.player_ad_time_layout);
        playerAdTime = (TextView) findViewById(R.id.player_ad_time);
        playerAdDes = (FocusTextView) findViewById(R.id.player_ad_time_text2);
        tvAdvertDesc = (TextView) findViewById(R.id.common_tv_bubble);
        // CustomizeConfig chooses the backing view, and the other one is hidden so that only one
        // renders.
        if (CustomizeConfig.isUseTextureView()) {
            playerTextureView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            mPlayer = playerTextureView;
        } else {
            playerTextureView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            mPlayer = playerView;
        }
        // This view receives all player callbacks, including onPrepared, onCompletion and onError.
        mPlayer.setPlayerListener(this);
        Log.d(TAG,"====initView==video_height:"+video_height+"==video_width:"+video_width);
        mPlayer.setPreferSize(video_width, video_height);
        mPlayer.setScreenMode(mScaleMode);
        // The Handler is bound to the looper of the thread that builds this view, and it reaches
        // the view only through a SoftReference.
        handler = new PlayerRefreshHandler();
        handler.setPlayer(this);
    }

    public void setLoopPlay(boolean loopPlay) {
        // Checked in onCompletion and cleared by releaseData.
        this.loopPlay = loopPlay;
    }

    public void playDeliver(DeliverBean deliverBean) {
        // A null deliver, or one whose isNotNull is false, is ignored and leaves the previous
        // state unchanged.
        if (deliverBean == null || !deliverBean.isNotNull()) {
            return;
        }
        Log.d(TAG, "==playDeliver==");
        this.deliverBean = deliverBean;
        // The deliver's ap decides the video type, which later selects the overlay layout and the
        // show reporting.
        mVideoType = AdConfigBean.getVideoTypeByAp(deliverBean.getAp());
        currentPlayingIndex = 0;
        // The countdown starts from the total of every item's time. For example, items of 5, 10
        // and 15 seconds give 30.
        adRemainTimes = getDeliverBeanTime(currentPlayingIndex, deliverBean);
        // deliverBean is already set at this point, so playMedia keeps the list total instead of
        // taking this item's own time.
        playMedia(deliverBean.getAd_list().get(currentPlayingIndex), mVideoType);
        if(showAdDes){
            tvAdvertDesc.setVisibility(View.VISIBLE);
            // The bubble text always comes from the first item and falls back to a default string
            // when that is empty.
            adDesc = deliverBean.getAd_list().get(0).getDes();
            if (TextUtils.isEmpty(adDesc)){
                adDesc =getResources().getString(R.string.free_ad_tip_text);
            }
            tvAdvertDesc.setText(adDesc);
            if(handler!=null){
                // Hides the bubble after five seconds. removeCallbacksAndMessages in releaseData
                // or stopPlayBack also cancels it.
                handler.postDelayed(hideAdDes,5000);
            }
        }
    }

    /**
     * 获取广告素材列表中剩余需要播放的时间长度
     */
    public int getDeliverBeanTime(int from,DeliverBean deliverBean) {
        int i = 0;
        int time = 0;
        if (deliverBean != null && deliverBean.getAd_list() != null && deliverBean.getAd_list().size() != 0) {
            List<AdItemBean> datas = deliverBean.getAd_list();
            for (i = from; i < datas.size(); i++) {
                if (datas.get(i) != null) {
                    time = time + datas.get(i).getTime();
                }
            }
        }
        return time;
    }

    public void playMedia(AdItemBean adItemBean, int videoType) {
        if (adItemBean == null) {
            return;
        }
        playStopped=false;
        playingAd = adItemBean;
        skip = adItemBean.getSkip();
        skipTime = adItemBean.getSkiptime();
        // A value of -1, as passed by playNextMedia, keeps the current type.
        if (videoType > -1) {
            mVideoType = videoType;
        }
        // A standalone item counts down its own time. Inside a deliver the running total is left
        // as it is, so the countdown continues across items.
        if (deliverBean == null) {
            adRemainTimes = adItemBean.getTime();
        }
        final String material = adItemBean.getMaterial();
        // The fields above are set synchronously first. Posting at the front of the main queue
        // then hands the URL to the player ahead of messages already queued.
        GlobalApplication.getInstance().getMainHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "====playMedia==" + material);
                PlayerData data = new PlayerData();
                data.setmPlayUrl(material);
                // Each item starts from position 0.
                data.setmHistoryPosition(0L);
                mPlayer.setMediaData(data);
            }
        });
    }

    public void playLocalSplashAd(AdItemBean adItemBean, int videoType) {
        if (adItemBean == null) {
            return;
        }
        playStopped=false;
        playingAd = adItemBean;
        skip = adItemBean.getSkip();
        skipTime = adItemBean.getSkiptime();
        mVideoType = videoType;
        adRemainTimes = adItemBean.getTime();
        // The media comes from the stored splash path rather than the item's material. Unlike
        // playMedia, videoType is applied even when it is negative.
        final String splashPath=AdvertConfigManager.getInstance().getSplashVideoPath(context);
        GlobalApplication.getInstance().getMainHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "====playMedia==" + splashPath);
                PlayerData data = new PlayerData();
                data.setmPlayUrl(splashPath);
                data.setmHistoryPosition(0L);
                mPlayer.setMediaData(data);
            }
        });
    }

    /**
     * 是否可以进行广告跳过
     */
    public boolean isCanSkip() {
        // Returns false only when skip is "1" and skipTime is positive. The result does not depend
        // on how much of the countdown has passed.
        return !("1".equals(skip) && skipTime > 0);
    }

    private void setAdTimeMarkLayout() {
        if (mVideoType == 9) {//此类型广告不需要显示右下角信息
            playerAdTimeLayout.setVisibility(View.GONE);
            playerAdMark.setVisibility(View.GONE);
            playerAdTime.setVisibility(View.GONE);
            playerAdDes.setVisibility(View.GONE);
        } else {//其他视频类广告需要展示时间和文本描述
            Log.d(TAG, "==setAdTimeMarkLayout==skip:" + skip + " ,skipTime:" + skipTime + " ,adRemainTimes:" + adRemainTimes);
            playerAdTimeLayout.setVisibility(View.VISIBLE);
            // The countdown number appears only while seconds remain.
            playerAdTime.setVisibility(adRemainTimes > 0 ? View.VISIBLE : View.GONE);
            playerAdDes.setVisibility(View.VISIBLE);
            // Type 7 with time left shows the ad mark, plus either a skip-after-N-seconds hint or
            // the back-to-hide text.
            if (mVideoType == 7 && adRemainTimes > 0) {
                playerAdMark.setVisibility(View.VISIBLE);
                playerAdMark.setVisibility(View.VISIBLE);
                playerAdMark.setText(R.string.player_ad_time_text1);
                if ("1".equals(skip) && skipTime > 0) {
                    playerAdDes.setText(String.format(getResources().getString(R.string.skip_ad_after_second_text), skipTime));
                } else {
                    playerAdDes.setText(R.string.back_hide_ps_advert);
                }
            } else {//其他情况不显示广告标记
                playerAdMark.setVisibility(View.GONE);
                playerAdDes.setText(R.string.player_ad_time_text1);
            }
            // Removing the pending tick before restarting leaves only one countdown chain per
            // item, so the count cannot drop two seconds at a time.
            handler.removeMessages(MSG_REFRESH_AD_TIME);
            refreshRemainTime();
        }
    }

    /**
     * 刷新广告剩余时间
     */
    private void refreshRemainTime() {
        // Shows the current value and then decrements it, so a displayed 3 becomes 2 a second
        // later. The last value shown is 1, after which the value is 0 and the chain ends.
        if (adRemainTimes <= 0) return;
        Log.d(TAG, "==refreshRemainTime==adRemainTimes:" + adRemainTimes + " ,playStopped:" + playStopped + " ,isPausePlay:" + isPausePlay);
        playerAdTime.setText(String.valueOf(adRemainTimes));
        // For example, with skipTime 5 the hint switches when 5 is displayed.
        if (adRemainTimes <= skipTime) {//当广告剩余时间不大于可跳过时间 即可跳过
            playerAdDes.setText(R.string.back_hide_ps_advert);
        }
        adRemainTimes--;
        // Pausing or stopping ends the chain, and resumePlay starts it again.
        if (adRemainTimes < 1 || playStopped || isPausePlay) {//广告结束、停止或暂停时不再刷新界面
            return;
        }
        sendEmptyMessageDelay(MSG_REFRESH_AD_TIME, 1000);
    }

    private void sendEmptyMessageDelay(int what, int delay) {
        handler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * A static class with a SoftReference, so queued messages do not hold the view strongly, and a
     * tick is dropped once the view is gone.
     */
    public static class PlayerRefreshHandler extends Handler {
        private SoftReference<SimpleVideoPlayer> playerRef;

        public void setPlayer(SimpleVideoPlayer player) {
            playerRef = new SoftReference<SimpleVideoPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            if (playerRef == null || playerRef.get() == null) {
                return;
            }
            SimpleVideoPlayer player = playerRef.get();
            if (player == null) return;
            switch (msg.what) {
                case MSG_REFRESH_AD_TIME:
                    if (player.isPlayStopped()) {
                        return;
                    }
                    player.refreshRemainTime();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Optional. Without it, completion and errors go unreported, and a non-looping deliver does
     * not advance to its next item either.
     */
    private PlayerStatusListener simplePlayerStatusListener;

    public void setSimplePlayerStatusListener(PlayerStatusListener simplePlayerStatusListener) {
        this.simplePlayerStatusListener = simplePlayerStatusListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture surface) {

    }

    @Override
    public void adRemainTime(int time) {

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {//播放源准备完成回调
        // The overlay and countdown are set up before start, so the timing begins together with
        // playback.
        setAdTimeMarkLayout();
        // Type 8 items report a show event here. Reporting failures are caught so that playback
        // still starts.
        if(8 == mVideoType && playingAd!=null){
            try {
                UrlBean.reportAdItemShow(playingAd, true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(mPlayer!=null){
            mPlayer.start();
        }
        if (this.simplePlayerStatusListener != null) {
            this.simplePlayerStatusListener.onPlayerPrepared();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {//播放完毕回调
        // Looping runs through the deliver list forever and never reports completion. With no
        // deliver, playNextMedia does nothing, so a standalone item plays once.
        if (loopPlay) {//循环播放
            playNextMedia();
        } else {
            if (this.simplePlayerStatusListener != null) {
                if (deliverBean != null) {
                    // Within a deliver list, completion is reported only for the last item or when
                    // no more than one second remains. Earlier items advance to the next item
                    // without any callback.
                    if (currentPlayingIndex == deliverBean.getAd_list().size() - 1 || adRemainTimes <= 1) {
                        simplePlayerStatusListener.onPlayerComplete();
                    } else {
                        playNextMedia();
                    }
                } else if (deliverBean == null) {
                    simplePlayerStatusListener.onPlayerComplete();
                }
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {//播放源读取出错
        if(mPlayer!=null){
            // Playback is stopped and the media cleared before the listener is notified.
            mPlayer.stopPlayback();
            mPlayer.setMediaData(null);
        }
        if (this.simplePlayerStatusListener != null) {
            this.simplePlayerStatusListener.onPlayerError();
        }
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, Object extra) {//播放器状态回调
        return false;
    }

    @Override
    public void onSeekToComplete(IMediaPlayer mp) {

    }

    /**
     * 播放下一个媒体资源
     */
    public void playNextMedia() {
        // Advances the index and wraps it to 0 past the end; with 3 items, index 2 goes to 0.
        // Passing -1 keeps mVideoType.
        if (deliverBean != null && deliverBean.isNotNull()) {//多条资源没有播放完需要继续播放
            currentPlayingIndex++;
            if (currentPlayingIndex >= deliverBean.getAd_list().size()) {//播放到末尾后从头开始
                currentPlayingIndex = 0;
            }
            playMedia(deliverBean.getAd_list().get(currentPlayingIndex), -1);
        }
    }

    /**
     * 暂停播放动作
     */
    public void pausePlay(){
        // Pending ticks are not removed here. The next tick still fires once, decrements the count
        // and then stops rescheduling because isPausePlay is set.
        if(mPlayer!=null){
            mPlayer.pause();
            isPausePlay = true;
        }
    }

    /**
     * 恢复播放操作
     */
    public void resumePlay(){
        if(mPlayer!=null){
            mPlayer.start();
            isPausePlay = false;
            // Removing the pending tick avoids a second chain, and the refresh shows the current
            // value at once.
            handler.removeMessages(MSG_REFRESH_AD_TIME);
            refreshRemainTime();
        }
    }


    /**
     * 释放播放数据
     */
    public void releaseData() {
        // Resets the overlay and the per-playback fields but does not stop the player;
        // stopPlayBack calls it after stopping.
        tvAdvertDesc.setText("");
        tvAdvertDesc.setVisibility(View.GONE);
        playerAdMark.setVisibility(View.GONE);
        playerAdTime.setVisibility(View.GONE);
        playerAdTimeLayout.setVisibility(View.GONE);
        tvAdvertDesc.setVisibility(View.GONE);
        // Cancels the countdown ticks as well as a pending hideAdDes.
        handler.removeCallbacksAndMessages(null);
        deliverBean = null;
        playingAd = null;
        adDesc = "";
        adRemainTimes=0;
        currentPlayingIndex=0;
        loopPlay = false;
        showAdDes = false;
        // This also runs when stopPlayBack calls releaseData, so playStopped ends up false after a
        // successful stop.
        playStopped=false;
        isPausePlay=false;
    }

    /**
     * 停止播放视频，并释放播放资源，清空播放数据
     */
    public void stopPlayBack() {
        // Set before the queue is cleared. If the player throws, releaseData is skipped and the
        // flag and the other state stay as they were.
        playStopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mPlayer != null) {
            try {
                mPlayer.stopPlayback();
                mPlayer.setMediaData(null);
                releaseData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlayStopped() {
        return playStopped;
    }

    /**
     * Posted by playDeliver. It only hides the bubble and leaves its text in place.
     */
    private Runnable hideAdDes = new Runnable() {
        @Override
        public void run() {
            tvAdvertDesc.setVisibility(View.GONE);
        }
    };
}
