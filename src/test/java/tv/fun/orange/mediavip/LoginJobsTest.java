package tv.fun.orange.mediavip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.settleFor;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;
import tv.fun.orange.mediavip.login.ui.AccountLogoutActivity;
import tv.fun.orange.mediavip.login.ui.SwitchAccountActivity;
import tv.fun.orange.router.AppRouter;

/**
 * Sign-in jobs on the replacement sign-in server: QR login and its poll (the account page as the
 * home's top bar opens it; the poll runs on the app's work thread).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class LoginJobsTest extends JobPagesTest {


    /** Sign-in lives in a singleton that outlives the test: later tests start signed out. */
    @After
    public void signOut() {
        if (AccountManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().logout(false);
        }
    }

    /** The poll says "waiting" until the phone scans; then the page closes signed in, without VIP. */
    @Test
    public void qrLoginSignsInOnlyAfterThePhoneScans() throws Exception {
        if (AccountManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().logout(false);
        }
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.startAccountDetail(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = open(AccountDetailActivity.class, intent);

        final ImageView qr = page.findViewById(R.id.account_qrcode_img);
        waitFor(() -> qr.getDrawable() != null);
        settleFor(3);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(page.isFinishing());

        LocalServer.scanLatestQr();
        waitFor(page::isFinishing);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.login_successful)));
        waitFor(() -> AccountManager.getInstance().getUserVipData() != null);
        assertTrue(AccountManager.getInstance().getUserVipData().isNoVip());
    }

    /** Switching account (the logged-in page's switch button): a new code signs in once scanned. */
    @Test
    public void switchAccountSignsInWithTheScannedCode() throws Exception {
        Activity account = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchAccountActivity.start(account, false);
        Intent intent = shadowOf(account).getNextStartedActivity();
        Activity page = open(SwitchAccountActivity.class, intent);
        final ImageView qr = page.findViewById(R.id.account_qrcode_img);
        waitFor(() -> qr.getDrawable() != null);
        assertFalse(page.isFinishing());

        LocalServer.scanLatestQr();
        waitFor(page::isFinishing);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertTrue(ShadowToast.showedToast(page.getString(R.string.switch_account_success)));
    }

    /** Account cancellation (the account page's logout link): its code shows, and the cancel never completes. */
    @Test
    public void accountCancelShowsItsCodeAndStaysPending() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openAccountLogout(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountLogoutActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = open(AccountLogoutActivity.class, intent);
        final ImageView qr = page.findViewById(R.id.account_qrcode_img);
        waitFor(() -> qr.getDrawable() != null);
        settleFor(3);
        assertFalse(page.isFinishing());
    }

    /** A closed cancellation page hears no later logout: a cancelled account gets no toast from it. */
    @Test
    public void aClosedAccountCancelPageHearsNoLaterLogout() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openAccountLogout(app);
        Robolectric.buildActivity(AccountLogoutActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().pause().stop().destroy();
        ShadowToast.reset();
        LoginManager.getInstance().logout(true);
        settle();
        assertFalse(ShadowToast.showedToast("注销申请已提交，请等待14个工作日后完成注销"));
    }

    /** Without a network the sign-in page's QR request reports its failure, and the page's loading bar closes. */
    @Test
    public void qrPageWithoutNetworkClosesTheLoadingBar() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AccountManager.startAccountDetail(app);
        open(AccountDetailActivity.class, shadowOf(app).getNextStartedActivity());
        settle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading != null && loading.isShowing());
    }
}
