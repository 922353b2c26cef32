/*
 * Fetches and plays the player's ads: pre-roll and post-roll lists, a pause ad, corner ads and QR
 * codes, plus their countdown and label views and monitor reports. The fetch methods build a
 * delivery URL from the shared ad config, the account's pay level and the current media, and parse
 * the first element of the JSON array into a DeliverBean. The pre-roll and post-roll fetches block
 * the caller; the pause and corner fetches run as background JSON tasks. adType picks the list (1
 * pre-roll, 3 post-roll) and adIndex always points at the next item to play. Most view updates are
 * posted to the main thread, and bindAdViews must run before any method that touches the views.
 */
package tv.fun.orange.player.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import tv.fun.advert.bean.AdConfigBean;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.MonitorBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.DebugFlags;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.media.bean.LiveMediaInfo;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.MediaTorrents;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.player.R;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.PlayerConstants;
import tv.fun.orange.playerview.PlayerHandler;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.bean.IMonitor;
import tv.fun.orange.router.provider.ProviderFactory;

/**
 * 广告播放/管理器。
 * 负责管理广告的拉取及展示
 */
public class PlayerAdvertManagerImpl {

    private static final String TAG = "PlayerAdvertManager";

    public volatile boolean adEnabled = true;//为true时不展示角标广告，且首页不拉取前贴片广告
    public final static String HOME_TAB_TYPE_SETTING = "my";//个人中心页面
    public final static String HOME_TAB_TYPE_RECOMMEND = "recommend";

    public PlayerHandler adHandler;
    public DeliverBean preRollDeliver;//前贴片广告
    public DeliverBean postRollDeliver;//后贴片广告
    public DeliverBean pauseDeliver;//暂停广告
    public DeliverBean cornerDeliver;//角标
    public PlayerAdvertPresenter presenter;

    /**
     * Index of the next item to play in the active list. After item i starts it becomes i + 1, so
     * the reporting methods and getCurrentAdItem use adIndex - 1 for the item on screen.
     */
    public volatile int adIndex;
    /**
     * Selects the active list: 1 reads preRollDeliver and 3 reads postRollDeliver. Both reset
     * methods set it back to 1, and onEprAdComplete switches it to 3 before the first post-roll
     * item.
     */
    public volatile int adType;
    /**
     * playNextAdvertise sets this from an item's skiptime only when 0 < skiptime < item time. Any
     * other skiptime restores 5.
     */
    public volatile int canSkipAdTime = 5; //可跳过广告时长
    /**
     * Seconds left across all items from the current one to the end, taken from getAdTimeSumFrom,
     * so the countdown covers every queued ad and not only the one playing. Feed ads instead set
     * it in setFeedAndFocusAdText.
     */
    public volatile int adDuration; //广告的总时长
    public volatile int remainingAdTime;//剩余倒计时
    public volatile int playedSeconds;
    /**
     * Last progress second handled by onAdProgress. playAdvertise sets it to -1, so the first tick
     * of a new ad counts as a change even at second 0.
     */
    public volatile int lastPosition;

    public volatile String mediaId;
    public volatile String vipType;
    public volatile String adDes;    //广告描述
    public volatile String adMark;    //是否显示广告标识
    /**
     * Non-empty only while the current item is skippable. It holds the item's nskip value or the
     * placeholder "skip_ad_no_monitor", and canSkipAd, refreshAdViews and updateSkipAdText treat
     * any non-empty value as "skippable".
     */
    public volatile String skipMonitorName;//跳过广告的监测信息
    public volatile String skipAdTextFormat;
    public volatile String fullScreenAdDes;//全屏展示广告小类文案
    public volatile String longMediaAdDes;//长视频广告小类文案
    public volatile boolean hideAdTitle;//隐藏广告标识
    public volatile String pageType;
    public volatile String deliverExtra;
    /**
     * While true, every load* method returns at once and the deliveries already held are left as
     * they were.
     */
    private boolean adSuspended;
    public volatile int adStyle;
    public volatile int videoType;

    public volatile String reportKey;//上报使用
    public volatile String eprAdUrl;//贴片图片广告链接
    public volatile String gameAdUrl;//游戏广告，二维码url
    public volatile String gameAdBgUrl;//游戏广告二维码背景
    public volatile String gameAdOpenType;//游戏广告打开方式
    public volatile String cornerAdLink;//角标广告链接
    public volatile boolean needsExposeReport;//广告开始时需要曝光上报
    public volatile boolean gameAdMode;
    public volatile int gameAdDuration = 5;

    public volatile boolean vipTypeBrand = true;//前贴片广告 是否展示vip字样
    private TextView adMarkText;
    private TextView adInfoText;//广告小类文案 剩余时间或立即进入
    private RelativeLayout adTimeLayout;//显示的布局
    private TextView adTimeText;//视频类 剩余时间
    private ImageView prAdImage; // 图片广告
    /**
     * Resume record from bindPlayerInfo. playNextAdvertise reads its type, index and position once
     * and then clears it. While it is set, loadPreRollAdIfAllowed does not fetch.
     */
    private AbsPlayerFrameLayout.AdPosition lastAd;
    private ImageView adQrImage;//小类文案二维码信息
    /**
     * Set when a QR bitmap or image is applied, even on the home page where the view stays hidden.
     * applyAdSizeMode resizes the QR view only while this is true.
     */
    public volatile boolean qrAdShown;//二维码展示
    public volatile boolean fullScreen;//是否在全屏展示

    private ImageView gameAdQrImage;
    private ImageView gameAdQrBgImage;
    private ViewGroup gameAdQrContainer;
    private ImageView cornerAdImage;
    private TextView cornerAdText;//占位文本 角标展示一些文案
    private ImageView cornerFullAdImage;
    private Resources resources;
    private int playerWidth;
    private int playerHeight;
    public volatile boolean adPlaying;
    public volatile boolean pauseAdLoading;
    public volatile boolean cornerAdLoading;
    public OnPlayerAdvertPlayCallback playCallback;
    /**
     * Index of the corner item last laid out, or -1 when none is shown. setPlayerSize uses it to
     * redraw after a size change.
     */
    public volatile int cornerAdIndex = -1;
    /**
     * Makes showCornerAd lay out the same index again after a player resize, without reporting the
     * impression a second time.
     */
    public volatile boolean cornerAdRedraw;
    private IMonitor[] cornerClickMonitors = null;

    /**
     * savedPosition and savedDuration hold the handler's elapsed and total countdown values
     * between pauseAdCountdown and resumeAdCountdown. Zero means nothing is saved.
     */
    private int savedPosition;
    private int savedDuration;
    public static DeliverBean lastDeliverBean;

    /**
     * Last played type, index and ad position in milliseconds. onAdProgress, onEprAdComplete and
     * the finish branch of playNextAdvertise update it, and getAdRecord hands it out.
     */
    private AbsPlayerFrameLayout.AdPosition adRecord = new AbsPlayerFrameLayout.AdPosition();
    /**
     * Uses the internal files dir path up to API 27 (O_MR1) and the app's external files dir on
     * later releases, with the orange_float_ads sub-folder appended.
     */
    public final static String FLOAT_ADVERT_SAVE_PATH =
            (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 ? GlobalApplication.getInstance().getFilesDirPath() : GlobalApplication.getApplication().getExternalFilesDir(null))
                    + "/orange_float_ads";

    public static HashMap<String, Boolean> adShownFlags = new HashMap<>();
    public static int sRetryCount = 0;

    /**
     * Posted by scheduleFeedPlayComplete 60 seconds ahead and removed when the ad area leaves full
     * screen, so it fires only if full screen lasts the whole minute.
     */
    public Runnable feedPlayCompleteTask = new Runnable() {
        @Override
        public void run() {
            if (playCallback != null) {
                playCallback.onFeedPlayComplete();
            }
        }
    };


    /**
     * Suspension affects only the load* entry points. The fetch* methods can still be called
     * directly.
     */
    public void setAdSuspended(boolean suspended) {
        adSuspended = suspended;
    }

