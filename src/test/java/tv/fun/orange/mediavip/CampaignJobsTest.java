package tv.fun.orange.mediavip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.settleFor;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import localserver.LocalServer;
import tv.fun.funactivity.FunActivityManager;
import tv.fun.funactivity.bean.ProductActivityBean;
import tv.fun.funactivity.ui.FunActivityDialog;
import tv.fun.orange.businessActivies.FullImageActivity;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.ui.dialog.PolicyProtocolDialog;
import tv.fun.orange.ui.home.HomeActivity;

/**
 * Campaigns: the device sign-in at start makes the app load the campaigns (global activities,
 * floating config and the launch pop-up SDK) from the campaign stand-in, which runs catalog.json's
 * campaign; a fresh user agrees to the user agreement and privacy policy on home's first start, and
 * the campaign pops up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the served campaign's test first: the router keeps the first test's application
public class CampaignJobsTest extends JobPagesTest {

    /**
     * The served campaign pops up over home with its image; OK opens its picture full screen, once a
     * press. It shows once a process: a later check (its day allows two) shows nothing more.
     */
    @Test
    public void theServedCampaignPopsUpOverHomeOnce() throws Exception {
        waitFor("the campaigns were never loaded", () -> FunActivityManager.getInstance().getContext() != null);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(HomeActivity.class, launch);
        // a fresh user is first asked to agree to the user agreement and privacy policy
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PolicyProtocolDialog && consent.isShowing());
        consent.findViewById(tv.fun.orange.R.id.agree_btn).performClick();
        waitFor("no campaign pop-up", () -> ShadowDialog.getLatestDialog() instanceof FunActivityDialog
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) popUp.findViewById(tv.fun.orange.R.id.activity_img)).getDrawable());

        popUp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(popUp.isShowing());
        // the press's key up, which the remote sends to the same window, opens nothing more
        popUp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        settle();
        Intent image = shadowOf(app).getNextStartedActivity();
        while (image != null && !FullImageActivity.class.getName().equals(image.getComponent().getClassName())) {
            image = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("OK opened no full image", image);
        assertEquals(LocalServer.base() + "/img/bg.png", image.getStringExtra(AppRouter.PAGE_COMMON_KEY_URL));
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            assertNotEquals("one OK opened the picture twice", FullImageActivity.class.getName(), next.getComponent().getClassName());
        }

        PresenterFactory.getActivitiesUtilsPresenter().reset();
        settleFor(2);
        assertSame(popUp, ShadowDialog.getLatestDialog());
        assertFalse(popUp.isShowing());
    }

    /** A pop-up closes itself once its display time has passed and leaves no thread behind it. */
    @Test
    public void timedPopUpClosesItselfAndLeavesNoThreadBehind() throws Exception {
        FunActivityDialog popUp = new FunActivityDialog(open(Activity.class, new Intent()));
        ProductActivityBean bean = new ProductActivityBean();
        bean.setDuration(1);
        popUp.setBean(bean);
        popUp.show();
        waitFor("the pop-up stayed past its time", () -> !popUp.isShowing());
        waitFor("a thread still runs the pop-up's timer", () -> Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream).noneMatch(f -> f.getClassName().startsWith(FunActivityDialog.class.getName() + "$")));
    }
}
