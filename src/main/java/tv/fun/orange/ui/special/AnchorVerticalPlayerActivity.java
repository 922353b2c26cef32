/*
 * Shows one anchor's videos as a horizontal TV list and plays the selected item in a shared
 * player. Pages of 32 items are fetched through JsonLoader and AnchorDataCallback into mediaList,
 * which gets two empty padding entries at each end. Selection events from the list go to
 * selectPosition, which can widen landscape items with a resize animation; a debounced
 * MSG_SELECT_ITEM then asks the item's holder to play. ActivityHandler runs the delayed work on
 * the main thread: play, title, favorite refresh and product overlay. onComplete moves playback on
 * to the next item, and a visible product overlay gets key events first and blocks selection
 * changes.
 */
package tv.fun.orange.ui.special;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import tv.fun.orange.bean.AnchorBean;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.ScrollStateListener;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.storage.db.FavoriteDao;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.ui.special.anchor.AnchorVerticalLayoutManager;
import tv.fun.orange.ui.special.anchor.AnchorVerticalVideoAdapter;
import tv.fun.orange.ui.special.anchor.AnchorVerticalVideoHolder;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.videoproduct.manager.VideoProductManager;
import tv.fun.orange.videoproduct.widget.BaseProductView;
import tv.fun.orange.videoproduct.widget.ProductContainer;

/**
 * The activity is the player state listener, the list selection listener, the adapter's
 * PlayerControlDispatch and the product overlay's ProductContainer, so all of these callbacks
 * share the fields below.
 */
