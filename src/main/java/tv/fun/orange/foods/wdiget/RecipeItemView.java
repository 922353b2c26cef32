/*
 * Shows one recipe in an inflated layout: cover, tags, title, cook time and difficulty, author
 * name and icon, recipe count and story. onFinishInflate binds the child views by id, and setData
 * fills them from a RecipeDetailBean or clears them, which relies on that binding having run
 * first. The view listens to its own focus so that the title scrolls as a marquee only while
 * focused.
 */
package tv.fun.orange.foods.wdiget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.RoundImageView;
import tv.fun.orange.media.bean.foods.RecipeDetailBean;

/**
 * 菜谱 item 控件
 */
public class RecipeItemView extends LinearLayout implements View.OnFocusChangeListener {
    private static final String TAG = "RecipeItemView";

    private ImageView mImage;
    private LabelView mLabel;
    private TextView mTitle;
    private TextView mCookDiff;
    private TextView mCookTime;
    private RoundImageView mAnchorIcon;
    private TextView mAnchorName;
    private TextView mRecipeCount;
    private TextView mDescription;

    public RecipeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecipeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers itself as its own focus listener, so onFocusChange below runs whenever this
        // view's focus changes.
        setOnFocusChangeListener(this);
    }

    public final void setData(RecipeDetailBean bean) {
        // These stay null when there is no data, so both image loads at the end still run, with
        // null sources.
        String anchorIcon = null;
        String cover = null;
        if (bean == null || bean.getData() == null) {
            mTitle.setText(null);
            // Clearing the tags also makes the LabelView measure to zero height.
            mLabel.setLabels(null);
            mCookDiff.setText(null);
            mCookTime.setText(null);
            mAnchorName.setText(null);
            mRecipeCount.setText(null);
            mDescription.setText(null);
        } else {
            RecipeDetailBean.DataBean data = bean.getData();
            Log.e(TAG, "==设置详情展示界面=="+data.toString());
            anchorIcon = data.getAnchor_icon();
            cover = data.getCover_img();

            mTitle.setText(data.getName());
            mDescription.setText(data.getCook_story());

            Resources resources = getResources();
            // Concatenating with "" turns the value into a string, so setText takes it as text.
            mCookTime.setText(data.getCook_time() + "");
            mCookDiff.setText(data.getCook_difficulty() + "");
            mAnchorName.setText(data.getAnchor_name());
            // The recipe count is passed as a string argument to the recipe_count format resource.
            mRecipeCount.setText(resources.getString(R.string.recipe_count, String.valueOf(data.getAnchor_recipe_cnt())));
            mLabel.setLabels(data.getTags());
        }
        // Runs in both branches, so the two images are requested again on every setData call.
        ImageLoader.loadImagePlaceholder(getContext(), mAnchorIcon, anchorIcon);
        ImageLoader.loadImageWithResource(cover, mImage, 12);
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        if (gainFocus) {
            // A TextView marquee only scrolls while the view is selected, so selection and the
            // ellipsize mode are switched together.
            mTitle.setSelected(true);
            mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            mTitle.setSelected(false);
            mTitle.setEllipsize(null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every field is assigned here and is null before inflation finishes; a setData call
        // before this point would fail on the first setText.
        mImage = (ImageView) findViewById(R.id.image);
        mLabel = (LabelView) findViewById(R.id.label);
        mTitle = (TextView) findViewById(R.id.title);
        mCookDiff = (TextView) findViewById(R.id.cook_diff);
        mCookTime = (TextView) findViewById(R.id.cook_time);
        mAnchorIcon = (RoundImageView) findViewById(R.id.anchor_icon);
        mAnchorName = (TextView) findViewById(R.id.anchor_name);
        mRecipeCount = (TextView) findViewById(R.id.recipe_count);
        mDescription = (TextView) findViewById(R.id.description);
    }
}
