/*
 * Hosts the advertising layer inside a player container. Through an AdLoader it loads PR, EPR,
 * corner and pause ad lists, and it plays each ad as an image, as a video in its own FunPlayer, or
 * as an H5 page in a LandWebView. The public playAdvertise picks a DeliverBean and walks its ad
 * list from mAdIndex. Each item's countdown is driven by MSG_REFRESH_ADVERT_TIME messages that
 * PlayerHandler re-posts every second until the duration is used up, and then it calls
 * onCompletion. onCompletion and onError either advance to the next item or finish through
 * onPlayEnd, which stops everything via stopAdvertise and resetState and then notifies both
 * listeners. View changes go to the main thread through runOnUiThread, and bindPlayerContainer and
 * updatePlayData must run before the load and play methods that read the container and the play
 * data.
 */
package tv.fun.baseplayer.advertise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.MonitorBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.baseplayer.PlayerSettings;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.PlayerViewUIHandler;
import tv.fun.baseplayer.R;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.core.IPlayerCallback;
import tv.fun.baseplayer.funplayer.FunPlayer;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.baseplayer.utils.PlayUtils;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.entity.MediaTorrents;
import tv.fun.orange.media.entity.QrCodeInfo;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.bean.IMonitor;
import tv.fun.orange.router.provider.ProviderFactory;

/**
 * Implements IPlayerCallback so that the embedded ad FunPlayer reports prepare, completion and
 * error to this view. The picture and H5 paths call the same onPrepared and onCompletion with a
 * null player, so one set of end-of-item logic serves every ad style.
 */
public class AdPlayer extends FrameLayout implements IPlayerCallback {

    private static final String TAG = "AdPlayer";

    /**
     * Countdown tick message: arg1 carries the item duration in seconds, arg2 the current position
     * in seconds, and obj one of the AD_STYLE_* values, which tells PlayerHandler how to advance
     * the position.
     */
    private static final int MSG_REFRESH_ADVERT_TIME = 1001;
    /**
     * Picture ticks advance the position by one each second. The tick at position 0 also calls
     * onPrepared, because an image has no player to do so.
     */
    private static final int AD_STYLE_PICTURE = 1;
    /**
     * Video ticks ignore arg2 and re-read the position from the ad FunPlayer each second.
     */
    private static final int AD_STYLE_VIDEO = 2;
    /**
     * H5 ticks advance like pictures, except that the position is held while the web view is shown
     * full screen.
     */
    private static final int AD_STYLE_H5 = 3;
    /**
     * Countdown in seconds used by setFeedAndFocusAdText when the media gives neither a usable
     * duration nor a time.
     */
    private static final int AD_FEED_IMG_TIME_DEFAULT = 5;
    /**
     * Delay between countdown ticks in milliseconds, so one tick equals one second of the
     * displayed countdown.
     */
    private static final int AD_COUNT_DOWN_INTERVAL = 1 * 1000;

    /**
     * Set in the constructor from LayoutInflater.inflate with this view as root, which returns
     * that root, so mRoot is this AdPlayer itself.
     */
    private ViewGroup mRoot;
    private AdLoader mAdLoader;

    private ImageView mAdImg;
    private RelativeLayout mAdTimeLayout;
    private TextView mAdTime;
    private TextView mAdTimeText;
    private TextView mAdMarkText;
    private ImageView mAdQrImage;
    private ImageView mCorAdImage;
    private ImageView mCorAdFullImage;
    private TextView mCorAdText;
    private ViewGroup mGameAdQrLayout;
    private ImageView mGameAdQrImage;
    private ImageView mGameAdQrBg;

    private PlayDataBuilder mPlayData;
    private LandWebView mLandWebView;
    private AdPauseView mPsAdView;

    private View mAdVideoView;
    private FunPlayer mAdVideoPlayer;
    private Handler mAdHandler;

    /**
     * Seconds left across the current item and the ones after it, taken when the item starts. The
     * number on screen is this value minus the item's position, as computed in refreshAdTime.
     */
    private int mRemainAdTime;
    /**
     * Seconds already played of the current item. It is compared against mCanSkipAdTime both to
     * show the skip countdown and to answer isAdCanSkip.
     */
    private int mSkipAdTime;
    /**
     * Last value passed to setAdRemainTime. isStartAdTimeCountDown compares it with mRemainAdTime,
     * and resetState sets it back to 0.
     */
    private int mCurrentAdTime;

    /**
     * Non-empty only while the current item is skippable. When the item supplies no nskip value it
     * is set to the literal "skip_ad_no_monitor", so the emptiness checks in the skip logic still
     * treat the item as skippable.
     */
    private String mNskip;
    private String mSkipText;
    private String mShowDetailText;
    private String mLongMediaDes;

    private String mCorLink;
    /**
     * Click monitors of the corner item with open type "1". showCornorFullAd reports them, and
     * they are cleared whenever the corner ad hides or the state resets.
     */
    private IMonitor[] mCorclickMonitor = null;
    private DeliverBean mCurAdBean;
    /**
     * Item currently being played from mCurAdBean. It is null for feed and focus ads and after
     * resetState, and setAdDes skips all work while it is null.
     */
    private AdItemBean mCurAdItem;
    private MediaExtend mAdMedia;
    /**
     * Keeps the index, duration and last position of the current item. start() uses these to
     * resume the countdown after pause() removed the pending tick.
     */
    private AdUtils.AdPosition mCurAdPosition;
    /**
     * Ad position handed in with the play data. When it is set, playAdvertise resumes at its index
     * and refuses a request whose type differs from it.
     */
    private AdUtils.AdPosition mLastAd;

    private IAdPlayCallback mAdPlayCallback;
    private int mAdType;
    private int mAdFormat;
    private int mAdIndex;
    /**
     * Last position sent to reportPosition. resetState sets it to -1, so position 0 of a new item
     * is always reported.
     */
    private int mLastReportPos;
    /**
     * Second at which a skippable item may be skipped. It defaults to 5 unless the item gives a
     * skip time that is positive and shorter than the item.
     */
    private int mCanSkipAdTime = 5;
    /**
     * Index this view had in the player container before bringAdPlayerToFront moved it.
     * bringAdPlayerToBack puts the view back there, and -1 means it was never found.
     */
    private int mAdPlayLayoutIndex = -1;
    /**
     * Index in the corner deliver list of the corner ad on screen, or -1 when none is shown.
     * setIsFullScreen uses it to lay the same corner ad out again at the new size.
     */
    private int mShowCorIndex = -1;

    /**
     * Set only for video items. For these the play-start report waits for onPrepared, so it
     * carries the video view once playback can begin, while picture items report right away.
     */
    private boolean mNeedReportStartAd = false;
    /**
     * Set by setIsFullScreen to force showCornerAd to redo the layout for an index already shown.
     * It also stops that redo from sending a second view report.
     */
    private boolean mCorAdSizeChange;

    private boolean mHideAdTitle;
    //是否全屏展示广告
    private boolean mIsFullScreen;
    private String mPlayPageType;
    /**
     * Passed unchanged to the ad player's setScreenMode on every size change.
     */
    private int mScreenMode = 5;
    /**
     * Volatile because changeWindowSize may be called off the main thread while onSizeChanged and
     * the layout code read these values on the main thread.
     */
    private volatile int mPlayerWidth = -1, mPlayerHeight = -1;
    /**
     * Index 0 of this array and of the next three holds the windowed size and index 1 the
     * full-screen size. changeAdDes applies one or the other.
     */
    public int[] mAdLayoutHeight = new int[]{0, 0};
    public int[] mAdTextSize = new int[]{0, 0};
    public int[] mAdMarkTextSize = new int[]{0, 0};
    public int[] mQrcodeSize = new int[]{0, 0};
    /**
     * True only after a QR image was actually set on mAdQrImage. It picks the text branch in
     * setAdDes and decides whether changeAdDes resizes the QR view.
     */
    private boolean mIsShowQrCode; //检测是否展示二维码图片
    /**
     * Set by loadPrAd when the short video carries QR code info, and cleared by updatePlayData.
     * While set, corner and pause ads are not loaded and QR codes go to the game layout instead.
     */
    private boolean mIsGameVideo;
    private String mQrcodeOpenType;
    private String mQrcodeMcid;
    private String mQrcodeUrl;
    private String mQrcodeGameBgUrl;
    private int mGameEprAdDurantion;//游戏二维码前贴广告的时长

    private PlayerViewContainer mPlayerContainer;
    private PlayerViewUIHandler mPlayerUiHandler;
    private IAdPlayerStateListener mAdPlayerStateListener;
    /**
     * Atomic because loadEprAd's background task and the main thread can both reach state that
     * reads it. It is set when a list ad starts and cleared in stopAdvertise.
     */
    private AtomicBoolean mAdPlaying = new AtomicBoolean(false);//广告是否正在播放

    public AdPlayer(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Field order matters here: mRoot has to exist before initPlayer adds the video view, and the
     * view lookups only work once the layout is inflated.
     */
    public AdPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ad_player_layout, this);

        mAdLoader = new AdLoader(this);

        // The handler is created with no Looper argument, so its messages run on the thread that
        // constructs this view.
        mAdHandler = new PlayerHandler(this);

        mCurAdPosition = new AdUtils.AdPosition();

        // Adds the video view at child index 0, below the image, text and QR views inflated from
        // the layout.
        initPlayer();

        mAdImg = (ImageView) findViewById(R.id.ad_image);
        mAdTimeLayout = (RelativeLayout) findViewById(R.id.ad_time_layout);
        mAdTime = (TextView) findViewById(R.id.ad_time);
        mAdTimeText = (TextView) findViewById(R.id.ad_time_text);
        mAdMarkText = (TextView) findViewById(R.id.ad_text);
        mAdQrImage = (ImageView) findViewById(R.id.ad_qr_image);
        mCorAdImage = (ImageView) findViewById(R.id.ad_cornor_image);
        mCorAdFullImage = (ImageView) findViewById(R.id.ad_cornor_fullscreen_image);
        mCorAdText = (TextView) findViewById(R.id.ad_cornor_text);

        // The stub is inflated right away, so mGameAdQrLayout and its two image views exist for
        // the whole life of this view. The null checks in the hide methods are only defensive.
        mGameAdQrLayout = (ViewGroup) ((ViewStub) findViewById(R.id.ad_game_qrcode)).inflate();
        mGameAdQrImage = (ImageView) mGameAdQrLayout.findViewById(R.id.ad_game_qrcode_img);
        mGameAdQrBg = (ImageView) mGameAdQrLayout.findViewById(R.id.ad_game_qrcode_bg);

