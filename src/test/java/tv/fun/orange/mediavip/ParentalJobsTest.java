package tv.fun.orange.mediavip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import localserver.LocalServer;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.playerview.uicontroller.controller.MoreMenuView;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.ui.childsetting.ChildSettingsActivity;
import tv.fun.orange.ui.setting.ChildBlackActivity;
import tv.fun.orange.ui.setting.FeedbackActivity;
import tv.fun.orange.ui.setting.ParentsCenterActivity;
import tv.fun.orange.ui.setting.PrivacyPolicyActivity;
import tv.fun.orange.ui.setting.SettingActivity;
import tv.fun.orangeLock.timeLock.HealthEntryActivity;
import tv.fun.orangeLock.timeLock.TimeLockService;
import tv.fun.orangeLock.timeLock.TimeLockManager;
import tv.fun.orangeLock.timeLock.TimeLockSettingActivity;
import tv.fun.orangeLock.timeLock.TimeLockedActivity;
import tv.fun.orangeLock.timeLock.playlock.PlayLockSettingActivity;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;

/**
 * Kids and parental-control jobs: the parents centre and the pages it opens, the child profile,
 * feedback, and the time lock that the player's time-lock service enforces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class ParentalJobsTest extends JobPagesTest {


    /** The app keeps its preferences, database and sign-in in singletons that outlive a test. */
    @After
    public void leaveNoLockBehind() throws InterruptedException {
        PrefsHelper.getInstance().putBoolean("key_set_time_lock", false);
        PrefsHelper.getInstance().putBoolean("key_time_out", false);
        AppRouter.getPlayLockService().clearLock();
        UserDao.getInstance().deleteChildBlack("1002");
        // The delete posts its change event from a worker; it is delivered here, not dropped.
        for (int i = 0; i < 40 && UserDao.getInstance().isChildBlack("1002"); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        if (AccountManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().logout(false);
        }
    }

    /** The parents centre's blacklist row shows the title blocked from the player's menu. */
    @Test
    public void parentsCenterShowsTheBlockedTitles() {
        UserDao.getInstance().saveChildBlack("1002", "Dinosaur Park Friends", LocalServer.base() + "/img/still0.png", "");
        Activity center = openParentsCenter();
        center.findViewById(tv.fun.orange.R.id.show_blacklist).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(ChildBlackActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = open(ChildBlackActivity.class, intent);
        settle();
        RecyclerView list = page.findViewById(tv.fun.orange.R.id.black_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** In the kids' app, the player menu's blacklist entry before the title's episodes load offers nothing yet. */
    @Test
    public void blacklistEntryBeforeTheEpisodesLoadOffersNothing() {
        String app = AppConfig.appName;
        AppConfig.appName = "orangechildren";
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            MoreMenuView menu = new MoreMenuView(page);
            menu.initMoreMenu(new PlayerFrameLayout(page));
            menu.findViewById(tv.fun.orange.R.id.ll_more_menu_add_black_container).performClick();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            AppConfig.appName = app;
        }
    }

    /** The parents centre's privacy row shows the served agreement. */
    @Test
    public void privacyPolicyShowsTheServedAgreement() throws Exception {
        Activity center = openParentsCenter();
        center.findViewById(tv.fun.orange.R.id.privacy_agreement).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = open(PrivacyPolicyActivity.class, intent);
        final TextView content = page.findViewById(tv.fun.orange.R.id.content);
        waitFor(() -> "Local test agreement text.".contentEquals(content.getText()));
    }

    /** The settings' feedback row opens the feedback page with its contact layout. */
    @Test
    public void settingsOpenTheFeedbackPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity settings = open(SettingActivity.class, new Intent(home, SettingActivity.class));
        settings.findViewById(tv.fun.orange.R.id.setting_feedback).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = open(FeedbackActivity.class, intent);
        assertEquals(View.VISIBLE, page.findViewById(tv.fun.orange.R.id.feedback_new_layout).getVisibility());
    }

    /** The child profile is sent to the server and comes back on the next visit. */
    @Test
    public void childProfileIsSavedAndReloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openChildSetting(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChildSettingsActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = open(ChildSettingsActivity.class, intent);
        settle();
        page.findViewById(tv.fun.orange.R.id.child_type_girl).performClick();
        page.findViewById(tv.fun.orange.R.id.child_prefer_story).performClick();
        page.findViewById(tv.fun.orange.R.id.child_info_submit_button).performClick();
        waitFor(page::isFinishing);
        settle();
        assertTrue(ShadowToast.showedToast(app.getString(tv.fun.orange.R.string.child_commit_success)));

        Activity again = open(ChildSettingsActivity.class, intent);
        final View girl = again.findViewById(tv.fun.orange.R.id.child_type_girl);
        waitFor(girl::isSelected);
        assertTrue(again.findViewById(tv.fun.orange.R.id.child_prefer_story).isSelected());
        assertFalse(again.findViewById(tv.fun.orange.R.id.child_type_boy).isSelected());
    }

    /**
     * Time lock: the parent picks "30 minutes" on the lock page the password opens; the time-lock
     * service the player binds then counts the seconds played and opens the locked page at 30 min.
     */
    @Test
    public void timeLockLocksAfterTheChosenTime() {
        Application app = RuntimeEnvironment.getApplication();
        Activity health = open(HealthEntryActivity.class, new Intent(app, HealthEntryActivity.class));
        health.findViewById(tv.fun.orange.R.id.child_lock_container).performClick();
        Intent intent = shadowOf(health).getNextStartedActivity();
        assertEquals(TimeLockSettingActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = open(TimeLockSettingActivity.class, intent);
        RecyclerView grid = page.findViewById(tv.fun.orange.R.id.recycler_time_set);
        grid.getChildAt(1).findViewById(tv.fun.orange.R.id.rl_time_lock_set_item).performClick();
        assertTrue(page.isFinishing());

        // The system's part of bindService: the service runs and hands its binder to the caller.
        TimeLockService service = Robolectric.buildService(TimeLockService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimeLockService.class), service.onBind(null));
        // What PlayerViewContainer does when a video is prepared.
        AppRouter.getTimeLockService().init(app);
        AppRouter.getTimeLockService().bindTimeLockServiceWithTeenagerMode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1795));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent locked = shadowOf(app).getNextStartedActivity();
        assertNotNull(locked);
        assertEquals(TimeLockedActivity.class.getName(), locked.getComponent().getClassName());
    }

    /** With the child lock on, the health page stays open, so the lock can be managed there. */
    @Test
    public void healthEntryStaysOpenWithTheChildLockOn() {
        TimeLockManager.getInstance().setChildLockEnabled(true);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity health = open(HealthEntryActivity.class, new Intent(app, HealthEntryActivity.class));
            assertFalse(health.isFinishing());
        } finally {
            TimeLockManager.getInstance().setChildLockEnabled(false);
        }
    }

    /**
     * Play lock: a signed-in parent picks "30 minutes" on the play-lock page (the parents centre's
     * duration row); the player's play-lock check then counts the time played and locks at 30 min.
     */
    @Test
    public void playLockLocksAfterTheChosenTime() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openPlayLockSetting(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayLockSettingActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = open(PlayLockSettingActivity.class, intent);
        RecyclerView grid = page.findViewById(tv.fun.orange.R.id.recycler_time_set);
        grid.getChildAt(1).findViewById(tv.fun.orange.R.id.rl_time_lock_set_item).performClick();
        assertTrue(page.isFinishing());

        // What FunPlayerView asks when a video is prepared, then 30 minutes of play.
        assertFalse(AppRouter.getPlayLockService().startTimer(true));
        Looper counter = null;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("play-lock-service".equals(looper.getThread().getName())) {
                counter = looper;
            }
        }
        for (int i = 0; i < 180 && !AppRouter.getPlayLockService().isPlayLocked(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            shadowOf(counter).idle();
        }
        assertTrue(AppRouter.getPlayLockService().isPlayLocked());
        assertTrue(AppRouter.getPlayLockService().startTimer(true));
    }

    /**
     * Signs in as the phone does: the account page's QR code is scanned. The page is closed once
     * the sign-in has finished (its Youku step last), before this test moves the clock on.
     */
    private void signIn() throws Exception {
        if (AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.startAccountDetail(app);
        ActivityController<AccountDetailActivity> account =
                Robolectric.buildActivity(AccountDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> {
            LocalServer.scanLatestQr();
            return AccountManager.getInstance().isLoggedIn();
        });
        waitFor(() -> LoginManager.getInstance().getYoukuToken() != null);
        settle();
        account.close();
    }

    private Activity openParentsCenter() {
        // Signed out: a signed-in account name goes through StringUtils.maskSensitive, whose
        // pattern the tree keeps hidden (see the README).
        if (AccountManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().logout(false);
        }
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openParentsCenter(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ParentsCenterActivity.class.getName(), intent.getComponent().getClassName());
        return open(ParentsCenterActivity.class, intent);
    }
}
