/*
 * Shows one media cell with a poster image (static or GIF), a corner tag, one title line, update
 * text and an advert marker. bindData first hides the update and popularity views and empties the
 * poster. For a MediaExtend it then fills the corner tag, title, update info, advert marker and
 * poster in that order, and records in imageMode which loader fed the poster. resume reloads the
 * poster with the loader imageMode names, plus the tag image, from the URLs ImageLoader recorded
 * for each view. pause empties the images that consumeLoadedState reports as loaded, so resume can
 * bring them back.
 */
package tv.fun.orange.waterfall.item;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.waterfall.R;

public class PosterItem2 extends MediaItemHolder {

    private ImageView poster ;
    protected LinearLayout titleContainer;
    protected TextView mainTitle;
    private ImageView tagImage;
    /**
     * Set on each bind of a MediaExtend and read by resume to choose between GIF and static
     * reload. Binding any other object type leaves it at its last value.
     */
    private int imageMode = IMAGE_TYPE_NORMAL;
    private View lightView;
    private TextView updateTimeText;
    private View updateInfoContainer;
    private TextView inlineUpdateText;
    private View popularityContainer;
    private TextView popularityText;
    private ImageView playerAdText;

    public PosterItem2(View itemView, int itemViewType) {
        super(itemView, itemViewType);

        poster = (ImageView) rootView.findViewById(R.id.poster);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.title_container);
        mainTitle = (TextView) rootView.findViewById(R.id.maintitle);
        mainTitle.setHorizontalFadingEdgeEnabled(false);
        tagImage = (ImageView) rootView.findViewById(R.id.tag);
        lightView = rootView.findViewById(R.id.light);
        popularityContainer = rootView.findViewById(R.id.popularity_container);
        popularityText = (TextView) rootView.findViewById(R.id.popularity);
        playerAdText = (ImageView) rootView.findViewById(R.id.player_ad_text);
        inlineUpdateText = (TextView) rootView.findViewById(R.id.inline_update_txt);
        updateInfoContainer = rootView.findViewById(R.id.update_info_container);
        updateTimeText = (TextView) rootView.findViewById(R.id.update_time);
    }
    /**
     * Replaces the right focus padding that initPadding sets; PosterTitle2Item passes 0 for both
     * of its children. A later initPadding call puts the 36px dimension back.
     */
    public void setRightMargin(int right){
        focusPadding.right = right;
    }

    @Override
    public void initPadding() {
        // Bottom focus padding equals cornerSize; the right side uses the 36px dimension unless
        // setRightMargin replaces it.
        focusPadding.bottom = cornerSize;
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
    }

    @Override
    public void setLayoutSize(int width, int height) {
        // The poster and the light overlay take the full cell size, while the title container only
        // takes the width, so its height still follows the text.
        ViewGroup.LayoutParams params = poster.getLayoutParams();
        params.width = width;
        params.height = height;
        poster.setLayoutParams(params);
        ViewGroup.LayoutParams params1 = titleContainer.getLayoutParams();
        params1.width = width;
        titleContainer.setLayoutParams(params1);
        // The typeface is reset to normal first, so only the TITLE_POSTER_1X3 type ends up bold.
        // Types other than the two checked below keep the text size from the layout.
        mainTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if(getViewType() == ITEM_TYPE_POSTER_2X6){
            mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px));
        }else if(getViewType() == ITEM_TYPE_TITLE_POSTER_1X3){
            mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px));
            mainTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        ViewGroup.LayoutParams lightLayoutParam = lightView.getLayoutParams();
        lightLayoutParam.width = width;
        lightLayoutParam.height = height;
        lightView.setLayoutParams(lightLayoutParam);
    }

    private void resetState() {
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        poster.setImageDrawable(null);
        tagImage.setImageDrawable(null);
    }

    @Override
    public boolean bindData(Object obj) {
        poster.setTag(tv.fun.orange.common.R.id.tag_image_state, Integer.valueOf(-1));
        tagImage.setTag(tv.fun.orange.common.R.id.tag_image_state, Integer.valueOf(-1));
        boolean isSuccess = super.bindData(obj);
        if (isSuccess) {
            resetState();
            // findViewById returns null when the inflated layout lacks a view, so the update views
            // are touched only when their container exists.
            if (updateInfoContainer != null) {
                updateInfoContainer.setVisibility(View.GONE);
                inlineUpdateText.setVisibility(View.GONE);
            }
            poster.setImageDrawable(null);
            popularityContainer.setVisibility(View.GONE);
            // Any other object type leaves the poster empty and hides the title; the corner tag
            // and advert marker are left as they were.
            if (obj instanceof MediaExtend) {
                MediaExtend extend = (MediaExtend) obj;
                ReportUtil.reportRecommendShow(extend);
                bindCornerTag(tagImage, extend);
                // bindTitle must run before bindExtend, because bindExtend reads titleContainer's
                // visibility to decide where the update text goes.
                bindTitle(extend);
                bindExtend(extend);
                setAdVisible(extend.isAdvertCast());
                //added for gif mode
                if (!CustomizeConfig.isGifDisabled() && extend.getEffects() != null && !TextUtils.isEmpty(extend.getEffects().gif)) {
                    imageMode = IMAGE_TYPE_GIF;
                } else {
                    imageMode = IMAGE_TYPE_NORMAL;
                }

                if (imageMode == IMAGE_TYPE_GIF) {
                    ImageLoader.loadGifDefault(getContext2(), poster, extend.getEffects().gif);
                } else {
                    // The static poster uses img and falls back to still when img is null or
                    // empty.
                    String posterUrl = extend.getImg();
                    if (TextUtils.isEmpty(posterUrl)) {
                        posterUrl = extend.getStill();
                    }
                    ImageLoader.loadImageDefault(getContext2(), poster, posterUrl);
                    Log.e("zc----------->", "url is " +posterUrl + "name is " + extend.getName());
                }
            } else {
                titleContainer.setVisibility(View.GONE);
            }
        }
        return isSuccess;
    }

    @Override
    public void resume() {
        super.resume();
        // getCellUrl gives the URL ImageLoader last recorded for the view; null means there is
        // nothing to restore, so no load starts.
        String url = ImageLoader.getCellUrl(poster);
        if (imageMode == IMAGE_TYPE_GIF) {
            if (url != null) {
                ImageLoader.loadGifDefault(getContext2(), poster, url);
            }
        } else {
            if (url != null) {
                ImageLoader.loadImageDefault(getContext2(), poster, url);
            }
        }
        url = ImageLoader.getCellUrl(tagImage);
        if (url != null) {
            // The tag image reloads with round corners.
            ImageLoader.loadImageWithType(getContext2(), ImageLoader.IMAGE_CORNERS_TYPE_ROUND, tagImage, url);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Only a view for which consumeLoadedState returns true is emptied and has its pending
        // load cleared.
        if(poster != null && ImageLoader.consumeLoadedState(poster)){
            poster.setImageDrawable(null);
            ImageLoader.clearLoad((View) poster);
        }
        if(tagImage != null && ImageLoader.consumeLoadedState(tagImage)){
            tagImage.setImageDrawable(null);
            ImageLoader.clearLoad((View) tagImage);
        }
    }

    /**
     * mainTitle is made visible first, so a title hidden by an earlier bind reappears when a name
     * arrives. A null or empty name hides the whole container.
     */
    private void bindTitle(MediaExtend extend) {
        String title = extend.getName();
        titleContainer.setVisibility(View.VISIBLE);
        mainTitle.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            mainTitle.setText(title);
        }
    }

    private void setAdVisible(boolean isAdvertCast) {
        if (isAdvertCast) {
            playerAdText.setVisibility(View.VISIBLE);
        } else {
            playerAdText.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindExtend(MediaExtend extend) {
        super.bindExtend(extend);
        if (updateInfoContainer != null) {
            //标题可见时更新信息内联显示，否则显示在更新信息容器中
            if (TextUtils.isEmpty(extend.getUpdate_to())) {
                inlineUpdateText.setVisibility(View.GONE);
                updateInfoContainer.setVisibility(View.GONE);
            } else {
                // bindTitle set this visibility just before. For example, a null name makes the
                // container GONE, and the update text then goes to updateTimeText instead of the
                // inline view.
                if (titleContainer.getVisibility() == View.VISIBLE) {
                    updateInfoContainer.setVisibility(View.GONE);
                    inlineUpdateText.setVisibility(View.VISIBLE);
                    inlineUpdateText.setText(extend.getUpdate_to());
                } else {
                    updateInfoContainer.setVisibility(View.VISIBLE);
                    inlineUpdateText.setVisibility(View.GONE);
                    updateTimeText.setText(extend.getUpdate_to());
                }
            }

        }
    }
}
