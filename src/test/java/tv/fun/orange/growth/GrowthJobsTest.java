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
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import localserver.LocalServer;
import tv.fun.orange.growth.dialog.AddEnergyDialog;
import tv.fun.orange.growth.dialog.CollectEnergyDialog;
import tv.fun.orange.growth.list.item.ExchangeItem;
import tv.fun.orange.growth.mission.ExchangeRecordActivity;
import tv.fun.orange.growth.mission.GrowthActivity;
import tv.fun.orange.growth.planting.CumulativeEnergy;
import tv.fun.orange.growth.planting.FriendPlantingActivity;
import tv.fun.orange.growth.planting.Pest;
import tv.fun.orange.growth.planting.PlantingActivity;
import tv.fun.orange.growth.planting.PlantingManager;
import tv.fun.orange.growth.planting.TreasureBoxDialog;
import tv.fun.orange.growth.planting.TreeInfo;
import tv.fun.orange.growth.presenter.GrowthPresenterImpl;
import tv.fun.orange.growth.recyclerview.PrizeAdapter;
import tv.fun.orange.growth.resource.GrowthResources;
import tv.fun.orange.growth.resource.ResourceManager;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.GrowthPresenter;
import tv.fun.orange.router.presenter.PresenterFactory;

/**
 * The jobs of the growth part, each started as its caller starts it, on the replacement growth
 * server: the growth home (points, missions, exchange, exchange records), planting (watering the
 * tree, the treasure box), a neighbour's tree opened from the planting menu, and the points of a
 * watched advert; then the server's once-a-day steal rule as the friend page shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class GrowthJobsTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    /**
     * Each test is a fresh start of the app, so it gets a fresh default EventBus as a new process
     * would: the sandbox keeps statics between tests, and a bus whose main-thread poster had a
     * message pending when the last test's looper was cleared delivers nothing more.
     */
    @Before
    public void freshEventBus() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Growth home: the served points and missions show; the help button opens the records. */
    @Test
    public void growthHomeShowsServedPointsAndMissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openGrowthHome(app, 2);
        GrowthActivity page = started(GrowthActivity.class);

        final TextView points = (TextView) page.findViewById(R.id.growth_user_points);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.growth_list);
        waitFor(() -> GrowthManager.getInstance().getMissionManager().getUserInfo() != null
                && list.getAdapter().getItemCount() > 0);
        assertEquals(String.valueOf(GrowthManager.getInstance().getPoints()), points.getText().toString());
        // banner, exchange floor and its two served commodities, mission floor, the two served
        // missions and the "more to come" cell
        assertEquals(8, list.getAdapter().getItemCount());

        page.findViewById(R.id.growth_help_btn).performClick();
        assertFalse(started(ExchangeRecordActivity.class).isFinishing());
    }

    /** Exchange: a served commodity shows; logged out, choosing it asks for the login first. */
    @Test
    public void exchangeAsksALoggedOutUserToLogIn() throws Exception {
        if (AccountManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().logout(false);
        }
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openGrowthHome(app, 2);
        GrowthActivity page = started(GrowthActivity.class);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.growth_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(2) != null);
        assertTrue(((PrizeAdapter) list.getAdapter()).getItem(2) instanceof ExchangeItem);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.growth_toast_login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Planting: the served tree shows; watering costs its points and adds energy. */
    @Test
    public void plantingWateringSpendsPointsAndGrowsTheTree() throws Exception {
        PlantingActivity page = startPlanting();

        final TextView userName = (TextView) page.findViewById(R.id.planting_user_name);
        waitFor(() -> GrowthManager.getInstance().getPlantingManager().getTreeInfo() != null
                && "Player".contentEquals(userName.getText()));
        TreeInfo tree = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        final int points = tree.getPoints();
        final int energy = tree.getEnergy() + tree.getLevel() * 1000;
        assertEquals(3, tree.getLeftWateringTimes());

        page.findViewById(R.id.planting_watering).performClick();
        waitFor(() -> GrowthManager.getInstance().getPoints() == points - 10);
        TreeInfo after = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        assertTrue(after.getEnergy() + after.getLevel() * 1000 > energy);
        assertEquals(2, after.getLeftWateringTimes());
    }

    /** Energy: the gathered energy is collected from the served ad dialog and grows the served tree. */
    @Test
    public void plantingCollectsTheGatheredEnergy() throws Exception {
        PlantingActivity page = startPlanting();
        final int gathered = GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy().getEnergies();
        assertTrue(gathered > 0);
        TreeInfo tree = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        final int energy = tree.getEnergy() + tree.getLevel() * 1000;

        page.findViewById(R.id.planting_collect_btn).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("collectEnergyDialog") != null);
        ((CollectEnergyDialog) page.getSupportFragmentManager().findFragmentByTag("collectEnergyDialog"))
                .getView().findViewById(R.id.collect_single_btn).performClick();
        waitFor(() -> {
            TreeInfo t = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
            return t.getEnergy() + t.getLevel() * 1000 > energy;
        });
    }

    /** Pests: once the pest delay has passed the planting page offers to pick them; picking clears them. */
    @Test
    public void plantingPestsAppearAfterTheirDelayAndArePicked() throws Exception {
        startPlanting();
        ShadowSystemClock.advanceBy(Duration.ofMillis(Pest.PEST_DELAY + 60_000L));
        PlantingActivity page = startPlanting();
        final CumulativeEnergy energy = GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy();
        final View pick = page.findViewById(R.id.planting_pick_pest_layout);
        waitFor(() -> pick.getVisibility() == View.VISIBLE);
        final int picked = energy.getPest().getNum();

        page.findViewById(R.id.planting_pick_pest).performClick();
        assertFalse(energy.hasPest());
        assertEquals(picked + 1, energy.getPest().getNum());
    }

    /**
     * Prizes: manured twice the tree reaches its served fruit level; picking the fruit shows its
     * prizes, and a new tree is then planted from the served tree list.
     */
    @Test
    public void plantingFruitIsPickedForItsPrizesAndTheTreeReplanted() throws Exception {
        final PlantingActivity page = startPlanting();
        final PlantingManager planting = GrowthManager.getInstance().getPlantingManager();
        waitFor(() -> ResourceManager.getInstance().getPlantingResources() != null);
        for (int left = 2; left > 0; left--) {
            final int chances = left;
            waitFor(() -> planting.getLeftFertilizeTimes() == chances);
            page.findViewById(R.id.planting_manure).performClick();
            waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("addEnergyDialog") != null);
            ((AddEnergyDialog) page.getSupportFragmentManager().findFragmentByTag("addEnergyDialog"))
                    .getView().findViewById(R.id.add_energy_ok).performClick();
        }
        waitFor(() -> planting.isLevelReached("1"));

        page.findViewById(R.id.planting_collect_btn).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("plantingPrizeDialog") != null
                && planting.getTreeInfo().getIsRewarded() == 1);
        page.findViewById(R.id.planting_continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup trees = (ViewGroup) page.getSupportFragmentManager().findFragmentByTag("selectTreeDialog")
                .getView().findViewById(R.id.select_tree_list);
        trees.getChildAt(0).performClick();
        waitFor(() -> planting.getTreeInfo().getLevel() == 1 && planting.getTreeInfo().getIsRewarded() == 0);
    }

    /** Treasure box: the served daily box opens from the planting page and its prize is shown. */
    @Test
    public void plantingTreasureBoxOpensAndShowsItsPrize() throws Exception {
        PlantingActivity page = startPlanting();
        waitFor(() -> GrowthResources.getInstance().getPreloadBoxList() != null);
        final int points = GrowthManager.getInstance().getPoints();

        page.findViewById(R.id.planting_box_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TreasureBoxDialog box = (TreasureBoxDialog) page.getSupportFragmentManager().findFragmentByTag("treasureBoxDialog");
        box.getView().performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("boxPrizeDialog") != null
                && GrowthManager.getInstance().getPoints() == points + 10);
    }

    /** Friend planting: a served neighbour opens from the planting menu; watering grows their tree; hellos are offered. */
    @Test
    public void friendPlantingOpensFromTheMenuAndWateringGrowsTheTree() throws Exception {
        FriendPlantingActivity friend = openFriend(0);
        final TextView name = (TextView) friend.findViewById(R.id.planting_user_name);
        final TextView energy = (TextView) friend.findViewById(R.id.planting_user_energy_txt);
        waitFor(() -> "Lily".contentEquals(name.getText()));
        final String before = energy.getText().toString();

        friend.findViewById(R.id.planting_watering).performClick();
        waitFor(() -> !before.contentEquals(energy.getText()));
        assertEquals((Integer.parseInt(before.replace("g", "")) + 10) + "g", energy.getText().toString());

        friend.findViewById(R.id.planting_hello_btn).performClick();
        waitFor(() -> friend.getSupportFragmentManager().findFragmentByTag("helloMsgDialog") != null);
    }

    /** Stealing: the server lets a neighbour's energy be taken once a day; the second try shows its refusal. */
    @Test
    public void stealingTwiceIsRefusedByTheServer() throws Exception {
        FriendPlantingActivity friend = openFriend(1);
        final TextView name = (TextView) friend.findViewById(R.id.planting_user_name);
        waitFor(() -> "Tom".contentEquals(name.getText()));
        Application app = RuntimeEnvironment.getApplication();
        final String stolen = String.format(app.getString(R.string.growth_plant_steal_energy), 6);
        final String refused = app.getString(R.string.growth_steal_fail);

        friend.findViewById(R.id.planting_steal_btn).performClick();
        waitFor(() -> stolen.equals(ShadowToast.getTextOfLatestToast()));
        friend.findViewById(R.id.planting_steal_btn).performClick();
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Advert points: the routed presenter asks the growth server once until reset. */
    @Test
    public void advertPointsAreRequestedOnceUntilReset() throws Exception {
        final GrowthPresenter presenter = PresenterFactory.getGrowthPresenter();
        assertTrue(presenter instanceof GrowthPresenterImpl);
        presenter.resetAdvertEvent();
        assertFalse(presenter.hasRequestOrangePoint());

        presenter.requestOrangePoint("1");
        waitFor(presenter::hasRequestOrangePoint);
        assertFalse(presenter.isTodayMax());
        presenter.resetAdvertEvent();
        assertFalse(presenter.hasRequestOrangePoint());
    }

    private static PlantingActivity startPlanting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openPlanting(app);
        PlantingActivity page = started(PlantingActivity.class);
        waitFor(() -> GrowthManager.getInstance().getPlantingManager().getTreeInfo() != null);
        return page;
    }

    /** Opens the index-th neighbour from the planting page's menu as a user does: RIGHT, DOWN..., OK. */
    private static FriendPlantingActivity openFriend(int index) throws Exception {
        PlantingActivity page = startPlanting();
        final ViewGroup users = (ViewGroup) page.findViewById(R.id.plant_menu_list);
        waitFor(() -> users.getChildCount() == 2);
        page.findViewById(R.id.planting_collect_btn).requestFocus();
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i <= index; i++) {
            press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        return started(FriendPlantingActivity.class);
    }

    private static void press(Activity page, int key) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
