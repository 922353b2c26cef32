package tv.fun.orange.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import tv.fun.orange.growth.mission.ExchangeRecordActivity;
import tv.fun.orange.growth.mission.GrowthActivity;
import tv.fun.orange.growth.planting.PlantingActivity;
import tv.fun.orange.growth.planting.TreeInfo;
import tv.fun.orange.growth.presenter.GrowthPresenterImpl;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.GrowthPresenter;
import tv.fun.orange.router.presenter.PresenterFactory;

/**
 * The jobs of the growth part, each started as its caller starts it, on the replacement growth
 * server: the growth home (points, missions, exchange records), planting (watering the tree) and
 * the points of a watched advert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class GrowthJobsTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    /** Growth home: the served points and missions show; the help button opens the records. */
    @Test
    public void growthHomeShowsServedPointsAndMissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openGrowthHome(app, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GrowthActivity.class.getName(), intent.getComponent().getClassName());
        GrowthActivity page = Robolectric.buildActivity(GrowthActivity.class, intent).setup().get();

        final TextView points = (TextView) page.findViewById(R.id.growth_user_points);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.growth_list);
        waitFor(() -> GrowthManager.getInstance().getMissionManager().getUserInfo() != null
                && list.getAdapter().getItemCount() > 0);
        assertEquals(String.valueOf(GrowthManager.getInstance().getPoints()), points.getText().toString());
        // banner, mission floor, the two served missions and the "more to come" cell
        assertEquals(5, list.getAdapter().getItemCount());

        page.findViewById(R.id.growth_help_btn).performClick();
        Intent records = shadowOf(page).getNextStartedActivity();
        assertEquals(ExchangeRecordActivity.class.getName(), records.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(ExchangeRecordActivity.class, records).setup().get().isFinishing());
    }

    /** Planting: the served tree shows; watering costs its points and adds energy. */
    @Test
    public void plantingWateringSpendsPointsAndGrowsTheTree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openPlanting(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlantingActivity.class.getName(), intent.getComponent().getClassName());
        PlantingActivity page = Robolectric.buildActivity(PlantingActivity.class, intent).setup().get();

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

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(30);
        }
        assertTrue("condition never met", condition.call());
    }
}
