/*
 * Hosts a horizontally scrolling list of short videos. The focused item plays in one shared player
 * view, and if the item carries a commodity id a product panel is overlaid on it. Pages of 32
 * items are fetched through JsonLoader and returned through AnchorDataHandler. They are merged
 * into mediaList, which has two empty placeholder items at each end and is shared by the adapter,
 * the layout manager and the player playlist. Selection changes, scrolling and playback completion
 * all update currentPosition and post PlayHandler messages, so playback starts one second after
 * the list settles and the product panel opens 2.6 seconds after playback is requested. Items that
 * are not vertical widen from the narrow width to the wide width over 200 ms and shrink back when
 * they lose selection, and left and right keys are blocked while that animation runs.
 */
package tv.fun.orange.videoproduct.actvitiy;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Build;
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.LoadingPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.ScrollStateListener;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.videoproduct.R;
import tv.fun.orange.videoproduct.bean.ProductMediaListBean;
import tv.fun.orange.videoproduct.manager.ProductVideoDataObserver;
import tv.fun.orange.videoproduct.manager.VideoProductManager;
import tv.fun.orange.videoproduct.widget.BaseProductView;
import tv.fun.orange.videoproduct.widget.ProductContainer;
import tv.fun.orange.videoproduct.widget.ProductVerticalVideoAdapter;
import tv.fun.orange.videoproduct.widget.ProductVerticalVideoHolder;

/**
 * 竖视频播放页
 */
