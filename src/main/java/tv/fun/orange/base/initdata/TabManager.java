package tv.fun.orange.base.initdata;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.media.bean.IJsonDataObject;

/**
 * The home screen's tabs: the list last received from the server (kept in a local file so the
 * next start can show it before the network answers), the tab focused by default, the cached
 * first page of each tab, and the tab icons already loaded.
 */
public enum TabManager {
    INSTANCE;

    private static final String TAG = "TabManager";
    private static final String TAB_FILE = "home_tab_list";
    private static final String PAGE_FILE_PREFIX = "home_tab_page_";
    private static final String KEY_DEFAULT_TAB = "home_default_focused_tab";
    private static final String DEFAULT_TAB = "recommend";

    private final List<HomeTabDataObject.TabData> tabs = new ArrayList<>();
    private String defaultFocusedTab;
    private WaterfallDataObject defaultTabPageDataObject;

    private final Map<String, Drawable> normalIcons = new HashMap<>();
    private final Map<String, Drawable> focusIcons = new HashMap<>();
    private final Map<String, Drawable> selectIcons = new HashMap<>();

    /**
     * Loads the tab list saved by the last updateLocalAllTabData.
     */
    public synchronized void init() {
        String json = FileUtil.readInternalFile(TAB_FILE);
        if (TextUtils.isEmpty(json)) {
            Log.d(TAG, "init: no local tab list");
            return;
        }
        try {
            HomeTabDataObject object = JSON.parseObject(json, HomeTabDataObject.class);
            if (object != null && object.getData() != null && object.getData().getItems() != null) {
                setTabs(object.getData().getItems());
            }
        } catch (Exception e) {
            Log.e(TAG, "init: local tab list unreadable " + e);
        }
    }

    /**
     * Takes the server's tab list and saves its json for the next start. Returns how many tabs
     * are new or changed (type, name or url) against the list held before.
     */
    public synchronized int updateLocalAllTabData(String json, List<HomeTabDataObject.TabData> items) {
        int changed = 0;
        if (items == null) {
            return 0;
        }
        for (HomeTabDataObject.TabData item : items) {
            if (item == null) {
                continue;
            }
            HomeTabDataObject.TabData old = findTab(item.getType());
            if (old == null || !TextUtils.equals(old.getName(), item.getName())
                    || !TextUtils.equals(old.getUrl(), item.getUrl())) {
                changed++;
            }
        }
        String current = currentTabType();
        setTabs(items);
        if (current != null) {
            markCurrent(current);
        }
        FileUtil.writeInternalFile(TAB_FILE, json);
        return changed;
    }

    /**
     * Makes tabType the current tab; when the list no longer has it, the default tab becomes
     * current.
     */
    public synchronized void checkTabAndPullIfNotChosen(String tabType) {
        if (findTab(tabType) != null) {
            markCurrent(tabType);
        } else {
            markCurrent(getDefaultFocusedTab());
        }
    }

    /**
     * The tab chosen by changeDefaultFocusedTab, else the server's default tab, else the first
     * tab, else "recommend".
     */
    public synchronized String getDefaultFocusedTab() {
        if (defaultFocusedTab == null) {
            defaultFocusedTab = PrefsHelper.getInstance().getString(KEY_DEFAULT_TAB, null);
        }
        if (!TextUtils.isEmpty(defaultFocusedTab)) {
            return defaultFocusedTab;
        }
        for (HomeTabDataObject.TabData tab : tabs) {
            if (tab.getIs_default_tab() == 1 || tab.getIs_default() == 1) {
                return tab.getType();
            }
        }
        List<HomeTabDataObject.TabData> displayed = getDisplayedTabData();
        return displayed.isEmpty() ? DEFAULT_TAB : displayed.get(0).getType();
    }

    public synchronized void changeDefaultFocusedTab(String tabType) {
        defaultFocusedTab = tabType;
        PrefsHelper.getInstance().putString(KEY_DEFAULT_TAB, tabType);
    }

