/*
 * Lists teaching content for one recipe tag across two tabs, image lessons and video lessons, and
 * opens a recipe's detail page when an image lesson is chosen. onCreate needs a "recipe_id" extra,
 * binds the tab indicator and grid, then loads the image tab. Each tab change flips tabType and
 * calls loadRecipeList again; the shared JsonLoader's callbacks parse the reply into the bean for
 * whichever tab is current and push it into recipeAdapter, or show the no-data layout. Because
 * tabType is read inside the callbacks, the tab in force when a reply arrives decides how it is
 * parsed.
 */
package tv.fun.orange.foods.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;

import tv.fun.orange.R;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.TvScrollLayout;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.foods.adapter.RecipeListAdapter;
import tv.fun.orange.media.bean.foods.RecipeTeachImageBean;
import tv.fun.orange.media.bean.foods.RecipeTeachVideoBean;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.ui.home.BaseListFragment;
import tv.fun.orange.ui.home.HomeWaterfallLayoutManager2;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.waterfall.item.MediaItemHolder2;

@Route(path = "/media/recipe_list")
public class RecipeListActivity extends BaseRecipeActivity implements TvTabIndicator.OnItemSelectedListener {
    public static final int TAB_TEACH_IMAGE = 1;
    public static final int TAB_TEACH_VIDEO = 2;

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_RECIPE_NAME = "name";

    private Context context;
    private TextView titleView, noDataTitle;
    private TvScrollLayout scrollLayout;
    private LinearLayout noDataLayout;
    private JsonLoader jsonLoader;
    private RecyclerViewExt recyclerView;
    private RecipeTeachImageBean teachImageBean;
    private RecipeTeachVideoBean teachVideoBean;

    protected RecipeListAdapter recipeAdapter;
    protected HomeWaterfallLayoutManager2 layoutManager;
    protected BaseListFragment.SpacingDecoration itemDecoration;
    private TvTabIndicator tabIndicator;

