/*
 * Shows a horizontal strip of vertical-format videos on a TV screen and plays whichever item is
 * selected in a shared player view. Loading starts in onCreate: either related videos for one
 * media or a topic list from a URL. Both fill mMediaList with two empty MediaExtend entries on
 * each side, then showMediaList binds the adapter and picks a start position. Selection changes go
 * through onPlayIndexChanged and a one-second delayed START_PLAY message on ActivityHandler, which
 * calls startPlayback. Player callbacks, EventBus events and a product overlay in
 * mProductContainer then drive pausing, advancing, paging and focus.
 */
package tv.fun.orange.ui.verticalPlayer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.event.ActionVVDialogEvent;
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.event.PlayNextEvent;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.storage.db.FavoriteDao;
import tv.fun.orange.storage.db.HistoryDao;
import tv.fun.orange.ui.special.AnchorVerticalPlayerActivity;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.utils.HttpUtils;
import tv.fun.orange.videoproduct.manager.VideoProductManager;
import tv.fun.orange.videoproduct.widget.BaseProductView;
import tv.fun.orange.videoproduct.widget.ProductContainer;

/**
 * Activity that is both the player's state listener and the ProductContainer handed to
 * VideoProductManager, so product views attach to and take focus from this screen.
 */
@SuppressLint("NewApi")
@Route(path = "/media/vertical_play")
public class VerticalPlayerActivity extends BaseUMActivity implements IPlayerStateListener, ProductContainer {

    /**
     * Log tag; PageLoadObserver also uses it, since it is a static nested class.
     */
    private static final String TAG = "VerticalPlayerActivity";
    /**
     * Static flag, shared by every instance, that is true while the user has paused playback and
     * false while playing; togglePlayPause, startPlayback and onPrepared read and write it.
     */
    private static boolean sPlaying = false;

    /**
     * Delay before a newly selected item starts playing; each new selection restarts this wait, so
     * quick scrolling only plays the item it stops on.
     */
    public static final long DELAY_START_PLAY = 1000L;
    /**
     * Extra key that carries the current MediaExtend to AnchorVerticalPlayerActivity.
     */
    public static final String INTENT_DEFAULT_MEDIA = "defaultMedia";

    /**
     * Message codes for ActivityHandler: start playback, hide the bottom tips, and show the
     * product view for a commodity id.
     */
    public static final int START_PLAY = 1001;
    public static final int MSG_HIDE_TIP_VIEW = 1003;
    public static final int MSG_LOAD_PRODUCT_VIEW = 1004;

    /**
     * Created in onCreate before anything posts to it; onPause clears all of its pending messages.
     */
    private ActivityHandler mHandler = null;

    private MiddleRecyclerView mRecyclerView;
    private TvLinearLayoutManager mLayoutManager;

    /**
     * Holds an array copy of mMediaList made in showMediaList; startPlayDelayed will not play
     * until this array is non-empty.
     */
    private SpecialMediaData mSpecialMediaData = new SpecialMediaData();
    /**
     * Working list behind the adapter, always with two empty entries at the front and two at the
     * end; paging inserts new items before the last two.
     */
    private List<MediaExtend> mMediaList;

    private TextView mBottomTip;
    private ImageView mBottomTipIcon;
    private TextView mNameView;
    private TextView mAnchorNameView;
    private RelativeLayout mAnchorLayout;
    private ImageView mAnchorIcon;
    private VerticalPlayAdapter mAdapter;
    private PlayerViewContainer mPlayerView;
    private ImageView mPlayPauseIcon;
    private View mCarIcon;

    private TvRelativeLayout mPlayerContainer;
    private LinearLayout mDownTipsContent;
    /**
     * Right gap in pixels added after every strip item by the item decoration.
     */
    private int mRightOffset;

    /**
     * View last reported by onItemSelected; used as the focus target when leaving the product
     * view, and as the gate for centre-key handling.
     */
    private View mSelectedView;
    /**
     * Adapter position currently chosen for playback; it starts at 0, so a first selection of
     * position 0 is ignored by onPlayIndexChanged.
     */
    private int mPlayIndex;

    /**
     * True from startPlayback until stopPlayback; togglePlayPause uses it to choose between
     * starting fresh and pausing or resuming.
     */
    private boolean mPlaybackStarted = false;
    /**
     * Set by onNoAuthority and cleared on every index change, pay end and play-next event.
     */
    protected boolean mNoAuthority = false;

    /**
     * One loader shared by the first list load and by loadNextPage, which cancels any load in
     * flight before reusing it.
     */
    private JsonLoader mJsonLoader;
    private View mErrorView;
    private TextView mReloadButton;
    /**
     * Set to INIT when a load starts and to VIDEO_SOLD_OUT when the play URL reports 404; the
     * reload button finishes the activity in that state.
     */
    private LoadingBar.LoadingState mLoadingState;

    /**
     * Only built on the "vplay" path; it is the media the strip should open on, and showMediaList
     * searches the list for it.
     */
    private MediaExtend mCurrentMedia;
    private String mMediaId;
    private String mCommodityId;
    private String mTemplate;
    private String mReportId;
    private String mUrl;
    private String mIsSpecial;
    private String mChannelId;
    // Last page number a next-page request returned items for.
    private int mLoadedPageIndex = 0;

    private RelativeLayout mProductContainer;