    public synchronized HomeTabDataObject.TabData getTabDataByType(String tabType) {
        return findTab(tabType);
    }

    /** The tabs shown on the home screen: every tab not switched off, in server order. */
    public synchronized List<HomeTabDataObject.TabData> getDisplayedTabData() {
        List<HomeTabDataObject.TabData> displayed = new ArrayList<>();
        for (HomeTabDataObject.TabData tab : tabs) {
            if (tab.getIs_off() == 0) {
                displayed.add(tab);
            }
        }
        return displayed;
    }

    public synchronized boolean isTabSelected(String tabType) {
        HomeTabDataObject.TabData tab = findTab(tabType);
        return tab != null && tab.isCurTab();
    }

    /** A stable id for the tab's page; -1 without a type. */
    public long getTypeHashCode(String tabType) {
        return tabType == null ? -1 : tabType.hashCode();
    }

    /** The saved first page of tabType, or null. */
    public String getDefaultTabPageData(String tabType) {
        if (TextUtils.isEmpty(tabType)) {
            return null;
        }
        return FileUtil.readInternalFile(PAGE_FILE_PREFIX + tabType);
    }

    public WaterfallDataObject parseDefaultTabPageDataObject(String tabType, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            WaterfallDataObject object = JSON.parseObject(json, WaterfallDataObject.class);
            return object != null && object.isDataValid(null) ? object : null;
        } catch (Exception e) {
            Log.e(TAG, "saved page of " + tabType + " unreadable " + e);
            return null;
        }
    }

    public synchronized void setDefaultTabPageDataObject(WaterfallDataObject object) {
        defaultTabPageDataObject = object;
    }

    /** Saves a valid first page of tabType for the next start. */
    public void saveInitTabPageData(String tabType, IJsonDataObject object, String json) {
        if (TextUtils.isEmpty(tabType) || object == null || !object.isDataValid(null)) {
            return;
        }
        FileUtil.writeInternalFile(PAGE_FILE_PREFIX + tabType, json);
    }

    /** Forgets every saved first page. */
    public synchronized void clearInitTabPageData() {
        for (HomeTabDataObject.TabData tab : tabs) {
            FileUtil.writeInternalFile(PAGE_FILE_PREFIX + tab.getType(), "");
        }
        defaultTabPageDataObject = null;
    }

    public synchronized Drawable getNormalIcon(String url) {
        return normalIcons.get(url);
    }

    public synchronized void putNormalIcon(String url, Drawable drawable) {
        normalIcons.put(url, drawable);
    }

    public synchronized Drawable getFocusIcon(String url) {
        return focusIcons.get(url);
    }

    public synchronized void putFocusIcon(String url, Drawable drawable) {
        focusIcons.put(url, drawable);
    }

    public synchronized Drawable getSelectIcon(String url) {
        return selectIcons.get(url);
    }

    public synchronized void putSelectIcon(String url, Drawable drawable) {
        selectIcons.put(url, drawable);
    }

    private void setTabs(List<HomeTabDataObject.TabData> items) {
        tabs.clear();
        for (HomeTabDataObject.TabData item : items) {
            if (item != null && !TextUtils.isEmpty(item.getType())) {
                tabs.add(item);
            }
        }
    }

    private HomeTabDataObject.TabData findTab(String tabType) {
        if (tabType == null) {
            return null;
        }
        for (HomeTabDataObject.TabData tab : tabs) {
            if (tabType.equals(tab.getType())) {
                return tab;
            }
        }
        return null;
    }

    private String currentTabType() {
        for (HomeTabDataObject.TabData tab : tabs) {
            if (tab.isCurTab()) {
                return tab.getType();
            }
        }
        return null;
    }

    private void markCurrent(String tabType) {
        for (HomeTabDataObject.TabData tab : tabs) {
            tab.setCurTab(tab.getType().equals(tabType));
        }
    }
}
