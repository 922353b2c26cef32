package tv.fun.orange.mediavip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.settleFor;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.TimerTask;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import localserver.LocalServer;
import tv.fun.orange.JobSupport;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;
import tv.fun.orange.mediavip.login.ui.VipExchangeActivity;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.mediavip.pay.ui.activities.MediaBuyActivity;
import tv.fun.orange.mediavip.pay.ui.activities.PayProtocolActivity;
import tv.fun.orange.mediavip.pay.ui.activities.RenewManagerActivity;
import tv.fun.orange.mediavip.pay.ui.activities.VipBuyActivity;
import tv.fun.orange.mediavip.pay.ui.dialog.PaySuccessDialog;
import tv.fun.orange.mediavip.pay.ui.dialog.VipExitDialog;
import tv.fun.orange.videoproduct.widget.PriceLinearView;

/**
 * Purchase jobs on the billing stand-in, a guest on the device account (nobody has VIP, orders
 * stay unpaid): a title's purchase page, the pay agreement, renewal management and the redeem page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class PayJobsTest extends JobPagesTest {


    /** Signed out, on a fresh default bus: a message pending when the last test's looper was cleared delivers nothing more. */
    @Before
    public void signedOut() {
        JobSupport.freshEventBus();
        if (AccountManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().logout(false);
        }
    }

    /** A paid title's buy entry (the detail page's): its pay QR shows, and the order never turns paid. */
    @Test
    public void mediaBuyShowsAPayCodeAndStaysUnpaid() throws Exception {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        PayEntry.entryVipBuy(detail, "cartoon", "1002", PayEntry.playTypeOf(false), "vip");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaBuyActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = open(MediaBuyActivity.class, intent);

        waitFor(() -> {
            ImageView qr = page.findViewById(R.id.vip_qrcode_img);
            return qr != null && qr.getDrawable() != null;
        });
        settleFor(3);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertFalse(page.isFinishing());
    }

    /** MENU on the VIP page opens the pay agreement, which shows the served agreement. */
    @Test
    public void menuOnTheVipPageShowsThePayAgreement() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayEntry.openVipBuy(host);
        Activity vip = open(VipBuyActivity.class, shadowOf(host).getNextStartedActivity());
        vip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent intent = shadowOf(vip).getNextStartedActivity();
        assertEquals(PayProtocolActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = open(PayProtocolActivity.class, intent);

        final TextView title = page.findViewById(R.id.vip_protocol_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Membership agreement", title.getText().toString());
    }

    /** BACK on the VIP page, once its pay code shows, offers the served price; the focused Stay keeps the page, Leave closes it. */
    @Test
    @Config(shadows = JobSupport.TvConfig.class)
    public void backOnTheVipPageOffersThePriceBeforeLeaving() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayEntry.openVipBuy(host);
        final Activity vip = open(VipBuyActivity.class, shadowOf(host).getNextStartedActivity());
        waitFor(() -> vip.findViewById(R.id.vip_qrcode_img) != null
                && ((ImageView) vip.findViewById(R.id.vip_qrcode_img)).getDrawable() != null);
        vip.onBackPressed();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof VipExitDialog && offer.isShowing());
        assertTrue(offer.findViewById(R.id.cancel).isFocused());
        assertTrue(((TextView) offer.findViewById(R.id.vip_price)).getText().toString().contains("19.90"));
        offer.findViewById(R.id.cancel).performClick();
        assertFalse(vip.isFinishing());
        vip.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(vip.isFinishing());
    }

    /** Renewal management (the account page's button) says the user has no membership. */
    @Test
    public void renewManagerShowsNoMembership() throws Exception {
        Activity account = Robolectric.buildActivity(Activity.class).setup().get();
        Activity page = open(RenewManagerActivity.class, new Intent(account, RenewManagerActivity.class));
        final TextView vipInfo = page.findViewById(R.id.renew_vip_info);
        waitFor(() -> vipInfo.getText().length() > 0);
        assertEquals(page.getString(R.string.no_vip), vipInfo.getText().toString());
    }

    /** The redeem page asks a guest to sign in first, and closes when the guest comes back unsigned. */
    @Test
    public void vipExchangeNeedsASignIn() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PayEntry.openVipExchange(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VipExchangeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VipExchangeActivity> page =
                Robolectric.buildActivity(VipExchangeActivity.class, intent).setup();
        pages.add(page);
        settle();
        Intent login = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), login.getComponent().getClassName());

        page.pause().stop().restart().start();
        settle();
        assertTrue(page.get().isFinishing());
        assertEquals(page.get().getString(R.string.vip_ex_no_login_tip), ShadowToast.getTextOfLatestToast());
    }

    /** The redeem page opened by a guest, who signs in on the account page it opens (the QR code scanned). */
    private ActivityController<VipExchangeActivity> redeemPageSignedIn() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PayEntry.openVipExchange(home);
        ActivityController<VipExchangeActivity> page =
                Robolectric.buildActivity(VipExchangeActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Activity login = open(AccountDetailActivity.class, shadowOf(page.get()).getNextStartedActivity());
        waitFor(() -> ((ImageView) login.findViewById(R.id.account_qrcode_img)).getDrawable() != null);
        LocalServer.scanLatestQr();
        waitFor(login::isFinishing);
        return page;
    }

    /** Signed in from the redeem page and leaving it before its code arrives: no exchange poll runs after it closed. */
    @Test
    public void vipExchangeLeftBeforeItsCodeArrivesPollsNoMore() throws Exception {
        ActivityController<VipExchangeActivity> page = redeemPageSignedIn();
        pages.add(page);

        page.pause().stop().restart().start(); // back signed in: the exchange code is requested
        page.get().finish();
        settleFor(2);
        assertNull("the closed page started its exchange poll", ReflectionHelpers.getField(page.get(), "timer"));
    }

    /** The redeem page polling its exchange state and destroyed by the system without finish (a configuration change): its poll stops. */
    @Test
    public void vipExchangeDestroyedWithoutFinishPollsNoMore() throws Exception {
        ActivityController<VipExchangeActivity> page = redeemPageSignedIn();
        page.pause().stop().restart().start().resume();
        waitFor(() -> ((ImageView) page.get().findViewById(R.id.img_ex_qr)).getDrawable() != null);

        page.pause().stop().destroy();
        assertFalse("the destroyed page still polls",
                ((TimerTask) ReflectionHelpers.getField(page.get(), "checkTask")).cancel());
    }

    /** A product price (1990 shows as 19.90) leads with the currency sign, not with a nine. */
    @Test
    public void productPriceLeadsWithTheCurrencySign() {
        PriceLinearView price = new PriceLinearView(RuntimeEnvironment.getApplication());
        price.setPrice(1990);
        assertEquals(R.drawable.movie_list_price_num_doller,
                shadowOf(((ImageView) price.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }
}
