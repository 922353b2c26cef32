/*
 * Drives the growth and planting screens under Robolectric against a local server started once for
 * the whole class, opening each page through AppRouter or the starter helpers and then acting on
 * it with clicks, remote-control key events and dialog buttons found by their fragment tags.
 * Results that arrive later are awaited with JobSupport.waitFor conditions, and the main looper is
 * idled wherever a click posts work such as showing a dialog or a toast. The GrowthManager
 * singleton and the server's account carry over from one test to the next, so each test reads its
 * before-values from them and compares them with the values after the action. The served() helper
 * asks the server for the player directly, so assertions can check what the server stored and not
 * only what the page shows.
 */
package tv.fun.orange.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.started;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import tv.fun.orange.JobSupport;
import tv.fun.orange.common.anim.FrameAnimation;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.growth.dialog.AddEnergyDialog;
import tv.fun.orange.growth.dialog.CollectEnergyDialog;
import tv.fun.orange.growth.dialog.PickPestDialog;
import tv.fun.orange.growth.list.item.ExchangeItem;
import tv.fun.orange.growth.list.item.MissionItem;
import tv.fun.orange.growth.mission.ExchangeRecordActivity;
import tv.fun.orange.growth.mission.GrowthActivity;
import tv.fun.orange.growth.mission.OrangePointsActivity;
import tv.fun.orange.growth.mission.SetNickNameActivity;
import tv.fun.orange.growth.mission.UserInfo;
import tv.fun.orange.growth.planting.CumulativeEnergy;
import tv.fun.orange.growth.planting.FrameAnimView;
import tv.fun.orange.growth.planting.FriendPlantingActivity;
import tv.fun.orange.growth.planting.Pest;
import tv.fun.orange.growth.planting.PlantMsgCenterActivity;
import tv.fun.orange.growth.planting.PlantingActivity;
import tv.fun.orange.growth.planting.PlantingManager;
import tv.fun.orange.growth.planting.TreasureBoxDialog;
import tv.fun.orange.growth.planting.TreeInfo;
import tv.fun.orange.growth.presenter.GrowthPresenterImpl;
import tv.fun.orange.growth.recyclerview.PrizeAdapter;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResExchange;
import tv.fun.orange.growth.requests.response.ResGrowthMainPage;
import tv.fun.orange.growth.resource.GrowthResources;
import tv.fun.orange.growth.resource.ResourceManager;
import tv.fun.orange.growth.utils.TipController;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.IAdPlayCompleteEvent;
import tv.fun.orange.router.presenter.GrowthPresenter;
import tv.fun.orange.router.presenter.PresenterFactory;

