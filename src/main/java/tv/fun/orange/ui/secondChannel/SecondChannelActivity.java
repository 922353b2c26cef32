/*
 * Shows a secondary channel screen: a tab strip loaded from the url given in the "url" intent
 * extra, and below it a RecyclerView whose content depends on the selected tab. The tab loader's
 * callback fills mTabs; then the main thread builds the tab adapter and loads the page for
 * currentTabIndex. Picking another tab updates that index and loads again. Each page is parsed as
 * a waterfall or a flat list according to the tab's action template, cached by url, and passed to
 * refreshPageData, which swaps the RecyclerView's layout manager and adapter between the two
 * modes. Item clicks go to feedback, settings, favourites or the shared media click handler, and
 * Back returns focus to the tabs before leaving.
 */
package tv.fun.orange.ui.secondChannel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.base.bean.IRetrieveDataObject;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.ui.home.BaseWaterfallFragment;
import tv.fun.orange.ui.home.HomeTabAdapter;
import tv.fun.orange.ui.setting.FeedbackActivity;
import tv.fun.orange.ui.setting.SettingActivity;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.AbstractWaterfallAdapter.SpanSizeLookup;

@SuppressLint("NewApi")
@Route(path = "/media/second_channel")
public class SecondChannelActivity extends BaseUMActivity implements TvTabIndicator.OnItemSelectedListener,
        BaseViewHolder.OnFocusChangeListener, BaseViewHolder.OnItemClickListener {

    private static final String TAG = "SecondChannelActivity";

    /**
     * A tab whose action_template equals this value has its page parsed as WaterfallDataObject.
     * Any other value, including null, is parsed as RetrieveListObject.
     */
    public static final String TEMPLATE_WATERFALL = "waterfalltemplate";

    private TvTabIndicator mSecondChannelTab;
    private HomeTabAdapter mTabAdapter;

    private RecyclerViewExt mSecondChannelRecyclerView;
    private SecondChannelAdapter secondChannelAdapter;
    private WaterfallLayoutManager mFloorGridLayoutManager;
    /**
     * Grid used for non-waterfall tabs. It is created on the first list page and afterwards only
     * reconfigured between 4 and 6 columns.
     */
    private RetrieveGridLayoutManager mPageGridLayoutManager;

    private BaseWaterfallFragment.WaterfallItemDecoration mFloorDecoration;

    private ImageView mBackToTop;

    /**
     * Written on the loader callback in OnLoadResult and read on the main thread. It stays null
     * until the tab json parses with items, and onItemSelected ignores selections while it is
     * null.
     */
    private List<HomeTabDataObject.TabData> mTabs;

    private JsonLoader tabJsonLoader;
    private JsonLoader pageDataJsonLoader;

    private int defaultTabIndex = 0;
    /**
     * Index into mTabs of the tab being shown. A page is parsed with the template of the tab that
     * requested it, and shown only if that tab is still selected when the result arrives.
     */
    private int currentTabIndex = 0;

    /**
     * Records which of the two modes refreshPageData applied last.
     */
    private boolean mTabIsWaterfall = false;

    // Page data per tab url; every entry counts as one, so at most 8 tabs are kept
    private LruCache<String,Object>  tabDataLruCache=new LruCache<String,Object>(8){
        @Override
        protected int sizeOf(String key, Object value) {
            return 1;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Object oldValue, Object newValue) {

        }
    };

    private SecondChannelListAdapter mListAdapter;

    /**
     * Raw key from the intent. It goes through ApiUrls.getRawUrl before loading, and when it is
     * empty no tab request is made.
     */
    private String mKeyUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_channel);

        // The window background comes from BackgroundHelper before any content loads.
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));

        Intent intent = getIntent();
        if (intent != null) {
            mKeyUrl = intent.getStringExtra("url");
        }

        Log.i(TAG, "mKeyUrl:" + mKeyUrl);

        mSecondChannelTab = findViewById(R.id.second_channel_tab);
        mBackToTop = findViewById(R.id.back_to_top);

        mSecondChannelRecyclerView = findViewById(R.id.second_channel_recyclerview);
        mSecondChannelRecyclerView.setHasFixedSize(true);
        // With no item animator, swapping adapters between tabs redraws at once instead of
        // animating the change.
        mSecondChannelRecyclerView.setItemAnimator(null);
        mSecondChannelRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change of scroll state hides the back-to-top tip; it is shown again only
                // when scrolling stops at the end.
                hideBackTip();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Extent plus offset reaching the range means the list is at its end. For
                    // example, range 2000, extent 800 and offset 1200 give 2000 >= 2000, so the
                    // tip is shown.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                            >= recyclerView.computeVerticalScrollRange()) {
                        showBackTip();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mSecondChannelTab.setBlockFocusOutDirections(View.FOCUS_RIGHT, View.FOCUS_LEFT);
        // Tab selection changes reach onItemSelected, which switches the page.
        mSecondChannelTab.setOnItemSelectedListener(this);

        // Runs after the views are found, because its callback sets the adapter on
        // mSecondChannelTab.
        loadTabData();


    }



    /**
     * Builds the tab loader and starts it. OnLoadResult turns the json items into TabData in
     * mTabs. OnLoadEnd with SUCCESS then posts to the main thread to bind the tabs and load the
     * current tab's page. No other state is acted on.
     */
    public void loadTabData() {
        tabJsonLoader = new JsonLoader(new JsonLoadObserver() {

            @Override
            public void OnLoadStart() {

            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                Log.d(TAG, "loadTabData OnLoadEnd stateCode:" + stateCode);
                if (stateCode == StateCode.SUCCESS) {
                    // The adapter and view work must run on the main thread, so it is posted
                    // rather than done in the callback.
                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            // mTabs is null when parsing failed or the json had no data or items,
                            // and then neither tabs nor a page appear.
                            if (mTabs != null) {
                                mTabAdapter = new HomeTabAdapter();
                                mTabAdapter.updateTabs(mTabs);
                                mSecondChannelTab.setAdapter(mTabAdapter);
                                // currentTabIndex is still 0 at this point, so the first tab's
                                // page is loaded.
                                loadPageData();
                            }
                        }
                    });
                }
            }

            @Override
            public void OnLoadError(String url) {

            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.i(TAG, "OnLoadResult url:" + url + "--jsonStr:" + jsonStr);
                SecondChannelTabJson secondChannelTabJson = null;
                try {
                     // Parse errors are only printed, which leaves secondChannelTabJson null.
                     secondChannelTabJson = JSON.parseObject(jsonStr, SecondChannelTabJson.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(secondChannelTabJson!=null&&secondChannelTabJson.getData()!=null&&secondChannelTabJson.getData().getItems()!=null) {
                    // A fresh list replaces any earlier one. Each item copies only name, action
                    // template, url and icon.
                    mTabs = new ArrayList<>();
                    for(SecondChannelTabDataItem item:secondChannelTabJson.getData().getItems()) {
                        HomeTabDataObject.TabData tabData = new HomeTabDataObject.TabData();
                        tabData.setName(item.getName());
                        tabData.setAction_template(item.getAction_template());
                        tabData.setUrl(item.getUrl());
                        tabData.setIcon(item.getIcon());
                        mTabs.add(tabData);
                    }

                }
                // Returns true even when no tabs were parsed. The main-thread step then finds
                // mTabs null and does nothing.
                return true;
            }
        });

        // Without a key url the tab loader is created but never started.
        if (!TextUtils.isEmpty(mKeyUrl)) {
            String rawUrl = ApiUrls.getRawUrl(mKeyUrl);
            tabJsonLoader.loadUrl(rawUrl);
        }

    }

    /**
     * Needs mTabs non-null and currentTabIndex in range. On a cache hit it refreshes at once on
     * the calling thread. On a miss a new loader fetches the page, parses it by template, caches
     * it under the url given to OnLoadResult, and posts refreshPageData to the main thread.
     */
    private void loadPageData() {
        String pageDataUrl=mTabs.get(currentTabIndex).getUrl();
        Log.i(TAG, "loadPageData url:" + pageDataUrl);
        if(tabDataLruCache.get(pageDataUrl)!=null) {
            Log.i(TAG, "tabDataLruCache not null");
             // The cached object is cast by the tab's template, so the entry's type must match the
             // template it was stored under.
             if(TEMPLATE_WATERFALL.equals( mTabs.get(currentTabIndex).getAction_template())){
                 WaterfallDataObject waterfallDataObject= (WaterfallDataObject) tabDataLruCache.get(pageDataUrl);
                 refreshPageData(waterfallDataObject );
            }else{
                 RetrieveListObject retrieveListObject= (RetrieveListObject) tabDataLruCache.get(pageDataUrl);
                 refreshPageData(retrieveListObject);
             }
        }else{
             Log.i(TAG, "tabDataLruCache is null,pull new data");

            // Each cache miss creates a new loader and replaces the field. The earlier loader's
            // callbacks still run if its result arrives.
            final int requestTabIndex = currentTabIndex;
            pageDataJsonLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    Log.i(TAG, "page json load end");
                    if (stateCode == StateCode.SUCCESS) {


                    }
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.i(TAG, "page json OnLoadResult url:" + url + "--jsonStr:" + jsonStr);
                    // The template is read from the tab that made the request, not the tab
                    // selected when the result arrives.
                    if(TEMPLATE_WATERFALL.equals( mTabs.get(requestTabIndex).getAction_template())) {
                        WaterfallDataObject waterfallDataObject = null;
                        try {
                            waterfallDataObject = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null or invalid waterfall returns false and is never cached, so the
                        // next visit to this tab requests it again.
                        if(waterfallDataObject==null||!waterfallDataObject.isDataValid(null)){
                            Log.e(TAG, "OnLoadResult RetrieveWaterfallObject is invalid!");
                            return false;
                        }else{
                            tabDataLruCache.put(url,waterfallDataObject);
                            // The Runnable needs an effectively final reference, hence the copy.
                            WaterfallDataObject finalObj= waterfallDataObject;
                            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (requestTabIndex == currentTabIndex) {
                                        refreshPageData(finalObj );
                                    }
                                }
                            });
                        }
                    }else{
                        RetrieveListObject retrieveListObject=null;
                        try {
                            retrieveListObject = JSON.parseObject(jsonStr, RetrieveListObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // For list pages only a null parse result is rejected; any non-null object
                        // is cached and shown.
                        if(retrieveListObject==null){
                            return false;
                        }

                        tabDataLruCache.put(url,retrieveListObject);
                        RetrieveListObject finalRetrieveObj = retrieveListObject;
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                if (requestTabIndex == currentTabIndex) {
                                    refreshPageData(finalRetrieveObj);
                                }
                            }
                        });
                    }

                    return true;
                }
            });
             pageDataJsonLoader.loadUrl(pageDataUrl);
        }

    }



    /**
     * Chooses the mode from obj_data.isWatefall(). The waterfall path creates its adapter, 12-span
     * layout manager and decoration once. The list path creates its adapter and grid once and then
     * adjusts the grid for orientation. Both paths attach their layout manager and adapter on
     * every call, because the other mode may have replaced them.
     */
    public void refreshPageData(IRetrieveDataObject obj_data) {
        Log.i(TAG, "refreshPageData obj is waterfall:" + obj_data.isWatefall());
        if (obj_data.isWatefall()) {
            mTabIsWaterfall = true;

            // The cast assumes isWatefall() is true only for WaterfallDataObject.
            WaterfallDataObject  data= (WaterfallDataObject)obj_data;

            if (secondChannelAdapter == null) {

                secondChannelAdapter = new SecondChannelAdapter(this, WaterfallDataObject.class, MediaExtend.class);
                secondChannelAdapter.setWaterfallPageType(MediaConstant.PageType.CHANNEL);
                secondChannelAdapter.setOnItemClickListener(this);
                secondChannelAdapter.setOnFocusChangeListener(this);
            }
            if (mFloorGridLayoutManager == null) {
                // A 12-span grid. The SpanSizeLookup below asks secondChannelAdapter how many of
                // the 12 spans each item takes.
                mFloorGridLayoutManager = new WaterfallLayoutManager(this, 12) {
                    @Override
                    protected int getBottomOnScreen(View view) {
                        return view.getBottom();
                    }
                };



                mFloorGridLayoutManager.setAnimationDuration(500);
                mFloorGridLayoutManager.setSpanSizeLookup(
                        new SpanSizeLookup(secondChannelAdapter,
                                mFloorGridLayoutManager));
                // Scrolling toward the top keeps a 60px-dimension offset.
                mFloorGridLayoutManager.setScrollTopOffset(ResourceCache
                        .getDimensionPixelSize(R.dimen.dimen_60px));
            }

            // The decoration is created only once and removed before it is added, since each
            // addItemDecoration call stacks another one. The 120px bottom padding is applied on
            // every call.
            if (mFloorDecoration == null) {
                mFloorDecoration = new BaseWaterfallFragment.WaterfallItemDecoration();
            }
            mSecondChannelRecyclerView.setPadding(mSecondChannelRecyclerView.getPaddingLeft(),
                    mSecondChannelRecyclerView.getPaddingTop(), mSecondChannelRecyclerView.getPaddingRight(),
                    ResourceCache.getDimensionPixelSize(R.dimen.dimen_120px));
            mSecondChannelRecyclerView.removeItemDecoration(mFloorDecoration);
            mSecondChannelRecyclerView.addItemDecoration(mFloorDecoration);


            // Set again on each call because the list branch may have replaced the layout manager.
            mSecondChannelRecyclerView.setLayoutManager(mFloorGridLayoutManager);
            // The data and tab title are set before the adapter is attached and notified, so the
            // first bind sees them.
            secondChannelAdapter.setData(data);

            secondChannelAdapter.setTabTitle(getCurTabName());
            mSecondChannelRecyclerView.setAdapter(secondChannelAdapter);
            secondChannelAdapter.notifyDataSetChanged();

        } else {
            mTabIsWaterfall = false;
            if (mFloorDecoration != null) {
                mSecondChannelRecyclerView.removeItemDecoration(mFloorDecoration);
            }
            RetrieveListObject data=(RetrieveListObject) obj_data;
            if (mListAdapter == null) {
                mListAdapter = new SecondChannelListAdapter(this);
                mListAdapter.setOnItemClickListener(this);
            }
            // On first creation a horizontal list gets 4 columns and 8 items per page with 180px
            // bottom padding. Otherwise it gets 6 columns and 12 items per page with 20px padding.
            if (mPageGridLayoutManager == null) {
                if(data.isHorizontal()){
                    mPageGridLayoutManager = new RetrieveGridLayoutManager(SecondChannelActivity.this, 4, 8) {
                        @Override
                        protected int getBottomOnScreen(View view) {
                            return view.getBottom();
                        }

                        @Override
                        protected boolean computeFlingDeviation(View view, int position, boolean isLineToBottom, RetrieveGridLayoutManager.DeviationResult result) {
                            // Returning false from this override replaces the base fling deviation
                            // computation for this grid.
                            return false;
                        }
                    };
                    mSecondChannelRecyclerView.setPadding(mSecondChannelRecyclerView.getPaddingLeft(),
                            mSecondChannelRecyclerView.getPaddingTop(), mSecondChannelRecyclerView.getPaddingRight(),
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px));
                }else{
                    mPageGridLayoutManager = new RetrieveGridLayoutManager(SecondChannelActivity.this, 6, 12) {
                        @Override
                        protected int getBottomOnScreen(View view) {
                            return view.getBottom();
                        }

                        @Override
                        protected boolean computeFlingDeviation(View view, int position, boolean isLineToBottom, RetrieveGridLayoutManager.DeviationResult result) {
                            return false;
                        }
                    };
                    mSecondChannelRecyclerView.setPadding(mSecondChannelRecyclerView.getPaddingLeft(),
                            mSecondChannelRecyclerView.getPaddingTop(), mSecondChannelRecyclerView.getPaddingRight(),
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px));
                }

                // The bottom scroll offset is set only when the grid is created; reconfiguring
                // keeps it.
                mPageGridLayoutManager.setScrollBottomOffset(ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px));
            } else {

                // Later list pages reuse the grid. For example, moving from a horizontal tab to a
                // vertical one changes 4 columns and 8 per page to 6 and 12, and the padding from
                // 180px to 20px.
                if(data.isHorizontal()){
                    mPageGridLayoutManager.setSpanCount(4);
                    mPageGridLayoutManager.setItemCountPerPage(8);
                    mSecondChannelRecyclerView.setPadding(mSecondChannelRecyclerView.getPaddingLeft(),
                            mSecondChannelRecyclerView.getPaddingTop(), mSecondChannelRecyclerView.getPaddingRight(),
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px));
                }else{
                    mPageGridLayoutManager.setSpanCount(6);
                    mPageGridLayoutManager.setItemCountPerPage(12);
                    mSecondChannelRecyclerView.setPadding(mSecondChannelRecyclerView.getPaddingLeft(),
                            mSecondChannelRecyclerView.getPaddingTop(), mSecondChannelRecyclerView.getPaddingRight(),
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px));
                }

            }

            // The data goes in before the grid and adapter are attached, so the first layout sees
            // the new count.
            mListAdapter.setData(data );
            mSecondChannelRecyclerView.setLayoutManager(mPageGridLayoutManager);
            mSecondChannelRecyclerView.setAdapter(mListAdapter);
            mListAdapter.notifyDataSetChanged();
        }

    }


    /**
     * more_video maps to position 2 and the two history types to 0. Any other type, such as
     * more_anchor or more_special, keeps the default 0.
     */
    private void enterMoreFavorite(Context context, String type) {
        int position = 0;

        if ("more_video".equalsIgnoreCase(type)) {
            position=2;
        } else if ("more_history".equalsIgnoreCase(type) || "child_more_history".equalsIgnoreCase(type)) {
            position=0;
        }

        AppRouter.openFavoriteDefault(context, position, 0);
    }

    @Override
    public void onFocusChange(View itemContainer, BaseViewHolder viewholder, boolean hasFocus) {

    }

    /**
     * Returns null when mTabs is null or currentTabIndex is out of range, because the exception is
     * caught.
     */
    public String getCurTabName() {
        String tabName = null;
        try {
            tabName = mTabs.get(currentTabIndex).getName();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabName;
    }

    @Override
    public void onItemSelected(View view, int oldPos, int newPos) {
        Log.d(TAG, "onItemSelected oldpos:" + oldPos + ", newpos=" + newPos);
        if (mTabs == null) {
            Log.d(TAG, "mTabJsonObj is null");
            return;
        }
        if (newPos != currentTabIndex) {
            NetworkUtils.updateViewState(2, mSecondChannelTab);
            // The index must change before loadPageData, which reads it to pick the url and
            // template.
            currentTabIndex = newPos;
            loadPageData();
        }

    }

    /**
     * Handles only MediaItemHolder with MediaExtend data. The holder's label is recorded as the
     * report floor before branching on the item's action template.
     */
    @Override
    public void onItemClick(View parent, BaseViewHolder viewHolder, int position) {

        if (viewHolder instanceof MediaItemHolder) {
            ClickReportInfo.getInstance().setFloor(((MediaItemHolder)viewHolder).getLabelText());
            Object boundData = ((MediaItemHolder) viewHolder).getBoundData();

            if (boundData instanceof MediaExtend) {
                MediaExtend mediaBase = (MediaExtend) boundData;
                String actionTemplate = mediaBase.getAction_template();

                if ("myabout".equalsIgnoreCase(actionTemplate)) {
                    Intent intent = new Intent(this, FeedbackActivity.class);
                    startActivity(intent);

                    ClickReportInfo.getInstance().setLevel1(GlobalApplication.getApplication().getResources().getString(R.string.my_about));
                    ReportUtil.reportClick(ClickReportInfo.getInstance());
                } else if ("mysetting".equalsIgnoreCase(actionTemplate)) {
                    Intent intent = new Intent(this, SettingActivity.class);
                    startActivity(intent);
                    ClickReportInfo.getInstance().setLevel1(GlobalApplication.getApplication().getResources().getString(R.string.my_setting));
                    ReportUtil.reportClick(ClickReportInfo.getInstance());
                } else if ("more_video".equalsIgnoreCase(actionTemplate)
                        || "more_anchor".equalsIgnoreCase(actionTemplate)
                        || "more_special".equalsIgnoreCase(actionTemplate)
                        || "more_history".equalsIgnoreCase(actionTemplate)
                        || "child_more_history".equalsIgnoreCase(actionTemplate)
                ) {
                    enterMoreFavorite(this, actionTemplate);
                    ClickReportInfo.getInstance().setLevel1(mediaBase.getName());
                    // Favourite entries report click type "6" with the item name as level one.
                    ClickReportInfo.getInstance().setClickType("6");
                    ReportUtil.reportClick(ClickReportInfo.getInstance());
                } else {

                    // Only this general media branch checks the network; the feedback, settings
                    // and favourites branches open without it.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        GlobalApplication.getInstance().showNetworkError();
                        return;
                    }

                    MediaClickHelper.doMediaClick(this, mediaBase);
                }
            }

        }
    }
    /**
     * A first Back while focus is in the list scrolls to the top and moves focus to the tabs. A
     * Back with the tabs focused opens the home screen if mBackToHome is set, then finishes. If
     * the tab view is null, Back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (mSecondChannelTab != null) {
            if (!mSecondChannelTab.hasFocus()) {
                hideBackTip();
                mSecondChannelRecyclerView.scrollToPosition(0);
                mSecondChannelTab.requestFocus();
            } else {
                if (mBackToHome) {
                    AppRouter.openHomeActivity(this, true);
                }
                this.finish();
            }
        }
    }

    /**
     * Visibility is changed only when it differs, which avoids redundant calls on every scroll
     * state change.
     */
    public void hideBackTip() {
        if (mBackToTop.getVisibility() != View.GONE) {
            mBackToTop.setVisibility(View.GONE);
        }
    }

    public void showBackTip() {
        if (mBackToTop != null && mBackToTop.getVisibility() != View.VISIBLE) {
            mBackToTop.setVisibility(View.VISIBLE);
        }
    }

}