public class AnchorVerticalPlayerActivity extends BaseUMActivity implements View.OnClickListener,
        IPlayerStateListener, TvRecyclerView.OnItemClickListener, TvRecyclerView.OnItemSelectedListener,
        AnchorVerticalVideoAdapter.PlayerControlDispatch, ProductContainer{
    private static final String TAG = "AnchorVerticalActivity";
    public static final String INTENT_ANCHOR_ID = "anchor_id";
    /**
     * Message codes handled by ActivityHandler; only their distinctness matters. MSG_SELECT_ITEM
     * plays the holder at currentPosition and is always re-posted through postPlayDelayed, so
     * rapid moves lead to one play.
     */
    private static final int MSG_SELECT_ITEM = 0;
    protected static final int MSG_TOGGLE_FAVORITE = 4;
    protected static final int MSG_UPDATE_FAV_STATE = 2;
    public static final int MSG_SHOW_MEDIA_NAME = 3;
    public static final int MSG_LOAD_PRODUCT_VIEW = 1004;

    private String anchorId;
    /**
     * One-based page to request next; checkLoadMore derives it from the list size and
     * loadAnchorData sends it with a page size of 32.
     */
    private int pageIndex = 1;
    /**
     * Server-reported number of videos, used by checkLoadMore to decide if more pages exist; 0
     * until a page arrives or after a reset.
     */
    private int totalCount = 0;
    private boolean isFavorite = false;

    /**
     * Shared by reference with the adapter and the layout manager. After the first page it holds
     * two empty MediaExtend entries at each end, so real items run from index 2 to size()-3.
     */
    private List<MediaExtend> mediaList = new ArrayList<>();
    /**
     * Adapter index of the selected item; -1 before data arrives and after resetAnchorState.
     */
    private int currentPosition = -1;
    /**
     * The anchor header is bound once per anchor; resetAnchorState sets this back to true.
     */
    private boolean needsInfoUpdate = true;
    private String anchorIcon;

    private String anchorName;
    /**
     * Starts true so the onResume that follows onCreate, or any onNewIntent, does not post an
     * immediate play; later resumes restart playback.
     */
    private boolean skipNextResume = true;
    /**
     * Set when Up moves focus from the list to the header buttons. The next onItemSelected is
     * swallowed and clears it, and while it is set deselection is ignored, so the current item
     * keeps playing.
     */
    private boolean skipNextSelect;
    private String firstMediaId;

    private JsonLoader jsonLoader;
    private AnchorDataCallback dataCallback;
    private LoadingBar.LoadingState loadingState;

    private AnchorVerticalVideoAdapter adapter;
    private AnchorVerticalLayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private MiddleRecyclerView recyclerView;
    private PlayerViewContainer playerContainer;
    private LinearLayout infoContainer;
    private View errorView;
    private TextView errorTitleView, reloadButton;
    private TextView mediaNameView;
    private ImageView playPauseButton;
    /**
     * Item handed over in the intent. It is inserted into the middle of the first page, and the
     * copy in the server list is removed so it appears once.
     */
    private MediaExtend defaultMedia;
    /**
     * Becomes true after the first toggle in this activity; only then does a FavoriteChangeEvent
     * trigger a refresh.
     */
    private boolean favoriteChanged;
    private TvRelativeLayout productContainer;

    private Handler handler;
    /**
     * Widths of an item in portrait (small) and landscape (full) form; setPlayerWidth and the
     * resize animators switch between them.
     */
    private int fullWidth;
    private int smallWidth;
    private ImageView anchorHeadIcon;
    private TextView anchorNameView, funCountView, videoCountView;
    private TextView newVideoButton;
    private TextView allVideoButton;
    private RelativeLayout focusAnchorButton;
    private RelativeLayout productEntryButton;
    private View carIcon;
    private ImageView subscribeButton;
    private TextView focusHintView;
    private TextView describeView;
    private View divideLine;
    /**
     * Created once and reused. The horizontal animator grows a width from the small dimension to
     * the full one and the vertical one shrinks it back; each start attaches a SizeUpdateListener
     * that stopAnimatorUpdate removes.
     */
    private ValueAnimator horizontalAnimator;
    private ValueAnimator verticalAnimator;
    private ResizeAnimatorListener horizontalListener;
    private ResizeAnimatorListener verticalListener;
    // true while a resize animation runs; left/right keys are swallowed meanwhile
    private volatile boolean animating;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_vertical_player);

        // Created first, because listeners registered in findViews post messages to it.
        handler = new ActivityHandler(this);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        // The anchor id drives every load; an empty id leads straight to the error view in
        // loadAnchorData.
        anchorId = getIntent().getStringExtra(INTENT_ANCHOR_ID);
        firstMediaId = getIntent().getStringExtra("mediaId");
        defaultMedia = getIntent().getParcelableExtra("defaultMedia");
        Log.d(TAG,"==onCreate==anchorId:"+anchorId+" ,firstMediaId:"+firstMediaId
                +" ,defMedia:"+(defaultMedia == null ? "defMedia is null" : defaultMedia.toString()));

        // Resolved before findViews, whose setupRecyclerView hands both widths to the layout
        // manager.
        smallWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_416px);
        fullWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_1280px);
        initAnimators();
        findViews();
        // Reads the local favorite row without a toast to set the follow button's icon and label.
        updateFavoriteState(false);
        loadAnchorData();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    protected void onNewIntent(Intent intent) {
        // Set before anything else, so the resume that follows a new intent does not post a play,
        // even when the anchor is unchanged.
        skipNextResume = true;
        super.onNewIntent(intent);
        // Playback always stops. With the same anchor the list stays loaded but idle until the
        // next selection.
        stopToPlay(currentPosition);
        String newAnchorId = intent.getStringExtra(INTENT_ANCHOR_ID);
        // A repeated non-empty anchor id keeps the loaded list; an empty or different id falls
        // through to a full reset.
        if(!TextUtils.isEmpty(newAnchorId) && newAnchorId.equals(anchorId)){
            return;
        }
        anchorId = newAnchorId;
        // Order matters: resetAnchorState clears the list and removes the scroll listeners and
        // decoration, then setupRecyclerView adds fresh ones, so they are not doubled.
        resetAnchorState();

        LoadingBar.getInstance().show(this);
        updateFavoriteState(false);
        setupRecyclerView();

        loadAnchorData();
    }

    /**
     * Dismisses the loading bar and focuses the reload button, whose click calls loadAnchorData
     * again with the current pageIndex.
     */
    private void showErrorView() {
        LoadingBar.getInstance().dismiss();
        errorView.setVisibility(View.VISIBLE);
        errorTitleView.setText(R.string.connecttimeout);
        reloadButton.setText(R.string.reloaddata);
        reloadButton.requestFocus();
    }

    @SuppressLint("NewApi")
    private void findViews() {
        anchorHeadIcon = (ImageView)findViewById(R.id.anchor_head_icon);
        carIcon = findViewById(R.id.icon_of_car);
        anchorNameView = (TextView)findViewById(R.id.anchor_name);
        funCountView = (TextView) findViewById(R.id.text_num_of_fun);
        videoCountView = (TextView) findViewById(R.id.text_num_of_video);
        newVideoButton = (TextView) findViewById(R.id.anchor_new_video_btn);
        allVideoButton = (TextView) findViewById(R.id.anchor_all_video_btn);
        focusAnchorButton = (RelativeLayout) findViewById(R.id.focus_anchor_btn);
        if (CustomizeConfig.isFollowDisabled() || CommonConfig.isFollowEnabled()){
            // some builds hide the follow button
            focusAnchorButton.setVisibility(View.GONE);
        }
        focusAnchorButton.setOnClickListener(this);
        productEntryButton = (RelativeLayout) findViewById(R.id.product_entry_anchor_btn);
        productEntryButton.setOnClickListener(this);
        subscribeButton = (ImageView) findViewById(R.id.subscribe_btn);
        focusHintView = (TextView) findViewById(R.id.anchor_focus_hint);
        recyclerView = (MiddleRecyclerView) findViewById(R.id.base_recycler);
        recyclerView.setNeedDownFocus(true);
        describeView = (TextView) findViewById(R.id.text_anchor_describe);
        divideLine = findViewById(R.id.anchor_info_divide_line);

        // The player gets loading, stop and controller panels and a home-page config with mini
        // progress and no logo. Ads are disabled and this activity receives its state callbacks.
        playerContainer = (PlayerViewContainer) findViewById(R.id.player_layout);
        playerContainer.addPanel(new LoadingPanel(this));
        playerContainer.addPanel(new StopPanel(this));
        playerContainer.addPanel(new ControllerPanel(this));
        playerContainer.init(new PlayerConfig()
                        .setPageType("home")
                        .enableMiniProgress()
                        .hidePlayerLogo());
        playerContainer.disableAdvertise();

        playerContainer.setPlayerStateListener(this);
        infoContainer = (LinearLayout) findViewById(R.id.anchor_info_container);

        // The error layout is inflated eagerly from the stub and hidden, so errorView,
        // errorTitleView and reloadButton are set from here on.
        errorView = ((ViewStub) findViewById(R.id.hide_stub)).inflate();
        errorView.setVisibility(View.GONE);
        errorTitleView = (TextView) errorView.findViewById(R.id.no_data_title);
        reloadButton = (TextView) errorView.findViewById(R.id.reload);
        reloadButton.setOnClickListener(this);
        mediaNameView = (TextView) findViewById(R.id.tv_media_name);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);

        productContainer = (TvRelativeLayout) findViewById(R.id.product_container);

        LoadingBar.getInstance().show(this);

        setupRecyclerView();
        // In test mode a click on the player toggles pause, the same action as Center/Enter in
        // dispatchKeyEvent.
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
     * The adapter and layout manager are built once and kept across anchors. A new decoration and
     * scroll listener are added on every call, which is why releaseRecyclerView must run before a
     * repeat call.
     */
    private void setupRecyclerView() {
        if(adapter == null){
            adapter = new AnchorVerticalVideoAdapter(this);
            adapter.setItems(mediaList);
            adapter.setPlayerControlDispatch(this);
        }
        adapter.setOnItemSelectedListener(this);
        adapter.setOnItemClickListener(this);

        if(layoutManager == null){
            layoutManager = new AnchorVerticalLayoutManager(this, 0, false);
        }
        // Each item gets this spacing on its right through the decoration, and the layout manager
        // is told the same spacing plus the item and container widths.
        final int spacing = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0,0,spacing,0);
            }
        };

        layoutManager.setItemSpacing(spacing);
        layoutManager.setItemWidth(smallWidth);
        layoutManager.setContainerWidth(fullWidth);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 2 is RecyclerView's settling state: the player and title hide as soon as a
                // fling starts settling toward another item.
                if(newState == 2){
                    hidePlayerInfo();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step re-posts MSG_SELECT_ITEM, so playback starts only after
                // scrolling has been quiet for one second.
                postPlayDelayed(1000);
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("NewApi")
    private void releaseRecyclerView() {
        recyclerView.clearOnScrollListeners();
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.setPadding(0,0,0,0);
        stopToPlay(currentPosition);
    }

    /**
     * Runs from MSG_SELECT_ITEM. It clears animating so left/right keys work again even if the
     * resize end callback has not arrived, then asks the holder at currentPosition to play. If the
     * position is -1 or off screen, no holder is found and nothing plays; any exception is printed
     * and dropped.
     */
    public void playCurrentHolder() {
        Log.d(TAG, "==play: mCurrentPosistion："+currentPosition);
        try {
            if (adapter != null) {
                animating = false;
                AnchorVerticalVideoHolder holder = (AnchorVerticalVideoHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);

                if (holder != null) {
                    Log.d(TAG, "play: ");
                    holder.startPlay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the shared player's width to smallWidth or fullWidth and passes the new size to the
     * current player; the height stays as laid out.
     */
    private void setPlayerWidth(boolean vertical){
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        p.width = vertical ? smallWidth : fullWidth;
        playerContainer.setLayoutParams(p);
        if(playerContainer.getCurPlayer() != null){
            playerContainer.getCurPlayer().setPreferSize(p.width, p.height);
        }
    }

    /**
     * Hides the player, title, carIcon and pause icon together; the check skips the work when
     * neither the player nor the title is visible.
     */
    private void hidePlayerInfo(){
        if(playerContainer.getVisibility() == View.VISIBLE || mediaNameView.getVisibility() == View.VISIBLE){
            playerContainer.setVisibility(View.INVISIBLE);
            mediaNameView.setText("");
            carIcon.setVisibility(View.GONE);
            mediaNameView.setVisibility(View.GONE);
            playPauseButton.setVisibility(View.GONE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void initAnimators() {
        if(horizontalAnimator == null){
            horizontalAnimator = ValueAnimator.ofInt(ResourceCache.getDimensionPixelSize(R.dimen.dimen_416px)
                    ,ResourceCache.getDimensionPixelSize(R.dimen.dimen_1280px));
            horizontalAnimator.setInterpolator(new LinearInterpolator());
            horizontalListener = new ResizeAnimatorListener(false, this);
            horizontalAnimator.addListener(horizontalListener);
        }

        if(verticalAnimator == null){
            int smallSize = ResourceCache.getDimensionPixelSize(R.dimen.dimen_416px);
            verticalAnimator = ValueAnimator.ofInt(ResourceCache.getDimensionPixelSize(R.dimen.dimen_1280px), smallSize);
            verticalAnimator.setInterpolator(new LinearInterpolator());
            verticalListener = new ResizeAnimatorListener(true, this);
            verticalAnimator.addListener(verticalListener);
        }

        if(horizontalAnimator != null){
            horizontalAnimator.setDuration(200);
        }
        if(verticalAnimator != null){
            verticalAnimator.setDuration(200);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void setHorizon(View view){
        if(horizontalAnimator == null || view == null){
            return;
        }
        Log.d(TAG, "==setHorizon==" + currentPosition);
        setPlayerWidth(false);
        SizeUpdateListener listener = new SizeUpdateListener(false, view);
        horizontalAnimator.addUpdateListener(listener);
        horizontalAnimator.start();

        animating = true;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void setVertical(View view){
        if(verticalAnimator == null || view == null){
            return;
        }
        Log.d(TAG, "==setVertical==" + currentPosition);
        setPlayerWidth(true);
        SizeUpdateListener listener = new SizeUpdateListener(true, view);
        verticalAnimator.addUpdateListener(listener);
        verticalAnimator.start();

        animating = true;
    }

    /**
     * Called when an animation ends or is cancelled. It unlocks left/right keys and detaches the
     * SizeUpdateListener of this run, so the next start does not also resize the previous view.
     */
    private void stopAnimatorUpdate(boolean vertical){
        animating = false;
        if(vertical){
            if(verticalAnimator != null){
                verticalAnimator.removeAllUpdateListeners();
            }
        }else{
            if(horizontalAnimator != null){
                horizontalAnimator.removeAllUpdateListeners();
            }
        }
    }

    /**
     * Runs on each frame of the vertical animation. It writes the width into the view's layout
     * params; a null view is logged and skipped.
     */
    public void setVerticalWidth(int width, View view){
        if(view == null){
            Log.e(TAG, "==setViewVertical==" + "view is null!!!");
            return;
        }
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.width = width;
        view.setLayoutParams(p);
    }

    /**
     * Same as setVerticalWidth, for frames of the horizontal animation.
     */
    public void setHorizontalWidth(int width, View view){
        if(view == null){
            Log.e(TAG, "==setViewHorizontal==" + "view is null!!!");
            return;
        }
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.width = width;
        view.setLayoutParams(p);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onItemSelected(View view, int position) {
        // Consumes the one selection event that follows moving focus up to the header; every other
        // event goes to selectPosition.
        if(skipNextSelect){
            skipNextSelect = false;
            return;
        }

        selectPosition(position);
    }

    /**
     * Makes position current. It is ignored while a product overlay is shown, or when the same
     * item is already playing. It may start the next page load, hides the old title, schedules the
     * new one and shows the holder's poster; landscape items (is_vertical not 1) are widened. It
     * does not start playback itself.
     */
    public void selectPosition(int position){
        if (isProductShowing() || (currentPosition == position && playerContainer.isPlaying())) {
            return;
        }
        currentPosition = position;
        checkLoadMore();
        hidePlayerInfo();

        sendShowMediaName(position);

        AnchorVerticalVideoHolder holder = (AnchorVerticalVideoHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if(holder != null){
            holder.showPoster();
            recyclerView.setmLastSelected(holder.itemView);
            if(mediaList.get(position).getIs_vertical() != 1){
                setHorizon(holder.getPlayerContainer());
            }
        }
    }

    /**
     * Debounced: each call drops any pending title message, so only the last position selected
     * within 300 ms gets its title shown.
     */
    public void sendShowMediaName(int position) {
        if(handler != null){
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_MEDIA_NAME;
            msg.arg1 = position;
            handler.removeMessages(MSG_SHOW_MEDIA_NAME);
            handler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * A position past the list end is ignored. The name is turned into text by concatenation with
     * an empty string.
     */
    public void showMediaName(int position){
        if(mediaList == null || position >= mediaList.size()){
            return;
        }
        mediaNameView.setVisibility(View.VISIBLE);
        mediaNameView.setText(mediaList.get(position).getName() + "");
    }

    /**
     * Stops the holder's playback and, if its view is wider than smallWidth (an item widened by
     * setHorizon), shrinks it back with setVertical. Skipped while the product overlay is shown.
     */
    public void onPositionDeselected(int position){
        if (isProductShowing()) {
            return;
        }
        hidePlayerInfo();
        AnchorVerticalVideoHolder holder = (AnchorVerticalVideoHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if(holder != null){
            holder.stopPlay(position);
            if(holder.itemView.getWidth() > smallWidth){
                setVertical(holder.getPlayerContainer());
            }
        }
    }

    @Override
    public void onItemLostSelected(View view, int position) {
        if(skipNextSelect){
            return;
        }

        onPositionDeselected(position);
    }

    /**
     * Loads the next page once the selection is within three entries of the list end. Example: a
     * first page of 32 gives 36 entries with padding. Reaching index 33 with totalCount 40 (more
     * than 36-4 = 32) sets pageIndex to 36/32+1 = 2. loadAnchorData drops the call while a load is
     * still running.
     */
    private void checkLoadMore() {
        if(mediaList == null || currentPosition < mediaList.size() - 3){
            return;
        }
        if(totalCount > mediaList.size() - 4){
            pageIndex = mediaList.size() / 32 + 1;
            loadAnchorData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.focus_anchor_btn){
            // Follow clicks are debounced by 120 ms; repeated presses reschedule a single toggle.
            handler.removeMessages(MSG_TOGGLE_FAVORITE);
            handler.sendEmptyMessageDelayed(MSG_TOGGLE_FAVORITE,120);
        }else if(id == R.id.product_entry_anchor_btn){
            // Reports the product-entry click with the anchor id before opening the product list
            // for this anchor.
            ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
            reportInfo.setClickType("133");
            reportInfo.setContentId(anchorId);
            ReportUtil.reportClick(reportInfo);
            AppRouter.openProductList(this, anchorId, anchorName);
        }else if(id == R.id.reload){
            loadAnchorData();
        }
    }

    /**
     * Reads the favorite flag from the local database and swaps the subscribe icon and label. With
     * showToast, the toast is picked by the new state, so it reports the outcome of a toggle.
     */
    private void updateFavoriteState(boolean showToast) {
        isFavorite = HandleDbManager.getInstance().isFavorite(anchorId, "anchor");
        if(isFavorite){
            subscribeButton.setVisibility(View.GONE);
            focusHintView.setText("已关注");
        } else {
            subscribeButton.setVisibility(View.VISIBLE);
            focusHintView.setText("关注");
        }

        if(showToast){
            if(isFavorite){
                GlobalApplication.getInstance().showToastById(R.string.un_anchor_favorited);
            }else{
                GlobalApplication.getInstance().showToastById(R.string.un_cancel_anchor_favorited);
            }
        }
    }

    /**
     * Without login it opens the account page and changes nothing. Otherwise it updates both the
     * server record and the local database, then reads the state back after 200 ms. isFavorite
     * changes only through that read, so the branch here uses the state from before the toggle.
     */
    private void toggleFavorite() {
        if(!AccountManager.getInstance().isLoggedIn()){
            AppRouter.openAccountDetailByType(GlobalApplication.getApplication(), 3);
            return;
        }

        favoriteChanged = true;
        if(isFavorite){
            GlobalAnchorDataManager.getInstance().modifyAnchor("0", String.valueOf(anchorId));
            HandleDbManager.getInstance().removeFavorite(anchorId, "anchor");
        }else{
            GlobalAnchorDataManager.getInstance().modifyAnchor("1", String.valueOf(anchorId));
            HandleDbManager.getInstance().addFavorite(anchorId, "anchor", anchorNameView.getText().toString(), anchorIcon,"3");
        }
        handler.sendEmptyMessageDelayed(MSG_UPDATE_FAV_STATE, 200);
    }

    @SuppressLint({"NewApi", "SetTextI18n"})
    @Override
    public void startToPlay(SpecialMediaData mediaData, String actionTemp) {
        playPauseButton.setVisibility(View.GONE);
        playerContainer.setVisibility(View.VISIBLE);
        playerContainer.playList(new MediaList(mediaData.getItems()), 0);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    public void stopToPlay(int currentPosition) {
        Log.d(TAG, "==stopToPlay: "+currentPosition);
        hidePlayerInfo();
        playerContainer.stopPlayback();
        handler.removeMessages(MSG_SELECT_ITEM);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * Pauses only when the player is visible, playing and no pause icon is shown. Any other
     * visible state hides the icon and calls start.
     */
    private void togglePlayPause() {
        if(playerContainer.getVisibility() != View.VISIBLE){
            return;
        }
        if(playPauseButton.getVisibility() != View.VISIBLE && playerContainer.isPlaying()){
            playPauseButton.setVisibility(View.VISIBLE);
            playerContainer.pause();
        }else{
            playPauseButton.setVisibility(View.GONE);
            playerContainer.start();
        }
    }

    /**
     * Always dismisses the loading bar. Null data shows the error view only when nothing is loaded
     * yet, so a failed later page keeps the list. An ERROR or SOLD_OUT state shows the error view
     * on an empty list, or a toast otherwise, but a non-null payload is still applied afterwards.
     */
    private void onAnchorDataLoaded(String url, final AnchorBean data) {
        LoadingBar.getInstance().dismiss();
        Log.i(TAG,"downloadAnchorData, url:"+url+", data:"+data);

        if(data == null) {
            if(mediaList == null || mediaList.size() == 0){
                Log.e(TAG, "==manageNewAnchorData data null==");
                showErrorView();
            }
            return;
        }
        if(loadingState != null && (loadingState == LoadingBar.LoadingState.ERROR
                || loadingState == LoadingBar.LoadingState.SOLD_OUT)){
            if(mediaList.size() == 0){
                showErrorView();
            }else{
                GlobalApplication.getInstance().showToastById(R.string.anchor_has_no_more);
            }
        }
        if(data.getData() != null){
            // Queued on the recycler's message queue, so the list change runs on the main thread.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refreshAnchor(data.getData());
                }
            });
        }
    }

    /**
     * Merges one page into mediaList, sets up padding on the first page, binds the header and on
     * page 1 selects the middle entry and schedules playback. Any call hides the error view, even
     * for an empty page, which changes nothing else.
     */
    private void refreshAnchor(AnchorBean.AnchorData data) {
        Log.d(TAG, "==refreshNewAnchor==" + data);
        if(errorView != null){
            errorView.setVisibility(View.GONE);
        }
        if(data == null || data.getItems() == null || data.getItems().length == 0) {
            return;
        }
        List<MediaExtend> items = new ArrayList<>(data.getItems().length);
        Collections.addAll(items, data.getItems());
        if(items != null && items.size() != 0){
            final int prevSize = mediaList.size();
            if(prevSize != 0){
                // Later pages go in before the two trailing padding entries, and are announced as
                // inserted there.
                mediaList.addAll(prevSize - 2, items);
            }else{
                // On the first page the intent's default media is removed from the server list
                // before it is inserted by itself below.
                removeDefaultMedia(items);
                mediaList.addAll(items);
            }

            Log.d(TAG, "==refreshNewAnchor==SIZE:" + mediaList.size());
            // First page only. defaultMedia goes into the middle of the real items, then two empty
            // entries are added at each end as padding. Example: 32 items put defaultMedia at 16,
            // giving 33, and the padding makes 37 with defaultMedia at 18.
            if(prevSize == 0){
                //new MediaExtend() set HorizontalView Padding
                if(defaultMedia != null){
                    mediaList.add(mediaList.size()/2, defaultMedia);
                }
                mediaList.add(0, new MediaExtend());
                mediaList.add(0, new MediaExtend());
                mediaList.add(new MediaExtend());
                mediaList.add(new MediaExtend());
                adapter.notifyDataSetChanged();
            }else{
                adapter.notifyItemRangeInserted(prevSize-2, items.size());
            }

            // The layout manager gets the same list reference again after each change.
            layoutManager.setAnchorList(mediaList);

            totalCount = data.getTotalnum();
            anchorIcon = data.getIcon();
            ImageLoader.loadImagePlaceholder(this, anchorHeadIcon, data.getIcon());

            bindAnchorInfo(data);
            Log.d(TAG, "===refreshNewAnchor===" + pageIndex);
            // On the first page the middle entry is selected: with 37 entries, (37-1)/2 = 18.
            // Focus and a one-second delayed play are posted after the scroll.
            if(pageIndex == 1){
                currentPosition = (mediaList.size() - 1) / 2;
                scrollToItem(currentPosition);

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.requestFocus();
                        postPlayDelayed(1000);
                    }
                });
            }
        }
    }
    /**
     * Removes only the first item whose media id equals defaultMedia's; does nothing without
     * defaultMedia or items.
     */
    private void removeDefaultMedia(List<MediaExtend> itemlist){
        if(itemlist == null || defaultMedia == null
                || itemlist.size() <= 0){
            return;
        }

        for(int i = 0;i<itemlist.size();i++){
            if(TextUtils.equals(itemlist.get(i).getMedia_id(),defaultMedia.getMedia_id())){
                itemlist.remove(i);
                break;
            }
        }
    }
    /**
     * Moves the layout manager straight to the position; only in test mode is the recycler's own
     * selection moved as well.
     */
    private void scrollToItem(int position) {
        layoutManager.scrollToPosition(position);
        if(AppConfig.testMode) {
            recyclerView.selectPosition(position);
        }

    }

    /**
     * totalCount is refreshed with every page. The header (name, tags, counters, product entry,
     * background) is bound only while needsInfoUpdate is true, so once per anchor.
     */
    private void bindAnchorInfo(AnchorBean.AnchorData data) {
        totalCount = data.getTotalnum();

        if(needsInfoUpdate){
            anchorName = data.getName();
            anchorNameView.setText(anchorName);
            String[] tags = data.getTags();
            // Tags are joined with two spaces each. With no tags the divider is hidden and the
            // description is left empty but visible.
            if(tags != null && tags.length > 0){
                StringBuilder builder = new StringBuilder();
                for (String tag : tags) {
                    builder.append(tag).append("  ");
                }
                describeView.setVisibility(View.VISIBLE);
                describeView.setText(builder.toString());
            }else{
                divideLine.setVisibility(View.GONE);
                describeView.setText("");
                describeView.setVisibility(View.VISIBLE);
            }
            // The product entry is shown when commodity_enable is 1. The Up key handler then sends
            // focus to it rather than to the follow button.
            if(data.getCommodity_enable() == 1){
                productEntryButton.setVisibility(View.VISIBLE);
            }
            // The follower count is formatted by the growth presenter, and the video count shows
            // the server total.
            String funStr = "" + PresenterFactory.getGrowthPresenter().getTypeText(data.getSubscribe_num());
            funCountView.setText(funStr);
            String videoStr = "" + data.getTotalnum();
            videoCountView.setText(videoStr);
            if(infoContainer.getVisibility() != View.VISIBLE){
                infoContainer.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(data.getBg_img_spec())){
                setBackgroundImage(data.getBg_img_spec());
            }
            needsInfoUpdate = false;
        }
    }

    /**
     * Returns to the state before any data: empty list, header due for rebinding, counters and
     * position reset, page 1, list listeners and decoration removed and header hidden. onNewIntent
     * follows it with setupRecyclerView and loadAnchorData.
     */
    private void resetAnchorState(){
        errorView.setVisibility(View.GONE);
        this.mediaList.clear();
        needsInfoUpdate = true;
        newVideoButton.setFocusable(true);
        allVideoButton.setFocusable(true);
        focusAnchorButton.setFocusable(true);
        newVideoButton.setSelected(true);
        allVideoButton.setSelected(false);
        totalCount = 0;
        currentPosition = -1;
        pageIndex = 1;
        recyclerView.getAdapter().notifyDataSetChanged();
        releaseRecyclerView();
        infoContainer.setVisibility(View.GONE);
    }

    /**
     * Requests page pageIndex with 32 items. The callback is created once and shared, and each
     * request gets a new AnchorDataObserver bound to its URL. While a load is running the new
     * request is dropped, not queued.
     */
    private void loadAnchorData() {
        if(TextUtils.isEmpty(anchorId)) {
            LoadingBar.getInstance().dismiss();
            showErrorView();
            return;
        }
        String url = ApiUrls.getAnchorVideoNewUrl(anchorId);
        url = MediaConstant.withPageParams(url, pageIndex, 32);

        if(dataCallback == null){
            dataCallback = new AnchorDataCallback(this);
        }
        Log.i(TAG,"loadAnchorJson");
        AnchorDataObserver observer = new AnchorDataObserver(url, dataCallback);
        if(jsonLoader == null){
            jsonLoader = new JsonLoader(observer);
        } else if(jsonLoader.isLoading()) {
            return;
        } else {
            jsonLoader.setObserver(observer);
        }
        jsonLoader.loadUrl(url);
    }


    /**
     * Holds the activity weakly, so a response that arrives after the activity is gone is dropped.
     * It stores the loading state before onAnchorDataLoaded reads it, and for ANCHOR_SOLD_OUT it
     * also deletes the local favorite row of the anchor.
     */
    private static class AnchorDataCallback implements AnchorDataObserver.AnchorDataHandle {
        private WeakReference<AnchorVerticalPlayerActivity> activityRef;

        public AnchorDataCallback(AnchorVerticalPlayerActivity activity){
            activityRef = new WeakReference<AnchorVerticalPlayerActivity>(activity);
        }

        @Override
        public void handleAnchorData(String url, AnchorBean data, LoadingBar.LoadingState loadingState) {
            AnchorVerticalPlayerActivity activity = activityRef.get();
            if(activity != null){
                activity.loadingState = loadingState;
                activity.onAnchorDataLoaded(url, data);
                if(loadingState == LoadingBar.LoadingState.ANCHOR_SOLD_OUT) {
                    FavoriteDao.getInstance().deleteFavorite(activity.anchorId, "anchor");
                }
            }
        }
    }

    /**
     * The overlay counts as showing only when it is visible and has a child; attachView adds one
     * and removeProductView clears it.
     */
    private boolean isProductShowing() {
        return productContainer != null &&
                productContainer.getVisibility() == View.VISIBLE && productContainer.getChildCount() > 0;
    }

    /**
     * Clears the overlay and cancels a delayed product load, so the overlay cannot reappear after
     * completion, pause or detach.
     */
    private void removeProductView(){
        if(productContainer != null){
            productContainer.removeAllViews();
            if(handler.hasMessages(MSG_LOAD_PRODUCT_VIEW)){
                handler.removeMessages(MSG_LOAD_PRODUCT_VIEW);
            }
            productContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (isProductShowing()) {
            BaseProductView child = (BaseProductView) productContainer.getChildAt(0);
            if (child != null) {
                boolean ret = child.handleKeyEvent(event);
                if (!ret && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Right, while the overlay exists but lacks focus, closes it and returns focus
                    // to the list; Left moves focus into it.
                    if(!productContainer.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                        removeProductView();
                        recyclerView.requestFocus();
                    }
                    if(!productContainer.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                        if(productContainer.getVisibility() == View.VISIBLE){
                            productContainer.requestFocus();
                            return true;
                        }
                    }
                }
                if (ret) {
                    return true;
                }
            }
        }

        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            if(animating){
                return true;
            }
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP
                && (focusAnchorButton.hasFocus() || productEntryButton.hasFocus())){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                finish();
            }
            return true;
        }
        // Up from the list goes to the product entry when shown, else to the follow button.
        // skipNextSelect keeps the selection event this causes from reselecting the item.
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP
                && recyclerView.hasFocus() && focusAnchorButton.getVisibility() == View.VISIBLE){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                skipNextSelect = true;
                if(productEntryButton.getVisibility() == View.VISIBLE){
                    productEntryButton.requestFocus();
                }else{
                    focusAnchorButton.requestFocus();
                }
            }
            return true;
        }
        // Only the follow button returns focus to the list on Down; from the product entry Down
        // takes the default path.
        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                && focusAnchorButton.hasFocus()){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                recyclerView.requestFocus();
            }
            return true;
        }
        if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && recyclerView.hasFocus()){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                togglePlayPause();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    private void handlePlayComplete() {
        Log.d(TAG,"==playComplete=="+currentPosition+" ,loop:"+PlayModeHelper.isLoopPlay());
        if(PlayModeHelper.isLoopPlay()){
            playSelectedItem();
        }else{
            stopToPlay(currentPosition);
            onPositionDeselected(currentPosition);
            // Advance only while the next entry is a real item; the last two entries are padding.
            if(currentPosition < mediaList.size() - 3){
                currentPosition++;
                layoutManager.scrollToItem(currentPosition - 1, currentPosition);
                // With focus up in the header no selection event will arrive, so the new item is
                // selected directly after 100 ms. With focus on the list, focusing the new item's
                // view fires onItemSelected instead.
                if(skipNextSelect){
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectPosition(currentPosition);
                        }
                    }, 100);
                }else if(recyclerView.hasFocus()){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
                            if(holder != null && holder.itemView != null){
                                holder.itemView.requestFocus();
                            }
                        }
                    });
                }
            }else{
                Log.d(TAG,"==最后一项不滑动=="+currentPosition+"=="+mediaList.size());
            }
        }
    }

    /**
     * Static with a weak reference, so queued delayed messages do not hold a finished activity;
     * messages arriving after it is collected are dropped. It runs on the looper of the thread
     * that created it, the main thread in onCreate.
     */
    private static class ActivityHandler extends Handler{
        private WeakReference<AnchorVerticalPlayerActivity> activityRef;

        public ActivityHandler(AnchorVerticalPlayerActivity activity){
            activityRef = new WeakReference<AnchorVerticalPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(activityRef == null || activityRef.get() == null){
                return;
            }
            switch (msg.what) {
                case MSG_SELECT_ITEM:
                    activityRef.get().playCurrentHolder();
                    break;
                case MSG_UPDATE_FAV_STATE:
                    activityRef.get().updateFavoriteState(true);
                    break;
                case MSG_TOGGLE_FAVORITE:
                    activityRef.get().toggleFavorite();
                    break;

                case MSG_SHOW_MEDIA_NAME:
                    int position = msg.arg1;
                    activityRef.get().showMediaName(position);
                    break;
                case MSG_LOAD_PRODUCT_VIEW:
                    // The commodity id travels in the message bundle under MediaId, put there by
                    // onFirstFrame.
                    String mediaId = msg.getData().getString("MediaId");
                    activityRef.get().showProductView(mediaId);
                    break;
            }
        }
    }

    private void showProductView(String mediaId) {
        // This activity is passed both as context and as the ProductContainer that hosts the
        // overlay.
        VideoProductManager.showProducts(this, this, 0, mediaId);
    }

    /**
     * Schedules a replay of the current item after one second; with no selection (-1) nothing
     * happens.
     */
    private void playSelectedItem() {
        Log.i(TAG, "playCurrentSelectItem==" + currentPosition);
        if(currentPosition!=-1){
            postPlayDelayed(1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the report context for clicks on this page. Playback then resumes at once unless
        // skipNextResume is consuming the first resume after onCreate or onNewIntent.
        ClickReportInfo.getInstance().setVideoSource("4");
        ClickReportInfo.getInstance().setFloor("2");
        ClickReportInfo.getInstance().setAddr("0");
        if(skipNextResume){
            skipNextResume = false;
        }else{
            postPlayDelayed(0);
        }
    }

    /**
     * The single play trigger: any pending request is replaced, so the latest delay wins.
     */
    private void postPlayDelayed(int delay) {
        handler.removeMessages(MSG_SELECT_ITEM);
        handler.sendEmptyMessageDelayed(MSG_SELECT_ITEM, delay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorHasUpdate(FavoriteChangeEvent event) {
        if(favoriteChanged){
            handler.removeMessages(MSG_UPDATE_FAV_STATE);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_FAV_STATE, 100);
        }
    }

    /**
     * Requests the background sized to the screen, or to 80% of each side when NetworkUtils asks
     * for smaller images. Example: 1920x1080 becomes 1536x864.
     */
    private void setBackgroundImage(String bgurl) {
        if(!TextUtils.isEmpty(bgurl)){
            int screenWidth = GlobalApplication.getInstance().getScreenWidth();
            int screenHeight = GlobalApplication.getInstance().getScreenHeight();
            String url = null;
            if (NetworkUtils.shouldReduceImageSize()) {
                url = ImageLoader.appendSizeParams(bgurl, (int) (screenWidth * 0.8F), (int) (screenHeight * 0.8F));
            } else {
                url = ImageLoader.appendSizeParams(bgurl, screenWidth, screenHeight);
            }
            ImageLoader.loadBackgroundImage(this, getWindow(), url);
        }
    }

    @Override
    public void onLoadStart(PlayInfo playInfo) {

    }

    @Override
    public void onSetPlayDataSource(FunDataSource dataSource) {

    }

    @Override
    public boolean onInfo(PlayInfo playInfo, int what, Object obj) {
        return false;
    }

    @Override
    public void onFirstFrame() {
        MediaExtend item = adapter.getItem(currentPosition);
        if(item != null && !TextUtils.isEmpty(item.getCommodity_id())&&!"0".equals(item.getCommodity_id())){
            carIcon.setVisibility(View.VISIBLE);
            if (handler != null && handler.hasMessages(MSG_LOAD_PRODUCT_VIEW)) {
                handler.removeMessages(MSG_LOAD_PRODUCT_VIEW);
            }

            if (handler != null) {
                Message message = new Message();
                message.what = MSG_LOAD_PRODUCT_VIEW;
                Bundle bundle = new Bundle();
                bundle.putString("MediaId",item.getCommodity_id());
                message.setData(bundle);
                handler.sendMessageDelayed(message, 2600L);
            }
        }else{
            carIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepared(PlayInfo playInfo) {
        // Pauses right after preparation when mPauseByPeak is set and no advertisement is playing.
        if(!playerContainer.isAdvertising() && mPauseByPeak){
            playerContainer.pause();
        }
    }

    @Override
    public void onPlaying(PlayInfo playInfo) {

    }

    @Override
    public void onPaused(PlayInfo playInfo) {

    }

    @Override
    public CompleteAction onComplete() {
        Log.i(TAG, "onComplete mCurrentPosition:" + currentPosition + " ,size:" + mediaList.size());
        removeProductView();
        if(currentPosition >= mediaList.size() - 3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mediaNameView.setVisibility(View.GONE);
                }
            });
            return CompleteAction.CONTINUE;
        }
        handlePlayComplete();
        return CompleteAction.INTERRUPT;
    }

    @Override
    public void onPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public void onPlayError(PlayInfo playInfo, int errMode, int what, String msg) {

    }

    @Override
    public void onTrialPlayEnd(PlayInfo playInfo) {

    }

    @Override
    public boolean onNoAuthority(PlayInfo playInfo) {
        return false;
    }

    @Override
    public void onSwitchClarity(PlayInfo playInfo, boolean success, String toClarity, boolean persistence) {

    }

    @Override
    public void onSwitchEpisode(PlayInfo playInfo, int fromPosition, int toPosition, Episode toEpisode, boolean persistence) {

    }

    @Override
    public void onSwitchWindowMode(PlayInfo playInfo, boolean full) {

    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onMediaPlayForbid(PlayInfo playInfo) {

    }

    @Override
    public void onEpisodePage(int position, int total) {

    }

    @Override
    public void onEpisodeLoaded() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(horizontalAnimator != null) {
            horizontalAnimator.cancel();
        }

        if(verticalAnimator != null) {
            verticalAnimator.cancel();
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        removeProductView();
    }

    @Override
    public void finish() {
        stopToPlay(currentPosition);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if(holder instanceof AnchorVerticalVideoHolder){
            ((AnchorVerticalVideoHolder) holder).stopPlay(currentPosition);
        }
        super.finish();
        overridePendingTransition(R.anim.vertical_activity_finish_in,R.anim.vertical_activity_finish_out);
    }

    /**
     * Holds the activity weakly; vertical tells stopAnimatorUpdate which animator to clean. An end
     * only unlocks keys and detaches the frame listener, while a cancel also finishes the
     * activity.
     */
    public static class ResizeAnimatorListener implements Animator.AnimatorListener{
        private boolean vertical;
        WeakReference<AnchorVerticalPlayerActivity> activityRef;

        public ResizeAnimatorListener(boolean vertical, AnchorVerticalPlayerActivity activity){
            this.vertical = vertical;
            this.activityRef = new WeakReference<AnchorVerticalPlayerActivity>(activity);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d(TAG, "==onAnimationEnd==");
            if(activityRef.get() != null){
                activityRef.get().stopAnimatorUpdate(vertical);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d(TAG, "==onAnimationCancel==");
            if(activityRef.get() != null){
                activityRef.get().stopAnimatorUpdate(vertical);
                activityRef.get().finish();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Non-static, so it calls the activity's width setters directly. It is bound to one target
     * view for one run and stays attached until stopAnimatorUpdate removes all update listeners.
     */
    private class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private boolean vertical;
        private View targetView;

        public SizeUpdateListener(boolean vertical, View view){
            this.vertical = vertical;
            this.targetView = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if(targetView != null){
                // The animators are built with ofInt, so the animated value is an Integer width in
                // pixels.
                int value = (Integer)animation.getAnimatedValue();
                if(vertical){
                    setVerticalWidth(value, targetView);
                } else {
                    setHorizontalWidth(value, targetView);
                }
            }
        }
    }

    @Override
    public void attachView(BaseProductView productView) {
        if(productView != null){
            productView.setLayoutParams(new RelativeLayout.LayoutParams(-1,-1));
            productContainer.addView(productView);
            productContainer.setVisibility(View.VISIBLE);
            productContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    productContainer.requestFocus();
                }
            },50);
        }
    }

    @Override
    public void detachView(BaseProductView productView) {
        Log.d(TAG,"detach product view");
        removeProductView();
    }

    @Override
    public View findFocusInDirection(int direction, BaseProductView productView) {
        Log.d(TAG,"find focus in direction "+direction);
        MiddleRecyclerView nextFocusView = null;
        if(direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT){
            if(direction == View.FOCUS_LEFT) {
                recyclerView.requestFocus();
            }
            nextFocusView = recyclerView;
        }
        return nextFocusView;
    }

    @Override
    public View findViewBeforeDismiss() {
        Log.d(TAG,"find view before focus ");
        return this.recyclerView;
    }

    @Override
    public void onInitError(int errorCode) {

    }

    @Override
    public void onProductDialogStateChange(int dialogState) {
        if (dialogState == 1) {
            playerContainer.pause();
        } else {
            playerContainer.start();
        }
    }
}