/**
 * The jobs of the growth part, each started as its caller starts it, on the replacement growth
 * server: the growth home (points, missions, sign-in, nickname, points detail, exchange, exchange
 * records), planting (watering the tree, the treasure box, messages, settings), a neighbour's tree
 * opened from the planting menu, and the points of a watched advert; then the server's
 * once-a-day steal rule as the friend page shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class GrowthJobsTest {

    /**
     * Started once for the class rather than per test, so whatever one test changes on the server
     * (points, nickname, watering and steal counts) is still there for the tests that run after
     * it.
     */
    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    /** Each test is a fresh start of the app, so it gets a fresh default EventBus (JobSupport.freshEventBus). */
    @Before
    public void freshEventBus() {
        // Runs before each test, so no subscriber registered in one test stays on the default bus
        // of the next.
        JobSupport.freshEventBus();
    }

    /** Growth home: the served points and missions show; the help button opens the records. */
    @Test
    public void growthHomeShowsServedPointsAndMissions() throws Exception {
        // The second argument to openGrowthHome is passed as it is shown, and the same value is
        // used in startGrowthHome.
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openGrowthHome(app, 2);
        GrowthActivity page = started(GrowthActivity.class);

        final TextView points = (TextView) page.findViewById(R.id.growth_user_points);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.growth_list);
        // Both conditions are needed: the header reads GrowthManager's points, which come with the
        // user info, while the list fills from the same answer through its adapter.
        waitFor(() -> GrowthManager.getInstance().getMissionManager().getUserInfo() != null
                && list.getAdapter().getItemCount() > 0);
        // The header is compared with whatever the manager holds, not with a fixed number, because
        // earlier tests may have changed the server's points.
        assertEquals(String.valueOf(GrowthManager.getInstance().getPoints()), points.getText().toString());
        // banner, exchange floor and its two served commodities, mission floor, the four served
        // missions and the "more to come" cell
        assertEquals(10, list.getAdapter().getItemCount());

        // The help button is expected to start ExchangeRecordActivity; started() returns that
        // activity, and it must not already be finishing.
        page.findViewById(R.id.growth_help_btn).performClick();
        assertFalse(started(ExchangeRecordActivity.class).isFinishing());
    }

    /** Exchange: a served commodity shows; logged out, choosing it asks for the login first. */
    @Test
    public void exchangeAsksALoggedOutUserToLogIn() throws Exception {
        // Logging out only when logged in makes the test work whatever state an earlier test left
        // the account in.
        if (AccountManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().logout(false);
        }
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openGrowthHome(app, 2);
        GrowthActivity page = started(GrowthActivity.class);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.growth_list);
        // Holder 2 has to be laid out as well, because findViewHolderForAdapterPosition returns
        // null for a position that has no bound view yet.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(2) != null);
        assertTrue(((PrizeAdapter) list.getAdapter()).getItem(2) instanceof ExchangeItem);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The click posts its toast and its activity start, so the looper is idled before either
        // of them is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.growth_toast_login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Exchange: signed in, an exchange the server refuses shows its refusal and leaves the points. */
    @Test
    public void exchangeTheServerRefusesLeavesThePoints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logs in the way a user would: the account screen is built from the intent that
        // startAccountDetail queued, then LocalServer.scanLatestQr is called on each check until
        // the account reports being logged in.
        AccountManager.startAccountDetail(app);
        Robolectric.buildActivity(AccountDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> {
            LocalServer.scanLatestQr();
            return AccountManager.getInstance().isLoggedIn();
        });
        try {
            GrowthActivity page = startGrowthHome();
            final RecyclerView list = (RecyclerView) page.findViewById(R.id.growth_list);
            // The exchange cells are only filled in once the user info has arrived, so item 3 is
            // read only after that.
            waitFor(() -> GrowthManager.getInstance().getMissionManager().getUserInfo() != null);
            // Item 3 is the second served commodity, and its id 1 is the same id that the direct
            // exchangePoints calls below spend.
            assertEquals(1, ((ExchangeItem) ((PrizeAdapter) list.getAdapter()).getItem(3)).getExchangeInfo().getId());
            // The local points are recorded before the refusal, so the test can check that the
            // refused exchange leaves them untouched.
            final int points = GrowthManager.getInstance().getPoints();
            final TextView header = (TextView) page.findViewById(R.id.growth_user_points);
            // meanwhile the sticker's uses (or the points) are spent elsewhere, until the server refuses
            final int served = served().getPoints();
            final AtomicReference<ResExchange> answer = new AtomicReference<>();
            // Calls exchangePoints again and again, bypassing the page, until the server's answer
            // is no longer a success. Each round clears the reference first, so waitFor waits for
            // this round's answer and not the previous one.
            do {
                answer.set(null);
                GrowthApi.exchangePoints(1, new ComCallbackAdapter<Void, ResExchange>() {
                    @Override
                    protected void onResponse(ResExchange response) {
                        answer.set(response);
                    }
                });
                waitFor(() -> answer.get() != null);
            } while (answer.get().isSuccess());
            // When the return code is "614" the page is expected to show the app's own
            // growth_exchange_one text; for any other refusal it shows the server's retMsg. The
            // same choice is made here so the toast comparison matches.
            final String refusal = "614".equals(answer.get().getRetCode())
                    ? app.getString(R.string.growth_exchange_one) : answer.get().getRetMsg();

            // The page's own exchange of the same commodity now meets the refusal that the loop
            // above reached.
            clickItem(list, 3);
            waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(points, GrowthManager.getInstance().getPoints());
            assertEquals(String.valueOf(points), header.getText().toString());

            // watched adverts earn the spent points back, for the jobs that follow
            final GrowthPresenter presenter = PresenterFactory.getGrowthPresenter();
            // Advert points are requested until the server is back at or above its snapshot. For
            // example, with a snapshot of 100 and 60 left after the exchanges, rounds are repeated
            // until at least 100 is served. resetAdvertEvent runs before each request, because a
            // request is made only once until the next reset.
            while (served().getPoints() < served) {
                presenter.resetAdvertEvent();
                presenter.requestOrangePoint("1");
                waitFor(presenter::hasRequestOrangePoint);
            }
        } finally {
            // Logging out in finally keeps later tests from running logged in, even when an
            // assertion above fails.
            LoginManager.getInstance().logout(false);
        }
    }

    /** Planting: the served tree shows; watering costs its points and adds energy. */
    @Test
    public void plantingWateringSpendsPointsAndGrowsTheTree() throws Exception {
        PlantingActivity page = startPlanting();

        final TextView userName = (TextView) page.findViewById(R.id.planting_user_name);
        // The served nickname is read from the server, so this check follows any rename an earlier
        // test made.
        final String name = served().getNickName();
        waitFor(() -> GrowthManager.getInstance().getPlantingManager().getTreeInfo() != null
                && name.contentEquals(userName.getText()));
        TreeInfo tree = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        final int points = tree.getPoints();
        // Level and energy are folded into one number so that a level-up still counts as growth:
        // energy 950 at level 1 gives 1950, and energy 20 at level 2 gives 2020.
        final int energy = tree.getEnergy() + tree.getLevel() * 1000;
        // The served tree starts this test with three waterings left; one watering costs 10 points
        // and leaves two.
        assertEquals(3, tree.getLeftWateringTimes());

        page.findViewById(R.id.planting_watering).performClick();
        // Waiting on the points drop to exactly points - 10 also makes sure the watering answer
        // has reached the manager before the tree is read again.
        waitFor(() -> GrowthManager.getInstance().getPoints() == points - 10);
        TreeInfo after = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        assertTrue(after.getEnergy() + after.getLevel() * 1000 > energy);
        assertEquals(2, after.getLeftWateringTimes());
    }

    /** Watering with the tree's watering pictures on disk: its animation plays its round, ends and stops. */
    @Test
    public void wateringAnimationStopsWhenItsRoundEnds() throws Exception {
        // Two 4x4 PNG frames are written under the app's files directory at dogRes/res/1/watering,
        // so the watering has frames on disk to animate.
        File frames = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dogRes/res/1/watering");
        frames.mkdirs();
        for (String name : new String[] {"0.png", "1.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(frames, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        PlantingActivity page = startPlanting();
        final ViewGroup bg = (ViewGroup) page.findViewById(R.id.planting_bg);
        // The wait below also accepts the add-energy dialog; if that dialog appears instead, it is
        // confirmed with OK and then the animation is waited for.
        page.findViewById(R.id.planting_watering).performClick(); // the day's first watering asks nothing
        final FragmentManager fm = page.getSupportFragmentManager();
        // The animation view is added as the last child of the planting background, so only that
        // child is checked.
        waitFor(() -> bg.getChildAt(bg.getChildCount() - 1) instanceof FrameAnimView || fm.findFragmentByTag("addEnergyDialog") != null);
        if (fm.findFragmentByTag("addEnergyDialog") != null) {
            ((AddEnergyDialog) fm.findFragmentByTag("addEnergyDialog")).getView().findViewById(R.id.add_energy_ok).performClick();
            waitFor(() -> bg.getChildAt(bg.getChildCount() - 1) instanceof FrameAnimView);
        }
        final FrameAnimView view = (FrameAnimView) bg.getChildAt(bg.getChildCount() - 1);
        // The view's first child is the ImageView whose drawable is the FrameAnimation. The
        // drawable is held here, because after the view is removed it can no longer be reached
        // through the layout.
        FrameAnimation anim = (FrameAnimation) ((ImageView) view.getChildAt(0)).getDrawable();
        // When its round ends the view is expected to remove itself from the background; isRunning
        // is then checked on the drawable that was held above.
        waitFor(() -> view.getParent() == null); // its end removes it
        assertFalse(anim.isRunning());
    }

    /** Energy: the gathered energy is collected from the served ad dialog and grows the served tree. */
    @Test
    public void plantingCollectsTheGatheredEnergy() throws Exception {
        PlantingActivity page = startPlanting();
        // The energy served as gathered must be above zero, or there would be nothing to collect.
        final int gathered = GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy().getEnergies();
        assertTrue(gathered > 0);
        TreeInfo tree = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        final int energy = tree.getEnergy() + tree.getLevel() * 1000;

        page.findViewById(R.id.planting_collect_btn).performClick();
        // The collect button opens the dialog by fragment tag; its single-collect button is
        // pressed once the dialog view exists.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("collectEnergyDialog") != null);
        ((CollectEnergyDialog) page.getSupportFragmentManager().findFragmentByTag("collectEnergyDialog"))
                .getView().findViewById(R.id.collect_single_btn).performClick();
        // Uses the same level-times-1000 sum as the watering test, so a level-up caused by the
        // collected energy still counts as growth.
        waitFor(() -> {
            TreeInfo t = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
            return t.getEnergy() + t.getLevel() * 1000 > energy;
        });
    }

    /** Energy: the gathered energy's ball drops in and rests in its place on the tree. */
    @Test
    public void plantingEnergyBallsDropIntoPlace() throws Exception {
        PlantingActivity page = startPlanting();
        final ViewGroup tree = (ViewGroup) page.findViewById(R.id.planting_tree_layout);
        // The ball's label is the gathered amount followed by "g"; for example, 35 energies read
        // "35g".
        final String gathered = GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy().getEnergies() + "g";
        waitFor(() -> tree.getChildAt(tree.getChildCount() - 1) instanceof TextView);
        // Three seconds on the main looper is given for the drop animation; a translationY of 0
        // then means the ball rests where it was laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView ball = (TextView) tree.getChildAt(tree.getChildCount() - 1);
        assertEquals(gathered, ball.getText().toString());
        assertEquals(0f, ball.getTranslationY(), 0f);
    }

    /** Pests: once the pest delay has passed the planting page offers to pick them; picking clears them. */
    @Test
    public void plantingPestsAppearAfterTheirDelayAndArePicked() throws Exception {
        // The first start loads the pest state. After the clock is advanced a minute past
        // Pest.PEST_DELAY, the second start finds the delay has passed and shows the pick-pest
        // layout.
        startPlanting();
        ShadowSystemClock.advanceBy(Duration.ofMillis(Pest.PEST_DELAY + 60_000L));
        PlantingActivity page = startPlanting();
        final CumulativeEnergy energy = GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy();
        final View pick = page.findViewById(R.id.planting_pick_pest_layout);
        waitFor(() -> pick.getVisibility() == View.VISIBLE);
        // The current pick count is recorded, because picking is expected to raise it by exactly
        // one.
        final int picked = energy.getPest().getNum();

        page.findViewById(R.id.planting_pick_pest).performClick();
        // hasPest is checked straight after the click, with no wait, so picking clears the pest
        // right away.
        assertFalse(energy.hasPest());
        assertEquals(picked + 1, energy.getPest().getNum());
    }

    /** Pests: OK on the pest prompt picks them; its five-second timeout then counts no missed prompt. */
    @Test
    public void pickedPestPromptCountsNoMissAfterItsTimeout() throws Exception {
        // A plain FragmentActivity is enough to host the prompt; it only needs a fragment manager
        // and a way to start PlantingActivity.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PickPestDialog.newInstance().showDialog(home.getSupportFragmentManager(), "pickPestDialog");
        shadowOf(Looper.getMainLooper()).idle();
        PickPestDialog prompt = (PickPestDialog) home.getSupportFragmentManager().findFragmentByTag("pickPestDialog");
        // DPAD_CENTER on the dialog acts as OK, and this is expected to start PlantingActivity.
        prompt.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(PlantingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Six seconds is more than the prompt's five-second timeout, so the timeout has run before
        // the tips are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (TipController.TipItem tip : GrowthManager.getInstance().getTipController().getTipItems()) {
            // Only PICK_PEST tips are checked; each one must count no missed prompt. If no such
            // tip exists, the loop checks nothing.
            if (tip.getTipType() == TipController.PICK_PEST) {
                assertEquals(0, tip.getCurNum());
            }
        }
    }

    /**
     * Prizes: manured twice the tree reaches its served fruit level; picking the fruit shows its
     * prizes, and a new tree is then planted from the served tree list.
     */
    @Test
    public void plantingFruitIsPickedForItsPrizesAndTheTreeReplanted() throws Exception {
        final PlantingActivity page = startPlanting();
        final PlantingManager planting = GrowthManager.getInstance().getPlantingManager();
        // The planting resources must be loaded before manuring, because the add-energy dialog is
        // opened from the page.
        waitFor(() -> ResourceManager.getInstance().getPlantingResources() != null);
        // Manures twice, first with two chances left and then with one. Each round waits for the
        // remaining count before it clicks, so the second click is not made before the first
        // answer has arrived.
        for (int left = 2; left > 0; left--) {
            // The loop counter changes, and a lambda can only capture an effectively final
            // variable, so it is copied here.
            final int chances = left;
            waitFor(() -> planting.getLeftFertilizeTimes() == chances);
            page.findViewById(R.id.planting_manure).performClick();
            waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("addEnergyDialog") != null);
            ((AddEnergyDialog) page.getSupportFragmentManager().findFragmentByTag("addEnergyDialog"))
                    .getView().findViewById(R.id.add_energy_ok).performClick();
        }
        // The served fruit level is the string "1", which isLevelReached checks against.
        waitFor(() -> planting.isLevelReached("1"));

        page.findViewById(R.id.planting_collect_btn).performClick();
        // isRewarded turns to 1 once the fruit has been picked; waiting on it as well as on the
        // prize dialog makes sure the pick answer has arrived.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("plantingPrizeDialog") != null
                && planting.getTreeInfo().getIsRewarded() == 1);
        // Continue opens the tree selection, and the idle lets its dialog view be created before
        // it is looked up.
        page.findViewById(R.id.planting_continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup trees = (ViewGroup) page.getSupportFragmentManager().findFragmentByTag("selectTreeDialog")
                .getView().findViewById(R.id.select_tree_list);
        trees.getChildAt(0).performClick();
        // The first served tree is chosen; a new tree is recognised by being back at level 1 with
        // isRewarded reset to 0.
        waitFor(() -> planting.getTreeInfo().getLevel() == 1 && planting.getTreeInfo().getIsRewarded() == 0);
    }

    /** Treasure box: the served daily box opens from the planting page and its prize is shown. */
    @Test
    public void plantingTreasureBoxOpensAndShowsItsPrize() throws Exception {
        PlantingActivity page = startPlanting();
        // The served box list has to be preloaded, or the box dialog has nothing to open.
        waitFor(() -> GrowthResources.getInstance().getPreloadBoxList() != null);
        final int points = GrowthManager.getInstance().getPoints();

        page.findViewById(R.id.planting_box_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TreasureBoxDialog box = (TreasureBoxDialog) page.getSupportFragmentManager().findFragmentByTag("treasureBoxDialog");
        // Clicking the dialog's root view opens the box. Its prize is 10 points, so the wait
        // checks both the prize dialog and the exact points.
        box.getView().performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("boxPrizeDialog") != null
                && GrowthManager.getInstance().getPoints() == points + 10);
    }

    /** Treasure box: OK twice while the second box opens asks the server once; no refusal follows its prize. */
    @Test
    public void secondBoxOpensOnceWhenPressedTwice() throws Exception {
        PlantingActivity page = startPlanting();
        waitFor(() -> GrowthResources.getInstance().getPreloadBoxList() != null);
        // Setting three watched videos makes the second box openable without playing any adverts
        // in the test.
        GrowthManager.getInstance().getPlantingManager().setPlayVv(3); // the second box's three videos watched

        page.findViewById(R.id.planting_box_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View box = page.getSupportFragmentManager().findFragmentByTag("treasureBoxDialog").getView();
        // Two clicks in a row stand for OK pressed twice while the box is opening.
        box.performClick();
        box.performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("boxPrizeDialog") != null);
        served();
        shadowOf(Looper.getMainLooper()).idle();
        // After the prize, the latest toast must not be the box-missing refusal; such a toast
        // would come from a second open request reaching the server.
        assertFalse("the box is not there to open".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Friend planting: a served neighbour opens from the planting menu; watering grows their tree; hellos are offered. */
    @Test
    public void friendPlantingOpensFromTheMenuAndWateringGrowsTheTree() throws Exception {
        // Index 0 is the first neighbour in the menu, served as Lily; index 1 is served as Tom.
        FriendPlantingActivity friend = openFriend(0);
        final TextView name = (TextView) friend.findViewById(R.id.planting_user_name);
        final TextView energy = (TextView) friend.findViewById(R.id.planting_user_energy_txt);
        waitFor(() -> "Lily".contentEquals(name.getText()));
        final String before = energy.getText().toString();

        friend.findViewById(R.id.planting_watering).performClick();
        waitFor(() -> !before.contentEquals(energy.getText()));
        // The energy text is a number with a trailing "g". Watering a friend adds 10, so "120g" is
        // expected to become "130g".
        assertEquals((Integer.parseInt(before.replace("g", "")) + 10) + "g", energy.getText().toString());

        friend.findViewById(R.id.planting_hello_btn).performClick();
        // The hello button is checked only as far as its dialog appearing.
        waitFor(() -> friend.getSupportFragmentManager().findFragmentByTag("helloMsgDialog") != null);
    }

    /** Stealing: the server lets a neighbour's energy be taken once a day; the second try shows its refusal. */
    @Test
    public void stealingTwiceIsRefusedByTheServer() throws Exception {
        FriendPlantingActivity friend = openFriend(1);
        final TextView name = (TextView) friend.findViewById(R.id.planting_user_name);
        waitFor(() -> "Tom".contentEquals(name.getText()));
        Application app = RuntimeEnvironment.getApplication();
        // The success toast is the growth_plant_steal_energy format filled with the 6 energy that
        // the served steal gives.
        final String stolen = String.format(app.getString(R.string.growth_plant_steal_energy), 6);
        final String refused = app.getString(R.string.growth_steal_fail);

        friend.findViewById(R.id.planting_steal_btn).performClick();
        waitFor(() -> stolen.equals(ShadowToast.getTextOfLatestToast()));
        // A second steal on the same day is expected to be refused by the server, and the page
        // shows growth_steal_fail.
        friend.findViewById(R.id.planting_steal_btn).performClick();
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Advert points: the routed presenter asks the growth server once until reset. */
    @Test
    public void advertPointsAreRequestedOnceUntilReset() throws Exception {
        final GrowthPresenter presenter = PresenterFactory.getGrowthPresenter();
        // PresenterFactory is expected to hand back the growth module's own implementation.
        assertTrue(presenter instanceof GrowthPresenterImpl);
        presenter.resetAdvertEvent();
        // After a reset, no request is marked as made.
        assertFalse(presenter.hasRequestOrangePoint());

        // Once requested, hasRequestOrangePoint stays true until the next resetAdvertEvent.
        // isTodayMax must still be false, because the served daily limit has not been reached.
        presenter.requestOrangePoint("1");
        waitFor(presenter::hasRequestOrangePoint);
        assertFalse(presenter.isTodayMax());
        presenter.resetAdvertEvent();
        assertFalse(presenter.hasRequestOrangePoint());
    }

    /** Sign-in: the served sign-in mission earns its points once; the points detail then lists them. */
    @Test
    public void signInMissionEarnsPointsListedInThePointsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GrowthActivity page = startGrowthHome();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.growth_list);
        // Position 5 is the first mission cell, and its handle type must be sign_in before it is
        // clicked.
        assertEquals("sign_in", ((MissionItem) ((PrizeAdapter) list.getAdapter()).getItem(5)).getMissionInfo().getHandleType());
        final int points = GrowthManager.getInstance().getPoints();
        final TextView header = (TextView) page.findViewById(R.id.growth_user_points);

        clickItem(list, 5);
        // The header change to points + 10 shows the sign-in answer has arrived. The mission cell
        // is then expected to show growth_mission_done, and the server to hold the same sum.
        waitFor(() -> String.valueOf(points + 10).contentEquals(header.getText()));
        final TextView reward = (TextView) list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.growth_item_mission_reward);
        waitFor(() -> app.getString(R.string.growth_mission_done).contentEquals(reward.getText()));
        assertEquals(points + 10, served().getPoints());

        page.findViewById(R.id.growth_point_detail_btn).performClick();
        // The detail list fills later, so it is waited on. Its first entry ends with the sign-in
        // line, with its two spaces before "+10".
        final ViewGroup detail = (ViewGroup) started(OrangePointsActivity.class).findViewById(R.id.orange_points_list);
        waitFor(() -> detail.getChildCount() > 0);
        assertTrue(((TextView) detail.getChildAt(0)).getText().toString().endsWith("Daily sign-in  +10"));
    }

    /** Nickname: the nickname mission opens its screen on the served name; the new name is kept by the server. */
    @Test
    public void nickNameMissionSetsTheServedName() throws Exception {
        GrowthActivity page = startGrowthHome();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.growth_list);
        // Position 6 is the second mission cell, and its handle type must be set_nick_name.
        assertEquals("set_nick_name", ((MissionItem) ((PrizeAdapter) list.getAdapter()).getItem(6)).getMissionInfo().getHandleType());

        clickItem(list, 6);
        final SetNickNameActivity nick = started(SetNickNameActivity.class);
        EditText edit = (EditText) nick.findViewById(R.id.set_nick_name_edit);
        // The screen opens with the name the server holds, which may be a name set by an earlier
        // test.
        assertEquals(served().getNickName(), edit.getText().toString());
        edit.setText("Orange fan");
        nick.findViewById(R.id.set_nick_name_ok).performClick();
        // The screen finishing on OK shows the save has come back; the server is then asked
        // whether it kept the new name.
        waitFor(nick::isFinishing);
        assertEquals("Orange fan", served().getNickName());
    }

    /** Message centre: opened from planting it lists the served messages, and the page's new-message tip goes. */
    @Test
    public void plantMessageCentreListsTheServedMessages() throws Exception {
        PlantingActivity page = startPlanting();
        final View tip = page.findViewById(R.id.plant_new_message_tip_layout);
        // The new-message tip must be showing before the centre is opened, so that it can be seen
        // to go afterwards.
        waitFor(() -> tip.getVisibility() == View.VISIBLE);

        page.findViewById(R.id.planting_message_layout).performClick();
        PlantMsgCenterActivity centre = started(PlantMsgCenterActivity.class);
        ViewGroup system = (ViewGroup) centre.findViewById(R.id.plant_msg_system_list);
        ViewGroup friends = (ViewGroup) centre.findViewById(R.id.plant_msg_friend_list);
        // Each list's first child is a TextView that carries a served message text.
        assertEquals("Your tree is growing well", ((TextView) system.getChildAt(0)).getText().toString());
        assertEquals("Lily watered your tree", ((TextView) friends.getChildAt(0)).getText().toString());
        // The tip is hidden by work that is posted, so the looper is idled before its visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tip.getVisibility());
    }

    /** Settings: the planting settings show the served nickname; a new one shows on the page and is kept by the server. */
    @Test
    public void plantSettingsChangeTheServedNickName() throws Exception {
        PlantingActivity page = startPlanting();
        final TextView userName = (TextView) page.findViewById(R.id.planting_user_name);
        final String name = served().getNickName();
        waitFor(() -> name.contentEquals(userName.getText()));

        page.findViewById(R.id.planting_setting_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = page.getSupportFragmentManager().findFragmentByTag("settingDialog").getView();
        EditText edit = (EditText) dialog.findViewById(R.id.plant_setting_nick_name);
        assertEquals(name, edit.getText().toString());
        edit.setText("Tree keeper");
        // the remote reaches the sex switcher and RIGHT turns it to the other sex (1 male, 2 female)
        int sex = GrowthManager.getInstance().getSex();
        // requestFocus must succeed, because DPAD_RIGHT only acts on the view that has focus.
        assertTrue(dialog.findViewById(R.id.plant_setting_sex).requestFocus());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        dialog.findViewById(R.id.plant_setting_ok).performClick();
        // The page's name label changes first; the server is then read until it holds the same
        // name, and the manager's sex must have flipped.
        waitFor(() -> "Tree keeper".contentEquals(userName.getText()));
        waitFor(() -> "Tree keeper".equals(served().getNickName()));
        assertEquals(sex == 1 ? 2 : 1, GrowthManager.getInstance().getSex());
    }

    /** A finished advert: handed on as the player screens do, it shows the points the server gave for it. */
    @Test
    public void finishedAdvertShowsTheServedPoints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A bare FragmentActivity stands in for the player screen that hosts the points toast
        // dialog.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final int points = served().getPoints();
        final GrowthPresenter presenter = PresenterFactory.getGrowthPresenter();
        // The subscriber is registered before the request, because the completion event is posted
        // while the request is being handled.
        final AdCompleteSubscriber player = new AdCompleteSubscriber();
        EventBus.getDefault().register(player);
        presenter.resetAdvertEvent();

        // This request uses a different code from the "1" used elsewhere; the served points for it
        // are 5.
        presenter.requestOrangePoint("ftv_orange_f");
        waitFor(() -> player.event != null);
        // The event is passed back to the presenter as the player screens do. The presenter shows
        // growthToastDialog on the given screen, and the idle lets its view be created.
        presenter.onAdPlayComplete(screen, player.event);
        shadowOf(Looper.getMainLooper()).idle();
        View toast = screen.getSupportFragmentManager().findFragmentByTag("growthToastDialog").getView();
        // The toast's text is the growth_add_points format filled with 5, and the server's points
        // must have risen by the same 5.
        assertEquals(String.format(app.getString(R.string.growth_add_points), 5),
                ((TextView) toast.findViewById(R.id.tip_exp)).getText().toString());
        assertEquals(points + 5, served().getPoints());
        EventBus.getDefault().unregister(player);
    }

    /** Receives the finished advert's event as the player screens do. */
    public static class AdCompleteSubscriber {
        /**
         * volatile so that a write from whichever thread EventBus delivers on is seen by the
         * waitFor condition that reads it.
         */
        volatile IAdPlayCompleteEvent event;

        @Subscribe
        public void onEvent(IAdPlayCompleteEvent e) {
            event = e;
        }
    }

    /** The player as the growth server now serves it. */
    private static UserInfo served() throws Exception {
        // The answer arrives through a callback, so it is held in an AtomicReference and waited on
        // until it is set.
        final AtomicReference<ResGrowthMainPage> page = new AtomicReference<>();
        GrowthApi.getGrowthMainPage(new ComCallbackAdapter<Void, ResGrowthMainPage>() {
            @Override
            protected void onResponse(ResGrowthMainPage response) {
                page.set(response);
            }
        });
        waitFor(() -> page.get() != null);
        // Returns the user info from the main-page answer, which carries the server's points and
        // nickname as they are at this moment.
        return page.get().getData().getUserInfo();
    }

    /**
     * Opens the growth home and returns once the list has at least one item. Item positions then
     * follow the layout counted in growthHomeShowsServedPointsAndMissions.
     */
    private static GrowthActivity startGrowthHome() throws Exception {
        AppRouter.openGrowthHome(RuntimeEnvironment.getApplication(), 2);
        GrowthActivity page = started(GrowthActivity.class);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.growth_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return page;
    }

    /** Brings the list's item into view and clicks it, as OK on the focused cell does. */
    private static void clickItem(final RecyclerView list, final int position) throws Exception {
        // Scrolling first is needed because a position that is off screen has no view holder to
        // click.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The tree info is awaited because nearly every planting test reads or changes it straight
     * after the page starts.
     */
    private static PlantingActivity startPlanting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openPlanting(app);
        PlantingActivity page = started(PlantingActivity.class);
        waitFor(() -> GrowthManager.getInstance().getPlantingManager().getTreeInfo() != null);
        return page;
    }

    /** Opens the index-th neighbour from the planting page's menu as a user does: RIGHT, DOWN..., OK. */
    private static FriendPlantingActivity openFriend(int index) throws Exception {
        // The menu is only used once both served neighbours are in it. Focus is placed on the
        // collect button, so that RIGHT reaches the menu from a known place.
        PlantingActivity page = startPlanting();
        final ViewGroup users = (ViewGroup) page.findViewById(R.id.plant_menu_list);
        waitFor(() -> users.getChildCount() == 2);
        page.findViewById(R.id.planting_collect_btn).requestFocus();
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        // DOWN is pressed index + 1 times: once for index 0 and twice for index 1. The first press
        // appears to move from the menu's entry point onto the first neighbour.
        for (int i = 0; i <= index; i++) {
            press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        return started(FriendPlantingActivity.class);
    }

    /**
     * Sends the key down and then up, then idles the main looper, so that focus moves or activity
     * starts caused by the key have run before the next press.
     */
    private static void press(Activity page, int key) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
