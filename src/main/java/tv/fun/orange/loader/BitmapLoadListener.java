package tv.fun.orange.loader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Told when a bitmap has loaded (onLoadingComplete) or failed (onLoadFailed, which does nothing
 * unless overridden). Start and cancel are ignored.
 */
public abstract class BitmapLoadListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadFailed(imageUri);
    }

    @Override
    public abstract void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    public void onLoadFailed(String failedUrl) {
    }
}
