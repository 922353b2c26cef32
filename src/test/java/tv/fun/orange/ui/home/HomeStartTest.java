/*
 * Starts the program as its launcher would under Robolectric and checks the home screen against
 * the served catalog. The tab names are read from the catalog.json resource and compared with the
 * pager's page titles, in order. Then the first clickable media card on the current tab is
 * clicked, and the test checks that an activity start was recorded. The home screen loads
 * asynchronously, so firstCard is polled through waitFor until it finds a card.
 */
package tv.fun.orange.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import localserver.LocalServer;
import tv.fun.orange.R;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.waterfall.item.MediaItemHolder;

/**
 * The program starts from its manifest's launcher on the replacement servers: the home screen
 * shows the tabs of the served tab list, and a card of the first tab opens its target.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class HomeStartTest {

    @BeforeClass
    public static void startServers() {
        // The server is started once for the class, before any activity is built.
        LocalServer.start();
    }

    @Test
    public void homeShowsServedTabsAndCardOpensItsTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Going through the package manager makes the test fail if the manifest's launcher stops
        // being HomeActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        List<String> served = servedTabNames();
        // The wait uses >= because tabs arrive asynchronously; the exact list comparison below
        // still catches extra or reordered tabs. For example, 3 served tabs and 4 pages pass the
        // wait but fail the comparison.
        waitFor("home shows fewer tabs than served", () -> pager.getAdapter() != null && pager.getAdapter().getCount() >= served.size());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // String.valueOf turns a null title into "null", so a missing title fails the
            // comparison instead of throwing.
            shown.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        assertEquals(served, shown);

        waitFor("no card on the first tab", () -> firstCard(home) != null);
        MediaItemHolder card = firstCard(home);
        // The bound data is read before the click, to decide below which target is required.
        MediaExtend media = (MediaExtend) card.getBoundData();
        card.itemView.performClick();
        // Lets the click's queued work run so the activity start is recorded.
        settle();

        // Takes the earliest recorded start; null means the click started nothing.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the card opened nothing", started);
        // Only "mplay" cards are tied to a specific screen; cards with other templates just have
        // to start something.
        if ("mplay".equals(media.getAction_template())) {
            assertEquals(CommonPlayActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    /** The first card of the current tab whose data is a media. */
    private static MediaItemHolder firstCard(HomeActivity home) {
        BaseFragment fragment = home.getCurrentFragment();
        // A missing or non-waterfall fragment yields null, so the caller's wait keeps polling.
        if (!(fragment instanceof BaseWaterfallFragment)) {
            return null;
        }
        RecyclerView list = ((BaseWaterfallFragment) fragment).getRecyclerView();
        if (list == null) {
            return null;
        }
        // Only attached children are searched, that is cards laid out on screen, in child order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            RecyclerView.ViewHolder holder = list.getChildViewHolder(child);
            // The listener check ensures that performClick on the returned card really runs a
            // handler.
            if (holder instanceof MediaItemHolder && ((MediaItemHolder) holder).getBoundData() instanceof MediaExtend
                    && holder.itemView.hasOnClickListeners()) {
                return (MediaItemHolder) holder;
            }
        }
        return null;
    }

    /** The tab names the replacement content server serves, in order. */
    private static List<String> servedTabNames() throws Exception {
        List<String> names = new ArrayList<>();
        try (InputStream in = HomeStartTest.class.getResourceAsStream("/localserver/catalog.json");
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            JSONArray tabs = JSON.parseObject(scanner.next()).getJSONArray("tabs");
            for (int i = 0; i < tabs.size(); i++) {
                JSONObject tab = tabs.getJSONObject(i);
                names.add(tab.getString("name"));
            }
        }
        // With zero names the caller's wait (count >= 0) would pass at once, so an empty catalog
        // is rejected here.
        assertTrue(names.size() > 0);
        return names;
    }
}
