/*
 * Builds and drives one scrolling list tab on the home page. setupViews creates the list, adapter,
 * 12-span layout and item spacing, and onRefresh binds a ListDataObject to them. onEnter and
 * onExit run after the superclass versions; they scroll back to the top, show or hide the header,
 * start or stop exposure reporting, and post delayed image resume or pause work on the main
 * handler. A single static recycled-view pool is shared by every instance, so holders scrapped by
 * one tab can be reused or paused by another. Subclasses supply setData and onDataLoaded, and
 * onRefresh calls them around binding.
 */
package tv.fun.orange.ui.home;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.bean.ListDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.MediaItemHolder2;

/**
 * 首页瀑布流列表的基类
 */
public abstract class BaseListFragment extends BaseFragment<ListDataObject> implements BaseViewHolder.OnFocusChangeListener {

    /**
     * When false, onEnter and onExit skip all image resume and pause scheduling.
     */
    protected boolean imageLoadEnabled = true;
    /**
     * Posted 200 ms after entering. It resumes global loading before the per-holder resume calls
     * in checkItemsImage.
     */
    private Runnable checkImagesRunnable = new Runnable() {
        @Override
        public void run() {
            ImageLoader.resumeLoading();
            checkItemsImage();
        }
    };
    /**
     * Posted 300 ms after exit to pause images of holders still attached. onEnter removes it, so
     * re-entering within that window cancels the pause.
     */
    private Runnable recycleImagesRunnable = new Runnable() {
        @Override
        public void run() {
            recycleItemsImage();
        }
    };

    /**
     * Static, so every instance shares one pool. The static block caps two view types at 8 held
     * holders each; other types keep the pool's default limit.
     */
    private static RecyclerView.RecycledViewPool sharedRecycledPool = new RecyclerView.RecycledViewPool();