@Route(path = "/videoProduct/video_list")
public class ProductVideoListActivity extends BaseUMActivity implements View.OnClickListener, IPlayerStateListener,
        TvRecyclerView.OnItemClickListener, TvRecyclerView.OnItemSelectedListener, ProductContainer, ProductVerticalVideoAdapter.PlayerControlDispatch {

    private static final String TAG = "ProVideoListActivity";
    /**
     * Message codes handled by PlayHandler: MSG_PLAY starts the item at currentPosition,
     * MSG_SHOW_MEDIA_NAME shows the title of the position in arg1, and MSG_LOAD_PRODUCT_VIEW opens
     * the product panel for the id stored in its bundle.
     */
    private static final int MSG_PLAY = 0;
    public static final int MSG_SHOW_MEDIA_NAME = 3;
    public static final int MSG_LOAD_PRODUCT_VIEW = 1004;
    public static final String INTENT_ANCHOR_ID = "anchor_id";

    private MediaExtend defaultMedia; //小窗口当前播放详情页的内容
    private String firstMediaId; //小窗口第一次播放详情页的id
    private String anchorUrl; //异步请求列表url
    private String bgImageUrl; // 背景图

    private TextView noDataTitle, reloadButton;
    private View hideStubView;

    private MiddleRecyclerView recyclerView;

    private TvRelativeLayout productContainer;

    /**
     * Attached once to each animator. It holds the activity through a weak reference, and on end
     * or cancel it removes the width updaters for its own direction. A cancel also finishes the
     * activity.
     */
    public static class AnimationEndListener implements Animator.AnimatorListener {

        WeakReference<ProductVideoListActivity> activityRef;
        private boolean toVertical;

        public AnimationEndListener(boolean toVertical, ProductVideoListActivity activity) {
            this.toVertical = toVertical;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d(TAG, "==onAnimationEnd==");
            if (activityRef.get() != null) {
                activityRef.get().removeAnimatorUpdates(toVertical);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d(TAG, "==onAnimationCancel==");
            if (activityRef.get() != null) {
                activityRef.get().removeAnimatorUpdates(toVertical);
                activityRef.get().finish();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private AnimationEndListener verticalListener; //动画结束监听

    /**
     * Total count reported by the server, compared with the list size in loadMoreIfNeeded to
     * decide whether another page exists.
     */
    private int totalNum = 0; //媒资总数
    private boolean needRefresh = false; //判断进入页面是否需要刷新
    /**
     * One-based page requested next, at 32 items per page; a value of 1 also makes
     * refreshAnchorData focus the list and schedule the first play.
     */
    private int pageIndex = 1;
    /**
     * Shared with the adapter and layout manager. After the first load it holds two empty
     * MediaExtend placeholders at each end, so real items occupy indices 2 to size - 3.
     */
    private List<MediaExtend> mediaList = new ArrayList<>(); // 存放数据集合
    private ProductVerticalVideoAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;
    private ProductVerticalLayoutManager layoutManager;
    /**
     * Adapter position of the selected item, or -1 before any selection; every play, stop and
     * completion path reads it.
     */
    private int currentPosition = -1;
    /**
     * Starts true so the resume right after onCreate or a list-switching onNewIntent does not post
     * a play; the first play then comes from the data callback.
     */
    private boolean skipNextResume = true;
    /**
     * Narrow item width and widened width, read in onCreate before initAdapter hands them to the
     * layout manager and the animators use the same dimensions.
     */
    private int smallWidth;
    private int largeWidth;
    private boolean firstLoad = true; //是否第一次加载
    private JsonLoader jsonLoader; //加载接口请求json
    private AnchorDataHandler anchorHandler;
    private LoadingBar.LoadingState loadingState;
    private Handler handler;

    private TextView tvMediaName;
    private ImageView playPauseIcon;
    private PlayerViewContainer playerContainer;
    private View carIcon;

    /**
     * Set while a width animation runs; dispatchKeyEvent consumes left and right keys during that
     * time, and both the end listener and playCurrentHolder clear it.
     */
    private volatile boolean animating;
    private ValueAnimator toHorizonAnimator;
    private ValueAnimator toVerticalAnimator;
    private boolean ignoreSelect;
    private AnimationEndListener horizonListener;

    //当前栏目视频进入播放，需要加载带货专题
    private void launchProductVideo(String commodity_id) {
        // This activity is passed as the ProductContainer, whose attachView, detachView and focus
        // methods are implemented at the end of this class.
        VideoProductManager.showProducts(this, this, 1, commodity_id);
    }

    /**
     * Receives parsed page results through a weak reference, so a response that arrives after the
     * activity has been collected is dropped.
     */
    private static class AnchorDataHandler implements ProductVideoDataObserver.AnchorDataHandle {

        private WeakReference<ProductVideoListActivity> activityRef;

        public AnchorDataHandler(ProductVideoListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleAnchorData(String url, ProductMediaListBean data, LoadingBar.LoadingState state) {
            ProductVideoListActivity activity = activityRef.get();
            if (activity != null && activity.anchorHandler == this) {
                // The state must be stored before onAnchorDataReceived runs, because that method
                // reads loadingState to tell an error or sold-out response from a good one.
                activity.loadingState = state;
                activity.onAnchorDataReceived(url, data);
            }
        }
    }

    /**
     * Runs the delayed steps of the play flow on the thread that created it, which is onCreate's
     * thread. Messages are dropped once the activity has been collected, and onPause clears every
     * pending message.
     */
    private static class PlayHandler extends Handler {

        private WeakReference<ProductVideoListActivity> activityRef;

        public PlayHandler(ProductVideoListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                switch (msg.what) {
                    case MSG_PLAY:
                        activityRef.get().playCurrentHolder();
                        break;
                    case MSG_SHOW_MEDIA_NAME:
                        activityRef.get().showMediaName(msg.arg1);
                        break;
                    case MSG_LOAD_PRODUCT_VIEW:
                        Bundle bundleData = msg.getData();
                        // The key is named MediaId, but playCurrentHolder stores the commodity id
                        // under it.
                        String mediaId = bundleData.getString("MediaId");
                        activityRef.get().launchProductVideo(mediaId);
                        break;
                }
            }
        }
    }

    //加载播放视频
    private void playCurrentItem() {
        // Used for loop play: re-posts MSG_PLAY one second out, and does nothing while no item is
        // selected.
        Log.i(TAG, "playCurrentSelectItem" + currentPosition);
        if (currentPosition != -1) {
            sendPlayDelayed(1000);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the report fields for this page on every resume, then replays the current item unless
     * this resume follows onCreate or onNewIntent. onPause removed any pending play, so this
     * message restores it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ClickReportInfo.getInstance().setPlayType("8");
        ClickReportInfo.getInstance().setVideo("2");
        ClickReportInfo.getInstance().setChannelCode("0");
        if (!skipNextResume) {
            handler.sendEmptyMessage(MSG_PLAY);
        } else {
            skipNextResume = false;
        }
    }

    /**
     * Replacing any pending MSG_PLAY keeps only the latest request, so rapid calls lead to one
     * playback after the final delay.
     */
    private void sendPlayDelayed(int delayTime) {
        //加载播放视频
        if (handler.hasMessages(MSG_PLAY)) {
            handler.removeMessages(MSG_PLAY);
        }
        handler.sendEmptyMessageDelayed(MSG_PLAY, delayTime);
    }

    /**
     * The handler is created before initViews because the scroll listener installed by initAdapter
     * posts to it. Intent extras are read before loadAnchorData, which needs anchorUrl, and before
     * the first merge, which uses defaultMedia.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products_vertical_player);
        handler = new PlayHandler(this);

        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));

        firstMediaId = getIntent().getStringExtra("mediaId");
        defaultMedia = getIntent().getParcelableExtra("default_media");
        anchorUrl = getIntent().getStringExtra("url");
        bgImageUrl = getIntent().getStringExtra("bgImg");
        Log.d(TAG, "==onCreate==firstMediaId:" + firstMediaId + " ,defMedia:" + (defaultMedia == null ? "defMedia is null" : defaultMedia.toString()));

        smallWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_404px);
        largeWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1280px);

        initAnimators();
        initViews();
        loadAnchorData();
    }

    /**
     * Always stops the current playback. The list is rebuilt and reloaded only when the new url is
     * empty or differs from anchorUrl, and an empty url ends on the timeout screen through
     * loadAnchorData.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        stopToPlay(currentPosition);
        //列表url未变化时不更新当前页
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url) || (!url.equals(anchorUrl))) {
            skipNextResume = true; //跳过下次的resume不执行
            this.anchorUrl = url;
            defaultMedia = intent.getParcelableExtra("default_media");
            // resetList removes the old scroll listener and item decoration through
            // releaseListListeners. That must happen before initAdapter adds fresh ones, or each
            // would be registered twice.
            resetList();
            LoadingBar.getInstance().show(ProductVideoListActivity.this);
            initAdapter();
            loadAnchorData();
        }
    }

    /**
     * Shows the inflated stub with a timeout message and moves focus to its reload button, whose
     * click calls loadAnchorData again for the same pageIndex.
     */
    private void showConnectTimeout() {
        LoadingBar.getInstance().dismiss();
        hideStubView.setVisibility(View.VISIBLE);
        noDataTitle.setText(R.string.connecttimeout);
        reloadButton.setText(R.string.reloaddata);
        reloadButton.requestFocus();
    }

    /**
     * Configures the single shared player with loading and stop panels, no advertising and this
     * activity as state listener. The hidden stub is inflated once here so showConnectTimeout,
     * resetList and refreshAnchorData can toggle it.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        recyclerView = (MiddleRecyclerView) findViewById(R.id.base_recycler);
        recyclerView.setNeedDownFocus(true);
        carIcon = findViewById(R.id.icon_of_car);
        playerContainer = findViewById(R.id.player_layout);
        playerContainer.addPanel(new LoadingPanel(this));
        playerContainer.addPanel(new StopPanel(this));
        playerContainer.disableAdvertise();
        playerContainer.setPlayerStateListener(this);
        playerContainer.init(new PlayerConfig().setPageType("verticalplay").enableMiniProgress().hidePlayerLogo());

        hideStubView = ((ViewStub) findViewById(R.id.hide_stub)).inflate();
        hideStubView.setVisibility(View.GONE);
        // 初始化NODataVIEw，异步请求加载失败！
        noDataTitle = (TextView) hideStubView.findViewById(R.id.no_data_title);
        reloadButton = (TextView) hideStubView.findViewById(R.id.reload);
        reloadButton.setOnClickListener(this);
        tvMediaName = (TextView) findViewById(R.id.tv_media_name);
        playPauseIcon = (ImageView) findViewById(R.id.play_pause);

        productContainer = findViewById(R.id.product_container);

        LoadingBar.getInstance().show(ProductVideoListActivity.this);
        initAdapter();
        // In test mode a click on the player toggles pause, the same way the center key does.
        if (AppConfig.testMode) {
            playerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayPause();
                }
            });
        }
    }

    /**
     * Creates the adapter and layout manager once and reuses them across list switches. Item
     * listeners, a new item decoration and a new scroll listener are installed on every call, so
     * callers pair it with releaseListListeners to avoid duplicates.
     */
    private void initAdapter() {
        // 初始化adapter 及 layoutmanager
        if (adapter == null) {
            adapter = new ProductVerticalVideoAdapter(this);
            adapter.setData(mediaList);
            adapter.setControlDispatch(this);
        }
        adapter.setOnItemSelectedListener(this);
        adapter.setOnItemClickListener(this);
        if (layoutManager == null) {
            layoutManager = new ProductVerticalLayoutManager(ProductVideoListActivity.this
                    , 0, false);
        }

        final int spacing = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
        // Every item gets the same right margin, and the same spacing value is also given to the
        // layout manager, together with the narrow item width and the wide container width.
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, spacing, 0);
            }
        };
        layoutManager.setSpacing(spacing);
        layoutManager.setItemWidth(smallWidth);
        layoutManager.setContainerWidth(largeWidth);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(
                new ScrollStateListener() {
                    // State 2 is RecyclerView's settling state; the player is hidden then, and any
                    // other state leaves it as it is.
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // 惯性滚动时隐藏播放器
                        if (newState == 2) {
                            hidePlayer();
                        }
                    }

                    // Each scroll step pushes the pending play back to one second after the latest
                    // step, so playback starts only after the list stops moving.
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (handler.hasMessages(MSG_PLAY)) {
                            handler.removeMessages(MSG_PLAY);
                        }
                        handler.sendEmptyMessageDelayed(MSG_PLAY, 1000);
                    }
                });
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Undoes initAdapter's scroll listener and decoration, clears the list padding and stops
     * playback at the current position.
     */
    @SuppressLint("NewApi")
    private void releaseListListeners() {
        recyclerView.clearOnScrollListeners();
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.setPadding(0, 0, 0, 0);
        stopToPlay(currentPosition);
    }

    /**
     * Clears animating so left and right keys work again, and starts the holder at currentPosition
     * if it is laid out. It then schedules the product panel 2.6 seconds later when the item has a
     * commodity id that is neither empty nor "0".
     */
    public void playCurrentHolder() {
        Log.d(TAG, "==play: mCurrentPosistion：" + currentPosition);
        try {
            if (null != adapter) {
                animating = false;
                ProductVerticalVideoHolder holder = (ProductVerticalVideoHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
                if (null != holder) {
                    Log.d(TAG, "play: ");

                    holder.startPlay(currentPosition);
                }

                // The product message is scheduled from adapter data even when no holder is laid
                // out for the position.
                MediaExtend data = adapter.getItemDataByPosition(currentPosition);
                if (null != data && !TextUtils.isEmpty(data.getCommodity_id()) && !"0".equals(data.getCommodity_id())) {
                    // Removing the previous MSG_LOAD_PRODUCT_VIEW keeps only the newest item's
                    // panel pending.
                    if (null != handler && handler.hasMessages(MSG_LOAD_PRODUCT_VIEW)) {
                        handler.removeMessages(MSG_LOAD_PRODUCT_VIEW);
                    }
                    if (null != handler) {
                        Message timeMsg = new Message();
                        timeMsg.what = MSG_LOAD_PRODUCT_VIEW;
                        Bundle timeData = new Bundle();
                        timeData.putString("MediaId", data.getCommodity_id());
                        timeMsg.setData(timeData);
                        handler.sendMessageDelayed(timeMsg, 2600);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the lookup, the cast or the start is only printed, and the method
            // returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Sets the shared player's width at once to the narrow or wide value, keeping its height, and
     * passes the new size to the current player as its preferred size.
     */
    private void updatePlayerWidth(boolean toSmall) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        lp.width = toSmall ? smallWidth : largeWidth;
        playerContainer.setLayoutParams(lp);
        if (playerContainer.getCurPlayer() != null) {
            playerContainer.getCurPlayer().setPreferSize(lp.width, lp.height);
        }
    }

    /**
     * Acts only when the player or the title is visible. The player and car icon are made
     * invisible but keep their layout space, while the title and pause icon are removed from
     * layout.
     */
    private void hidePlayer() {
        if (playerContainer.getVisibility() == View.VISIBLE
                || tvMediaName.getVisibility() == View.VISIBLE) {
            playerContainer.setVisibility(View.INVISIBLE);
            carIcon.setVisibility(View.INVISIBLE);
            tvMediaName.setText("");
            tvMediaName.setVisibility(View.GONE);
            playPauseIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Both animators run linearly over 200 ms between the narrow and wide widths, in opposite
     * directions. Their end listeners are added once here, while width updaters are added for each
     * run by setHorizon and setVertical.
     */
    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    private void initAnimators() {
        if (toHorizonAnimator == null) {
            toHorizonAnimator = ValueAnimator.ofInt(ResourceCache.getDimensionPixelSize(R.dimen.dimen_404px),
                    ResourceCache.getDimensionPixelSize(R.dimen.dimen_1280px));
            toHorizonAnimator.setInterpolator(new LinearInterpolator());
            horizonListener = new AnimationEndListener(false, this);
            toHorizonAnimator.addListener(horizonListener);
        }

        if (toVerticalAnimator == null) {
            int smallWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_404px);
            toVerticalAnimator = ValueAnimator.ofInt(ResourceCache.getDimensionPixelSize(R.dimen.dimen_1280px), smallWidth);
            toVerticalAnimator.setInterpolator(new LinearInterpolator());
            verticalListener = new AnimationEndListener(true, this);
            toVerticalAnimator.addListener(verticalListener);
        }
        if (toHorizonAnimator != null) {
            toHorizonAnimator.setDuration(200L);
        }
        if (toVerticalAnimator != null) {
            toVerticalAnimator.setDuration(200L);
        }
    }

    /**
     * The shared player jumps to the wide width at once, while the given item container grows from
     * narrow to wide. A new ViewWidthUpdater is attached for each run and removed when the
     * animation ends or is cancelled.
     */
    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    public void setHorizon(View view) {
        if (toHorizonAnimator == null || view == null) {
            return;
        }
        Log.d(TAG, "==setHorizon==" + currentPosition);
        updatePlayerWidth(false);
        ViewWidthUpdater updater = new ViewWidthUpdater(false, view);
        toHorizonAnimator.addUpdateListener(updater);
        toHorizonAnimator.start();
        animating = true;
    }

    /**
     * Mirror of setHorizon: the shared player narrows at once, and the item container shrinks from
     * wide to narrow.
     */
    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    public void setVertical(View view) {
        if (toVerticalAnimator == null || view == null) {
            return;
        }
        Log.d(TAG, "==setVertical==" + currentPosition);
        updatePlayerWidth(true);
        ViewWidthUpdater updater = new ViewWidthUpdater(true, view);
        toVerticalAnimator.addUpdateListener(updater);
        toVerticalAnimator.start();
        animating = true;
    }

    /**
     * Called from the end listeners. Only the update listeners for the given direction are
     * cleared, so the other animator is left untouched.
     */
    private void removeAnimatorUpdates(boolean toVertical) {
        animating = false;
        if (toVertical) {
            if (toVerticalAnimator != null) {
                toVerticalAnimator.removeAllUpdateListeners();
            }
        } else {
            if (toHorizonAnimator != null) {
                toHorizonAnimator.removeAllUpdateListeners();
            }
        }
    }

    /**
     * Copies each animated integer into the target's layout width; the two setter methods it calls
     * perform the same assignment.
     */
    private class ViewWidthUpdater implements ValueAnimator.AnimatorUpdateListener {

        private boolean toVertical;
        private View targetView;

        public ViewWidthUpdater(boolean toVertical, View targetView) {
            this.toVertical = toVertical;
            this.targetView = targetView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (targetView != null) {
                int value = (int) animation.getAnimatedValue();
                if (toVertical) {
                    setWidthVertical(value, targetView);
                } else {
                    setWidthHorizontal(value, targetView);
                }
            }
        }
    }

    public void setWidthVertical(int width,View playerView) {
        if (playerView == null) {
            Log.e(TAG, "==setViewVertical==view is null!!!");
            return;
        }
        ViewGroup.LayoutParams lp = playerView.getLayoutParams();
        lp.width = width;
        playerView.setLayoutParams(lp);
    }

    public void setWidthHorizontal(int width,View playerView){
        if (playerView == null) {
            Log.e(TAG, "==setViewHorizontal==view is null!!!");
            return;
        }
        ViewGroup.LayoutParams lp = playerView.getLayoutParams();
        lp.width = width;
        playerView.setLayoutParams(lp);
    }

    /**
     * While ignoreSelect is set, a selection is consumed once and only resets the flag.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onItemSelected(View view, int position) {
        if (ignoreSelect) {
            ignoreSelect = false;
        } else {
            onPositionSelected(position);
        }
    }

    /**
     * Proceeds when the position changes, or when it is the same position but nothing plays and no
     * ad runs, so reselecting a stopped item restarts the flow. It may request the next page,
     * hides the player and schedules the title. For a laid-out item whose is_vertical is not 1, it
     * also widens the item.
     */
    public void onPositionSelected(int position) {
        if (currentPosition != position || (!playerContainer.isPlaying() && !playerContainer.isAdvertising())) {
            currentPosition = position;
            loadMoreIfNeeded();
            hidePlayer();
            scheduleMediaName(position);
            ProductVerticalVideoHolder holder = (ProductVerticalVideoHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.hideShadow();
                recyclerView.setmLastSelected(holder.itemView);
                //竖视频不用处理大小，在加载holder时已经处理
                if (mediaList.get(position).getIs_vertical() != 1) {  //横视频
                    setHorizon(holder.getmPlayerContainer());
                }
            }
        }
    }

    /**
     * Replaces any pending title message, so only the last selected position's title appears, 300
     * ms after selection.
     */
    public void scheduleMediaName(int position) {
        if (handler != null) {
            Message timeMsg = Message.obtain();
            timeMsg.what = MSG_SHOW_MEDIA_NAME;
            timeMsg.arg1 = position;
            handler.removeMessages(MSG_SHOW_MEDIA_NAME);
            handler.sendMessageDelayed(timeMsg, 300);
        }
    }

    /**
     * The size check skips positions that are no longer in the list.
     */
    public void showMediaName(int position) {

        if (mediaList != null && position < mediaList.size()) {
            tvMediaName.setVisibility(View.VISIBLE);
            tvMediaName.setText(mediaList.get(position).getName() + "");
        }
    }

    /**
     * Does nothing while the product panel is open. Otherwise it hides the player and stops the
     * holder. If the holder is wider than the narrow width, it shrinks back with the vertical
     * animation, which returns a widened item to size.
     */
    public void stopPlayAt(int loseSelectPosition) {
        if (isProductShowing()) {
            return;
        }
        hidePlayer();
        ProductVerticalVideoHolder holder = (ProductVerticalVideoHolder) recyclerView.findViewHolderForAdapterPosition(loseSelectPosition);
        if (null != holder) {
            holder.stopPlay(loseSelectPosition);
            if (holder.itemView.getWidth() > smallWidth) {
                setVertical(holder.getmPlayerContainer());
            }
        }
    }

    @Override
    public void onItemLostSelected(View view, int loseSelectPosition) {
        if (!ignoreSelect) {
            stopPlayAt(loseSelectPosition);
        }
    }

    /**
     * Requests the next page once the selection is within three of the end and the server total
     * exceeds the list size minus four. Example: with 36 entries and totalNum 100, selecting
     * position 33 gives 33 >= 33 and 100 > 32, so pageIndex becomes 36 / 32 + 1 = 2.
     */
    private void loadMoreIfNeeded() {
        if (mediaList != null && (currentPosition >= mediaList.size() - 3) && totalNum > (mediaList.size() - 4)) {
            pageIndex = mediaList.size() / 32 + 1;
            loadAnchorData();
        }
    }

    /**
     * Only the reload button registers this activity as its click listener.
     */
    @Override
    public void onClick(View view) {
        // 加载失败后，强制点击重新加载
        if (view.getId() == R.id.reload) {
            loadAnchorData();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * PlayerControlDispatch callback. It shows the player and car icon, hides the pause icon and
     * plays the playlist entry at index; the playlist was built from the same mediaList,
     * placeholders included.
     */
    @Override
    @SuppressLint({"NewApi", "SetTextI18n"})
    public void startToPlay(int index, String flag) {
        Log.i(TAG, "startToPlay position:" + index);
        playPauseIcon.setVisibility(View.GONE);
        playerContainer.setVisibility(View.VISIBLE);
        carIcon.setVisibility(View.VISIBLE);
        playerContainer.playIndex(index);
    }

    /**
     * Also drops a pending MSG_PLAY, so a scheduled start cannot restart what was just stopped.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void stopToPlay(int index) {
        Log.d(TAG, "==stopToPlay: " + index);
        hidePlayer();
        playerContainer.stopPlayback();
        if (handler.hasMessages(MSG_PLAY)) {
            handler.removeMessages(MSG_PLAY);
        }
    }

    /**
     * Does nothing while the player is hidden. A visible player that is playing with no pause icon
     * shown is paused and the icon appears. In every other visible case playback starts and the
     * icon is hidden.
     */
    private void togglePlayPause() {
        if (playerContainer.getVisibility() == View.VISIBLE) {
            if (playPauseIcon.getVisibility() != View.VISIBLE && playerContainer.isPlaying()) {
                playPauseIcon.setVisibility(View.VISIBLE);
                playerContainer.pause();
            } else {
                playPauseIcon.setVisibility(View.GONE);
                playerContainer.start();
            }
        }
    }

    /*
    解析完成后数据回调
     */
    private void onAnchorDataReceived(String url, final ProductMediaListBean data) {
        // Null data shows the timeout screen only if nothing is loaded yet. An error or sold-out
        // state shows the timeout screen on an empty list and a toast otherwise. The data check
        // below still runs, so a payload with data is merged anyway, and a missing payload always
        // shows the timeout screen.
        LoadingBar.getInstance().dismiss();
        Log.i(TAG, "downloadAnchorData, url:" + url + ", data:" + data);
        if (data == null) {
            Log.i(TAG, "downloadAnchorData, data is null ");
            if (mediaList.size() == 0) {
                showConnectTimeout();
            }

        } else {
            //失败
            if (loadingState != null && (loadingState == LoadingBar.LoadingState.ERROR
                    || loadingState == LoadingBar.LoadingState.SOLD_OUT)) {
                Log.i(TAG, "downloadAnchorData, load state is error ");
                if (mediaList.size() == 0) {
                    showConnectTimeout();
                } else {
                    GlobalApplication.getInstance().showToast("带货专题拉取失败");
                }
            }
            //成功
            if (data.getData() != null) {
                Log.i(TAG, "downloadAnchorData, start refresh new Anchor ");
                // The merge is posted to the main thread because it changes the adapter, the
                // player and views.
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAnchorData(data);
                    }
                });
            } else {
                Log.i(TAG, "data is null ");
                showConnectTimeout();
            }
        }
    }

    /*
    始终保证headerview在开头，footview在结尾，准备数据
     */
    private void refreshAnchorData(ProductMediaListBean model) {
        // First page: drops the entry matching defaultMedia, inserts defaultMedia at the middle,
        // then adds two empty placeholders at each end. Example: 32 items with one duplicate
        // become 31, defaultMedia goes in at 31 / 2 = 15 to make 32, and the placeholders make 36.
        // Later pages are inserted at size - 2, before the two trailing placeholders.
        if (null != hideStubView)
            hideStubView.setVisibility(View.GONE);
        MediaExtend[] data = model.getData();
        if (null != data && data.length != 0) {
            List<MediaExtend> newList = new ArrayList<>(data.length);
            Collections.addAll(newList, data);
            if (newList.size() == 0) {
                return;
            }
            int contentIndex = mediaList.size();
            if (contentIndex != 0) {
                mediaList.addAll(contentIndex - 2, newList); //在footview前插入数据
            } else {
                removeCurrentMedia(newList); //第一次加载剔除与默认媒资重复的数据
                mediaList.addAll(newList);
            }
            Log.d(TAG, "==refreshNewAnchor==SIZE:" + mediaList.size());

            if (contentIndex == 0) {
                //第一次加载，在前后添加占位view
                if (defaultMedia != null) {
                    mediaList.add(mediaList.size() / 2, defaultMedia);
                }
                mediaList.add(0, new MediaExtend());
                mediaList.add(0, new MediaExtend());
                mediaList.add(new MediaExtend());
                mediaList.add(new MediaExtend());
                adapter.notifyDataSetChanged();
            } else {
                //非第一次刷新，刷新新增数据及footerView
                adapter.notifyItemRangeInserted(contentIndex - 2, newList.size());
            }

            // After every merge the layout manager and the player playlist receive the whole list,
            // so both use the same indexes as the adapter.
            layoutManager.setMediaList(mediaList);
            playerContainer.initPlayList(new MediaList(mediaList));
            // totalNum is refreshed from each page and read by loadMoreIfNeeded.
            totalNum = model.getTotalnum();
            Log.d(TAG, "===refreshNewAnchor===" + pageIndex);
            // Only a first-page load focuses the list and schedules the first play one second
            // later, and it does so through the list's message queue.
            if (1 == pageIndex) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.requestFocus();
                        handler.sendEmptyMessageDelayed(MSG_PLAY, 1000);
                    }
                });
            }
        }
    }

    /**
     * 从列表中剔除与默认媒资id相同的第一项
     */
    private void removeCurrentMedia(List<MediaExtend> list) {
        // Matches by media id with TextUtils.equals, so two null ids also match, and removes only
        // the first match.
        if (list == null || defaultMedia == null) {
            return;
        }
        if (list.size() <= 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getMedia_id(), defaultMedia.getMedia_id())) {
                list.remove(i);
                return;
            }
        }
    }

    /*
    切换列表时，清除当前列表
     */
    private void resetList() {
        // Returns the page state to its first-load values and releases the list listeners. Callers
        // must then call initAdapter and loadAnchorData to rebuild the list.
        hideStubView.setVisibility(View.GONE);
        mediaList.clear();
        firstLoad = true;
        totalNum = 0;
        currentPosition = -1;
        pageIndex = 1;
        jsonLoader = null;
        anchorHandler = null;
        recyclerView.getAdapter().notifyDataSetChanged();
        releaseListListeners();
    }

    /**
     * Requests page pageIndex at 32 items per page, binding a new observer for each request. While
     * the loader is still busy the call returns without loading, so a request made during another
     * one is dropped, not queued.
     */
    private void loadAnchorData() {
        if (TextUtils.isEmpty(anchorUrl)) {
            LoadingBar.getInstance().dismiss();
            showConnectTimeout();
            return;
        }
        String url = MediaConstant.withPageParams(anchorUrl,
                pageIndex, 32);
        if (anchorHandler == null) {
            anchorHandler = new AnchorDataHandler(this);
        }
        Log.i(TAG, "loadAnchorJson");
        ProductVideoDataObserver observer = new ProductVideoDataObserver(url, anchorHandler);
        if (jsonLoader == null) {
            jsonLoader = new JsonLoader(observer);
        } else {
            if (jsonLoader.isLoading()) {
                return;
            }
            jsonLoader.setObserver(observer);
        }

        jsonLoader.loadUrl(url);
    }

    /**
     * 按键分发，产品专题显示时优先交给产品专题处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The product panel sees every key first. If it does not consume a key-down and does not
        // hold focus, left or right closes it and returns focus to the list. Down moves focus into
        // the panel and is consumed.
        int keyCode = event.getKeyCode();
        if (isProductShowing()) {
            BaseProductView productView = (BaseProductView) productContainer.getChildAt(0);
            if (productView != null) {
                boolean result = productView.handleKeyEvent(event);

                // 如果没有拦截Key事件
                if (!result && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!productContainer.hasFocus() && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
                        // 左右键关闭产品专题
                        hideProductView();
                        recyclerView.requestFocus();
                    }
                    // 形成拦截到产品专题的效果
                    if (!productContainer.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && productContainer.getVisibility() == View.VISIBLE) {
                        productContainer.requestFocus();
                        return true;
                    }
                }

                if (result) {
                    return true;
                }
            }
        }

        // Left and right are consumed while a width animation runs. Center or enter on the focused
        // list toggles pause on key-down, and both its down and up events are consumed.
        boolean result;
        if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                && animating) {
            result = true;
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && recyclerView.hasFocus()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                togglePlayPause();
            }
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * With loop play the same item is rescheduled. Otherwise playback stops and the finished item
     * shrinks back. If the item comes before the last real item at size - 3, the selection moves
     * one ahead and the layout manager scrolls the pair into place. Example: with 36 entries,
     * completion at 32 moves to 33, and completion at 33 stays.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    private void onPlayComplete() {
        Log.d(TAG, "==playComplete==" + currentPosition);
        if (PlayModeHelper.isLoopPlay()) {
            playCurrentItem();
        } else {
            stopToPlay(currentPosition);
            stopPlayAt(currentPosition);
            if (currentPosition < mediaList.size() - 3) { //footView前
                currentPosition++;
                layoutManager.scrollToItemPair(currentPosition - 1, currentPosition);
                //列表有焦点时，将焦点移到下一项
                if (!ignoreSelect) {
                    // Focus moves to the next item only when the list already holds focus, and the
                    // request is posted so the scroll call has returned first.
                    if (recyclerView.hasFocus()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView.ViewHolder viewHolder =
                                        recyclerView.findViewHolderForAdapterPosition(currentPosition);
                                if (viewHolder != null && viewHolder.itemView != null)
                                    viewHolder.itemView.requestFocus();
                            }
                        });
                    }
                } else {
                    // When selection events are being ignored, the new position is selected
                    // directly after 100 ms.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPositionSelected(currentPosition);
                        }
                    }, 100);
                }

            } else {
                Log.d(TAG, "==最后一项不滑动==" + currentPosition + "==" + mediaList.size());
            }
        }
    }

    @Override
    public void onLoadStart(PlayInfo info) {

    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {

    }

    @Override
    public boolean onInfo(PlayInfo info, int what, Object extra) {
        return false;
    }

    @Override
    public void onFirstFrame() {
    }

    /**
     * When mPauseByPeak is set and no ad is playing, the newly prepared video is paused straight
     * away.
     */
    @Override
    public void onPrepared(PlayInfo info) {
        if (!playerContainer.isAdvertising() && mPauseByPeak) {
            playerContainer.pause();
        }
    }

    @Override
    public void onPlaying(PlayInfo info) {

    }

    @Override
    public void onPaused(PlayInfo info) {

    }

    /**
     * Closes the product panel on every completion. On the last real item or beyond, it returns
     * CONTINUE and leaves the list in place. Otherwise this activity advances the list itself and
     * returns INTERRUPT.
     */
    @Override
    public CompleteAction onComplete() {
        CompleteAction action = CompleteAction.INTERRUPT;
        hideProductView();
        if (currentPosition >= (mediaList.size() - 3)) {
            action = CompleteAction.CONTINUE;
        } else {
            onPlayComplete();
        }
        return action;
    }

    @Override
    public void onPlayEnd(PlayInfo info) {

    }

    @Override
    public void onPlayError(PlayInfo info, int errorKind, int errorCode, String errorMsg) {

    }

    @Override
    public void onTrialPlayEnd(PlayInfo info) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo info) {
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo info, boolean result, String msg, boolean loadDataSource) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo info, int currentIndex, int dstIndex, Episode episode, boolean dialog) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo info, boolean fullscreen) {

    }

    @Override
    public void onPlayerRelease() {

    }


    @Override
    public void onMediaPlayForbid(PlayInfo info) {

    }

    @Override
    public void onEpisodePage(int startPosition, int size) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    /**
     * Cancelling a running animator reaches AnimationEndListener.onAnimationCancel, which finishes
     * the activity. All pending handler messages are dropped, which is why onResume posts play
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (toHorizonAnimator != null) {
            toHorizonAnimator.cancel();
        }
        if (toVerticalAnimator != null) {
            toVerticalAnimator.cancel();
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        // 关掉产品专题
        hideProductView();
    }

    /**
     * Stops both the shared player and the current holder before finishing.
     */
    @Override
    public void finish() {
        stopToPlay(currentPosition);
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (viewHolder instanceof ProductVerticalVideoHolder) {
            ((ProductVerticalVideoHolder) viewHolder).stopPlay(currentPosition);
        }
        super.finish();
    }

    /**
     * Adds the product view at full size and shows the container; isProductShowing and
     * dispatchKeyEvent rely on it being a child of that container.
     */
    @Override
    public void attachView(BaseProductView view) {
        if (view != null) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            productContainer.addView(view);
            productContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores which view is passed and clears the whole container.
     */
    @Override
    public void detachView(BaseProductView view) {
        Log.d(TAG, "detach product view");
        hideProductView();
    }

    /**
     * Only an upward move leaves the product panel, handing focus back to the list and returning
     * its selected view; other directions return null.
     */
    @Override
    public View findFocusInDirection(int direction, BaseProductView child) {
        Log.d(TAG, "find focus in direction " + direction);
        View result = null;
        if (direction == View.FOCUS_UP) {
            recyclerView.requestFocus();
            result = recyclerView.getSelectedView();
        }

        return result;
    }

    /**
     * The list is the view that should regain focus when the panel closes.
     */
    @Override
    public View findViewBeforeDismiss() {
        Log.d(TAG, "find view before focus ");
        return recyclerView;
    }

    @Override
    public void onInitError(int code) {

    }

    /**
     * State 1 pauses the player while the product dialog is up; any other state resumes it.
     */
    @Override
    public void onProductDialogStateChange(int state) {
        if (state == 1) {
            playerContainer.pause();
        } else {
            playerContainer.start();
        }
    }

    /**
     * Also drops a pending MSG_LOAD_PRODUCT_VIEW, so a panel scheduled for an earlier item does
     * not reopen.
     */
    private void hideProductView() {
        if (productContainer != null) {
            productContainer.removeAllViews();
            if (handler.hasMessages(MSG_LOAD_PRODUCT_VIEW)) {
                handler.removeMessages(MSG_LOAD_PRODUCT_VIEW);
            }
            productContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Counts as showing only when the container is visible and holds a child; hideProductView
     * empties and hides it together.
     */
    private boolean isProductShowing() {
        return productContainer != null && productContainer.getVisibility() == View.VISIBLE && productContainer.getChildCount() > 0;
    }
}