    /**
     * Set in onPause and cleared in onResume; onResume uses it to restart playback and onPrepared
     * to pause a player that finishes preparing while in the background.
     */
    private boolean mInBackground = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_player);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));

        mHandler = new ActivityHandler(this);
        mRecyclerView = (MiddleRecyclerView) findViewById(R.id.inner_recyclerview);
        mBottomTip = (TextView) findViewById(R.id.tv_bottom_tip);
        mBottomTipIcon = (ImageView) findViewById(R.id.iv_bottom_tip);
        // In test mode the bottom tip is hidden from the start instead of waiting for the
        // ten-second hide message.
        if (AppConfig.testMode) {
            mBottomTip.setVisibility(View.GONE);
            mBottomTipIcon.setVisibility(View.GONE);
        }
        // Selection is driven by focus and by scrollToPlayIndex, not by the list's own selectable
        // state.
        mRecyclerView.setSelectAble(false);
        mNameView = (TextView) findViewById(R.id.name);
        mAnchorNameView = (TextView) findViewById(R.id.anchor_top_name);
        mAnchorLayout = (RelativeLayout) findViewById(R.id.anchor_layout);
        mAnchorIcon = (ImageView) findViewById(R.id.anchor_top_icon);
        mAnchorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnchorClick();
            }
        });
        mRightOffset = getResources().getDimensionPixelSize(R.dimen.dimen_40px);
        // Every item, the last included, gets mRightOffset of space on its right and no other
        // margin.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                outRect.set(0, 0, mRightOffset, 0);
            }
        });
        mProductContainer = (RelativeLayout) findViewById(R.id.product_container);
        mCarIcon = findViewById(R.id.icon_of_car);

        // 监听滑动事件
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // In test mode a drag already stops playback; otherwise only a fling that is settling
            // does, so small focus moves keep the current video playing until a new selection
            // replaces it.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (AppConfig.testMode) {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        stopPlayback();
                    }
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        stopPlayback();
                    }
                }

                // On idle it pages when the right edge is near: with extent 1000, offset 2000 and
                // range 3400, plus dimen_465px of slack at or above 400 px, the sum reaches the
                // range and loadNextPage runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.i(TAG, "downloadNextPageData,recyclerView.computeHorizontalScrollExtent():"
                            + recyclerView.computeHorizontalScrollExtent());
                    Log.i(TAG, "downloadNextPageData,recyclerView.computeHorizontalScrollOffset():"
                            + recyclerView.computeHorizontalScrollOffset());
                    Log.i(TAG, "downloadNextPageData,recyclerView.computeHorizontalScrollRange():"
                            + recyclerView.computeHorizontalScrollRange());
                    Log.i(TAG, "downloadNextPageData,recyclerView.dimen():"
                            + getResources().getDimensionPixelSize(R.dimen.dimen_465px));
                    if (recyclerView.computeHorizontalScrollExtent()
                            + recyclerView.computeHorizontalScrollOffset()
                            + getResources().getDimensionPixelSize(R.dimen.dimen_465px)
                            >= recyclerView.computeHorizontalScrollRange()) {
                        Log.d(TAG, "onScrollStateChanged: toRight");
                        loadNextPage();
                    } else {
                        // In test mode, when not paging, the item halfway between the first and
                        // last visible positions is played, e.g. first 3 and last 7 select
                        // position 5.
                        if (AppConfig.testMode) {
                            int first = mLayoutManager.findFirstVisibleItemPosition();
                            int last = mLayoutManager.findLastVisibleItemPosition();
                            int pos = (first + last) / 2;
                            scrollToPlayIndex(pos);
                        }
                    }
                }
            }
        });
        mDownTipsContent = (LinearLayout) findViewById(R.id.ll_down_tips_content);
        mPlayerContainer = (TvRelativeLayout) findViewById(R.id.player_container);
        mPlayPauseIcon = (ImageView) findViewById(R.id.play_pause);
        // Orientation 0 is horizontal, not reversed, which matches the horizontal scroll measures
        // used above.
        mLayoutManager = new TvLinearLayoutManager(this, 0, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Panels are added before init; adverts are turned off and this activity receives all
        // player state callbacks.
        mPlayerView = (PlayerViewContainer) findViewById(R.id.player_layout);
        mPlayerView.addPanel(new LoadingPanel(this));
        mPlayerView.addPanel(new StopPanel(this));
        mPlayerView.addPanel(new ControllerPanel(this));
        mPlayerView.init(new PlayerConfig()
                .setPageType("verticalplay")
                .enableMiniProgress()
                .hidePlayerLogo());
        mPlayerView.disableAdvertise();
        mPlayerView.setPlayerStateListener(this);

        if (AppConfig.testMode) {
            mPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayPause();
                }
            });
        }

        Intent intent = getIntent();
        // Default play type for reporting; the "vplay" path replaces it with the is_sp extra.
        mIsSpecial = "1";
        if (intent != null) {
            mMediaId = intent.getStringExtra("media_id");
            mTemplate = intent.getStringExtra("action_template ");
            mUrl = intent.getStringExtra("url");
            // Two launch modes: "vplay" needs media_id and reports as vplay_<id>; any other
            // template uses topic_id as the id, needs url and reports as vtopic_<id>. A missing
            // required value finishes the activity before any loading.
            if ("vplay".equals(mTemplate)) {
                mMediaId = intent.getStringExtra("media_id");
                mReportId = new StringBuffer("vplay").append("_").append(mMediaId).toString();
                mIsSpecial = intent.getStringExtra("is_sp");
                Log.i(TAG, "onCreate, mId:" + mMediaId + ", mTemplate:" + mTemplate);
                if (TextUtils.isEmpty(mMediaId)) {
                    finish();
                    return;
                }
            } else {
                mMediaId = intent.getStringExtra("topic_id");
                mReportId = new StringBuffer("vtopic").append("_").append(mMediaId).toString();
                Log.i(TAG, "onCreate, mUrl:" + mUrl + ", mTemplate:" + mTemplate);
                if (TextUtils.isEmpty(mUrl)) {
                    finish();
                    return;
                }
            }
        }

        // Builds the current media from extras; the descriptive fields are copied only when
        // anchor_name is present, otherwise just template, channel, commodity, id and payment info
        // are set.
        if ("vplay".equals(mTemplate)) {
            mCurrentMedia = new MediaExtend();
            mChannelId = String.valueOf(intent.getLongExtra("channel_id", 0L));
            mCurrentMedia.setAction_template("vplay");
            mCommodityId = intent.getStringExtra("commodityId");
            mCurrentMedia.setCommodity_id(mCommodityId);
            mCurrentMedia.setMedia_id(mMediaId);
            ArrayList payList = intent.getParcelableArrayListExtra("payment_info");
            mCurrentMedia.setPayment_info(payList);
            // 后续所需数据补全
            String anchorName = intent.getStringExtra("anchor_name");
            if (!TextUtils.isEmpty(anchorName)) {
                mCurrentMedia.setName(intent.getStringExtra("name"));
                mCurrentMedia.setChannel_id(intent.getLongExtra("channel_id", 0L));
                mCurrentMedia.setImg(intent.getStringExtra("media_img"));
                mCurrentMedia.setPoster(intent.getStringExtra("media_poster"));
                mCurrentMedia.setAword(intent.getStringExtra("media_aword"));
                mCurrentMedia.setCreate_time(intent.getStringExtra("media_create_time"));
                mCurrentMedia.setDuration(intent.getStringExtra("media_duration"));
                mCurrentMedia.setAnchor_icon(intent.getStringExtra("anchor_icon"));
                mCurrentMedia.setAnchor_id(intent.getIntExtra("anchor_id", 0));
                mCurrentMedia.setMtype(intent.getStringExtra("media_mtype"));
                mCurrentMedia.setAnchor_name(anchorName);
                mCurrentMedia.setIs_vertical(intent.getIntExtra("is_vertical", 0));
            }
            loadVerticalMedia();
        } else {
            loadSpecialMedia();
        }
        // Guarded so a second registration of the same subscriber cannot happen; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Hides the down tips ten seconds after creation, unless onPause clears the message first.
        scheduleTipHide();
    }

    /**
     * Requests the next page of the channel list; the page index ignores the four padding entries,
     * e.g. 44 entries gives (44 - 4) / 20 = 2, so page 3 with size 20 is fetched.
     */
    private void loadNextPage() {
        Log.i(TAG, "downloadNextPageData");
        String vretrieveTypeUrl = ApiUrls.getVretrieveTypeUrl(mChannelId);
        vretrieveTypeUrl = vretrieveTypeUrl + "&ratio=2";
        Log.i(TAG, "downloadNextPageData verticalPageUrl:" + vretrieveTypeUrl);
        int mPageIndex = Math.max((mMediaList.size() - 4) / 20, mLoadedPageIndex);
        Log.i(TAG, "mPageIndex:" + mPageIndex);
        vretrieveTypeUrl = MediaConstant.withPageParams(vretrieveTypeUrl, mPageIndex + 1, 20);
        PageLoadObserver jsonLoadObserver = new PageLoadObserver(this, vretrieveTypeUrl);
        // The shared loader may still be running the first load or an earlier page; it is
        // cancelled so only this page's observer receives a result.
        if (mJsonLoader.isLoading()) {
            mJsonLoader.cancel();
        }
        mJsonLoader.setObserver(jsonLoadObserver);
        mJsonLoader.loadUrl(vretrieveTypeUrl);
    }

    /**
     * Loads videos related to mMediaId, asks for vertical sources only, and shows a loading bar
     * whose cancel closes the screen and whose timeout shows the error view.
     */
    private void loadVerticalMedia() {
        String url = ApiUrls.getRelateUrl(mMediaId);
        // 加上竖切片源标识 &vertical=true
        url = url + "&vertical=true";
        LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
                    @Override
                    public void onCancelListener() {
                        if (mJsonLoader != null) {
                            mJsonLoader.cancel();
                        }
                        finish();
                    }

                    @Override
                    public void onTimeoutListener() {
                        if (mJsonLoader != null) {
                            mJsonLoader.cancel();
                        }
                        // The timeout callback may arrive off the UI thread, so the error view is
                        // shown through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorView();
                            }
                        });
                    }
                },
                -1, (showAdvert ? 0 : 1));

        mJsonLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
                mLoadingState = LoadingBar.LoadingState.INIT;
            }

            // The list is shown only on SUCCESS; a failed load leaves the loading bar up until its
            // timeout shows the error view.
            @Override
            public void OnLoadEnd(final StateCode stateCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stateCode == StateCode.SUCCESS) {
                            showMediaList();
                        }
                    }
                });
            }

            @Override
            public void OnLoadError(String url) {

            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.i(TAG, "OnLoadResult, url:" + url);
                RelateVideoBean object = null;
                try {
                    object = JSON.parseObject(jsonStr, RelateVideoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty related list still plays the current media alone: the result is [empty,
                // empty, current, empty, empty], with current at index 2, which is also size / 2.
                if (object != null && object.getData() != null && object.getData().size() == 0) {
                    object.getData().add(0, mCurrentMedia);
                    object.getData().add(0, new MediaExtend());
                    object.getData().add(0, new MediaExtend());
                    object.getData().add(new MediaExtend());
                    object.getData().add(new MediaExtend());
                    mMediaList = object.getData();
                    return true;
                } else if (object != null && "200".equals(object.getRetCode())
                        && object.getData() != null && object.getData().size() != 0) {

                    // Drops any related item with the current id, compared case-insensitively, so
                    // the current media appears only once after it is inserted below.
                    Iterator<MediaExtend> iterator = object.getData().iterator();
                    while (iterator.hasNext()) {
                        MediaExtend mediaExtend = iterator.next();
                        if (mediaExtend != null) {
                            if (mediaExtend.getMedia_id().equalsIgnoreCase(mMediaId)) {
                                iterator.remove();
                            }
                        }
                    }

                    // Putting current at the middle keeps it at the list's midpoint after padding:
                    // 6 related items put it at index 3, padding moves it to 5, and the final size
                    // 11 gives 11 / 2 = 5.
                    if (object.getData().size() >= 2) {
                        // 添加当前播放元素，因接口关联媒资已有key
                        object.getData().add(object.getData().size() / 2, mCurrentMedia);
                    } else {
                        // 添加当前播放元素，因接口关联媒资已有key
                        object.getData().add(0, mCurrentMedia);
                    }
                    object.getData().add(0, new MediaExtend());
                    object.getData().add(0, new MediaExtend());
                    object.getData().add(new MediaExtend());
                    object.getData().add(new MediaExtend());
                    mMediaList = object.getData();
                    return true;
                } else {
                    // When the related call fails or has no 200 code, the play URL is fetched and
                    // decoded; a "404" code marks the video sold out and removes it from
                    // favourites and history for "vplay". The result stays false either way.
                    try{
                        url = ApiUrls.getPlayUrl(mMediaId);
                        String result = HttpUtils.fetchString(url);
                        StringBuffer res = new StringBuffer(result);
                        String json = BufferTransformer.transform(res, Md5Util.getSaltKey(0));
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        String retCode = jsonObject.getString("retCode");
                        if ("404".equals(retCode)) {
                            mLoadingState = LoadingBar.LoadingState.VIDEO_SOLD_OUT;
                            FavoriteDao.getInstance().deleteFavorite(mMediaId, "vplay");
                            HistoryDao.getInstance().deleteHistory(mMediaId, "vplay");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        }, url);
        mJsonLoader.execute();
    }

    /**
     * Loads a topic list from mUrl with the same loading bar and error handling as
     * loadVerticalMedia, but without a current media.
     */
    private void loadSpecialMedia() {

        LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
                    @Override
                    public void onCancelListener() {
                        if (mJsonLoader != null) {
                            mJsonLoader.cancel();
                        }
                        finish();
                    }

                    @Override
                    public void onTimeoutListener() {
                        if (mJsonLoader != null) {
                            mJsonLoader.cancel();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorView();
                            }
                        });
                    }
                },
                -1, (showAdvert ? 0 : 1));
        mJsonLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
                mLoadingState = LoadingBar.LoadingState.INIT;
            }

            @Override
            public void OnLoadEnd(final StateCode stateCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stateCode == StateCode.SUCCESS) {
                            showMediaList();
                        }
                    }
                });
            }

            @Override
            public void OnLoadError(String url) {

            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.i(TAG, "OnLoadResult, url:" + url);
                SpecialMediaObject object = null;
                try {
                    object = JSON.parseObject(jsonStr, SpecialMediaObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A result is accepted only with a 200 code and at least one item; anything else
                // returns false and the list is not shown.
                if (object != null) {
                    if (object == null
                            || object.getData() == null || object.getData().getItems() == null
                            || object.getData().getItems().length <= 0
                            || !"200".equalsIgnoreCase(object.getRetCode())) {

                        Log.d(TAG, "OnLoadResult object is invalid!");

                    } else {

                        mMediaList = new ArrayList<MediaExtend>();
                        for (int i = 0; i < object.getData().getItems().length; i++) {
                            mMediaList.add(object.getData().getItems()[i]);
                        }
                        // Takes the channel for later paging from the first real item, read before
                        // the padding is added at index 0.
                        mChannelId = String.valueOf(mMediaList.get(0).getChannel_id());
                        mMediaList.add(0, new MediaExtend());
                        mMediaList.add(0, new MediaExtend());
                        mMediaList.add(new MediaExtend());
                        mMediaList.add(new MediaExtend());
                        return true;
                    }
                }
                return false;
            }
        }, mUrl);
        mJsonLoader.execute();
    }

    /**
     * The error layout is inflated from its stub on first use and only made visible afterwards;
     * either way the reload button takes focus.
     */
    private void showErrorView() {
        if (mErrorView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub);
            mErrorView = viewStub.inflate();
            mReloadButton = (TextView) mErrorView.findViewById(R.id.reload);
            mReloadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Log.d(TAG, "reload data");
                    // Reload repeats whichever load this screen was launched with, except that a
                    // sold-out "vplay" video closes the screen instead.
                    if ("vplay".equals(mTemplate)) {
                        if(mLoadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT){
                            finish();
                        }else{
                            loadVerticalMedia();
                        }
                    } else {
                        loadSpecialMedia();
                    }

                }

            });
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
        mReloadButton.requestFocus();
    }

    /**
     * Dismisses the loading bar as well, so any successful load clears both loading and error
     * states.
     */
    private void hideErrorView() {
        LoadingBar.getInstance().dismiss();
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds a new adapter to the loaded list, wires selection to playback and scrolls to the
     * starting item; runs on the UI thread from OnLoadEnd.
     */
    private void showMediaList() {
        LoadingBar.getInstance().dismiss();

        hideErrorView();
        // Filling this array is what lets startPlayDelayed start playing from now on.
        mSpecialMediaData.setItems(mMediaList.toArray(new MediaExtend[mMediaList.size()]));
        mAdapter = new VerticalPlayAdapter(this, mMediaList);
        mAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // Items never keep the selected state; a selection only records the view and moves
                // mPlayIndex.
                view.setSelected(false);
                mSelectedView = view;
                onPlayIndexChanged(position);
                Log.d(TAG, "onItemSelected, position:" + position + ", mPlayIndex:" + mPlayIndex);
            }

            @Override
            public void onItemLostSelected(View view, int position) {
                // While the product overlay holds focus, losing item selection leaves the player
                // and poster as they are; otherwise the player is hidden and the lost item's
                // poster returns.
                if (mProductContainer==null||!mProductContainer.hasFocus()) {
                    hidePlayerViews();
                    VerticalPlayItemHolder item = (VerticalPlayItemHolder) view.getTag();
                    if (item != null) {
                        item.showPoster();
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Topic lists start at the middle entry; a "vplay" list starts at the entry whose id
        // equals the current media, skipping padding entries with empty ids, and falls back to the
        // middle if none matches.
        int playPosition = mMediaList.size() / 2;
        if (mCurrentMedia != null) {
            playPosition = -1;
            if (mMediaList != null && mMediaList.size() > 0) {
                for (int i = 0; i < mMediaList.size(); i++) {
                    if (!TextUtils.isEmpty(mMediaList.get(i).getMedia_id())) {
                        if (mCurrentMedia.getMedia_id().equals(mMediaList.get(i).getMedia_id())) {
                            playPosition = i;
                            break;
                        }
                    }
                }
            }
            if (playPosition == -1) {
                playPosition = mMediaList.size() / 2;
            }
        }
        scrollToPlayIndex(playPosition);

        // Posted so focus is requested after the adapter has been set and the scroll applied.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.requestFocus();
            }
        });
    }

    /**
     * Outside test mode this only scrolls; playback then follows from focus reaching an item
     * through onItemSelected. In test mode the position is selected and played directly.
     */
    private void scrollToPlayIndex(int pos) {
        mLayoutManager.scrollToPosition(pos);
        if (AppConfig.testMode) {
            mRecyclerView.selectPosition(pos);
            onPlayIndexChanged(pos);
        }
    }

    /**
     * Repeated selection of the playing index does nothing, so focus returning to the same item
     * does not restart its video.
     */
    private void onPlayIndexChanged(int position) {
        if (position == mPlayIndex) {
            return;
        }
        hideShadowAt(position);
        mPlayIndex = position;
        mNoAuthority = false;
        startPlayDelayed(DELAY_START_PLAY);
    }

    /**
     * Works only when the item is currently bound; a position that is off screen has no holder and
     * is skipped.
     */
    private void hideShadowAt(int position) {
        VerticalPlayItemHolder itemHolder = (VerticalPlayItemHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (itemHolder != null) {
            Log.d(TAG, "==playerOnPrepare==hideShadow");
            itemHolder.brightenPoster();
        }
    }

    /**
     * Called from the first-frame callback: it reveals the video over the poster, and for a media
     * with a commodity id other than empty or "0" it replaces any pending product message with one
     * due in 2600 ms.
     */
    private void onFirstFrameShown() {
        VerticalPlayItemHolder itemHolder = (VerticalPlayItemHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayIndex);
        if (itemHolder != null) {
            if (AppConfig.testMode) {
                itemHolder.onSelected();
            } else {
                Log.d(TAG, "==hidePoster==");
                itemHolder.hidePoster();
            }
            MediaExtend media = mAdapter.getItem(mPlayIndex);
            if(media!=null && !TextUtils.isEmpty(media.getCommodity_id()) && !"0".equals(media.getCommodity_id())){
                if (mHandler!=null && mHandler.hasMessages(MSG_LOAD_PRODUCT_VIEW)){
                    mHandler.removeMessages(MSG_LOAD_PRODUCT_VIEW);
                }
                if(mHandler!=null){
                    Message msg = new Message();
                    msg.what = MSG_LOAD_PRODUCT_VIEW;
                    Bundle data = new Bundle();
                    data.putString("MediaId", media.getCommodity_id());
                    msg.setData(data);
                    mHandler.sendMessageDelayed(msg, 2600);
                }
            }
        }
    }

    /**
     * Nothing is changed unless the player or the anchor bar is showing.
     */
    private void hidePlayerViews() {
        if (mPlayerView.getVisibility() == View.VISIBLE || mAnchorLayout.getVisibility() == View.VISIBLE) {
            mPlayPauseIcon.setVisibility(View.GONE);
            mPlayPauseIcon.setVisibility(View.GONE);
            mPlayerView.setVisibility(View.GONE);
            mCarIcon.setVisibility(View.GONE);
            mAnchorLayout.setVisibility(View.GONE);
        }
    }

    private void hideDownTips() {
        mDownTipsContent.setVisibility(View.GONE);
    }

    private void scheduleTipHide() {
        // 10s to hide
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIP_VIEW, 10000);
    }

    /**
     * Fills the anchor name, title and anchor icon for the given position; a position past the
     * list end, or an empty entry, leaves the views as they are.
     */
    public void updateAnchorInfo(int position) {
        if (mMediaList != null && position < mMediaList.size()) {
            MediaExtend media = mAdapter.getItem(position);
            if (media != null) {
                mAnchorNameView.setText(media.getAnchor_name());
                mNameView.setText(media.getName());
                ImageLoader.loadImagePlaceholder(GlobalApplication.getApplication(), mAnchorIcon, media.getAnchor_icon());
            }
        }
    }

    /**
     * Debounces playback: any pending START_PLAY is removed before a new one is posted, so only
     * the last request within the delay plays. Does nothing before showMediaList has filled
     * mSpecialMediaData.
     */
    private void startPlayDelayed(long delayMillis) {
        Log.i(TAG, "startToPlay");
        if (mSpecialMediaData.getItems() == null || mSpecialMediaData.getItems().length == 0) {
            Log.i(TAG, "startToPlay return, because not refresh data");
            return;
        }
        if (mHandler != null) {
            if (mHandler.hasMessages(START_PLAY)) {
                mHandler.removeMessages(START_PLAY);
            }
            mHandler.sendEmptyMessageDelayed(START_PLAY, delayMillis);
        }
    }

    /**
     * Always cancels a pending product message, but only tears down the player, restores the
     * poster and clears the anchor info when playback had started.
     */
    private void stopPlayback() {
        Log.i(TAG, "stopPlayback");
        if (mHandler.hasMessages(MSG_LOAD_PRODUCT_VIEW)) {
            mHandler.removeMessages(MSG_LOAD_PRODUCT_VIEW);
        }
        if (mPlaybackStarted) {
            VerticalPlayItemHolder itemHolder = (VerticalPlayItemHolder) mRecyclerView.findViewHolderForAdapterPosition(mPlayIndex);
            if (itemHolder != null) {
                itemHolder.showPoster();
            }
            mPlaybackStarted = false;
            mPlayerView.stopPlayback();
            hidePlayerViews();
            mAnchorIcon.setImageDrawable(null);
            mAnchorNameView.setText("");
            mNameView.setText("");
        }
    }

    /**
     * Without a network nothing changes, and mPlaybackStarted stays false so a later selection or
     * key press tries again.
     */
    private void startPlayback() {
        Log.i(TAG, "startToPlay");
        if (!NetworkUtils.isNetworkAvailable()) {
            Log.i(TAG, "network invalid, can not play in small window");
        } else {
            hideShadowAt(mPlayIndex);
            mPlayerContainer.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.VISIBLE);
            mAnchorLayout.setGravity(Gravity.BOTTOM);
            mAnchorLayout.setVisibility(View.VISIBLE);
            updateAnchorInfo(mPlayIndex);
            mPlaybackStarted = true;
            MediaExtend media = mAdapter.getItem(mPlayIndex);
            mPlayerView.playMedia(media);
            // The car icon appears only for media with a commodity id other than empty or "0", the
            // same rule onFirstFrameShown uses for products.
            if(TextUtils.isEmpty(media.getCommodity_id()) || "0".equals(media.getCommodity_id())){
                mCarIcon.setVisibility(View.GONE);
            }else{
                mCarIcon.setVisibility(View.VISIBLE);
            }
            // A new playback always starts in the playing state, so the pause icon is hidden and
            // the pause flag cleared.
            VerticalPlayerActivity.setPlaying(false);
            mPlayPauseIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * True only when the product container is visible and holds at least one child view.
     */
    private boolean hasProductView() {
        return mProductContainer != null && mProductContainer.getVisibility() == View.VISIBLE &&
                mProductContainer.getChildCount() > 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A visible product view sees every key first; if it does not consume a key-down, right
        // with the overlay unfocused removes the product, and left moves focus into the overlay.
        if (hasProductView()) {
            BaseProductView productView = (BaseProductView) mProductContainer.getChildAt(0);
            if (productView != null) {
                boolean activate = productView.handleKeyEvent(event);
                if (!activate && event.getAction() == KeyEvent.ACTION_DOWN){
                    if (!mProductContainer.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        resetProductView();
                    }
                    if (!mProductContainer.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT &&
                            mProductContainer.getVisibility() == View.VISIBLE) {
                        mPlayerContainer.setNeedFocus(false);
                        mPlayerContainer.invalidate();
                        mProductContainer.requestFocus();
                        return true;
                    }
                }
                if (activate) {
                    return true;
                }
            }
        }
        // Both down and up of DPAD_DOWN are consumed here; only the key-down opens the anchor
        // page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onAnchorClick();
            }
        }

        else if (AppConfig.testMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK && mPlayerView.isFullScreen()) {
            mPlayerView.onKeyDown(event.getKeyCode(), new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode()));
        }

        else if (mSelectedView == null || (VerticalPlayItemHolder)mSelectedView.getTag() == null) {
            return super.dispatchKeyEvent(event);
        }
        else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        Log.d(TAG, "dispatchKeyEvent: center key");
                        togglePlayPause();
                        break;
                }
            }
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * An anchor id of 0 means the media has no anchor page; otherwise playback stops before the
     * anchor screen opens.
     */
    private void onAnchorClick() {
        MediaExtend bean = mAdapter != null ? mAdapter.getItem(mPlayIndex) : null;
        if (bean != null && bean.getAnchor_id() != 0) {
            stopPlayback();

            Intent intent = new Intent();
            intent.setClass(GlobalApplication.getApplication(), AnchorVerticalPlayerActivity.class);
            // The start goes through the application context, which is why the new-task flag is
            // added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("anchor_id", String.valueOf(bean.getAnchor_id()));
            intent.putExtra(INTENT_DEFAULT_MEDIA, mAdapter.getItem(mPlayIndex));
            GlobalApplication.getApplication().startActivity(intent);
            overridePendingTransition(R.anim.vertical_activity_in, R.anim.vertical_activity_out);
            // 上报
            ReportUtil.reportTopic(bean.getAnchor_id()+"");
        } else {
            Log.e(TAG, "==onAnchorClick anchor data null==");
        }
    }

    /**
     * If nothing is playing, playback starts without the usual delay; otherwise it pauses or
     * resumes and shows the pause icon only while paused. Always returns true.
     */
    private boolean togglePlayPause() {
        if (!mPlaybackStarted) {
            startPlayDelayed(0);
        } else if (VerticalPlayerActivity.isPlaying()) {
            Log.d(TAG, "dispatchKeyEvent: poster select play");
            VerticalPlayerActivity.setPlaying(false);
            mPlayerView.start();
            mPlayPauseIcon.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "dispatchKeyEvent: poster select pause");
            VerticalPlayerActivity.setPlaying(true);
            mPlayerView.pause();
            mPlayPauseIcon.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets reporting fields for this screen each time it returns to the front.
        ClickReportInfo.getInstance().setModuleName(mReportId);
        ClickReportInfo.getInstance().setSourceFrom(mReportId);
        ClickReportInfo.getInstance().setPlayType(mIsSpecial);
        ClickReportInfo.getInstance().setChannelCode("0");
        // onPause stopped playback and cleared the handler, so coming back restarts the current
        // item after the normal delay.
        if (mInBackground) {
            hideShadowAt(mPlayIndex);
            startPlayDelayed(DELAY_START_PLAY);
        }
        mInBackground = false;
    }

    /**
     * Stops the player, removes any product view and drops every pending message, including
     * START_PLAY, the tip hide and the product load.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
        resetProductView();
        mInBackground = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy " + this);
        super.onDestroy();
        // Matches the registration in onCreate so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives focus-need back to the player container, removes every product view and cancels a
     * pending product load before hiding the container.
     */
    private void resetProductView() {
        mPlayerContainer.setNeedFocus(true);
        mPlayerContainer.invalidate();

        if (mProductContainer != null) {
            mProductContainer.removeAllViews();
            if (mHandler.hasMessages(MSG_LOAD_PRODUCT_VIEW)){
                mHandler.removeMessages(MSG_LOAD_PRODUCT_VIEW);
            }
            mProductContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {

    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {

    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object extra) {
        return false;
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
        onFirstFrameShown();
    }

    /**
     * A player that becomes ready in the background or while the user is paused is paused right
     * away; outside adverts, mPauseByPeak also pauses it and marks it paused, otherwise an
     * ActionVVDialogEvent is posted.
     */
    @Override
    public void onPrepared(PlayInfo playInfo) {
        if (mInBackground) {
            Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
            mPlayerView.pause();
        }
        if(VerticalPlayerActivity.isPlaying()){
            mPlayerView.pause();
        }
        if (!mPlayerView.isAdvertising()) {
            if (mPauseByPeak) {
                VerticalPlayerActivity.setPlaying(true);
                mPlayerView.pause();
            } else {
                EventBus.getDefault().post(new ActionVVDialogEvent(this, true));
            }
        }
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {

    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    /**
     * On completion the next item is chosen on the main thread. In test mode the last real item is
     * itemCount - 3 because of the two trailing empty entries: with 11 items, index 7 moves to 8,
     * and 8 loads the next page. Otherwise the product view is reset and the strip selects its
     * next item.
     */
    @Override
    public CompleteAction onComplete() {
        Log.i(TAG, "playerComplete");
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.testMode) {
                    if (mPlayIndex < mAdapter.getItemCount() - 3) {
                        scrollToPlayIndex(mPlayIndex + 1);
                    }else if(mPlayIndex == mAdapter.getItemCount() - 3){
                        loadNextPage();
                    }
                } else {
                    resetProductView();
                    // 播放结束
                    mRecyclerView.requestFocus();
                    mRecyclerView.selectNext();
                }
            }
        });
        // CONTINUE is returned at once; the move to the next item happens later on the main
        // thread.
        return CompleteAction.CONTINUE;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {

    }

    /**
     * Advances like onComplete, without resetting the product view, and only while PlayConfig
     * reports errors left; otherwise the failed item stays selected.
     */
    @Override
    public void onPlayError(PlayInfo playInfo, int code, int what, String msg) {
        Log.i(TAG, "playerError");
        if (PlayConfig.hasPlayErrorsLeft()) {
            //播放列表播放下一个
            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.testMode) {
                        if (mPlayIndex < mAdapter.getItemCount() - 3) {
                            scrollToPlayIndex(mPlayIndex + 1);
                        }else if(mPlayIndex == mAdapter.getItemCount() - 3){
                            loadNextPage();
                        }
                    } else {
                        mRecyclerView.requestFocus();
                        mRecyclerView.selectNext();
                    }
                }
            });
        }
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo mPlayInfo) {
        mNoAuthority = true;
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean hasAuthority, String clarity, boolean skipAdvertise) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int oldEpisodeIndex, int newEpisodeIndex, Episode episode, boolean noAuthority) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isFullscreen) {

    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {

    }

    @Override
    public void onEpisodePage(int startPosition, int size) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    /**
     * Passes this activity both as context and as the ProductContainer, with the commodity id that
     * onFirstFrameShown stored under "MediaId".
     */
    public void showProduct(String mediaId) {
        VideoProductManager.showProducts(this, this, 0, mediaId);
    }

    @Override
    public void onInitError(int errorCode) {

    }

    public static boolean isPlaying() {
        return sPlaying;
    }

    public static void setPlaying(boolean playing) {
        VerticalPlayerActivity.sPlaying = playing;
    }

    /**
     * After a payment ends, the current item plays again at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        mNoAuthority = false;
        startPlayDelayed(0);
    }

    /**
     * Moves the strip to its next item; mPlaybackStarted is set true here before the next item's
     * delayed start runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayNextEvent playNextEvent) {
        Log.i(TAG, "play next");
        if (mPlayerView != null) {
            mRecyclerView.requestFocus();
            mRecyclerView.selectNext();
            mPlaybackStarted = true;
            mNoAuthority = false;
        }
    }

    /**
     * Fills the product container with the view, centred, and after 50 ms moves focus into it and
     * clears the player container's need-focus flag.
     */
    @Override
    public void attachView(BaseProductView view) {
        if (view != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            view.setLayoutParams(layoutParams);
            mProductContainer.addView(view);
            mProductContainer.setVisibility(View.VISIBLE);
            mProductContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProductContainer.requestFocus();
                    mPlayerContainer.setNeedFocus(false);
                    mPlayerContainer.invalidate();
                }
            }, 50);
        }
    }

    @Override
    public void detachView(BaseProductView view) {
        Log.d(TAG, "detach product view");
        resetProductView();
    }

    /**
     * Leaving the product view left or right restores the player container's need-focus flag; left
     * focuses the strip and moves its selection back by one, right returns to the selected item,
     * and other directions return null.
     */
    @Override
    public View findFocusInDirection(int direction, BaseProductView view) {
        Log.d(TAG, "find focus in direction " + direction);
        if (direction == View.FOCUS_RIGHT ||
                direction == View.FOCUS_LEFT) {
            mPlayerContainer.setNeedFocus(true);
            mPlayerContainer.invalidate();
            if (direction == View.FOCUS_LEFT) {
                mRecyclerView.requestFocus();
                return mRecyclerView.moveSelection(-1);
            } else if (direction == View.FOCUS_RIGHT) {
                return mSelectedView;
            }
        }
        return null;
    }

    @Override
    public View findViewBeforeDismiss() {
        Log.d(TAG, "find view before focus ");
        return mSelectedView;
    }

    /**
     * State 1 pauses the player; any other state resumes it.
     */
    @Override
    public void onProductDialogStateChange(int state) {
        if (state == 1) {
            mPlayerView.pause();
        } else {
            mPlayerView.start();
        }
    }

    /**
     * Static handler holding the activity only weakly, so delayed messages cannot keep a finished
     * activity in memory; messages arriving after it is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<VerticalPlayerActivity> activityRef;

        public ActivityHandler(VerticalPlayerActivity activity) {
            activityRef = new WeakReference<VerticalPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) return;
            switch (msg.what) {
                case START_PLAY:
                    activityRef.get().startPlayback();
                    break;
                case MSG_HIDE_TIP_VIEW:
                    activityRef.get().hideDownTips();
                    break;
                case MSG_LOAD_PRODUCT_VIEW:
                    // The commodity id travels under the "MediaId" key set in onFirstFrameShown.
                    String mediaId = msg.getData().getString("MediaId");
                    activityRef.get().showProduct(mediaId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends one fetched page to the activity's list; static with a weak reference, so a load
     * that ends after the screen closes touches nothing.
     */
    static class PageLoadObserver implements JsonLoadObserver {
        private WeakReference<VerticalPlayerActivity> activityRef;
        private String url;

        public PageLoadObserver(VerticalPlayerActivity activity, String url) {
            activityRef = new WeakReference<VerticalPlayerActivity>(activity);
            this.url = url;
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        public void OnLoadEnd(StateCode code) {
            Log.i(TAG, "OnLoadEnd, stateCode:" + code);
            final VerticalPlayerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
        }

        @Override
        public void OnLoadError(String url) {

        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            final VerticalPlayerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            MediaConstant.removePageParams(url);
            Log.i(TAG, "onLoadResult page pageIndexFromUrl:" + MediaConstant.parsePageNumber(url));
            RetrieveListObject jsonObj = null;
            try {
                jsonObj = JSON.parseObject(jsonStr, RetrieveListObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Pages without a 200 code or without items are dropped, leaving the list as it was.
            if (jsonObj == null || !"200".equals(jsonObj.getRetCode())) {
                Log.e(TAG, "OnLoadResult jsonObj is invalid!");
                return false;
            }
            final List newItems = jsonObj.getData();
            if (newItems == null || newItems.size() <= 0) {
                Log.e(TAG, "OnLoadResult data is invalid!");
                return false;
            }
            // Removes items already in the list, matched by exact media id, so paging never
            // repeats a video.
            Iterator iterator = newItems.iterator();
            while (iterator.hasNext()) {
                MediaExtend mediaExtend = (MediaExtend) iterator.next();
                for (MediaExtend data : activity.mMediaList) {
                    if (mediaExtend.getMedia_id().equals(data.getMedia_id())) {
                        iterator.remove();
                        break;
                    }
                }
            }
            // New items go before the two trailing empty entries: with 11 entries and 5 new items
            // they fill 9 to 13 and the padding moves to 14 and 15.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final int insertPos = activity.mMediaList.size() - 2;
                    activity.mMediaList.addAll(activity.mMediaList.size() - 2, newItems);
                    activity.mLoadedPageIndex = MediaConstant.parsePageNumber(url);
                    // Reports the new items as inserted; in test mode playback jumps to the first
                    // item of the new page.
                    activity.mAdapter.notifyItemRangeInserted(insertPos, newItems.size());
                    if (AppConfig.testMode) {
                        // skip to next page first position
                        activity.scrollToPlayIndex(insertPos);
                    }
                }
            });
            return true;
        }
    }
}
