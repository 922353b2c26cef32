package tv.fun.orange.b;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * An image-load listener that only has to handle the loaded bitmap; a failure may also be taken
 * by onLoadingFailed(imageUri).
 */
public abstract class ImageLoadListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingFailed(imageUri);
    }

    public void onLoadingFailed(String imageUri) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
