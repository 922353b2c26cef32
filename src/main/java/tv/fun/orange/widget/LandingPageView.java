/*
 * Plays a landing-page advertisement, either as a picture loaded into an image view or as a video
 * handed to one of two embedded player views. Callers store the ad's settings through chained
 * setters and then call playAdvertise, which reads those fields, shows the matching child views
 * and starts loading. A rotating buffer indicator appears first and is hidden when the image load
 * begins or when the video player reports that it is prepared. A handler holding the view weakly
 * turns numbered messages into countdown updates and buffer changes, and shows a toast when
 * buffering lasts ten seconds.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;
import com.milavia.player.play.funshionplayer.TextureVideoViewPlayer;
import com.milavia.player.play.funshionplayer.VideoViewPlayer;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.SystemUtils;
import tv.fun.orange.commonres.widget.FocusTextView;
import tv.fun.orange.playerview.PlayerConstants;

public class LandingPageView extends RelativeLayout implements IplayerCallback {
    private static final String TAG = "LandingPageView";
    /**
     * Picked once in init from the same flag that setAdPlayerData and initAdLayout test, so it
     * names the player that receives the media data.
     */
    private IPlayerInterface mVideoViewPlayer;
    private VideoViewPlayer videoVp;
    private TextureVideoViewPlayer textureVp;
    /**
     * When true, the VideoViewPlayer child is used; when false, the TextureVideoViewPlayer child
     * is used. It stays false when the view is built without attributes.
     */
    private boolean useTexture;
    private ImageView imgLandAd;
    private TextView tvLandLeftAdMark;
    private RelativeLayout rlLandAdTime;
    private TextView tvLandTime;
    private FocusTextView tvLandRight;
    private ImageView mBufferView;
    private TextView mBufferText;
    private boolean needShowAdQrImage;
    private static final int VT_VIDEO = 1;
    private static final int VT_IMAGE = 2;
    private int adPosition;
    private String adVideoUrl;
    private String adImageUrl;
    private int adRemainTime;
    private String adFormat;
    private String adDescRight;
    private String fsAdDesc;
    private String adMark;

    private boolean isEPrAd = false;
    private int skipTime;
    private Handler lpHandler;
    private Animation mOperatingAnim;
    /**
     * Kept in fields so stopAdTimer can cancel them. Both are cleared afterwards because a
     * cancelled java.util.Timer cannot schedule again and a TimerTask cannot be scheduled twice.
     */
    private Timer adHideTimer;
    private TimerTask adHideTask;

    public LandingPageView(Context context) {
        this(context, null);
    }

    public LandingPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandingPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayerView);
            this.useTexture = array.getBoolean(R.styleable.PlayerView_useTexture, false);
            // Ends up true only when CustomizeConfig does not ask for the texture player and the
            // useTexture attribute is false or absent. For example, an attribute of true gives
            // false, and a config of true gives false whatever the attribute says.
            useTexture = !CustomizeConfig.useTexturePlayer() && !useTexture;

            array.recycle();
        }
        init();
    }
    private void init(){

        LayoutInflater.from(getContext()).inflate(R.layout.land_page_layout, this, true);

        videoVp = (VideoViewPlayer)findViewById(R.id.vp_land_page);
        textureVp = (TextureVideoViewPlayer)findViewById(R.id.texture_vp_land_page);
        imgLandAd = (ImageView)findViewById(R.id.img_land_ad);
        tvLandLeftAdMark = (TextView)findViewById(R.id.tv_land_left_ad_mark);
        rlLandAdTime = (RelativeLayout)findViewById(R.id.rl_land_ad_time);
        tvLandTime = (TextView)findViewById(R.id.tv_land_time);
        tvLandRight = (FocusTextView)findViewById(R.id.tv_land_right);
        mBufferView = (ImageView) findViewById(R.id.player_buffer_view);
        mBufferText = (TextView) findViewById(R.id.player_buffer_txt);

        mVideoViewPlayer = useTexture ? videoVp : textureVp;
        // Loaded once here and reused by every showBuffer call.
        mOperatingAnim = AnimationUtils.loadAnimation(GlobalApplication.getApplication(),
                R.anim.buffer_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAnim.setInterpolator(lin);
        videoVp.setPlayerListener(this);
        textureVp.setPlayerListener(this);
        // Bound to the looper of the thread that constructs the view. Holding the view weakly lets
        // delayed messages outlive the view without keeping it in memory.
        lpHandler = MessageHandler.create(this);
    }

    public void playAdvertise() {
        // The indicator goes up before either branch, so it stays visible when the matching URL is
        // null. For a video, it is cleared later by onPrepared.
        showBuffer();
        // Any format that UrlBean does not classify as a picture takes the video path.
        // initAdLayout gets the opposite flag, so only the view for that kind of ad is shown.
        boolean isImageAd = UrlBean.isPicAd(adFormat);
        initAdLayout(!isImageAd);

        if (isImageAd) {//图片
            if (adImageUrl != null) {
                hideBuffer();
                ImageLoader.loadImageArgb(GlobalApplication.getApplication(), imgLandAd, adImageUrl);
            }
        } else {//视频
            if (adVideoUrl != null) {
                PlayerData mAdPlayerData = new PlayerData();

                mAdPlayerData.setmPlayUrl(adVideoUrl);
                mAdPlayerData.setmHistoryPosition(adPosition);
                setAdPlayerData(mAdPlayerData);
                sendTimeOutMessage(3);
            }
        }

    }

    /**
     * Sends the data to the same child that init stored in mVideoViewPlayer; the other player
     * receives nothing.
     */
    public void setAdPlayerData(PlayerData data) {
        if (useTexture) {
            videoVp.setMediaData(data);
        } else {
            textureVp.setMediaData(data);
        }
    }
    /**
     * For a given flag, exactly one of the active player and the image view is visible, and the
     * inactive player is always hidden. The ad mark and the time box are shown in both cases.
     */
    public void initAdLayout(boolean showVideo) {
        if (useTexture) {
            videoVp.setVisibility(showVideo ? VISIBLE : GONE);
            textureVp.setVisibility(GONE);
        } else {
            videoVp.setVisibility(GONE);
            textureVp.setVisibility(showVideo ? VISIBLE : GONE);
        }
        imgLandAd.setVisibility(showVideo ? GONE : VISIBLE);

        tvLandLeftAdMark.setVisibility(VISIBLE);
        rlLandAdTime.setVisibility(VISIBLE);
    }
    /**
     * The task is scheduled with no initial delay and a 1000 ms period. The timer and task are
     * created lazily, so a start after stopAdTimer gets fresh objects.
     */
    public void startAdTimer() {
        if (adHideTimer == null) {
            adHideTimer = new Timer();
        }
        if (adHideTask == null) {
            adHideTask = new TimerTask() {
                @Override
                public void run() {

                }
            };
        }

        adHideTimer.schedule(adHideTask, 0, 1000);

    }

    /**
     * Can be called when nothing was started; the null checks make it a no-op in that case.
     */
    public void stopAdTimer() {
        if (adHideTimer != null) {
            adHideTimer.cancel();
        }
        if (adHideTask != null) {
            adHideTask.cancel();
        }
        adHideTimer = null;
        adHideTask = null;
    }
    /**
     * The setters below only store values and return this, so calls can be chained before
     * playAdvertise. None of them touches the views.
     */
    public LandingPageView setAdPosition(int position) {
        this.adPosition = position;
        return this;
    }

    public LandingPageView setAdPlayerData(String url) {
        this.adVideoUrl = url;
        return this;
    }

    public LandingPageView setAdFormat(String format) {
        this.adFormat = format;
        return this;
    }

    public LandingPageView setAdRemainTime(int remainTime) {
        this.adRemainTime = remainTime;
        return this;
    }

    public LandingPageView setAdDescRight(String desc) {
        this.adDescRight = desc;
        return this;
    }

    public LandingPageView setFsAdDesc(String desc) {
        this.fsAdDesc = desc;
        return this;
    }

    public LandingPageView setAdMark(String mark) {
        this.adMark = mark;
        return this;
    }

    public LandingPageView setSkipTime(int skiptime) {
        this.skipTime = skiptime;
        return this;
    }

    public LandingPageView setEPrAd(boolean prAd) {
        isEPrAd = prAd;
        return this;
    }
    /**
     * Stores the result in adImageUrl, the URL that playAdvertise loads for picture ads. A
     * localTime parameter holding the current epoch seconds is added, joined with & when the URL
     * already contains ? and with ? otherwise. For example, "p?x=1" becomes "p?x=1&localTime="
     * followed by the seconds. A null argument leaves adImageUrl unchanged.
     */
    public LandingPageView setQrCodeUrl(String qrCodeUrl) {
        if (qrCodeUrl != null) {
            StringBuilder builder = new StringBuilder(qrCodeUrl);
            if (qrCodeUrl.contains("?")) {
                builder.append("&localTime=");
            } else {
                builder.append("?localTime=");
            }
            builder.append(System.currentTimeMillis() / 1000);
            adImageUrl = builder.toString();
        }
        return this;
    }
    /**
     * Shows the current count and then decrements it. A remaining time of 5 displays 5 and leaves
     * 4 for the next message 1007.
     */
    public void refreshAdTime() {
        tvLandTime.setText(String.valueOf(adRemainTime));
        adRemainTime--;
    }

    public void hideAdTime() {

    }
    /**
     * type becomes the message's what code. Delivery waits PlayerConstants.defaultDelay
     * milliseconds when SystemUtils.shouldDelayTimeout returns true; otherwise the message is
     * queued at once.
     */
    public void sendTimeOutMessage(int type) {
        if (SystemUtils.shouldDelayTimeout()) {
            lpHandler.sendEmptyMessageDelayed(type, PlayerConstants.defaultDelay);
        } else {
            lpHandler.sendEmptyMessage(type);
        }

    }    public void hideBuffer() {
        // Acting only when the indicator is visible pairs with the check in showBuffer, so
        // repeated calls do not clear the animation twice.
        if (null != mBufferView) {
            if (mBufferView.getVisibility() == VISIBLE) {
                mBufferView.clearAnimation();
                mBufferView.setVisibility(View.GONE);
                mBufferText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The GONE check keeps a second call from restarting the rotation while the indicator is
     * already shown. An INVISIBLE indicator is left as it is.
     */
    public void showBuffer() {
        if (null != mBufferView) {
            if (mBufferView.getVisibility() == GONE) {
                mBufferView.setVisibility(View.VISIBLE);
                mBufferText.setVisibility(View.VISIBLE);
                mBufferView.startAnimation(mOperatingAnim);
            }
        }
    }
    @Override
    public void onPrepared(IMediaPlayer mp) {
        hideBuffer();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {

    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, Object extra) {
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekToComplete(IMediaPlayer mp) {

    }

    @Override
    public void adRemainTime(int time) {

    }


    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }    @Override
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

    /**
     * Maps numeric message codes onto calls on the view. It works through a weak reference, so it
     * does nothing once the view has been garbage collected.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<LandingPageView> viewRef;

        public static MessageHandler create(LandingPageView view) {
            MessageHandler handler = new MessageHandler();
            handler.viewRef = new WeakReference<>(view);
            return handler;
        }

        @Override
        public void handleMessage(Message msg) {
            LandingPageView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 1007:
                    view.refreshAdTime();
                    break;

                case 1002:
                    view.hideAdTime();
                    break;
                //看视频 进度回调
                case 9:
                    view.showBuffer();
                    removeMessages(14);
                    // Restarts the ten-second watchdog. Each message 9 pushes message 14 back, so
                    // the toast appears only when the buffer stays up for 10000 ms without a
                    // message 10 arriving to cancel it.
                    sendEmptyMessageDelayed(14, 10000L);
                    break;
                case 10:
                    view.hideBuffer();
                    removeMessages(14);
                    break;
                case 14:
                    GlobalApplication.getInstance().showToastById(R.string.app_switch_clarity);
                    break;
            }
        }
    }
}
