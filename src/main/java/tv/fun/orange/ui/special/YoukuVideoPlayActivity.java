/*
 * Plays a list of related videos in an embedded player next to a vertical, focusable list,
 * starting from a media id passed in the launching intent. The list comes either from a parcelable
 * list in the intent or from a first-page JSON request. When that request is used, further pages
 * are appended by PageLoadObserver as the list scrolls to its end, and each append rebuilds the
 * player's play list from the shared mediaData array. The player reports back through the
 * IPlayerStateListener callbacks, mainly onLoadStart, which moves the selection, title and anchor
 * row to the new playing index. A PlayHandler message loop redraws the playing indicators every
 * 128 ms, and a separate runnable swaps the home button's look every 5000 ms.
 */
package tv.fun.orange.ui.special;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.utils.CommonResUtils;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.player.PlayingItemHolder;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.utils.BackgroundHelper;

/**
 * ARouter resolves this path to the activity; the class takes player events through
 * IPlayerStateListener and the loading bar's cancel and timeout callbacks through
 * LoadingDataObserver.
 */
@Route(path = "/media/youku_video_play")
public class YoukuVideoPlayActivity extends BaseUMActivity implements IPlayerStateListener, LoadingBar.LoadingDataObserver {
    private static final String TAG = "YoukuVideoPlayActivity";
    /**
     * Message id for the playing-icon refresh loop; PlayHandler re-posts it after each redraw, so
     * only one copy should ever be pending.
     */
    private static final int MSG_REFRESH_ICON = 1000;
    /**
     * Item array shared by the adapter, the player's play list and every index lookup; the first
     * load replaces it, and PageLoadObserver grows it in place with setItems.
     */
    private SpecialMediaData mediaData;
    /**
     * Static so that every ItemViewHolder can compare its own media id against it in isPlaying;
     * onLoadStart writes it each time the player starts an item.
     */
    private static volatile String sPlayingMediaId;
    /**
     * Only ANCHOR_SOLD_OUT and VIDEO_SOLD_OUT are tested; with null or any other state, showNoData
     * shows the given message and the reload button calls loadData again.
     */
    protected LoadingBar.LoadingState loadingState;
    private ImageView noDataIcon;
    private TextView noDataTitle;
    private JsonLoader firstPageLoader;
    private String mediaId;
    public String anchorIcon;
    public String anchorName;
    public String anchorId = "";
    public MiddleRecyclerView recyclerView;
    public TvLinearLayoutManager layoutManager;
    private PlayHandler handler;
    private PlayerViewContainer playerView;
    private View focusView;
    private TextView reloadView;
    private View noDataView;
    private ItemAdapter adapter;
    private String url;
    /**
     * Maps a request URL without page parameters to the number of items loaded for it, e.g. a
     * first page of 20 items plus initialMedia stores 21.
     */
    private HashMap<String, Integer> indexMap = new HashMap<>();
    private JsonLoader nextPageLoader;
    /**
     * Pause chosen by the user, kept apart from the player's own state; onPrepared and the list
     * holders read it, and a change of playing index clears it.
     */
    private boolean paused = false;
    /**
     * Index into mediaData of the item the player is on; -1 means none yet, and onPlayError also
     * resets it to -1.
     */
    private int playingIndex = -1;
    private ArrayList<MediaExtend> listData;
    /**
     * Failed next-page responses; once it reaches 3, loadNextPage makes no more requests.
     */
    private int failCount = 0;
    private RelativeLayout rootLayout;
    /**
     * Starts at 1 for the first request and is raised before each next-page request.
     */
    private int pageIndex = 1;
    /**
     * Guard against overlapping next-page requests; set in loadNextPage and cleared by
     * PageLoadObserver when a page is merged or fails.
     */
    public boolean loadingNextPage = false;
    private String reportKey;
    private ImageView anchorIconView;
    private TextView anchorNameView;
    private TextView titleView;
    private LinearLayout anchorContainer;
    private RelativeLayout anchorLayout;
    /**
     * Item from the intent that the first-page handler inserts at index 0 of the fetched list.
     */
    private MediaExtend initialMedia;

