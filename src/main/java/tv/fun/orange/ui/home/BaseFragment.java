package tv.fun.orange.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.base.initdata.TabManager;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.TvScrollLayout;

/**
 * Base of the home tabs that HomePageAdapter builds. A tab fragment builds its views in
 * setupViews, gets its data (T, parsed from the tab's URL) in onRefresh, and is told by
 * HomeActivity when its tab is entered or left (onEnter/onExit), when Back or Menu is pressed
 * and when play may start or must stop.
 */
public abstract class BaseFragment<T> extends Fragment {
    private static final String TAG = "BaseFragment";

    /**
     * Set while a spotlight (floating) advert plays over the home screen; no tab starts playback
     * meanwhile. HomeActivity clears it when the advert ends.
     */
    public static boolean spotAdShowing;

    protected String tabType;
    protected View rootView;
    /** The top bar that hides while the list is scrolled and shows again at the top. */
    protected TvScrollLayout headerView;
    protected View footerView;
    protected int topPadding;
    protected int topOffset;
    protected int toolbarHeight;
    /** True between onEnter and onExit. */
    protected boolean entered;
    /** Set once the tab's data has been handed to onRefresh. */
    protected AtomicBoolean refreshFlag = new AtomicBoolean(false);
    /** The tab's loader; subclasses reuse it for their next pages. */
    protected JsonLoader jsonLoader = new JsonLoader((JsonLoadObserver) null);
    /** URL the tab's data was loaded from. */
    protected String defaultUrl;

    private Class<T> dataClass;
    private boolean visibleHint;
    private boolean useLocalData;

    public BaseFragment(String tabType, Class<T> dataClass) {
        this.tabType = tabType;
        this.dataClass = dataClass;
    }

    public abstract void setupViews(LayoutInflater inflater);

    /** Binds data; returns false when it could not be applied. */
    public abstract boolean onRefresh(Object data);

    public abstract void startToPlay();

    public abstract void stopToPlay();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            setupViews(inflater);
            if (rootView != null) {
                topPadding = rootView.getPaddingTop();
            }
            blockFocus(true);
            Object initial = getInitialData();
            if (initial != null) {
                onRefresh(initial);
            }
            loadData();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Loads the tab's data from its URL (TabManager's tab data) and hands the parsed object to
     * onRefresh on the main thread.
     */
    public void loadData() {
        if (useLocalData) {
            return;
        }
        HomeTabDataObject.TabData tab = TabManager.INSTANCE.getTabDataByType(tabType);
        if (tab == null || TextUtils.isEmpty(tab.getUrl())) {
            Log.d(TAG, "loadData no url for tab " + tabType);
            return;
        }
        defaultUrl = tab.getUrl();
        if (jsonLoader.isLoading()) {
            jsonLoader.cancel();
        }
        jsonLoader.setObserver(new JsonLoadObserver() {
            private T data;

            @Override
            public void OnLoadStart() {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                try {
                    data = JSON.parseObject(jsonStr, dataClass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data != null;
            }

            @Override
            public void OnLoadError(String msg) {
                Log.d(TAG, "loadData error " + tabType + ": " + msg);
            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                if (stateCode == StateCode.SUCCESS && data != null) {
                    final T result = data;
                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onRefresh(result)) {
                                refreshFlag.set(true);
                            }
                        }
                    });
                }
            }
        });
        jsonLoader.loadUrl(defaultUrl);
    }

    public void setUseLocalData(boolean useLocalData) {
        this.useLocalData = useLocalData;
    }

    /** Data shown before the tab's URL has answered; none by default. */
    public Object getInitialData() {
        return null;
    }

    public String serializeData(T t, String url) {
        return JSON.toJSONString(t);
    }

    /**
     * Called when the tab becomes the current one. Returns false when the fragment has no view
     * yet, so subclasses skip their own enter work.
     */
    public boolean onEnter(boolean fromTab, BaseFragment<T> lastFragment, boolean fromBack) {
        if (rootView == null) {
            return false;
        }
        entered = true;
        blockFocus(false);
        return true;
    }

    public void onExit(boolean tabChanged) {
        entered = false;
        blockFocus(true);
    }

    /**
     * The pager lays out the pages beside the current one: until its tab is entered a page's
     * views (a player switching its window, a list binding its data) take no focus from the tabs.
     */
    private void blockFocus(boolean block) {
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).setDescendantFocusability(block ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    public boolean isEntered() {
        return entered;
    }

    public boolean isDataLoaded() {
        return refreshFlag.get();
    }

    /** Whether the tab can be left or entered now. */
    public boolean canExit() {
        return true;
    }

    public void onResumeVisible(boolean isWake) {
    }

    public void scheduleImageLoad() {
    }

    public void scheduleImageRelease() {
    }

    public boolean hasFocusedChild() {
        return rootView != null && rootView.hasFocus();
    }

    public void onTabFocusChanged(boolean hasFocus) {
    }

    /** Returns true when the fragment handled Back itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** Menu key on the tab. */
    public void openMenu() {
    }

    public boolean isScrolledFromTop() {
        return false;
    }

    public void updateTopPadding() {
    }

    /** The tab page's own background comes in when the tab is entered. */
    public void onSpecialEnter() {
    }

    public void onSpecialExit() {
    }

    public boolean isFullScreenPlaying() {
        return false;
    }

    /** BgImageManager hands the tab's cached background (an image URL or a drawable id) to these hooks. */
    public void beforeApplyCache() {
    }

    public void applyCache(Object cached) {
    }

    public void beforeRestoreCache() {
    }

    public void restoreCache(Object cached) {
    }

    public String getTabType() {
        return tabType;
    }

    public void setVisibleHint(boolean visibleHint) {
        this.visibleHint = visibleHint;
    }

    public void setScrollLayout(TvScrollLayout scrollLayout) {
        this.headerView = scrollLayout;
        if (scrollLayout != null) {
            toolbarHeight = scrollLayout.getHeight();
            if (toolbarHeight == 0 && scrollLayout.getLayoutParams() != null && scrollLayout.getLayoutParams().height > 0) {
                toolbarHeight = scrollLayout.getLayoutParams().height;
            }
        }
    }

    public void setHeaderView(View view) {
        this.footerView = view;
    }
}
