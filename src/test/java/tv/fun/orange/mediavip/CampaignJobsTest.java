package tv.fun.orange.mediavip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;

import localserver.LocalServer;
import tv.fun.funactivity.FunActivityManager;
import tv.fun.funactivity.ui.FunActivityDialog;
import tv.fun.orange.businessActivies.ActivitiesManager;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.ui.setting.SettingActivity;

/**
 * Campaigns: the device sign-in at start makes the app load the campaigns (global activities,
 * floating config and the launch pop-up SDK) from the campaign stand-in, where none is running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class CampaignJobsTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    /** With no campaign running, the pop-up check of a page (as the home tabs make it) shows nothing. */
    @Test
    public void withNoCampaignRunningNoPopUpShows() throws Exception {
        ReportUtil.setBootReported(true);
        PrefsHelper.getInstance().putBoolean("ORANGE_APP_AGREE", true);
        // What the device sign-in reports (it signs in once a process, which an earlier test of
        // this JVM may have used).
        EventBus.getDefault().post(new LoginEvent(LoginEvent.TYPE_FUN));
        long end = System.currentTimeMillis() + 30000L;
        while (FunActivityManager.getInstance().getContext() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
        assertTrue("the campaigns were never loaded", FunActivityManager.getInstance().getContext() != null);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity page = Robolectric.buildActivity(SettingActivity.class, new Intent(home, SettingActivity.class)).setup().get();
        PresenterFactory.getActivitiesUtilsPresenter().reset();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof FunActivityDialog);
        assertFalse(ActivitiesManager.getInstance().hasBannerData());
        assertFalse(page.isFinishing());
    }
}
