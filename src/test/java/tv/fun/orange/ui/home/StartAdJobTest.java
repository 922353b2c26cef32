package tv.fun.orange.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import localserver.LocalServer;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.base.ad.CommonAdvertDialog;
import tv.fun.orange.base.task.LaunchTaskManager;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.ui.special.AnchorPlayerActivity;

/**
 * The start-up ad: home fetches the served launch ad (a video, kept on disk) and, after 30 minutes
 * without a key, shows it in the advert dialog over the home screen. Also an anchor card's click,
 * which the served config lets through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class StartAdJobTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void launchAdShowsAfterThirtyMinutesWithoutAKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // home's data loads, then the launch ad is fetched and its video downloaded
        waitFor("no launch ad kept", () -> LaunchTaskManager.getInstance().getAdTask().getLaunchAdInfo() != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue("no advert dialog", shown instanceof CommonAdvertDialog);
        assertTrue(shown.isShowing());
        assertTrue(home.isHomeLocked());
    }

    @Test
    public void anchorCardOpensTheAnchorPage() throws Exception {
        waitFor("the served config never let anchor pages open", () -> !CommonConfig.isSkipAnchorEnabled());
        // an anchor card, clicked: the served config lets anchor pages open
        MediaExtend card = new MediaExtend();
        card.setAction_template("anchor");
        card.setAnchor_id(301);
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the anchor card opened nothing", next);
        assertEquals(AnchorPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra(AppRouter.PAGE_COMMON_KEY_MEDIA_ANCHOR_ID));
    }
}
