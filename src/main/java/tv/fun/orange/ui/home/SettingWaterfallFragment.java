/*
 * Builds and keeps current the rows of the "my" home tab. The rows are a VIP row at vipRowIndex
 * (except in the jsyd_orange flavor), a watch-history row, an attention row, a fixed row of entry
 * tiles, "general14" rows taken from the first server refresh, and a guess row loaded afterwards.
 * Database queries for history and favorites, and network loaders for recommended anchors and
 * guess rows, finish in callbacks that store their results, set loadedMask bits and post work to
 * the main thread. There, rebuildData clears and reassembles the whole row list and hands it to
 * onRefresh, while EventBus handlers patch single rows and notify adapter positions summed from
 * each section's items, header and footer. Updates that arrive while the tab is not entered are
 * deferred through pendingRefresh and pendingFocus until the view is re-created or resumed.
 */
package tv.fun.orange.ui.home;

import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.base.event.ActionBannerDataChangeEvent;
import tv.fun.orange.bean.FavData;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.DateUtils;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.event.UserVipInfoEvent;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.HistoryChangeEvent;
import tv.fun.orange.waterfall.item.ActionBannerItem;

/**
 * Takes the adapter, recycler view, header view and the refresh and enter life cycle from the base
 * class; the fields below hold the locally assembled rows and the pieces they are built from.
 */
public class SettingWaterfallFragment extends CommonWaterfallFragment {
    /**
     * Row list shown by this tab. buildEntryRows creates it, rebuildData clears and refills it,
     * and event handlers edit it in place, so adapter positions are recomputed from it on every
     * change.
     */
    private WaterfallDataObject waterfallData;
    /**
     * Server data kept from the first onRefresh call made while refreshEnabled is true;
     * insertExtraRows copies only its "general14" rows into waterfallData.
     */
    private WaterfallDataObject extraData;
    //data of history, vplay fav and anchor fav
    private FavData historyData;
    /**
     * Written only by the favorites callback, under lock, together with bit 1 of loadedMask.
     */
    private FavData vplayFavData;
    /**
     * Anchor favorites. fillRecommendAnchors appends recommended anchors to this object's own
     * list, so its size grows after each successful fill.
     */
    private FavData anchorFavData;
    /**
     * Receives a copy of anchorFavData's items in refreshFavoriteAnchors, but only when it is
     * non-null.
     */
    private ArrayList<MediaExtend> anchorFavList;
    /**
     * Parsed guess response, non-empty when set. Only the items of its first entry become the
     * "general12" row that insertGuessData places before the entry tiles.
     */
    private WaterfallRowObject guessRow;
    //the entries of 'my' page
    private WaterfallRowObject entryRow;
    /**
     * Created by the first loadGuessData call with that call's URL, then reused, so later URLs are
     * not applied to it.
     */
    private JsonLoader guessLoader;

    //indicate whether the data is ready
    private boolean dataReady;
    //bit flags of the data loaded so far: 1-favorite vplay; 2-favorite anchor; 4-history
    private volatile byte loadedMask = 0;
    /**
     * Guards the writes of historyData, the favorite fields and loadedMask made in the database
     * callbacks. Main-thread readers do not take it.
     */
    private Object lock = new Object();

    /**
     * Set by the first loadGuessData call; every later call returns at once without starting
     * another load.
     */
    private boolean guessLoading = false;
    /**
     * Set when data arrives while the tab is neither initializing nor entered, and when onRefresh
     * fails. onCreateView consumes it for a re-created view by calling rebuildData.
     */
    private AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    /**
     * Cleared by rebuildData just before it calls onRefresh, so the override does not call
     * rebuildData again. onRefresh sets it back to true on every call.
     */
    private boolean refreshEnabled = true;

    /**
     * Latest VIP data read from AccountManager. A null value selects the branch of
     * refreshUserInfoRows that keeps the row template and stores null extra data.
     */
    private UserVipData userVipData;
    /**
     * Recommended anchors, non-empty when set. fillRecommendAnchors flags the entries it takes
     * from here as recommended.
     */
    public WaterfallRowObject recommendAnchorRow;
    /**
     * Created by the first loadRecommendAnchor call with the anchor guess URL and reused
     * afterwards; a load already in progress is not restarted.
     */
    private JsonLoader anchorLoader;
    /**
     * True from onStop until the next onResume. The delayed focus step in rebuildData reads it to
     * decide whether to defer focus.
     */
    private boolean stopped;
    /**
     * Set when focus restoration falls due while stopped. onResume performs the restoration if the
     * tab is entered, then clears the flag.
     */
    private boolean pendingFocus;

    //entry resources, please add your resources here following entry order
    public final static int[] entry_res_ids = {R.drawable.my_exchange_vip, R.drawable.my_setting,
            R.drawable.my_upgrade, R.drawable.my_about};

    /**
     * Row index that refreshUserInfoRows reserves for the VIP row. Its value of 0 puts that row
     * first after rebuildData clears the list.
     */
    private int vipRowIndex = 0;

    /**
     * Banner row handled by onActionBannerDataChange. A floor index of -1 on it means the row is
     * not in the list.
     */
    private WaterfallRowObject bannerRow;
    /**
     * Row index for the banner, just after the VIP row. The jsyd_orange flavor, which never gets a
     * VIP row, uses bannerIndex - 1 instead.
     */
    private int bannerIndex = 1;

    /**
     * Created through Handler's no-argument constructor, so it is bound to the looper of the
     * thread that constructs the fragment. It clears userInfoLocked after the delay set in
     * onEnter.
     */
    private SettingWaterfallFragment.UnlockHandler unlockHandler = new SettingWaterfallFragment.UnlockHandler(SettingWaterfallFragment.this);
    /**
     * True from the moment onEnter requests VIP info until the unlock message is handled. This
     * limits requests to one per five-second window.
     */
    private volatile AtomicBoolean userInfoLocked = new AtomicBoolean(false);

