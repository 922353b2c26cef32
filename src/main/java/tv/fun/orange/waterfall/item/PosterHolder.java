/*
 * Binds a card that pairs an anchor, shown as an icon and name, with a media poster and its title,
 * all read from one MediaExtend. bindData blanks both images on each successful bind before
 * loading new ones. resume reloads each image from the URL recorded on its view, using the same
 * loader that bind used, and pause drops images the loader reports as loaded.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

public class PosterHolder extends MediaItemHolder {
    private ImageView anchorIcon;
    private TextView anchorTitle;
    private ImageView poster;
    private TextView title;

    public PosterHolder(View item, int adapterType) {
        super(item, adapterType);
        anchorIcon = (ImageView)rootView.findViewById(R.id.anchor_icon);
        anchorTitle = (TextView)rootView.findViewById(R.id.anchor_title);
        poster = (ImageView)rootView.findViewById(R.id.poster);
        title = (TextView)rootView.findViewById(R.id.title);

        // Fading edges are off on both text views, so long text is not drawn faded at its ends.
        anchorTitle.setHorizontalFadingEdgeEnabled(false);
        title.setHorizontalFadingEdgeEnabled(false);

        if (CustomizeConfig.isScaleDisabled() && rootView instanceof TvRelativeLayout) {
            ((TvRelativeLayout)rootView).setNeedScale(false);
        }
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_50px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_70px);
    }

    @Override
    public boolean bindData(Object data) {
        boolean ret = super.bindData(data);
        if (ret) {
            // Both images are cleared before the type check, so any successful bind, even of data
            // that is not a MediaExtend, leaves them empty.
            anchorIcon.setImageDrawable(null);
            poster.setImageDrawable(null);

            if (data instanceof MediaExtend) {
                MediaExtend iMedia = (MediaExtend)data;
                String mediaName = iMedia.getName();
                if (TextUtils.isEmpty(mediaName)) {
                    // The anchor name collapses with GONE, while the media title below uses
                    // INVISIBLE and keeps its space.
                    anchorTitle.setVisibility(View.GONE);
                } else {
                    anchorTitle.setVisibility(View.VISIBLE);
                    anchorTitle.setText(mediaName);
                }

                if (!"huantvchanghong_orange".equals(AppConfig.flavor)) {
                    formatCount(iMedia.getTotal_vv());
                }

                ImageLoader.loadImagePlaceholder(getContext2(),  anchorIcon, iMedia.getImg());

                // The anchor name and the media title come from different fields: getName for the
                // anchor, getMedia_name for the media.
                mediaName = iMedia.getMedia_name();
                if (TextUtils.isEmpty(mediaName)) {
                    title.setVisibility(View.INVISIBLE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(mediaName);
                }

                // The poster prefers media_img and falls back to still when it is null or empty.
                String mediaImg = iMedia.getMedia_img();
                if (TextUtils.isEmpty(mediaImg)) {
                    mediaImg = iMedia.getStill();
                }
                ImageLoader.loadImageDefault(getContext2(), poster, mediaImg);
            }
        }
        return ret;
    }

    @Override
    public void resume() {
        super.resume();

        if (anchorIcon != null) {
            String cellUrl = ImageLoader.getCellUrl(anchorIcon);
            if (cellUrl != null) {
                // Each view reloads with the loader used at bind time: placeholder loading for the
                // icon, default loading for the poster.
                ImageLoader.loadImagePlaceholder(getContext2(), anchorIcon, cellUrl);
            }
        }
        if (poster != null) {
            String cellUrl = ImageLoader.getCellUrl(poster);
            if (cellUrl != null) {
                ImageLoader.loadImageDefault(getContext2(), poster, cellUrl);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // A view is blanked and its load cleared only when consumeLoadedState returns true for it.
        if (anchorIcon != null && ImageLoader.consumeLoadedState(anchorIcon)) {
            anchorIcon.setImageDrawable(null);
            ImageLoader.clearLoad(anchorIcon);
        }
        if (poster != null && ImageLoader.consumeLoadedState(poster)) {
            poster.setImageDrawable(null);
            ImageLoader.clearLoad(poster);
        }
    }
}