    /**
     * Defaults only; onCreate overwrites both, and recipeName becomes null when the "recipe_name"
     * extra is absent.
     */
    private int recipeId = 4497; // 默认 茄子
    private String recipeName = "茄子";
    private int tabType = TAB_TEACH_IMAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_list);

        context = this;
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);


        Intent intent = getIntent();
        // A missing extra, or one equal to -1, finishes the activity without binding views or
        // loading.
        if(intent == null || intent.getIntExtra("recipe_id", -1) == -1) {
            Log.e("RecipeListActivity", "==菜谱ID不存在==");
            finish();
        } else {
            recipeId = intent.getIntExtra("recipe_id", -1);
            recipeName = intent.getStringExtra("recipe_name");
            initViews();
            loadRecipeList();
        }
    }

    private void initViews() {
        scrollLayout = findViewById(R.id.scrollLayout);
        noDataLayout = findViewById(R.id.no_data_layout);
        noDataTitle = findViewById(R.id.no_data_title);
        tabIndicator = findViewById(R.id.indicator);
        tabIndicator.setBlockFocusOutDirections(View.FOCUS_RIGHT);
        tabIndicator.setOnItemSelectedListener(this);

        recyclerView = findViewById(R.id.inner_recyclerview);
        recyclerView.setHasFixedSize(true);

        recipeAdapter = new RecipeListAdapter(this);
        recipeAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder viewHolder, int position) {
                // Every click is reported with its position and the tag id, whichever tab is
                // showing.
                ClickReportInfo info = ClickReportInfo.getInstance();
                info.setAddr(String.valueOf(position));
                info.setClickType("78");
                info.setExtra(String.valueOf(recipeId));
                ReportUtil.reportClick(info);

                // Only image-tab items open a detail page; video-tab clicks are reported but go
                // nowhere here.
                if(tabType == TAB_TEACH_IMAGE) {
                    RecipeTeachImageBean.DataBean.ItemsBean item = (RecipeTeachImageBean.DataBean.ItemsBean) recipeAdapter.getItem(position);
                    AppRouter.openRecipeDetail(RecipeListActivity.this, item.getRecipe_id());
                }
            }
        });
        recipeAdapter.setOnFocusChangeListener(new BaseViewHolder.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, BaseViewHolder viewHolder, boolean hasFocus) {
                ((MediaItemHolder2) viewHolder).onFocusChange(hasFocus);
            }
        });

        layoutManager = new HomeWaterfallLayoutManager2(this, 4);
        layoutManager.setAnimationDuration(500);
        itemDecoration = new BaseListFragment.SpacingDecoration();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(recipeAdapter);

        initTitle();
    }

    private void initTitle() {
        titleView = findViewById(R.id.tv_recipe_list_title);
        // A null or empty name from the intent falls back to the image-tab title string.
        titleView.setText(TextUtils.isEmpty(recipeName) ?
                getResources().getString(R.string.tab_title_recipe_teach_image) : recipeName);
    }

    private void loadRecipeList() {
        if (jsonLoader == null) {
            jsonLoader = new JsonLoader(new DefaultJsonLoadObserver("RecipeListActivity") {
                @Override
                public boolean OnLoadResult(String url, String json) {
                    if (TextUtils.isEmpty(json)) {
                        return false;
                    }
                    try {
                        Log.e("RecipeListActivity", "==OnLoadResult==" + json);
                        // The same observer serves both tabs, so the current tabType chooses the
                        // bean class; the other tab's bean is left as it was.
                        if(tabType == TAB_TEACH_IMAGE) {
                            teachImageBean = JSONObject.parseObject(json, RecipeTeachImageBean.class);
                        } else {
                            teachVideoBean = JSONObject.parseObject(json, RecipeTeachVideoBean.class);
                        }

                        // Returns true whenever parsing does not throw, even if the bean comes
                        // back null; onLoadCompleted checks for that null.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return super.OnLoadResult(url, json);
                    }
                }

                @Override
                public void onLoadCompleted() {
                    super.onLoadCompleted();
                    // The bean for the current tab is checked.
                    if ((tabType == TAB_TEACH_IMAGE ? teachImageBean == null : teachVideoBean == null) || !loaded) {
                        showNoDataView(true);
                    } else {
                        Log.e("RecipeListActivity", "==changeToUiThread==");
                        showNoDataView(false);
                        if(tabType == TAB_TEACH_IMAGE) {
                            // The last argument equals the tab constants (1 for images, 2 for
                            // videos).
                            recipeAdapter.setData(teachImageBean, 5009, 1);
                        } else {
                            recipeAdapter.setData(teachVideoBean, 5009, 2);
                        }
                        // Focus is requested 200 ms later rather than at once, after the new data
                        // has been handed to the adapter.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.requestFocus();
                            }
                        }, 200);
                    }
                }
            });

        }

        String url;
        // The image tab queries by the numeric tag id, the video tab by the recipe name.
        if(tabType == TAB_TEACH_IMAGE) {
            url = ApiUrls.getRecipeByTagUrl(recipeId);
        } else {
            url = ApiUrls.getVretrieveVideoListUrl(recipeName);
        }
        jsonLoader.loadUrl(url);
    }

    /**
     * The grid and its scroll container are always shown or hidden together, opposite to the
     * no-data layout.
     */
    public void showNoDataView(boolean isShow) {
        recyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        scrollLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        noDataLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the default back handling.
        finish();
    }

    @Override
    public void onItemSelected(View view, int oldpos, int newpos) {
        Log.e("RecipeListActivity", "==onItemSelected==" + oldpos + " ,newPos:" + newpos);
        // The old and new positions are only logged: every selection toggles between the two tab
        // types and reloads.
        tabType = tabType == TAB_TEACH_IMAGE ? TAB_TEACH_VIDEO : TAB_TEACH_IMAGE;
        loadRecipeList();
    }
}
