package tv.fun.orange.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import localserver.LocalServer;
import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.foods.ui.RecipeDetailActivity;
import tv.fun.orange.foods.ui.RecipeListActivity;
import tv.fun.orange.router.AppRouter;

/**
 * Screens on the replacement servers: the recipes of a served tag and one recipe's detail, and a
 * recipe the catalog lacks, for which the screen shows its own error view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class ServersJobsTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    private interface Condition {
        boolean holds();
    }

    /** Runs the main looper (and the loaders' threads) until the condition holds, up to 20 s. */
    private static void settle(Condition c) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !c.holds() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Intent nextStarted(Class<? extends Activity> screen) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the caller started nothing", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void recipesOfAServedTagOpenTheRecipeWithItsIngredientsAndSteps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openRecipeList(app, 4497, "Eggplant");
        RecipeListActivity list = Robolectric.buildActivity(RecipeListActivity.class, nextStarted(RecipeListActivity.class)).setup().get();
        final RecyclerViewExt recipes = (RecyclerViewExt) list.findViewById(R.id.inner_recyclerview);
        settle(() -> recipes.getChildCount() > 0);
        assertEquals(2, recipes.getAdapter().getItemCount()); // the two recipes of the tag
        recipes.getChildAt(0).performClick();

        final RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, nextStarted(RecipeDetailActivity.class)).setup().get();
        final ViewGroup steps = (ViewGroup) detail.findViewById(R.id.cook_step_container);
        settle(() -> steps.getChildCount() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recipe_container).getVisibility());
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.major_container)).getChildCount());
        assertEquals(3, steps.getChildCount());
        assertEquals("Cut the eggplant into strips.", ((TextView) steps.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void recipeTheCatalogLacksShowsTheScreensErrorView() throws Exception {
        AppRouter.openRecipeDetail(RuntimeEnvironment.getApplication(), 999);
        final RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, nextStarted(RecipeDetailActivity.class)).setup().get();
        final View error = detail.findViewById(R.id.error_view);
        settle(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.recipe_container).getVisibility());
    }
}
