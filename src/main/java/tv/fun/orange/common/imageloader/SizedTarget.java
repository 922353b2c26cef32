/*
 * Decodes the image at a fixed width and height passed to Glide, instead of a measured view size.
 * The result is installed with setBackground rather than as image content.
 */
package tv.fun.orange.common.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/** Loads the image at the given size and sets it as the view's background. */
public class SizedTarget extends SimpleTarget<Drawable> {
    private final View mView;

    public SizedTarget(View view, int width, int height) {
        super(width, height);
        mView = view;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // With a null view the load still completes, and the drawable is discarded.
        if (mView != null) {
            mView.setBackground(resource);
        }
    }
}
