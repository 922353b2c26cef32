/*
 * Shows the user's watch history and favorites in a tabbed screen built for TV remote navigation.
 * A top tab row picks history, long favorites or, outside the child modes, a favorite list
 * filtered by type; on the history tab a second row picks long or short entries. Every selection
 * goes through loadData, which records the current tab pair and starts an asynchronous
 * HandleDbManager query. FavoriteDataCallback parses the JSON reply and, on the UI thread, either
 * fills the waterfall adapter or shows the empty layout, dropping replies for a tab pair that is
 * no longer current. Scrolling hides the tab rows, and returning to the top or pressing back
 * brings them back, with a ValueAnimator collapsing or expanding the second row. EventBus change
 * events rerun the current query, so the list follows database changes while the screen is open.
 */
package tv.fun.orange.ui.favorite;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.bean.FavData;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvScrollLayout;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.storage.event.HistoryChangeEvent;
import tv.fun.orange.ui.home.BaseListFragment;
import tv.fun.orange.ui.home.HomeWaterfallLayoutManager2;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.MediaItemHolder2;

/**
 * Opened through this ARouter path. The activity is its own top-tab selection listener and its own
 * click listener for the child settings entry.
 */
@Route(path = "/media/favorite")
public class FavoriteActivity extends BaseUMActivity implements View.OnClickListener, TvTabIndicator.OnItemSelectedListener {
    private static final String TAG = "FavoriteActivity";

    public static final String TAB_INDEX = "tab_index";
    public static final String SECOND_TAB_INDEX = "second_tab_index";
    /**
     * Positions in the top tab row. In the child modes buildTabTitles makes only two titles, so
     * position 2 is reached only in the full layout.
     */
    public static final int TAB_HISTORY_INDEX = 0;
    public static final int TAB_LONG_FAV_INDEX = 1;
    public static final int TAB_FAV_INDEX = 2;
    public static final int TAB_ANCHOR_INDEX = 2;

    /**
     * Positions in the second row. They must match the order in which initSecondTabs adds its
     * titles.
     */
    public static final int TAB_SECOND_HISTORY_LONG = 0;
    public static final int TAB_SECOND_HISTORY_SHORT = 1;

    /**
     * Read from the "user_mode" extra. The value 1 selects child mode in isChildMode; any other
     * value gives the normal layout.
     */
    private int userMode = 0;
    private List<String> tabTitles;
    private List<String> secondTabTitles;


    /**
     * Bound to historyTabIndicator in initSecondTabListener. It keeps the current top tab and
     * reloads with the newly chosen second position.
     */
    private TvTabIndicator.OnItemSelectedListener secondTabListener;


    /**
     * Created once in initViews and attached to the RecyclerView lazily, on the first non-empty
     * query result.
     */
    protected FavoriteWaterfallAdapter adapter;

    protected WaterfallLayoutManager layoutManager;
    protected BaseListFragment.SpacingDecoration spacingDecoration;

    private View rootView;

    private TvScrollLayout scrollLayout;
    private LinearLayout noDataLayout;
    private TextView noDataTitle;

