/*
 * Hosts one home tab as a vertical RecyclerView of rows. setupViews builds the list, the adapter
 * and the layout manager, onRefresh binds new data, and onEnter/onExit reset the scroll position
 * and schedule image loading or release. Image work goes through two Runnables posted on the
 * application's main handler: loadImagesTask resumes loading for attached holders and
 * recycleImagesTask pauses them, and each schedule call first cancels both pending tasks. Scroll
 * and enter events show or hide headerView and footerView. Every instance shares one static
 * RecycledViewPool, capped per view type by device memory. setupViews must run before onRefresh,
 * onExit, resetToTop and openMenu, which use recyclerView without a null check.
 */
package tv.fun.orange.ui.home;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.IWaterfallDataObject;
import tv.fun.orange.base.bean.IWaterfallRowObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.ThemeUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.event.HomeDataStartRefreshEvent;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.waterfall.TemplateFilterHelper;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.AbstractWaterfallAdapter.SpanSizeLookup;
import tv.fun.orange.waterfall.item.CellGroupHolder;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.MediaItemHolder2;
import tv.fun.orange.waterfall.item.verticalplay.VerticalPlayItem;

/**
 * The data and item classes are kept so onRefresh can check the runtime type of incoming data and
 * so setupViews can pass them to the adapter it builds.
 */