    static {
        //这两种类型各缓存8个
        sharedRecycledPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_CHANNEL_ENTRY, 8);
        sharedRecycledPool.setMaxRecycledViews(MediaItemHolder.ITEM_TYPE_ANCHOR, 8);
    }

    protected RecyclerViewExt recyclerView;
    protected WaterfallLayoutManager layoutManager;
    protected MediaRecyclerAdapter adapter;
    protected SpacingDecoration spacingDecoration;

    public abstract void setData(Object obj);

    public abstract void onDataLoaded();

    /**
     * listViewType and itemSpanSize are only handed to the adapter in setupViews.
     */
    private int listViewType;
    private int itemSpanSize;

    public BaseListFragment(String tabType, int listViewType, int itemSpanSize) {
        super(tabType, ListDataObject.class);
        this.listViewType = listViewType;
        this.itemSpanSize = itemSpanSize;
    }

    @Override
    public void setupViews(LayoutInflater inflater) {
        // onRefresh treats a non-null rootView as the sign that views exist, so this assignment
        // must come before any refresh can bind data.
        rootView = inflater.inflate(R.layout.app_home_waterfall_fragment_layout, null);

        recyclerView = (RecyclerViewExt) rootView.findViewById(R.id.inner_recyclerview);
        // the list starts below the home header (tab bar), which lies over the page
        recyclerView.setPadding(recyclerView.getPaddingLeft(), toolbarHeight, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        // With the shared pool, holders scrapped here can be reused by another tab's list of the
        // same view type.
        recyclerView.setRecycledViewPool(sharedRecycledPool);
        recyclerView.setHasFixedSize(true);
        // No item animator, so notifyDataSetChanged in onRefresh rebinds items without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Settling (a fling or programmatic scroll) schedules image resume. It hides the
                // header only if it is visible, so onHide runs once per visible-to-invisible
                // change.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.scheduleResume();
                    if (null != headerView && headerView.getVisibility() == View.VISIBLE) {
                        headerView.setVisibility(View.INVISIBLE);
                        headerView.onHide();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //延迟确认仍处于静止状态
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (BaseListFragment.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                ImageLoader.resetLoading();
                            }
                        }
                    }, 120);

                    if (null != headerView) {
                        if (headerView.getVisibility() != View.VISIBLE) {//已经到最顶端时显示
                            // The header comes back only when item 0 is fully visible, that is,
                            // once the list has returned to its top.
                            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                                headerView.setVisibility(View.VISIBLE);
                                headerView.onShow();
                            }
                        }
                    }
                }
                // Subclass hook, called for every state after the header handling above.
                onScrollStateChange(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        adapter = new MediaRecyclerAdapter(this, listViewType, itemSpanSize);
        adapter.setOnItemClickListener(new HomeItemClickListener(getActivity()));
        adapter.setOnFocusChangeListener(BaseListFragment.this);

        //初始化瀑布流span，WaterfallLayoutManager span
        layoutManager = new HomeWaterfallLayoutManager2(getContext(), 12);
        layoutManager.setAnimationDuration(500);
        layoutManager.setSpanSizeLookup(new MediaRecyclerAdapter.AdapterSpanSizeLookup(adapter));
        layoutManager.setScrollTopPadding(ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px));
        layoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
            @Override
            public void itemShowPosition(int fromPosition, int endPosition) {
                ClickReportInfo instance = ClickReportInfo.copyInstance();
                try {
                    StringBuffer showStrBuffer = new StringBuffer();
                    Log.d("BaseListFragment", "fromPosition:" + fromPosition + ", endPosition:" + endPosition);
                    // The range is inclusive. An item is appended only once, because
                    // isRecommendShow is set right after. Entries are template:ext:stp followed by
                    // an underscore. For example, positions 3 to 5 with item 4 already shown give
                    // entries for 3 and 5 only. The channel code ends as the source of the last
                    // non-null item in the range.
                    for (int i = fromPosition; i <= endPosition; i++) {
                        MediaExtend item = adapter.getItem(i);
                        if (null != item) {
                            instance.setChannelCode(item.getSource());

                            String extValue = MediaConstant.resolveExtendValue(item.getAction_template(), item);

                            if (!item.isRecommendShow()) {
                                showStrBuffer.append(item.getAction_template());
                                showStrBuffer.append(":" + extValue);
                                showStrBuffer.append(":" + item.getStp());
                                showStrBuffer.append("_");

                                item.setRecommendShow(true);
                            }

                        }
                    }
                    String showStr = showStrBuffer.toString();

                    // Nothing is reported when every item in the range was null or already shown.
                    if (!TextUtils.isEmpty(showStr)) {
                        ReportUtil.reportRecommendExposure(instance, "0", "", showStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        spacingDecoration = new SpacingDecoration();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingDecoration);
    }

    public void onScrollStateChange(int newState) {
    }

    @Override
    public boolean onRefresh(Object params) {
        Log.d("BaseListFragment", "onRefresh");
        // Returns false without binding when the fragment is detached or setupViews has not run,
        // so the caller knows the refresh was not applied.
        if (isDetached()) {
            Log.d("BaseListFragment", "onRefresh fragment is detached, return");
            return false;
        }
        if (rootView == null) {
            Log.d("BaseListFragment", "onRefresh fragment is not create view, return");
            return false;
        }

        // Only a ListDataObject is accepted; any other type ends in the exception below.
        if (params instanceof ListDataObject) {
            setData(params);
            adapter.setListData((ListDataObject) params);
            // The adapter is attached on the first successful refresh, so the list has no adapter
            // until data arrives. Later refreshes only notify it.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // 已进入时开始曝光上报
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (isEntered()) {
                        layoutManager.startItemShowReport();
                    }
                }
            });

            //弹广告
            if (getActivity() instanceof HomeActivity && isEntered()) {
                HomeActivity activity = (HomeActivity) getActivity();
                if (activity.shouldShowAd(tabType)) {
                    Log.d("BaseListFragment", "==onRefresh \u68c0\u6d4b\u5230\u6709\u805a\u5149\u706f\u5e7f\u544a==");
                    spotAdShowing = true;
                    activity.playSpotAnim();
                }
            }

            // Called after the adapter holds the new data and any ad check is done.
            onDataLoaded();

            return true;
        } else {
            throw new IllegalArgumentException("BaseListFragment: OnRefresh data type not match, need ListDataObject, but data type is " + String.valueOf(params.getClass()));
        }
    }

    @Override
    public boolean onEnter(boolean fromMenu, BaseFragment<ListDataObject> previousFragment, boolean fromForeground) {
        // The extra work runs only when the superclass accepted the enter. The result becomes
        // false if views were never set up, even when the superclass returned true.
        boolean ret = super.onEnter(fromMenu, previousFragment, fromForeground);
        if (ret) {
            if (recyclerView != null && adapter != null) {
                if (recyclerView.getScrolledY() != 0) {
                    recyclerView.scrollToPosition(0);
                }

                // Same header restore as onBackPressed, so the header is always shown on entry.
                if (null != headerView && headerView.getVisibility() != View.VISIBLE) {
                    headerView.setVisibility(View.VISIBLE);
                    headerView.onShow();
                }

                // Both runnables are removed before posting. A recycle still pending from a quick
                // exit then cannot pause images after they resume, and repeated enters do not
                // stack resumes.
                if (imageLoadEnabled && isDataLoaded()) {
                    GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesRunnable);
                    GlobalApplication.getInstance().getMainHandler().removeCallbacks(checkImagesRunnable);
                    GlobalApplication.getInstance().getMainHandler().postDelayed(checkImagesRunnable, 200);
                }

                // Exposure reporting restarts on every successful enter and is stopped again in
                // onExit.
                layoutManager.startItemShowReport();
            } else {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void onExit(boolean withAnim) {
        super.onExit(withAnim);
        // The recycler view is used without a null check here, so onExit needs setupViews to have
        // run.
        if (recyclerView.getScrolledY() != 0) {
            recyclerView.scrollToPosition(0);
        }
        // Pooled scrap holders are paused at once, and attached holders are paused 300 ms later by
        // recycleImagesRunnable.
        if (imageLoadEnabled && isDataLoaded()) {
            recycleScrapItemsImage();

            GlobalApplication.getInstance().getMainHandler().removeCallbacks(checkImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesRunnable);
            GlobalApplication.getInstance().getMainHandler().postDelayed(recycleImagesRunnable, 300);
        }

        layoutManager.stopItemShowReport();
    }

    public void checkItemsImage() {
        Log.d("BaseListFragment", "checkItemsImage:" + getTabType());
        if (recyclerView != null && layoutManager != null) {
            // Only children currently attached to the layout manager are visited; holders waiting
            // in the pool are handled by recycleScrapItemsImage. Holders other than
            // MediaItemHolder are skipped.
            int totalItem = layoutManager.getChildCount();
            for (int i = 0; i < totalItem; i++) {
                View child = layoutManager.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder != null) {
                    if (holder instanceof MediaItemHolder) {
                        ((MediaItemHolder) holder).resume();
                    }
                }
            }
        }
    }

    private void recycleItemsImage() {
        Log.d("BaseListFragment", "recycleItemsImage:" + getTabType());
        if (recyclerView != null && layoutManager != null) {
            int totalItem = layoutManager.getChildCount();
            for (int i = 0; i < totalItem; i++) {
                View child = layoutManager.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder != null) {
                    if (holder instanceof MediaItemHolder) {
                        ((MediaItemHolder) holder).pause();
                    }
                }
            }
        }
    }

    private void recycleScrapItemsImage() {
        // Walks every view type's scrap list in the shared pool, so holders scrapped by other tabs
        // are paused as well.
        android.util.SparseArray<ArrayList<RecyclerView.ViewHolder>> tmprecycledCollection = sharedRecycledPool.getScrap();
        int count = tmprecycledCollection.size();
        for (int j = 0; j < count; j++) {
            ArrayList<RecyclerView.ViewHolder> tmpview = tmprecycledCollection.valueAt(j);
            if (tmpview != null) {
                for (RecyclerView.ViewHolder c : tmpview) {
                    if (c != null && c instanceof MediaItemHolder) {
                        ((MediaItemHolder) c).pause();
                    }
                }
            }
        }
    }

    @Override
    public boolean hasFocusedChild() {
        // Focus anywhere inside the list counts; otherwise the superclass decides.
        if (recyclerView != null && recyclerView.hasFocus()) {
            return true;
        }

        return super.hasFocusedChild();
    }


    @Override
    public void onTabFocusChanged(boolean show) {
    }


    public static class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every child's holder is cast to MediaItemHolder, so the adapter must create only
            // that kind. The gap between two neighbours is the sum of their facing paddings; for
            // example, right 10 plus left 10 gives 20.
            MediaItemHolder holder = (MediaItemHolder) parent.getChildViewHolder(view);
            outRect.left = holder.getFocusPadding().left;
            outRect.top = holder.getFocusPadding().top;
            outRect.right = holder.getFocusPadding().right;
            outRect.bottom = holder.getFocusPadding().bottom;
        }
    }

    @Override
    public void onFocusChange(View itemView, BaseViewHolder viewHolder, boolean hasFocus) {
        // Only the two horizontal media types forward focus, cast to MediaItemHolder2; focus
        // changes of other types are ignored here.
        if(viewHolder.getItemViewType() == MediaItemHolder.ITEM_TYPE_MEDIA_H
                || viewHolder.getItemViewType() == MediaItemHolder.ITEM_TYPE_LIST_MEDIA_H){
            ((MediaItemHolder2)viewHolder).onFocusChange(hasFocus);

        }
    }

    @Override
    public boolean onBackPressed() {
        // Resets list state and returns to the top. The method returns false, so the back press is
        // left for the caller to handle.
        if(null != recyclerView) {
            recyclerView.resetState();
            recyclerView.scrollToPosition(0);
        }

        if (null != headerView && headerView.getVisibility() != View.VISIBLE) {
            headerView.setVisibility(View.VISIBLE);
            headerView.onShow();
        }
        return false;
    }

    /**
     * 功能说明：重写openMenu方法，打开菜单，上报数据
     */
    @Override
    public void openMenu(){
        super.openMenu();
        // The focused child's tag must hold its MediaItemHolder. The label text is recorded as the
        // floor for click reports.
        if(recyclerView.hasFocus() && null != recyclerView.getFocusedChild()
                && null != recyclerView.getFocusedChild().getTag()) {
            View focusedChild = recyclerView.getFocusedChild();
            if (null == focusedChild) {
                return;
            }
            MediaItemHolder holder = (MediaItemHolder) focusedChild.getTag();
            if (null == holder) {
                return;
            }
            ClickReportInfo.getInstance().setFloor(holder.getLabelText());

            MediaExtend media = (MediaExtend) holder.getBoundData();
            //专辑类型则带上媒体数据打开菜单
            if (MediaConstant.isPlayableTopicType(media.getAction_template())) {
                FunMenuConstant.MediaExtendLimtParcelable data = FunMenuConstant.convertParcelable(media);
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                intent.putExtra("fun_menu_type", -1);
                intent.putExtra("fun_media_data", data);
                startActivity(intent);
                return;
            }
        }

        //其他情况打开默认菜单
        Intent intent = new Intent(getActivity(), MenuActivity.class);
        intent.putExtra("fun_menu_type", 4);
        intent.putExtra("fun_logcat_data", 1);
        startActivity(intent);

    }
}