    public SettingWaterfallFragment() {
        super("my");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked before super.onCreateView. The one-time setup below therefore runs only at the
        // first creation, and a re-created view only replays a deferred rebuild.
        boolean buildRows = rootView == null;
        setUseLocalData(true);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (buildRows) {
            // Runs synchronously, so the entry row and dataReady exist before any callback can
            // reach rebuildData. The anchor favorites and history queries then set bits 2 and 4 of
            // loadedMask, giving 6, which passes every ">= 5" check.
            buildEntryRows();
            loadRecommendAnchor();
            loadFavorite("anchor", true);
            loadHistory(true);
        } else if (pendingRefresh.get()) {
            // Cleared before rebuildData runs, because rebuildData sets it again if onRefresh
            // fails.
            pendingRefresh.set(false);
            rebuildData();
        }
        // Keeps a re-created view from registering twice. onDestroyView unregisters, so the
        // handlers stop once the view is gone.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("SettingFragment", "setting fragment destroyed");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus deferred by rebuildData is applied only if the tab is entered, and is posted so it
        // runs after layout. Both flags are reset whether or not focus was applied.
        if (pendingFocus && isEntered()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    focusFirstVisibleItem();
                }
            });
        }
        stopped = false;
        pendingFocus = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Read by the delayed focus step in rebuildData, which defers focus to onResume while this
        // is true.
        stopped = true;
    }

    /**
     * Creates the empty row list and the fixed entry row. The VIP exchange tile appears only when
     * VIP buying is enabled, the settings tile always appears, the upgrade tile appears unless it
     * is hidden, and the about tile appears unless the flavor is anhuiyidong_orange. Tiles keep
     * the order of entry_res_ids; for example, with VIP buying off and upgrade hidden the row
     * holds settings then about. Setting dataReady at the end lets rebuildData and the history
     * refreshers run.
     */
    private void buildEntryRows() {
        waterfallData = new WaterfallDataObject();
        waterfallData.setRetCode("200");
        WaterfallDataObject.WaterfallData data = new WaterfallDataObject.WaterfallData();
        data.setRows(new ArrayList<WaterfallRowObject>());
        waterfallData.setData(data);
        insertTabActivities(waterfallData);
        //fake entry row
        entryRow = new WaterfallRowObject();
        entryRow.setStyle_template("setting");
        entryRow.setTitle(getString(R.string.my_entrys));
        entryRow.setName(getString(R.string.my_entrys));
        ArrayList<MediaExtend> entryList = new ArrayList<>();
        if (CommonConfig.isVipBuyEnabled()) {
            //exchange vip
            MediaExtend entry = new MediaExtend();
            entry.setTitle(getString(R.string.my_exchange_vip));
            entry.setAction_template("vip_exchange");
            entry.setImgResId(entry_res_ids[0]);
            entryList.add(entry);
        }
        //setting
        MediaExtend entry = new MediaExtend();
        entry.setTitle(getString(R.string.my_setting));
        entry.setAction_template("mysetting");
        entry.setImgResId(entry_res_ids[1]);
        entryList.add(entry);
        if (!CustomizeConfig.isUpgradeHidden()) {
            //update
            MediaExtend entry1 = new MediaExtend();
            entry1.setTitle(getString(R.string.my_upgrade));
            entry1.setAction_template("myupgrade");
            entry1.setImgResId(entry_res_ids[2]);
            entryList.add(entry1);
        }
        if (!"anhuiyidong_orange".equals(AppConfig.flavor)) {
            //about
            MediaExtend entry2 = new MediaExtend();
            entry2.setTitle(getString(R.string.my_about));
            entry2.setAction_template("myabout");
            entry2.setImgResId(entry_res_ids[3]);
            entryList.add(entry2);
        }
        entryRow.setData(entryList);
        dataReady = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryDataChange(HistoryChangeEvent event) {
        // Passes false, so the history row is patched only while the tab is entered; otherwise the
        // change is left for a later rebuild.
        reloadHistory(false);
    }

    /**
     * Re-queries history with the same arguments as loadHistory but leaves loadedMask alone. On
     * the main thread it patches the history row in place and syncs the attention row, instead of
     * rebuilding every row.
     */
    private void reloadHistory(final boolean isInit) {
        HandleDbManager.getInstance().queryHistory(new HandleDbManager.CallBack() {
            @Override
            public void call(Object msg) {
                FavData data = null;
                String jsonStr = (String) msg;
                // An empty result or a parse failure leaves data null. That null replaces the
                // stored history, and the history row is then removed.
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        data = JSON.parseObject(jsonStr, FavData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Written under lock because the main-thread task posted below reads the field.
                synchronized (lock) {
                    historyData = data;
                }
                // isInit forces the update even when the tab is not reported as entered; onEnter
                // relies on this by passing true.
                if (isInit || isEntered()) {
                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // refreshHistoryRow returns true only when an existing history row was
                            // refilled in place. updateAttentionState also checks historyData
                            // itself, so the insert and remove cases still get the right flag.
                            boolean hasHistory = refreshHistoryRow();
                            updateAttentionState(hasHistory);
                        }
                    });
                } else {
                    // Left for onCreateView, which rebuilds every row when it finds this flag on a
                    // re-created view.
                    pendingRefresh.set(true);
                }
            }
        }, "[0,4]", 0);
    }

    /**
     * Brings the single item of the attention row in line with whether history exists: is_end is
     * true when history is present. It walks the rows in order, adding each earlier section's
     * items plus its header and footer to get the adapter position, and notifies only that
     * position. Example: a VIP section with a header and one item, then a history section with a
     * header and four items, puts the attention row at 2 + 5 = 7.
     */
    private void updateAttentionState(boolean hasHistory) {
        // Does nothing before the rows are built or while the adapter has no sections, because the
        // summed offsets would not match any adapter position.
        if (!dataReady || waterfallData == null || waterfallData.getData().getRows() == null
                || waterfallAdapter.getSectionCount() <= 0) return;
        // A false argument is not taken on its own, since refreshHistoryRow also returns false
        // after inserting or removing a row; historyData decides in that case.
        if (!hasHistory) {
            if (historyData != null && historyData.getData() != null && historyData.getData().size() > 0) {
                hasHistory = true;
            }
        }

        int offset = 0;
        for (int i = 0; i < waterfallData.getRowCount(); i++) {
            WaterfallRowObject row = waterfallData.getData().getRows().get(i);
            if ("my_attention".equals(row.getStyle_template())) {
                if (row.getData() != null && row.getData() != null && row.getData().size() > 0) {
                    MediaExtend entry = row.getData().get(0);
                    // XOR is true only when the stored flag differs from hasHistory, so an
                    // unchanged state causes no redraw.
                    if (entry.isIs_end() ^ hasHistory) {
                        entry.setIs_end(hasHistory);
                        waterfallAdapter.notifyItemChanged(offset);
                    }
                }
                // Stops at the first attention row, whether or not its item changed.
                break;
            } else {
                offset += waterfallAdapter.getItemCountForSection(i) + (waterfallAdapter.hasHeaderInSection(i) ? 1 : 0);
                //add offset.
                offset += waterfallAdapter.hasFooterInSection(i) ? 1 : 0;
            }
        }

    }

    /**
     * Maps a tab name to a database key and an item limit. vplay_vtopic reads up to 8 vplay
     * favorites, anchor and anchor_douyu read up to 12 anchor favorites, vtopic reads 8 under its
     * own key, and any other name returns without querying. The callback stores the parsed list
     * and sets bit 1 of loadedMask for vplay or bit 2 for anchors; the vtopic key stores nothing
     * and sets no bit.
     */
    private void loadFavorite(String tab, final boolean isInit) {
        Log.d("SettingFragment", "loadFavoriteData template:" + tab + ", isInit:" + isInit);
        //tab can be: vplay_vtopic, anchor, anchor_douyu or vtopic
        String favoriteKey;
        int count;
        if ("vplay_vtopic".equals(tab)) {
            favoriteKey = "favorite_vplay_all";
            count = 8;
        } else if ("anchor".equals(tab) || "anchor_douyu".equals(tab)) {
            favoriteKey = "favorite_anchor_all";
            count = 12;
        } else if ("vtopic".equals(tab)) {
            favoriteKey = tab;
            count = 8;
        } else {
            return;
        }

        HandleDbManager.getInstance().queryFavorite(new HandleDbManager.CallBack() {
            @Override
            public void call(Object msg) {
                String jsonStr = (String) msg;
                FavData data = null;
                // An empty result or a parse failure leaves data null. That null replaces the
                // stored favorites rather than keeping the old ones.
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        data = JSON.parseObject(jsonStr, FavData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                synchronized (lock) {
                    if ("favorite_vplay_all".equals(favoriteKey)) {
                        loadedMask |= 1;
                        vplayFavData = data;
                    } else if ("favorite_anchor_all".equals(favoriteKey)) {
                        loadedMask |= 2;
                        anchorFavData = data;
                    }
                }
                // Reaching 5 needs history (bit 4) plus at least one favorite bit. For example, 4
                // | 2 = 6 passes, while 4 alone, or 1 | 2 = 3, does not.
                if (loadedMask >= 5) {
                    if (isInit || isEntered()) {
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        pendingRefresh.set(true);
                    }
                }
            }
        }, favoriteKey, count);
    }

    /**
     * First history query, made at creation. Besides storing historyData it sets bit 4 of
     * loadedMask. If that brings the mask to 5 or more, an initial call rebuilds every row on the
     * main thread; a non-initial call while the tab is not entered sets pendingRefresh instead.
     */
    private void loadHistory(final boolean isInit) {
        Log.d("SettingFragment", "loadHistoryData isInit:" + isInit);
        // rebuildData and refreshHistoryRow turn this result into at most three history tiles
        // followed by a more_history tile.
        final String count = "[0,4]"; // 读取4个，前3个正常显示，第4个显示历史更多
        HandleDbManager.getInstance().queryHistory(new HandleDbManager.CallBack() {
            @Override
            public void call(Object msg) {
                FavData data = null;
                String jsonStr = (String) msg;
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        data = JSON.parseObject(jsonStr, FavData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                synchronized (lock) {
                    // The bit is set even when data is null, so an empty or unreadable history
                    // still counts as loaded.
                    loadedMask |= 4;
                    historyData = data;
                }
                if (loadedMask >= 5) {
                    if (isInit || isEntered()) {
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isInit) {
                                    rebuildData();
                                }
                            }
                        });
                    } else {
                        pendingRefresh.set(true);
                    }
                }
            }
        }, count, 0);
    }

    /**
     * Loads a guess row from a pending URL. OnLoadResult keeps the parsed row only when it has
     * items. On success the row is inserted on the main thread 200 ms later, but only once
     * loadedMask has reached 5, followed by a full adapter refresh.
     */
    private void loadGuessData(String url) {
        // guessLoading is set below and nothing in this class clears it, so only the first call
        // gets past this point.
        if (guessLoading) return;
        guessLoading = true;
        if (guessLoader == null) {
            guessLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                }

                @Override
                public void OnLoadEnd(StateCode code) {
                    if (code == StateCode.SUCCESS) {
                        //insert the new rows after a short delay
                        GlobalApplication.getInstance().runOnMainThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadedMask >= 5) {
                                    if (insertGuessData()) {
                                        waterfallAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }, 200);
                    }
                }

                @Override
                public void OnLoadError(String errMsg) {
                }

                @Override
                public boolean OnLoadResult(String url, String content) {
                    Log.d("SettingFragment", "load guess data:" + content);
                    WaterfallRowObject data = null;
                    try {
                        data = JSON.parseObject(content, WaterfallRowObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An unparsable or empty response returns false and leaves any earlier
                    // guessRow in place.
                    if (data == null || data.getData() == null || data.getData().size() <= 0) {
                        return false;
                    } else {
                        guessRow = data;
                        return true;
                    }
                }
            }, url);
        }
        if (!guessLoader.isLoading()) {
            guessLoader.execute();
        }
    }

    /**
     * Builds a "general12" row from the items of the first guess entry and inserts it just before
     * the first "setting" row, that is, before the entry tiles. The bestvred flavor gets no row
     * and a false result. When guessRow is set the result is true even if no "setting" row exists
     * and nothing was inserted. Each call adds a new row object, so in rebuildData it runs only
     * after the list has been cleared.
     */
    private boolean insertGuessData() {
        boolean result = false;
        if ("bestvred".equalsIgnoreCase(AppConfig.flavor)) {
            Log.d("SettingFragment", "==示例渠道不添加智能推荐楼层==");
        }else{
            if (guessRow != null) {
                ArrayList<WaterfallRowObject> rows = waterfallData.getData().getRows();
                WaterfallRowObject newRow = new WaterfallRowObject();
                // Changes the first guess entry itself, so every later rebuild also sees the
                // fulltopicgroup action template.
                guessRow.getData().get(0).setAction_template("fulltopicgroup");
                newRow.setData(guessRow.getData().get(0).getItems());
                newRow.setStyle_template("general12");
                newRow.setTitle(getString(R.string.recommended_guess_title));
                newRow.setName(getString(R.string.recommended_guess_title));
                for (int i = 0; i < rows.size(); i++) {
                    WaterfallRowObject row = rows.get(i);
                    if (TextUtils.equals(row.getStyle_template(), "setting")) {
                        Log.d("SettingFragment", "addGuessData index " + i);
                        // Inserting at i shifts the entry row down one place; breaking here keeps
                        // the loop from reaching it again.
                        rows.add(i, newRow);
                        break;
                    }
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Fetches recommended anchors from the anchor guess URL. A parsed row with items is kept in
     * recommendAnchorRow, and a successful load triggers refreshFavoriteAnchors.
     */
    private void loadRecommendAnchor() {
        if (anchorLoader == null) {
            anchorLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                }

                @Override
                public void OnLoadEnd(StateCode code) {
                    if (code == StateCode.SUCCESS) {
                        refreshFavoriteAnchors();
                    }
                }

                @Override
                public void OnLoadError(String errMsg) {
                }

                @Override
                public boolean OnLoadResult(String url, String content) {
                    Log.d("SettingFragment", "load recommend anchor data:" + content);
                    WaterfallRowObject data = null;
                    try {
                        data = JSON.parseObject(content, WaterfallRowObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (data == null || data.getData() == null || data.getData().size() <= 0) {
                        return false;
                    } else {
                        recommendAnchorRow = data;
                        return true;
                    }
                }
            }, ApiUrls.getAnchorGuessUrl());
        }
        if (!anchorLoader.isLoading()) {
            anchorLoader.execute();
        }
    }

    /**
     * After 200 ms on the main thread, tops up the anchor favorites with recommendations and
     * redraws every row. This happens only once loadedMask has reached 5 and an "anchor_favority"
     * row is in the list. The && order runs fillRecommendAnchors only when that row exists, and
     * copies into anchorFavList only after a fill added items.
     */
    private void refreshFavoriteAnchors() {
        GlobalApplication.getInstance().runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadedMask >= 5) {
                    boolean exist = false;
                    // 1. 观感推荐加盟主播, 补充到6或者12个
                    for (WaterfallRowObject rowObject : waterfallData.getData().getRows()) {
                        if ("anchor_favority".equals(rowObject.getStyle_template())) {
                            exist = true;
                            break;
                        }
                    }
                    if (exist && fillRecommendAnchors() && anchorFavList != null) {
                        anchorFavList.clear();
                        for (MediaExtend media : anchorFavData.getData()) {
                            anchorFavList.add(media);
                        }
                        waterfallAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, 200);
    }

    /**
     * Fills the favorite anchors up to 6 when there are fewer than 6, or up to 12 when there are 7
     * to 11. Exactly 6, or 12 or more, returns false. For example, 4 favorites need 2 more and 9
     * need 3. Recommendations are taken in order, skipping any whose anchor id matches a favorite,
     * and appended to anchorFavData's own list, so a second call counts the added items.
     */
    private boolean fillRecommendAnchors() {
        boolean result = false;
        // 2. 用推荐主播补齐加盟主播：不足6个补到6个，6到12个之间补到12个
        if (recommendAnchorRow != null) {
            int count = anchorFavData.getData().size();
            int need = 0;
            if (count < 6) {
                need = 6 - count;
            } else if (count > 6 && count < 12) {
                need = 12 - count;
            } else {
                return false;
            }
            List<MediaExtend> filledData = new ArrayList<>(need);
            for (MediaExtend data : recommendAnchorRow.getData()) {
                if (filledData.size() >= need) break;
                boolean hasExist = false;
                for (MediaExtend subData : anchorFavData.getData()) {
                    if (data.getAnchor_id() == subData.getAnchor_id()) {
                        hasExist = true;
                        break;
                    }
                }
                if (!hasExist) {
                    // Flags the recommended object itself, so the flag also stays on the entry in
                    // recommendAnchorRow.
                    data.setIsRecommendAnchor(true);
                    filledData.add(data);
                }
            }
            // Returns true only if at least one item was appended. A recommendation list made up
            // entirely of existing favorites adds nothing and returns false.
            if (filledData.size() > 0) {
                anchorFavData.getData().addAll(filledData);
                result = true;
            }
        }
        return result;
    }

    /**
     * Re-reads the VIP data and, once loadedMask has reached 5, rewrites the VIP row.
     * refreshUserInfoRows returns true on every path, so every adapter item is marked changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipState(UserVipInfoEvent event) {
        Log.i("SettingFragment", "refreshVipState");
        if (event == null) {
            return;
        }
        userVipData = AccountManager.getInstance().getUserVipData();
        if (loadedMask >= 5) {
            boolean needRefresh = refreshUserInfoRows();
            if (needRefresh) {
                waterfallAdapter.notifyItemRangeChanged(0, waterfallAdapter.getItemCount());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent loginEvent) {
        Log.i("SettingFragment", "login");
        if (loginEvent == null) {
            return;
        }
        // Acts only on QR logins. Other login events return without touching the rows here.
        if (loginEvent.isQrLogin()) {
            userVipData = AccountManager.getInstance().getUserVipData();
            if (loadedMask >= 5) {
                boolean needRefresh = refreshUserInfoRows();
                if (needRefresh) {
                    waterfallAdapter.notifyItemRangeChanged(0, waterfallAdapter.getItemCount());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent logoutEvent) {
        Log.i("SettingFragment", "logout");
        if (logoutEvent == null) {
            return;
        }
        // Same refresh as refreshVipState, driven by the logout event.
        this.userVipData = AccountManager.getInstance().getUserVipData();
        if (loadedMask >= 5) {
            boolean needRefresh = this.refreshUserInfoRows();
            if (needRefresh) {
                waterfallAdapter.notifyItemRangeChanged(0, waterfallAdapter.getItemCount());
            }
        }
    }


    /**
     * 刷新橘子影视VIP行
     */
    public boolean updateOrangeMovieVipRow() {
        // Makes sure the row at vipRowIndex is an "orange_movie_vip_entry" row holding
        // userVipData. An existing such row is updated, any other row at that index is replaced,
        // and an empty list gets the row added. The method always returns true.
        ArrayList<WaterfallRowObject> waterList = waterfallData.getData().getRows();
        if (waterList.size() > 0) {
            if ("orange_movie_vip_entry".equals(waterList.get(vipRowIndex).getStyle_template())) {
                waterList.get(vipRowIndex).setDataExtra(userVipData);
            } else {
                // The row that sat at this index is dropped, not shifted down.
                waterList.remove(vipRowIndex);
                WaterfallRowObject waterVipRow = new WaterfallRowObject();
                waterVipRow.setStyle_template("orange_movie_vip_entry");
                waterVipRow.setDataExtra(userVipData);
                waterList.add(vipRowIndex, waterVipRow);
            }
        } else {//原waterList没有数据
            WaterfallRowObject waterVipRow = new WaterfallRowObject();
            waterVipRow.setStyle_template("orange_movie_vip_entry");
            waterVipRow.setDataExtra(userVipData);
            waterList.add(vipRowIndex, waterVipRow);
        }
        return true;
    }

    /**
     * Keeps the VIP row at vipRowIndex in step with the account state, and returns true on every
     * path. The orange-movie app type hands off to updateOrangeMovieVipRow. Otherwise, with VIP
     * data and VIP buying disabled, a "novip_entry" row is updated and a "vip_entry" row is
     * replaced by "orange_movie_vip_entry". With VIP buying enabled, a "vip_entry" row is updated
     * and a "novip_entry" row is replaced by "vip_entry". Rows with other templates are left
     * alone, and the jsyd_orange flavor skips every row edit.
     */
    private boolean refreshUserInfoRows() {
        Log.d("SettingFragment", "addUserInfoData");
        Log.d("SettingFragment", "isLogin:" + AccountManager.getInstance().isLoggedIn());
        // Read again here, even when the caller has just set it, so that the call from rebuildData
        // also sees current data.
        userVipData = AccountManager.getInstance().getUserVipData();
        if (userVipData != null) {
            // 橘子影视
            if (AppType.isOrangeMovie()) {
                return updateOrangeMovieVipRow();
            }
            if (!CommonConfig.isVipBuyEnabled()) {
                if (!"jsyd_orange".equals(AppConfig.flavor)) {
                    ArrayList<WaterfallRowObject> waterList = waterfallData.getData().getRows();
                    // Both branches of this banner check make the same edits to the row list.
                    if (ProviderFactory.getOrangeActivitiesManagerProvider().hasBannerData()) {
                        if (waterList.size() > 0) {
                            if ("novip_entry".equals(waterList.get(vipRowIndex).getStyle_template())) {
                                waterList.get(vipRowIndex).setDataExtra(userVipData);
                            } else if ("vip_entry".equals(waterList.get(vipRowIndex).getStyle_template())) {
                                waterList.remove(vipRowIndex);
                                WaterfallRowObject waterVipRow = new WaterfallRowObject();
                                waterVipRow.setStyle_template("orange_movie_vip_entry");
                                waterVipRow.setDataExtra(userVipData);
                                waterList.add(vipRowIndex, waterVipRow);
                            }
                        } else {//原waterList没有数据
                            // An empty list, as right after rebuildData clears it, gets an
                            // "orange_movie_vip_entry" row in this branch.
                            WaterfallRowObject waterVipRow = new WaterfallRowObject();
                            waterVipRow.setStyle_template("orange_movie_vip_entry");
                            waterVipRow.setDataExtra(userVipData);
                            waterList.add(vipRowIndex, waterVipRow);
                        }
                    } else {
                        if (waterList.size() > 0) {
                            if ("novip_entry".equals(waterList.get(vipRowIndex).getStyle_template())) {
                                waterList.get(vipRowIndex).setDataExtra(userVipData);
                            } else if ("vip_entry".equals(waterList.get(vipRowIndex).getStyle_template())) {
                                waterList.remove(vipRowIndex);
                                WaterfallRowObject waterVipRow = new WaterfallRowObject();
                                waterVipRow.setStyle_template("orange_movie_vip_entry");
                                waterVipRow.setDataExtra(userVipData);
                                waterList.add(vipRowIndex, waterVipRow);
                            }
                        } else {//原waterList没有数据
                            WaterfallRowObject waterVipRow = new WaterfallRowObject();
                            waterVipRow.setStyle_template("orange_movie_vip_entry");
                            waterVipRow.setDataExtra(userVipData);
                            waterList.add(vipRowIndex, waterVipRow);
                        }
                    }
                }
                // Returns before the about-tile trimming that only the VIP-buying branch performs.
                return true;
            } else {
                if (!"jsyd_orange".equals(AppConfig.flavor)) {
                    ArrayList<WaterfallRowObject> waterList = waterfallData.getData().getRows();
                    if (ProviderFactory.getOrangeActivitiesManagerProvider().hasBannerData()) {
                        if (waterList.size() > 0) {
                            if ("vip_entry".equals(waterList.get(vipRowIndex).getStyle_template())) {
                                waterList.get(vipRowIndex).setDataExtra(userVipData);
                            } else if ("novip_entry".equals(waterList.get(vipRowIndex).getStyle_template())) {
                                waterList.remove(vipRowIndex);
                                WaterfallRowObject waterVipRow = new WaterfallRowObject();
                                waterVipRow.setStyle_template("vip_entry");
                                waterVipRow.setDataExtra(userVipData);
                                waterList.add(vipRowIndex, waterVipRow);
                            }
                        } else {//原waterList没有数据
                            // With VIP buying enabled, an empty list gets a "vip_entry" row.
                            WaterfallRowObject waterVipRow = new WaterfallRowObject();
                            waterVipRow.setStyle_template("vip_entry");
                            waterVipRow.setDataExtra(userVipData);
                            waterList.add(vipRowIndex, waterVipRow);
                        }
                    } else {
                        if (waterList.size() > 0) {
                            if ("vip_entry".equals(waterList.get(vipRowIndex).getStyle_template())) {
                                waterList.get(vipRowIndex).setDataExtra(userVipData);
                            } else if ("novip_entry".equals(waterList.get(vipRowIndex).getStyle_template())) {
                                waterList.remove(vipRowIndex);
                                WaterfallRowObject waterVipRow = new WaterfallRowObject();
                                waterVipRow.setStyle_template("vip_entry");
                                waterVipRow.setDataExtra(userVipData);
                                waterList.add(vipRowIndex, waterVipRow);
                            }
                        } else {//原waterList没有数据
                            WaterfallRowObject waterVipRow = new WaterfallRowObject();
                            waterVipRow.setStyle_template("vip_entry");
                            waterVipRow.setDataExtra(userVipData);
                            waterList.add(vipRowIndex, waterVipRow);
                        }
                    }
                }
                // drop the trailing "about" entry
                if (entryRow != null && entryRow.getData().size() > 0) {
                    // entryRow is reused across rebuilds, so once the about tile is removed it
                    // stays removed. Only a trailing tile whose action is myabout is taken off.
                    MediaExtend media = entryRow.getData().get(entryRow.getData().size() - 1);
                    if ("myabout".equals(media.getAction_template())) {
                        entryRow.getData().remove(entryRow.getData().size() - 1);
                    }
                }

            }
        } else {
            // Without VIP data, an existing "vip_entry" or "novip_entry" row keeps its template
            // and only has its extra data set to null. An empty list gets an
            // "orange_movie_vip_entry" row holding null.
            if (!"jsyd_orange".equals(AppConfig.flavor)) {
                ArrayList<WaterfallRowObject> waterList = waterfallData.getData().getRows();
                if (ProviderFactory.getOrangeActivitiesManagerProvider().hasBannerData()) {
                    if (waterList.size() > 0) {
                        if ("novip_entry".equals(waterList.get(vipRowIndex).getStyle_template()) || "vip_entry".equals(waterList.get(vipRowIndex).getStyle_template())) {
                            waterList.get(vipRowIndex).setDataExtra(userVipData);
                        }
                    } else {//原waterList没有数据
                        WaterfallRowObject waterVipRow = new WaterfallRowObject();
                        waterVipRow.setStyle_template("orange_movie_vip_entry");
                        waterVipRow.setDataExtra(userVipData);
                        waterList.add(vipRowIndex, waterVipRow);
                    }
                } else {
                    if (waterList.size() > 0) {
                        if ("novip_entry".equals(waterList.get(vipRowIndex).getStyle_template()) || "vip_entry".equals(waterList.get(vipRowIndex).getStyle_template())) {
                            waterList.get(vipRowIndex).setDataExtra(userVipData);
                        }
                    } else {//原waterList没有数据
                        WaterfallRowObject waterVipRow = new WaterfallRowObject();
                        waterVipRow.setStyle_template("orange_movie_vip_entry");
                        waterVipRow.setDataExtra(userVipData);
                        waterList.add(vipRowIndex, waterVipRow);

                    }
                }
            }
        }
        if (!"jsyd_orange".equals(AppConfig.flavor)) {

        }
        return true;
    }

    /**
     * Makes the history row match historyData and keeps focus on it. An existing "video_history"
     * row is refilled in place with up to three items plus a more_history tile, returning true, or
     * is removed when history is empty. With no such row and non-empty history, a new row is
     * inserted at the attention row's index, which pushes the attention row down. Only the
     * in-place refill returns true.
     */
    private boolean refreshHistoryRow() {
        boolean result = false;
        if (!dataReady || waterfallData == null || waterfallData.getData().getRows() == null
                || waterfallAdapter.getSectionCount() <= 0) return result;
        int offset = 0;
        // Stays 1 unless an attention row is passed during the walk. In that case the new history
        // row is inserted at row index 1.
        int indexAttention = 1;
        List<MediaExtend> tmp = historyData != null ? historyData.getData() : null;
        for (int i = 0; i < waterfallData.getRowCount(); i++) {
            WaterfallRowObject row = waterfallData.getData().getRows().get(i);
            if ("video_history".equals(row.getStyle_template())) {
                List<MediaExtend> lastData = row.getData();
                int lastFocusPosition = 0;
                if (lastData != null && lastData.size() > 0) {
                    // Focus is read only when the old row had tiles, because an adapter position
                    // is needed to tell whether focus lay inside this row.
                    View focusView = recyclerView.getLayoutManager().getFocusedChild();
                    if (focusView != null) {
                        lastFocusPosition = recyclerView.getLayoutManager().getPosition(focusView);
                    }
                    Log.e("SettingFragment", "current focus position is " + lastFocusPosition);
                    // Positions from offset to offset plus the old tile count count as inside the
                    // row. Focus anywhere else resets lastFocusPosition to 0, which below means
                    // focus is not moved.
                    if (lastFocusPosition >= offset && lastFocusPosition <= offset + lastData.size()) {
                        Log.e("SettingFragment", "current focus position out of range");
                    } else {
                        //recover lastFocusPosition
                        lastFocusPosition = 0;
                    }
                }
                if (tmp != null && tmp.size() > 0) {
                    // When the new list is shorter, focus moves to the new more tile. Example: an
                    // old row of 4 tiles at offset 10 with a header, and 2 new items: 2 + 1 < 4,
                    // so focus goes to 10 + 2 + 1 = 13.
                    if ((tmp.size() + 1) < row.getData().size() && lastFocusPosition != 0) {
                        lastFocusPosition = offset + tmp.size() + (waterfallAdapter.hasHeaderInSection(i) ? 1 : 0);
                    }
                    row.getData().clear();
                    // Shows at most three history items. applyWatchLabel labels each one, and the
                    // labelled object is written back into historyData's list.
                    for (int m = 0; m < tmp.size() && m < 3; m++) {
                        tmp.set(m, applyWatchLabel(tmp.get(m)));
                        row.getData().add(tmp.get(m));
                    }
                    MediaExtend history = new MediaExtend();
                    history.setName(GlobalApplication.getApplication().getString(R.string.favorite_more));
                    history.setAction_template("more_history");
                    row.getData().add(history);
                    // Marks everything from just after this section's first position to the end as
                    // changed, covering the history tiles and the sections after them.
                    waterfallAdapter.notifyItemRangeChanged(offset + 1, waterfallAdapter.getItemCount() - offset);
                    if (lastFocusPosition != 0) {
                        Log.e("SettingFragment", "last focus position is " + lastFocusPosition);
                        final int j = lastFocusPosition;
                        final int k = offset + (waterfallAdapter.hasHeaderInSection(i) ? 1 : 0);
                        // Focus is restored after the change is laid out. If the target holder is
                        // not bound, the section's first position after the header gets focus
                        // instead.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(j);
                                if (holder != null) {
                                    holder.itemView.requestFocus();
                                } else {
                                    holder = recyclerView.findViewHolderForAdapterPosition(k);
                                    if (holder != null)
                                        holder.itemView.requestFocus();
                                }
                            }
                        });
                    }
                    return true;
                } else {
                    //没有观看记录了
                    // The removed history row's adapter positions (cells plus header and footer)
                    // are counted before the row leaves the list.
                    int removedCount = waterfallAdapter.getItemCountForSection(i) + (waterfallAdapter.hasHeaderInSection(i) ? 1 : 0)
                            + (waterfallAdapter.hasFooterInSection(i) ? 1 : 0);
                    // Removed from the list only after removedCount is taken, so that count still
                    // describes the old row.
                    waterfallData.getData().getRows().remove(row);
                    waterfallAdapter.notifyItemRangeRemoved(offset, removedCount);
                    if (lastFocusPosition != 0) {
                        // After the removal, the position just past offset belongs to the next
                        // section. If no holder is bound there, the list as a whole moves focus
                        // downward.
                        final int j = offset + 1;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(j);
                                if (holder != null) {
                                    holder.itemView.requestFocus();
                                } else {
                                    Log.d("SettingFragment", "mRecyclerView request focus  down  by history refresh");
                                    recyclerView.requestFocus(View.FOCUS_DOWN);
                                }
                            }
                        });
                    }
                    // Returns false here even though a row was removed; updateAttentionState
                    // checks historyData to set the flag correctly.
                    return result;
                }
            } else {
                if ("my_attention".equals(row.getStyle_template())) {
                    indexAttention = i;
                }

                // Uses the same section size as updateAttentionState: the item count plus an
                // optional header and footer.
                offset += waterfallAdapter.getItemCountForSection(i) + (waterfallAdapter.hasHeaderInSection(i) ? 1 : 0);
                //add offset
                offset += waterfallAdapter.hasFooterInSection(i) ? 1 : 0;
            }
        }

        //no history row yet: insert one at the attention row's index
        if (historyData != null && historyData.getData().size() > 0) {
            // Same tile layout as rebuildData: k runs up to historySize and stops after 4 tiles,
            // and the tile at k == 3 or k == historySize is the more tile. Example: 2 history
            // items give two items plus a more tile; 5 give three items plus a more tile.
            WaterfallRowObject history = new WaterfallRowObject();
            history.setStyle_template("video_history");
            history.setTitle(getString(R.string.history_video));
            history.setName(getString(R.string.history_video));
            ArrayList<MediaExtend> datas = new ArrayList<>();
            int historySize = historyData.getData().size();
            for (int k = 0; k <= historySize && k < 4; k++) {
                MediaExtend media = new MediaExtend();
                if (k == 3 || k == historySize) {
                    media.setName(GlobalApplication.getApplication().getString(R.string.favorite_more));
                    media.setAction_template("more_history");
                    datas.add(media);
                } else {
                    datas.add(applyWatchLabel(historyData.getData().get(k)));
                }
            }
            history.setData(datas);
            if (waterfallData.getData() != null && waterfallData.getData().getRows() != null
                    && waterfallData.getData().getRows().size() > 0) {
                int insertPosition = 0;
                // Sums the sections before indexAttention the same way offset is summed, giving
                // the adapter position where the new section will start.
                for (int j = 0; j < indexAttention; j++) {
                    insertPosition += waterfallAdapter.getItemCountForSection(j) + (waterfallAdapter.hasHeaderInSection(j) ? 1 : 0);
                    //add offset
                    insertPosition += waterfallAdapter.hasFooterInSection(j) ? 1 : 0;
                }
                waterfallData.getData().getRows().add(indexAttention, history);
                // Read after the row has been added at indexAttention, so it counts the new
                // history section.
                int insertCount = waterfallAdapter.getItemCountForSection(indexAttention) + (waterfallAdapter.hasHeaderInSection(indexAttention) ? 1 : 0)
                        + (waterfallAdapter.hasFooterInSection(indexAttention) ? 1 : 0);
                waterfallAdapter.notifyItemRangeInserted(insertPosition, insertCount);
            }
        }

        return result;
    }

    @Override
    public void loadData() {
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                rebuildData();
            }
        });
    }

    /**
     * Clears the row list and rebuilds it in this order: VIP row, history row (when history
     * exists), attention row, entry row, "general14" extra rows inserted at index 1, and the guess
     * row before the entry row. It returns early until buildEntryRows has run. Example, outside
     * jsyd_orange and with history, one extra row and a guess row: VIP, extra, history, attention,
     * guess, entries.
     */
    private void rebuildData() {
        Log.d("SettingFragment", "refreshData");
        if (!dataReady || waterfallData == null) return;
        waterfallData.getData().getRows().clear();

        //add user info
        refreshUserInfoRows();

        //add history
        if (historyData != null && historyData.getData() != null && historyData.getData().size() > 0) {
            WaterfallRowObject history = new WaterfallRowObject();
            history.setStyle_template("video_history");
            history.setTitle(getString(R.string.history_video));
            history.setName(getString(R.string.history_video));
            ArrayList<MediaExtend> datas = new ArrayList<>();
            int historySize = historyData.getData().size();
            // Example: a single history item gives that item plus a more tile tagged with the "my"
            // tab, while five or more items give three items plus the more tile.
            for (int k = 0; k <= historySize && k < 4; k++) {
                MediaExtend media = new MediaExtend();
                if (k == 3 || k == historySize) {
                    media.setName(GlobalApplication.getApplication().getString(R.string.favorite_more));
                    media.setAction_template("more_history");
                    media.setTab("my");
                    datas.add(media);
                } else {
                    datas.add(applyWatchLabel(historyData.getData().get(k)));
                }
            }
            history.setData(datas);
            waterfallData.getData().getRows().add(history);
        }
        // Added after the history row. Its is_end flag shows whether history exists.
        insertAttentionRow();

        //add fake entry row
        if (entryRow != null) {
            waterfallData.getData().getRows().add(entryRow);
        }

        if (extraData != null) {
            insertExtraRows();
        }

        if (guessRow != null) {
            insertGuessData();
        }

        // Keeps the onRefresh override from calling rebuildData again; the override sets the flag
        // back to true.
        refreshEnabled = false;
        if (!onRefresh(waterfallData)) {
            // A failed refresh is retried by onCreateView when the view is re-created.
            pendingRefresh.set(true);
            Log.d("SettingFragment", "onRefresh failed");
        } else {
            // After 200 ms the list stops, scrolls to the top and shows the header. 200 ms later,
            // focus is settled if the tab is still entered.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(recyclerView != null) {
                        recyclerView.stopScroll();
                        recyclerView.scrollToPosition(0);
                    }
                    if (headerView != null && headerView.getVisibility() != View.VISIBLE) {
                        headerView.setVisibility(View.VISIBLE);
                        headerView.onShow();
                    }
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isEntered()) {
                                // If the list holds focus on a laid-out child, focus moves to the
                                // first visible item, or is deferred to onResume while stopped.
                                // Otherwise the tab indicator of a HomeActivity host takes focus
                                // unless it already has it.
                                if (recyclerView.hasFocus()) {
                                    View view = recyclerView.getFocusedChild();
                                    if (view != null && layoutManager.getPosition(view) >= 0) {
                                        if (stopped) {
                                            pendingFocus = true;
                                        } else {
                                            focusFirstVisibleItem();
                                        }
                                    }
                                } else {
                                    View tabView = getActivity() instanceof HomeActivity ? ((HomeActivity) getActivity()).getTabIndicator() : null;
                                    if (tabView != null && !tabView.hasFocus()) {
                                        tabView.requestFocus();
                                    }
                                }
                            }
                        }
                    }, 200);
                }
            }, 200);
        }

    }

    /**
     * Copies each "general14" row of extraData into the list at index 1, just after the VIP row.
     * Each insert goes in front of the previous one, so rows A then B end up ordered B, A.
     */
    private void insertExtraRows() {
        if(waterfallData == null || extraData == null){
            return;
        }

        waterfallData.getData().getRows();
        List<WaterfallRowObject> dstList = extraData.getData().getRows();

        for(int i = 0; i < dstList.size(); i++){
            WaterfallRowObject row = dstList.get(i);
            if(row.getStyle_template().equalsIgnoreCase("general14")){
                waterfallData.getData().getRows().add(1,row);
            }
        }

    }

    /**
     * Appends a one-item "my_attention" row. The item's is_end is true when history has at least
     * one entry, and updateAttentionState keeps that flag in step afterwards.
     */
    private void insertAttentionRow() {
        ArrayList<WaterfallRowObject> waterList = waterfallData.getData().getRows();
        WaterfallRowObject attentionObject = new WaterfallRowObject();
        attentionObject.setStyle_template("my_attention");
        attentionObject.setName(getString(R.string.history_video));
        ArrayList<MediaExtend> mediaExtends = new ArrayList<>();
        MediaExtend media = new MediaExtend();
        if (historyData == null || historyData.getData() == null || historyData.getData().size() == 0) {
            media.setIs_end(false);
        } else {
            media.setIs_end(true);
        }
        mediaExtends.add(media);
        attentionObject.setData(mediaExtends);
        waterList.add(attentionObject);
    }

    @Override
    public boolean onEnter(boolean visible, BaseFragment<WaterfallDataObject> fragment, boolean data) {
        // The base result gates everything below. A false result returns without touching VIP
        // info, the banner or history.
        boolean result = super.onEnter(visible, fragment, data);
        Log.d("SettingFragment", "onEnter result:" + result + ", mPendingRefresh:" + pendingRefresh.get());
        if (!result) {
            return result;
        }
        if (pendingRefresh.get()) {
        }
        Log.i("SettingFragment", "mRefreshUserInfoLocked:" + userInfoLocked.get());
        // Requests VIP info only when logged in, not locked and with no unlock pending. The lock
        // plus a 5000 ms unlock message allow at most one request per window.
        if (AccountManager.getInstance().isLoggedIn() && !userInfoLocked.get() && unlockHandler != null && !unlockHandler.hasMessages(UnlockHandler.UNLOCK_MSG)) {
            userInfoLocked.set(true);
            unlockHandler.sendEmptyMessageDelayed(UnlockHandler.UNLOCK_MSG, 5 * 1000);
            LoginManager.getInstance().requestUserVipInfo();
        }
        // Turns banner image cycling on while the tab is shown; onExit turns it off.
        refreshBannerHolder(true);
        // Passing true refreshes the history row on every entry, whatever isEntered reports at
        // that moment.
        reloadHistory(true);

        return result;
    }

    @Override
    public void onExit(boolean fromOutside) {
        Log.d("SettingFragment", "onExit");
        super.onExit(fromOutside);
        // Stops banner image cycling for the holder at the first position of section 0.
        refreshBannerHolder(false);
    }

    /**
     * Appends a "general12" row carrying a fixed recommendation URL to the incoming data before
     * the base class binds it, so this row is always last in the bound data.
     */
    @Override
    public void bindData(Object object) {
        //补充检索
        WaterfallRowObject rowObject = new WaterfallRowObject();
        rowObject.setTitle("为你推荐");
        rowObject.setName("为你推荐");
        rowObject.setStyle_template("general12");
        rowObject.setUrl("http://recommend.example/orangemovie/media/recommend");
        ((WaterfallDataObject) object).getData().getRows().add(rowObject);
        super.bindData(object);
    }

    /**
     * After the base refresh, takes only the first entry of pendingUrlsByFloor, loads it through
     * loadPendingRow and removes it; any later entries wait for later refreshes. Where the
     * resulting row goes is decided by insertGuessData, not by the floor key.
     */
    @Override
    public void onRefreshFinished() {
        super.onRefreshFinished();
        if (pendingUrlsByFloor != null) {
            Iterator<Map.Entry<Integer, String>> iterator = pendingUrlsByFloor.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                int row_idx = entry.getKey();
                String url = entry.getValue();
                loadPendingRow(url);
                iterator.remove();
            }
        }
    }

    /**
     * Sends every pending URL through loadGuessData, so each pending row is treated as guess data.
     */
    @Override
    protected void loadPendingRow(String url) {
        Log.d("SettingFragment", "url: " + url);
        loadGuessData(url);
    }

    /**
     * Finds the holder at the first position of section 0. If it is a bound ActionBannerItem,
     * image cycling is switched on or off; any other holder, or none, is ignored.
     */
    private void refreshBannerHolder(boolean show) {
        //刷新轮播图
        if (ProviderFactory.getOrangeActivitiesManagerProvider().hasBannerData() && waterfallAdapter != null && recyclerView != null) {
            int position = waterfallAdapter.getPositionForSection(0);
            try {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder instanceof ActionBannerItem) {
                    ActionBannerItem item = (ActionBannerItem) holder;

                    if (item != null) {
                        item.setShowNextImage(show);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds, removes or refreshes the banner row as the banner count changes. With floor index -1
     * and banners present, the row is inserted at bannerIndex (bannerIndex - 1 for jsyd_orange)
     * and that index is recorded. With floor index 0 and no banners, the row is removed and reset
     * to -1. With floor index 0 and banners present, the bound holder reloads its data. Other
     * floor indexes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionBannerDataChange(ActionBannerDataChangeEvent event) {
        Log.d("SettingFragment", "onActionBannerDataChange curBannerSize=" + event.getCurBannerCount());
        if (bannerRow != null && waterfallData != null && waterfallAdapter != null && recyclerView != null) {
            int floorIdx = bannerRow.getFlooridx();
            if (-1 == floorIdx) {
                //如果之前没有轮播图，就往adapter里添加
                if (!"jsyd_orange".equals(AppConfig.flavor)) {
                    if (event.getCurBannerCount() > 0) {//需要新插入轮播图
                        bannerRow.setFlooridx(bannerIndex);
                        waterfallData.getData().getRows().add(bannerIndex, bannerRow);
                        waterfallAdapter.notifyItemInserted(bannerIndex);
                    }
                } else {
                    if (event.getCurBannerCount() > 0) {//需要新插入轮播图
                        bannerRow.setFlooridx(bannerIndex - 1);
                        waterfallData.getData().getRows().add(bannerIndex-1, bannerRow);
                        waterfallAdapter.notifyItemInserted(bannerIndex-1);
                    }
                }
            } else if (0 == floorIdx) {
                //如果之前有轮播图
                if (0 == event.getCurBannerCount()) {//需要去掉轮播图
                    waterfallData.getData().getRows().remove(bannerRow);
                    bannerRow.setFlooridx(-1);
                    if (!"jsyd_orange".equals(AppConfig.flavor)) {
                        waterfallAdapter.notifyItemRemoved(bannerIndex);
                    } else {
                        waterfallAdapter.notifyItemRemoved(bannerIndex-1);
                    }
                } else if (event.getCurBannerCount() > 0) {//通知显示的轮播图发生了变化
                    int position = 0;
                    if (!"jsyd_orange".equals(AppConfig.flavor)) {
                        position = waterfallAdapter.getPositionForSection(bannerIndex);
                    } else {
                        position = waterfallAdapter.getPositionForSection(bannerIndex-1);
                    }
                    ActionBannerItem item = (ActionBannerItem) recyclerView.findViewHolderForAdapterPosition(position);
                    if (item != null) {
                        item.updateBannerData();
                    }
                }
            } else {

            }
        }
    }

    /**
     * The first call made with refreshEnabled true and extraData null keeps the incoming data as
     * extraData and rebuilds the page. The rebuild's own onRefresh call finds refreshEnabled false
     * and skips this step. A null dataObj triggers a rebuild without storing anything, so the next
     * refresh repeats it.
     */
    @Override
    public boolean onRefresh(Object dataObj) {
        boolean result = super.onRefresh(dataObj);
        Log.d("SettingFragment", "onRefresh!");
        if (extraData == null && refreshEnabled) {
            if (dataObj != null) {
                extraData = (WaterfallDataObject) dataObj;
            }
            rebuildData();
        }
        refreshEnabled = true;
        return result;
    }

    /**
     * Whole minutes, never less than 1. For example, 45 s and 90 s both give 1, and 150 s gives 2.
     */
    public int secondsToMinutes(int seconds) {
        return seconds / 60 > 1 ? seconds / 60 : 1;
    }

    /**
     * Reformats an 8-digit yyyyMMdd episode index as MM-dd when it falls in the current year, and
     * as yyyy-MM-dd otherwise.
     */
    public String formatEpisodeDate(String episode_index) {
        String formate = "MM-dd";
        if (!DateUtils.getInstance().isInCurrentYear(episode_index)) {
            formate = "yyyy-MM-dd";
        }
        return DateUtils.getInstance().convertDateFormat(episode_index, "yyyyMMdd", formate);
    }

    /**
     * Sets the "my" tab and the aword label on the given item and returns that same object. Items
     * missing a media id or carousel id, or with the earlyedu or hcurriculum action, get a label
     * built from episode and play progress; all other items get a fixed prefix followed by
     * episode_clarity.
     */
    public MediaExtend applyWatchLabel(MediaExtend mediaExtend) {
        mediaExtend.setTab("my");
        String aWord = "";
        if (TextUtils.isEmpty(mediaExtend.getMedia_id()) || TextUtils.isEmpty(mediaExtend.getCarousel_id())
                || "earlyedu".equals(mediaExtend.getAction_template()) ||
                "hcurriculum".equals(mediaExtend.getAction_template())) {
            aWord = "观看";
            Log.d("SettingFragment", " 播放至:" + mediaExtend.getPlay_time_in_seconds() + "   总时长: " + mediaExtend.getPlay_duration() + " 期数：" + mediaExtend.getEpisode_index());
            // For a non-movie, an episode index shorter than 8 characters is shown as an episode
            // number, and one of exactly 8 characters as a date via formatEpisodeDate; any other
            // length adds nothing. Movies get only the connecting word.
            if (!TextUtils.equals(mediaExtend.getMtype(), "movie")) {
                //非电影：按集数或期数显示
                if (!TextUtils.isEmpty(mediaExtend.getEpisode_index()) && mediaExtend.getEpisode_index().length() < 8) {
                    aWord += "至第" + mediaExtend.getEpisode_index() + "集";
                }
                if (!TextUtils.isEmpty(mediaExtend.getEpisode_index()) && mediaExtend.getEpisode_index().length() == 8) {
                    aWord += "至" + formatEpisodeDate(mediaExtend.getEpisode_index()) + "期";
                }
            } else {
                //电影特殊处理
                aWord += "至";
            }

            // Minutes are added only for a positive play position; for example, 150 s adds 2.
            if (mediaExtend.getPlay_time_in_seconds() > 0) {
                aWord += secondsToMinutes(mediaExtend.getPlay_time_in_seconds()) + "分钟";
            }
            Log.d("SettingFragment", "aWord : " + aWord);
        } else {
            aWord = "观看至" + mediaExtend.getEpisode_clarity();
        }
        mediaExtend.setAword(aWord);
        return mediaExtend;
    }

    /**
     * Holds the fragment through a weak reference, so a pending delayed unlock does not keep a
     * destroyed fragment reachable. If the reference has been cleared, the message is dropped.
     */
    static class UnlockHandler extends Handler {
        public static final int UNLOCK_MSG = 1001;
        private WeakReference<SettingWaterfallFragment> fragmentRef;

        public UnlockHandler(SettingWaterfallFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingWaterfallFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case UNLOCK_MSG:
                    Log.i("SettingFragment", "receiver msg unlock:" + fragment.userInfoLocked.get());
                    fragment.userInfoLocked.set(false);
                    //当收到解锁消息时，要把 上次请求导致，延时发送的 解锁消息移除掉。
                    if (hasMessages(UNLOCK_MSG)) {
                        removeMessages(UNLOCK_MSG);
                    }
                    break;
            }
        }

    }


}
