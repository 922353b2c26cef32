package tv.fun.orange.foods.ui;

import tv.fun.orange.base.BaseUMActivity;

/**
 * Base of the recipe screens (recipe list of a tag, recipe detail).
 */
public class BaseRecipeActivity extends BaseUMActivity {
}