    private RelativeLayout homeButton, homeNormalLayout;
    private ImageView homeLayoutImage;
    /**
     * True while homeNormalLayout is the visible face of the home button; autoHideRunnable flips
     * it at the end of each out-animation.
     */
    private boolean homeShown = true;
    private TextView homeText;
    private ImageView homeIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedShake(false);
        setContentView(R.layout.activity_youku_video_play);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        // The media id is required, and loadData finishes the activity when it is empty; the two
        // parcelable extras are optional.
        Intent intent = getIntent();
        if (intent != null) {
            mediaId = intent.getStringExtra("media_id");
            initialMedia = intent.getParcelableExtra("media_data");
            listData = intent.getParcelableArrayListExtra("list_data");
            if (listData != null) {
            }
        }
        // Views must exist before loadData, because either load path ends in refreshUi, which
        // touches them.
        initViews();
        loadData();
        // For a media id "abc" this yields "vplay_youku_abc"; onResume hands it to the click
        // report as module and source.
        reportKey = new StringBuffer("vplay_youku").append("_").append(mediaId).toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onPrepared pause an item that finishes preparing while the activity is hidden, and
        // tells onResume to restart playback.
        isActivityBg = true;
        playerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so that clicks reported from this screen carry its context.
        ClickReportInfo.getInstance().setModuleName(reportKey);
        ClickReportInfo.getInstance().setSourceFrom(reportKey);
        ClickReportInfo.getInstance().setChannelCode("17172");
        ClickReportInfo.getInstance().setVideo("2");

