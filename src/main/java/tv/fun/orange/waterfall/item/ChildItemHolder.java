/*
 * Binds a MediaExtend to a poster item that has an actor-name line and a separate focus image. The
 * poster uses img, or poster when img is empty, and the name line is hidden when the name is
 * empty. The focus image shows the media's bg_img, or a default drawable when there is none, only
 * while the root view has focus. bindData stores bg_img and preloads it so that the focus handler
 * can show it later.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

public class ChildItemHolder extends MediaItemHolder {

    private ImageView posterView;
    private TextView actorNameView;
    private String bgImageUrl;
    private ImageView focusImageView;

    public ChildItemHolder(View rootView, int viewType) {
        super(rootView, viewType);

        posterView = (ImageView) rootView.findViewById(R.id.child_vip_poster);
        actorNameView = (TextView) rootView.findViewById(R.id.child_actor_name);
        focusImageView = (ImageView) rootView.findViewById(R.id.child_focus_img);
        // The root view's own focus listener is this holder, so focus on the whole item drives the
        // focus image.
        rootView.setOnFocusChangeListener(this);
    }

    @Override
    public void initPadding() {
        // This runs from inside the base constructor, before this class's fields are assigned.
        // That is why it only touches focusPadding, which the base class creates first.
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px);
    }

    @Override
    public boolean bindData(Object object) {
        boolean dataChanged = super.bindData(object);
        if (object instanceof MediaExtend) {
            MediaExtend media = (MediaExtend) object;
            // Kept in a field so onFocusChange can use it later. If the bound object is not a
            // MediaExtend, the value from the previous bind stays.
            bgImageUrl = media.getBg_img();
            if (!TextUtils.isEmpty(bgImageUrl)) {
                ImageLoader.preloadImage(bgImageUrl);
            }
            // A recycled view can already hold focus when it is rebound, and no focus-change event
            // fires then, so the focus image is set here as well.
            if (!itemView.hasFocus()) {
                focusImageView.setImageDrawable(null);
            } else {
                if (!TextUtils.isEmpty(bgImageUrl)) {
                    ImageLoader.loadImageSimple(bgImageUrl, focusImageView);
                } else {
                    ImageLoader.loadResourceImage(focusImageView, R.drawable.bg_focus_child, 0);
                }
            }
            String imgUrl = media.getImg();
            ImageLoader.loadImageSimple(TextUtils.isEmpty(imgUrl) ? media.getPoster() : imgUrl, posterView);

            String actorName = media.getName();
            if (TextUtils.isEmpty(actorName)) {
                actorNameView.setVisibility(View.GONE);
            } else {
                actorNameView.setVisibility(View.VISIBLE);
                actorNameView.setText(actorName);
            }

        }
        return dataChanged;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(bgImageUrl)) {
                ImageLoader.loadImageSimple(bgImageUrl, focusImageView);
            } else {
                focusImageView.setImageResource(R.drawable.bg_focus_child);
                focusImageView.invalidate();
            }
        } else {
            focusImageView.setImageDrawable(null);
        }
    }
}
