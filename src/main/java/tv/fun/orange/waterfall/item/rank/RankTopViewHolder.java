/*
 * Binds one cell of a top-ranking row: a position badge from a 21-entry table, the title, a poster
 * with a still-image fallback and a corner tag. The list variant, chosen by
 * ITEM_TYPE_RANK_FOR_LIST, is resized at construction and also shows a formatted view count whose
 * left margin depends on the position. Gaining focus lets the title use three lines and sets
 * smaller top margins for the badge, count and title; losing focus restores two lines and the
 * larger margins.
 */
package tv.fun.orange.waterfall.item.rank;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.waterfall.item.MediaItemHolder;

public class RankTopViewHolder extends MediaItemHolder {
    /**
     * Indexed by data position 0 to 20; later positions show no badge.
     */
    private static final int[] topIcons = {
            R.drawable.rank_top1, R.drawable.rank_top2, R.drawable.rank_top3, R.drawable.rank_top4,
            R.drawable.rank_top5, R.drawable.rank_top6, R.drawable.rank_top7, R.drawable.rank_top8,
            R.drawable.rank_top9, R.drawable.rank_top10, R.drawable.rank_top11, R.drawable.rank_top12,
            R.drawable.rank_top13, R.drawable.rank_top14, R.drawable.rank_top15, R.drawable.rank_top16,
            R.drawable.rank_top17, R.drawable.rank_top18, R.drawable.rank_top19, R.drawable.rank_top20,
            R.drawable.rank_top21};
    private int itemType;

    private ImageView topIcon;
    private TextView hotText;
    private TextView titleText;
    private ImageView tagIcon;
    private ImageView posterView;
    private View lightView;

    public RankTopViewHolder(View view, int type) {
        super(view, type);
        itemType = type;
        topIcon = (ImageView) rootView.findViewById(R.id.top);
        hotText = (TextView) rootView.findViewById(R.id.hot);
        titleText = (TextView) rootView.findViewById(R.id.title);
        tagIcon = (ImageView) rootView.findViewById(R.id.tag);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        lightView = rootView.findViewById(R.id.light);

        titleText.setHorizontalFadingEdgeEnabled(false);

        // Only the list variant is resized: the root and the light view get the dimen_540px by
        // dimen_200px sizes, and the title gets the dimen_216px width.
        if (type == ITEM_TYPE_RANK_FOR_LIST) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_540px);
            layoutParams.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px);
            rootView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams2 = titleText.getLayoutParams();
            layoutParams2.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_216px);
            titleText.setLayoutParams(layoutParams2);

            ViewGroup.LayoutParams layoutParams3 = lightView.getLayoutParams();
            layoutParams3.width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_540px);
            layoutParams3.height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px);
            lightView.setLayoutParams(layoutParams3);

            // Only the list variant sets a right focus padding here; initPadding writes 0 to the
            // same field, so which value holds depends on when the base class calls initPadding.
            focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
        }
    }

    @Override
    public void initPadding() {
        focusPadding.right = 0;
        focusPadding.bottom = cornerSize;
    }

    @Override
    public boolean bindData(Object data) {
        boolean valid = super.bindData(data);
        if (valid) {
            // Both images are cleared first so a recycled holder shows nothing of its previous
            // item, including at positions that have no badge.
            topIcon.setImageDrawable(null);
            posterView.setImageDrawable(null);

            if (data instanceof MediaExtend) {
                MediaExtend entity = (MediaExtend) data;
                int pos = getDataPosition();
                if (pos < topIcons.length) {
                    topIcon.setImageResource(topIcons[pos]);
                }

                if (viewType == ITEM_TYPE_RANK_FOR_LIST) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)hotText.getLayoutParams();
                    // Positions 0 to 8 use the dimen_120px left margin and position 9 onward the
                    // dimen_142px one; the params object is changed in place, without
                    // setLayoutParams.
                    if (pos < 9) {
                        layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_120px);
                    } else {
                        layoutParams.leftMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_142px);
                    }
                    // The count stays null for the excluded flavor and whenever formatCount
                    // returns null; the count is then made INVISIBLE, so it keeps its space in the
                    // layout.
                    String count = null;
                    if (!"huantvchanghong_orange".equals(AppConfig.flavor)) {
                        count = MediaItemHolder.formatCount(entity.getTotal_vv());
                    }
                    if (count != null) {
                        hotText.setVisibility(View.VISIBLE);
                        hotText.setText(count);
                    } else {
                        hotText.setVisibility(View.INVISIBLE);
                    }
                }

                titleText.setText(entity.getName());

                // Falls back to the still image when the main image URL is empty.
                String url = entity.getImg();
                if (TextUtils.isEmpty(url)) {
                    url = entity.getStill();
                }

                ImageLoader.loadImageDefault(getContext2(), posterView, url);

                bindCornerTag(tagIcon, entity);
            }
        }

        return valid;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // The margins below are changed on the views' existing params objects and follow the same
        // focused and unfocused values for every view type.
        ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams)topIcon.getLayoutParams();
        ViewGroup.MarginLayoutParams hotParams = (ViewGroup.MarginLayoutParams)hotText.getLayoutParams();
        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams)titleText.getLayoutParams();
        if (hasFocus) {
            titleText.setMaxLines(3);
            topParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_28px);
            hotParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_34px);
            titleParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_18px);
        } else {
            titleText.setMaxLines(2);
            topParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_46px);
            hotParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_54px);
            titleParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_28px);
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Only a visible poster with a recorded URL is reloaded, always with the default loader.
        if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
            String url = ImageLoader.getCellUrl(posterView);
            if (url != null) {
                ImageLoader.loadImageDefault(getContext2(), posterView, url);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // The drawable is cleared and the load cancelled only when the loader reports a loaded
        // state for this view.
        if (posterView != null && ImageLoader.consumeLoadedState(posterView)) {
            posterView.setImageDrawable(null);
            ImageLoader.clearLoad(posterView);
        }
    }
}
