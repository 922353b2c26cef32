// Stand-in for the repackaged Universal Image Loader (not available under this package): told
// about one image load. The callbacks come on the main thread.
package com.nostra13.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.imageloader.core.assist.FailReason;

public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