    /**
     * The view lookups and the ViewStub inflate are posted to the main thread, so the fields stay
     * null until that task runs. A ViewStub can be inflated only once, so this is meant to run
     * once per content view.
     */
    public void bindAdViews(final View contentView) {
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 广告View初始化
                resources = contentView.getResources();
                prAdImage = (ImageView) contentView.findViewById(R.id.advertise_pr_pic); // 图片广告
                adTimeLayout = (RelativeLayout) contentView.findViewById(R.id.player_ad_time_layout);
                adTimeText = (TextView) contentView.findViewById(R.id.player_ad_time);
                adInfoText = (TextView) contentView.findViewById(R.id.player_ad_time_text2);
                adMarkText = (TextView) contentView.findViewById(R.id.player_ad_text);
                adQrImage = (ImageView) contentView.findViewById(R.id.advertise_qr_image);
                cornerAdImage = (ImageView) contentView.findViewById(R.id.cornor_ad_image);
                cornerFullAdImage = (ImageView) contentView.findViewById(R.id.cornor_ad_fullscrren_image);

                cornerAdText = (TextView) contentView.findViewById(R.id.cornor_ad_text);

                gameAdQrContainer = (ViewGroup) ((ViewStub) contentView.findViewById(R.id.game_ad_qrcode)).inflate();
                gameAdQrImage = (ImageView) gameAdQrContainer.findViewById(R.id.game_ad_qrcode_img);
                gameAdQrBgImage = (ImageView) gameAdQrContainer.findViewById(R.id.game_ad_qrcode_bg);
                // The skip text is a format string. refreshAdViews and updateSkipAdText fill it
                // with the seconds left before a skip is allowed.
                skipAdTextFormat = resources.getString(R.string.player_skip_ad_time);
            }
        });
    }

    public void setPresenter(PlayerAdvertPresenter presenter) {
        this.presenter = presenter;
    }

    public void setPlayCallback(OnPlayerAdvertPlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    /**
     * 加载前贴片广告
     */
    public void loadPreRollAd(String channelId, String channelCode, String episodeId) {
        // Nothing is fetched while suspended, or when adEnabled is true on the home page. In those
        // cases preRollDeliver keeps its previous value.
        if (adSuspended || (adEnabled && "home".equals(pageType))) {
            return;
        }
        // fetchPreRollAd stores preRollDeliver itself only on success. This assignment also clears
        // it to null when the fetch fails.
        preRollDeliver = fetchPreRollAd(videoType, mediaId, vipType, channelId, channelCode, episodeId);
    }


    /**
     * 加载前贴片广告
     */
    public void loadPreRollAdIfAllowed(String channelId, String channelCode, String episodeId, int startPos) {
        if (adSuspended || (adEnabled && "home".equals(pageType))) {
            return;
        }
        // Fetches only for a playback that starts at 0 with no resume record. A resumed or
        // mid-stream start keeps whatever preRollDeliver already holds.
        if (startPos == 0 && lastAd == null) {
            preRollDeliver = fetchPreRollAd(videoType, mediaId, vipType, channelId, channelCode, episodeId);
        }
    }

    /**
     * 加载后贴片广告
     */
    public void loadPostRollAd(String channelId, String episodeId, int channelCode) {
        if (adSuspended) {
            return;
        }
        // The int channelCode is not sent with the request (null goes in its place). It is used
        // only for the brand fallback below when no post-roll comes back.
        postRollDeliver = fetchPostRollAd(videoType, mediaId, vipType, channelId, null, episodeId);
        if (postRollDeliver == null) {
            // No brand fallback in game mode, for videoType 5 or 6, or on the verticalplay page.
            // Otherwise a positive channelCode gets one if CommonConfig allows logo ads.
            if (gameAdMode || 5 == videoType || 6 == videoType || "verticalplay".equals(pageType)) {
                Log.d(TAG, "loadEprAdConfig not need show epr brand ad");
            } else if (channelCode > 0) {
                if (CommonConfig.isLogoAdEnabled()) { //是否显示后贴片repeat
                    postRollDeliver = UrlBean.createEprBrandAd(channelCode, PlayUtil.getBrandAdDuration(channelCode), PlayUtil.getBrandAdUrl(channelCode));
                }
            }
        }
    }

    /**
     * 加载角标广告
     */
    public void loadCornerAd() {
        if (adSuspended || UrlBean.getAdConfig() == null) {
            return;
        }
        fetchCornerAd(videoType);
    }

    /**
     * 加载暂停广告
     */
    public void loadPauseAd() {
        if (adSuspended) return;
        fetchPauseAd(videoType);
    }

    /**
     * Builds the post-roll from local data and makes no network request. Game mode with open type
     * "2" gives a QR ad from the game URLs and duration; otherwise a non-empty eprAdUrl gives an
     * image ad. When neither applies, postRollDeliver is left as it was and the method returns
     * false.
     */
    public boolean loadGameEprAd() {
        boolean available = true;
        if (gameAdMode && "2".equals(gameAdOpenType)) {
            postRollDeliver = UrlBean.createEprAdForGame(this.gameAdUrl, this.gameAdBgUrl, this.gameAdDuration);
        } else if (!TextUtils.isEmpty(eprAdUrl)) {
            postRollDeliver = UrlBean.createEprAd(this.eprAdUrl);
        } else {
            available = false;
        }

        return available;
    }

    //拿当前正在展示的广告的对象。广告检测需要从广告对象中实时取
    public AdItemBean getCurrentAdItem() {
        AdItemBean item = null;
        // adIndex has already moved past the item on screen, so the lookup uses adIndex - 1. Any
        // adType other than 1 or 3 returns null.
        switch (adType) {
            case 1:
                item = UrlBean.getAdItem(preRollDeliver, adIndex - 1);
                break;
            case 3:
                item = UrlBean.getAdItem(postRollDeliver, adIndex - 1);
                break;
        }
        return item;
    }

    /**
     * Starts the next item of the active list, or reports the end through
     * callback.onAdvertFinished. pre restarts at index 0. waitReport sends the end exposure of the
     * item that just finished before the next one starts. The work runs on the main thread; a
     * first pre-roll item jumps the queue with postAtFrontOfQueue.
     */
    public void playNextAdvertise(final boolean pre, final boolean waitReport, final AdvertPlayCallback callback) {
        Runnable doTask = new Runnable() {
            @Override
            public void run() {
                // A pending resume record decides the list before the deliver is chosen, so a
                // resumed post-roll plays from postRollDeliver even when adType was 1.
                if (lastAd != null) {
                    adType = lastAd.getInitialIndex();
                }
                Log.i(TAG, "playNextAdvertise, mAdType:" + adType);
                // With no deliver for the chosen type nothing happens and neither callback method
                // is called.
                DeliverBean deliver = isPreRollAd() ? preRollDeliver : postRollDeliver;
                if (deliver != null) {
                    if (pre) {
                        adIndex = 0;
                    }
                    if (adHandler != null) {
                        // MSG_HIDE_BUFFER is cancelled and MSG_SHOW_BUFFER is rescheduled one second later
                        // each time an ad starts. The same pair appears in skipAdvertise.
                        adHandler.cancelMessage(PlayerConstants.MSG_HIDE_BUFFER);
                        adHandler.scheduleEmpty(PlayerConstants.MSG_SHOW_BUFFER, 1000L);
                    }
                    // adIndex > 0 means an item has just ended. reportAdExposure reads adIndex -
                    // 1, so this must run before adIndex moves on.
                    if (adIndex > 0 && waitReport) {
                        reportAdExposure();
                    }
                    int position = 0;
                    // A resume applies only when starting from index 0. It takes both the item
                    // index and the position in milliseconds from lastAd; a negative saved index
                    // falls back to the first item at position 0.
                    if (adIndex == 0 && lastAd != null) {
                        adIndex = lastAd.getIndex();
                        position = lastAd.getLastAdPosition();
                        Log.i(TAG, "playNextAdvertise, mLastAd:" + lastAd);
                        if (adIndex < 0) {
                            adIndex = 0;
                            position = 0;
                        }
                    }
                    lastAd = null;
                    // Items remain while adIndex < list size. For a 3-item list, indexes 0 to 2
                    // play and index 3 takes the finish branch.
                    if (adIndex < deliver.getAd_list().size()) {
                        Log.i(TAG, "playNextAdvertise, play next advertise");
                        if (callback != null) {
                            callback.onAdvertStart();
                        }
                        adPlaying = true;
                        String mediaId = deliver.getAd_list().get(adIndex).getMaterial();
                        String link = deliver.getAd_list().get(adIndex).getLink();

                        // Adds the current Unix time in seconds as localTime, with '&' when the
                        // link already has a query and '?' otherwise. "/p" becomes
                        // "/p?localTime=<seconds>", and "/p?a=1" becomes
                        // "/p?a=1&localTime=<seconds>".
                        if (!TextUtils.isEmpty(link)) {
                            StringBuilder stringBuilder = new StringBuilder(link);
                            if (link.contains("?")) {
                                stringBuilder.append("&localTime=");
                            } else {
                                stringBuilder.append("?localTime=");
                            }
                            stringBuilder.append(System.currentTimeMillis() / 1000);
                            link = stringBuilder.toString();
                        }

                        String openType = deliver.getAd_list().get(adIndex).getOpen_type();
                        String format = deliver.getAd_list().get(adIndex).getFormat();
                        String checkSum = deliver.getAd_list().get(adIndex).getChecksum();
                        adDes = deliver.getAd_list().get(adIndex).getDes();
                        fullScreenAdDes = deliver.getAd_list().get(adIndex).getFs_desnew();
                        longMediaAdDes = deliver.getAd_list().get(adIndex).getLvideo_des();
                        adMark = deliver.getAd_list().get(adIndex).getAd_mark();

                        // Only a skip value of "1", in any case, makes the item skippable.
                        // Otherwise skipMonitorName is cleared and canSkipAdTime keeps its last
                        // value.
                        if ("1".equalsIgnoreCase(deliver.getAd_list().get(adIndex).getSkip())) {
                            String nSkip = deliver.getAd_list().get(adIndex).getNskip();
                            if (TextUtils.isEmpty(nSkip)) {
                                skipMonitorName = "skip_ad_no_monitor";
                            } else {
                                skipMonitorName = nSkip;
                            }
                            int skipTime = deliver.getAd_list().get(adIndex).getSkiptime();
                            // skiptime 3 with item time 15 gives 3. skiptime 0, or 20 with time
                            // 15, falls back to 5.
                            if (skipTime > 0 && skipTime < deliver.getAd_list().get(adIndex).getTime()) {
                                canSkipAdTime = skipTime;
                            } else {
                                canSkipAdTime = 5;
                            }
                        } else {
                            skipMonitorName = null;
                        }

                        // adDuration must be set before playAdvertise, which reads it to show the
                        // first countdown value. Starting at index 1 of items timed 15, 10 and 5
                        // gives 15.
                        adDuration = getAdTimeSumFrom(adIndex);
                        playedSeconds = 0;
                        hideAdTitle = deliver.getAd_list().get(adIndex).isHide_ad_title();
                        Log.i(TAG, "playNextAdvertise, adPosition:" + position + " ,mAdDes:" + adDes + " ,mFsAdDes:" + fullScreenAdDes + " ,mLongMediaDes:" + longMediaAdDes);

                        playAdvertise(mediaId, link, openType, format, position, checkSum);

                        // Moves to the next item only after playAdvertise, because showPrPicAd
                        // inside it reads getAdRemainTime at the current adIndex.
                        adIndex++;
                        // A fresh start of a picture ad reports its start monitors at once against
                        // the image view. A video waits for onAdvertRenderStart through
                        // needsExposeReport. A resumed item (position != 0) gets no start report.
                        if (position == 0) {
                            if (UrlBean.isPicAd(format)) {
                                reportPlayStartForAd(prAdImage);
                            } else {
                                needsExposeReport = true;
                            }

                        } else {
                            needsExposeReport = false;
                        }

                    } else {
                        Log.i(TAG, "playNextAdvertise, advertise is finish");
                        adPlaying = false;
                        // Records the finished list with index equal to the list size, so a resume
                        // from this record goes straight to the finish branch.
                        adRecord.setInitialIndex(adType);
                        adRecord.setIndex(adIndex);
                        adRecord.setLastAdPosition(0);
                        if (callback != null) {
                            callback.onAdvertFinished();
                        }
                    }
                }
            }
        };
        // Only a first pre-roll start (pre with adType 1) is posted at the front of the queue.
        // Every other call goes through runOnMainThread.
        if (pre && isPreRollAd()) {
            GlobalApplication.getInstance().getMainHandler().postAtFrontOfQueue(doTask);
        } else {
            GlobalApplication.getInstance().runOnMainThread(doTask);
        }
    }

    public void playAdvertise(String mediaId, String link, String openType, String format, int position, String checkSum) {
        // Game post-roll plays are counted with reportKey before anything is shown.
        if (gameAdMode && isEprAd()) {
            ReportUtil.reportTypeNineteen(reportKey);
        }

        boolean isHome = ProviderFactory.getMainProvider().isCurrentHomeActivity();
        // The countdown is not shown while the home activity is current.
        if (!isHome) {
            int countdown = adDuration;
            showAdCountdown(countdown);
        }

        // Game mode uses the game QR container and the normal path uses adQrImage. For both, the
        // item's link goes in as the QR source.
        if (gameAdMode) {
            setGameAdQrView(link, null, openType);
        } else {
            setAdQrView(link, openType);
        }
        lastPosition = -1;
        // Without a play callback the countdown and QR still update, but nothing is shown or
        // played.
        if (playCallback == null) {
            Log.e(TAG, "==播放器弱引用为空==");
            return;
        }

        playCallback.beforePlayAdvert();
        Log.i(TAG, "==playAdvertise,url:" + mediaId + "==format:" + format);
        // A picture ad shows its image and starts the handler countdown. A video ad hides the
        // image and starts playback at position (milliseconds, from a resume record). Any other
        // format plays nothing.
        if (UrlBean.isPicAd(format)) {
            showPrPicAd(mediaId);
        } else if (UrlBean.isVideoAd(format)) {
            hidePrPicAd();
            playCallback.startPlayAdvert(mediaId, format, position);
        }
    }


    /**
     * 隐藏所有时间相关
     */
    private void hideTimeViews() {
        this.adMarkText.setVisibility(View.GONE);
        this.adInfoText.setVisibility(View.GONE);
        adTimeLayout.setVisibility(View.GONE);
        adTimeText.setVisibility(View.GONE);
    }

    /**
     * The presenter checks run on the caller's thread and the view changes are posted. With
     * hideAdTitle set, the label views are hidden, except that in full screen a skippable ad with
     * a description shows only the description. Without it, nothing shows when no ad is playing.
     * The small-screen and full-screen branches then pick the info text and the mark by priority:
     * landing page, long-media text, QR or skip state, description.
     */
    public void refreshAdViews() {
        if (presenter == null) {
            return;
        }

        //当前广告是否有落地页
        final boolean isClickable = presenter.checkCurrentAdIsLanding();
        final boolean isLongMedia = presenter.isCurrentLongMedia();
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (hideAdTitle) {
                    if (!fullScreen) {
                        adMarkText.setVisibility(View.GONE);
                        adTimeLayout.setVisibility(View.GONE);
                    } else {
                        adMarkText.setVisibility(View.GONE);
                        adTimeLayout.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(skipMonitorName) && !TextUtils.isEmpty(adDes)) {
                            ((ViewGroup.MarginLayoutParams) adInfoText.getLayoutParams()).leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.player_ad_time_margin_right);
                            adInfoText.setText(adDes);
                            adTimeLayout.setVisibility(View.VISIBLE);
                            adInfoText.setVisibility(View.VISIBLE);
                            adTimeText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ((ViewGroup.MarginLayoutParams) adInfoText.getLayoutParams()).leftMargin = 0;
                    if (!adPlaying) {
                        hideTimeViews();
                    } else if (!fullScreen) {// 非全屏播放广告时
                        Log.i(TAG, "==非全屏展示广告时====" + fullScreenAdDes + "==" + adDes + "==" + adMark + "==" + qrAdShown);
                        // On the home page the small-screen view always shows only the default
                        // label.
                        if (!"home".equalsIgnoreCase(pageType)) {//不在首页时
                            if (isClickable) {
                                adInfoText.setText(!TextUtils.isEmpty(fullScreenAdDes) ? fullScreenAdDes : resources.getString(R.string.enter_show_detail_advert));
                                adInfoText.setVisibility(View.VISIBLE);
                                adMarkText.setVisibility("1".equalsIgnoreCase(adMark) ? View.VISIBLE : View.GONE);//是否显示广告标识
                                adMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            } else if (isLongMedia && !TextUtils.isEmpty(longMediaAdDes)) {
                                adMarkText.setVisibility(View.GONE);
                                adInfoText.setVisibility(View.VISIBLE);
                                adInfoText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            } else if (!qrAdShown) {
                                adMarkText.setVisibility(View.GONE);
                                adInfoText.setVisibility(View.VISIBLE);
                                adInfoText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            } else if (TextUtils.isEmpty(fullScreenAdDes)) {
                                adMarkText.setVisibility(View.GONE);
                                adInfoText.setVisibility(View.VISIBLE);
                                adInfoText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            } else {
                                adInfoText.setVisibility(View.VISIBLE);
                                adInfoText.setText(TextUtils.isEmpty(adDes) ? GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1) : adDes);
                                adMarkText.setVisibility("1".equalsIgnoreCase(adMark) ? View.VISIBLE : View.GONE);
                                adMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            }
                        } else {//首页
                            adMarkText.setVisibility(View.GONE);
                            adInfoText.setVisibility(View.VISIBLE);
                            adInfoText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                        }
                    } else {//全屏播放广告时
                        Log.i(TAG, "==全屏展示广告时====mFsAdDes:" + fullScreenAdDes + "==mAdDes:" + adDes + "==adMark:" + adMark + "==isVipTypeBrand:" + vipTypeBrand + "==mNskip:" + skipMonitorName + "==mSkipText:" + skipAdTextFormat + "==mCanSkipAdTime:" + canSkipAdTime + "==mLongMediaDes:" + longMediaAdDes);
                        // In full screen the first matching case wins: landing page, long-media
                        // text, skippable countdown, full-screen description, VIP brand
                        // description, default label.
                        if (isClickable) {
                            adInfoText.setText(!TextUtils.isEmpty(fullScreenAdDes) ? fullScreenAdDes : resources.getString(R.string.enter_show_detail_advert));
                            adMarkText.setVisibility("1".equalsIgnoreCase(adMark) ? View.VISIBLE : View.GONE);//是否显示广告标识
                            adMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                        } else if (isLongMedia && !TextUtils.isEmpty(longMediaAdDes)) {//长视频：直接显示长视频文案
                            adInfoText.setText(longMediaAdDes);
                            adInfoText.setVisibility(View.VISIBLE);
                            adMarkText.setVisibility("1".equalsIgnoreCase(adMark) ? View.VISIBLE : View.GONE);//是否显示广告标识
                            adMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                        } else if (!TextUtils.isEmpty(skipMonitorName)) {//可跳过时
                            // With canSkipAdTime 5 and playedSeconds 2, the format receives 3.
                            // Once playedSeconds reaches 5 the plain description replaces it, if
                            // there is one.
                            if (canSkipAdTime > playedSeconds) {
                                adInfoText.setText(String.format(skipAdTextFormat, canSkipAdTime - playedSeconds));
                            } else if (!TextUtils.isEmpty(adDes)) {
                                adInfoText.setText(adDes);
                            }
                            adMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            adMarkText.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(fullScreenAdDes)) {//验证显示小类文案
                            adInfoText.setText(fullScreenAdDes);
                            adMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            adMarkText.setVisibility(View.VISIBLE);
                        } else if (vipTypeBrand && !TextUtils.isEmpty(adDes)) {//验证显示vip字样
                            adInfoText.setText(adDes);
                            adMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            adMarkText.setVisibility(View.VISIBLE);
                        } else {
                            adInfoText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                            adMarkText.setVisibility(View.GONE);
                        }
                        adInfoText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }


    /**
     * Index 1 of the presenter's size arrays is used for full screen and index 0 for the small
     * player. refreshAdViews reads the fullScreen field, not this parameter, so setFullScreen
     * should be called first. Feed ads (videoType 5 and 6) keep the text set by updateAdText.
     */
    public void applyAdSizeMode(boolean isFullScreen) {
        if (presenter == null) {
            return;
        }
        if (videoType != 5 && videoType != 6) {
            refreshAdViews();
        }
        if (isFullScreen) {//全屏
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adTimeLayout.getLayoutParams();
            params.height = presenter.mAdLayoutHeight[1];
            adTimeLayout.setLayoutParams(params);
            adInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, presenter.mAdTextSize[1]);
            adTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, presenter.mAdTextSize[1]);
            adMarkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, presenter.mAdMarkTextSize[1]);
            // The QR view is resized only while a QR code is shown. A code applied later keeps its
            // layout size until the next call.
            if (qrAdShown) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adQrImage.getLayoutParams();
                layoutParams.width = presenter.mQrcodeSize[1];
                layoutParams.height = presenter.mQrcodeSize[1];
                adQrImage.setLayoutParams(layoutParams);
            }
        } else {//小屏
            // Leaving full screen removes the pending feed complete callback.
            if (adHandler != null) {
                adHandler.removeCallbacks(feedPlayCompleteTask);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adTimeLayout.getLayoutParams();
            params.height = presenter.mAdLayoutHeight[0];
            adTimeLayout.setLayoutParams(params);
            adInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, presenter.mAdTextSize[0]);
            adTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, presenter.mAdTextSize[0]);
            adMarkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, presenter.mAdMarkTextSize[0]);
            if (qrAdShown) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adQrImage.getLayoutParams();
                layoutParams.width = presenter.mQrcodeSize[0];
                layoutParams.height = presenter.mQrcodeSize[0];
                adQrImage.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Called when the main content or a post-roll item ends. While post-roll items remain, it asks
     * the presenter to play the next one and returns true; on the first item it first switches
     * adType to 3, saves history for videoType 0 and resets the presenter. Once the list is done
     * it reports, records and clears the post-roll state, and returns false. Without a post-roll
     * it returns false and does nothing.
     */
    public boolean onEprAdComplete(boolean isComplete) {
        boolean needPlayFeed = false;
        Log.d(TAG, "==onCompletePlayEpr==" + isComplete + "==adIndex:" + adIndex);
        if (postRollDeliver != null) {
            if (adIndex < postRollDeliver.getAd_list().size()) {
                if (presenter != null) {
                    Log.d(TAG, "==播放后贴片==");
                    if (adIndex == 0) {
                        adType = 3;
                        if (videoType == 0) {
                            presenter.saveHistory(2);
                        }
                        presenter.reset(false);
                    }
                    // A post-roll with a guide image URL also sends the user guide report on every
                    // item start.
                    if (!TextUtils.isEmpty(eprAdUrl)) {
                        ReportUtil.reportUserGuideAd();
                    }
                    needPlayFeed = true;
                    // pre is true only for the first item, so playNextAdvertise restarts at index
                    // 0 and may read a resume record.
                    presenter.playNextAdvertise(adIndex == 0, true);
                }
            } else {
                // The final end exposure is sent only for natural completion. A skip has already
                // reported it in skipAdvertise.
                if (isComplete) {
                    reportAdExposure();
                }
                // Recorded before resetAdState, which would otherwise reset adType to 1 and
                // adIndex to 0.
                adRecord.setInitialIndex(getAdType());
                adRecord.setIndex(getAdIndex());
                adRecord.setLastAdPosition(0);
                if (playCallback != null) {
                    playCallback.playerAdPosition();
                }
                //end epr ad play
                resetAdState();
                postRollDeliver = null;
                adDes = null;
                fullScreenAdDes = null;
            }
        }
        return needPlayFeed;
    }

    /**
     * In game mode only open type "1" redraws the game QR (with its background) and counts it. The
     * corner and pause ads are fetched only outside game mode.
     */
    public void reloadAds() {
        if (gameAdMode) {
            if ("1".equals(gameAdOpenType)) {
                ReportUtil.reportTypeNineteen(reportKey);
                setGameAdQrView(gameAdUrl, gameAdBgUrl, gameAdOpenType);
            }
        } else {
            loadCornerAd();
            loadPauseAd();
        }
    }

    /**
     * 隐藏剩余时间信息
     */
    public void hideAdRemainTime() {
        Log.d(TAG, "==hideAdRemainTime: ");
        qrAdShown = false;
        adTimeLayout.setVisibility(View.GONE);
        adTimeText.setVisibility(View.GONE);
        adInfoText.setVisibility(View.GONE);
        adMarkText.setVisibility(View.GONE);
        adQrImage.setVisibility(View.GONE);
        if (gameAdQrContainer != null) {
            gameAdQrContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 展示角标广告
     */
    public void showCornerAd(final int index) {
        // Skips repeat calls for the corner ad already on screen, unless a resize has asked for a
        // redraw.
        if (index == cornerAdIndex && cornerAdImage.isShown() && !cornerAdRedraw) {
            return;
        }
        if (cornerDeliver == null || cornerDeliver.getAd_list().size() <= index) {
            return;
        }
        // Corner ads never show while adEnabled is true or on the home page. cornerAdIndex is left
        // unchanged in that case.
        if (adEnabled || "home".equals(pageType)) {
            return;
        }
        // Captured before the flag is cleared, so the impression check below knows whether this
        // call is only a redraw.
        final boolean redraw = cornerAdRedraw && index == cornerAdIndex;
        cornerAdRedraw = false;
        cornerAdIndex = index;
        // position holds "x,y" as fractions of the player. "0.8,0.1" on a 1920x1080 player gives
        // leftMargin 1536 and topMargin 108. A value with no comma, or starting with one, shows
        // nothing.
        String position = cornerDeliver.getAd_list().get(index).getPosition();
        if (!TextUtils.isEmpty(position)) {
            final int stIndex = position.indexOf(",");
            if (stIndex > 0) {
                final String imageUrl = cornerDeliver.getAd_list().get(index).getMaterial();
                Log.i(TAG, "showNewCornorAd, Material:" + imageUrl);
                String openType = cornerDeliver.getAd_list().get(index).getOpen_type();
                String link = cornerDeliver.getAd_list().get(index).getLink();
                final String desc = cornerDeliver.getAd_list().get(index).getFs_desc();
                // Click monitors are taken only when the item carries monitor data.
                final MonitorBean cornerMonitor = cornerDeliver.getAd_list().get(index).getMonitor();
                final IMonitor[] clickIMonitors = cornerMonitor != null ? cornerMonitor.getClick() : null;
                // Only open type "1" makes the corner clickable. Its link is kept for
                // showCornerFullAd, its full-screen description is set on the text view and its
                // click monitors are stored. Other types clear the link and monitors.
                if ("1".equals(openType)) {
                    cornerAdLink = link;
                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            cornerAdText.setText(desc);
                        }
                    });
                    cornerClickMonitors = clickIMonitors;
                } else {
                    cornerAdLink = "";
                    cornerClickMonitors = null;
                }
                final int top = (int) (Float.parseFloat(position.substring(stIndex + 1)) * playerHeight);
                final int left = (int) (Float.parseFloat(position.substring(0, stIndex)) * playerWidth);
                // Item sizes are in 1920x1080 units scaled to the player. A width of 300 on a
                // 1280-wide player gives 200.
                final int imageWidth = (int) (cornerDeliver.getAd_list().get(index).getWidth() * ((playerWidth + 0.0) / 1920.0));
                final int imageHeight = (int) (cornerDeliver.getAd_list().get(index).getHeight() * ((playerHeight + 0.0) / 1080.0));
                Log.i(TAG, "showNewCornorAd, topMargin:" + top + ", leftMargin:" + left + ", imageWidth:" + imageWidth + ", imageHeight:" + imageHeight);
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // In full screen the image is laid out only when its width equals the
                        // player width. Otherwise the view keeps its previous state, but
                        // cornerAdIndex is still updated.
                        if (!fullScreen || imageWidth == playerWidth) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                            params.topMargin = top;
                            params.leftMargin = left;
                            cornerAdImage.setLayoutParams(params);
                            cornerAdImage.setImageDrawable(null);
                            ImageLoader.loadImageArgb(GlobalApplication.getApplication(), cornerAdImage, imageUrl);
                            cornerAdImage.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The impression is reported on first display only. A redraw of the same corner
                // ad does not report it again.
                if (!redraw) {
                    MonitorBean monitorBean = cornerDeliver.getAd_list().get(index).getMonitor();
                    if (monitorBean != null) {
                        IMonitor[] iMonitors = monitorBean.getView();
                        if (iMonitors != null) {
                            UrlBean.reportAdPlayStart(iMonitors, cornerAdImage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores unchanged or non-positive sizes. A real change re-lays out the current corner ad
     * through the redraw flag.
     */
    public void setPlayerSize(int width, int height) {
        if (width != playerWidth || height != playerHeight) {
            if (width > 0 && height > 0) {
                Log.d(TAG, "==setPlayerParams==w:" + width + " , h:" + height + " ,corIndex:" + cornerAdIndex);
                playerWidth = width;
                playerHeight = height;
                if (cornerAdIndex >= 0) {
                    cornerAdRedraw = true;
                    showCornerAd(cornerAdIndex);
                }
            }
        }
    }

    /**
     * Does nothing unless the image is on screen (isShown also needs visible ancestors). The
     * index, link and monitors are reset at once and the view is hidden on the main thread.
     */
    public void hideCornerAd() {
        if (!cornerAdImage.isShown()) {
            return;
        }
        cornerAdIndex = -1;
        cornerAdLink = "";
        cornerClickMonitors = null;
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cornerAdImage.clearAnimation();
                cornerAdImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the stored corner link as an image, which fetchCornerAd preloads for open type "1"
     * items, and fires the stored click monitors. The views are touched directly, so this runs on
     * the main thread.
     */
    public void showCornerFullAd() {
        Log.i(TAG, "showCornorFullAd");
        ImageLoader.loadImageArgb(GlobalApplication.getApplication(), cornerFullAdImage, cornerAdLink);
        cornerFullAdImage.setVisibility(View.VISIBLE);
        cornerAdText.setVisibility(View.VISIBLE);
        UrlBean.reportAdClick(cornerClickMonitors);
    }

    public void hideCornerFullAd() {
        cornerFullAdImage.setVisibility(View.GONE);
        cornerAdText.setVisibility(View.GONE);
    }

    /**
     * Called from playAdvertise before adIndex moves on, so getAdRemainTime returns the time of
     * the item being shown. Both countdown messages are cancelled first so only one countdown
     * runs.
     */
    public void showPrPicAd(String url) {
        Log.i(TAG, "==showPrPicAd, url:" + url);
        ImageLoader.loadImageArgb(GlobalApplication.getApplication(), prAdImage, url);
        prAdImage.setVisibility(View.VISIBLE);
        //为图片广告设置倒计时信息
        if (adHandler != null) {
            adHandler.cancelMessage(PlayerConstants.MSG_PIC_AD_COUNT_DOWN);
            adHandler.cancelMessage(PlayerConstants.MSG_REFRESH_ADVERT_TIME);
            // MSG_PIC_AD_COUNT_DOWN drives the picture ad countdown and carries the remaining seconds as
            // arg1. MSG_REFRESH_ADVERT_TIME is the feed and focus countdown.
            Message msg = adHandler.obtainMessage(PlayerConstants.MSG_PIC_AD_COUNT_DOWN, getAdRemainTime(), 0);
            adHandler.scheduleMessage(msg, 500L);
        }
    }

    public void hidePrPicAd() {
        prAdImage.setVisibility(View.GONE);
    }

    /**
     * Sets the feed labels and then shows and loads the feed image. No countdown is started here.
     */
    public void showPicAdForMedia(MediaExtend extend) {
        Log.d(TAG, "==展示图片类信息流广告" + extend.getImg());
        updateAdText(extend);
        prAdImage.setVisibility(View.VISIBLE);
        ImageLoader.loadImageArgb(GlobalApplication.getApplication(), prAdImage, extend.getImg());
    }

    /**
     * Reads the item at adIndex itself, not adIndex - 1, so it is correct only before
     * playNextAdvertise advances the index. Returns 0 when there is no deliver or the index is
     * past the end.
     */
    public int getAdRemainTime() {
        DeliverBean deliver = isPreRollAd() ? preRollDeliver : postRollDeliver;
        if (deliver != null && deliver.getAd_list() != null && deliver.getAd_list().size() > adIndex) {
            return deliver.getAd_list().get(adIndex).getTime();
        }
        return 0;
    }

    /**
     * Does nothing for a null extend. The countdown length is the video duration in whole seconds
     * when it parses to a positive value, else the item time, else 5. A duration parsed to 30000
     * ms gives 30 whatever the item time is.
     */
    public void setFeedAndFocusAdText(MediaExtend extend) {
        //为信息流和焦点位广告初始化显示出来的文字状态
        if (extend != null) {
            Log.d(TAG, "==setFeedAndFocusAdText==");
            updateAdText(extend);
            if (adHandler != null) {
                // Inside the handler check, so without a handler adDuration keeps its old value
                // and no countdown is scheduled.
                adDuration = extend.getTime();
                // feed广告优先获取视频时长时间
                int videoDuration = PlayUtil.parseTimeMillis(extend.getDuration()) / 1000;
                if (videoDuration > 0) {
                    adDuration = videoDuration;
                }
                if (adDuration <= 0) {
                    adDuration = 5;
                }
                Log.d(TAG, "==广告倒计时时长==" + adDuration);
                adHandler.cancelMessage(PlayerConstants.MSG_PIC_AD_COUNT_DOWN);
                adHandler.cancelMessage(PlayerConstants.MSG_REFRESH_ADVERT_TIME);
                final Message message = adHandler.obtainMessage(PlayerConstants.MSG_REFRESH_ADVERT_TIME, adDuration, 0);
                adHandler.scheduleMessage(message, 500L);
            }
            // H5 feed ads also ask the player callback to set the web screen size.
            if (UrlBean.isFeedH5AdMedia(extend)) {
                if (playCallback != null) {
                    playCallback.onSetWebScreenSize();
                }
            }
        }
    }

    /**
     * videoType 7 shows fixed texts. Other types show the description only when it is non-empty
     * and a url or media_id is there to jump to; otherwise the default label is shown. The mark is
     * shown only for videoType 6 with ad mark "1" and a displayed description, and videoType 6
     * also gets the extra left margin.
     */
    public void updateAdText(MediaExtend extend) {
        int videoType = this.videoType;
        if (extend != null) {
            if (videoType == 7) {
                adTimeLayout.setVisibility(View.VISIBLE);
                adInfoText.setVisibility(View.VISIBLE);
                adInfoText.setText(R.string.back_hide_ps_advert);
                adMarkText.setVisibility(View.VISIBLE);
                adMarkText.setText(R.string.player_ad_time_text1);
            } else {
                String des = extend.getVideo_des();
                Log.d(TAG, "==显示焦点位或者信息流广告文案:" + des + " =adMark:" + extend.getAdMark() + " =Url:"
                        + extend.getUrl() + " =mediaID:" + extend.getMedia_id());
                ((ViewGroup.MarginLayoutParams) adInfoText.getLayoutParams()).leftMargin =
                        6 == videoType ?
                                ResourceCache.getDimensionPixelSize(R.dimen.player_ad_time_margin_right) : 0;
                adTimeText.setVisibility(6 != videoType
                        && (isFeedImageAd(extend) || 7 == videoType) ? View.VISIBLE : View.GONE);
                adTimeText.setText("");
                adTimeLayout.setVisibility(View.VISIBLE);
                adInfoText.setVisibility(View.VISIBLE);
                boolean displayAdText = false;
                if (!TextUtils.isEmpty(des)) {
                    displayAdText = true;
                }
                //文案不为空且有跳转参数时才显示文案
                if (TextUtils.isEmpty(extend.getUrl()) && TextUtils.isEmpty(extend.getMedia_id())) {
                    displayAdText = false;
                }
                adInfoText.setText(displayAdText ? des : GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                adMarkText.setVisibility("1".equalsIgnoreCase(extend.getAdMark()) && displayAdText && videoType == 6 ? View.VISIBLE : View.GONE);
                adMarkText.setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
            }
        }
    }

    /**
     * Removing first keeps at most one pending task, so each call restarts the 60 second wait.
     */
    public void scheduleFeedPlayComplete() {
        if (adHandler != null) {
            adHandler.removeCallbacks(feedPlayCompleteTask);
            adHandler.postDelayed(feedPlayCompleteTask, 60000L);
        }
    }

    /**
     * True only for videoType 5 with a feed image or H5 extend.
     */
    public boolean isFeedImageAd(MediaExtend extend) {
        return videoType == 5 && extend != null && (UrlBean.isFeedImageAdMedia(extend) || UrlBean.isFeedH5AdMedia(extend));
    }

    /**
     * position is in seconds. Feed image and videoType 7 ads only update the countdown, except H5
     * feeds in full screen. A playing pre-roll or post-roll updates the countdown, skip text,
     * position reports and adRecord. Otherwise, outside videoType 1, the corner item whose time
     * window covers position is shown, or the corner ad is hidden.
     */
    public void onAdProgress(int position, MediaExtend extend) {
        if (extend != null && (isFeedImageAd(extend) || videoType == 7)) {
            if (!UrlBean.isFeedH5AdMedia(extend) || !fullScreen) {
                showAdCountdown(adDuration - position);
            }
        } else if (adPlaying) {
            // With adDuration 30 and position 12 the countdown shows 18.
            showAdCountdown(adDuration - position);
            playedSeconds = position;
            updateSkipAdText();
            // Reports and records once per new second. adRecord stores milliseconds, so second 12
            // is saved as 12000 under index adIndex - 1.
            if (lastPosition != position) {
                reportAdWithPosition(position);
                adRecord.setIndex(adIndex - 1);
                adRecord.setLastAdPosition(position * 1000);
                if (playCallback != null) {
                    playCallback.playerAdPosition();
                }
            }
            lastPosition = position;
        } else if (cornerDeliver != null && cornerDeliver.getAd_list() != null && videoType != 1) {
            // 查找当前时间点应展示的角标
            int cornerIndex = -1;
            // Takes the first item whose begin and end times include position, using the windows
            // set by initCorShowTime in fetchCornerAd. Null items are skipped.
            for (int i = 0; i < cornerDeliver.getAd_list().size(); i++) {
                AdItemBean bean = cornerDeliver.getAd_list().get(i);
                if (bean != null && position >= bean.getCorBeginTime() && position <= bean.getCorEndTime()) {
                    cornerIndex = i;
                    break;
                }
            }
            if (cornerIndex == -1) {
                hideCornerAd();
                return;
            }
            showCornerAd(cornerIndex);
        }
    }

    // 计时
    public void showAdCountdown(final int countdown) {
        remainingAdTime = countdown;
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (countdown > 0) {
                    adTimeText.setText("" + countdown);
                    adTimeText.setVisibility(View.VISIBLE);
                    adTimeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * An empty url hides the QR. Open type "1" renders url as a QR image in the background and
     * posts the result. Open type "2" loads url straight into the view as an image. Any other type
     * hides it. On the home page the code is applied but not shown or reported.
     */
    public void setAdQrView(final String url, final String openType) {
        Log.i(TAG, "setAdQrView, url:" + url + ", openType:" + openType);
        if (TextUtils.isEmpty(url)) {
            adQrImage.setVisibility(View.GONE);
            qrAdShown = false;
        } else if ("1".equals(openType)) {
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {

                @Override
                public void run() {
                    FileInputStream is = null;
                    Bitmap bm = null;
                    int biggestWidth = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.player_ad_qr_width);
                    int whiteEdgeWith = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.player_ad_qr_white_edge_width);
                    // The same file name is reused on each call, so each QR code replaces the
                    // previous file.
                    String savePath = QrCodeUtil.createQrCodeFile(url, null, "player_ad_qrcode.png", biggestWidth, biggestWidth, whiteEdgeWith);
                    Log.i(TAG, "setAdQrView AD_QR_GENERAL, savePath:" + savePath);

                    if (savePath != null && savePath.length() != 0) {
                        File file = new File(savePath);
                        if (file.exists()) {
                            try {
                                is = new FileInputStream(file);
                                // Decode options come from BitMapUtil for this file. The stream is
                                // always closed in finally, whether decoding worked or not.
                                BitmapFactory.Options options = BitMapUtil.buildOptions(file);
                                bm = BitmapFactory.decodeStream(is, null, options);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    if (bm != null) {
                        final Bitmap finalBm = bm;
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                adQrImage.setImageBitmap(finalBm);
                                qrAdShown = true;
                                if (!"home".equalsIgnoreCase(pageType)) {
                                    adQrImage.setVisibility(View.VISIBLE);
                                    // The report uses the current item's ad id, or a fixed label
                                    // when getCurrentAdItem returns null.
                                    ReportUtil.reportTypeEighteen(url, getCurrentAdItem() != null ? getCurrentAdItem().getAdId() + "" : "未知二维码广告展示");
                                }
                            }
                        });
                    } else {// 需要在主线程执行的分支
                        Log.e(TAG, "setAdQrView AD_QR_GENERAL bitmap == null");
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                qrAdShown = false;
                                adQrImage.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });

        } else if ("2".equals(openType)) {
            Log.d(TAG, "setAdQrView AD_QR_DOWNLOAD");
            // No QR is generated here. qrAdShown is set straight after the load starts, not when
            // the image arrives.
            ImageLoader.loadImageNoCache(GlobalApplication.getApplication(), adQrImage, url);
            qrAdShown = true;
            if (!"home".equalsIgnoreCase(pageType)) {
                adQrImage.setVisibility(View.VISIBLE);
                ReportUtil.reportTypeEighteen(url, getCurrentAdItem() != null ? getCurrentAdItem().getAdId() + "" : "下载未知二维码广告展示");
            }
        } else {
            Log.d(TAG, "setAdQrView unknown type");
            qrAdShown = false;
            adQrImage.setVisibility(View.GONE);
        }
    }

    /**
     * An empty url hides the container. Otherwise the QR size and margins are set, the optional
     * background image is loaded, and the QR code is generated and decoded in the background; the
     * container appears only once the bitmap is ready.
     */
    public void setGameAdQrView(final String url, final String bgurl, final String openType) {
        Log.i(TAG, "setGameAdQrView, url:" + url + ", bgurl:" + bgurl + ", openType:" + openType);
        if (TextUtils.isEmpty(url)) {
            if (gameAdQrContainer != null) {
                gameAdQrContainer.setVisibility(View.GONE);
            }
            return;
        }
        if (gameAdQrContainer == null) {
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gameAdQrImage.getLayoutParams();
        if (isEprAd()) {
            lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
            lp.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
            lp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_8px);
            lp.bottomMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_7px);
        } else {
            lp.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
            lp.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
            lp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_8px);
            lp.bottomMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_7px);
        }
        if (!TextUtils.isEmpty(bgurl)) {
            gameAdQrBgImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImageNoCache(gameAdQrContainer.getContext(), gameAdQrBgImage, bgurl);
        } else {
            gameAdQrBgImage.setVisibility(View.GONE);
        }

        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                FileInputStream is = null;
                Bitmap bm = null;

                int biggestWidth = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_180px);
                int whiteEdgeWith = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.player_ad_qr_white_edge_width);
                // Uses its own file name, so game and normal QR codes do not overwrite each other.
                String savePath = QrCodeUtil.createQrCodeFile(url, null, "player_game_ad_qrcode.png", biggestWidth, biggestWidth, whiteEdgeWith);
                Log.i(TAG, "setGameAdQrView AD_QR_GENERAL, savePath:" + savePath);

                if (!TextUtils.isEmpty(savePath)) {
                    File file = new File(savePath);
                    if (file.exists()) {
                        try {
                            is = new FileInputStream(file);
                            BitmapFactory.Options options = BitMapUtil.buildOptions(file);
                            bm = BitmapFactory.decodeStream(is, null, options);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                if (bm != null) {
                    final Bitmap finalBm = bm;
                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            gameAdQrImage.setImageBitmap(finalBm);
                            gameAdQrContainer.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    Log.d(TAG, "setGameAdQrView AD_QR_GENERAL bitmap == null");
                    // Like the success branch, the visibility change is posted to the main thread.
                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            gameAdQrContainer.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Skipping a post-roll sends error code "31", and the item on screen gets its end exposure. A
     * pre-roll resets the index and stops playing; a post-roll moves adIndex to the list size so
     * the next onEprAdComplete takes its finish branch.
     */
    public void skipAdvertise(boolean isEpr) {
        Log.i(TAG, "skipAdvertise");
        if (adHandler != null) {
            adHandler.cancelMessage(PlayerConstants.MSG_HIDE_BUFFER);
            adHandler.scheduleEmpty(PlayerConstants.MSG_SHOW_BUFFER, 1000L);
        }
        if (isEpr) {
            reportAdError("31");
        }
        if (adIndex > 0) {
            reportAdExposure();
        }
        adIndex = 0;
        if (isPreRollAd()) {
            adPlaying = false;
        } else {
            adIndex = postRollDeliver.getAd_list().size();
        }
    }

    /**
     * Ends the playing state and drops the pause and corner deliveries together with their loading
     * flags. The pre-roll and post-roll deliveries are kept.
     */
    public void resetAdState() {
        adPlaying = false;
        this.adIndex = 0;
        this.adType = 1;
        this.pauseDeliver = null;
        this.pauseAdLoading = false;
        this.cornerDeliver = null;
        this.cornerAdLoading = false;
    }

    /**
     * Only in full screen for a skippable ad whose title is not hidden. The seconds left are
     * canSkipAdTime - playedSeconds, and the description replaces them once the skip time is
     * reached.
     */
    public void updateSkipAdText() {
        if (!hideAdTitle && fullScreen && !TextUtils.isEmpty(skipMonitorName)) {
            Log.i(TAG, "setSkipAdRemainTime, mSkipAdTime:" + playedSeconds);
            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (canSkipAdTime > playedSeconds) {
                        adInfoText.setText(String.format(skipAdTextFormat, canSkipAdTime - playedSeconds));
                    } else if (!TextUtils.isEmpty(adDes)) {
                        adInfoText.setText(adDes);
                    }
                }
            });
        }
    }


    public boolean isPreRollAd() {
        return 1 == adType;
    }

    /**
     * True when there is no pre-roll deliver or its list is null or empty.
     */
    public boolean isDeliverEmpty() {
        return preRollDeliver == null || preRollDeliver.getAd_list() == null || preRollDeliver.getAd_list().size() == 0;
    }

    public boolean isEprAd() {
        return 3 == adType;
    }

    /**
     * 图片广告播放开始上报
     *
     * @param view 图片信息
     */
    public void reportPlayStartForAd(View view) {
        int index = adIndex - 1;
        if (index >= 0) {
            DeliverBean deliverBean = isPreRollAd() ? preRollDeliver : postRollDeliver;
            if (deliverBean != null && deliverBean.getAd_list() != null && deliverBean.getAd_list().size() > index) {
                MonitorBean monitorBean = deliverBean.getAd_list().get(index).getMonitor();
                if (monitorBean != null) {
                    IMonitor[] views = monitorBean.getView();
                    if (views != null) {
                        UrlBean.reportAdPlayStart(views, view);
                    }
                }
            }
        }
    }

    /**
     * 广告播放结束曝光上报
     */
    public void reportAdExposure() {
        int index = adIndex - 1;
        if (index >= 0) {
            DeliverBean deliverBean = isPreRollAd() ? preRollDeliver : postRollDeliver;
            if (deliverBean != null && deliverBean.getAd_list() != null && deliverBean.getAd_list().size() > index) {
                MonitorBean monitorBean = deliverBean.getAd_list().get(index).getMonitor();
                if (monitorBean != null && monitorBean.getView() != null) {
                    for (int i = 0; i < monitorBean.getView().length; i++) {
                        IMonitor monitor = monitorBean.getView()[i];
                        if (-1 == monitor.getPoint()) {
                            String provider = monitor.getProvider();
                            String url = monitor.getUrl();
                            if (!TextUtils.isEmpty(provider) && !TextUtils.isEmpty(url)) {
                                if ("obrilor".equals(provider)) {
                                    // For the "obrilor" provider the ad duration in milliseconds
                                    // is appended by adding "000" to the seconds. A 15 second ad
                                    // gives "&t=15000". This assumes the URL already carries a
                                    // query string.
                                    url = url + "&t=" + deliverBean.getAd_list().get(index).getTime() + "000";
                                }
                                UrlBean.sendAdExposeReport(GlobalApplication.getApplication(), provider, url);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a report even when the item cannot be found, with empty ap, ad id and material id. The
     * fixed "3" is sent with every error.
     */
    public void reportAdError(String errorCode) {
        int index = adIndex - 1;
        if (index >= 0) {
            String ap = "";
            String adId = "";
            String matId = "";
            DeliverBean deliverBean = isPreRollAd() ? preRollDeliver : postRollDeliver;
            if (deliverBean != null && deliverBean.getAd_list() != null && deliverBean.getAd_list().size() > index) {
                ap = deliverBean.getAp();
                AdItemBean bean = deliverBean.getAd_list().get(index);
                adId = "" + bean.getAdId();
                matId = "" + bean.getMatId();
            }
            // Nothing is sent while adIndex is 0, because no item has started.
            UrlBean.reportAdError(ap, adId, matId, "3", errorCode);
        }
    }

    public void reportAdWithPosition(int position) {
        int index = adIndex - 1;
        if (index >= 0) {
            DeliverBean deliverBean = isPreRollAd() ? preRollDeliver : postRollDeliver;
            if (deliverBean != null && deliverBean.getAd_list() != null && deliverBean.getAd_list().size() > index) {
                MonitorBean monitorBean = deliverBean.getAd_list().get(index).getMonitor();
                if (monitorBean != null && monitorBean.getView() != null) {
                    // Passes every view monitor along with the current second. UrlBean decides
                    // which ones apply to that position.
                    UrlBean.reportAdWithPosition(monitorBean.getView(), position);
                }
            }
        }
    }

    /**
     * 从指定位置起剩余广告的总时长
     */
    public int getAdTimeSumFrom(int start) {
        int sum = 0;
        DeliverBean deliverBean = isPreRollAd() ? preRollDeliver : postRollDeliver;
        if (deliverBean != null && deliverBean.getAd_list() != null && deliverBean.getAd_list().size() != 0) {
            List<AdItemBean> adList = deliverBean.getAd_list();
            if (start < adList.size()) {
                for (int i = adList.size() - 1; i >= start; i--) {
                    AdItemBean bean = adList.get(i);
                    sum = bean != null && bean.getTime() > 0 ? bean.getTime() + sum : sum;
                }
            }
        }
        return sum;
    }

    /**
     * A playing brand post-roll reports its first item as type 2 for mp4 and 1 for any other
     * format. A pending video start report is sent once, and the flag is cleared even when it was
     * not set.
     */
    public void onAdvertRenderStart() {
        if (isEprBrandAdPlaying() && postRollDeliver.getAd_list() != null && postRollDeliver.getAd_list().size() > 0) {
            AdItemBean bean = postRollDeliver.getAd_list().get(0);
            ReportUtil.reportBrandAdShow("mp4".equals(bean.getFormat()) ? 2 : 1, bean.getMaterial());
        }
        if (adPlaying) {
            if (needsExposeReport) {
                reportPlayStartForAd((View) null);
            }
            needsExposeReport = false;
        }
    }

    /**
     * In full screen the countdown is hidden and the exit hint is shown with the extra margin.
     * Otherwise the description follows the same rule as updateAdText: it is shown only when
     * non-empty and a url or media_id is present.
     */
    public void changeWebViewAdText(MediaExtend extend) {
        Log.d(TAG, "==changeWebViewAdText==" + fullScreen);
        if (fullScreen) {
            adTimeText.setVisibility(View.GONE);
            adInfoText.setText(R.string.back_exit_fullscreen);
            ((ViewGroup.MarginLayoutParams) adInfoText.getLayoutParams()).leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.player_ad_time_margin_right);
        } else {
            adTimeText.setVisibility(View.VISIBLE);
            if (extend != null) {
                String des = extend.getVideo_des();
                boolean displayAdText = !TextUtils.isEmpty(des)
                        && (!TextUtils.isEmpty(extend.getUrl()) || !TextUtils.isEmpty(extend.getMedia_id()));
                adInfoText.setText(displayAdText ? des : GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
            } else {
                adInfoText.setText(R.string.player_ad_time_text1);
            }
            ((ViewGroup.MarginLayoutParams) adInfoText.getLayoutParams()).leftMargin = 0;
        }
    }

    /**
     * Saves the handler's total and elapsed countdown values and stops both countdown messages, so
     * resumeAdCountdown can continue from the same point.
     */
    public void pauseAdCountdown() {
        Log.d(TAG, "==信息流图片广告跳转落地页，记录倒计时==");
        if (adHandler != null) {
            savedDuration = adHandler.getAdTotal();
            savedPosition = adHandler.getAdElapsed();
            adHandler.cancelMessage(PlayerConstants.MSG_REFRESH_ADVERT_TIME);
            adHandler.cancelMessage(PlayerConstants.MSG_PIC_AD_COUNT_DOWN);
        }
    }

    /**
     * Resumes only when both saved values are positive, so a countdown paused at 0 elapsed is not
     * resumed. The message code depends on adPlaying, with total in arg1 and elapsed in arg2. The
     * saved values are cleared so this runs once per pause.
     */
    public void resumeAdCountdown() {
        Log.d(TAG, "==落地页返回，恢复倒计时==pos: " + savedPosition + "=dur: " + savedDuration);
        if (adHandler != null && savedPosition > 0 && savedDuration > 0) {
            Message message = adHandler.obtainMessage(adPlaying ? 1007 : 1010, savedDuration, savedPosition);
            adHandler.scheduleMessage(message, 1000L);
            savedDuration = 0;
            savedPosition = 0;
        }
    }

    public boolean isPrPicAdShowing() {
        return prAdImage.getVisibility() == View.VISIBLE;
    }

    public boolean isEprBrandAdPlaying() {
        return adPlaying && postRollDeliver != null && "epr_brand".equals(postRollDeliver.getAp());
    }

    /**
     * True only while counting down from a value below the full duration. With adDuration 30,
     * remaining 18 gives true, and remaining 30 or 0 gives false.
     */
    public boolean isAdCountingDown() {
        return remainingAdTime < adDuration && remainingAdTime > 0;
    }

    public boolean isCornerAdClickable() {
        Log.i(TAG, "mCorAdImage.isShown:" + (cornerAdImage != null && cornerAdImage.isShown()) + ", mCorLink:" + cornerAdLink);
        return cornerAdImage != null && cornerAdImage.isShown() && !TextUtils.isEmpty(cornerAdLink);
    }

    public boolean isCornerFullAdShowing() {
        return cornerFullAdImage != null && cornerFullAdImage.getVisibility() == View.VISIBLE;
    }

    /**
     * With canSkipAdTime 5, a skippable ad becomes skippable once playedSeconds reaches 5.
     */
    public boolean canSkipAd() {
        return !TextUtils.isEmpty(skipMonitorName) && playedSeconds >= canSkipAdTime;
    }

    public void setAdEnabled(boolean enabled) {
        this.adEnabled = enabled;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setVipTypeBrand(boolean vipTypeBrand) {
        this.vipTypeBrand = vipTypeBrand;
    }

    public void setGameAdMode(boolean gameAdMode) {
        this.gameAdMode = gameAdMode;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setGameAdUrl(String url) {
        gameAdUrl = url;
    }

    public void setDeliverExtra(String extra) {
        deliverExtra = extra;
    }

    public void setGameAdOpenType(String openType) {
        gameAdOpenType = openType;
    }

    public void setGameAdBgUrl(String bgUrl) {
        gameAdBgUrl = bgUrl;
    }

    public void setGameAdDuration(int duration) {
        gameAdDuration = duration;
    }

    public void setReportKey(String key) {
        reportKey = key;
    }

    public void resetRemainingAdTime() {
        remainingAdTime = 0;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setAdHandler(PlayerHandler adHandler) {
        this.adHandler = adHandler;
    }

    /**
     * Reads the resume record, the game QR URL and open type, the guide image URL, and the repeat
     * count (stored as adStyle) for the episode about to play.
     */
    public void bindPlayerInfo(AbsPlayerFrameLayout.PlayEpisodeBuilder episodeBuilder) {
        vipType = episodeBuilder.getVipType();
        lastAd = episodeBuilder.getLastAd();
        gameAdUrl = episodeBuilder.getQrcodeUrl();
        gameAdOpenType = episodeBuilder.getOpenType();
        eprAdUrl = episodeBuilder.getGuildAdImg();
        adStyle = episodeBuilder.getRepeatCount();
    }

    public AbsPlayerFrameLayout.AdPosition getAdRecord() {
        return adRecord;
    }

    public OnPlayerAdvertPlayCallback getPlayCallback() {
        return playCallback;
    }

    public PlayerAdvertPresenter getPresenter() {
        return presenter;
    }

    /**
     * Resets only the playback cursor and skip state. The deliveries, views and corner state are
     * kept.
     */
    public void resetAdPlayState() {
        this.adIndex = 0;
        this.adDes = null;
        this.adType = 1;
        this.skipMonitorName = null;
        this.playedSeconds = 0;
        this.needsExposeReport = false;
    }

    /**
     * Besides the corner link, monitors and index, this also clears game mode, the game
     * background, the skip state and hideAdTitle.
     */
    public void resetCornerState() {
        gameAdMode = false;
        gameAdBgUrl = null;
        cornerAdLink = "";
        cornerClickMonitors = null;
        skipMonitorName = null;
        playedSeconds = 0;
        cornerAdIndex = -1;
        hideAdTitle = false;
    }

    /**
     * Drops both roll deliveries, the game and guide data and the shared lastDeliverBean. Once the
     * callback and presenter are null, the fetch methods return null and playAdvertise plays
     * nothing.
     */
    public void releaseAll() {
        this.postRollDeliver = null;
        lastDeliverBean = null;
        this.preRollDeliver = null;
        this.gameAdUrl = null;
        this.gameAdOpenType = null;
        this.gameAdMode = false;
        this.reportKey = null;
        this.gameAdBgUrl = null;
        this.adStyle = 1;
        this.eprAdUrl = null;
        this.mediaId = "";
        this.playCallback = null;
        this.presenter = null;
    }

    public interface OnAdLoadedCallBack {
        void onAdLoadedSuccess(String path);
    }

    /**
     * 拉取前贴片广告
     */
    public DeliverBean fetchPreRollAd(int videoType, String mediaId, String vipType, String channelId, String channelCode, String episodeId) {
        String url;
        Log.i(TAG, "==广告前贴片downloadprAd, mediaid:" + mediaId + ", videoType:" + videoType + ", vip_type:" + vipType + " ,isShowAd:" + CommonConfig.isShowAdEnabled());
        DeliverBean deliverData = null;
        if (DebugFlags.isPlayTimeTagEnabled()) {
            Log.d(TAG, "downloadprAd isTestPlayCostTime");
            return null;
        }
        if (!CommonConfig.isShowAdEnabled() || 5 == videoType || 6 == videoType) {
            Log.d(TAG, "downloadprAd can't show ad or video is advert");
            return null;
        }
        AdConfigBean adConfig = UrlBean.getAdConfig();
        if (adConfig == null || TextUtils.isEmpty(adConfig.getFtv_orange_pr())) {
            Log.d(TAG, "downloadprAd advert config is null");
            return null;
        }

        if (presenter == null || "verticalplay".equals(pageType)) {
            Log.d(TAG, "downloadprAd playerAdvertPresenter is null or from vertical play page");
            return null;
        }

        int vv = PlayConfig.playStartCount.get();
        int interval = adConfig.getPr_interval();
        Log.d(TAG, "==downloadPrAd, vv:" + vv + ", ad_interval:" + interval);
        // With interval 2 a fetch happens only when the play count modulo 3 is 0, so at counts 0,
        // 3 and 6. An interval of 0 or less fetches every time.
        if ((interval > 0) && (vv % (interval + 1) != 0)) {
            Log.d(TAG, "downloadPrAd vv % (ad_interval + 1) != 0");
            return null;
        }

        String vipTip = "0";
        String adFree = "";
        String noAd = "";

        String isHp = ClickReportInfo.getInstance().getIsHp();
        PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
        if (payLevelBean != null) {
            // A present pay level replaces the defaults with its VIP flag, ad-free value and free
            // channels. Otherwise vipTip stays "0" and the others stay empty.
            vipTip = payLevelBean.getData().getIsvip();
            adFree = payLevelBean.getData().getAdfree();
            noAd = payLevelBean.getFreeChannelsForReport();
        }

        if (adConfig != null) {
            //前贴片广告请求超时时间
            int time = adConfig.getFtv_pr_ad_time_out();
            if (time > 0) {
                // A positive config timeout in seconds becomes the global
                // PlayerConstants.defaultDelay in milliseconds, so 3 becomes 3000.
                PlayerConstants.defaultDelay = time * 1000;
            }

            // In full screen the page type is sent empty and the deliver extra is dropped. The
            // extra is sent only when a page type is sent.
            String finalPageType = fullScreen ? "" : pageType;
            String finalDeliverExtra = TextUtils.isEmpty(finalPageType) ? "" : deliverExtra;
            // mediaId goes into a different argument of getDeliverParamsMap for videoType 2, for 1
            // (with channelCode) and for every other type (with episodeId).
            if (videoType == 2) {
                url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, null, mediaId, null, vipTip, null, null, adFree, finalPageType, finalDeliverExtra, noAd, isHp);
            } else if (videoType == 1) {
                url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, null, null, mediaId, vipTip, channelCode, null, adFree, finalPageType, finalDeliverExtra, noAd, isHp);
            } else if (videoType == 4) {
                Log.i(TAG, "downloadprAd, videoType:" + videoType);
                return null;
            } else {
                url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, mediaId, null, null, vipTip, null, episodeId, adFree, finalPageType, finalDeliverExtra, noAd, isHp);
            }

            url = ReportUtil.buildIpdxUrl(adConfig.getFtv_orange_pr() + url);
            Log.i(TAG, "==downloadprAd, adDeliverUrl:" + url);
            final String deliverJson = UrlBean.requestByGet(url);
            if (TextUtils.isEmpty(deliverJson)) {
                Log.e(TAG, "downloadprAd deliverJson is empty");
                reportLoadResult("2");
                return null;
            }

            try {
                // The response must be a JSON array. Only its first element is parsed into the
                // DeliverBean, and an empty array counts as "no items".
                JSONArray adArray = new JSONArray(deliverJson);
                int size = adArray.length();
                if (size > 0) {
                    deliverData = JSON.parseObject(adArray.get(0).toString(), DeliverBean.class);
                } else {
                    Log.e(TAG, "downloadprAd, deliverData size is 0");
                    reportLoadResult("3");
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, "downloadprAd parseJson error:" + e);
                reportLoadResult("4");
                return null;
            }

            if (deliverData == null || deliverData.getAd_list() == null || deliverData.getAd_list().size() == 0) {
                Log.e(TAG, "downloadprAd on getDeliver list size is 0");
                reportLoadResult("3");
                return null;
            }

            // Load results are "1" for success, "2" for an empty response, "3" for no items and
            // "4" for a parse failure.
            reportLoadResult("1");
            List<AdItemBean> beans = new ArrayList<>();
            // An item is kept only with a non-empty material, a positive time and a picture or
            // video format. Other formats are logged and dropped.
            for (int i = 0; i < deliverData.getAd_list().size(); i++) {
                AdItemBean itemBean = deliverData.getAd_list().get(i);
                if (itemBean != null) {
                    if (TextUtils.isEmpty(itemBean.getMaterial())) {
                        continue;
                    }
                    if (itemBean.getTime() <= 0) {
                        continue;
                    }
                    if (UrlBean.isPicAd(itemBean.getFormat())) {
                        beans.add(itemBean);
                    } else if (UrlBean.isVideoAd(itemBean.getFormat())) {
                        beans.add(itemBean);
                    } else {
                        Log.e(TAG, "downloadprAd, ad format:" + itemBean.getFormat() + ", isnt support");
                    }
                }
            }

            if (beans == null || beans.size() <= 0) {
                return null;
            }
            // The filtered list replaces the parsed one, so adIndex and the time sums count only
            // playable items.
            deliverData.setAd_list(beans);
        }

        if (deliverData != null) {
            preRollDeliver = deliverData;
        }

        return deliverData;
    }

    /**
     * 拉取后贴片广告
     */
    public DeliverBean fetchPostRollAd(int videoType, String mediaId, String vipType, String channelId, String channelCode, String episodeId) {
        String url;
        Log.i(TAG, "==广告后贴片downloadEprAd, mediaid:" + mediaId + ", videoType:" + videoType + ", vip_type:" + vipType);
        DeliverBean deliverData = null;
        if (!CommonConfig.isShowAdEnabled() || 5 == videoType || 6 == videoType) {
            return null;
        }

        if (presenter == null || "verticalplay".equals(pageType)) {
            return null;
        }

        String vipTip = "0";
        String adFree = "";
        String noAd = "";
        String isHp = ClickReportInfo.getInstance().getIsHp();
        PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
        if (payLevelBean != null) {
            vipTip = payLevelBean.getData().getIsvip();
            adFree = payLevelBean.getData().getAdfree();
            noAd = payLevelBean.getFreeChannelsForReport();
        }

        AdConfigBean adConfig = UrlBean.getAdConfig();
        if (adConfig == null || TextUtils.isEmpty(adConfig.getFtv_orange_epr())) {
            return null;
        }

        String pageTypeStr = fullScreen ? "" : pageType;
        String deliverExtParams = TextUtils.isEmpty(pageTypeStr) ? "" : deliverExtra;
        if (videoType == 2) {
            url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, null, mediaId, null, vipTip, null, null, adFree, pageTypeStr, deliverExtParams, noAd, isHp);
        } else if (videoType == 1) {
            url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, null, null, mediaId, vipTip, channelCode, null, adFree, pageTypeStr, deliverExtParams, noAd, isHp);
        } else if (videoType == 4) {
            Log.i(TAG, "downloadEprAd, videoType:" + videoType);
            return null;
        } else {
            url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, mediaId, null, null, vipTip, null, episodeId, adFree, pageTypeStr, deliverExtParams, noAd, isHp);
        }

        url = ReportUtil.buildIpdxUrl(adConfig.getFtv_orange_epr() + url);
        Log.i(TAG, "==downloadEprAd, adDeliverUrl:" + url);
        final String deliverJson = UrlBean.requestByGet(url);
        if (TextUtils.isEmpty(deliverJson)) {
            Log.e(TAG, "downloadEprAd deliverJson is empty");
            reportLoadResult("2");
            return null;
        }
        try {
            JSONArray adArray = new JSONArray(deliverJson);
            int size = adArray.length();
            if (size > 0) {
                deliverData = JSON.parseObject(adArray.get(0).toString(), DeliverBean.class);
            } else {
                Log.e(TAG, "downloadEprAd, deliverData size is 0");
                reportLoadResult("3");
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "downloadEprAd parseJson error:" + e);
            reportLoadResult("4");
            return null;
        }

        if (deliverData == null || deliverData.getAd_list() == null || deliverData.getAd_list().size() == 0) {
            Log.e(TAG, "on downloadEprAd list size is 0");
            reportLoadResult("3");
            return null;
        }

        reportLoadResult("1");

        List<AdItemBean> beans = new ArrayList<>();
        for (int i = 0; i < deliverData.getAd_list().size(); i++) {
            AdItemBean itemBean = deliverData.getAd_list().get(i);
            if (itemBean != null) {
                if (TextUtils.isEmpty(itemBean.getMaterial())) {
                    continue;
                }

                if (itemBean.getTime() <= 0) {
                    continue;
                }

                if (UrlBean.isPicAd(itemBean.getFormat())) {
                    beans.add(itemBean);
                } else if (UrlBean.isVideoAd(itemBean.getFormat())) {
                    beans.add(itemBean);
                } else {
                    Log.e(TAG, "downloadEprAd, ad format:" + itemBean.getFormat() + ", isnt support");
                }
            }
        }

        if (beans == null || beans.size() <= 0) {
            // 空数据 return
            return null;
        }
        deliverData.setAd_list(beans);

        if (deliverData != null) {
            postRollDeliver = deliverData;
        }

        return deliverData;
    }

    /**
     * Returns at once when ads are off or the type is 5 or 6, and otherwise runs on a JSON task
     * thread. pauseDeliver is cleared and pauseAdLoading set when the task starts. A deliver is
     * kept only when its first item has material.
     */
    public void fetchPauseAd(final int type) {
        Log.i(TAG, "==广告暂停 downLoadPsAd, videoType:" + type);
        if (!CommonConfig.isShowAdEnabled() || 5 == type || 6 == type) {
            return;
        }
        GlobalApplication.getInstance().executeJsonTask(new Runnable() {
            @Override
            public void run() {
                if (presenter == null || "verticalplay".equals(pageType)) {
                    return;
                }

                String url;
                pauseDeliver = null;
                pauseAdLoading = true;
                String vipTip = "0";
                String adFree = "";
                String noAd = "";
                String isHp = ClickReportInfo.getInstance().getIsHp();

                PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
                if (payLevelBean != null) {
                    vipTip = payLevelBean.getData().getIsvip();
                    adFree = payLevelBean.getData().getAdfree();
                    noAd = payLevelBean.getFreeChannelsForReport();
                }

                VideoTorrents torrents = null;
                MediaEpisodesEntity mEpisodesPageInfo = null;
                int currentPos = 0;
                boolean isTitbits = false;
                MediaTorrents episodeFsp = null;
                LiveMediaInfo.LiveMediaData mediaData;

                try {
                    // The presenter getters are wrapped so that an exception leaves the locals at
                    // their defaults and mediaData null, and the request falls through to the type
                    // checks below.
                    torrents = presenter.getmSvideoData();
                    mEpisodesPageInfo = presenter.getmEpisodesPageInfo();
                    currentPos = presenter.getmCurrentPos();
                    isTitbits = presenter.isWatchTitbits();
                    episodeFsp = presenter.getmEpisodeFsp();
                    mediaData = presenter.getmLiveMediaData();
                } catch (Exception e) {
                    e.printStackTrace();
                    mediaData = null;
                }

                AdConfigBean adConfig = UrlBean.getAdConfig();
                if (adConfig == null || TextUtils.isEmpty(adConfig.getFtv_orange_ps())) {
                    Log.i(TAG, "==downLoadPsAd, mAdConfig is null");
                    return;
                }

                String pageTypeStr = fullScreen ? "" : pageType;
                String deliverExtParams = TextUtils.isEmpty(pageTypeStr) ? "" : deliverExtra;
                // Type 2 needs short-video data. Type 0 needs episode info and picks its channel
                // and episode as below. Type 1 needs live data. Any other case ends the load with
                // no request.
                if (type == 2 && presenter != null && torrents != null) {
                    url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), torrents.getChannel_id(), null, mediaId, null, vipTip, null, null, adFree, pageTypeStr, deliverExtParams, noAd, isHp);
                } else if (type == 0 && presenter != null && mEpisodesPageInfo != null) {
                    String episodeId = null;
                    Log.i(TAG, "info.mCurrentPos:" + currentPos);
                    String channelId;
                    // get(currentPos) is bounds checked here, as in the corner ad path.
                    if ((presenter != null
                            && mEpisodesPageInfo.getData().getEpisodes() != null
                            && mEpisodesPageInfo.getData().getEpisodes().size() > currentPos
                            && mEpisodesPageInfo.getData().getEpisodes().get(currentPos) != null
                            && "vplay".equals(mEpisodesPageInfo.getData().getEpisodes().get(currentPos).getAction_template()))
                            || isTitbits) {
                        if (torrents != null) {
                            channelId = torrents.getChannel_id();
                        } else if (episodeFsp != null) {
                            channelId = episodeFsp.getChannel_id();
                        } else {
                            channelId = "";
                        }
                    } else if (presenter != null && episodeFsp != null) {
                        channelId = episodeFsp.getChannel_id();
                        episodeId = episodeFsp.getEpisode_id();
                    } else {
                        channelId = "";
                    }

                    url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, mediaId, null, null, vipTip, null, episodeId, adFree, pageTypeStr, deliverExtParams, noAd, isHp);
                } else {
                    if (type != 1 || presenter == null || mediaData == null) {
                        Log.e(TAG, "downLoadPsAd, do not need, videoType:" + type);
                        pauseAdLoading = false;
                        return;
                    }
                    url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), mediaData.getChannel_id(), null, null, mediaData.getMedia_id(), vipTip, mediaData.getLive_id(), null, adFree, pageTypeStr, deliverExtParams, noAd, isHp);
                }

                url = ReportUtil.buildIpdxUrl(adConfig.getFtv_orange_ps() + url);
                Log.i(TAG, "==downLoadPsAd, adDeliverUrl:" + url);
                final String deliverJson = UrlBean.requestByGet(url);
                if (!TextUtils.isEmpty(deliverJson)) {
                    DeliverBean parseDeliver = null;
                    try {
                        JSONArray adArray = new JSONArray(deliverJson);
                        int size = adArray.length();
                        if (size > 0) {
                            parseDeliver = JSON.parseObject(adArray.get(0).toString(), DeliverBean.class);
                        } else {
                            Log.e(TAG, "downLoadPsAd size is 0");
                            pauseAdLoading = false;
                            reportLoadResult("3");
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "downLoadPsAd parseJson error:" + e);
                        pauseAdLoading = false;
                        reportLoadResult("4");
                        return;
                    }

                    if (parseDeliver == null || parseDeliver.getAd_list() == null || parseDeliver.getAd_list().size() == 0) {
                        Log.e(TAG, "on downLoadPsAd list size is 0");
                        pauseAdLoading = false;
                        reportLoadResult("3");
                        return;
                    }

                    reportLoadResult("1");
                    // Only the first item is checked. A deliver whose first item has no material
                    // is dropped, although "1" has already been reported.
                    if (parseDeliver.getAd_list().get(0) != null && !TextUtils.isEmpty(parseDeliver.getAd_list().get(0).getMaterial())) {
                        pauseDeliver = parseDeliver;
                        pauseAdLoading = false;
                    } else {
                        Log.e(TAG, "downLoadPsAd Material == null");
                        pauseAdLoading = false;
                    }
                } else {
                    Log.e(TAG, "deliverJson is Empty");
                    pauseAdLoading = false;
                    reportLoadResult("2");
                }
            }
        });
    }

    /**
     * Runs like fetchPauseAd on a JSON task thread, but for corner ads and with the episode list
     * bounds checked up front. Each item gets its show window from initCorShowTime, its image
     * preloaded on the main thread, and its link preloaded when the open type is "1". The list is
     * then sorted in the items' own order.
     */
    public void fetchCornerAd(final int type) {
        Log.i(TAG, "==广告 角标 downLoadCorAd, videoType:" + type);
        if (!CommonConfig.isShowAdEnabled() || 5 == type || 6 == type) {
            return;
        }
        GlobalApplication.getInstance().executeJsonTask(new Runnable() {
            @Override
            public void run() {
                if (presenter == null || "verticalplay".equals(pageType)) {
                    return;
                }

                String url;
                cornerDeliver = null;
                cornerAdLoading = true;
                String vipTip = "0";
                String adFree = "";
                String noAd = "";
                String isHp = ClickReportInfo.getInstance().getIsHp();

                PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
                if (payLevelBean != null) {
                    vipTip = payLevelBean.getData().getIsvip();
                    adFree = payLevelBean.getData().getAdfree();
                    noAd = payLevelBean.getFreeChannelsForReport();
                }

                VideoTorrents torrents = null;
                MediaEpisodesEntity mEpisodesPageInfo = null;
                int currentPos = 0;
                boolean isTitbits = false;
                MediaTorrents episodeFsp = null;
                LiveMediaInfo.LiveMediaData mediaData;

                try {
                    torrents = presenter.getmSvideoData();
                    mEpisodesPageInfo = presenter.getmEpisodesPageInfo();
                    currentPos = presenter.getmCurrentPos();
                    isTitbits = presenter.isWatchTitbits();
                    episodeFsp = presenter.getmEpisodeFsp();
                    mediaData = presenter.getmLiveMediaData();
                } catch (Exception e) {
                    e.printStackTrace();
                    mediaData = null;
                }

                AdConfigBean adConfig = UrlBean.getAdConfig();
                if (adConfig != null && !TextUtils.isEmpty(adConfig.getFtv_orange_cor())) {
                    String finalPageType = fullScreen ? "" : pageType;
                    String finalDeliverExtra = TextUtils.isEmpty(finalPageType) ? "" : deliverExtra;
                    if (type == 2 && presenter != null && torrents != null) {
                        url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), torrents.getChannel_id(), null, mediaId, null, vipTip, null, null, adFree, finalPageType, finalDeliverExtra, noAd, isHp);
                    } else if (type == 0 && presenter != null && mEpisodesPageInfo != null
                            && mEpisodesPageInfo.getData() != null
                            && mEpisodesPageInfo.getData().getEpisodes() != null
                            && mEpisodesPageInfo.getData().getEpisodes().size() > currentPos) {
                        String episodeId = null;
                        String channelId;
                        if ((presenter != null
                                && mEpisodesPageInfo.getData().getEpisodes() != null
                                && mEpisodesPageInfo.getData().getEpisodes().get(currentPos) != null
                                && "vplay".equals(mEpisodesPageInfo.getData().getEpisodes().get(currentPos).getAction_template()))
                                || isTitbits) {
                            if (torrents != null) {
                                channelId = torrents.getChannel_id();
                            } else if (episodeFsp != null) {
                                channelId = episodeFsp.getChannel_id();
                            } else {
                                channelId = "";
                            }
                        } else if (presenter != null && episodeFsp != null) {
                            channelId = episodeFsp.getChannel_id();
                            episodeId = episodeFsp.getEpisode_id();
                        } else {
                            channelId = "";
                        }

                        url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, mediaId, null, null, vipTip, null, episodeId, adFree, finalPageType, finalDeliverExtra, noAd, isHp);
                    } else {
                        if (type != 1 || presenter == null || mediaData == null) {
                            Log.e(TAG, "downLoadCorAd, do not need, videoType:" + type);
                            cornerAdLoading = false;
                            return;
                        }
                        url = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), mediaData.getChannel_id(), null, null, mediaData.getMedia_id(), vipTip, mediaData.getLive_id(), null, adFree, finalPageType, finalDeliverExtra, noAd, isHp);
                    }

                    url = ReportUtil.buildIpdxUrl(adConfig.getFtv_orange_cor() + url);
                    Log.i(TAG, "==downLoadCorAd, adDeliverUrl:" + url);
                    final String deliverJson = UrlBean.requestByGet(url);
                    if (!TextUtils.isEmpty(deliverJson)) {
                        DeliverBean parseDeliver = null;
                        try {
                            JSONArray adArray = new JSONArray(deliverJson);
                            int size = adArray.length();
                            if (size > 0) {
                                parseDeliver = JSON.parseObject(adArray.get(0).toString(), DeliverBean.class);
                            } else {
                                Log.e(TAG, "downLoadCorAd size is 0");
                                cornerAdLoading = false;
                                reportLoadResult("3");
                                return;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "downLoadCorAd parseJson error:" + e);
                            cornerAdLoading = false;
                            reportLoadResult("4");
                            return;
                        }

                        if (parseDeliver == null || parseDeliver.getAd_list() == null || parseDeliver.getAd_list().size() == 0) {
                            Log.e(TAG, "on downLoadCorAd list size is 0");
                            cornerAdLoading = false;
                            reportLoadResult("3");
                            return;
                        }

                        // The first item's material decides whether the whole deliver is used. On
                        // success it is stored before the per-item setup, so onAdProgress can
                        // already read it while the loop runs.
                        if (parseDeliver.getAd_list().get(0) != null && !TextUtils.isEmpty(parseDeliver.getAd_list().get(0).getMaterial())) {
                            reportLoadResult("1");
                            cornerDeliver = parseDeliver;

                            for (int i = 0; i < parseDeliver.getAd_list().size(); i++) {
                                parseDeliver.getAd_list().get(i).initCorShowTime();
                                final String imgUrl = parseDeliver.getAd_list().get(i).getMaterial();
                                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageLoader.preloadImage(imgUrl);
                                    }
                                });
                                final String link = parseDeliver.getAd_list().get(i).getLink();
                                if (!TextUtils.isEmpty(link)) {
                                    final boolean isClick = "1".equals(parseDeliver.getAd_list().get(i).getOpen_type());
                                    if (isClick) {
                                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ImageLoader.preloadImage(link);
                                            }
                                        });
                                    }
                                }

                            }
                            // Sorts in place with the AdItemBean ordering, after the show times
                            // are set.
                            Collections.sort(parseDeliver.getAd_list());
                            cornerAdLoading = false;
                        } else {
                            Log.e(TAG, "downLoadCorAd Material is null");
                            cornerAdLoading = false;
                            reportLoadResult("3");
                        }
                    } else {
                        Log.e(TAG, "deliverJson is Empty");
                        cornerAdLoading = false;
                        reportLoadResult("2");
                    }
                }
            }
        });
    }

    /**
     * Forwards the status code used by the fetch methods ("1" to "4") to ReportUtil.
     */
    public static void reportLoadResult(String adStatus) {
        ReportUtil.reportTools(adStatus);
    }
}
