/*
 * Wraps Glide's ImageView target so that each lifecycle call first does the standard drawable
 * handling and then updates the view's tag_image_state. A load therefore moves the tag from
 * IMAGE_LOAD_START to either SUCCESS or FAIL. The key and mode are kept only for callers, through
 * the getters.
 */
package tv.fun.orange.common.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import tv.fun.orange.common.R;

/**
 * Shows the loaded drawable in the view and records the load state on the view (tag_image_state:
 * IMAGE_LOAD_SUCCESS or IMAGE_LOAD_FAIL), which getCellUrl and consumeLoadedState read.
 */
public class GlideTarget extends DrawableImageViewTarget {
    private final String mKey;
    private final int mMode;

    public GlideTarget(ImageView view) {
        this(view, null, 0);
    }

    public GlideTarget(ImageView view, String key, int mode) {
        super(view);
        mKey = key;
        mMode = mode;
    }

    public String getKey() {
        return mKey;
    }

    public int getMode() {
        return mMode;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // The tag is set after super, so it changes once the placeholder is already in place.
        getView().setTag(R.id.tag_image_state, ImageLoader.IMAGE_LOAD_START);
    }

    @Override
    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        getView().setTag(R.id.tag_image_state, ImageLoader.IMAGE_LOAD_SUCCESS);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        getView().setTag(R.id.tag_image_state, ImageLoader.IMAGE_LOAD_FAIL);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // A cleared load is recorded as failed, so a view whose request was cancelled or reused
        // never reads as still loading.
        getView().setTag(R.id.tag_image_state, ImageLoader.IMAGE_LOAD_FAIL);
    }
}
