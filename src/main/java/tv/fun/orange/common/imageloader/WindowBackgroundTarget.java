/*
 * Puts the loaded image behind the whole window through setBackgroundDrawable. No size is passed
 * to SimpleTarget, so Glide loads the image at its original size.
 */
package tv.fun.orange.common.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/** Sets the loaded image as the window's background. */
public class WindowBackgroundTarget extends SimpleTarget<Drawable> {
    private final Window mWindow;

    public WindowBackgroundTarget(Window window) {
        mWindow = window;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // With a null window, a finished load changes nothing.
        if (mWindow != null) {
            mWindow.setBackgroundDrawable(resource);
        }
    }
}