    private TvTabIndicator tabIndicator;
    private TvScrollLayout historyScrollLayout;
    private TvTabIndicator historyTabIndicator;
    private LinearLayout childSettingEntry;
    private StringItemAdapter tabAdapter;
    private StringItemAdapter secondTabAdapter;
    private View fadeView;
    private RecyclerViewExt recyclerView;
    private ValueAnimator fadeAnimator;
    /**
     * Used only as direction selectors for startFadeAnimation: homeTabIndex expands the second row
     * and any other value collapses it.
     */
    private int homeTabIndex = 0;
    private int longTabIndex = 1;
    private TextView infoDeleteText;
    /**
     * A weak self-reference handed to the adapter and to MediaClickHelper instead of a direct
     * `this`.
     */
    private WeakReference<FavoriteActivity> activityRef = null;
    /**
     * Together with secondTabPosition, this holds the last tab pair passed to loadData.
     * FavoriteDataCallback compares its own pair against them to decide whether a reply is still
     * wanted.
     */
    private int tabPosition = 0;
    private int secondTabPosition = 0;
    /**
     * Set from HandleDbManager.isHistorySplitEnabled. When false, shouldHideTabs removes the
     * second row, and long history no longer gets view type 5008 in the normal mode.
     */
    private boolean hasDbFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        userMode = intent.getIntExtra("user_mode", 0);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_favorite, null);

        setContentView(rootView);
        activityRef = new WeakReference<FavoriteActivity>(this);
        // Child mode uses a fixed drawable; the normal mode takes its background from
        // BackgroundHelper.
        if (isChildMode()) {
            this.getWindow().setBackgroundDrawableResource(R.drawable.bg_child_mode);
        } else {
            this.getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
        }

        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Must run before initViews, because initViews calls shouldHideTabs, which reads
        // hasDbFlag.
        loadDbFlag();
        initViews();
        // Must follow initViews, because historyTabIndicator is only looked up there.
        initSecondTabListener();

        // The starting tabs come from the "index" and "second_index" extras, both defaulting to 0.
        // setupTabs clamps an out-of-range first index.
        setupTabs(intent.getIntExtra("index", 0), intent.getIntExtra("second_index", 0));

        // The guard avoids registering twice. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void loadDbFlag() {
        hasDbFlag = HandleDbManager.getInstance().isHistorySplitEnabled();
    }

    private boolean isChildMode() {
        return userMode == 1;
    }

    private void initSecondTabListener() {
        secondTabListener = new TvTabIndicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View indicator, int oldPosition, int position) {
                // Reports the title of the chosen second tab, then reloads with the current top
                // tab and the new second position.
                ClickReportInfo.getInstance().setLevel2(secondTabTitles.get(position));
                loadData(tabPosition, position);
            }
        };

        historyTabIndicator.setOnItemSelectedListener(secondTabListener);
    }

    private void initViews() {
        infoDeleteText = (TextView) findViewById(R.id.info_delete_txt);
        fadeView = findViewById(R.id.fade_view);

        scrollLayout = (TvScrollLayout) findViewById(R.id.scrollLayout);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        noDataTitle = (TextView) findViewById(R.id.no_data_title);
        tabIndicator = (TvTabIndicator)findViewById(R.id.indicator);
        historyScrollLayout = (TvScrollLayout) findViewById(R.id.scroll_history_second);
        historyTabIndicator = (TvTabIndicator) findViewById(R.id.history_second_indicator);


        // Child mode shows the settings entry and always hides the delete hint text.
        if (isChildMode()) {
            childSettingEntry = (LinearLayout) findViewById(R.id.child_setting_entry);
            childSettingEntry.setVisibility(View.VISIBLE);
            childSettingEntry.setOnClickListener(this);
            infoDeleteText.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerViewExt) findViewById(R.id.inner_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When a fling starts settling, image loading resumes and both tab rows are
                // hidden, giving the list the full screen.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.scheduleResume();
                    if (scrollLayout != null && scrollLayout.getVisibility() == View.VISIBLE) {
                        scrollLayout.setVisibility(View.INVISIBLE);
                        scrollLayout.onHide();
                        hideHistoryScroll();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // After the list goes idle, this waits 500 ms and resets image loading only if
                    // the list is still idle (scroll state 0), so a fling that starts again in
                    // between is not disturbed.
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (FavoriteActivity.this.recyclerView.getScrollState() == 0) {
                                ImageLoader.resetLoading();
                            }
                        }
                    }, 500);

                    // The tab rows come back only when the first item is fully visible, that is,
                    // the list is at its top. In every other idle case the delete hint is hidden.
                    if (scrollLayout != null && scrollLayout.getVisibility() != View.VISIBLE
                            && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        scrollLayout.setVisibility(View.VISIBLE);
                        if (tabPosition == 0) {
                            showHistoryScroll();
                        }
                        if (!isChildMode()) {
                            infoDeleteText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        infoDeleteText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter = new FavoriteWaterfallAdapter(activityRef.get());
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder viewHolder, int position) {
                // The clicked item is reported by position, and MediaClickHelper handles the
                // opening.
                MediaExtend extend = adapter.getItem(position);
                ClickReportInfo.getInstance().setAddr(String.valueOf(position));
                MediaClickHelper.doMediaClick((Context) activityRef.get(), extend);
            }
        });
        adapter.setOnFocusChangeListener(new BaseViewHolder.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, BaseViewHolder viewHolder, boolean hasFocus) {
                // Only holders of view type 5001 are cast to MediaItemHolder2 and receive the
                // focus change. Other types are ignored here.
                if (viewHolder.getItemViewType() == 5001)
                    ((MediaItemHolder2) viewHolder).onFocusChange(hasFocus);
            }
        });

        layoutManager = new HomeWaterfallLayoutManager2(this, 12);
        layoutManager.setAnimationDuration(500);
        // Span sizes per item come from the adapter's own lookup, which uses the spanSize passed
        // in setItems.
        layoutManager.setSpanSizeLookup(new FavoriteWaterfallAdapter.FavoriteSpanSizeLookup(adapter));
        layoutManager.setScrollTopPadding(ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px));

        spacingDecoration = new BaseListFragment.SpacingDecoration();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingDecoration);

        // The OrangeChildren app type never builds the second tab row. It hides that row and gives
        // the list a larger top padding instead.
        if (AppType.isOrangeChildren()) {
            historyScrollLayout.setVisibility(View.GONE);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), ResourceCache.getDimensionPixelSize(R.dimen.dimen_120px), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        } else {
            initSecondTabs();
        }

        // Focus starts on the top tab row. dispatchKeyEvent relies on this: back leaves the screen
        // only when the tab row has focus.
        tabIndicator.requestFocus();
        // Once fadeView is GONE, showFadeAnimation and hideFadeAnimation never animate, because
        // both check that it is visible.
        if (shouldHideTabs()) {
            historyScrollLayout.setVisibility(View.GONE);
            fadeView.setVisibility(View.GONE);
        }
    }

    /**
     * True in child mode, when the history split is disabled, or in the "booslink" flavor. Any one
     * of these hides the second row.
     */
    private boolean shouldHideTabs() {
        return isChildMode() || !hasDbFlag || "booslink".equals(AppConfig.flavor);
    }

    /**
     * The titles are added in the order of TAB_SECOND_HISTORY_LONG (0) and
     * TAB_SECOND_HISTORY_SHORT (1).
     */
    private void initSecondTabs() {
        secondTabTitles = new ArrayList<>();
        secondTabTitles.add("长视频");
        secondTabTitles.add("短视频");
        secondTabAdapter = new StringItemAdapter();
        secondTabAdapter.setItems(secondTabTitles);
        historyTabIndicator.setAdapter(secondTabAdapter);
        // In test mode a tap selects the tab and loads directly, besides the normal selection
        // listener.
        if (AppConfig.testMode) {
            historyTabIndicator.setOnTabItemClickListener(new TvTabIndicator.OnTabItemClickListener() {
                @Override
                public void onTabItemClick(int position) {
                    historyTabIndicator.setCurrentItem(position);
                    loadData(tabPosition, position);
                }
            });
        }
    }

    /**
     * The child modes get only the history and long-favorite titles, so the list size decides
     * which positions setupTabs accepts.
     */
    private void buildTabTitles() {
        tabTitles = new ArrayList<>();
        if (isChildMode() || AppType.isOrangeChildren()) {
            tabTitles.add(getResources().getString(R.string.favorite_history_tab));
            tabTitles.add(getResources().getString(R.string.favorite_long_tab));
        } else {
            tabTitles.add(getResources().getString(R.string.favorite_history_tab));
            tabTitles.add(getResources().getString(R.string.favorite_long_tab));
            tabTitles.add(getResources().getString(R.string.favorite_media_tab));
        }
    }

    private void setupTabs(int position, int secondPosition) {
        buildTabTitles();

        // Clamps to a valid tab. For example, an "index" extra of 2 in child mode, where there are
        // 2 titles, becomes 0.
        if (position >= tabTitles.size()) {
            position = 0;
        }

        if (tabAdapter == null) {
            tabAdapter = new StringItemAdapter();
        }
        tabAdapter.setItems(tabTitles);
        tabIndicator.setOnItemSelectedListener(this);


        if (AppConfig.testMode) {
            // In test mode a tapped top tab always loads with second position 0.
            tabIndicator.setOnTabItemClickListener(new TvTabIndicator.OnTabItemClickListener() {
                @Override
                public void onTabItemClick(int position) {
                    tabIndicator.setCurrentItem(position);
                    ClickReportInfo.getInstance().setLevel1(tabTitles.get(position));
                    loadData(position, 0);
                }
            });
        }

        // Passes the starting position along with the adapter, so the chosen tab is selected when
        // the row is filled.
        tabIndicator.setAdapter(tabAdapter, position);

        // A non-long second position is honored only while the second row is visible. For example,
        // second_index 1 with the row GONE loads (position, 0) instead.
        if (historyScrollLayout.getVisibility() == View.VISIBLE && secondPosition != TAB_SECOND_HISTORY_LONG) {
            historyTabIndicator.setCurrentItem(secondPosition, true);
            loadData(position, secondPosition);
        } else {
            loadData(position, TAB_SECOND_HISTORY_LONG);
        }
        ClickReportInfo.getInstance().setLevel1(tabTitles.get(position));
    }

    private void loadData(int position, int second) {
        Log.i(TAG, "loadData position:" + position + " second position:" + second);
        // The pair is stored before the query starts, so a callback for an older request finds a
        // mismatch and does nothing.
        tabPosition = position;
        secondTabPosition = second;
        FavoriteDataCallback dataCallback = new FavoriteDataCallback(position, second);
        // In the child modes only tabs 0 and 1 query anything. The last argument is 1 in child
        // mode of the normal app type and 0 for OrangeChildren; for example, isChildMode true with
        // OrangeChildren false passes 1.
        if (isChildMode() || AppType.isOrangeChildren()) {
            switch (position) {
                case TAB_HISTORY_INDEX:
                    HandleDbManager.getInstance().queryHistory(dataCallback, "[0,100]", !AppType.isOrangeChildren() ? 1 : 0);
                    break;
                case TAB_LONG_FAV_INDEX:
                    HandleDbManager.getInstance().queryFavorite(dataCallback, "[0,50]", !AppType.isOrangeChildren() ? 1 : 0);
                    break;

                default:
                    break;
            }
        } else {
            switch (position) {
                case TAB_HISTORY_INDEX:
                    // The history kind is read from the indicator's own selection, not from the
                    // `second` argument. `second` is still what the callback compares against.
                    int historyIndex = historyTabIndicator.getSeletedTabIndex();
                    // Without the second tab row the history kind is fixed by the flavor
                    if (shouldHideTabs()) {
                        // When the row is hidden, "booslink" always loads long history and every
                        // other case loads short history.
                        if ("booslink".equals(AppConfig.flavor)) {
                            historyIndex = TAB_SECOND_HISTORY_LONG;
                        } else {
                            historyIndex = TAB_SECOND_HISTORY_SHORT;
                        }
                    } else {
                        showHistoryScroll();
                    }

                    // Short history is queried with a limit of 100 and long history with the range
                    // "[0,100]". Any other index queries nothing, and the previous list stays on
                    // screen.
                    if (historyIndex == TAB_SECOND_HISTORY_SHORT) {
                        HandleDbManager.getInstance().queryShortHistory(dataCallback, 100);
                    } else if (historyIndex == TAB_SECOND_HISTORY_LONG) {
                        HandleDbManager.getInstance().queryHistory(dataCallback, "[0,100]", 0);
                    }
                    break;
                case TAB_LONG_FAV_INDEX:
                    // Both favorite tabs collapse the second row, which belongs only to the
                    // history tab.
                    HandleDbManager.getInstance().queryFavorite(dataCallback, "[0,100]", 0);
                    hideHistoryScroll();
                    break;
                case TAB_FAV_INDEX:
                    HandleDbManager.getInstance().queryFavorites(dataCallback, "vplay_vtopic");
                    hideHistoryScroll();
                    break;
                default:
                    break;
            }
        }
    }

    private void showHistoryScroll() {
        // A no-op when the second row is hidden by configuration, so the row's visibility is never
        // changed in those cases.
        if (shouldHideTabs() || AppType.isOrangeChildren()) {
            return;
        }
        historyScrollLayout.setVisibility(View.VISIBLE);
        showFadeAnimation();
    }

    private void hideHistoryScroll() {
        if (shouldHideTabs() || AppType.isOrangeChildren()) {
            return;
        }
        historyScrollLayout.setVisibility(View.INVISIBLE);
        hideFadeAnimation();
    }

    private void showFadeAnimation() {
        // ValueAnimator needs API 11. The animation also runs only while fadeView is visible,
        // which shouldHideTabs can prevent.
        if (Build.VERSION.SDK_INT >= 11) {
            if (fadeView.getVisibility() == View.VISIBLE) {
                if (startFadeAnimation(homeTabIndex)) {
                    fadeAnimator.start();
                }
            }
        }
    }

    private void hideFadeAnimation() {
        if (Build.VERSION.SDK_INT >= 11) {
            if (fadeView.getVisibility() == View.VISIBLE) {
                if (startFadeAnimation(longTabIndex)) {
                    fadeAnimator.start();
                }
            }
        }
    }

    // Prepares the animator that slides the fade view and scales the second tab row; false if already in place
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private boolean startFadeAnimation(int position) {
        // The current top margin of fadeView tells the state of the row: 0 or more means expanded
        // and negative means collapsed. Asking for the state it is already in returns false and
        // starts nothing.
        RelativeLayout.LayoutParams fadeParam = (RelativeLayout.LayoutParams) fadeView.getLayoutParams();
        if (fadeAnimator != null) {
            // Cancels any running animator first, so an expand and a collapse never drive the
            // margins at the same time.
            fadeAnimator.cancel();
        }
        if (position == homeTabIndex) {
            if (fadeParam.topMargin >= 0) {
                return false;
            }
            // Expanding runs the value from 255 down to 0, and collapsing runs it from 0 up to
            // 255.
            fadeAnimator = ValueAnimator.ofFloat(255.0f, 0.0f);
        } else {
            if (fadeParam.topMargin < 0) {
                return false;
            }
            fadeAnimator = ValueAnimator.ofFloat(0.0f, 255.0f);
        }
        // Runs for 140 ms after a 100 ms delay.
        fadeAnimator.setDuration(140);
        fadeAnimator.setStartDelay(100);
        fadeAnimator.removeAllUpdateListeners();

        // Pivot at the top, so scaleY shrinks the second row toward its top edge.
        historyScrollLayout.setPivotY(0);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The margin is the fraction value/255 of fadeView's measured height, taken as
                // negative. For example, a height of 60 and a value of 127.5 give a margin of -30
                // and a scaleY of 0.5.
                float topMarginInAnimation = -(fadeView.getMeasuredHeight() * value / 255f);
                RelativeLayout.LayoutParams fadeLayoutParam = (RelativeLayout.LayoutParams) fadeView.getLayoutParams();
                fadeLayoutParam.setMargins(0, (int) topMarginInAnimation, 0, 0);
                historyScrollLayout.setScaleY((255 - value) / 255f);
                historyScrollLayout.setAlpha((255 - value) / 255f);
                // Setting the params again makes the new top margin take effect in layout.
                fadeView.setLayoutParams(fadeLayoutParam);
            }
        });
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.child_setting_entry) {
            // Fires only for the child settings entry, which initViews wires only in child mode.
            AppRouter.openChildSetting(this);
        }
    }

    @Override
    public void onItemSelected(View indicator, int oldPosition, int position) {
        ClickReportInfo.getInstance().setLevel1(tabTitles.get(position));
        // Switching the top tab keeps the current second position, so history reopens on the last
        // chosen kind.
        loadData(position, secondTabPosition);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();

        // Only a back key press is handled here. Other keys, and the case with no tab indicator,
        // go through the default path.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || action != KeyEvent.ACTION_DOWN || tabIndicator == null) {
            return super.dispatchKeyEvent(event);
        }
        if (AppConfig.testMode) {
            return super.dispatchKeyEvent(event);
        }
        // While the list has focus, back scrolls the list to the top, brings the tab rows back,
        // moves focus to the top tabs and consumes the event. A second back then reaches the
        // default handling.
        if (!tabIndicator.hasFocus()) {
            if (recyclerView != null) {
                recyclerView.resetScrollState();
                recyclerView.scrollToPosition(0);
            }
            if (scrollLayout != null && scrollLayout.getVisibility() != View.VISIBLE) {
                scrollLayout.setVisibility(View.VISIBLE);
                scrollLayout.onShow();
                if (tabPosition == 0) {
                    showHistoryScroll();
                }
            }
            tabIndicator.requestFocus();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu is consumed even when nothing is opened. Every other key goes to the default
        // onKeyUp.
        boolean ret = true;
        int type = 5;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (recyclerView.hasFocus()) {
                View focusChild = recyclerView.getFocusedChild();
                if (focusChild != null) {
                    // The focused child's tag must hold a MediaItemHolder, and its bound data must
                    // be a MediaExtend.
                    MediaItemHolder holder = (MediaItemHolder)focusChild.getTag();
                    if (holder != null) {
                        MediaExtend temp = (MediaExtend)holder.getBoundData();
                        String template = temp.getAction_template();
                        // On the history tab the menu type is 5 for long history or any child
                        // mode, and 2 for short history. On the favorite tabs it is 1, but only
                        // for a playable topic template; other favorite items open no menu.
                        if (tabIndicator.getSeletedTabIndex() == TAB_HISTORY_INDEX) {
                            if (secondTabPosition == TAB_SECOND_HISTORY_LONG || AppType.isOrangeChildren() || isChildMode()) {
                                type = 5;
                            } else {
                                type = 2;
                            }
                        } else {
                            if (!MediaConstant.isPlayableTopicType(template)) {
                                return ret;
                            }
                            type = 1;
                        }
                        FunMenuConstant.MediaExtendLimtParcelable parcelable = FunMenuConstant.toLimitParcelable(temp);
                        Intent intent = new Intent(this, MenuActivity.class);
                        intent.putExtra("fun_menu_type", type);
                        intent.putExtra("fun_media_data", parcelable);
                        startActivity(intent);
                    }
                }
            }
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        loadData(tabPosition, secondTabPosition);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryChangeEvent event) {
        loadData(tabPosition, secondTabPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus holds no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Holds the tab pair from the moment of the request. Inside it, tabPosition means this field;
     * the activity's value is read as FavoriteActivity.this.tabPosition. secondTabPosition is not
     * shadowed and means the activity's field.
     */
    private class FavoriteDataCallback implements HandleDbManager.CallBack {
        private FavData favData;
        private int tabPosition;
        private int secondPosition;

        public FavoriteDataCallback(int position, int secondPosition) {
            this.tabPosition = position;
            this.secondPosition = secondPosition;
        }

        @Override
        public void call(Object data) {
            // An empty reply or one that fails to parse leaves favData null, and the UI then shows
            // the empty layout. The data is cast to String.
            favData = null;
            if (!TextUtils.isEmpty((String)data)) {
                try {
                    favData = JSON.parseObject((String)data, FavData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // runOnUiThread runs at once when already on the main thread and otherwise posts, so
            // the query may reply from any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ignore results of a query whose tabs are no longer selected
                    if (FavoriteActivity.this.tabPosition == FavoriteDataCallback.this.tabPosition) {
                        if (secondPosition == secondTabPosition) {
                            // A null or empty data list counts as no results. The list is moved to
                            // the top, the tab row is restored, and the message matching the tab
                            // and history kind is shown.
                            if (favData == null || favData.getData() == null || favData.getData().size() == 0) {
                                if (recyclerView != null) {
                                    recyclerView.resetScrollState();
                                    recyclerView.scrollToPosition(0);
                                }
                                if (scrollLayout != null && scrollLayout.getVisibility() != View.VISIBLE) {
                                    scrollLayout.setVisibility(View.VISIBLE);
                                    scrollLayout.onShow();
                                }
                                recyclerView.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                if (tabPosition == TAB_HISTORY_INDEX) {
                                    if (FavoriteDataCallback.this.secondPosition == TAB_SECOND_HISTORY_LONG) {
                                        noDataTitle.setText(getResources().getString(R.string.history_no_long_data));
                                    } else {
                                        noDataTitle.setText(getResources().getString(R.string.history_no_short_data));
                                    }
                                } else if (tabPosition == TAB_LONG_FAV_INDEX) {
                                    noDataTitle.setText(getResources().getString(R.string.favorite_no_long_favorite_data));
                                } else {
                                    if (userMode == 1 || AppType.isOrangeChildren()) {
                                        noDataTitle.setText(getResources().getString(R.string.favorite_no_long_favorite_data));
                                    } else {
                                        noDataTitle.setText(getResources().getString(R.string.app_favorite_no_data));
                                    }
                                }
                                // Keeps the top tab showing the tab whose empty result this is.
                                tabIndicator.setCurrentItem(tabPosition);
                                return;
                            }

                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            // Defaults to view type 5001 with span size 3. History uses 5008 in
                            // child mode, in the OrangeChildren app type, or for long history with
                            // the split enabled. For example, the normal mode with hasDbFlag true
                            // and short history gives 5001.
                            int type = 5001;
                            int spanSize = 3;
                            switch (tabPosition) {
                                case TAB_FAV_INDEX:
                                case TAB_LONG_FAV_INDEX:
                                    type = 5001;
                                    break;
                                case TAB_HISTORY_INDEX:
                                    if (isChildMode()) {
                                        type = 5008;
                                    } else {
                                        if ((hasDbFlag && secondTabPosition == TAB_SECOND_HISTORY_LONG) || AppType.isOrangeChildren()) {
                                            type = 5008;
                                        } else {
                                            type = 5001;
                                        }
                                    }
                                    break;
                                default:
                                    // An unknown tab gets type 0 and span size 0.
                                    type = 0;
                                    spanSize = 0;
                                    break;
                            }

                            adapter.setItems(favData.getData(), type, spanSize);
                            // The adapter is attached on the first non-empty result. After that,
                            // only the data set is refreshed.
                            if (recyclerView.getAdapter() == null) {
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // Posted so the scroll to the top and the tab row restore happen after
                            // the list has laid out the new items.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (recyclerView != null) {
                                        recyclerView.resetScrollState();
                                        recyclerView.scrollToPosition(0);
                                    }
                                    if (scrollLayout != null && scrollLayout.getVisibility() != View.VISIBLE) {
                                        scrollLayout.setVisibility(View.VISIBLE);
                                        scrollLayout.onShow();
                                    }
                                }
                            });

                        }
                    }
                }
            });
        }
    }

}
