/*
 * Shows a home tab as a waterfall of rows, filling in rows whose data is fetched separately and
 * splicing in promotional activities. bindData numbers every row with its floor index, drops rows
 * with unknown templates, and moves URL-only rows into pendingRows and pendingUrlsByFloor unless
 * cachedRows already holds their data. A 100 ms debounced task, scheduled from onRefreshFinished,
 * downward scrolls and bottom-out, fetches one pending row near the focus through a JsonLoader.
 * PendingRowDataObserver caches the result, queues it in pendingInsertRows and posts the
 * fragment's run() on the main handler, which inserts the row at its floor position and notifies
 * the adapter. While the tab is entered, shown items are reported as recommendation exposures
 * grouped by row name.
 */
package tv.fun.orange.ui.home;

import android.annotation.SuppressLint;
import android.funsupport.v7.widget.RecyclerView;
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
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.businessActivies.event.HomeActionDataEvent;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.bean.ActionInfo;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.WaterfallTemplates;

@SuppressLint({"NewApi", "ValidFragment"})
public class CommonWaterfallFragment extends BaseWaterfallFragment<WaterfallDataObject, WaterfallRowObject, MediaExtend> implements Runnable {
    private static final String TAG = "CommonWaterfallFragment";

    // When true, getInitialData returns the shared blank object from WaterfallDataObject instead
    // of the base class's initial data.
    protected boolean useCommonBlankData = false;

    // The no-argument form passes an empty tab type and leaves useCommonBlankData false.
    public CommonWaterfallFragment() {
        this("");
    }

    protected CommonWaterfallFragment(String tabType) {
        this(tabType, false);
    }

    protected CommonWaterfallFragment(String tabType, boolean useCommonBlankData) {
        super(tabType, WaterfallDataObject.class, MediaExtend.class);
        this.useCommonBlankData = useCommonBlankData;
    }

    // Rows removed from the bound data because they only carry a URL; run() looks them up by URL
    // through findRowByUrl once their data arrives.
    protected ArrayList<WaterfallRowObject> pendingRows;
    // Maps a row's floor index to its built URL, in bind order; recycleScrapImages takes entries
    // from here one at a time and removes each once its load starts.
    protected LinkedHashMap<Integer, String> pendingUrlsByFloor;