        Log.v(TAG, "onResume mPlayingIndex:" + playingIndex);
        // onStop stops playback, so resuming reloads the current item with playIndex instead of
        // start; nothing is resumed if the user had paused.
        if (isActivityBg && !isPaused()) {
            playerView.playIndex(playingIndex);
        }
        isActivityBg = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(autoHideRunnable);
        }
    }

    private void initViews() {
        // Created first because the focus listener and scheduleAutoHide post to it.
        handler = new PlayHandler(this);
        titleView = (TextView) findViewById(R.id.detail_youku_video_title);
        anchorContainer = (LinearLayout) findViewById(R.id.detail_youku_anchor_container);
        anchorLayout = (RelativeLayout) findViewById(R.id.youku_anchor);
        anchorIconView = (ImageView) findViewById(R.id.detail_youku_video_anchor_icon);
        anchorNameView = (TextView) findViewById(R.id.detail_youku_video_anchor_name);
        homeButton = (RelativeLayout) findViewById(R.id.orange_home);
        // While the home button has focus its look-swap stays suspended; losing focus restarts the
        // 5000 ms countdown.
        homeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    handler.removeCallbacks(autoHideRunnable);
                } else {
                    scheduleAutoHide();
                }
            }
        });

        // Finishing after opening home means Back does not return to this screen.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPlayToHome(YoukuVideoPlayActivity.class.getName());
                AppRouter.openHomeActivity(YoukuVideoPlayActivity.this, true);
                finish();
            }
        });
        homeText = (TextView) findViewById(R.id.home_text);
        homeIcon = (ImageView) findViewById(R.id.home_icon);
        homeLayoutImage = (ImageView) findViewById(R.id.home_layout_img);
        homeNormalLayout = (RelativeLayout) findViewById(R.id.orange_home_normal_rl);
        playerView = (PlayerViewContainer) findViewById(R.id.player_view);
        // Panels are added before init so the player is set up with them attached.
        playerView.addPanel(new LoadingPanel(this));
        playerView.addPanel(new StopPanel(this));
        playerView.addPanel(new ControllerPanel(this));
        // With list loop mode the player moves on after the last item, and onLoadStart handles the
        // wrap back to index 0.
        playerView.init(new PlayerConfig().setListLoopMode(true).enableMiniProgress());
        playerView.setPlayerStateListener(this);
        recyclerView = (MiddleRecyclerView) findViewById(R.id.detail_youku_video_play_list);
        // Keeps D-pad focus from leaving the list downward.
        recyclerView.setBlockFocusOutDirections(View.FOCUS_DOWN);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The list is at its end when extent plus offset reaches the range, e.g.
                    // extent 600 + offset 1400 >= range 2000, which asks for the next page.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                        Log.d(TAG, "onScrollStateChanged: toBottom");
                        YoukuVideoPlayActivity.this.loadNextPage();
                    }
                }
            }
        });
        focusView = findViewById(R.id.detail_youku_play_focus);
        // The focus frame over the player enters full screen, starting playback first if it is
        // stopped and clearing the user pause.
        focusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playerView.isFullScreen()) {
                    if (!playerView.isPlaying()) {
                        playerView.start();
                    }
                    setPaused(false);
                    playerView.fullScreen(0, 0);
                }
            }
        });
        adapter = new ItemAdapter();
        adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Clicking the row already playing toggles pause, but a pause is not applied while
                // an advert is playing.
                if (playingIndex == position) {
                    if (isPaused()) {
                        setPaused(false);
                        playerView.start();
                    } else {
                        if (!playerView.isAdvertising()) {
                            playerView.pause();
                            setPaused(true);
                        }
                    }
                } else {
                    // Any other row is reported, then played; the icon loop is started only if no
                    // refresh message is already pending.
                    reportItem(position);
                    playerView.playIndex(position);
                    if (!handler.hasMessages(MSG_REFRESH_ICON)) {
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_ICON, 128);
                    }
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        // orientation 1: vertical
        layoutManager = new TvLinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadNextPage() {
        Log.i(TAG, "downloadNextPageData");

        // Paging only applies when the list was not passed in the intent, and stops after three
        // failures; since pageIndex rises before each request, a failed page is not asked for
        // again.
        if (failCount < 3 && (listData == null || listData.size() <= 0)) {
            if (loadingNextPage) {
                Log.i(TAG, "downloadNextPageData return");
                return;
            }
            loadingNextPage = true;
            Log.i(TAG, "downloadNextPageData, mUrl:" + url);
            pageIndex++;
            // Rewrites the stored URL for the new page, e.g. page 1 becomes page 2, passing 60 as
            // the other page parameter as the first request does.
            url = MediaConstant.withPageParams(url, pageIndex, 60);
            Log.i(TAG, "downloadNextPageData, mUrl:" + url);
            // Each request gets a fresh observer carrying its URL, while the loader is made once
            // and rebound with setObserver.
            PageLoadObserver pageLoader = new PageLoadObserver(this, url);

            if (nextPageLoader == null) {
                nextPageLoader = new JsonLoader(pageLoader);
            }

            // A request still in flight is cancelled so that only the newest page result is
            // delivered.
            if (nextPageLoader.isLoading()) {
                nextPageLoader.cancel();
            }

            nextPageLoader.setObserver(pageLoader);
            nextPageLoader.loadUrl(url);
        }

    }

    private void loadData() {
        // Without a media id there is nothing to request or select, so the activity closes.
        if (TextUtils.isEmpty(mediaId)) {
            Log.i(TAG, "mMediaId is null");
            finish();
        } else {
            // The loading bar reports cancel and timeout back to this activity through
            // onCancelListener and onTimeoutListener.
            LoadingBar.getInstance().show(this, true, YoukuVideoPlayActivity.this, -1, showAdvert ? 0 : 1);
            url = ApiUrls.getYoukuVRelateUrl(mediaId);
            url = MediaConstant.withPageParams(url, pageIndex, 60);
            // A list from the intent is shown directly with no network request; paging then stays
            // off because listData is not empty.
            if (listData != null && listData.size() > 0) {
                MediaExtend[] items = listData.toArray(new MediaExtend[0]);
                mediaData = new SpecialMediaData();
                mediaData.setItems(items);
                int selectedIndex = 0;
                // Picks the last item whose id equals mediaId, else 0; e.g. ids [a, b, c] with
                // mediaId b gives 1.
                for (int i = 0; i < listData.size(); i++) {
                    MediaExtend extend = listData.get(i);
                    selectedIndex = !TextUtils.isEmpty(mediaId) && mediaId.equals(extend.getMedia_id()) ? i : selectedIndex;
                }
                final int initialIndex = selectedIndex;
                // The UI is refreshed on the main thread, with the loading bar dismissed first.
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBar.getInstance().dismiss();
                        refreshUi(mediaData, initialIndex);
                    }
                });
            } else {
                // The loader is built once and reused by later reloads; a reload cancels any
                // request still running before it starts again.
                if (firstPageLoader == null) {
                    firstPageLoader = new JsonLoader(new JsonLoadObserver() {
                        @Override
                        public void OnLoadStart() {
                            Log.i(TAG, "OnLoadStart");
                        }

                        @Override
                        @RequiresApi(api = 12)
                        public boolean OnLoadResult(String url, String jsonStr) {
                            Log.i(TAG, "OnLoadResult, url:" + url);
                            if (TextUtils.isEmpty(jsonStr)) {
                                Log.e(TAG, "OnLoadResult,jsonStr:" + jsonStr);
                                return false;
                            }

                            int pageOffset = 0;
                            // Only pages after the first look up an offset from indexMap; page 1
                            // starts at 0.
                            int pageNumber = MediaConstant.parsePageNumber(url);
                            if (pageNumber > 1) {
                                pageOffset = indexMap.get(url);
                            }


                            RelateVideoBean bean = null;
                            try {
                                bean = JSON.parseObject(jsonStr, RelateVideoBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bean == null || !"200".equalsIgnoreCase(bean.getRetCode()) || bean.getData() == null || bean.getData().size() == 0) {
                                Log.e(TAG, "OnLoadResult, data is invalid");
                                return false;
                            }
                            // Putting the launching item first makes refreshUi(mediaData, 0) play
                            // it before the related videos.
                            if (initialMedia != null) {
                                bean.getData().add(0, initialMedia);
                            }
                            MediaExtend[] array = bean.getData().toArray(new MediaExtend[bean.getData().size()]);
                            // The stored count includes initialMedia when it was inserted.
                            indexMap.put(MediaConstant.removePageParams(url), pageOffset + array.length);
                            mediaData = new SpecialMediaData();
                            mediaData.setItems(array);
                            return true;
                        }

                        @Override
                        public void OnLoadError(String url) {
                            Log.i(TAG, "OnLoadError");
                        }

                        @Override
                        public void OnLoadEnd(StateCode stateCode) {
                            Log.i(TAG, "OnLoadEnd, stateCode:" + stateCode);
                            if (!isFinishing()) {
                                LoadingBar.getInstance().dismiss();
                                if (stateCode != StateCode.SUCCESS) {
                                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshUi(null, 0);
                                        }
                                    });

                                } else {
                                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshUi(mediaData, 0);
                                        }
                                    });

                                }
                            }
                        }
                    });
                } else if (firstPageLoader.isLoading()) {
                    firstPageLoader.cancel();
                }
                firstPageLoader.loadUrl(url);
            }

        }
    }

    public void refreshUi(SpecialMediaData data, final int index) {
        Log.i(TAG, "refreshUI");
        // The list stays hidden while it is rebuilt and is shown again only when there are items.
        recyclerView.setVisibility(View.INVISIBLE);
        // Both a null result and an empty array show the same timeout message.
        if (data == null) {
            Log.d(TAG, "initUi data is null ");
            showNoData(getResources().getString(R.string.connecttimeout));
        } else if (data.getItems().length == 0) {
            Log.d(TAG, "initUi data is invaild");
            showNoData(getResources().getString(R.string.connecttimeout));
        } else {
            hideNoData();
            titleView.setVisibility(View.VISIBLE);
            focusView.setVisibility(View.VISIBLE);
            focusView.requestFocus();
            recyclerView.setVisibility(View.VISIBLE);
            // setItems notifies only when a different array is passed, so the same array would not
            // redraw.
            adapter.setItems(data.getItems(), null);
            this.playingIndex = index;
            // Runs 500 ms later, after the post below has scrolled to 0 and started playback, so
            // the chosen row ends up visible.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(playingIndex);
                }
            }, 500);
            // Builds the player's play list from the same array the adapter holds, so list
            // positions and play indexes match.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                    playerView.initPlayList(new MediaList(data.getItems()));
                    YoukuVideoPlayActivity.this.startPlay();
                }
            });
            playerView.setVisibility(View.VISIBLE);
            playerView.setPlayerStateListener(this);
            anchorContainer.setVisibility(View.VISIBLE);
            // The title is set at once from index, which must be inside the array.
            titleView.setText(data.getItems()[playingIndex].getName());
        }
    }

    private void startPlay() {
        Log.i(TAG, "startToPlay");
        // Removing before sending leaves exactly one refresh message pending, so repeated calls do
        // not start parallel loops.
        if (handler.hasMessages(MSG_REFRESH_ICON)) {
            handler.removeMessages(MSG_REFRESH_ICON);
        }
        handler.sendEmptyMessageDelayed(MSG_REFRESH_ICON, 128);

        if (mediaData == null) {
            Log.e(TAG, "startToPlay, but sSpecialData == null");
        } else {
            // Plays the index chosen in refreshUi; onLoadStart then syncs the list and title.
            playerView.playIndex(playingIndex);
        }
    }

    @Override
    public void onCancelListener() {
        Log.i(TAG, "onCancelListener");
        finish();

    }

    @Override
    public void onTimeoutListener() {
        Log.i(TAG, "onTimeoutListener");
        // Stops the first-page request so its late result cannot replace the no-data screen shown
        // next.
        if (firstPageLoader != null && firstPageLoader.isLoading()) {
            firstPageLoader.cancel();
        }
        if (CustomizeConfig.isSxbcCustomized()) {
            showNoData(getResources().getString(R.string.networkdisconnect_sxbc));
        } else {
            showNoData(getResources().getString(R.string.connecttimeout));
        }
    }

    public void showNoData(final String data) {
        // Posted to the UI thread because loader callbacks and timeouts can call it from
        // elsewhere.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The stub is inflated on the first call only; later calls just show the same view
                // again.
                if (noDataView == null) {
                    noDataView = ((ViewStub) findViewById(R.id.no_data_stub)).inflate();
                    noDataIcon = (ImageView) noDataView.findViewById(R.id.no_data_icon);
                    reloadView = (TextView) noDataView.findViewById(R.id.reload);
                    noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_title);
                    // The reload button closes the screen for sold-out states and otherwise
                    // repeats the whole first load.
                    reloadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "reload data");
                            if (loadingState == LoadingBar.LoadingState.ANCHOR_SOLD_OUT || loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
                                finish();
                            } else {
                                loadData();
                            }
                        }
                    });
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }

                // The sold-out states override the passed message with their own icon, text and a
                // button that closes the screen.
                if (loadingState == LoadingBar.LoadingState.ANCHOR_SOLD_OUT) {
                    noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_resource));
                    noDataTitle.setText(getResources().getString(R.string.no_anchor_resource));
                    reloadView.setText(getResources().getString(R.string.no_resource_finish));
                } else if (loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
                    noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_resource));
                    noDataTitle.setText(getResources().getString(R.string.no_video_resource));
                    reloadView.setText(getResources().getString(R.string.no_resource_finish));
                } else {
                    noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_fav_data));
                    noDataTitle.setText(data);
                    reloadView.setText(getResources().getString(R.string.reloaddata));
                }
            }
        });
    }

    private void hideNoData() {
        // Does nothing if the no-data view was never inflated.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only records the flag; callers pause or start the player themselves.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {

    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {
        // The player's index is the source of truth here, while playingIndex still holds the
        // previous item until the end of this method.
        final int newPlayIndex = playerView.getPlayIndex();
        Log.i(TAG, "onLoadStart, mediaId:" + playerView.getPlayInfo().getMediaId() + ", currentPlayIndex:" + newPlayIndex + ", playingIndex:" + playingIndex);
        if (mediaData == null) {
            Log.e(TAG, "playerToPlay, but sSpecialData == null");
        } else {
            // Updating the shared id makes the list holders mark the new row as playing.
            sPlayingMediaId = mediaData.getItems()[newPlayIndex].getMedia_id();
            // A new item always clears the user pause.
            if (playingIndex != newPlayIndex) {
                setPaused(false);
                int currentFocusPosition = -1;
                View focusedChild = recyclerView.getSelectedView();
                if (focusedChild != null) {
                    currentFocusPosition = recyclerView.getChildAdapterPosition(focusedChild);
                }
                // Focus follows playback only if it was on the old playing row: moving on by one
                // selects the next row, and wrapping from the last item to 0 scrolls to the top,
                // e.g. 10 items, focus on 9, new index 0.
                if (newPlayIndex == playingIndex + 1 && playingIndex == currentFocusPosition) {
                    Log.i(TAG, "playerToPlay, mRecycleView setNextItemFocus");
                    recyclerView.selectNext();
                } else if (newPlayIndex == 0 && playingIndex == currentFocusPosition && playingIndex == mediaData.getItems().length - 1) {
                    Log.i(TAG, "playerToPlay, mRecycleView resetListview");
                    recyclerView.scrollToPosition(0);
                }
                // Redraws the old row so it drops its playing look.
                adapter.notifyItemChanged(playingIndex);
            }
            recyclerView.selectChildAt(newPlayIndex);
            playingIndex = newPlayIndex;

            String name = mediaData.getItems()[playingIndex].getName();
            titleView.setText(name);
            // The anchor row follows the item now playing.
            refreshAnchor();
        }
    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object extra) {
        return false;
    }

    @Override
    public void onFirstFrame() {
        Log.i(TAG, "onFirstFrame");
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {
        Log.i(TAG, "playerOnPrepare");
        // An item can finish preparing while the activity is hidden or the user has paused, so the
        // player is paused again here.
        if (isActivityBg) {
            Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
            playerView.pause();
        }
        if (isPaused()) {
            playerView.pause();
        }
        if (playerView.isAdvertising()) {
        }
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {

    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        return false;
    }

    @Override
    public CompleteAction onComplete() {
        return CompleteAction.CONTINUE;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {
    }

    @Override
    public void onPlayError(PlayInfo playInfo, int type, int errCode, String label) {
        // While errors are left, the player skips to the next item; playingIndex becomes -1 so the
        // next onLoadStart sees a change of index.
        if (PlayConfig.hasPlayErrorsLeft()) {
            playerView.playNext();
            playingIndex = -1;
        }
    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean autoSwitch, String label, boolean isAdvertising) {
    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int insertPos, int newPos, Episode episode, boolean isLoadFinish) {
    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean isFullScreen) {
        focusView.requestFocus();
    }

    @Override
    public void onPlayerRelease() {
    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {

    }

    @Override
    public void onEpisodePage(int page, int allPage) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    /**
     * Static with a weak reference so that a pending page request does not keep a closed activity
     * alive.
     */
    static class PageLoadObserver implements JsonLoadObserver {

        private WeakReference<YoukuVideoPlayActivity> activityRef;
        private String url;

        public PageLoadObserver(YoukuVideoPlayActivity activity, String url) {
            activityRef = new WeakReference<YoukuVideoPlayActivity>(activity);
            this.url = url;
        }

        @Override
        public void OnLoadStart() {
        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {
            Log.i(TAG, "OnLoadEnd, stateCode:" + stateCode);
            // Reads the activity again because the request may finish after it has gone.
            YoukuVideoPlayActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.loadingNextPage = false;
            }
        }

        @Override
        public void OnLoadError(String url) {
        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            YoukuVideoPlayActivity activity = activityRef.get();
            // A closed or finishing activity drops the result.
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            String urlNoPg = MediaConstant.removePageParams(url);
            int pageIndexFromUrl = MediaConstant.parsePageNumber(url);
            Log.i(TAG, "onLoadResult page urlNoPg:" + urlNoPg);
            Log.i(TAG, "onLoadResult page pageIndexFromUrl:" + pageIndexFromUrl);

            // A parse error leaves object null, so the check below counts it as a failure.
            RetrieveListObject object = null;
            try {
                object = JSON.parseObject(jsonStr, RetrieveListObject.class);
            } catch (Exception e) {
                activity.loadingNextPage = false;
                e.printStackTrace();
            }
            if (object == null || !"200".equals(object.getRetCode())) {
                Log.e(TAG, "OnLoadResult jsonObj is invalid!");
                // Each bad response counts toward the limit of three in loadNextPage.
                activity.failCount++;
                return false;
            }
            List data = object.getData();
            if (data == null || data.size() <= 0) {
                Log.e(TAG, "OnLoadResult data is invalid!");
                activity.failCount++;
                activity.loadingNextPage = false;
                return false;
            }
            // Taken before the merge; it is both the insert position and the first new row to
            // scroll to.
            final int previousCount = activity.mediaData.getItems().length;
            try {
                // New items are appended after the old ones, e.g. 21 existing plus 60 fetched
                // gives 81, with the new ones at 21 to 80.
                MediaExtend[] objects = (MediaExtend[]) data.toArray(new MediaExtend[data.size()]);

                int objLength = objects.length;
                int total = activity.mediaData.getItems().length + objLength;
                MediaExtend[] newMedias = new MediaExtend[total];
                System.arraycopy(activity.mediaData.getItems(), 0, newMedias, 0, activity.mediaData.getItems().length);
                System.arraycopy(objects, 0, newMedias, activity.mediaData.getItems().length, objLength);
                activity.mediaData.setItems(newMedias);
                // The total count is the sum of the stored total and the page's total.
                activity.mediaData.setTotalnum(object.getTotalnum() + activity.mediaData.getTotalnum());
                final int mediaCount = objLength;
                // Adapter and player changes must happen on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // updateItems swaps the array without notifying, so the range insert below
                        // is the only redraw for the new rows.
                        activity.adapter.updateItems(activity.mediaData.getItems(), "");
                        activity.adapter.notifyItemRangeInserted(previousCount, mediaCount);
                        // Rebuilding the play list lets playNext and the loop reach the appended
                        // items.
                        activity.playerView.initPlayList(new MediaList(activity.mediaData.getItems()));
                        activity.loadingNextPage = false;
                        // If focus sits in the list and the old last row was the last fully
                        // visible one, the view moves on to the first new row.
                        if (activity.recyclerView.hasFocus() && activity.layoutManager.findLastCompletelyVisibleItemPosition() == previousCount - 1) {
                            activity.recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.recyclerView.scrollToPosition(previousCount);
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                activity.loadingNextPage = false;
            }
            return true;
        }
    }

    private void refreshAnchor() {
        // Reads from playingIndex, so it must be called only after that index points into
        // mediaData.
        anchorIcon = mediaData.getItems()[playingIndex].getAnchor_icon();
        anchorName = mediaData.getItems()[playingIndex].getAnchor_name();
        anchorId = "" + mediaData.getItems()[playingIndex].getAnchor_id();
        Log.i(TAG, "refreshAnchorFav, anchorIcon:" + anchorIcon + ", anchorName:" + anchorName + ", mAnchorId:" + anchorId);
        // The anchor row appears only when icon, name and id are all present; D-pad down then
        // leads to the anchor name and the home-button swap is scheduled, otherwise the row is
        // hidden and the swap stopped.
        if (!TextUtils.isEmpty(anchorIcon) && !TextUtils.isEmpty(anchorName) && !TextUtils.isEmpty(anchorId)) {
            ImageLoader.loadImagePlaceholder(this, anchorIconView, anchorIcon);
            anchorNameView.setText(anchorName);
            anchorLayout.setVisibility(View.VISIBLE);
            focusView.setNextFocusDownId(R.id.detail_video_anchor_name);
            scheduleAutoHide();
        } else {
            anchorLayout.setVisibility(View.GONE);
            focusView.setNextFocusDownId(R.id.zan_layout);
            handler.removeCallbacks(autoHideRunnable);
        }
    }

    /**
     * Static with a weak reference so that queued messages do not keep a closed activity alive.
     */
    private static class PlayHandler extends Handler {
        private WeakReference<YoukuVideoPlayActivity> activityRef = null;

        public PlayHandler(YoukuVideoPlayActivity activity) {
            this.activityRef = new WeakReference<YoukuVideoPlayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            YoukuVideoPlayActivity activity = activityRef.get();
            // Messages that arrive after the activity is gone or finishing are dropped, which also
            // ends the loop.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_REFRESH_ICON:
                    activity.recyclerView.refreshPlayingIcons();
                    // Re-posting after each redraw keeps the loop going every 128 ms until
                    // startPlay or activity shutdown stops it.
                    sendEmptyMessageDelayed(MSG_REFRESH_ICON, 128);
                    break;
            }
        }
    }

    /**
     * Inner class, so isPause can read the activity's paused flag.
     */
    private final class ItemViewHolder extends PlayingItemHolder {
        final ImageView coverView;
        private String itemMediaId;
        private ImageView tagView;
        private MediaExtend item;
        private ImageView adTextView;

        ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            coverView = (ImageView) itemView.findViewById(R.id.image);
            tagView = (ImageView) itemView.findViewById(R.id.tag);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            adTextView = (ImageView) itemView.findViewById(R.id.player_ad_text);
        }

        public void bindData(MediaExtend mediaExtend, String tag) {
            item = mediaExtend;
            this.itemMediaId = item.getMedia_id();

            // Stores the name in the parent holder's field before setting the title text.
            this.mCurrentItemName = mediaExtend.getName();
            mTitle.setText(mCurrentItemName);
            setItemColor(true, false);

            // Falls back to the still image when the item has no image.
            String img = mediaExtend.getImg();
            if (TextUtils.isEmpty(img)) {
                img = mediaExtend.getStill();
            }
            // Hidden first because holders are reused, so an earlier item's ad label must not
            // carry over.
            adTextView.setVisibility(View.GONE);
            ImageLoader.loadImageDefault(GlobalApplication.getApplication(), coverView, img);
            // Tag priority: a vod type shows the pay tag; otherwise a VIP pay type shows the VIP
            // tag; otherwise a feed_ad item flagged VIP shows the ad label instead.
            boolean is_vip = MediaConstant.isVod(mediaExtend.getVip_type());
            if (is_vip) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_pay));
            } else {
                if (MediaConstant.isVipPayType(mediaExtend.getVip_type())) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setImageBitmap(ResourceCache.getBitmap(R.drawable.app_tag_vip));
                } else if ("feed_ad".equals(mediaExtend.getAction_template()) && mediaExtend.isIs_vip()) {
                    tagView.setVisibility(View.INVISIBLE);
                    adTextView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * PlayingItemHolder asks these two methods when drawing a row's playing state.
         */
        @Override
        protected boolean isPause() {
            return paused;
        }

        /**
         * A row counts as playing when its media id equals the shared id set in onLoadStart.
         */
        @Override
        protected boolean isPlaying() {
            return TextUtils.equals(itemMediaId, sPlayingMediaId);
        }

    }

    final class ItemAdapter extends RecyclerView.Adapter {
        private MediaExtend[] items;
        private String itemTag;
        private TvRecyclerView.OnItemClickListener itemClickListener;
        private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

        /**
         * The check is by reference, so the same array passed again does not notify; in-place
         * growth goes through updateItems plus an explicit notify.
         */
        final void setItems(MediaExtend[] mediaExtends, String tag) {
            if (this.items != mediaExtends) {
                this.items = mediaExtends;
                this.itemTag = tag;
                notifyDataSetChanged();
            }
        }

        /**
         * Swaps the array without telling the RecyclerView; the caller must send the matching
         * notify.
         */
        public void updateItems(MediaExtend[] mediaExtends, String tag) {
            this.items = mediaExtends;
            this.itemTag = tag;
        }

        @Override
        public int getItemCount() {
            return items == null || items.length == 0 ? 0 : items.length;
        }

        /**
         * Listeners are copied into each holder when it is created, so they must be set before the
         * first holder exists.
         */
        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View newView = getLayoutInflater().inflate(R.layout.video_play_recycle_item, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(newView);
            viewHolder.setOnItemClickListener(itemClickListener);
            viewHolder.setOnItemSelectedListener(itemSelectedListener);
            newView.setTag(viewHolder);
            return viewHolder;
        }

        /**
         * Positions past the array or a null holder bind nothing, and a bind error is only logged
         * so one bad item does not break the list.
         */
        public void bindItem(ItemViewHolder holder, int position) {
            MediaExtend item = getItem(position);
            if (item == null || holder == null) {
                return;
            }
            try {
                holder.bindData(item, itemTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
            this.itemSelectedListener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Returns null past the end of the array or when no items are set.
         */
        public MediaExtend getItem(int position) {
            return items == null || position >= items.length ? null : items[position];
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 全屏时按返回键退出全屏
        if (AppConfig.testMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK && playerView.isFullScreen()) {
            playerView.unFullScreen(0, 0);
            // Returning true consumes Back, so the activity is not closed by the same key press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Swaps the home button between its normal layout and its image, then reschedules itself
    private Runnable autoHideRunnable = new Runnable() {
        // Does nothing until scheduleAutoHide has loaded both animators.
        @RequiresApi(api = 11)
        @Override
        public void run() {
            if (homeLayAnimatorOut != null && homeLayAnimatorIn != null) {
                if (homeShown) {
                    // The out-animation targets whichever face is showing now and the in-animation
                    // targets the other.
                    homeLayAnimatorOut.setTarget(homeNormalLayout);
                    homeLayAnimatorIn.setTarget(homeLayoutImage);
                } else {
                    homeLayAnimatorOut.setTarget(homeLayoutImage);
                    homeLayAnimatorIn.setTarget(homeNormalLayout);
                }
                // The listener removes itself at the end so listeners do not pile up on the reused
                // animator; it then swaps visibility and flips homeShown before the in-animation
                // starts.
                homeLayAnimatorOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.removeAllListeners();
                        if (homeShown) {
                            homeShown = false;
                            homeLayoutImage.setVisibility(View.VISIBLE);
                            homeNormalLayout.setVisibility(View.GONE);
                        } else {
                            homeShown = true;
                            homeLayoutImage.setVisibility(View.GONE);
                            homeNormalLayout.setVisibility(View.VISIBLE);
                        }
                        homeLayAnimatorIn.start();
                    }
                });
                homeLayAnimatorOut.start();
                // Rescheduling makes the swap repeat every 5000 ms until the callbacks are
                // removed.
                scheduleAutoHide();
            }
        }
    };

    @SuppressLint("ResourceType")
    private void scheduleAutoHide() {
        // Animators are loaded on first use and reused afterwards.
        if (homeLayAnimatorOut == null) {
            homeLayAnimatorOut = CommonResUtils.createOutAnimator(this);
        }

        if (homeLayAnimatorIn == null) {
            homeLayAnimatorIn = CommonResUtils.createInAnimator(this);
        }

        if (handler != null) {
            // Removing before posting leaves only one swap pending.
            handler.removeCallbacks(autoHideRunnable);
            handler.postDelayed(autoHideRunnable, 5000);
        }
    }


    private void reportItem(int position) {
        // Nothing is reported for a missing item or a feed_ad item.
        MediaExtend fav = adapter.getItem(position);
        if (fav == null) {
            return;
        }
        if ("feed_ad".equalsIgnoreCase(fav.getAction_template())) {
            return;
        }

        ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
        // Exposure is reported only for items with an stp value, as "template:value:stp:mtype",
        // with "userGuideAd" used in place of the template for user-guide ads.
        if (!TextUtils.isEmpty(fav.getStp())) {
            String s = new StringBuffer().append(fav.isUserGuideAd() ? "userGuideAd" : fav.getAction_template()).append(":" + MediaConstant.resolveExtendValue(fav.getAction_template(), fav)).append(":" + fav.getStp()).append(":" + fav.getMtype()).toString();
            ReportUtil.reportRecommendExposure(clickReportInfo, "1", clickReportInfo.getFloor(), s);
        }
        String media_id = fav.getMedia_id();
        // The click type depends on whether the item is a user-guide ad; the media id is sent as
        // the content id.
        clickReportInfo.setClickType(fav.isUserGuideAd() ? "59" : "4");
        clickReportInfo.setContentId(media_id);
        ReportUtil.reportClick(clickReportInfo);
    }
}
