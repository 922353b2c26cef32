package tv.fun.orange.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import tv.fun.orange.base.ad.CommonAdvertDialog;
import tv.fun.orange.base.task.LaunchTaskManager;

/**
 * The start-up ad: home fetches the served launch ad (a video, kept on disk) and, after 30 minutes
 * without a key, shows it in the advert dialog over the home screen.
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
        for (int i = 0; i < 150 && LaunchTaskManager.getInstance().getAdTask().getLaunchAdInfo() == null; i++) {
            settle();
        }
        assertNotNull("no launch ad kept", LaunchTaskManager.getInstance().getAdTask().getLaunchAdInfo());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue("no advert dialog", shown instanceof CommonAdvertDialog);
        assertTrue(shown.isShowing());
        assertTrue(home.isHomeLocked());
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
    }
}
