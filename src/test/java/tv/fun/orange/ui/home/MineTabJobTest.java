/*
 * Opens the home screen, steps the pager tab by tab until the current fragment is a
 * SettingWaterfallFragment, then clicks its entries one by one. Each entry is located by its text
 * with withText. After each click, JobSupport.started checks that the expected activity was
 * started.
 */
package tv.fun.orange.ui.home;

import static org.junit.Assert.assertTrue;
import static tv.fun.orange.JobSupport.started;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;
import tv.fun.orange.R;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;
import tv.fun.orange.ui.favorite.FavoriteActivity;
import tv.fun.orange.ui.setting.SettingActivity;

/** The Mine tab: its entries take the remote's focus and open their screens (settings, the account, the watch history). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class MineTabJobTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void mineTabEntriesOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        waitFor("home shows no tab", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // If tab 0 is already the settings fragment, the body never runs.
        for (int t = 0; !(home.getCurrentFragment() instanceof SettingWaterfallFragment); t++) {
            final int tab = t;
            pager.setCurrentItem(tab, false);
            // Waits until the selected tab's fragment is current, so the loop condition tests the
            // tab just chosen.
            waitFor(() -> home.getCurrentFragment() != null
                    && home.getCurrentFragment() == ((HomePageAdapter) pager.getAdapter()).getFragmentAt(tab));
        }
        // Both views are polled together, so the clicks below find them.
        waitFor("the Mine tab shows no settings entry", () -> withText(home.getCurrentFragment().getView(), "设置") != null
                && home.findViewById(R.id.rl_orange_movie_login_content) != null);

        View settings = withText(home.getCurrentFragment().getView(), "设置");
        settings.performClick();
        started(SettingActivity.class);

        View account = home.findViewById(R.id.rl_orange_movie_login_content);
        // The account entry must be focusable so that the remote can reach it.
        assertTrue(account.isFocusable());
        account.performClick();
        started(AccountDetailActivity.class);

        withText(home.getCurrentFragment().getView(), "观看历史").performClick();
        started(FavoriteActivity.class);
    }

    /** The focusable view (the text's own, or its nearest such parent) showing the text under view. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs to the nearest focusable ancestor; with none, null is returned and the caller
            // goes on searching siblings.
            while (view != null && !view.isFocusable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        }
        // The search is depth-first, and the first match in child order wins; a view that is not a
        // ViewGroup skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