public abstract class BaseWaterfallFragment<WaterfallData extends IWaterfallDataObject<WaterfallRow>, WaterfallRow extends IWaterfallRowObject<WatefallItem>, WatefallItem> extends BaseFragment<WaterfallData>
        implements BaseViewHolder.OnFocusChangeListener {

    private static final String TAG = "BaseWaterfallFragment";

    protected BaseWaterfallAdapter<?, ?, ?> waterfallAdapter;
    protected WaterfallLayoutManager layoutManager;
    protected RecyclerViewExt recyclerView;
    protected WaterfallItemDecoration itemDecoration;
    /**
     * Checked with isInstance in onRefresh before any data reaches bindData or the adapter.
     */
    private Class<WaterfallData> waterfallDataClass;
    private Class<WatefallItem> waterfallItemClass;

    /**
     * Gates both scheduleImageLoad and scheduleImageRelease; while false, neither posts an image
     * task.
     */
    protected boolean refreshOnShow = true;

    /**
     * Whether a loaded URL belongs to a lazily loaded row: it is the row's stored URL, or that URL
     * with the common parameters UrlBuilder.build appends (they start with version=), so another
     * row's longer URL never matches.
     */
    protected static boolean isRowUrl(String url, String rowUrl) {
        // Example with rowUrl "list?id=1": "list?id=1" and "list?id=1&version=..." match, but
        // "list?id=12" does not; a null or empty rowUrl always gives false.
        return !TextUtils.isEmpty(rowUrl) && (url.equals(rowUrl)
                || url.startsWith(rowUrl + (rowUrl.contains("?") ? "&version=" : "?version=")));
    }

    /**
     * Static, so every fragment of this class and its subclasses reuses holders from the same
     * pool, and clearing it in one fragment empties it for all of them.
     */
    protected static RecyclerView.RecycledViewPool sharedRecycledViewPool = new RecyclerView.RecycledViewPool();

    static{
        // On low-memory devices these view types keep no recycled holders at all, so each is
        // rebuilt on reuse instead of holding bitmaps in the pool. ITEM_TYPE_ANCHOR is only limited
        // here; elsewhere it keeps the pool's default size.
        if(CustomizeConfig.isLowMemoryDevice()) {
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_MEDIA_H, 0);
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_MEDIA_V, 0);
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_POSTER_1X2, 0);
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_POSTER_TITLE, 0);
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_POSTER_FOCUS, 0);
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_POSTER_1X3, 0);
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_ANCHOR, 0);
        }else {
            // On other devices each listed type keeps only a few holders; types not listed keep
            // the pool's default limit.
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_MEDIA_H, 4);
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_MEDIA_V, 6);
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_POSTER_1X2, 3);
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_POSTER_TITLE, 2);
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_POSTER_FOCUS, 3);
            sharedRecycledViewPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_POSTER_1X3, 2);
        }
    }


    /**
     * The data class goes both to the superclass and to a local field; the item class is only
     * needed for the adapter.
     */
    public BaseWaterfallFragment(String tabType, Class<WaterfallData> waterfallDataClass, Class<WatefallItem> waterfallItemClass) {
        super(tabType, waterfallDataClass);
        this.waterfallDataClass = waterfallDataClass;
        this.waterfallItemClass = waterfallItemClass;
    }


    /**
     * Sets rootView, which onRefresh checks to tell whether views exist yet.
     */
    protected View inflateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.app_home_waterfall_fragment_layout, null);
        return rootView;
    }

    @Override
    public void setupViews(LayoutInflater inflater) {
        inflateView(inflater);

        recyclerView = (RecyclerViewExt) rootView.findViewById(R.id.inner_recyclerview);
        // Blocks focus from leaving the list sideways; ChildVipFragment narrows this after calling
        // this method.
        recyclerView.setBlockFocusOutDirections(View.FOCUS_RIGHT,View.FOCUS_LEFT);

        recyclerView.setRecycledViewPool(sharedRecycledViewPool);
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged in onRefresh rebinds items without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setRememberFocus(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // When a play-list view of a BasePlayWaterfallFragment holds focus, only the
                // header restore on idle runs; updateTopPadding, the footer, image scheduling and
                // handleScrollState are all skipped.
                if (BaseWaterfallFragment.this instanceof BasePlayWaterfallFragment
                        && ((BasePlayWaterfallFragment) BaseWaterfallFragment.this).isPlayListHasFocus()) {
                    Log.d(TAG, "video play list view has focus, not scroll");
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        boolean isCanScrollToTop = layoutManager.isCanScrollToTop();
                        Log.e(TAG, "==onScrollStateChanged==scrollY:" + recyclerView.getScrolledY() + "==firstItem:" + layoutManager.findFirstVisiblePosition());
                        if (headerView != null && headerView.getVisibility() != View.VISIBLE && layoutManager.findFirstVisiblePosition() <= 0 && isCanScrollToTop) {
                            if (recyclerView.getScrolledY() != 0)
                                recyclerView.scrollToPosition(0);
                            headerView.setVisibility(View.VISIBLE);
                            headerView.onShow();
                        }
                    }
                } else {
                    hideHeader();
                    // A fling has started: image loading is told to resume and the header is
                    // hidden, with onHide called only when it was visible.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        ImageLoader.scheduleResume();
                        if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
                            headerView.setVisibility(View.INVISIBLE);
                            headerView.onHide();
                        }
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
                        // Bottom edge of the viewport in scroll units. Example: extent 1000 plus
                        // offset 1500 gives 2500; with a range of 2500 the footer is shown, with a
                        // range of 3000 it is not.
                        int height = rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset();
                        if (height + viewConfiguration.getScaledOverflingDistance() >= rv.computeVerticalScrollRange()) {
                            showHeader();
                        }

                        // Resets loading 120 ms later, but only if the list is still idle then, so
                        // a new fling within that window skips the reset.
                        GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int state = recyclerView.getScrollState();
                                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                                    ImageLoader.resetLoading();
                                }
                            }
                        }, 120L);

                        boolean isCanScrollToTop = layoutManager.isCanScrollToTop();
                        // The header comes back only when the first item is visible and the layout
                        // manager allows a scroll to top. A leftover scroll offset is cleared
                        // and the top margin the first scroll took away is put back, so the
                        // header does not sit above a shifted list.
                        if (headerView != null && headerView.getVisibility() != View.VISIBLE && layoutManager.findFirstVisiblePosition() <= 0 && isCanScrollToTop) {
                            if (recyclerView.getScrolledY() != 0)
                                recyclerView.scrollToPosition(0);
                            updateTopPadding();
                            headerView.setVisibility(View.VISIBLE);
                            headerView.onShow();
                        }

                    }
                    // Hook for subclasses, called for every state change outside the play-list
                    // branch.
                    handleScrollState(newState);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });


        // In test mode the list fills its parent and a touch listener lets video items keep touch
        // streams.
        if (AppConfig.testMode) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerView.setLayoutParams(lp);
            }

            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    if (rv != null) {
                        // Touches over empty space find no child and are ignored.
                        View view = rv.findChildViewUnder(e.getX(), e.getY());
                        if (view != null) {
                            // Assumes every adapter holder is a BaseViewHolder.
                            BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(view);

                            Log.i(TAG, "itemViewType:" + holder.getItemViewType());
                            // For the two play item types, the item view asks its ancestors not to
                            // intercept the touch stream.
                            if (holder.getItemViewType() == MediaItemHolder.ITEM_TYPE_VIDEO_PLAY
                                    || holder.getItemViewType() == MediaItemHolder.ITEM_TYPE_RECOMMEND_PLAY) {
                                ((ViewGroup) view).requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                    // Returning false means the listener never takes the event itself.
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }
            });
        }

        // Any tab type other than "custom", null included, gets the plain BaseWaterfallAdapter.
        if (!"custom".equals(tabType)){
            //初始化作品Adapter
            waterfallAdapter = new BaseWaterfallAdapter<WaterfallData, WaterfallRow, WatefallItem>(this, waterfallDataClass, waterfallItemClass);
        }else {
            //自定义界面设置Adapter
            waterfallAdapter = new CustomWaterfallAdapter<WaterfallData, WaterfallRow, WatefallItem>(this, waterfallDataClass, waterfallItemClass);
        }
        waterfallAdapter.setWaterfallPageType(MediaConstant.PageType.HOME);
        waterfallAdapter.setTabType(tabType);
        waterfallAdapter.setOnItemClickListener(new HomeItemClickListener(getActivity()));
        waterfallAdapter.setOnFocusChangeListener(this);
        // The anonymous subclass only changes the bottom scroll offset for the two anchor item
        // types, making it a negative 60px dimension; all other types keep the superclass value.
        layoutManager = new HomeWaterfallLayoutManager(getContext(), 12) {
            @Override
            public int getScrollBottomOffsetByItemViewType(int itemViewType) {
                int result;
                switch (itemViewType) {
                    case MediaItemHolder.ITEM_TYPE_ANCHOR:
                    case MediaItemHolder.ITEM_TYPE_ANCHOR2:
                        result = -ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px);
                        break;
                    default:
                        result = super.getScrollBottomOffsetByItemViewType(itemViewType);
                        break;
                }
                return result;
            }
        };

        layoutManager.bindRecyclerViewExt(recyclerView);
        // Runs before a scroll. When the top padding differs from topPadding, the list switches to
        // its scrolled layout: top margin 0, padding topPadding over a 120px bottom, parent offset
        // topOffset, and headerView.beforeHide. updateTopPadding switches back, so this block
        // fires once per switch.
        layoutManager.setOnBeforeScrollListener(new WaterfallLayoutManager.OnBeforeScrollListener() {
            @Override
            public void onBeforeScroll() {
                if (recyclerView.getPaddingTop() != topPadding) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
                    lp.topMargin = 0;
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), topPadding, recyclerView.getPaddingRight(), ResourceCache.getDimensionPixelSize(R.dimen.dimen_120px));
                    layoutManager.setParentTopOffset(topOffset);

                    if (headerView != null) {
                        headerView.beforeHide();
                    }
                }
            }
        });
        layoutManager.setAnimationDuration(500);
        // Span sizes come from the adapter, so the adapter has to be created before this call.
        layoutManager.setSpanSizeLookup(new SpanSizeLookup(waterfallAdapter, layoutManager));
        ((HomeWaterfallLayoutManager) layoutManager).setFirstItemOffset(ResourceCache.getDimensionPixelSize(R.dimen.dimen_25px));
        // Scrolling keeps toolbarHeight of space at the top.
        layoutManager.setScrollTopPadding(toolbarHeight);
        layoutManager.setScrollBottomOffset(ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px));
        layoutManager.setTabType(getTabType());


        itemDecoration = new WaterfallItemDecoration();
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(itemDecoration);

        // When focus leaves the list, the layout manager is marked as having an initial scroll
        // pending.
        recyclerView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int nextFocusDirection) {
                ((HomeWaterfallLayoutManager) layoutManager).setInitialScrollPending(true);
                return null;
            }
        });
    }

    public RecyclerViewExt getRecyclerView() {
        return recyclerView;
    }

    public BaseWaterfallAdapter<?, ?, ?> getWaterfallAdapter() {
        return waterfallAdapter;
    }

    /**
     * Empty by default; subclasses override it to react to scroll state changes.
     */
    public void handleScrollState(int newState) {

    }

    /**
     * Returns false with no effect when the fragment is detached or its views are not built; a
     * data object of the wrong class throws IllegalArgumentException before anything is bound.
     */
    @Override
    public boolean onRefresh(Object data) {
        if (isDetached()){
            Log.d(TAG, "onRefresh fragment is detached, return");
            return false;
        } else if(rootView == null){
            Log.d(TAG, "onRefresh fragment is not create view, return");
            return false;
        }

        if (!waterfallDataClass.isInstance(data))
            throw new IllegalArgumentException(TAG + ": OnRefresh data type not match, WaterfallDataClassType is " +
                    waterfallDataClass + ", but data type is " + data.getClass());

        // Subclass binding runs before the adapter sees the data, and template filters are added
        // only after the adapter holds it.
        bindData(data);

        waterfallAdapter.setData(data);

        TemplateFilterHelper.addFiltersForLayoutManager(waterfallAdapter, layoutManager);

        recyclerView.setVisibility(View.VISIBLE);
        // On the first refresh the adapter is attached, and for the children app a
        // HomeDataStartRefreshEvent is posted; later refreshes only notify the existing adapter.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(waterfallAdapter);
            if (AppType.isOrangeChildren()){
                EventBus.getDefault().post(new HomeDataStartRefreshEvent());
            }
        } else {
            // The focused child's adapter position is saved before notifyDataSetChanged, so focus
            // can be restored afterwards; -1 means nothing was focused.
            View focusView = recyclerView.getFocusedChild();

            int focusPos = -1;
            if (focusView != null) {
                focusPos = layoutManager.getPosition(focusView);
            }
            Log.d(TAG, "focus child position is " + focusPos);

            waterfallAdapter.notifyDataSetChanged();

            final int savedPos = focusPos;
            // After 500 ms the list scrolls to the saved position if it is past the threshold, and
            // 400 ms later the holder there is focused, or, if it is absent or not focusable,
            // focus goes down into the list. Example: saved position 9 with home mode 0 passes 6,
            // so the list scrolls to 9; position 4 needs no scroll and is focused directly.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (savedPos != -1) {
                        // threshold depends on the home layout mode
                        int position = 6;
                        if(MediaItemHolder.getHomeMode()==1)
                            position = 7;
                        if (savedPos > position)
                            recyclerView.scrollToPosition(savedPos);
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(savedPos);
                                if (holder != null && holder.itemView.isFocusable()) {
                                    holder.itemView.requestFocus();
                                } else {
                                    recyclerView.requestFocus(View.FOCUS_DOWN);
                                }
                            }
                        }, 400);
                    }
                }
            }, 500);
        }

        // Posted so the show report starts after layout, and only if the tab is still entered when
        // it runs.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (isEntered()) {
                    layoutManager.startItemShowReport();
                }
            }
        });


        if (isEntered()) {
            // Despite its name, hideHeader hides footerView.
            hideHeader();
        }
        onRefreshFinished();
        return true;
    }

    public int getSpanCount() {
        return 3;
    }

    /**
     * Acts only when the superclass accepts the enter and both the list and the adapter exist: the
     * list returns to the top, the header becomes visible, and image loading is scheduled;
     * otherwise it returns false.
     */
    @Override
    public boolean onEnter(boolean isVisible, BaseFragment<WaterfallData> tabFragment, boolean isTabChanged) {
        if (super.onEnter(isVisible, tabFragment, isTabChanged)) {
            if (recyclerView != null && waterfallAdapter != null) {
                resetToTop();

                if (headerView != null) {
                    if (headerView.getVisibility() != View.VISIBLE) {
                        headerView.setVisibility(View.VISIBLE);
                        headerView.onShow();
                    }
                }
                scheduleImageLoad();
                return true;
            }
        }
        return false;
    }



    /**
     * Cancels any pending release and load and posts a single load 430 ms later, so several calls
     * within that window lead to one load.
     */
    @Override
    public void scheduleImageLoad() {
        if (refreshOnShow && isEntered()) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesTask);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(loadImagesTask);
            GlobalApplication.getInstance().getMainHandler().postDelayed(loadImagesTask, 430L);
        }
    }

    /**
     * The superclass runs first; the list is reset only if it has scrolled, and image release is
     * then requested.
     */
    @Override
    public void onExit(boolean isTabChanged) {
        Log.d("Glide","waterfall fragment exit Tab Type is"+ tabType);

        super.onExit(isTabChanged);

        if (recyclerView.getScrolledY() != 0) {
            resetToTop();
        }

        scheduleImageRelease();
    }


    /**
     * Holders in the shared pool's scrap are paused at once, while the attached holders are paused
     * by recycleImagesTask, posted with no delay after both pending tasks are cancelled.
     */
    @Override
    public void scheduleImageRelease() {
        if (refreshOnShow && isEntered()) {
            recycleScrapImages();

            GlobalApplication.getInstance().getMainHandler().removeCallbacks(loadImagesTask);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesTask);
            GlobalApplication.getInstance().getMainHandler().post(recycleImagesTask);
        }
    }

    /**
     * Focuses the first fully visible item; when there is none (position -1) or its view is not
     * found, focus moves down into the list instead.
     */
    public void focusFirstVisibleItem() {
        if (recyclerView != null && layoutManager != null) {
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if(position >= 0){
                View view = layoutManager.findViewByPosition(position);
                if(view != null) {
                    view.requestFocus();
                    return;
                }
            }

            recyclerView.requestFocus(View.FOCUS_DOWN);
        }
    }

    public void pauseList() {
        if (recyclerView != null)
            recyclerView.pause();
    }

    public void resumeList() {
        if (recyclerView != null)
            recyclerView.resume();
    }

    /**
     * Only holders currently attached to the layout manager are resumed; detached and pooled
     * holders are untouched.
     */
    public void loadVisibleImages() {
        Log.d(TAG, "checkItemsImage:" + getTabType());
        if (recyclerView == null || layoutManager == null) {
            return;
        }

        int count = layoutManager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder != null && holder instanceof MediaItemHolder) {
                ((MediaItemHolder) holder).resume();
            }
        }
    }

    private void recycleVisibleImages() {
        Log.d(TAG, "recycleItemsImage:" + getTabType());
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        int count = layoutManager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder != null && holder instanceof MediaItemHolder) {
                ((MediaItemHolder) holder).pause();
            }
        }
    }

    /**
     * Walks every view type's scrap list in the shared pool and pauses each MediaItemHolder, so
     * pooled holders from any fragment are affected; on low-memory devices the pool is then
     * emptied.
     */
    private void recycleScrapImages() {
        RecyclerView.RecycledViewPool pool = sharedRecycledViewPool;

        SparseArray<ArrayList<RecyclerView.ViewHolder>> scrap = pool.getScrap();
        int size = scrap.size();
        for(int i = 0; i < size; ++i){
            ArrayList<RecyclerView.ViewHolder> array = scrap.valueAt(i);

            if(array != null){
                for(RecyclerView.ViewHolder holder : array){
                    if(holder != null && holder instanceof MediaItemHolder){
                        ((MediaItemHolder) holder).pause();
                    }
                }
            }
        }

        if(CustomizeConfig.isLowMemoryDevice()) {
            sharedRecycledViewPool.clear();
        }
    }

    /**
     * Held in fields so removeCallbacks can cancel the same instances that were posted earlier.
     */
    private Runnable loadImagesTask = new Runnable() {
        @Override
        public void run() {
            ImageLoader.resumeLoading();
            loadVisibleImages();
        }
    };

    private Runnable recycleImagesTask = new Runnable() {
        @Override
        public void run() {
            recycleVisibleImages();
        }
    };

    @Override
    public boolean hasFocusedChild() {
        // True as soon as the list has focus; otherwise the superclass decides.
        boolean rv = recyclerView != null && recyclerView.hasFocus();
        if (rv) {
            return rv;
        }

        return super.hasFocusedChild();
    }

    @Override
    public void onTabFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onFocusChange(View v, BaseViewHolder holder, boolean hasFocus) {
        // Only the two horizontal media types forward the change, and the cast assumes their
        // holders are MediaItemHolder2.
        if (holder.getItemViewType() == MediaItemHolder.ITEM_TYPE_MEDIA_H
                || holder.getItemViewType() == MediaItemHolder.ITEM_TYPE_LIST_MEDIA_H) {
            if (hasFocus) {
                ((MediaItemHolder2) holder).onFocusChange(hasFocus);
            } else {
                ((MediaItemHolder2) holder).onFocusChange(hasFocus);
            }
        }

    }

    /**
     * Clears the list's state, returns it to the top and shows the header; it always returns
     * false.
     */
    @Override
    public boolean onBackPressed() {
        if (recyclerView != null) {
            recyclerView.reset();
            resetToTop();
        }

        if (headerView != null && headerView.getVisibility() != View.VISIBLE) {
            headerView.setVisibility(View.VISIBLE);
            headerView.onShow();
        }

        return false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // On low-memory devices stopping releases every pooled holder, shared with all other
        // instances.
        if(CustomizeConfig.isLowMemoryDevice()) {
            sharedRecycledViewPool.clear();
        }
    }

    /**
     * Called by onRefresh with data already checked to be of the data class, before the adapter
     * receives it.
     */
    public abstract void bindData(Object data);

    /**
     * Called last in each successful onRefresh.
     */
    public abstract void onRefreshFinished();

    @Override
    public void openMenu() {
        super.openMenu();

        // When the list has focus, the menu opens only if the focused child is tagged with a
        // MediaItemHolder that yields media: a missing child, tag or media returns without any
        // menu.
        if (recyclerView.hasFocus()){
            View rcFocusView = recyclerView.getFocusedChild();
            if (rcFocusView == null) {
                return;
            }

            Object tag = rcFocusView.getTag();
            if (tag == null)
                return;

            MediaItemHolder baseViewHolder = (MediaItemHolder) tag;
            MediaExtend data = null;
            // A cell group supplies its inner focused media; other holders supply their bound data
            // when it is a MediaExtend.
            if (baseViewHolder instanceof CellGroupHolder) {
                data = ((CellGroupHolder) baseViewHolder).getFocusedMedia();
            } else {
                Object obj = baseViewHolder.getBoundData();
                if (obj != null && obj instanceof MediaExtend) {
                    data = (MediaExtend) obj;
                }
            }

            if (data == null) {
                return;
            }

            ClickReportInfo.getInstance().setFloor(baseViewHolder.getLabelText());
            if (MediaConstant.isPlayableTopicType(data.getAction_template())) {
                FunMenuConstant.MediaExtendLimtParcelable menuData = FunMenuConstant.toParcelable(data);
                Intent intent = new Intent(getActivity(), MenuActivity.class);

                // On the "my" tab the floor label picks the menu type: the history label gives 2,
                // the guess label gives -1 plus the logcat flag, and otherwise a recommended
                // anchor gives 3 and anything else 1; other tabs always use -1.
                if ("my".equals(tabType)) {
                    String label = baseViewHolder.getLabelText();
                    if (GlobalApplication.getApplication().getString(R.string.history_video).equals(label)) {
                        intent.putExtra("fun_menu_type", 2);
                    } else if (GlobalApplication.getApplication().getString(R.string.guess_title).equals(label)) {
                        intent.putExtra("fun_menu_type", -1);
                        intent.putExtra("fun_logcat_data", 1);
                    } else {
                        if (data.isRecommendAnchor()) {
                            intent.putExtra("fun_menu_type", 3);
                        } else {
                            intent.putExtra("fun_menu_type", 1);
                        }
                    }
                } else {
                    intent.putExtra("fun_menu_type", -1);
                }
                intent.putExtra("fun_media_data", menuData);
                startActivity(intent);
                return;
            }
        }

        // Reached when the list lacks focus or the focused media is not a playable topic: opens
        // the menu with type 4 and the logcat flag.
        Intent intent = new Intent(getActivity(), MenuActivity.class);
        intent.putExtra("fun_menu_type", 4);
        intent.putExtra("fun_logcat_data", 1);
        startActivity(intent);
    }



    /**
     * Changes visibility only when it differs, so repeated calls from scroll events do nothing.
     */
    public void hideHeader() {
        if (footerView != null && footerView.getVisibility() != View.GONE) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void showHeader() {
        if (footerView != null && footerView.getVisibility() != View.VISIBLE) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isScrolledFromTop() {
        // -1 (no fully visible item) and 0 both count as at the top.
        return layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() > 0;
    }

    @Override
    public void updateTopPadding() {
        int tempTopPadding;

        // The theme attribute sets the top padding; any exception while reading it falls back to
        // the 24px dimension.
        try {
            tempTopPadding = ThemeUtils.getThemeDimension(getContext().getTheme(), R.attr.home_recycler_padding_top);
        } catch (Exception e) {
            tempTopPadding = ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px);
        }

        // Switches the list back to its header layout: a 200px top margin, the theme padding over
        // a 95px bottom, and parent offset 0, scrolling to 0 if the first item is not fully
        // visible. onBeforeScroll undoes this when the next scroll starts.
        if (recyclerView != null && recyclerView.getPaddingTop() != tempTopPadding) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px);
            recyclerView.setLayoutParams(lp);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), tempTopPadding, recyclerView.getPaddingRight(), ResourceCache.getDimensionPixelSize(R.dimen.dimen_95px));
            ((HomeWaterfallLayoutManager) layoutManager).setParentTopOffset(0);
            if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Scrolls to 0 even when updateTopPadding made no change.
     */
    public void resetToTop() {
        updateTopPadding();

        recyclerView.scrollToPosition(0);
    }

    public void stopFirstItemPlayback(){
        // Applies only to the "shuping" tab, compared without case, and only to the first attached
        // child, which need not be adapter position 0.
        if (recyclerView != null && "shuping".equalsIgnoreCase(tabType)){
            View focusedView = recyclerView.getChildAt(0);
            if (focusedView != null){
                Object tag = focusedView.getTag();
                if (tag instanceof VerticalPlayItem){
                    ((VerticalPlayItem) tag).hideFocusView();
                }
            }
        }
    }

    /**
     * Spaces each item by its holder's focus padding; every child of the list must have a
     * MediaItemHolder, or the cast fails.
     */
    public static class WaterfallItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            MediaItemHolder holder = (MediaItemHolder) parent.getChildViewHolder(view);

            outRect.left = holder.getFocusPadding().left;
            outRect.top = holder.getFocusPadding().top;
            outRect.right = holder.getFocusPadding().right;
            outRect.bottom = holder.getFocusPadding().bottom;
        }
    }

}
