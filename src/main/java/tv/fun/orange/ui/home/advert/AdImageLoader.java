/*
 * Loads an advert image with Glide, using a bitmap request for picture adverts and a GIF request
 * for every other adType, and reports success through the advert callback. With an ImageView the
 * result is shown in it; without one the image is only preloaded. Nothing happens when the url is
 * empty or the context is null, and the callback is not called when a load fails.
 */
package tv.fun.orange.ui.home.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.base.BaseUMActivity;

public class AdImageLoader {
    public static void loadAdImage(Context context, String url, final BaseUMActivity.AdvertShowCallback callback, String adType, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && context != null) {
            if (UrlBean.isPicAd(adType)) {
                // In the bitmap branch the bitmap goes to onAdvertBitmap before onAdvertDone, so
                // the receiver already has it when the done signal fires.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onAdvertBitmap(bitmap);
                            callback.onAdvertDone();
                        }
                        // Returning false lets Glide go on to deliver the resource to its target
                        // as usual.
                        return false;
                    }
                }).load(url).apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE));
                if (imageView != null) {
                    requestBuilder.into(imageView);
                } else {
                    // With no view to fill, the loaded bitmap reaches only Glide's memory cache
                    // and the listener.
                    requestBuilder.preload();
                }
            } else {
                RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif().listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The GIF branch only signals completion and passes no bitmap.
                        if (callback != null) {
                            callback.onAdvertDone();
                        }
                        return false;
                    }
                }).load(url).apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE));
                if (imageView != null) {
                    requestBuilder.into(imageView);
                } else {
                    requestBuilder.preload();
                }
            }
        }

    }
}
