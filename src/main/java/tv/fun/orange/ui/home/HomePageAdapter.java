/*
 * Supplies the home screen's pager with one fragment per tab, choosing the fragment class from
 * each tab's action template and type. Each fragment is tagged with the container id and an item
 * id derived from its tab type. That lets getFragmentAt and getFragmentByType find it in the
 * FragmentManager once setPrimaryItem has recorded the container. Every item reports
 * POSITION_NONE, so a data change makes the pager instantiate its pages again. instantiateItem
 * then hands the shared scroll layout and header view to each fragment. Removal of the selected
 * tab's fragment can be held back through setDestroyMarked.
 */
package tv.fun.orange.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.base.initdata.TabManager;
import tv.fun.orange.commonres.widget.TvScrollLayout;
import tv.fun.orange.ui.home.enjoy.MovieEnjoyFragment;

public class HomePageAdapter extends FragmentPagerAdapter {
    /**
     * Private copy filled by setTabs; while it is still null, getCount and getPageTitle treat the
     * adapter as having no tabs.
     */
    private List<HomeTabDataObject.TabData> tabs;
    /**
     * Same manager handed to the base class; tag lookups in getFragmentAt and getFragmentByType
     * search it.
     */
    private final FragmentManager fragmentManager;
    private TvScrollLayout scrollLayout;
    private View headerView;
    /**
     * Given to each fragment created in getItem; fragments the base class reattaches from the
     * manager skip getItem and keep whatever value they got earlier.
     */
    private boolean visibleHint;
    private final static String TAG = "HomePageAdapter";

    /**
     * Recorded in setPrimaryItem; its view id is part of every fragment tag, so tag lookups return
     * null until the pager has set a primary item.
     */
    private ViewGroup container;
    private Fragment primaryFragment;

    /**
     * When true, destroyItem keeps the fragment of the tab that TabManager reports as selected
     * instead of removing it.
     */
    public void setDestroyMarked(boolean destroyMarked) {
        this.destroyMarked = destroyMarked;
    }

    private boolean destroyMarked;

    public HomePageAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public void setScrollLayout(TvScrollLayout scrollLayout) {
        this.scrollLayout = scrollLayout;
    }

    public void setTabs(List<HomeTabDataObject.TabData> tabs) {
        // Copies the elements into a reused list rather than keeping the caller's list, so later
        // edits to the argument do not change what the pager shows.
        int n = tabs.size();
        if (this.tabs == null) this.tabs = new ArrayList<>(n);
        else this.tabs.clear();
        for (int i = 0; i < n; ++i) this.tabs.add(tabs.get(i));
    }

    public void setVisibleHint(boolean newValue) {
        visibleHint = newValue;
    }

