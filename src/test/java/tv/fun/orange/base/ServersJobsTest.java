/*
 * Drives the recipe screens end to end through the app's own router. It opens a tag's recipe list,
 * clicks the first row to reach that recipe's detail, then opens a recipe id with no entry. Each
 * step waits for views to fill before asserting, because content arrives only after the activity
 * has started.
 */
package tv.fun.orange.base;

import static org.junit.Assert.assertEquals;
import static tv.fun.orange.JobSupport.started;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        // Started once for the class, before any screen sends a request.
        LocalServer.start();
    }

    @Test
    public void recipesOfAServedTagOpenTheRecipeAndAnUnknownRecipeShowsTheErrorView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The list is opened by tag id 4497 through AppRouter, the same entry point callers use,
        // rather than by building the activity directly.
        AppRouter.openRecipeList(app, 4497, "Eggplant");
        RecipeListActivity list = started(RecipeListActivity.class);
        final RecyclerViewExt recipes = (RecyclerViewExt) list.findViewById(R.id.inner_recyclerview);
        // Rows appear only after the recipes load, so the count is read once the recycler has at
        // least one child.
        waitFor(() -> recipes.getChildCount() > 0);
        assertEquals(2, recipes.getAdapter().getItemCount()); // the two recipes of the tag
        // Clicking the first row is what launches the detail screen that is checked next.
        recipes.getChildAt(0).performClick();

        final RecipeDetailActivity detail = started(RecipeDetailActivity.class);
        final ViewGroup steps = (ViewGroup) detail.findViewById(R.id.cook_step_container);
        waitFor(() -> steps.getChildCount() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recipe_container).getVisibility());
        // The served recipe holds three major entries and three steps, and the first step's title
        // fixes their order.
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.major_container)).getChildCount());
        assertEquals(3, steps.getChildCount());
        assertEquals("Cut the eggplant into strips.", ((TextView) steps.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // a recipe the catalog lacks: the screen shows its own error view
        AppRouter.openRecipeDetail(app, 999);
        // Id 999 has no recipe, so the screen turns its error view on instead of filling steps,
        // and hides the recipe container.
        final RecipeDetailActivity missing = started(RecipeDetailActivity.class);
        final View error = missing.findViewById(R.id.error_view);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.findViewById(R.id.recipe_container).getVisibility());
    }
}