        mPsAdView = (AdPauseView) findViewById(R.id.ad_pause_view);
        mSkipText = getResources().getString(R.string.player_skip_ad_time);
        mShowDetailText = getResources().getString(R.string.enter_show_detail_advert);

        // Each pair is resolved once here so that switching between windowed and full screen only
        // swaps cached pixel values.
        mAdLayoutHeight[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_60px);
        mAdLayoutHeight[1] = GlobalApplication.getDimensionPixelSize(R.dimen.player_ad_time_height);
        mAdTextSize[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_30px);
        mAdTextSize[1] = GlobalApplication.getDimensionPixelSize(R.dimen.player_ad_time_size);
        mAdMarkTextSize[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_12px);
        mAdMarkTextSize[1] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_20px);
        mQrcodeSize[0] = GlobalApplication.getDimensionPixelSize(R.dimen.player_ad_qr_width);
        mQrcodeSize[1] = GlobalApplication.getDimensionPixelSize(R.dimen.player_ad_qr_width);
    }

    private void initPlayer() {
        // The player kind is 2 when CustomizeConfig.useExoPlayer() is true and 1 otherwise. No
        // extra setting is passed.
        mAdVideoPlayer = new FunPlayer(getContext(), CustomizeConfig.useExoPlayer() ? 2 : 1, CustomizeConfig.getPlayerConfig(), "");
        mAdVideoView = mAdVideoPlayer.getView();
        mAdVideoPlayer.setSurfaceZOrderOverlay(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Starts hidden. Whether this view is visible is what the rest of the class checks to
        // decide that a video ad is active, in start, pause, onPrepared and stopAdvertise.
        mAdVideoView.setVisibility(View.GONE);
        mRoot.addView(mAdVideoView, 0, lp);
        // Registers this view, so the prepare, completion and error callbacks above drive the ad
        // list.
        mAdVideoPlayer.setPlayerCallback(this);
    }

    public void disableAdvertise() {
        mAdLoader.stop();
    }

    /**
     * Creates the web view on first use and keeps it after that. resetState only hides it and
     * clears its URL.
     */
    private void initWebView() {
        if (mLandWebView == null) {
            mLandWebView = new LandWebView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLandWebView.setVisibility(GONE);
            mLandWebView.setFocusable(true);
            // Added at index 0, below the overlay views, so the countdown strip stays visible over
            // the page.
            mRoot.addView(mLandWebView, 0, lp);
            mLandWebView.setLandWebCallBack(new LandWebView.SimpleLandWebCallBack() {
                @Override
                public void onPageFinished(boolean isTimeOut) {
                    PlayLogger.logDebug(TAG, "==加载信息流h5完成==" + isTimeOut);
                    // A timed-out page is handled like a finished item: onCompletion either moves
                    // to the next list item or ends through onPlayEnd.
                    if (isTimeOut) {
                        PlayLogger.logErrorNoThrowable(TAG, "==加载信息流H5链接超时,跳过本次加载==");
                        onCompletion(null);
                    } else {
                        // The countdown-started check stops a second page-finish from restarting
                        // the countdown. onPrepared(null) sends the prepare reports without
                        // starting any video.
                        if (mLandWebView.getVisibility() == VISIBLE &&
                                !isStartAdTimeCountDown()) {
                            onPrepared(null);

                            MediaExtend currentPlayMedia = mPlayerContainer.getPlayInfo().getPlayMedia();
                            setFeedAndFocusAdText(currentPlayMedia);
                        } else {
                            PlayLogger.logDebug(TAG, "");
                        }
                    }
                }
            });
        }
    }

    public LandWebView getLandWebView() {
        return mLandWebView;
    }

    /**
     * In milliseconds. PlayerHandler divides it by 1000 to get the video position in seconds.
     */
    protected int getAdVideoPlayerPosition() {
        return mAdVideoPlayer.getCurrentPosition();
    }

    /**
     * Called by the ad FunPlayer with a real player, and with null from the picture tick at
     * position 0, the H5 page-finish and the feed image path. Only the real call with a visible
     * video view starts playback.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        PlayLogger.logDebug(TAG, "on ad prepared mNeedReportStartAd:" + mNeedReportStartAd);
        if (null != mAdPlayerStateListener) {
            mAdPlayerStateListener.onAdPrepared(mAdType, mAdIndex, mAdFormat);
        }

        if (mp != null && mAdVideoView.getVisibility() == View.VISIBLE) {
            mAdVideoPlayer.start();
        }

        if (mPlayerUiHandler != null) {
            mPlayerUiHandler.hideBuffer();
        }

        // The flag is cleared before reporting, so a video's start is reported once even if the
        // player prepares again.
        if (mNeedReportStartAd) {
            mNeedReportStartAd = false;
            AdMonitorReporter.reportPlayStart(mCurAdBean, mAdIndex, mAdVideoView);
        }

        if (isEprBrandAd()) {
            AdMonitorReporter.reportMaterial(mCurAdBean);
        }

        // Feed and focus ads have no DeliverBean, so their click report uses the id of the
        // MediaExtend passed to playFeedAd or playFocusAd.
        if (mAdMedia != null && (mAdType == AdUtils.AD_TYPE_FEED || mAdType == AdUtils.AD_TYPE_FOCUS)) {
            AdMonitorReporter.reportClick(mAdMedia.getAd_id());
        }

        // Only list ads get the description strip here. Feed and focus text is set by
        // setFeedAndFocusAdText and initFeedAdLayout.
        if (mAdType == AdUtils.AD_TYPE_PR || mAdType == AdUtils.AD_TYPE_EPR) {
            //设置广告描述信息
            setAdDes();
        }
    }

    /**
     * Returns false in every case. Example with a three-item list: at index 0 or 1 it reports
     * exposure of the finished item and plays the next, and at index 2 it ends through onPlayEnd.
     * Feed and focus ads have a null mCurAdBean, so they always end.
     */
    @Override
    public boolean onCompletion(IMediaPlayer mp) {
        PlayLogger.logDebug(TAG, "on ad completion");
        if (hasNextAdvertise()) {
            AdMonitorReporter.reportExpose(mCurAdBean, mAdIndex);

            if (null != mAdPlayerStateListener) {
                mAdPlayerStateListener.onAdComplete(mAdType, mAdIndex, mAdFormat);
            }

            mAdIndex++;
            playAdvertise(mCurAdBean, mAdIndex);
        } else {
            onPlayEnd(false);
        }
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        PlayLogger.logErrorNoThrowable(TAG, "on ad error:" + what + ", extra:" + extra);
        // The error is reported before the next step. A failing item then goes through the same
        // advance-or-end choice as onCompletion, but onAdComplete is not sent for it.
        AdMonitorReporter.reportError(mCurAdBean, mAdIndex, "");

        if (hasNextAdvertise()) {
            AdMonitorReporter.reportExpose(mCurAdBean, mAdIndex);
            mAdIndex++;
            playAdvertise(mCurAdBean, mAdIndex);
        } else {
            onPlayEnd(false);
        }

        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, Object extra) {
        return false;
    }

    @Override
    public void onSeekToComplete(IMediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder, SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder, SurfaceTexture surfaceTexture) {

    }

    /**
     * Ends the whole ad session, whether the last item finished, the user skipped, or a timeout
     * fired.
     */
    public void onPlayEnd(boolean skip) {
        PlayLogger.logDebug(TAG, "on ad play end, adType:" + mAdType);
        if (mCurAdBean != null) {
            // A skip reports an error before the exposure report for the item that was cut short.
            if(skip){
                AdMonitorReporter.reportError(mCurAdBean, mAdIndex, "");
            }
            AdMonitorReporter.reportExpose(mCurAdBean, mAdIndex);
        }

        // Copied first because stopAdvertise runs resetState, which sets mAdType and mAdFormat to
        // 0 right away when called on the main thread.
        int adType = mAdType;
        int adFormat = mAdFormat;

        stopAdvertise();
        if (mAdPlayerStateListener != null) {
            mAdPlayerStateListener.onAdPlayEnd(adType, adFormat);
        }

        if (null != mAdPlayCallback) {
            // Always passes false as the first argument. The paths that end without playing
            // anything pass true instead.
            mAdPlayCallback.onAdPlayEnd(false, adType);
        }
    }

    /**
     * Must be called before any load or play method, because they read play info and the UI
     * handler from the container.
     */
    public void bindPlayerContainer(PlayerViewContainer playerContainer) {
        mPlayerContainer = playerContainer;
        mPlayerUiHandler = mPlayerContainer.getUIHandler();
    }

    public AdLoader getAdLoader() {
        return mAdLoader;
    }

    /**
     * Called for each new piece of content. It clears the game-video and QR flags from the
     * previous content and hands the play data to the loader.
     */
    public void updatePlayData(PlayDataBuilder playData) {
        mIsGameVideo = false;
        mPlayData = playData;
        mPlayPageType = playData.getPageType();
        mLastAd = playData.getAdInfo();
        mAdLoader.bindPlayer(playData);
        mIsShowQrCode = false;
    }

    /**
     * Updates the loader and the description text. It also redoes the layout of a visible corner
     * ad, using mCorAdSizeChange so the same index is not skipped as already shown.
     */
    private void setIsFullScreen(boolean isFullScreen) {
        PlayLogger.logDebug(TAG, "setIsFullScreen:" + isFullScreen);
        mIsFullScreen = isFullScreen;
        mAdLoader.setPageTypeSkipped(isFullScreen);
        changeAdDes(isFullScreen);
        if (mShowCorIndex >= 0) {
            mCorAdSizeChange = true;
            showCornerAd(mShowCorIndex);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        PlayLogger.logDebug(TAG, "onSizeChanged w:" + w + "" + h + "" + oldw + "" + oldh);
        // The fields are volatile and compared first, so a layout pass with the same size does not
        // redo the full-screen switch.
        if (mPlayerWidth == w && mPlayerHeight == h) return;
        mPlayerWidth = w;
        mPlayerHeight = h;
        changeWindowSize(w, h);
    }

    public void changeWindowSize(final int width, final int height) {
        PlayLogger.logDebug(TAG, "changeWindowSize, width:" + width + ", height:" + height);
        // The branch lets this method be called from any thread while doing the layout work on the
        // main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            doChangeWindowSize(width, height);
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    doChangeWindowSize(width, height);
                }
            });
        }
    }

    /**
     * Counts as full screen when both sides come within 20 pixels of the screen. Example with a
     * 1920x1080 screen: 1910x1070 goes to fullScreen(0, 0), while 1280x720 or 1920x1000 goes to
     * unFullScreen with that size.
     */
    private void doChangeWindowSize(final int width, final int height) {
        mPlayerWidth = width;
        mPlayerHeight = height;
        //满屏状态
        if (height > (GlobalApplication.screenHeight - 20) &&
                width > (GlobalApplication.screenWidth - 20)) {
            fullScreen(0, 0);
        } else {
            unFullScreen(width, height);
        }
    }

    /**
     * Does nothing once already full screen, so the focus move and text rebuild below run once per
     * switch.
     */
    public void fullScreen(int width, int height) {
        //满屏状态下不处理
        if (mIsFullScreen) {
            return;
        }

        //为0代表满屏
        PlayLogger.logDebug(TAG, "fullScreen width:" + width + ", height:" + height);
        // A value of 0 or less for both sides stands for the whole screen, as doChangeWindowSize
        // passes. A single positive side keeps both values, and changePlayerViewSize then ignores
        // them.
        if (width <= 0 && height <= 0) {
            width = GlobalApplication.screenWidth;
            height = GlobalApplication.screenHeight;
        }

        changePlayerViewSize(width, height);

        setIsFullScreen(true);
        setWebViewScreenSize();

        // Moves focus to a visible H5 page, so remote keys reach the page in full screen.
        changeFocusToWeb(true);
    }

    /**
     * Has no guard like fullScreen, so it runs again for each windowed size. It cancels the feed
     * timeout scheduled by setWebViewScreenSize, but that method reschedules it when an H5 page is
     * visible.
     */
    public void unFullScreen(int width, int height) {
        PlayLogger.logDebug(TAG, "unFullScreen width:" + width + ", height:" + height);
        changePlayerViewSize(width, height);
        setIsFullScreen(false);
        setWebViewScreenSize();

        mAdHandler.removeCallbacks(feedTimeOutRun);
    }

    /**
     * Needs both sides positive. The cast requires the parent to give MarginLayoutParams, and the
     * ad player gets the same size and the stored screen mode.
     */
    private void changePlayerViewSize(int width, int height) {
        if (width > 0 && height > 0) {
            mPlayerWidth = width;
            mPlayerHeight = height;
            MarginLayoutParams playerContainerLp = (MarginLayoutParams) getLayoutParams();
            playerContainerLp.width = width;
            playerContainerLp.height = height;
            setLayoutParams(playerContainerLp);

            mAdVideoPlayer.setPreferSize(width, height);
            mAdVideoPlayer.setScreenMode(mScreenMode);
        } else {
            PlayLogger.logWarningNoThrowable(TAG, "size invalid, return!");
        }
    }

    public void setAdPlayerStateListener(IAdPlayerStateListener listener) {
        mAdPlayerStateListener = listener;
    }

    /**
     * Removing the tick freezes the countdown at the position saved in mCurAdPosition. start()
     * picks it up from there.
     */
    public void pause() {
        PlayLogger.logDebug(TAG, "pause");
        mAdHandler.removeMessages(MSG_REFRESH_ADVERT_TIME);
        if (mAdVideoView.getVisibility() == View.VISIBLE && mAdVideoPlayer.isPlaying()) {
            mAdVideoPlayer.pause();
        }
    }

    /**
     * Resumes only when a duration was recorded. After resetState the duration is cleared, so
     * nothing is posted.
     */
    public void start() {
        PlayLogger.logDebug(TAG, "start last adDuration:" + mCurAdPosition.getAdDuration());
        if (mCurAdPosition.getAdDuration() > 0) {
            mAdHandler.removeMessages(MSG_REFRESH_ADVERT_TIME);
            // The style comes from the current state: feed and focus count as H5, a visible video
            // view as video, anything else as picture. For video the saved position is only a
            // starting point, because the handler re-reads the player.
            int adStyle = mAdType == AdUtils.AD_TYPE_FEED || mAdType == AdUtils.AD_TYPE_FOCUS ? AD_STYLE_H5
                    : mAdVideoView.getVisibility() == View.VISIBLE ? AD_STYLE_VIDEO : AD_STYLE_PICTURE;
            Message msg = mAdHandler.obtainMessage(MSG_REFRESH_ADVERT_TIME, mCurAdPosition.getAdDuration(), mCurAdPosition.getAdPosition(), adStyle);
            mAdHandler.sendMessage(msg);
        }

        if (mAdVideoView.getVisibility() == View.VISIBLE && !mAdVideoPlayer.isPlaying()) {
            mAdVideoPlayer.start();
        }
    }

    /**
     * Only short-video and formal media types load anything. The episode id is passed for short
     * videos only while titbits are being watched.
     */
    public void loadPrAd(int mediaType) {
        PlayLogger.logDebug(TAG, "loadPrAd mediaType:" + mediaType);
        if (PlayConstants.MEDIA_TYPE_SVIDEO == mediaType) {
            final VideoTorrents videoTorrents = mPlayerContainer.getPlayInfo().getVideoTorrents();
            if(videoTorrents != null){
                QrCodeInfo qrcodeInfo = videoTorrents.getQrcode();
                // Any QR info marks the video as a game video. The QR fields are filled only when
                // it says a QR code exists and gives a non-empty mcid, so a game video may keep QR
                // fields from earlier content or have none.
                if(qrcodeInfo != null){
                    mIsGameVideo = true;
                    if(qrcodeInfo.isVideo_has_qrcode() && !TextUtils.isEmpty(qrcodeInfo.getMcid())){
                        mQrcodeOpenType = qrcodeInfo.getDisp_pos();
                        mQrcodeMcid = qrcodeInfo.getMcid();
                        mQrcodeUrl = ApiUrls.buildStatisticsUrl(qrcodeInfo.getUrl(), qrcodeInfo.getMcid(), videoTorrents.getMedia_id());
                        mQrcodeGameBgUrl = qrcodeInfo.getBg_url();
                        mGameEprAdDurantion = qrcodeInfo.getEpr_ad_duration();
                    }

                }
                mAdLoader.loadPrAd(videoTorrents.getChannel_id(), null,
                        mPlayerContainer.isWatchTitbits() ? mPlayData.getEpisodeId() : "");
            }
        } else if (mediaType == PlayConstants.MEDIA_TYPE_FORMAL) {
            final MediaTorrents mediaTorrents = mPlayerContainer.getPlayInfo().getMediaTorrents();
            if (mediaTorrents != null) {
                mAdLoader.loadPrAd(mediaTorrents.getChannel_id(), null, mediaTorrents.getEpisode_id());
            }
        }
    }

    /**
     * Runs on a common background task and leaves straight away if the main content is no longer
     * playing. The live media type loads nothing.
     */
    public void loadEprAd(final int mediaType) {
        PlayLogger.logDebug(TAG, "loadEprAd mediaType:" + mediaType);
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                if(!mPlayerContainer.isPlayState()){
                    PlayLogger.logWarningNoThrowable(TAG, "media play is stop! ");
                    return;
                }
                if (PlayConstants.MEDIA_TYPE_SVIDEO == mediaType) {
                    VideoTorrents videoTorrents = mPlayerContainer.getPlayInfo().getVideoTorrents();
                    if (videoTorrents != null) {
                        // A game video whose QR open type is "2" gets an EPR list built locally
                        // from its QR link, background and duration instead of a network load.
                        if(mIsGameVideo && "2".equals(mQrcodeOpenType)){
                            //电影游戏二维码广告中 前贴广告
                            mAdLoader.setEprDeliver(UrlBean.createEprAdForGame(mQrcodeUrl, mQrcodeGameBgUrl, mGameEprAdDurantion));
                        }else{
                            mAdLoader.loadEprAd(videoTorrents.getChannel_id(),
                                    mPlayerContainer.isWatchTitbits() ? mPlayData.getEpisodeId() : "");
                        }
                    }
                } else if (mediaType == PlayConstants.MEDIA_TYPE_FORMAL) {
                    MediaTorrents mediaTorrents = mPlayerContainer.getPlayInfo().getMediaTorrents();
                    if (mediaTorrents != null) {
                        mAdLoader.loadEprAd(mediaTorrents.getChannel_id(), mediaTorrents.getEpisode_id());
                    }
                } else if (PlayConstants.MEDIA_TYPE_LIVE == mediaType) {

                }
            }
        });
    }

    /**
     * Game videos load no corner or pause ads. They only show the game QR layout, and only when
     * the open type is "1".
     */
    public void loadCornerAndPsAd(int mediaType) {
        PlayLogger.logDebug(TAG, "loadCornerAndPsAd mediaType:" + mediaType);
        if (mIsGameVideo) {
            if ("1".equals(mQrcodeOpenType)) {
                ReportUtil.reportTypeNineteen(mQrcodeMcid);
                setGameAdQrView(mQrcodeUrl, mQrcodeGameBgUrl, mQrcodeOpenType);
            }
        } else {
            if (PlayConstants.MEDIA_TYPE_SVIDEO == mediaType) {
                VideoTorrents videoTorrents = mPlayerContainer.getPlayInfo().getVideoTorrents();
                if (videoTorrents != null) {
                    mAdLoader.loadCorAd(videoTorrents.getChannel_id(),
                            mPlayerContainer.isWatchTitbits() ? mPlayData.getEpisodeId() : "");
                    mAdLoader.loadPsAd(videoTorrents.getChannel_id(),
                            mPlayerContainer.isWatchTitbits() ? mPlayData.getEpisodeId() : "");
                }
            } else if (mediaType == PlayConstants.MEDIA_TYPE_FORMAL) {
                MediaTorrents mediaTorrents = mPlayerContainer.getPlayInfo().getMediaTorrents();
                if (mediaTorrents != null) {
                    mAdLoader.loadCorAd(mediaTorrents.getChannel_id(), mediaTorrents.getEpisode_id());
                    mAdLoader.loadPsAd(mediaTorrents.getChannel_id(), mediaTorrents.getEpisode_id());
                }
            }
        }
    }

    // 只加载播放暂停广告
    private void preloadPsAd(int mediaType) {
        // Called from showPsAd right after a pause ad is shown, to fetch the next one. A load
        // already running is left alone.
        PlayLogger.logDebug(TAG, "preloadPsAd mediaType:" + mediaType);
        //正在加载中跳过
        if (mAdLoader.isPsLoading()) {
            return;
        }
        if (PlayConstants.MEDIA_TYPE_SVIDEO == mediaType) {
            VideoTorrents videoTorrents = mPlayerContainer.getPlayInfo().getVideoTorrents();
            if (videoTorrents != null) {
                mAdLoader.loadPsAd(videoTorrents.getChannel_id(),
                        mPlayerContainer.isWatchTitbits() ? mPlayData.getEpisodeId() : "");
            }
        } else if (mediaType == PlayConstants.MEDIA_TYPE_FORMAL) {
            MediaTorrents mediaTorrents = mPlayerContainer.getPlayInfo().getMediaTorrents();
            if (mediaTorrents != null) {
                mAdLoader.loadPsAd(mediaTorrents.getChannel_id(), mediaTorrents.getEpisode_id());
            }
        }
    }


    /**
     * The list as the loader holds it at call time. checkAndPlayCornerAd and showCornerAd read it
     * again on each call.
     */
    public DeliverBean getCornerAdBean() {
        return mAdLoader.getCorDeliver();
    }

    /**
     * Entry point for list ads. resetState runs first, so nothing from an earlier ad survives. A
     * true first argument in the callback means nothing was played.
     */
    public void playAdvertise(int adType, IAdPlayCallback callback) {
        PlayLogger.logDebug(TAG, "playAdvertise adType:" + adType);
        resetState();

        // A saved position for another ad type ends at once with true, and the callback is never
        // stored.
        if (mLastAd != null && mLastAd.getAdType() != adType) {
            PlayLogger.logWarningNoThrowable(TAG, "last ad type not match!");
            if (callback != null) {
                callback.onAdPlayEnd(true, adType);
            }
            return;
        }

        mAdType = adType;
        // Resumes from the saved index. Example: with 3 items, a saved index of 2 plays only the
        // last item, while a saved index of 3 counts as empty.
        mAdIndex = mLastAd != null ? mLastAd.getIndex() : 0;
        mAdPlayCallback = callback;
        PlayLogger.logDebug(TAG, "playAdvertise mAdIndex:" + mAdIndex);
        mCurAdBean = null;
        boolean isEmpty = true;
        if (adType == AdUtils.AD_TYPE_PR) {
            mCurAdBean = mAdLoader.getPrDeliver();
            if (mCurAdBean != null && mAdIndex < mCurAdBean.getAd_list().size()) {
                isEmpty = false;
            }
        } else if (adType == AdUtils.AD_TYPE_EPR) {
            mCurAdBean = mAdLoader.getEprDeliver();
            if (mCurAdBean != null && mAdIndex < mCurAdBean.getAd_list().size()) {
                isEmpty = false;
            }
        }

        if (isEmpty) {
            if (mAdPlayCallback != null) {
                mAdPlayCallback.onAdPlayEnd(true, adType);
            }
        } else {
            // Set before the listener hears onAdLoadStart, so isAdvertising() is already true
            // while it reacts. mAdFormat is still 0 from resetState at that point.
            mAdPlaying.set(true);
            if (null != mAdPlayerStateListener) {
                mAdPlayerStateListener.onAdLoadStart(mAdType, mAdFormat);
            }
            playAdvertise(mCurAdBean, mAdIndex);
        }
    }

    /**
     * Plays one item of the list and sets up its skip, countdown and QR state. An index past the
     * end does nothing.
     */
    private void playAdvertise(final DeliverBean adBean, final int index) {

        if (index < adBean.getAd_list().size()) {
            if (mPlayerUiHandler != null) {
                // The buffer indicator appears after one second unless onPrepared hides it first.
                // The UI handler's default timeout is also started.
                mPlayerUiHandler.removeMessages(PlayerViewUIHandler.MSG_HIDE_BUFFER);
                mPlayerUiHandler.sendEmptyMessageDelayed(PlayerViewUIHandler.MSG_SHOW_BUFFER, 1000);
                mPlayerUiHandler.sendDefaultTimeOut();
            }
            mCurAdItem = adBean.getAd_list().get(index);
            if ("1".equalsIgnoreCase(mCurAdItem.getSkip())) {
                String skip = mCurAdItem.getNskip();
                if (TextUtils.isEmpty(skip)) {
                    mNskip = "skip_ad_no_monitor";
                } else {
                    mNskip = skip;
                }
                int canSkipTime = mCurAdItem.getSkiptime();
                // The item's skip time counts only when it is positive and shorter than the item.
                // Example: skip time 3 with time 15 gives 3, while skip time 20 with time 15, or
                // 0, gives the default 5.
                if (canSkipTime > 0 && canSkipTime < mCurAdItem.getTime()) {
                    mCanSkipAdTime = canSkipTime ;
                } else {
                    mCanSkipAdTime = 5;
                }
            } else {
                mNskip = null;
            }
            // AdUtils supplies the base for the on-screen countdown. refreshAdTime subtracts the
            // item position from it every tick.
            mRemainAdTime = AdUtils.getRemainingDuration(adBean, index);
            // Each item starts with zero seconds played toward its own skip threshold.
            mSkipAdTime = 0;
            mCurAdPosition.setIndex(index);
            mCurAdPosition.setAdDuration(mCurAdItem.getTime());
            mHideAdTitle = mCurAdItem.isHide_ad_title();
            showAdQrView(mCurAdItem);
            if (mIsGameVideo && AdUtils.AD_TYPE_EPR == mAdType) {
                ReportUtil.reportTypeNineteen(mQrcodeMcid);
            }
            // The remaining time is not shown while the current activity is the home activity.
            if (!ProviderFactory.getMainProvider().isCurrentHomeActivity())
                setAdRemainTime(mRemainAdTime);
            mNeedReportStartAd = false;
            String material = mCurAdItem.getMaterial();
            String format = mCurAdItem.getFormat();
            PlayLogger.logDebug(TAG, "playAdvertise materialUrl:" + material + ", format:" + format);
            // Picture items report start right away with the image view. Video items set the flag
            // so that onPrepared reports once playback is ready.
            if (UrlBean.isPicAd(format)) {
                playPictureAd(material);
                AdMonitorReporter.reportPlayStart(mCurAdBean, index, mAdImg);
            } else if (UrlBean.isVideoAd(format)) {
                playVideoAd(material);
                mNeedReportStartAd = true;
            }
        }
    }

    /**
     * True only if an item exists after the current index. Feed and focus ads, which have no bean,
     * always return false.
     */
    private boolean hasNextAdvertise() {
        return mCurAdBean != null && mAdIndex + 1 < mCurAdBean.getAd_list().size();
    }

    /**
     * Hides the video view and shows the image. For list ads the countdown starts 500 ms later at
     * position 0, and that first tick calls onPrepared.
     */
    private void playPictureAd(final String url) {
        PlayLogger.logInfo(TAG, "playPictureAd, url:" + url);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdVideoView.setVisibility(View.GONE);
                ImageLoader.loadImageArgb(GlobalApplication.getApplication(), mAdImg, url);
                mAdImg.setVisibility(View.VISIBLE);
                if (mAdType == AdUtils.AD_TYPE_PR || mAdType == AdUtils.AD_TYPE_EPR) {
                    mAdHandler.removeMessages(MSG_REFRESH_ADVERT_TIME);
                    // Replaces any pending tick, so only one countdown chain runs at a time.
                    Message msg = mAdHandler.obtainMessage(MSG_REFRESH_ADVERT_TIME, mCurAdPosition.getAdDuration(), 0, AD_STYLE_PICTURE);
                    mAdHandler.sendMessageDelayed(msg, 500);
                }
            }
        });
    }

    /**
     * Sets a new data source starting at 0 on the shared ad player. The player's own prepare
     * callback then reaches onPrepared and starts playback.
     */
    private void playVideoAd(final String url) {
        PlayLogger.logInfo(TAG, "playVideoAd, url:" + url);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdImg.setVisibility(View.GONE);
                mAdVideoView.setVisibility(View.VISIBLE);
                FunDataSource funDataSource = new FunDataSource();
                funDataSource.setPlayUrl(url);
                funDataSource.setPlayPosition(0);
                mAdVideoPlayer.setDataSource(funDataSource);

                // Only list ads start the video countdown here. Feed and focus countdowns start
                // from setFeedAndFocusAdText.
                if (mAdType == AdUtils.AD_TYPE_PR || mAdType == AdUtils.AD_TYPE_EPR) {
                    mAdHandler.removeMessages(MSG_REFRESH_ADVERT_TIME);
                    Message msg = mAdHandler.obtainMessage(MSG_REFRESH_ADVERT_TIME, mCurAdPosition.getAdDuration(), 0, AD_STYLE_VIDEO);
                    mAdHandler.sendMessageDelayed(msg, 500);
                }
            }
        });
    }

    /**
     * Only the part of the media id before the first "_" is used, so "abc_2" becomes "abc". The
     * result may then be rewritten through the proxy.
     */
    public void playFeedAd(final MediaExtend adMedia, final IAdPlayCallback callback) {
        String feedId = adMedia.getMedia_id();

        if (feedId.contains("_")) {
            feedId = feedId.split("_")[0];
        }

        if (ProxyHost.isEnabled()) {
            feedId = ProxyHost.toProxyPlayUrl(feedId);
        }

        PlayLogger.logInfo(TAG, "playFeedAd, url:" + feedId);

        // An empty id ends at once with true in the callback, and no state is changed.
        if (TextUtils.isEmpty(feedId)) {
            PlayLogger.logErrorNoThrowable(TAG, "url is empty!");
            if (null != callback) {
                callback.onAdPlayEnd(true, AdUtils.AD_TYPE_FEED);
            }
            return;
        }

        final String finalFeedId = feedId;

        // resetState runs before the new type is set, because it sets mAdType and mAdFormat back
        // to 0.
        resetState();
        mAdType = AdUtils.AD_TYPE_FEED;
        mAdFormat = AdUtils.getAdFormat(adMedia);
        mAdMedia = adMedia;
        mAdPlayCallback = callback;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != mAdPlayerStateListener) {
                    mAdPlayerStateListener.onAdLoadStart(mAdType, mAdFormat);
                }
                // Image feeds get their text and countdown here and run onPrepared straight away,
                // because nothing else will prepare. H5 feeds wait for the page-finish callback
                // instead.
                if (mAdFormat == AdUtils.AD_FORMAT_IMAGE) {
                    setFeedAndFocusAdText(adMedia);
                }
                if (mAdFormat == AdUtils.AD_FORMAT_IMAGE) {
                    onPrepared(null);
                    showFeedPicAd(adMedia);
                } else if (mAdFormat == AdUtils.AD_FORMAT_H5) {
                    playWebView(finalFeedId);
                } else {
                    playVideoAd(finalFeedId);
                }
            }
        });
    }

    /**
     * Focus ads are always played as video. Unlike playFeedAd, an empty id returns without calling
     * the callback.
     */
    public void playFocusAd(final MediaExtend adMedia, final IAdPlayCallback callback) {
        String focusId = adMedia.getMedia_id();

        if (focusId.contains("_")) {
            focusId = focusId.split("_")[0];
        }

        if (ProxyHost.isEnabled()) {
            focusId = ProxyHost.toProxyPlayUrl(focusId);
        }

        PlayLogger.logInfo(TAG, "playFocusAd, url:" + focusId);

        if (TextUtils.isEmpty(focusId)) {
            PlayLogger.logErrorNoThrowable(TAG, "url is empty!");
            return;
        }
        final String finalFocusId = focusId;

        resetState();
        // mAdFormat is not set here, so it stays 0 from resetState for every focus ad.
        mAdType = AdUtils.AD_TYPE_FOCUS;
        mAdMedia = adMedia;
        mAdPlayCallback = callback;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != mAdPlayerStateListener) {
                    mAdPlayerStateListener.onAdLoadStart(mAdType, mAdFormat);
                }
                playVideoAd(finalFocusId);
                setFeedAndFocusAdText(adMedia);
            }
        });
    }

    /**
     * initWebView must come first because the field is created lazily. The page-finish callback
     * then starts the countdown.
     */
    private void playWebView(final String webUrl) {
        initWebView();
        mLandWebView.setVisibility(VISIBLE);
        mLandWebView.init();
        mLandWebView.loadWebUrl(webUrl);
    }

    /**
     * Chooses the first corner item whose begin and end times, both inclusive, contain the
     * position. Example: items covering 10–20 and 15–30 at position 15 choose index 0, while
     * position 35 hides the corner ad.
     */
    public void checkAndPlayCornerAd(int currentPosition) {
        DeliverBean deliverBean = getCornerAdBean();
        if (deliverBean != null) {
            int index = -1;
            for (int i = 0; i < deliverBean.getAd_list().size(); i++) {
                AdItemBean adItem = deliverBean.getAd_list().get(i);
                if (adItem != null) {
                    if (currentPosition >= adItem.getCorBeginTime()
                            && currentPosition <= adItem.getCorEndTime()) {
                        index = i;
                        break;
                    }
                }
            }
            if (index == -1) {
                hideCornorAd();
            } else {
                showCornerAd(index);
            }
        }
    }

    /**
     * Runs inline on the main thread and otherwise posts through View.post, so the order against
     * other posts to this view is kept.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * For feed ads the number is updated only for image feeds or in windowed mode, because a
     * full-screen H5 feed shows a tip instead.
     */
    public void refreshAdTime(int currentPosition) {
        if (mAdType == AdUtils.AD_TYPE_FEED) {
            if (mAdFormat == AdUtils.AD_FORMAT_IMAGE || !mIsFullScreen) {
                setAdRemainTime(mRemainAdTime - currentPosition);
            }
        } else {
            PlayLogger.logDebug(TAG, "refreshAdTime currentPos:" + currentPosition);
            // Example: mRemainAdTime 30 at position 4 shows 26. Sending the position as
            // mSkipAdTime drives the skip countdown from the same tick.
            setAdRemainTime(mRemainAdTime - currentPosition);

            //设置跳过时间
            mSkipAdTime = currentPosition;
            setSkipAdRemainTime();
            // Reports only when the position changes, so a video that stays on the same second is
            // not reported twice.
            if (mLastReportPos != currentPosition) {
                AdMonitorReporter.reportPosition(mCurAdBean, mAdIndex, currentPosition);
            }
            mLastReportPos = currentPosition;
        }
    }

    /**
     * The value is always recorded for isStartAdTimeCountDown. Focus ads never show it, and 0 or
     * less leaves the view unchanged.
     */
    public void setAdRemainTime(final int time) {
        this.mCurrentAdTime = time;
        if (mAdType != AdUtils.AD_TYPE_FOCUS) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (time > 0) {
                        mAdTime.setText("" + time);
                        mAdTime.setVisibility(View.VISIBLE);
                        mAdTimeLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Only redraws text for skippable items in full screen whose title is not hidden. Example:
     * skip time 5 at 2 seconds played formats the skip string with 3, and from 5 seconds on it
     * shows the item description if there is one.
     */
    public void setSkipAdRemainTime() {

        if (mHideAdTitle || !mIsFullScreen) {
            return;
        }

        if (TextUtils.isEmpty(mNskip)) {
            return;
        }

        PlayLogger.logInfo(TAG, "setSkipAdRemainTime, mSkipAdTime:" + mSkipAdTime);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCanSkipAdTime > mSkipAdTime) {
                    mAdTimeText.setText(String.format(mSkipText, mCanSkipAdTime - mSkipAdTime));
                } else {
                    if (!TextUtils.isEmpty(mCurAdItem.getDes())) {
                        mAdTimeText.setText(mCurAdItem.getDes());
                    }
                }
            }
        });
    }

    /**
     * A link that already has a query gets "&localTime=<seconds>", and any other link gets
     * "?localTime=<seconds>", using the current Unix time in seconds.
     */
    private void showAdQrView(final AdItemBean adItem) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlayLogger.logDebug(TAG, "showAdQrView");
                String qrUrl = adItem.getLink();
                if (!TextUtils.isEmpty(qrUrl)) {
                    StringBuilder sb = new StringBuilder(qrUrl);
                    if (qrUrl.contains("?")) {
                        sb.append("&");
                    } else {
                        sb.append("?");
                    }
                    qrUrl = sb.append("localTime=").append(System.currentTimeMillis() / 1000).toString();
                }

                final String openType = adItem.getOpen_type();

                // A game video sends the QR code to the game layout without a background. Other
                // content uses the normal QR view.
                if (mIsGameVideo) {
                    setGameAdQrView(qrUrl, null, openType);
                } else {
                    setAdQrView(qrUrl, openType);
                }
            }
        });
    }

    /**
     * The empty-URL case and an unknown open type both hide the view. mIsShowQrCode is set true
     * only on the two paths that put an image on the view.
     */
    public void setAdQrView(final String qrUrl, final String openType) {
        PlayLogger.logInfo(TAG, "setAdQrView, url:" + qrUrl + ", openType:" + openType);
        if (TextUtils.isEmpty(qrUrl)) {
            mAdQrImage.setVisibility(View.GONE);
            mIsShowQrCode = false;
        } else if ("1".equals(openType)) {
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    int size = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.player_ad_qr_width);
                    int whiteEdgePixel = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.player_ad_qr_white_edge_width);
                    Bitmap bitmap = null;
                    String savefile = QrCodeUtil.createQrCodeFile(qrUrl, null, "player_ad_qrcode.png", size, size, whiteEdgePixel);
                    PlayLogger.logInfo(TAG, "setAdQrView AD_QR_GENERAL, savePath:" + savefile);
                    if (savefile != null && savefile.length() != 0) {
                        File tmpFile = new File(savefile);
                        if (tmpFile.exists()) {
                            InputStream fis = null;
                            try {
                                fis = new FileInputStream(tmpFile);
                                // The decode options come from BitMapUtil based on the file. The
                                // stream is closed in finally whether or not decoding worked.
                                bitmap = BitmapFactory.decodeStream(fis, null, BitMapUtil.buildOptions(tmpFile));
                            } catch (java.io.FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (fis != null)
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    }
                    if (bitmap != null) {
                        final Bitmap qrBitmap = bitmap;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mAdQrImage.setImageBitmap(qrBitmap);
                                mIsShowQrCode = true;
                                mAdQrImage.setVisibility(View.VISIBLE);
                                ReportUtil.reportTypeEighteen(getCurrentAdItem() != null ? String.valueOf(getCurrentAdItem().getAdId()) : "", qrUrl);
                            }
                        });
                    } else {
                        PlayLogger.logErrorNoThrowable(TAG, "setAdQrView AD_QR_GENERAL bitmap == null");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mIsShowQrCode = false;
                                mAdQrImage.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        } else if ("2".equals(openType)) {
            PlayLogger.logDebug(TAG, "setAdQrView AD_QR_DOWNLOAD");
            ImageLoader.loadImageNoCache(GlobalApplication.getApplication(), mAdQrImage, qrUrl);
            mIsShowQrCode = true;
            mAdQrImage.setVisibility(View.VISIBLE);
            ReportUtil.reportTypeEighteen(getCurrentAdItem() != null ? String.valueOf(getCurrentAdItem().getAdId()) : "", qrUrl);
        } else {
            PlayLogger.logDebug(TAG, "setAdQrView unknown type");
            mIsShowQrCode = false;
            mAdQrImage.setVisibility(View.GONE);
        }
    }

    /**
     * The game QR code is always generated locally at the 180px dimension into its own file. The
     * background image is shown only when bgUrl is non-empty, and loadCornerAndPsAd passes one
     * while item QR codes pass null.
     */
    public void setGameAdQrView(final String qrUrl, final String bgUrl, final String openType) {
        PlayLogger.logInfo(TAG, "setGameAdQrView, url:" + qrUrl + ""+ bgUrl+", openType:" + openType);
        if (TextUtils.isEmpty(qrUrl)) {
            if (mGameAdQrLayout != null)
                mGameAdQrLayout.setVisibility(View.GONE);
        } else {
            MarginLayoutParams lp = (MarginLayoutParams) mGameAdQrImage.getLayoutParams();
            if(mAdType == AdUtils.AD_TYPE_EPR){
                lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
                lp.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
                lp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_8px);
                lp.bottomMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_7px);
            }else{
                lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
                lp.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
                lp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_8px);
                lp.bottomMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_7px);
            }
            if(!TextUtils.isEmpty(bgUrl)){
                mGameAdQrBg.setVisibility(View.VISIBLE);
                ImageLoader.loadImageNoCache(mGameAdQrLayout.getContext(), mGameAdQrBg, bgUrl);
            }else{
                mGameAdQrBg.setVisibility(View.GONE);
            }
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    int size = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_180px);
                    int whiteEdgePixel = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.player_ad_qr_white_edge_width);
                    Bitmap bitmap = null;
                    String savefile = QrCodeUtil.createQrCodeFile(qrUrl, null, "player_game_ad_qrcode.png", size, size, whiteEdgePixel);
                    PlayLogger.logInfo(TAG, "setGameAdQrView AD_QR_GENERAL, savePath:" + savefile);
                    if (savefile != null && savefile.length() != 0) {
                        File tmpFile = new File(savefile);
                        if (tmpFile.exists()) {
                            InputStream fis = null;
                            try {
                                fis = new FileInputStream(tmpFile);
                                bitmap = BitmapFactory.decodeStream(fis, null, BitMapUtil.buildOptions(tmpFile));
                            } catch (java.io.FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (fis != null)
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    }
                    if (bitmap != null) {
                        final Bitmap qrBitmap = bitmap;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mGameAdQrImage.setImageBitmap(qrBitmap);
                                // The whole layout becomes visible only once the bitmap is ready.
                                // A failed generation hides it on the main thread.
                                mGameAdQrLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        PlayLogger.logDebug(TAG, "setGameAdQrView AD_QR_GENERAL bitmap == null");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mGameAdQrLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * True when the play info marks a landscape advert, whatever the item is. Otherwise it needs a
     * current item that UrlBean classifies as a landing ad from its material type and link.
     */
    public boolean checkCurrentAdIsLanding() {
        if (!mPlayerContainer.getPlayInfo().isLandscapeAdvert()) {
            AdItemBean adItem = getCurrentAdItem();
            PlayLogger.logDebug(TAG, "==checkCurrentAdIsLanding==adItem：" + adItem);
            if (adItem == null || !UrlBean.isLandAdverts(adItem.getFs_material_type(), adItem.getLink()))
                return false;
        }
        return true;
    }

    private void hideAllAdLayout() {
        mAdMarkText.setVisibility(GONE);
        mAdTimeText.setVisibility(GONE);
        mAdTimeLayout.setVisibility(GONE);
        mAdTime.setVisibility(GONE);
    }

    /**
     * Both flags are read on the calling thread before posting. The strip text is then chosen on
     * the main thread from the title flag, whether an ad is playing, and the screen mode.
     */
    public void setAdDes() {
        final boolean isAdLanding = checkCurrentAdIsLanding();
        final boolean isPlayingFormal = mPlayerContainer.isPlayingFormal();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurAdItem != null) {
                    PlayLogger.logInfo(TAG, "setAdDes des:" + mCurAdItem.getDes() + ", vip brand ::" + PlayUtils.isVipUser());
                    mLongMediaDes = mCurAdItem.getLvideo_des();
                    // With the title hidden the strip stays hidden, except in full screen where a
                    // skippable item that has a description shows only that text, indented, with
                    // no number.
                    if (mHideAdTitle) {
                        if (!mIsFullScreen) {
                            mAdMarkText.setVisibility(View.GONE);
                            mAdTimeLayout.setVisibility(View.GONE);
                        } else {
                            mAdMarkText.setVisibility(View.GONE);
                            mAdTimeLayout.setVisibility(View.GONE);

                            if (!TextUtils.isEmpty(mNskip) && !TextUtils.isEmpty(mCurAdItem.getDes())) {
                                MarginLayoutParams lp = (MarginLayoutParams) mAdTimeText.getLayoutParams();
                                lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.player_ad_time_margin_right);
                                mAdTimeText.setText(mCurAdItem.getDes());
                                mAdTimeLayout.setVisibility(View.VISIBLE);
                                mAdTimeText.setVisibility(View.VISIBLE);
                                mAdTime.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        MarginLayoutParams lp = (MarginLayoutParams) mAdTimeText.getLayoutParams();
                        lp.leftMargin = 0;
                        // When no list ad is marked as playing, all strip views are hidden.
                        if (!isAdvertising()) {
                            hideAllAdLayout();
                        } else if (!mIsFullScreen) {
                            PlayLogger.logInfo(TAG, "==非全屏展示广告时====" + mCurAdItem.getFs_desnew() + "==" + mCurAdItem.getDes() + "==" + mCurAdItem.getAd_mark() + "==" + mIsShowQrCode);
                            // Windowed order of checks: home page, landing ad, formal content with
                            // a long-media description, no QR code shown, then QR code with or
                            // without an fs_desnew value. The first match decides the text and the
                            // mark.
                            if ("home".equalsIgnoreCase(mPlayPageType)) {
                                mAdMarkText.setVisibility(View.GONE);
                                mAdTimeText.setVisibility(View.VISIBLE);
                                mAdTimeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            } else if (isAdLanding) {
                                mAdTimeText.setText(!TextUtils.isEmpty(mCurAdItem.getFs_desnew()) ? mCurAdItem.getFs_desnew() : mShowDetailText);
                                mAdTimeText.setVisibility(View.VISIBLE);
                                mAdMarkText.setVisibility("1".equalsIgnoreCase(mCurAdItem.getAd_mark()) ? View.VISIBLE : View.GONE);
                                mAdMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            } else if (isPlayingFormal && !TextUtils.isEmpty(mLongMediaDes)) {
                                mAdMarkText.setVisibility(View.GONE);
                                mAdTimeText.setVisibility(VISIBLE);
                                mAdTimeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            } else if (!mIsShowQrCode) {
                                mAdMarkText.setVisibility(View.GONE);
                                mAdTimeText.setVisibility(VISIBLE);
                                mAdTimeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            } else {
                                if (TextUtils.isEmpty(mCurAdItem.getFs_desnew())) {
                                    mAdMarkText.setVisibility(View.GONE);
                                    mAdTimeText.setVisibility(VISIBLE);
                                    mAdTimeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                                } else {
                                    mAdTimeText.setVisibility(VISIBLE);
                                    mAdTimeText.setText(TextUtils.isEmpty(mCurAdItem.getDes()) ? GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1) : mCurAdItem.getDes());
                                    mAdMarkText.setVisibility("1".equalsIgnoreCase(mCurAdItem.getAd_mark()) ? View.VISIBLE : View.GONE);
                                    mAdMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                                }
                            }
                        } else {
                            PlayLogger.logInfo(TAG, "==全屏展示广告时====mCurAdItem.getFs_desnew():" + mCurAdItem.getFs_desnew()
                                    + "==mCurAdItem.getDes():" + mCurAdItem.getDes() + "==mCurAdItem.getAd_mark():" + mCurAdItem.getAd_mark() + "==mNskip:" + mNskip + "==mSkipText:" + mSkipText + "==mCanSkipAdTime:" + mCanSkipAdTime
                                    + "==mCurAdItem.getLvideo_des():" + mLongMediaDes);
                            // Full-screen order of checks: landing ad, formal content with a
                            // long-media description, skippable countdown, fs_desnew, VIP user
                            // with a description, then the default text. The time text is made
                            // visible after any branch.
                            if (isAdLanding) {
                                mAdTimeText.setText(!TextUtils.isEmpty(mCurAdItem.getFs_desnew()) ? mCurAdItem.getFs_desnew() : mShowDetailText);
                                mAdMarkText.setVisibility("1".equalsIgnoreCase(mCurAdItem.getAd_mark()) ? View.VISIBLE : View.GONE);
                                mAdMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            } else if (isPlayingFormal && !TextUtils.isEmpty(mLongMediaDes)) {
                                mAdTimeText.setText(mLongMediaDes);
                                mAdTimeText.setVisibility(VISIBLE);
                                mAdMarkText.setVisibility("1".equalsIgnoreCase(mCurAdItem.getAd_mark()) ? View.VISIBLE : View.GONE);
                                mAdMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            } else if (!TextUtils.isEmpty(mNskip)) {//倒数及跳过类型广告，显示倒数数字
                                if (mCanSkipAdTime > mSkipAdTime) {
                                    mAdTimeText.setText(String.format(mSkipText, mCanSkipAdTime - mSkipAdTime));
                                } else {
                                    if (!TextUtils.isEmpty(mCurAdItem.getDes())) {
                                        mAdTimeText.setText(mCurAdItem.getDes());
                                    }
                                }
                                mAdMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                                mAdMarkText.setVisibility(View.VISIBLE);
                            } else if (!TextUtils.isEmpty(mCurAdItem.getFs_desnew())) {
                                mAdTimeText.setText(mCurAdItem.getFs_desnew());
                                mAdMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                                mAdMarkText.setVisibility(View.VISIBLE);
                            } else if (PlayUtils.isVipUser() && !TextUtils.isEmpty(mCurAdItem.getDes())) {
                                mAdTimeText.setText(mCurAdItem.getDes());
                                mAdMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                                mAdMarkText.setVisibility(View.VISIBLE);
                            } else {
                                mAdTimeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                                mAdMarkText.setVisibility(View.GONE);
                            }
                            mAdTimeText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the text only while a list ad is playing. Sizes change only while the strip is
     * visible, with index 1 of the size arrays for full screen and index 0 for windowed.
     */
    private void changeAdDes(boolean isFullScreen) {
        PlayLogger.logDebug(TAG, "changeAdDes isFullScreen:" + isFullScreen);
        if (isAdvertising()) {
            PlayLogger.logDebug(TAG, "changeAdDes isAdvertising");
            setAdDes();
        }
        if (mAdTimeLayout.getVisibility() == VISIBLE) {
            if (isFullScreen) {
                FrameLayout.LayoutParams lp = ((LayoutParams) mAdTimeLayout.getLayoutParams());
                lp.height = mAdLayoutHeight[1];
                mAdTimeLayout.setLayoutParams(lp);
                mAdTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdTextSize[1]);
                mAdTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdTextSize[1]);
                mAdMarkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdMarkTextSize[1]);
                // The QR view is resized only when an image was actually shown, so a hidden QR
                // view keeps its earlier size.
                if (mIsShowQrCode) {
                    FrameLayout.LayoutParams lpQr = ((LayoutParams) mAdQrImage.getLayoutParams());
                    lpQr.width = mQrcodeSize[1];
                    lpQr.height = mQrcodeSize[1];
                    mAdQrImage.setLayoutParams(lpQr);
                }
            } else {
                FrameLayout.LayoutParams lp = ((LayoutParams) mAdTimeLayout.getLayoutParams());
                lp.height = mAdLayoutHeight[0];
                mAdTimeLayout.setLayoutParams(lp);
                mAdTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdTextSize[0]);
                mAdTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdTextSize[0]);
                mAdMarkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdMarkTextSize[0]);
                if (mIsShowQrCode) {
                    FrameLayout.LayoutParams lpQr = ((LayoutParams) mAdQrImage.getLayoutParams());
                    lpQr.width = mQrcodeSize[0];
                    lpQr.height = mQrcodeSize[0];
                    mAdQrImage.setLayoutParams(lpQr);
                }
            }
            PlayLogger.logDebug(TAG, "changeAdDes end");
        }
    }

    /**
     * Also clears mIsShowQrCode, so a later setAdDes or changeAdDes treats the QR code as gone.
     */
    public void hideAdRemainTime() {
        PlayLogger.logDebug(TAG, "==hideAdRemainTime: ");
        mIsShowQrCode = false;
        mAdTimeLayout.setVisibility(View.GONE);
        mAdTime.setVisibility(View.GONE);
        mAdTimeText.setVisibility(View.GONE);
        mAdMarkText.setVisibility(View.GONE);
        mAdQrImage.setVisibility(View.GONE);
        if (mGameAdQrLayout != null)
            mGameAdQrLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the image is not shown, which includes when this view or a parent is
     * hidden. Otherwise it clears the index, link and monitors so that showCornerAd and
     * isCornerAdShowing see no corner ad.
     */
    public void hideCornorAd() {
        if (mCorAdImage.isShown()) {
            mShowCorIndex = -1;
            mCorLink = "";
            mCorclickMonitor = null;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mCorAdImage.clearAnimation();
                    mCorAdImage.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Loads mCorLink, the link of an open type "1" corner item, as the full-screen image and
     * reports its click monitors.
     */
    public void showCornorFullAd() {
        PlayLogger.logInfo(TAG, "showCornorFullAd");
        ImageLoader.loadImageArgb(GlobalApplication.getApplication(), mCorAdFullImage, mCorLink);
        mCorAdFullImage.setVisibility(View.VISIBLE);
        mCorAdText.setVisibility(View.VISIBLE);
        UrlBean.reportAdClick(mCorclickMonitor);
    }

    public void hideCornorFullAd() {
        PlayLogger.logInfo(TAG, "hideCornorFullAd");
        mCorAdFullImage.setVisibility(View.GONE);
        mCorAdText.setVisibility(View.GONE);
    }

    /**
     * Does nothing when autoplay is on or the page is home. An index already on screen is skipped
     * unless a size change forced a redo.
     */
    public void showCornerAd(final int index) {
        DeliverBean deliverBean = getCornerAdBean();

        if (deliverBean != null && index < deliverBean.getAd_list().size()) {
            if (PlayerSettings.isAutoPlay() || "home".equalsIgnoreCase(mPlayPageType))
                return;
            if (index == mShowCorIndex && mCorAdImage.isShown() && !mCorAdSizeChange) {
                return;
            }

            boolean sizeChange = mCorAdSizeChange;
            mCorAdSizeChange = false;
            mShowCorIndex = index;
            final AdItemBean adItem = deliverBean.getAd_list().get(index);
            final String position = adItem.getPosition();
            if (!TextUtils.isEmpty(position)) {
                // Position is "x,y" as fractions of the player. Example on a 1280x720 player:
                // "0.8,0.1" gives left margin 1024 and top 72, and a 300x150 item scales by
                // 1280/1920 and 720/1080 to 200x100. A comma that is missing or at the start shows
                // nothing, though the index is already recorded.
                final int index1 = position.indexOf(",");
                if (index1 > 0) {
                    final String material = adItem.getMaterial();
                    PlayLogger.logInfo(TAG, "showCornerAd, Material:" + material);
                    final String open_type = adItem.getOpen_type();
                    String link = adItem.getLink();
                    final String fsDesc = adItem.getFs_desc();
                    IMonitor[] clickUrlBeans = adItem.getMonitor().getClick();
                    // Only open type "1" keeps a link and click monitors, which makes the ad count
                    // for isCornerAdShowing and lets it open full screen. Other types are shown as
                    // images only.
                    if ("1".equals(open_type)) {
                        mCorLink = link;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mCorAdText.setText(fsDesc);
                            }
                        });
                        mCorclickMonitor = clickUrlBeans;
                    } else {
                        mCorLink = "";
                        mCorclickMonitor = null;

                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            int marginTop = (int) (Float.parseFloat(position.substring(index1 + 1)) * mPlayerHeight);
                            int marginLeft = (int) (Float.parseFloat(position.substring(0, index1)) * mPlayerWidth);
                            int imageWidth = (int) ((mPlayerWidth + 0.0) / 1920 * adItem.getWidth());
                            int imageHeight = (int) ((mPlayerHeight + 0.0) / 1080 * adItem.getHeight());
                            PlayLogger.logInfo(TAG, "showCornerAd, playerWidth:" + mPlayerWidth + ",playerHeight:" + mPlayerHeight + ", topMargin:" + marginTop + ", leftMargin:" + marginLeft + ", imageWidth:" + imageWidth + ", imageHeight:" + imageHeight);
                            //全屏时仅当海报宽度等于播放器宽度才显示
                            if (mIsFullScreen && imageWidth != mPlayerWidth) {
                                return;
                            }

                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                            lp.topMargin = marginTop;
                            lp.leftMargin = marginLeft;
                            mCorAdImage.setLayoutParams(lp);
                            // The old drawable is cleared before the load, so the previous corner
                            // image is not shown at the new size.
                            mCorAdImage.setImageDrawable(null);

                            ImageLoader.loadImageArgb(GlobalApplication.getApplication(), mCorAdImage, material);
                            mCorAdImage.setVisibility(View.VISIBLE);
                        }
                    });

                    // The view report is sent on the first display only, not when setIsFullScreen
                    // redoes the layout.
                    if (!sizeChange) {
                        MonitorBean monitor = adItem.getMonitor();
                        if (monitor != null && monitor.getView() != null) {
                            UrlBean.reportAdPlayStart(monitor.getView(), mCorAdImage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the current index before moving, because bringChildToFront changes the child order. If
     * this view is not a child, nothing happens and the index stays -1.
     */
    private void bringAdPlayerToFront() {
        mAdPlayLayoutIndex = mPlayerContainer.indexOfChild(this);
        if (mAdPlayLayoutIndex >= 0) {
            mPlayerContainer.bringChildToFront(this);
            PlayLogger.logDebug(TAG, "bringAdPlayerToFront index:" + mAdPlayLayoutIndex);
        }
    }

    /**
     * Restores the order only when the last child is an AdPlayer. It removes that child and adds
     * this view back at the saved index.
     */
    private void bringAdPlayerToBack() {
        PlayLogger.logDebug(TAG, "bringAdPlayerToBack index:" + mAdPlayLayoutIndex);
        if (mAdPlayLayoutIndex >= 0 &&
                mPlayerContainer.getChildAt(mPlayerContainer.getChildCount() - 1) instanceof AdPlayer) {
            mPlayerContainer.removeViewAt(mPlayerContainer.getChildCount() - 1);
            mPlayerContainer.addView(this, mAdPlayLayoutIndex);
            PlayLogger.logDebug(TAG, "bringAdPlayerToBack done");
        }
    }

    /**
     * Shows only the first item of the pause list and does nothing while one is already showing.
     * The corner ad is hidden so it does not cover the pause view, and the next pause ad is
     * preloaded.
     */
    public void showPsAd(int mediaType) {
        PlayLogger.logDebug(TAG, "showPsAd mediaType:" + mediaType);
        if (isPsAdShowing()) {
            return;
        }

        DeliverBean psDeliver = mAdLoader.getPsDeliver();
        if (psDeliver != null) {
            AdItemBean psItem = psDeliver.getAd_list().get(0);
            if (psItem != null) {
                mPsAdView.show(psItem);
                bringAdPlayerToFront();
                hideCornorAd();
                AdMonitorReporter.reportItemPlayStart(psItem, mPsAdView);
                preloadPsAd(mediaType);
            }
        }
    }

    /**
     * Sending the view back only after a showing pause view keeps bringAdPlayerToFront and
     * bringAdPlayerToBack paired.
     */
    public void hidePsAd() {
        PlayLogger.logDebug(TAG, "");
        if (isPsAdShowing()) {
            mPsAdView.hide();
            bringAdPlayerToBack();
        }
    }

    /**
     * The countdown source is the parsed duration in seconds if positive, otherwise the media
     * time, otherwise 5. Example: time 8 with a 15000 ms duration gives 15, and time 0 with no
     * duration gives 5. It then starts an H5-style tick 500 ms later.
     */
    public void setFeedAndFocusAdText(MediaExtend currentPlayMedia) {
        if (null != currentPlayMedia) {
            PlayLogger.logDebug(TAG, "==setFeedAndFocusAdText==");
            initFeedAdLayout(currentPlayMedia);

            mRemainAdTime = currentPlayMedia.getTime();
            int duration = PlayUtils.parseTimeToMillis(currentPlayMedia.getDuration()) / 1000;
            if (duration > 0) {
                mRemainAdTime = duration;
            }
            if (mRemainAdTime <= 0)
                mRemainAdTime = AD_FEED_IMG_TIME_DEFAULT;
            PlayLogger.logDebug(TAG, "==广告倒计时时长==" + mRemainAdTime);

            mAdHandler.removeMessages(MSG_REFRESH_ADVERT_TIME);
            Message msg = mAdHandler.obtainMessage(MSG_REFRESH_ADVERT_TIME, mRemainAdTime, 0, AD_STYLE_H5);
            mAdHandler.sendMessageDelayed(msg, 500);
            if (UrlBean.isFeedH5AdMedia(currentPlayMedia))
                setWebViewScreenSize();
        }
    }

    /**
     * Focus ads indent the text and hide the number. The description is used only when it is
     * non-empty and the media has a URL or an id, otherwise the default text is shown, and the
     * mark appears only for focus ads with a description and mark "1".
     */
    public void initFeedAdLayout(MediaExtend currentPlayMedia) {
        if(currentPlayMedia != null){
            String des = currentPlayMedia.getVideo_des();
            PlayLogger.logDebug(TAG, "" + des + " =adMark:" + currentPlayMedia.getAdMark() + " =Url:" + currentPlayMedia.getUrl() + " =mediaID:" + currentPlayMedia.getMedia_id());
            MarginLayoutParams lp = (MarginLayoutParams) mAdTimeText.getLayoutParams();
            lp.leftMargin = mPlayData.getMediaType() == PlayConstants.MEDIA_TYPE_FOCUS_AD ? ResourceCache.getDimensionPixelSize(R.dimen.player_ad_time_margin_right) : 0;
            mAdTime.setVisibility(mPlayData.getMediaType() == PlayConstants.MEDIA_TYPE_FOCUS_AD ? View.GONE : View.VISIBLE);
            mAdTime.setText("");
            mAdTimeLayout.setVisibility(View.VISIBLE);
            mAdTimeText.setVisibility(View.VISIBLE);
            boolean hasDes = !TextUtils.isEmpty(des) &&
                    ((!TextUtils.isEmpty(currentPlayMedia.getUrl()) || !TextUtils.isEmpty(currentPlayMedia.getMedia_id())));
            mAdTimeText.setText(hasDes ? des : GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
            mAdMarkText.setVisibility("1".equalsIgnoreCase(currentPlayMedia.getAdMark()) && hasDes && mPlayData.getMediaType() == PlayConstants.MEDIA_TYPE_FOCUS_AD ? View.VISIBLE : View.GONE);
            mAdMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
        }
    }

    /**
     * Replaces any pending timeout with a new 60-second one. If an H5 page is still showing when
     * it fires, feedTimeOutRun ends or advances the ad.
     */
    public void refreshFeedTimeOut(){
        if(mAdHandler != null){
            mAdHandler.removeCallbacks(feedTimeOutRun);
            mAdHandler.postDelayed(feedTimeOutRun, 60000);
        }
    }

    /**
     * Unlike the list picture path, this starts no countdown. playFeedAd gets that from
     * setFeedAndFocusAdText just before.
     */
    public void showFeedPicAd(MediaExtend mediaExtend) {
        PlayLogger.logDebug(TAG, "" + mediaExtend.getImg());
        initFeedAdLayout(mediaExtend);
        mAdImg.setVisibility(View.VISIBLE);
        ImageLoader.loadImageArgb(GlobalApplication.getApplication(), mAdImg, mediaExtend.getImg());
    }

    /**
     * Has an effect only while the H5 page is visible. Full screen sizes it to the screen, and
     * windowed mode sizes it to the player and takes focus off the page. Both paths refresh the
     * text and restart the 60-second timeout.
     */
    public void setWebViewScreenSize() {
        if (mLandWebView != null && mLandWebView.getVisibility() == VISIBLE) {
            if (mIsFullScreen) {
                mLandWebView.setLayoutParams(new LayoutParams(GlobalApplication.screenWidth, GlobalApplication.screenHeight));
            } else {
                mLandWebView.setLayoutParams(new LayoutParams(mPlayerWidth, mPlayerHeight));
                changeFocusToWeb(false);
            }
            MediaExtend currentPlayMediaInfo = mPlayerContainer.getPlayInfo().getPlayMedia();
            changeWebViewAdText(currentPlayMediaInfo);
            refreshFeedTimeOut();
        }
    }

    /**
     * Full screen gives the page focus so it receives remote-control keys, and this view gives up
     * focus. Windowed mode makes the page unfocusable, so keys go back to the player.
     */
    public void changeFocusToWeb(boolean isFullScreen){
        if(mLandWebView != null && mLandWebView.getVisibility() == VISIBLE){
            if(isFullScreen){//切换焦点到webview上，进而接收遥控器按键
                mLandWebView.setFocusable(true);
                mLandWebView.requestFocus();
                clearFocus();
            }else{
                mLandWebView.setFocusable(false);
                mLandWebView.clearFocus();
                clearFocus();
            }
        }
    }

    /**
     * Full screen shows the exit tip without a number. Windowed mode shows the media description
     * under the same rule as initFeedAdLayout, with the margin reset to 0.
     */
    public void changeWebViewAdText(MediaExtend currentPlayMediaInfo){
        PlayLogger.logDebug(TAG, "==changeWebViewAdText==" + mIsFullScreen);
        if (mIsFullScreen) {
            mAdTime.setVisibility(View.GONE);
            mAdTimeText.setText(R.string.player_back_exit_fullscreen_tip);
            MarginLayoutParams lp = (MarginLayoutParams) mAdTimeText.getLayoutParams();
            lp.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.player_ad_time_margin_right);
        } else {
            mAdTime.setVisibility(View.VISIBLE);
            if (currentPlayMediaInfo != null) {
                boolean hasDes = !TextUtils.isEmpty(currentPlayMediaInfo.getVideo_des()) &&
                        (!TextUtils.isEmpty(currentPlayMediaInfo.getUrl()) || !TextUtils.isEmpty(currentPlayMediaInfo.getMedia_id()));
                mAdTimeText.setText(hasDes ? currentPlayMediaInfo.getVideo_des() : GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
            } else {
                mAdTimeText.setText(R.string.player_ad_time_text1);
            }
            MarginLayoutParams lp = (MarginLayoutParams) mAdTimeText.getLayoutParams();
            lp.leftMargin = 0;
        }
    }

    /**
     * Clears per-ad state and pending ticks and timeouts. It leaves mAdIndex, mRemainAdTime,
     * mNskip and mAdPlaying alone, because each play path sets those itself and stopAdvertise
     * clears the playing flag.
     */
    public void resetState() {
        mAdHandler.removeMessages(MSG_REFRESH_ADVERT_TIME);
        mAdHandler.removeCallbacks(feedTimeOutRun);
        mAdType = 0;
        mAdFormat = 0;
        mCurAdBean = null;
        mCurAdItem = null;
        mAdMedia = null;
        mCurAdPosition.reset();
        mLastReportPos = -1;
        mNeedReportStartAd = false;
        mCorLink = null;
        mCorclickMonitor = null;
        mShowCorIndex = -1;
        mCorAdSizeChange = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLandWebView != null) {
                    mLandWebView.setVisibility(GONE);
                    mLandWebView.clearWebUrl();
                }
            }
        });

        mCurrentAdTime = 0;
        mLongMediaDes = null;
    }

    /**
     * Hides the buffer indicator and ends the whole session, not only the current item, with the
     * skip flag that adds an error report.
     */
    public void skipAdvertise() {
        PlayLogger.logDebug(TAG, "skipAdvertise");
        if (mPlayerUiHandler != null) {
            mPlayerUiHandler.hideBuffer();
        }
        onPlayEnd(true);
    }

    /**
     * The playing flag clears at once on the calling thread, while the player stop and view hiding
     * run on the main thread. The video is stopped only if its view is visible.
     */
    public void stopAdvertise() {
        PlayLogger.logDebug(TAG, "stopAdvertise");
        mAdPlaying.set(false);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                resetState();
                if (mAdVideoView.getVisibility() == View.VISIBLE) {
                    mAdVideoPlayer.stopPlayback();
                    mAdVideoPlayer.setDataSource(null);
                    mAdVideoView.setVisibility(View.GONE);
                }
                mAdImg.setVisibility(View.GONE);
                hideAllAdLayout();
                hideAdRemainTime();
                hideCornorAd();
            }
        });
    }

    public int getCurAdType() {
        return mAdType;
    }

    public AdItemBean getCurrentAdItem() {
        return mCurAdItem;
    }

    /**
     * Example: skippable with mCanSkipAdTime 5 returns false at 4 seconds played and true from 5.
     */
    public boolean isAdCanSkip() {
        return !TextUtils.isEmpty(mNskip) && mSkipAdTime >= mCanSkipAdTime;
    }

    public boolean isCornerAdFullScreen() {
        return mCorAdFullImage != null && mCorAdFullImage.getVisibility() == View.VISIBLE;
    }

    public boolean isCornerAdShowing() {
        PlayLogger.logInfo(TAG, mCorAdImage.isShown() + "" + mCorLink);
        // Counts only a visible corner ad that has a link, which showCornerAd sets for open type
        // "1" items only.
        return mCorAdImage != null && mCorAdImage.isShown() && !TextUtils.isEmpty(mCorLink);
    }

    /**
     * True only for an EPR list whose ap field equals "epr_brand". For such lists onPrepared also
     * sends the material report.
     */
    public boolean isEprBrandAd(){
        return mAdType == AdUtils.AD_TYPE_EPR && mCurAdBean != null && "epr_brand".equals(mCurAdBean.getAp());
    }

    public boolean isShowH5WebView() {
        return mLandWebView != null && mLandWebView.getVisibility() == VISIBLE;
    }

    /**
     * True once a countdown value between 1 and mRemainAdTime - 1 has been shown. The H5
     * page-finish callback uses it to avoid restarting a running countdown.
     */
    public boolean isStartAdTimeCountDown() {
        return mCurrentAdTime < mRemainAdTime && mCurrentAdTime > 0;
    }

    public String getLongMediaDes() {
        return mLongMediaDes;
    }

    public boolean isAdvertising() {
        return mAdPlaying.get();
    }

    public boolean isPsAdShowing() {
        return mPsAdView != null && mPsAdView.getVisibility() == View.VISIBLE;
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Drives every ad countdown. The player is reached through a WeakReference, so a tick that
     * fires after the view is gone does nothing.
     */
    private class PlayerHandler extends Handler {

        private WeakReference<AdPlayer> playerRef;

        public PlayerHandler(AdPlayer player) {
            playerRef = new WeakReference<AdPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            if (playerRef == null || playerRef.get() == null) {
                return;
            }

            AdPlayer player = playerRef.get();

            PlayLogger.logDebug(TAG, "handleMessage what:" + msg.what);
            switch (msg.what) {
                case MSG_REFRESH_ADVERT_TIME:
                    // Video ticks replace arg2 with the player position in seconds. Picture and H5
                    // ticks trust arg2, and the position is stored before the refresh so start()
                    // can resume from it.
                    int duration = msg.arg1, currentPosition = msg.arg2;
                    int adStyle = AD_STYLE_PICTURE;
                    if (msg.obj != null && msg.obj instanceof Integer) {
                        adStyle = (Integer) msg.obj;
                    }
                    if (AD_STYLE_VIDEO == adStyle) {
                        currentPosition = player.getAdVideoPlayerPosition() / 1000;
                    }
                    player.mCurAdPosition.setAdPosition(currentPosition);
                    player.mCurAdPosition.setAdDuration(duration);
                    player.refreshAdTime(currentPosition);
                    // Example for a 5-second picture: ticks at positions 0 to 4 schedule the next
                    // one, with position 0 also calling onPrepared, and the tick at 5 calls
                    // onCompletion.
                    if (duration > currentPosition) {
                        if (AD_STYLE_VIDEO == adStyle) {
                            sendMessageDelayed(obtainMessage(MSG_REFRESH_ADVERT_TIME, duration, 0, AD_STYLE_VIDEO), AD_COUNT_DOWN_INTERVAL);
                        } else if (AD_STYLE_PICTURE == adStyle) {
                            if (0 == currentPosition) {
                                player.onPrepared(null);
                            }
                            sendMessageDelayed(obtainMessage(MSG_REFRESH_ADVERT_TIME, duration, currentPosition + 1), AD_COUNT_DOWN_INTERVAL);
                        } else if (AD_STYLE_H5 == adStyle) {
                            // While an H5 page is shown full screen, the same position is re-sent,
                            // so the countdown pauses until windowed mode resumes it.
                            sendMessageDelayed(obtainMessage(MSG_REFRESH_ADVERT_TIME, duration, player.mIsFullScreen && player.isShowH5WebView() ? currentPosition : currentPosition + 1, AD_STYLE_H5), AD_COUNT_DOWN_INTERVAL);
                        }
                    } else {
                        player.onCompletion(null);
                    }
                    break;
            }
        }
    }

    /**
     * Public so that refreshFeedTimeOut, unFullScreen and resetState can schedule or cancel it on
     * mAdHandler. It acts only if the H5 page is still visible.
     */
    public Runnable feedTimeOutRun = new Runnable() {
        @Override
        public void run() {
            if (isShowH5WebView()) {
                onCompletion(null);
            }
        }
    };
}
