package tv.fun.orange.common.imageloader;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import tv.fun.orange.common.R;

/**
 * The image path used when Glide is switched off (CustomizeConfig.isEnabled() false): bitmaps
 * come from the plain image loader and are set on the views here, with the same load-state tags
 * ImageLoader uses.
 */
public class ImageUrlBuilder {
    /** Kept in memory (icons, posters). */
    public static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true).build();
    /** Not kept in memory (large backgrounds). */
    public static final DisplayImageOptions backgroundOptions = new DisplayImageOptions.Builder().cacheInMemory(false).build();
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).build();

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    public static void clearCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }

    public static void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, options, listener);
    }

    /** Loads without showing, to have it in memory later. */
    public static void preload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, DEFAULT_OPTIONS, new SimpleListener());
    }

    public static void loadUrl(String url, ImageView view, int placeholderId) {
        loadUrl(url, view, true, false, placeholderId != 0, placeholderId);
    }

    /**
     * Shows the image in the view. cache keeps it in memory; the placeholder (a resource) shows
     * while loading when usePlaceholder is set. In the Glide-less path the last value is used as
     * the placeholder resource when it names one, else as a corner radius in pixels.
     */
    public static void loadUrl(final String url, final ImageView view, boolean cache, boolean rgb565,
                               boolean usePlaceholder, final int placeholderOrRadius) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.tag_cell_url, url);
        view.setTag(R.id.tag_cell_id, null);
        view.setTag(R.id.tag_image_state, ImageLoader.IMAGE_LOAD_START);
        final boolean isResource = placeholderOrRadius > 0x00ffffff;
        if (usePlaceholder && isResource) {
            view.setImageResource(placeholderOrRadius);
        }
        if (TextUtils.isEmpty(url)) {
            view.setTag(R.id.tag_image_state, ImageLoader.IMAGE_LOAD_FAIL);
            return;
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, cache ? DEFAULT_OPTIONS : backgroundOptions, new SimpleListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                if (!url.equals(view.getTag(R.id.tag_cell_url))) {
                    return; // the view was given another image meanwhile
                }
                Bitmap shown = loadedImage;
                if (!isResource && placeholderOrRadius > 0 && loadedImage != null) {
                    shown = round(loadedImage, placeholderOrRadius);
                }
                view.setImageBitmap(shown);
                view.setTag(R.id.tag_image_state, ImageLoader.IMAGE_LOAD_SUCCESS);
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                if (url.equals(view.getTag(R.id.tag_cell_url))) {
                    view.setTag(R.id.tag_image_state, ImageLoader.IMAGE_LOAD_FAIL);
                }
            }
        });
    }

    private static Bitmap round(Bitmap src, int radius) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static class SimpleListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
