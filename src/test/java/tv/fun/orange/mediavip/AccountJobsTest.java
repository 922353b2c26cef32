package tv.fun.orange.mediavip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.settleFor;
import static tv.fun.orange.JobSupport.waitFor;
import static tv.fun.orange.JobSupport.find;
import static tv.fun.orange.JobSupport.waitForItems;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;
import tv.fun.orange.R;
import tv.fun.orange.businessActivies.AppLauncher;
import tv.fun.orange.businessActivies.FullImageActivity;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.mediavip.pay.ui.activities.VipBuyActivity;
import tv.fun.orange.mediavip.pay.ui.dialog.PaySuccessDialog;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.ui.action.LoadWebView;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.ui.messageCenter.MessageCenterActivity;
import tv.fun.orange.ui.setting.AboutActivity;
import tv.fun.orange.ui.setting.SettingActivity;
import tv.fun.orangeLock.timeLock.HealthEntryActivity;
import tv.fun.orangeLock.timeLock.TimeLockPsdManagerActivity;

/**
 * The jobs of the account part, each started with the intent its caller builds, on the replacement
 * servers: VIP purchase, campaign pages, messages, settings and the parental lock (the upgrade check
 * is in UpgradeJobTest, QR login in LoginJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class AccountJobsTest extends JobPagesTest {


    /** VIP purchase: the served packages and a pay QR code show; the order never turns paid. */
    @Test
    public void vipBuyShowsServedPackagesAndTheOrderStaysUnpaid() throws Exception {
        if (AccountManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().logout(false);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayEntry.openVipBuy(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VipBuyActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = open(VipBuyActivity.class, intent);

        final View packages = page.findViewById(R.id.vip_container);
        waitFor(() -> packages != null && packages.getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertFalse(page.isFinishing());
    }

    /** Campaigns: the H5 page opens with the JavaScript bridge; a campaign image opens full screen. */
    @Test
    public void campaignPagesOpenFromTheirRoutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openActWebview(host, LocalServer.base() + "/static/payagreement.html");
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(LoadWebView.class.getName(), web.getComponent().getClassName());
        Activity webPage = open(LoadWebView.class, web);
        WebView webView = find(webPage.getWindow().getDecorView(), WebView.class);
        assertNotNull(webView);
        assertNotNull(shadowOf(webView).getJavascriptInterface("myObj"));

        // AppRouter.openFullImage navigates with the context ARouter kept from the first test's
        // application, so the route is resolved here and the page started with the same extra.
        Postcard route = ARouter.getInstance().build(AppRouter.PAGE_ACT_FULL_IMAGE);
        LogisticsCenter.completion(route);
        assertEquals(FullImageActivity.class, route.getDestination());
        Intent image = new Intent(app, route.getDestination())
                .putExtra(AppRouter.PAGE_COMMON_KEY_URL, LocalServer.base() + "/img/bg.png");
        Activity imagePage = open(FullImageActivity.class, image);
        assertFalse(imagePage.isFinishing());
    }

    /** A campaign page's link to another site leaves the JavaScript bridge behind; a link back brings it. */
    @Test
    public void campaignPageBridgeStaysOnItsOwnHost() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openActWebview(host, LocalServer.base() + "/static/payagreement.html");
        Activity webPage = open(LoadWebView.class, shadowOf(host).getNextStartedActivity());
        WebView webView = find(webPage.getWindow().getDecorView(), WebView.class);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://news.example/today.html");
        assertNull(shadowOf(webView).getJavascriptInterface("myObj"));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, LocalServer.base() + "/static/sdk.html");
        assertNotNull(shadowOf(webView).getJavascriptInterface("myObj"));
    }

    /** A campaign app that is not installed, given with its download URL, is downloaded and handed to the installer. */
    @Test
    public void campaignAppNotInstalledIsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        boolean started = AppLauncher.startApp(app, "tv.example.drawingboard", "", "", "", "", false,
                LocalServer.base() + "/apk/tv.example.drawingboard.apk");
        shadowOf(app).checkActivities(false);
        assertTrue(started);

        // The package goes to the installer from the app's own files, not from shared storage.
        Intent[] installer = new Intent[1];
        waitFor("the downloaded app went to no installer", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                installer[0] = next;
            }
            return installer[0] != null;
        });
        assertTrue(installer[0].getDataString(), installer[0].getDataString()
                .startsWith("content://" + app.getPackageName() + ".fileprovider/files/tempapk/"));
    }

    /**
     * Messages: the start chain stores the served message list; the home top bar shows one and
     * its click opens the message centre, which lists them all.
     */
    @Test
    public void servedMessagesShowInTheTopBarAndTheMessageCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = open(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ViewSwitcher line = (ViewSwitcher) home.findViewById(R.id.top_message_switcher);
        waitFor("the top bar shows no served message", () -> line.getCurrentView() != null
                && String.valueOf(((TextView) line.getCurrentView().findViewById(R.id.message_txt)).getText())
                        .contains("New episodes of Bedtime Stories every week."));
        line.getCurrentView().findViewById(R.id.txt_message_layout).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !MessageCenterActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the message line opened no message centre", intent);
        Activity centre = open(MessageCenterActivity.class, intent);
        RecyclerView list = (RecyclerView) centre.findViewById(R.id.message_recycler);
        waitForItems(list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Settings: the about entry opens the about page, which shows. */
    @Test
    public void settingsOpenTheAboutPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity page = open(SettingActivity.class, new Intent(home, SettingActivity.class));
        page.findViewById(R.id.setting_about).performClick();
        Intent about = shadowOf(page).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutPage = open(AboutActivity.class, about);
        assertFalse(aboutPage.isFinishing());
    }

    /** Parental lock: the time-lock entry (AppRouter.openPwdEntry, as the settings open it) passes only with the password. */
    @Test
    public void timeLockEntryPassesOnlyWithThePassword() {
        PrefsHelper.getInstance().putString("key_time_lock_psd", "1234");
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openPwdEntry(settings, 0);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(TimeLockPsdManagerActivity.class.getName(), intent.getComponent().getClassName());
        Activity lock = open(TimeLockPsdManagerActivity.class, intent);
        View keyboard = lock.findViewById(R.id.my_keyboard);

        press(keyboard, R.id.key_0, R.id.key_0, R.id.key_0, R.id.key_0, R.id.key_update_ok);
        assertFalse(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());

        press(keyboard, R.id.key_update_clear, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_update_ok);
        assertTrue(lock.isFinishing());
        assertEquals(HealthEntryActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    private static void press(View keyboard, int... ids) {
        for (int id : ids) {
            keyboard.findViewById(id).performClick();
        }
        settle();
    }
}
