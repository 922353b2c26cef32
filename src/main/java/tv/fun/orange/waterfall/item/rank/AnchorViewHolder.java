/*
 * Binds one ranked anchor cell in a waterfall row. The data position picks a background and a
 * medal, then a MediaExtend supplies anchor info, title, popularity and either an animated gif or
 * a still poster. bindData records in displayMode which loader filled the poster, and resume reads
 * that field to reload the cell's last URL with the same loader after pause has dropped a loaded
 * image. Anchor info and popularity are hidden on every bind and are bound only when the app
 * flavor differs from the excluded one.
 */
package tv.fun.orange.waterfall.item.rank;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.waterfall.item.MediaItemHolder;

public class AnchorViewHolder extends MediaItemHolder {
    private View rootView2;

    private ImageView posterView;

    private View anchorInfo;
    private ImageView anchorIcon;
    private TextView anchorName;
    private TextView medalText;

    private TextView titleText;

    private View popularityContainer;
    private TextView popularityText;

    /**
     * 0 means the poster came from bindPoster and 2 means a gif from the media effects; resume
     * uses it to pick the loader.
     */
    private int displayMode = 0;

    public AnchorViewHolder(View view, int type) {
        super(view, type);
        rootView2 = rootView.findViewById(R.id.root);

        posterView = (ImageView) rootView.findViewById(R.id.poster);

        anchorInfo = rootView.findViewById(R.id.anchor_info);
        anchorIcon = (ImageView) rootView.findViewById(R.id.anchor_icon);
        anchorName = (TextView) rootView.findViewById(R.id.anchor_name);
        medalText = (TextView) rootView.findViewById(R.id.medal);

        titleText = (TextView) rootView.findViewById(R.id.title);
        titleText.setHorizontalFadingEdgeEnabled(false);

        popularityContainer = rootView.findViewById(R.id.popularity_container);
        popularityText = (TextView) rootView.findViewById(R.id.popularity);

        View container = rootView.findViewById(R.id.container);
        container.setOnFocusChangeListener(this);
        container.setOnClickListener(this);
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_124px);
        focusPadding.bottom = 0;
    }

    @Override
    public boolean bindData(Object data) {
        boolean valid = super.bindData(data);
        if (valid) {
            // Used only for positions 6 and above. After subtracting 3 it is the first position
            // drawn with the bottom background: a style of 12 gives 9, so positions 6 to 8 get the
            // middle background and 9 onward the bottom one.
            int style = getRecommendStyle();
            int pos = getDataPosition();
            // Positions 0 to 2 get no background and no medal, so a recycled holder's styling is
            // cleared for them.
            if (pos >= 3) {
                if (pos < 6) {
                    rootView2.setBackgroundResource(R.drawable.waterfall_rank_item_top_bg);
                } else {
                    style -= 3;
                    if (pos >= style) {
                        rootView2.setBackgroundResource(R.drawable.waterfall_rank_item_bottom_bg);
                    } else {
                        rootView2.setBackgroundResource(R.drawable.waterfall_rank_item_mid_bg);
                    }
                }

                // Cleared first so that medal1 to medal3 show no number left over from a recycled
                // holder that showed medal0.
                medalText.setText(null);
                if (pos < 6) {
                    medalText.setBackgroundResource(R.drawable.medal1);
                } else if (pos < 9) {
                    medalText.setBackgroundResource(R.drawable.medal2);
                } else if (pos < 12) {
                    medalText.setBackgroundResource(R.drawable.medal3);
                } else {
                    medalText.setBackgroundResource(R.drawable.medal0);
                    // Positions are grouped in threes and the number is the group index counted
                    // from position 3: position 12 gives (9 / 3) + 1 = 4, position 14 also gives
                    // 4, and position 15 gives 5.
                    medalText.setText("" + ((pos - 3) / 3 + 1));
                }
            } else {
                rootView2.setBackgroundResource(0);
                medalText.setBackgroundResource(0);
                medalText.setText(null);
            }

            // Reset on every bind because a recycled holder may still show the previous item's
            // image.
            posterView.setVisibility(View.VISIBLE);
            posterView.setImageDrawable(null);

            // Hidden here so they stay hidden for the excluded flavor and for data that is not a
            // MediaExtend; bindAnchor and bindExtra are given these views and are the only calls
            // here that can change them.
            popularityContainer.setVisibility(View.GONE);
            anchorInfo.setVisibility(View.GONE);

            if (data instanceof MediaExtend) {
                MediaExtend extend = (MediaExtend) data;

                if (!"huantvchanghong_orange".equals(AppConfig.flavor)) {
                    bindAnchor(extend, anchorInfo, anchorIcon, anchorName);
                }

                // The gif path is taken only when effects are not disabled and the item has a
                // non-empty gif URL; otherwise the still poster is loaded.
                if (CustomizeConfig.isEffectDisabled() || extend.getEffects() == null || TextUtils.isEmpty(extend.getEffects().gif)) {
                    displayMode = 0;
                } else {
                    displayMode = 2;
                }

                bindTitle(extend);

                if (!"huantvchanghong_orange".equals(AppConfig.flavor)) {
                    bindExtra(extend, popularityContainer, popularityText);
                }

                if (displayMode == 2) {
                    ImageLoader.loadGifDefault(getContext2(), posterView, extend.getEffects().gif);
                } else {
                    bindPoster(extend);
                }
            }
        }

        return valid;
    }

    protected void bindTitle(MediaExtend mediaExtend) {
        titleText.setText(mediaExtend.getName());
    }


    /**
     * Falls back to the still image when the main image URL is empty; if both are empty, the empty
     * value is still passed to the loader.
     */
    protected void bindPoster(MediaExtend mediaExtend) {
        String url = mediaExtend.getImg();
        if (TextUtils.isEmpty(url)) {
            url = mediaExtend.getStill();
        }

        ImageLoader.loadImageDefault(getContext2(), posterView, url);
    }

    @Override
    public void resume() {
        super.resume();

        // Reloads only a visible poster, using the URL the loader recorded on the view and the
        // loader that matches displayMode; with no recorded URL nothing is loaded.
        if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
            String url = ImageLoader.getCellUrl(posterView);
            if (displayMode == 2) {
                if (url != null) {
                    ImageLoader.loadGifDefault(getContext2(), posterView, url);
                }
            } else {
                if (url != null) {
                    ImageLoader.loadImageDefault(getContext2(), posterView, url);
                }
            }
        }
    }

    @Override
    public void pause() {
        super.pause();

        // The drawable is cleared and the load cancelled only when consumeLoadedState reports a
        // loaded state for this view.
        if (posterView != null && ImageLoader.consumeLoadedState(posterView)) {
            posterView.setImageDrawable(null);
            ImageLoader.clearLoad(posterView);
        }
    }
}
