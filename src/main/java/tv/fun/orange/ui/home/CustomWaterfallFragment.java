/*
 * Shows a tab as a waterfall of floors, where floors that arrive with only a URL are fetched
 * lazily, one at a time, as the user nears them. bindData numbers the floors, fills URL-only
 * floors from the URL cache, and takes the rest out and queues their URLs. onRefreshFinished and
 * downward scrolling schedule a delayed step that requests the first queued floor lying no more
 * than one section past the focused one. Each result passes through PendingRowDataObserver into
 * the shared cache and insert map; then the fragment's own run, posted to the main handler, puts
 * one row back in floor order and updates the adapter and layout manager. While entered, the
 * fragment reports exposure of newly visible items per floor, and it can add a single activity
 * banner floor for its tab.
 */
package tv.fun.orange.ui.home;

import android.annotation.SuppressLint;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.base.bean.CustomWaterfallDataObject;
import tv.fun.orange.base.bean.CustomWaterfallRowObject;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.businessActivies.event.HomeActionDataEvent;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;
import tv.fun.orange.media.bean.ExhibitsBean;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.bean.ActionInfo;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.WaterfallTemplates;

/**
 * The fragment is a Runnable so it can hand itself to each PendingRowDataObserver as the
 * completion callback; that callback is posted to the main handler because run changes the floor
 * list and the adapter.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class CustomWaterfallFragment extends BaseWaterfallFragment<CustomWaterfallDataObject, CustomWaterfallRowObject,
        ExhibitsBean> implements Runnable {
    // The data object most recently passed to bindData; run inserts loaded floors into its floor
    // list, and the activity event handler adds banners to it.
    protected CustomWaterfallDataObject dataObject;
    protected boolean useCommonBlankData = false;
    // Keyed by the URL after UrlBuilder has run on it. Observers write to it on load results, so
    // every access locks on the map. Entries are never removed, so a later bindData fills the same
    // floor straight from here.
    private LinkedHashMap<String, CustomWaterfallRowObject> rowCache = new LinkedHashMap<>();                           //已经加载的row cache,只请求未加载过的row

    // URL to freshly loaded row, filled by observers and drained by run. It is shared with the
    // observers and locked on itself. bindData clears it rather than replacing it, so observers
    // created earlier still write into the same map.
    private LinkedHashMap<String, CustomWaterfallRowObject> pendingInsertRows;
    // Floors taken out of the floor list that are waiting for data, in floor order; run matches
    // them against loaded URLs.
    private ArrayList<CustomWaterfallRowObject> pendingRows;
    // Floor id to request URL, not yet requested. Insertion order follows floor order, so the
    // first entry that qualifies is the nearest floor.
    private LinkedHashMap<Integer, String> pendingUrls;
    // Loaders that have been issued, kept so that a rebind or refresh can cancel them and an idle
    // one can be reused.
    private ArrayList<JsonLoader> jsonLoaders;

    // Delegates with the common blank initial data turned off.
    protected CustomWaterfallFragment(String title){
        this(title, false);
    }

    // When useCommonBlankData is true, getInitialData returns the shared blank object instead of
    // the base class's data.
    protected CustomWaterfallFragment(String title, boolean useCommonBlankData){
        super(title, CustomWaterfallDataObject.class, ExhibitsBean.class);
        this.useCommonBlankData = useCommonBlankData;
    }

    // No-argument form with an empty title, used by newInstance, which supplies the tab type
    // through the arguments.
    public CustomWaterfallFragment(){
        this("");
    }

    // Only a positive dy counts as downward; a zero or negative dy schedules nothing.
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int direction = dy > 0 ?  View.FOCUS_DOWN : View.FOCUS_UP;
            if(direction == View.FOCUS_DOWN){
                recycleVisibleImages();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // tabType keeps the base class's value unless the bundle carries "tab_type", as
        // newInstance sets it.
        if(arg.containsKey("tab_type")){
            tabType = arg.getString("tab_type");
        }
    }

    @Override
    public Object getInitialData(){
        if(useCommonBlankData){
            return WaterfallDataObject.getCommonBlankObject();
        }else{
            return super.getInitialData();
        }
    }

    @Override
    public String serializeData(CustomWaterfallDataObject dataObject, String url){
        // screenItemCount is the span count, which here caps how many floors get serialized.
        String jsonStr = null;
        int screenItemCount = getSpanCount();

        //如果原始请求数据填充满了一屏，则总的只返回一屏内数据
        if (dataObject != null && dataObject.getRowCount() > screenItemCount) {
            ArrayList<CustomWaterfallRowObject> floors = dataObject.getFloors();
            ArrayList<CustomWaterfallRowObject> remainRows = new ArrayList<>();
            // Floors past the cap are removed from the back and prepended, so remainRows keeps
            // their order. Example: with a span count of 4 and 6 floors, indices 5 then 4 are
            // removed, remainRows becomes [4, 5], only floors 0 to 3 are serialized, and addAll
            // restores all 6 afterwards.
            for (int k = floors.size() - 1; k >= screenItemCount; k--) {
                remainRows.add(0, floors.remove(k));
            }
            jsonStr = JSON.toJSONString(dataObject);
            floors.addAll(remainRows);
            remainRows.clear();
        } else {
            jsonStr = super.serializeData(dataObject, url);
        }

        return jsonStr;
    }

    @Override
    public void setupViews(LayoutInflater inflater){
        super.setupViews(inflater);

        //添加滚动监听器,向下滚动时加载待加载的楼层.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        // Receives the adapter range now visible. Items are grouped by floor name, and one
        // exposure report is sent per group, holding only items that have not been reported
        // before.
        layoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
            @Override
            public void itemShowPosition(int start, int end) {
                ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
                try {
                    StringBuffer sb = new StringBuffer();
                    String tag = null;
                    Log.d("CommonWaterfallFragment", "fromPosition:" + start + ", endPosition:" + end);
                    for (int index = start; index <= end; index++) {
                        // Section headers carry no item, so only content positions are mapped to a
                        // section and a position within it.
                        if (waterfallAdapter.isSectionHeaderPosition(index))
                            continue;
                        int sectionPos = waterfallAdapter.getSectionForPosition(index);
                        int position = waterfallAdapter.getPositionWithInSection(index);
                        Log.d("CommonWaterfallFragment", "sectionPosition:" + sectionPos + ", itemPosition:" + position);
                        WaterfallRowObject rowObject = (WaterfallRowObject) waterfallAdapter.getDataForSection(sectionPos);
                        if(rowObject != null && rowObject.getData() != null && position < rowObject.getData().size()) {
                            MediaExtend mediaExtend = rowObject.getData().get(position);
                            // Items with no style_template value, or whose style is slide_row or
                            // playlist_row, are skipped for exposure.
                            if(mediaExtend == null || "slide_row".equals(mediaExtend.getStyle_template()) ||
                                    "playlist_row".equals(mediaExtend.getStyle_template()))
                                continue;
                            String value = MediaConstant.resolveExtendValue(mediaExtend.getAction_template(), mediaExtend);
                            ArrayList<MediaExtend> items = new ArrayList<MediaExtend>();
                            // An item whose action template resolves to an empty value stands for
                            // its child items, which are reported in its place; otherwise the item
                            // itself is reported.
                            if (TextUtils.isEmpty(value)) {
                                items = mediaExtend.getItems();
                            } else
                                items.add(mediaExtend);

                            if (items == null || items.size() == 0)
                                continue;
                            for (int i = 0; i < items.size(); i++) {
                                MediaExtend item = items.get(i);
                                String value_item = MediaConstant.resolveExtendValue(item.getAction_template(), item);
                                if (TextUtils.isEmpty(value_item))
                                    continue;

                                // When the floor name changes, the text gathered so far is sent
                                // under the previous name before this item sets its own channel
                                // code. Floors that share a name are joined into one report.
                                if (tag != null && !tag.equals(rowObject.getName())) {
                                    String fp = sb.toString();
                                    if (!TextUtils.isEmpty(fp)) {
                                        ReportUtil.reportRecommendExposure(reportInfo, "0", tag, fp);
                                    }
                                    sb = new StringBuffer();
                                }
                                Log.d("CommonWaterfallFragment", "==同一楼层拼接上报字段==" + item.getName());
                                reportInfo.setChannelCode(item.getSource());
                                tag = rowObject.getName();

                                //只上报没上报过的item曝光信息
                                if (!item.isRecommendShow()) {
                                    sb.append(item.getAction_template());
                                    sb.append(":" + value_item);
                                    sb.append(":" + item.getStp());
                                    sb.append("_");
                                    item.setRecommendShow(true);
                                }
                            }
                        }
                    }
                    // Sends what is left for the last floor in the range.
                    String fp = sb.toString();
                    if (!TextUtils.isEmpty(fp)) {
                        ReportUtil.reportRecommendExposure(reportInfo, "0", tag, fp);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        //布局滚动到底部时触发
        layoutManager.setOnBottomOutListener(new IGridLayoutManager.OnBottomOut() {
            @Override
            public void onBottomOut(View focusView, int direction) {
                Log.d("CommonWaterfallFragment", "onBottomOut");
                recycleVisibleImages();
            }
        });
    }

    @Override
    public boolean onEnter(boolean show, BaseFragment<CustomWaterfallDataObject> content, boolean smoothScroll) {
        boolean suc = super.onEnter(show, content, smoothScroll);
        // Exposure reporting runs only between onEnter and onExit.
        layoutManager.startItemShowReport();
        return suc;
    }

    @Override
    public void onExit(boolean exit) {
        super.onExit(exit);
        layoutManager.stopItemShowReport();
    }

    @Override
    public void bindData(Object object) {
        Log.d("CommonWaterfallFragment", "beforeRefreshData tabtype:" + tabType);
        dataObject = (CustomWaterfallDataObject) object;

        // The banner floor is added before numbering, so it gets a floor id and shifts the ids of
        // later floors.
        hasNewFloors(dataObject);
        insertActionFloor(dataObject);

        if (pendingInsertRows != null) {
            // Locked because observers may be writing into this map.
            synchronized (pendingInsertRows) {
                pendingInsertRows.clear();
            }
        } else {
            pendingInsertRows = new LinkedHashMap<>();
        }

        if (pendingRows != null) {
            pendingRows.clear();
        } else {
            pendingRows = new ArrayList<>();
        }

        if (pendingUrls != null) {
            pendingUrls.clear();
        } else {
            pendingUrls = new LinkedHashMap<>();
        }

        // Loads from an earlier binding are cancelled. Their observers still cache results, but
        // skip queuing them for insertion.
        if (jsonLoaders != null) {
            for (JsonLoader loader : jsonLoaders) {
                loader.cancel();
            }
        }

        //记录楼层序号
        int sz = dataObject.getFloors().size();
        for(int i = 0; i < sz; i++){
            dataObject.getFloors().get(i).setFloor_id(i);
        }

        Iterator<CustomWaterfallRowObject> iterator = dataObject.getFloors().iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                CustomWaterfallRowObject row = iterator.next();

                // Floors whose template style has no WaterfallTemplates entry are dropped.
                if (WaterfallTemplates.getTemplate(row.getTemplateStyle()) == null) {
                    iterator.remove();
                    continue;
                }

                // Only floors with a URL and no exhibits are fetched lazily; floors that already
                // carry exhibits are kept as they are.
                if (!TextUtils.isEmpty(row.getUrl()) && (row.getExhibits() == null || row.getExhibits().size() <= 0)) {
                    String url = row.getUrl();
                    // Applies UrlBuilder only when the URL has no "version=" yet, so the cache key
                    // and the request URL are the same string.
                    if (!url.contains("version="))
                        url = UrlBuilder.build(url);

                    CustomWaterfallRowObject pendingRow;
                    synchronized (rowCache) {
                        pendingRow = rowCache.get(url);
                    }
                    if (pendingRow != null) {
                        Log.d("CommonWaterfallFragment", "beforeRefreshData row data in cache");
                        row.setExhibits(pendingRow.getExhibits());
                        continue;
                    }
                    // The floor leaves the visible list until its data arrives. A second floor
                    // with a URL already queued is also removed, but it is not queued again.
                    iterator.remove();
                    //防止楼层重复添加
                    if (!pendingUrls.containsValue(url)) {
                        pendingUrls.put(row.getFloor_id(), url);
                        pendingRows.add(row);
                    }
                }
            }
        }
    }

    @Override
    public void onRefreshFinished() {
        Log.d("CommonWaterfallFragment", "afterRefreshData tabtype:" + tabType);
        //刷新数据完成
        if (pendingUrls != null && pendingUrls.size() > 0) {
            if(jsonLoaders == null){
                jsonLoaders = new ArrayList<JsonLoader>();
            }else{
                for (JsonLoader loader : jsonLoaders) {
                    loader.cancel();
                }
            }

            recycleVisibleImages();
        } else {
            Log.d("CommonWaterfallFragment", "afterRefreshData tabtype:" + tabType + " no row need load data!");
        }
    }

    private Runnable loadPendingRunnable = new Runnable() {
        @Override
        public void run() {
            // Loads at most one queued floor per call.
            recycleScrapImages();
        }
    };

    /**延迟100ms在主线程尝试加载待加载的楼层*/
    private void recycleVisibleImages(){
        // Removing the callback first merges bursts of calls, such as many scroll events, into one
        // load 100 ms after the last call.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(loadPendingRunnable);
        GlobalApplication.getInstance().runOnMainThreadDelayed(loadPendingRunnable, 100);
    }

    private void recycleScrapImages() {
        int sectionNumber = 0;
        if (pendingUrls != null && pendingUrls.size() > 0) {
            int position = 0;
            // Without a focused child, position stays 0 and the first section is used.
            View view = recyclerView.getFocusedChild();
            if(view != null){
                position = layoutManager.getPosition(view);
            }
            // A negative position leaves sectionNumber at 0.
            if(position >= 0){
                sectionNumber = waterfallAdapter.getSectionForPosition(position);
            }
            Log.d("CommonWaterfallFragment", "tryLoadPendingRowData tabtype:" + tabType + " postion:" + position + ", section:" + sectionNumber);

            //每次只加载第一个不超过当前楼层下一层的待加载楼层
            Iterator<Map.Entry<Integer, String>> iterator = pendingUrls.entrySet().iterator();
            Map.Entry<Integer, String> entry;
            while(iterator.hasNext()){
                entry = iterator.next();
                // Example: with focus in section 2 and floor ids 3 and 5 queued, floor 3 (at most
                // 3) is requested and removed from the queue; if only 5 were queued, nothing would
                // load until focus moves further down.
                if(entry.getKey() <= sectionNumber + 1){
                    loadPendingRowData(entry.getValue());
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private void loadPendingRowData(final String url) {
        Log.d("CommonWaterfallFragment", "loadPendingRowData url:" + url);
        // The observer gets the shared cache, the insert map and this fragment as its completion
        // callback.
        PendingRowDataObserver rowDataReceiver = new PendingRowDataObserver(rowCache, pendingInsertRows, this);

        JsonLoader loader = null;
        if (jsonLoaders != null) {
            // Reuses the first loader that is not busy. Removing it and breaking right away keeps
            // the loop from iterating a list it has changed; the loader is added back at the end.
            for (JsonLoader l : jsonLoaders) {
                if (!l.isLoading()) {
                    loader = l;
                    jsonLoaders.remove(l);
                    break;
                }
            }
        } else {
            jsonLoaders = new ArrayList<JsonLoader>();
        }

        if (loader == null) {
            loader = new JsonLoader(rowDataReceiver);
        }

        // The observer checks this loader's cancelled flag before queuing a result for insertion.
        rowDataReceiver.setLoader(loader);
        // Tracked so that bindData and onRefreshFinished can cancel it.
        jsonLoaders.add(loader);
        loader.loadUrl(url, true);
    }

    // Receives one lazy floor request and hands a valid result to the fragment. It does not touch
    // views itself; it posts the callback to the main handler.
    public static class PendingRowDataObserver implements JsonLoadObserver{
        public final static String TAG = "PendingRowDataObr";
        private JsonLoader loader;
        private LinkedHashMap<String, CustomWaterfallRowObject> cacheRows;

        /**
         * This is the fragment's URL-to-row insert map, not its list of waiting floors.
         */
        private LinkedHashMap<String, CustomWaterfallRowObject> pendingRows;
        private Runnable onLoaded;

        public PendingRowDataObserver(LinkedHashMap<String, CustomWaterfallRowObject> cacheRows,
                                      LinkedHashMap<String, CustomWaterfallRowObject> pendingRows, Runnable onLoaded) {
            this.cacheRows = cacheRows;
            this.pendingRows = pendingRows;
            this.onLoaded = onLoaded;
        }

        public void setLoader(JsonLoader loader){
            this.loader = loader;
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.d(TAG, "OnLoadResult url:" + url + ",jsonStr:" + jsonStr);
            boolean continueOnError = true;
            CustomWaterfallRowObject row = null;
            try {
                // A parse failure leaves row null and is handled like an empty result.
                row = JSON.parseObject(jsonStr, CustomWaterfallRowObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only rows with at least one exhibit are used; anything else is logged and ignored.
            if (row != null && row.getExhibits() != null && row.getExhibits().size() > 0) {
                if (cacheRows != null) {
                    synchronized (cacheRows) {
                        // Cached even when the request was cancelled, so a later bind can fill the
                        // floor without a new request.
                        cacheRows.put(url, row);
                    }
                }
                //判断是否取消了
                if(loader == null || !loader.isCancelled()) {
                    if(pendingRows != null){
                        synchronized (pendingRows) {
                            pendingRows.put(url, row);
                        }
                    }

                    //通知页面更新画面.
                    if (onLoaded != null) {
                        // Posts the fragment's run, which does the insertion on the main thread.
                        GlobalApplication.getInstance().getMainHandler().post(onLoaded);
                    }
                }else{
                    Log.e(TAG, "OnLoadResult jsonloader is canceled!");
                    //取消了，就别继续处理了
                    continueOnError = false;
                }

            } else {
                Log.e(TAG, "OnLoadResult WaterfallRowObject is invalid!");
            }
            // Returns false only when a valid result came from a cancelled loader; every other
            // outcome returns true.
            return continueOnError;
        }

        @Override
        public void OnLoadError(String url) {

        }

        @Override
        public void OnLoadEnd(StateCode state) {
            Log.d(TAG, "OnLoadEnd stateCode:" + state);
        }
    }

    // Linear scan of the waiting floors, comparing the loaded URL with each floor's own URL
    // through isRowUrl; returns the first match or null.
    public CustomWaterfallRowObject findPendingRow(final String url){
        CustomWaterfallRowObject pendingRow = null;

        Iterator<CustomWaterfallRowObject> iteratorRow = pendingRows.iterator();
        while(iteratorRow.hasNext()){
            pendingRow = iteratorRow.next();
            if (isRowUrl(url, pendingRow.getUrl())) {
               return pendingRow;
            }
        }
        return null;
    }

    @Override
    public void run() {
        Log.d("CommonWaterfallFragment", "Run on Ui Thread, handle pending insert row data");
        //处理pendingInsertRows
        synchronized (pendingInsertRows) {
        Iterator<Map.Entry<String, CustomWaterfallRowObject>> iterator2 = pendingInsertRows.entrySet().iterator();
        Map.Entry<String, CustomWaterfallRowObject> entry2;
        while(iterator2.hasNext()){
            entry2 = iterator2.next();

            //取出url
            String url = entry2.getKey();
            CustomWaterfallRowObject row = entry2.getValue();
            Log.d("CommonWaterfallFragment", "run start handle insert pending data, url:" + url);
            CustomWaterfallRowObject pendingRow = findPendingRow(url);
            // A result with no waiting floor, for example after a rebind, is simply discarded.
            if(pendingRow != null) {
                //插入该行
                ArrayList<CustomWaterfallRowObject> floors = dataObject.getFloors();

                //删除pending item
                iterator2.remove();
                pendingRows.remove(pendingRow);

                Iterator<CustomWaterfallRowObject> iteratorFloor = floors.iterator();
                CustomWaterfallRowObject floor;
                // If a floor with the same id is already shown, run returns at once, which also
                // skips the follow-up load check at the end.
                while (iteratorFloor.hasNext()) {
                    floor = iteratorFloor.next();
                    if (pendingRow.getFloor_id() == floor.getFloor_id()) {
                        Log.w("CommonWaterfallFragment", "flooridx:" + pendingRow.getFloor_id() + " has already added, return!");
                        return;
                    }
                }
                pendingRow.setExhibits(row.getExhibits());

                //Row数据应该是按序排列的，找到第一个不小于当前ID的Row，设置位置.
                int insertPosition = 0;
                for(CustomWaterfallRowObject f:floors){
                    if(pendingRow.getFloor_id() > f.getFloor_id()){
                        insertPosition++;
                    }else{
                        break;
                    }
                }
                if(insertPosition < floors.size()) {
                     floors.add(insertPosition, pendingRow);
                } else {
                    //没找到就插入到最后面
                    floors.add(pendingRow);
                }

                WaterfallTemplates.Template template = WaterfallTemplates.getTemplate(pendingRow.getTemplateStyle());
                if (template != null) {
                    //解析该行的数据
                    try {
                         // Prepares the row's items for ExhibitsBean; a failure is printed, and
                         // the row stays inserted.
                         template.ensureItems(pendingRow.getRowData(), ExhibitsBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //通知数据更新
                    if(insertPosition == 0){
                        waterfallAdapter.notifyDataSetChanged();
                        break;
                    }

                    // Indices are rebuilt first so that the new section's start position includes
                    // the inserted floor.
                    waterfallAdapter.setupIndices(true);
                    int insertStartAt = waterfallAdapter.getPositionForSection(insertPosition);

                    int itemInserted = template.getMaxCount();
                    // The range is widened by one to cover the section header. Example: items
                    // starting at 12 with a header and a template max of 4 give start 11 and a
                    // count of 5.
                    if (waterfallAdapter.hasHeaderInSection(insertPosition)) {
                         insertStartAt -= 1;
                         itemInserted += 1;
                    }
                    // The layout manager and the adapter get the same range so their item counts
                    // stay in step.
                    layoutManager.notifyItemRangeInserted(insertStartAt, itemInserted);
                    Log.d("CommonWaterfallFragment", "run notifyItemRangeInserted start:" + insertStartAt + ", size:" + itemInserted);
                    waterfallAdapter.notifyItemRangeInserted(insertStartAt, itemInserted);
                    break;
                } else {
                    // An unknown template leaves the floor in the list without notifying the
                    // adapter, and the loop moves on to the next result.
                    Log.e("CommonWaterfallFragment", "run template:" + pendingRow.getTemplateStyle() + " not support!");
                }
            } else {
                iterator2.remove();
            }
        }
        }

        //楼层数不足3个时继续加载后续楼层
        if(waterfallAdapter.getSectionCount() < 3) {
            recycleVisibleImages();
        }
    }

    @Override
    public void startToPlay() { }

    @Override
    public void stopToPlay() {
    }

    // Reports no new floors for any input; the data object is not read.
    private boolean hasNewFloors(CustomWaterfallDataObject dataObject) {
        return false;
    }

    // Runs on the main thread, so it can change the floor list and notify the adapter directly.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionLoadedEvent(ActionInfo actionInfo) {
        Log.e("CommonWaterfallFragment", "==onActionLoadedEvent==");

        if (actionInfo instanceof HomeActionDataEvent) {
            // A tab-floor activity event adds a banner to the bound data if this tab has floor
            // actions, and refreshes only if a banner was actually added.
            if (TextUtils.equals(actionInfo.getActionType(), "activityTabFloor")) {
                if (dataObject != null && ProviderFactory.getOrangeActivitiesManagerProvider().getmTabFloorAction(tabType).size() > 0) {
                    if (insertActionFloor(dataObject)) {
                        waterfallAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            // For other event types, the branch runs only when the action type has been dismissed.
            if (dataObject != null && PresenterFactory.getActivitiesUtilsPresenter().isDismissed(actionInfo.getActionType())) {
                //判断是否有新楼层
                if (hasNewFloors(dataObject)) {
                    waterfallAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private boolean insertActionFloor(CustomWaterfallDataObject dataObject) {
        boolean isInsertSuccess = false;
        Log.d("CommonWaterfallFragment", "mTabType is " + tabType + " 插入活动！=====");
        List<IActivitiesBean> currentFloorActions = ProviderFactory.getOrangeActivitiesManagerProvider().getmTabFloorAction(tabType);
        ArrayList<CustomWaterfallRowObject> mFloors = dataObject.getFloors();
        // At most one banner per data object: an existing action_banner floor ends the method with
        // false.
        for (CustomWaterfallRowObject floor : mFloors) {
            if ("action_banner".equals(floor.getTemplateStyle())) return false;
        }

        if (currentFloorActions != null && currentFloorActions.size() > 0) {
            //只插入第一个活动楼层
            for (IActivitiesBean actionFloorModel : currentFloorActions) {
                CustomWaterfallRowObject customWaterfallRowObject = new CustomWaterfallRowObject();
                customWaterfallRowObject.setLayoutTemplate("action_banner");
                customWaterfallRowObject.setName(tabType);
                // A position beyond the floor count appends the banner. Example: with 5 floors,
                // position 2 inserts at index 2, while position 9 appends at index 5.
                if (actionFloorModel.getPosition() > mFloors.size()) {
                    mFloors.add(customWaterfallRowObject);
                } else {
                    mFloors.add(actionFloorModel.getPosition(),customWaterfallRowObject);
                }
                Log.d("CommonWaterfallFragment", "mTabType is " + tabType + " 插入活动成功！=====");
                isInsertSuccess = true;
                break;
            }
            return isInsertSuccess;
        } else {
            return isInsertSuccess;
        }
    }

    // The tab type travels in the arguments bundle and is read back in onCreate.
    public static CustomWaterfallFragment newInstance(String tabtype){
        Bundle args = new Bundle();
        args.putString("tab_type", tabtype);

        CustomWaterfallFragment texFragment = new CustomWaterfallFragment();
        texFragment.setArguments(args);
        return texFragment;
    }
}