    /**
     * Called by the base class only when no fragment with this position's tag exists yet.
     * Templates complete, recommend, anchor, my, rank, channel, common and retrieve match ignoring
     * case, while news, vertical_autoplay, enjoy and custom must match exactly. An empty or
     * unmatched template leaves fragment null.
     */
    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "getItem position:" + position);
        BaseFragment fragment = null;
        HomeTabDataObject.TabData tab = tabs.get(position);
        if (tab != null) {
            String template = tabs.get(position).getAction_template();
            if (!TextUtils.isEmpty(template)) {
                Log.d(TAG, "getItem template:" + template + ", tab type:" + tabs.get(position).getType());
                //create Fragment on the basis of template
                if ("complete".equalsIgnoreCase(template)) {
                    fragment = new ChannelWaterfallFragment();
                }
                else if ("recommend".equalsIgnoreCase(template)) {
                    fragment = new RecommendWaterfallFragment();
                }
                else if ("anchor".equalsIgnoreCase(template)) {
                    fragment = new AnchorWaterfallFragment();
                } else if ("my".equalsIgnoreCase(template)) {
                    fragment = new SettingWaterfallFragment();
                } else if ("rank".equalsIgnoreCase(template)) {
                    fragment = new RankWaterfallFragment();
                } else if ("channel".equalsIgnoreCase(template)) {
                    // For the channel template the tab type picks the class; any type other than
                    // anchor or rank leaves fragment null.
                    if ("anchor".equals(tab.getType())) {
                        fragment = RetrieveWaterfallFragment.newInstance(tab.getType(), 9, 3008, 1, 3, false);
                    } else if ("rank".equals(tab.getType())) {
                        fragment = NewRankFragment.newInstance(tab.getType());
                    }
                } else if ("common".equalsIgnoreCase(template)) {
                    // Common tabs start with the generic fragment and each later check replaces it
                    // for its own type. For example, type orangefilmvip passes the first three
                    // checks and ends as a LayerBannerWaterfallFragment. That last check compares
                    // case-sensitively.
                    fragment = BasePlayWaterfallFragment.newInstance(tab.getType(), false);
                    if ("shaoervip".equalsIgnoreCase(tab.getType())) {
                        fragment = ChildVipFragment.newInstance(tab.getType(), false);
                    }
                    if ("orangefilmrecommend".equalsIgnoreCase(tab.getType())) {
                        fragment = OrangeFilmFragment.newInstance(tab.getType(), false);
                    }
                    if ("orangechildvip".equalsIgnoreCase(tab.getType())) {
                        fragment = ChildrenVipFragment.newInstance(tab.getType(), false);
                    }
                    if ("orangefilmvip".equals(tab.getType()) || "orangefilmtehui".equals(tab.getType()) || "movievip".equals(tab.getType())) {
                        fragment = LayerBannerWaterfallFragment.newInstance(tab.getType(), false);
                    }
                } else if ("retrieve".equalsIgnoreCase(template)) {
                    fragment = AutoPlayFragment.newInstance(tab.getType());
                } else if ("news".equals(template)) {
                    fragment = NewsTabFragment.newInstance(tab.getType());
                } else if ("vertical_autoplay".equals(template)) {
                    fragment = VerticalPlayFragment.newInstance(tab.getType());
                } else if ("enjoy".equals(template)) {
                    fragment = MovieEnjoyFragment.newInstance(tab.getType());
                } else if ("custom".equals(template)) {
                    fragment = CustomWaterfallFragment.newInstance(tab.getType());
                }
            }
        }
        // Fallback that gives unmatched tabs a page too, so page count stays equal to tab count.
        if (fragment == null) {
            fragment = new NullFragment(tab.getType());
        }
        fragment.setVisibleHint(visibleHint);
        return fragment;
    }

    /**
     * The base class returns either a new fragment from getItem or the one already stored under
     * this position's tag. Either way it gets the current scroll layout and header view, each only
     * if set.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(TAG, "instantiateItem position:" + position);
        BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
        if (scrollLayout != null) {
            fragment.setScrollLayout(scrollLayout);
        }
        if (headerView != null) {
            fragment.setHeaderView(headerView);
        }
        return fragment;
    }

    /**
     * Tells the pager that no old page keeps its place, so every data change destroys and
     * instantiates all pages; fragments whose tag still exists are reattached rather than rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * A null object counts as not selected and is destroyed normally. The fragment is kept only
     * when destroyMarked is set and its tab type is selected; skipping super.destroyItem leaves it
     * in the manager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "destroyItem position:" + position);
        boolean isSelectedTab = false;
        if(object != null){
            String tabType = ((BaseFragment)object).getTabType();
            isSelectedTab = TabManager.INSTANCE.isTabSelected(tabType);
        }
        if (destroyMarked && isSelectedTab) {
            Log.d(TAG, "destroyItem marked position:" + position);
        }
        else
            super.destroyItem(container, position, object);
    }

    /**
     * The id becomes part of the fragment tag, tying a fragment to its tab type rather than its
     * slot. When TabManager returns -1 the position is used instead, e.g. position 4 gives id 4.
     */
    @Override
    public long getItemId(int position) {
        long id = TabManager.INSTANCE.getTypeHashCode(tabs.get(position).getType());
        return id != -1 ? id : position;
    }

    /**
     * Keeps the container and the current page for the lookup methods and getPrimaryFragment; the
     * cast expects the object returned by instantiateItem.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.container = container;
        this.primaryFragment = (Fragment) object;
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    public void setPrimaryFragment(Fragment fragment) {
        this.primaryFragment = fragment;
    }

    /**
     * Rebuilds the tag the base class used for this position, so only an already instantiated
     * fragment is found.
     */
    public Fragment getFragmentAt(int position) {
        if (container == null)
            return null;
        long itemId = getItemId(position);
        String name = getFragmentTag(container.getId(), itemId);
        return fragmentManager.findFragmentByTag(name);
    }

    public Fragment getFragmentByType(String type) {
        if (container == null)
            return null;
        // Uses the type hash directly, without getItemId's position fallback, so a fragment stored
        // under a position id is not found here.
        long itemId = TabManager.INSTANCE.getTypeHashCode(type);
        String name = getFragmentTag(container.getId(), itemId);
        return fragmentManager.findFragmentByTag(name);
    }

    /**
     * Calls FragmentPagerAdapter's private static makeFragmentName by reflection so tags match the
     * base class. If that fails, the same android:switcher format is built by hand, e.g. view id 7
     * and item id 42 give android:switcher:7:42.
     */
    private static String getFragmentTag(int viewId, long id) {
        String name = null;
        try {
            Method m = FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", int.class, long.class);
            m.setAccessible(true);
            name = (String) m.invoke(null, viewId, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name == null ? "android:switcher:" + viewId + ":" + id : name;
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    /**
     * Returns null when no tabs are set. Under an English default locale a non-empty English name
     * wins over the regular name; other languages use the regular name.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence sequence = null;
        if(tabs != null) {
            final String language = Locale.getDefault().getLanguage();
            Log.i(TAG, "getPageTitle, language:" + language);
            if("en".equalsIgnoreCase(language)){
                sequence = !TextUtils.isEmpty(tabs.get(position).getEng_name())
                        ? tabs.get(position).getEng_name() : tabs.get(position).getName();
            }
            else{
                sequence = tabs.get(position).getName();
            }
        }
        return sequence;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }
}