    // Keyed by the built row URL and filled by PendingRowDataObserver; bindData does not clear it,
    // so a later bind reuses fetched data instead of queuing the URL again. Synchronized because
    // the observer writes to it.
    private LinkedHashMap<String, WaterfallRowObject> cachedRows = new LinkedHashMap<>();
    // Loaded rows waiting to be inserted, keyed by URL; the observer fills it and run() drains it
    // on the main thread, both under its own lock. It is null until the first bindData.
    private LinkedHashMap<String, WaterfallRowObject> pendingInsertRows;
    // Loaders are kept so bindData and onRefreshFinished can cancel in-flight requests and
    // loadPendingRow can reuse an idle one.
    private ArrayList<JsonLoader> jsonLoaders;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolling (positive dy) schedules a pending-row load, since new floors
            // come into view from below.
            if (dy > 0) {
                recycleVisibleImages();
            }
        }
    };

    @Override
    public Object getInitialData() {
        if (useCommonBlankData) {
            return WaterfallDataObject.getCommonBlankObject();
        }
        return super.getInitialData();
    }

    @Override
    public String serializeData(WaterfallDataObject t, String url_key) {
        // Only the first span-count rows are written out; the rest are detached for the JSON call
        // and put back afterwards. Example: span 4 and 7 rows removes indices 6, 5, 4, each added
        // at the front of cacheList so the list stays in order 4, 5, 6; four rows are serialized,
        // then the three are re-appended so the in-memory object is unchanged.
        int span = getSpanCount();
        String jsonData;
        if (t != null && t.getRowCount() > span) {
            ArrayList<WaterfallRowObject> rows = t.getData().getRows();
            ArrayList<WaterfallRowObject> cacheList = new ArrayList<>();
            // delete the last rows
            for (int i = rows.size() - 1; i >= span; i--) {
                cacheList.add(0, rows.remove(i));
            }
            jsonData = JSON.toJSONString(t);
            // add rows to the end again
            rows.addAll(cacheList);
            cacheList.clear();
        } else {
            jsonData = super.serializeData(t, url_key);
        }
        return jsonData;
    }

    @Override
    public void setupViews(LayoutInflater inflater) {
        super.setupViews(inflater);
        // Removing before adding keeps the listener from being registered twice when setupViews
        // runs again.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        // Builds one exposure string per row name from the visible range and reports it through
        // ReportUtil; the format is action template, action value and stp joined by colons, each
        // item ending with an underscore.
        layoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
            @Override
            public void itemShowPosition(int fromPosition, int endPosition) {
                // One report object is shared for the whole range; its content id is blanked and
                // its channel code is overwritten per item.
                ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
                reportInfo.setContentId("");
                try {
                    StringBuffer stringBuffer = new StringBuffer();
                    String currentRowName = null;
                    Log.d(TAG, "fromPosition:" + fromPosition + ", endPosition:" + endPosition);
                    for (int i = fromPosition ;i <= endPosition; i++) {
                        // Section headers carry no media, so only item positions are mapped to a
                        // section and an index within that section.
                        if (waterfallAdapter.isSectionHeaderPosition(i)) {
                            continue;
                        }
                        int sectionPosition = waterfallAdapter.getSectionForPosition(i);
                        int itemPosition = waterfallAdapter.getPositionWithInSection(i);
                        Log.d(TAG, "sectionPosition:" + sectionPosition + ", itemPosition:" + itemPosition);
                        WaterfallRowObject waterRow = (WaterfallRowObject)waterfallAdapter.getDataForSection(sectionPosition);
                        // Skips items whose index lies past the row's data, e.g. template slots
                        // the row has no data for.
                        if (waterRow == null || waterRow.getData() == null || itemPosition >= waterRow.getData().size()) {
                            continue;
                        }
                        MediaExtend mediaExtend = waterRow.getData().get(itemPosition);

                        if (mediaExtend == null) {
                            continue;
                        }
                        if ("slide_row".equals(mediaExtend.getStyle_template())
                                || "playlist_row".equals(mediaExtend.getStyle_template())) {
                            continue;
                        }
                        String actionValue = MediaConstant.resolveExtendValue(mediaExtend.getAction_template(), mediaExtend);
                        ArrayList<MediaExtend> mediaExtendArrayList = new ArrayList<>();
                        // An item with no resolvable action value is treated as a container and
                        // its child items are reported instead; an item with a value is reported
                        // by itself.
                        if (TextUtils.isEmpty(actionValue)) {
                            mediaExtendArrayList = mediaExtend.getItems();
                        } else {
                            mediaExtendArrayList.add(mediaExtend);
                        }

                        if (null == mediaExtendArrayList || mediaExtendArrayList.size() == 0) {
                            continue;
                        }

                        for (int m = 0; m < mediaExtendArrayList.size(); m++) {
                            MediaExtend mediaExtend1 = mediaExtendArrayList.get(m);
                            String actionValue1 = MediaConstant.resolveExtendValue(mediaExtend1.getAction_template(), mediaExtend1);
                            if (TextUtils.isEmpty(actionValue1)) continue;

                            // When the row name changes, the buffer built for the previous row is
                            // flushed and a fresh one started. The flush happens before
                            // setChannelCode below, so it is sent with the channel code of the
                            // previous row's last item.
                            if (currentRowName != null && !currentRowName.equals(waterRow.getName())) {
                                String temp = stringBuffer.toString();
                                if (!TextUtils.isEmpty(temp)) {
                                    ReportUtil.reportRecommendExposure(reportInfo, "0", currentRowName, temp); // 上报数据
                                }
                                stringBuffer = new StringBuffer();
                            }

                            Log.d(TAG, "==同一楼层拼接上报字段==" + mediaExtend1.getName());
                            reportInfo.setChannelCode(mediaExtend1.getSource());
                            currentRowName = waterRow.getName();

                            // The recommendShow flag marks an item as reported, so each
                            // MediaExtend is added at most once even when it scrolls into view
                            // again.
                            if (!mediaExtend1.isRecommendShow()) {
                                // 拼接为一个字段组，不分离为多个对象
                                stringBuffer.append(mediaExtend1.getAction_template());
                                stringBuffer.append(":" + actionValue1);
                                stringBuffer.append(":" + mediaExtend1.getStp());
                                stringBuffer.append("_");
                                mediaExtend1.setRecommendShow(true);
                            }
                        }
                    }

                    // Flushes whatever the last row in the range accumulated; an empty buffer
                    // means nothing new was shown.
                    String temp2 = stringBuffer.toString();
                    if (!TextUtils.isEmpty(temp2)) {
                        // temp2格式为：video_info:xxxxx:0_video_info:xxxxx:1_
                        ReportUtil.reportRecommendExposure(reportInfo, "0", currentRowName, temp2); // 上报数据
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Reaching the bottom edge also schedules a pending-row load, so rows below can appear
        // even when no scroll happens.
        layoutManager.setOnBottomOutListener(new IGridLayoutManager.OnBottomOut() {
            @Override
            public void onBottomOut(View focusView, int direction) {
                Log.d(TAG, "onBottomOut");
                recycleVisibleImages();
            }
        });
    }

    @Override
    public boolean onEnter(boolean visible, BaseFragment<WaterfallDataObject> leftFragment, boolean fromUserAction) {
        boolean ret = super.onEnter(visible, leftFragment, fromUserAction);
        // Reporting is restarted on every visibility change, whichever way it goes; onExit
        // stops it.
        layoutManager.startItemShowReport();
        return ret;
    }

    @Override
    public void onExit(boolean needFinish) {
        super.onExit(needFinish);
        // Stops the exposure reporting that onEnter started.
        layoutManager.stopItemShowReport();
    }

    @Override
    public void bindData(Object dataObject) {
        Log.d(TAG, "beforeRefreshData tabtype:" + tabType);
        this.dataObject = (WaterfallDataObject)dataObject;
        insertTabActivities(this.dataObject);
        insertFloorActivity(this.dataObject); //添加活动
        if (pendingInsertRows != null) {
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
        if (pendingUrlsByFloor != null) {
            pendingUrlsByFloor.clear();
        } else {
            pendingUrlsByFloor = new LinkedHashMap<>();
        }
        if (jsonLoaders != null) {
            for (JsonLoader loader : jsonLoaders) {
                loader.cancel();
            }
        }

        // Floor indices are fixed here, before any row is removed, so a row fetched later can be
        // put back between its original neighbours.
        int rowSize = this.dataObject.getData().getRows().size();
        for (int i = 0; i < rowSize; i++) {
            WaterfallRowObject waterfallRowObject = this.dataObject.getData().getRows().get(i);
            waterfallRowObject.setFlooridx(i);
        }

        Iterator<WaterfallRowObject> it = this.dataObject.getData().getRows().iterator();
        if (it != null) {
            while (it.hasNext()) {
                WaterfallRowObject row = it.next();
                // Rows whose template style is not known to WaterfallTemplates are dropped, since
                // they cannot be drawn.
                if (WaterfallTemplates.getTemplate(row.getTemplateStyle()) == null) {
                    it.remove();
                    continue;
                }
                // Only rows with a URL and no data of their own are fetched; rows that already
                // carry data stay as they are.
                if (!TextUtils.isEmpty(row.getUrl()) && (row.getData() == null || row.getData().size() <= 0)) {
                    String rowUrl = row.getUrl();
                    // URLs without a version parameter go through UrlBuilder, and this built form
                    // is the key used for the cache and for pendingUrlsByFloor.
                    if (!rowUrl.contains("version=")) {
                        rowUrl = UrlBuilder.build(rowUrl);
                    }

                    WaterfallRowObject cachedRowObject;
                    synchronized (cachedRows) {
                        cachedRowObject = cachedRows.get(rowUrl);
                    }
                    if (cachedRowObject != null) {
                        Log.d(TAG, "beforeRefreshData row data in cache");
                        row.setData(cachedRowObject.getData());
                        continue;
                    }
                    // The row leaves the visible list until its data arrives. A later row with the
                    // same URL is also removed but not queued, because containsValue finds the URL
                    // already pending.
                    it.remove();
                    if (!pendingUrlsByFloor.containsValue(rowUrl)) {
                        pendingUrlsByFloor.put(row.getFlooridx(), rowUrl);
                        pendingRows.add(row);
                    }
                }
            }
        }
    }

    @Override
    public void onRefreshFinished() {
        Log.d(TAG, "afterRefreshData tabtype:" + tabType);
        if (pendingUrlsByFloor != null && pendingUrlsByFloor.size() > 0) {
            if (jsonLoaders == null) {
                jsonLoaders = new ArrayList<>();
            } else {
                for (JsonLoader loader : jsonLoaders) {
                    loader.cancel();
                }
            }
            recycleVisibleImages();
        } else {
            Log.d(TAG, "afterRefreshData tabtype:" + tabType + " no row need load data!");
        }
    }

    // Debounces loading: any already scheduled run is dropped and a new one posted 100 ms later on
    // the main thread, so a burst of scroll events starts at most one load.
    private void recycleVisibleImages() {
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(loadPendingRunnable);
        GlobalApplication.getInstance().runOnMainThreadDelayed(loadPendingRunnable, 100);
    }

    private Runnable loadPendingRunnable = new Runnable() {
        @Override
        public void run() {
            recycleScrapImages();
        }
    };

    private void recycleScrapImages() {
        // Chooses the section of the focused child, or of position 0 when nothing is focused; a
        // negative position leaves section at 0.
        if (pendingUrlsByFloor != null && pendingUrlsByFloor.size() > 0) {
            int position = 0;
            int section = 0;
            View focusedView = recyclerView.getFocusedChild();
            if (focusedView != null) {
                position = layoutManager.getPosition(focusedView);
            }
            if (position >= 0) {
                section = waterfallAdapter.getSectionForPosition(position);
            }
            Log.d(TAG, "tryLoadPendingRowData tabtype:" + tabType + " postion:" + position
                    + ", section:" + section);

            // only the first row near the focused section is loaded per call
            Iterator<Map.Entry<Integer, String>> iterator = pendingUrlsByFloor.entrySet().iterator();
            // Picks the earliest pending floor whose index is at most one past the focused
            // section. Example: focus in section 2 with pending floors {3, 5} loads floor 3 and
            // removes it; floor 5 waits for a later call. When no entry qualifies, nothing is
            // loaded.
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                if (entry.getKey() <= (section + 1)) {
                    loadPendingRow(entry.getValue());
                    iterator.remove();
                    break;
                }
            }
        }
    }

    protected void loadPendingRow(String url) {
        // The observer writes into cachedRows and pendingInsertRows and posts this fragment's
        // run() when a row arrives.
        JsonLoadObserver observer = new PendingRowDataObserver(cachedRows, pendingInsertRows, this);
        JsonLoader loader = null;
        if (jsonLoaders != null) {
            // An idle loader is reused and moved to the end of the list; the observer built above
            // is handed to a JsonLoader only when none is idle and a new one is created.
            for (JsonLoader loader1 : jsonLoaders) {
                if (!loader1.isLoading()) {
                    loader = loader1;
                    break;
                }
            }
            if (loader != null) {
                jsonLoaders.remove(loader);
            }
        } else {
            jsonLoaders = new ArrayList<>();
        }
        if (loader == null) {
            loader = new JsonLoader(observer);
        }
        ((PendingRowDataObserver)observer).setLoader(loader);
        jsonLoaders.add(loader);
        loader.loadUrl(url, true);
    }

    // Searches only rows still pending; rows already inserted or never queued return null.
    public WaterfallRowObject findRowByUrl(String url) {
        for (WaterfallRowObject row : pendingRows) {
            if (isRowUrl(url, row.getUrl())) {
                return row;
            }
        }
        return null;
    }

    @Override
    public void run() {
        Log.d(TAG, "Run on Ui Thread, handle pending insert row data");
        // Takes the pendingInsertRows lock for the whole pass so the observer cannot add entries
        // while they are inserted.
        synchronized (pendingInsertRows) {
        Iterator<Map.Entry<String, WaterfallRowObject>> iterator = pendingInsertRows.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WaterfallRowObject> entry = iterator.next();
            String url = entry.getKey();
            WaterfallRowObject rowObject = entry.getValue();
            Log.d(TAG, "run start handle insert pending data, url:" + url);
            WaterfallRowObject alreadyRow = findRowByUrl(url);
            // Entries whose URL matches no pending row fall through to the removal at the end of
            // the loop and are discarded.
            if (alreadyRow != null) {
                ArrayList<WaterfallRowObject> rows = dataObject.getData().getRows();
                iterator.remove();
                pendingRows.remove(alreadyRow);
                for (WaterfallRowObject row : rows) {
                    // If a row with this floor index is already in the list, the method returns
                    // here without inserting, leaving the remaining entries for a later run.
                    if (alreadyRow.getFlooridx() == row.getFlooridx()) {
                        Log.w(TAG, "flooridx:" + alreadyRow.getFlooridx() + " has already added, return!");
                        return;
                    }
                }
                alreadyRow.setData(rowObject.getData());
                int index = rows.size();
                int i = 0;
                // The row goes before the first row with a floor index equal or greater. Example:
                // rows with floors [0, 1, 4] and a fetched floor 3 give index 2, so the result is
                // [0, 1, 3, 4]; with no larger floor it is appended.
                for (WaterfallRowObject row : rows) {
                    if (alreadyRow.getFlooridx() <= row.getFlooridx()) {
                        index = i;
                        break;
                    }
                    i++;
                }
                if (index < rows.size()) {
                    rows.add(index, alreadyRow);
                } else {
                    rows.add(alreadyRow);
                }

                WaterfallTemplates.Template template = WaterfallTemplates.getTemplate(alreadyRow.getTemplateStyle());
                if (template != null) {
                    try {
                        // ensureItems is given the row's data and MediaExtend.class before any
                        // adapter notification; an exception here is printed and the insertion
                        // still goes ahead.
                        template.ensureItems(alreadyRow.getRowData(), MediaExtend.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Inserting at the top redraws everything; elsewhere the section indices are
                    // rebuilt first so getPositionForSection sees the new row.
                    if (index == 0) {
                        waterfallAdapter.notifyDataSetChanged();
                    } else {
                        waterfallAdapter.setupIndices(true);
                        // one header
                        int sectionStart = waterfallAdapter.getPositionForSection(index);
                        int itemCount = template.getMaxCount();
                        if (waterfallAdapter.hasHeaderInSection(index)) {
                            sectionStart -= 1;
                            itemCount += 1;
                        }
                        layoutManager.notifyItemRangeInserted(sectionStart, itemCount);
                        Log.d(TAG, "run notifyItemRangeInserted start:" + sectionStart + ", size:" + itemCount);
                        waterfallAdapter.notifyItemRangeInserted(sectionStart, itemCount);
                    }
                } else {
                    Log.e(TAG, "run template:" + alreadyRow.getTemplateStyle() + " not support!");
                    // A template missing here leaves the row in the list without notifying the
                    // adapter, then moves on to the next entry.
                    continue;
                }
                // At most one row is inserted per run.
                break;
            }
            iterator.remove();
        }
        }
        // With fewer than three sections the screen may not be filled, so another load is
        // scheduled without waiting for a scroll.
        if (waterfallAdapter.getSectionCount() < 3) {
            recycleVisibleImages();
        }
    }

    @Override
    public void startToPlay() {

    }

    @Override
    public void stopToPlay() {

    }


    // The currently bound data; bindData sets it, and run() and the activity event handler modify
    // it in place.
    protected WaterfallDataObject dataObject;

    // Replaces items in the first two rows with activity entries for this tab; it overwrites
    // existing items and never adds new ones. Returns whether any replacement was made.
    protected boolean insertTabActivities(WaterfallDataObject waterfallDataObject) {
        boolean isAddSuccess = false;
        List<IActivitiesBean> aditTypes = ProviderFactory.getOrangeActivitiesManagerProvider().
                getmChildTabCardAction(tabType);//获取对应板块的活动

        Log.d(TAG,"==插入当前页活动内容==" + "mTabType:" + tabType + " ,活动数量:" + (aditTypes == null ? 0 : aditTypes.size()));
        if (aditTypes == null || aditTypes.size() <= 0) return false;

        for (int i = 0; i < aditTypes.size(); i++) {
            IActivitiesBean mcActionUtilityBean = aditTypes.get(i);
            String MatchingType = mcActionUtilityBean.getTabType();
            // Activity positions are counted from 1; subtracting 1 gives the zero-based slot.
            int activePostion = mcActionUtilityBean.getPosition() - 1;

            Log.d(TAG,"==当前tab活动==" + "序号：" + i + " ,活动插入位置:" + activePostion);

            ArrayList<WaterfallRowObject> WaterfallRowList = waterfallDataObject.getData().getRows();

            // Only the first two rows (j is 0 or 1) are candidates for tab activities.
            for (int j = 0; j < WaterfallRowList.size() && j < 2; j++) {
                WaterfallRowObject waterObj = WaterfallRowList.get(j);
                String template = waterObj.getTemplateStyle();
                List<MediaExtend> mediaExtendList = waterObj.getData();
                if (mediaExtendList == null) continue;
                int datalen = mediaExtendList.size();
                // For a video_play row, the slot count is the child items of its second entry; if
                // that entry or its items are missing, it falls back to the row's own size.
                if ("video_play".equalsIgnoreCase(template)) {
                    try {
                        datalen = mediaExtendList.get(1).getItems().size();
                    } catch (Exception e) {
                        datalen = mediaExtendList.size();
                    }
                }
                Log.d(TAG,"==检查并插入到对应楼层==" + "floor:" + j + " ,data size:" + datalen);


                // Each tab type accepts activities only at fixed slots of a fixed template.
                // Example: in orangechildrecommend, position 5 gives slot 4, which on floor 1 with
                // template general18 becomes index 1 of that row.
                if (activePostion < datalen) {
                    MediaExtend adInfo = PlayUtil.fromActivity(mcActionUtilityBean);
                    if ("orangechildrecommend".equalsIgnoreCase(tabType)
                            && TextUtils.equals("orangechildrecommend", MatchingType)) {
                        // 精选推荐位
                        Log.d(TAG,"==精选 tab 活动==" + "floor：" + j + " ,pos:" + activePostion);
                        if (j == 0 && activePostion == 2) {
                            if ("video_play".equalsIgnoreCase(template)) {
                                try {
                                    // Replaces the third child of the second entry rather than an
                                    // item of the row itself; an index error is printed and ends
                                    // the floor loop.
                                    mediaExtendList.get(1).getItems().set(2, adInfo);// orangechildrecommend 特有
                                    isAddSuccess = true;
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        } else if (j == 1 && activePostion >= 3 && activePostion <= 6) {
                            activePostion = activePostion - 3;
                            if ("general18".equalsIgnoreCase(template)) {
                                mediaExtendList.set(activePostion, adInfo);
                                isAddSuccess = true;
                                break;
                            }
                        }
                    } else if ("orangechildvip".equalsIgnoreCase(tabType) && TextUtils.equals("orangechildvip", MatchingType)) {
                        // Vip推荐位
                        if (j == 1 && activePostion == 2) {
                            if ("general18".equalsIgnoreCase(template)) {
                                Log.d(TAG,"==插入VIP tab 活动==");
                                activePostion = activePostion - 2;
                                mediaExtendList.set(activePostion, adInfo);
                                isAddSuccess = true;
                                break;
                            }
                        }
                    } else if ("orangechildenglish".equalsIgnoreCase(tabType) && TextUtils.equals("orangechildenglish", MatchingType)) {
                        if (j == 1 && activePostion == 2) {
                            if ("general27".equalsIgnoreCase(template)) {
                                Log.d(TAG,"==插入英语 tab 活动==");
                                activePostion = activePostion - 2;
                                mediaExtendList.set(activePostion, adInfo);
                                isAddSuccess = true;
                                break;
                            }
                        }
                    } else if ("orangechildknowledge".equalsIgnoreCase(tabType) && TextUtils.equals("orangechildknowledge", MatchingType)) {
                        if (j == 0 && activePostion == 0) {
                            if ("general27".equalsIgnoreCase(template)) {
                                Log.d(TAG,"==插入学知识 tab 活动==");
                                mediaExtendList.set(activePostion, adInfo);
                                isAddSuccess = true;
                                break;
                            }
                        }
                    } else if ("orangechildsong".equalsIgnoreCase(tabType) && TextUtils.equals("orangechildsong", MatchingType)) {
                        // Any slot of 2 or more on floor 1 maps to index slot minus 2 of a
                        // general12 row.
                        if (j == 1 && activePostion >= 2) {
                            if ("general12".equalsIgnoreCase(template)) {
                                Log.d(TAG,"==插入儿歌 tab 活动==");
                                activePostion = activePostion - 2;
                                mediaExtendList.set(activePostion, adInfo);
                                isAddSuccess = true;
                                break;
                            }
                        }
                    }

                }

            }
            // For orangefilmrecommend the activity position picks a whole row instead of a slot,
            // and that row's first item is replaced. The method returns after the first such
            // activity, whether or not it was placed.
            if ("orangefilmrecommend".equals(tabType)) {

                MediaExtend adInfo = PlayUtil.fromActivity(mcActionUtilityBean);
                Log.d(TAG,"==影视推荐位活动==");
                if (activePostion < 0 || activePostion >= WaterfallRowList.size()
                        || WaterfallRowList.get(activePostion).getData() == null
                        || WaterfallRowList.get(activePostion).getData().size() <= 0) {
                    return isAddSuccess;
                }
                WaterfallRowList.get(activePostion).getData().set(0, adInfo);

                return true;
            }

        }
        return isAddSuccess;
    }

    // Delivered on the main thread, so modifying dataObject and notifying the adapter here does
    // not race with run().
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionLoadedEvent(ActionInfo event) {
        Log.d(TAG,"==onActionLoadedEvent==");
        if (event instanceof HomeActionDataEvent) {
            // Floor activities insert a whole banner row; every other action type replaces items,
            // and only if the activities presenter reports it as shown.
            if (TextUtils.equals(event.getActionType(), "activityTabFloor")) {
                if (dataObject != null && ProviderFactory.getOrangeActivitiesManagerProvider().getmTabFloorAction(tabType).size() > 0) {
                    if (insertFloorActivity(dataObject)) {
                        waterfallAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (dataObject != null && PresenterFactory.getActivitiesUtilsPresenter().hasShownFor(event.getActionType())) {
                    if (insertTabActivities(dataObject)) {
                        waterfallAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    // Inserts one action_banner row for the first floor activity only. Position 1 or lower still
    // goes at index 1, after the first row (index 0 when there are no rows). A position past the
    // end is appended; otherwise it goes
    // at position minus 1.
    private boolean insertFloorActivity(WaterfallDataObject waterfallDataObject) {
        Log.d(TAG,"mTabType is " + tabType + " 插入活动！=====");
        List<IActivitiesBean> aditTypes = ProviderFactory.getOrangeActivitiesManagerProvider().
                getmTabFloorAction(tabType);
        List<WaterfallRowObject> WaterfallRowList = waterfallDataObject.getData().getRows();
        if (aditTypes == null || aditTypes.size() <= 0) return false;
        // The action_banner check keeps a repeated event or bind from adding a second banner row.
        for (WaterfallRowObject row : WaterfallRowList) {
            if ("action_banner".equals(row.getTemplateStyle())) return false;
        }
        // only the first floor activity is inserted
        for (IActivitiesBean mcActionUtilityBean : aditTypes) {
            WaterfallRowObject actBean = new WaterfallRowObject();
            actBean.setStyle_template("action_banner");
            actBean.setDataExtra(tabType);
            if (mcActionUtilityBean.getPosition() <= 1) {
                waterfallDataObject.getData().getRows().add(Math.min(1, waterfallDataObject.getData().getRows().size()), actBean);
            } else if (mcActionUtilityBean.getPosition() > waterfallDataObject.getData().getRows().size()) {
                waterfallDataObject.getData().getRows().add(actBean);
            } else {
                waterfallDataObject.getData().getRows().add(mcActionUtilityBean.getPosition() - 1, actBean);
            }

            Log.d(TAG,"mTabType is " + tabType + " 插入活动成功！=====");

            return true;
        }
        return false;
    }


    // Receives JSON for one pending row, keeps valid results in the shared cache, and hands them
    // to the fragment through the pending-insert map and its Runnable.
    public static class PendingRowDataObserver implements JsonLoadObserver {
        public static final String TAG = "PendingRowDataObr";
        private LinkedHashMap<String, WaterfallRowObject> cache;
        private LinkedHashMap<String, WaterfallRowObject> pendingInsert;
        private Runnable onLoaded;
        private JsonLoader loader;

        public PendingRowDataObserver(LinkedHashMap<String, WaterfallRowObject> cache,
                                      LinkedHashMap<String, WaterfallRowObject> pendingInsert,
                                      Runnable onLoaded) {
            this.cache = cache;
            this.pendingInsert = pendingInsert;
            this.onLoaded = onLoaded;
        }

        /**
         * Set by loadPendingRow so OnLoadResult can tell whether that loader was cancelled.
         */
        public void setLoader(JsonLoader loader) {
            this.loader = loader;
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        public boolean OnLoadResult(String url, String jsonData) {
            Log.d(TAG, "OnLoadResult url:" + url + ",jsonStr:" + jsonData);
            WaterfallRowObject rowObject = null;
            boolean handled;
            try {
                rowObject = JSON.parseObject(jsonData, WaterfallRowObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rowObject != null && rowObject.getData() != null && rowObject.getData().size() > 0) {
                // Valid results are cached even when the loader was cancelled, so a later bind can
                // reuse them without a new request.
                if (cache != null) {
                    synchronized (cache) {
                        cache.put(url, rowObject);
                    }
                }
                // A cancelled loader's result is neither queued nor posted, and false is returned.
                if (loader != null && loader.isCancelled()) {
                    Log.e(TAG, "OnLoadResult jsonloader is canceled!");
                    handled = false;
                } else {
                    if (pendingInsert != null) {
                        synchronized (pendingInsert) {
                            pendingInsert.put(url, rowObject);
                        }
                    }
                    if (onLoaded != null) {
                        // run() is posted to the main handler, so the insertion and adapter
                        // updates happen on the main thread.
                        GlobalApplication.getInstance().getMainHandler().post(onLoaded);
                    }
                    handled = true;
                }
            } else {
                Log.e(TAG, "OnLoadResult WaterfallRowObject is invalid!");
                handled = true;
            }
            return handled;
        }

        @Override
        public void OnLoadError(String url) {

        }

        @Override
        public void OnLoadEnd(StateCode state) {
            Log.d(TAG, "OnLoadEnd stateCode:" + state);
        }
    }
}
