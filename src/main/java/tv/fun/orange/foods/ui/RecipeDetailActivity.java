/*
 * Shows one recipe's details, chosen by the "recipe_id" intent extra, and pages through its
 * cooking steps in a dialog. onCreate reads the id, binds the views and starts one JSON request.
 * The loader's callbacks parse the reply into recipeDetail, then either show the error view or
 * fill the header item, the ingredient grid and the step grid. Each step view is a click target
 * that opens CookStepDialog at that step. The dialog's CookStepAdapter reads the same recipeDetail
 * field, so the dialog can only be opened after a successful load has filled the grid.
 */
package tv.fun.orange.foods.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayDeque;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.foods.wdiget.RecipeItemView;
import tv.fun.orange.media.bean.foods.RecipeDetailBean;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.utils.BackgroundHelper;

@Route(path = "/media/recipe_detail")
public class RecipeDetailActivity extends BaseRecipeActivity implements View.OnClickListener {
    /**
     * Starting value only: onCreate either replaces it with the intent extra or finishes the
     * activity.
     */
    private int recipeId = 1108697;
    private long favoriteId = -1;

    private LayoutInflater inflater;
    private View recipeContainer, errorView;
    private TextView favoriteView;
    private GridLayout cookStepContainer, majorContainer;
    private TvRelativeLayout majorLayout;
    private RecipeItemView recipeItemView;
    private JsonLoader jsonLoader;
    private RecipeDetailBean recipeDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);

        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        inflater = LayoutInflater.from(this);

        Intent intent = getIntent();
        // -1 doubles as the "missing" default, so an absent extra or an explicit -1 both end the
        // activity before any view is bound or request sent.
        if(intent == null || intent.getIntExtra("recipe_id", -1) == -1) {
            Log.e("RecipeDetailActivity", "==菜谱Id为空==");
            finish();
        } else {
            recipeId = intent.getIntExtra("recipe_id", -1);
            initViews();
            loadRecipe();
        }
    }

    private void initViews() {
        recipeContainer = findViewById(R.id.recipe_container);
        errorView = findViewById(R.id.error_view);
        cookStepContainer = recipeContainer.findViewById(R.id.cook_step_container);
        favoriteView = recipeContainer.findViewById(R.id.recipe_favorite);
        recipeItemView = recipeContainer.findViewById(R.id.recipe_item);
        majorContainer = recipeContainer.findViewById(R.id.major_container);
        majorLayout = recipeContainer.findViewById(R.id.rl_major);
        // id 1 is given to the first cook step view
        majorLayout.setNextFocusDownId(1);
        majorLayout.setNextFocusUpId(R.id.recipe_item);
    }

    /**
     * The loader is built once and kept in a field, so a later call reuses the same observer and
     * only issues a new URL.
     */
    private void loadRecipe() {
        if (jsonLoader == null) {
            jsonLoader = new JsonLoader(new DefaultJsonLoadObserver("RecipeDetailActivity") {
                @Override
                public boolean OnLoadResult(String url, String json) {
                    // Success means the JSON parsed to a bean whose data part is present; a parse
                    // exception falls back to the default observer's answer, and empty input
                    // counts as failure.
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            recipeDetail = JSONObject.parseObject(json, RecipeDetailBean.class);
                            return recipeDetail != null && recipeDetail.getData() != null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return super.OnLoadResult(url, json);
                        }
                    }
                    return false;
                }

                @Override
                public void onLoadCompleted() {
                    super.onLoadCompleted();
                    // Needs both a parsed bean with data and the observer's own isLoaded() flag;
                    // any failure shows the error view instead of partial content.
                    if (recipeDetail != null && recipeDetail.getData() != null && isLoaded()) {
                        Log.e("RecipeDetailActivity", "==拉取菜谱详情成功==");
                        showErrorView(false);
                        recipeItemView.setData(recipeDetail);
                        // Focus goes to the header item first; the ingredient row then links down
                        // to step id 1 and up to R.id.recipe_item.
                        recipeItemView.requestFocus();
                        addMajorViews(inflater, getResources(), recipeDetail.getData().getMajor());
                        addCookStepViews(inflater, getResources(), recipeDetail.getData().getCook_step());
                    } else {
                        showErrorView(true);
                    }
                }
            });
        }

        jsonLoader.loadUrl(ApiUrls.getRecipeDetailUrl(recipeId));
    }

    private void addMajorViews(LayoutInflater inflater, Resources resources, List<RecipeDetailBean.DataBean.MajorBean> majors) {
        //必备配料的padding
        int majorPadding = resources.getDimensionPixelOffset(R.dimen.dimen_112px);
        // Splits the screen width, less the padding on both sides, evenly across the grid's
        // columns. With a 1920 px screen, 112 px padding and 4 columns: (1920 - 224) / 4 = 424 px
        // per ingredient cell.
        int majorWidth = (int) ((resources.getDisplayMetrics().widthPixels - majorPadding * 2) / (float) majorContainer.getColumnCount());
        int size = majors.size();
        for (int i = 0; i < size; i++) {
            RecipeDetailBean.DataBean.MajorBean major = majors.get(i);
            TextView majorItem = (TextView) inflater.inflate(R.layout.recipe_major_item, majorContainer, false);
            majorItem.getLayoutParams().width = majorWidth;
            majorItem.getLayoutParams().height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px);
            majorItem.setGravity(Gravity.CENTER_VERTICAL);
            majorItem.setText(resources.getString(R.string.recipe_major_format, major.getTitle(), major.getNote()));
            majorContainer.addView(majorItem);
        }
    }

    private void addCookStepViews(LayoutInflater inflater, Resources resources, List<RecipeDetailBean.DataBean.CookStepBean> cookSteps) {
        int size = cookSteps.size();
        for (int i = 0; i < size; i++) {
            RecipeDetailBean.DataBean.CookStepBean cookStep = cookSteps.get(i);
            View stepItem = inflater.inflate(R.layout.recipe_cook_step_item, cookStepContainer, false);
            // Ids run 1, 2, 3, … in list order, so the first step always gets the id the
            // ingredient row points its down-focus at.
            stepItem.setId(1 + i);
            stepItem.setOnClickListener(this);
            ((TextView) stepItem.findViewById(R.id.step)).setText(resources.getString(R.string.recipe_cook_step_format, cookStep.getPosition()));
            ((TextView) stepItem.findViewById(R.id.title)).setText(toHalfWidth(cookStep.getContent()));

            // The thumbnail is preferred; only when it is null or empty is the full image used.
            String coverImage = cookStep.getThumb();
            if(TextUtils.isEmpty(coverImage)) {
                coverImage = cookStep.getImage();
            }
            ImageLoader.loadImageWithResource(coverImage, stepItem.findViewById(R.id.image), 11);
            cookStepContainer.addView(stepItem);
        }
    }

    /**
     * Maps full-width characters to their ASCII forms: U+3000 becomes a normal space, and
     * U+FF01–U+FF5E are shifted down by 0xFEE0, so U+FF21 (full-width A) becomes 0x41 'A'. Null or
     * empty input gives "", never null.
     */
    public static String toHalfWidth(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        char[] chars = src.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            if (chars[i] == 0x3000) {
                chars[i] = (char) 0x0020;
            } else if (chars[i] > 0xFF00 && chars[i] < 0xFF5F) {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /**
     * The error view and the recipe content are always shown as opposites, so exactly one is
     * visible.
     */
    public void showErrorView(boolean isShow) {
        errorView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        recipeContainer.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.recipe_favorite) {
            updateFavoriteText();
        } else {
            ReportUtil.reportByType("79");
            // The clicked view's index in the step grid becomes the dialog's start page, relying
            // on grid children being added in cook-step order.
            new CookStepDialog(this, cookStepContainer.indexOfChild(v)).show();
        }
    }

    private void updateFavoriteText() {
        // The label depends only on whether favoriteId still holds -1.
        if(favoriteId == -1) {
            favoriteView.setText(R.string.special_favorite);
        } else {
            favoriteView.setText(R.string.un_favorited);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pages are pooled: destroyItem parks removed views in recycledViews and instantiateItem takes
     * one from there before inflating, so with an offscreen limit of 1 only a few page views are
     * ever created.
     */
    public final class CookStepAdapter extends PagerAdapter {
        private final ArrayDeque<View> recycledViews = new ArrayDeque<>(3);

        @Override
        public int getCount() {
            // Reads recipeDetail at call time, giving 0 pages until a load has stored data.
            return recipeDetail == null || recipeDetail.getData() == null ? 0 : recipeDetail.getData().getCook_step().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A reused view is fully rebound below (text and image), so nothing from its earlier
            // page remains.
            View itemView = recycledViews.pollFirst();
            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.cook_step_item, container, false);
            }
            List<RecipeDetailBean.DataBean.CookStepBean> cookSteps = recipeDetail.getData().getCook_step();
            ((TextView) itemView.findViewById(R.id.step)).setText(itemView.getResources().getString(R.string.cook_step_format, cookSteps.get(position).getPosition(), toHalfWidth(cookSteps.get(position).getContent())));
            ImageLoader.loadImageSimple(cookSteps.get(position).getImage(), itemView.findViewById(R.id.image));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycledViews.offerLast((View) object);
        }
    }

    private final class CookStepDialog extends Dialog implements ViewPager.OnPageChangeListener {
        private int initialPosition;
        private ImageView leftArrow, rightArrow;
        private ViewPager viewPager;

        CookStepDialog(Context context, int initialPosition) {
            super(context, R.style.CookStepDialogTheme);
            this.initialPosition = initialPosition;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cook_step_dialog);
            final Resources res = getContext().getResources();
            getWindow().setLayout(res.getDimensionPixelOffset(R.dimen.dimen_1680px), res.getDimensionPixelOffset(R.dimen.dimen_900px));
            getWindow().setBackgroundDrawableResource(R.color.transparent);

            leftArrow = (ImageView) findViewById(R.id.left_arrow);
            rightArrow = (ImageView) findViewById(R.id.right_arrow);
            viewPager = (ViewPager) findViewById(R.id.cook_step_container);
            viewPager.setAdapter(new CookStepAdapter());
            viewPager.setOffscreenPageLimit(1);
            viewPager.addOnPageChangeListener(this);

            // Sets the arrows for the opening page directly, so they are right even when moving to
            // the starting item raises no selection callback, as when it is page 0.
            onPageSelected(initialPosition);
            viewPager.setCurrentItem(initialPosition, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 is checked first, so with a single step neither arrow shows.
            if (position == 0) {
                leftArrow.setVisibility(View.GONE);
                // For the first page the right arrow hides only if it is also the last page, i.e.
                // a single step.
                rightArrow.setVisibility(position == viewPager.getAdapter().getCount() - 1 ? View.GONE : View.VISIBLE);
            } else if (position == viewPager.getAdapter().getCount() - 1) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }
}
