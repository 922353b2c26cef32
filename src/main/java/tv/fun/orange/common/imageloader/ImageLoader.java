/*
 * Routes image loads either to the older ImageUrlBuilder path or, when CustomizeConfig.isEnabled()
 * is true, to Glide. On the Glide path the main load methods check the context and may rewrite the
 * URL with a size. They tag the ImageView with its URL or drawable id and a load state, build
 * RequestOptions whose transform follows the mode constant, and wrap all of it in a LoadRequest.
 * While pauseRequested is set, these requests wait in two bounded static queues, one for URL loads
 * and one for resource loads, until flushPendingLoads starts them in order. The view tags are what
 * getCellUrl, getCellId and consumeLoadedState read back, and other helpers handle URL sizing,
 * disk-cache lookup, preloading, GIFs and window backgrounds.
 */
package tv.fun.orange.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.ObjectKey;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;

/**
 * All members are static, so the pause flags and queues below are shared by every caller; there is
 * no instance state.
 */
public class ImageLoader {
    /**
     * Values stored in the view tag R.id.tag_image_state. loadImageFull and loadImageSized3 write
     * IMAGE_LOAD_START before starting. consumeLoadedState turns START or SUCCESS into
     * IMAGE_LOAD_FAIL, the only state for which getCellUrl and getCellId return their tag.
     */
    public static final int IMAGE_LOAD_START = 0;
    public static final int IMAGE_LOAD_SUCCESS = 1;
    public static final int IMAGE_LOAD_FAIL = -1;

    /**
     * Mode values for the switch statements in the load methods. In loadImageFull, ROUND adds
     * CenterCrop with the ResourceCache corner radius, and CIRCLE adds CenterCrop with CircleCrop.
     * The values 3, 4 and 5 add RoundedCorners of the 33px, 16px and 24px dimensions, and NORMAL
     * matches no case, so it adds no transform. In loadImageSized3, NORMAL and ROUND instead get
     * the default rounded crop.
     */
    public static final int IMAGE_CORNERS_TYPE_NORMAL = 0;
    public static final int IMAGE_CORNERS_TYPE_ROUND = 1;
    public static final int IMAGE_CORNERS_TYPE_CIRCLE = 2;
    public static final int IMAGE_ACTIVITY_TYPE_CORNERS = 3;
    public static final int IMAGE_CHILD_ACTIVITY_TYPE_CORNERS = 4;
    public static final int IMAGE_RADIUS_24 = 5;

    /**
     * Edge modes, each passed unchanged to RadiusTransformation; they sit apart from 0 to 5 so no
     * switch case matches two meanings.
     */
    public static final int IMAGE_RADIUS_TYPE_TOP = 11;
    public static final int IMAGE_RADIUS_TYPE_RIGHT = 12;
    public static final int IMAGE_RADIUS_TYPE_BOTTOM = 13;
    public static final int IMAGE_RADIUS_TYPE_LEFT = 14;
    /**
     * Factor that scaleImageUrl applies to the layout size when RGB565 is enabled: with the
     * default 0.8, a 300 by 200 view asks for w=240&h=160, each product truncated to int.
     */
    public static float imageScale = 0.8f;

    // some flavors request smaller images relative to the view size
    static {
        // The block runs once when the class is initialised, so AppConfig.flavor must already be
        // set by then; a later change of flavor does not change imageScale.
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            imageScale = 0.6f;
        } else if ("cqyx_orange".equals(AppConfig.flavor)
                || "scyd_orange".equals(AppConfig.flavor)
                || "jsyx_orange".equals(AppConfig.flavor)) {
            imageScale = 0.7f;
        }
    }

    /**
     * Each queue holds at most one entry per view, since enqueueLoad replaces a view's older
     * entry; the same view can still appear once in each list.
     */
    private static List<LoadRequest> pendingUrlLoads = Collections.synchronizedList(new LinkedList<LoadRequest>());
    private static List<LoadRequest> pendingResourceLoads = Collections.synchronizedList(new LinkedList<LoadRequest>());

    /**
     * While resumeRequested is true, resumeTask keeps polling but skips flushing; pauseRequested
     * decides, through isPaused, whether a new load is queued or started at once.
     */
    private static AtomicBoolean resumeRequested = new AtomicBoolean(false);
    private static AtomicBoolean pauseRequested = new AtomicBoolean(false);

    public static boolean enabled = false;

    private static boolean isPaused() {
        return pauseRequested != null && pauseRequested.get();
    }

    public static void setEnabled(boolean enabled) {
        ImageLoader.enabled = enabled;
    }

    /**
     * Polls on the main thread every 100 ms: each tick flushes unless a resume was requested, then
     * reposts itself while the pause flag is set or either queue is non-empty. A flush does not
     * clear pauseRequested, so loads issued during a pause start in batches. After scheduleResume
     * at 0 ms, a load queued at 30 ms starts at the 100 ms tick and one queued at 150 ms at the
     * 200 ms tick. The loop stops at the first tick after resumeLoading has cleared the flag with
     * both queues empty.
     */
    private static Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            if (!isResumeRequested()) {
                flushPendingLoads();
            }
            if (isPaused() || pendingUrlLoads.size() > 0 || pendingResourceLoads.size() > 0) {
                GlobalApplication.getInstance().runOnMainThreadDelayed(this, 100);
            }
        }
    };

    /**
     * Sets the pause flag and starts the resumeTask loop; nothing here clears the flag, so
     * resumeLoading or resetLoading has to be called for the loop to end.
     */
    public static void scheduleResume() {
        pauseLoading();
        GlobalApplication.getInstance().runOnMainThreadDelayed(resumeTask, 100);
    }

    /**
     * The flag is set on the calling thread at once, so loads issued before the posted runnable
     * runs are already queued; the Glide pause itself happens later on the main thread, on the
     * managers of both the application and GlobalApplication's context.
     */
    public static void pauseLoading() {
        pauseRequested.set(true);
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(GlobalApplication.getApplication()).pauseRequests();
                Glide.with(GlobalApplication.getInstance().getContext()).pauseRequests();
            }
        });
    }

    /**
     * Clears the pause flag and the resume request at once, but resumes Glide only when the posted
     * runnable runs; queued loads are not started here and wait for the next resumeTask tick or
     * for resetLoading.
     */
    public static void resumeLoading() {
        pauseRequested.set(false);
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(GlobalApplication.getApplication()).resumeRequests();
                Glide.with(GlobalApplication.getInstance().getContext()).resumeRequests();
            }
        });
        setResumeRequested(false);
    }

    /**
     * Starts the queued loads right away on the calling thread instead of waiting for a resumeTask
     * tick.
     */
    public static void resetLoading() {
        resumeLoading();
        flushPendingLoads();
    }

    /**
     * Resumes both managers again, then replays the queued requests in insertion order: URL
     * entries through loadWithGlide and resource entries through loadDrawableWithGlide. Each list
     * is emptied after its loop. The replay calls skip the pause check, so the loops never add to
     * the lists they iterate.
     */
    private static void flushPendingLoads() {
        Glide.with(GlobalApplication.getApplication()).resumeRequests();
        Glide.with(GlobalApplication.getInstance().getContext()).resumeRequests();
        if (null != pendingUrlLoads && pendingUrlLoads.size() > 0) {
            for (LoadRequest load : pendingUrlLoads) {
                loadWithGlide(load);
            }
            pendingUrlLoads.clear();
        }
        if (null != pendingResourceLoads && pendingResourceLoads.size() > 0) {
            for (LoadRequest load : pendingResourceLoads) {
                loadDrawableWithGlide(load);
            }
            pendingResourceLoads.clear();
        }
    }

    /**
     * Null requests are dropped. A request replaces any queued one for the same view in the same
     * list, so only the latest request for that view is replayed. With 40 queued entries, a
     * request for a new view evicts the oldest and the size stays 40. A view that is already
     * queued frees its own slot first, so nothing else is evicted.
     */
    public static void enqueueLoad(LoadRequest load) {
        if (null == load) return;
        List<LoadRequest> pendingLoads;
        if (load.urlLoad) {
            pendingLoads = pendingUrlLoads;
        } else {
            pendingLoads = pendingResourceLoads;
        }

        LoadRequest oldLoad = findPendingLoad(load.view, load.urlLoad);
        if (null != oldLoad) {
            pendingLoads.remove(oldLoad);
        }
        // keep at most 40 pending loads, dropping the oldest
        if (pendingLoads.size() == 40) {
            pendingLoads.remove(0);
        }
        pendingLoads.add(load);
    }

    /**
     * Matches by view identity (==), not equals; isGlide true selects the URL list. A null view
     * never matches, so requests without a view are never deduplicated.
     */
    private static LoadRequest findPendingLoad(ImageView view, boolean isGlide) {
        List<LoadRequest> pendingLoads;
        if (isGlide) {
            pendingLoads = pendingUrlLoads;
        } else {
            pendingLoads = pendingResourceLoads;
        }
        if (view != null && null != pendingLoads && pendingLoads.size() > 0) {
            for (LoadRequest load : pendingLoads) {
                if (load.view == view) {
                    return load;
                }
            }
        }
        return null;
    }

    /**
     * Cancels and clears any Glide request on the view in both managers; consumeLoadedState relies
     * on this to stop a load that is still at START.
     */
    public static void clearLoad(View view) {
        Glide.with(GlobalApplication.getApplication()).clear(view);
        Glide.with(GlobalApplication.getInstance().getContext()).clear(view);
    }

    /**
     * Without customize config only the ImageUrlBuilder cache is cleared; on the Glide path this
     * empties Glide's disk cache, which Glide only allows on a background thread.
     */
    public static void clearMemory() {
        if (!CustomizeConfig.isEnabled()) {
            ImageUrlBuilder.clearCache();
            return;
        }
        Glide.get(GlobalApplication.getApplication()).clearDiskCache();
    }

    /**
     * Drops Glide's memory cache and bitmap pool, leaving the disk cache untouched; Glide requires
     * this call on the main thread.
     */
    public static void trimMemory() {
        Glide.get(GlobalApplication.getApplication()).clearMemory();
    }

    /**
     * Returns the tagged URL only when the state tag is IMAGE_LOAD_FAIL and both tags have the
     * expected types; a load at START or SUCCESS, a view never loaded here, or a non-String tag
     * all give null.
     */
    public static String getCellUrl(View view) {
        if (null != view) {
            Object cellUrl = view.getTag(R.id.tag_cell_url);
            Object state = view.getTag(R.id.tag_image_state);
            if (cellUrl != null && cellUrl instanceof String && state != null
                    && state instanceof Integer && ((Integer) state) == IMAGE_LOAD_FAIL) {
                return (String) cellUrl;
            }
        }
        return null;
    }

    /**
     * Same rule for the drawable id tag, with 0 meaning no id.
     */
    public static int getCellId(View view) {
        if (null != view) {
            Object cellId = view.getTag(R.id.tag_cell_id);
            Object state = view.getTag(R.id.tag_image_state);
            if (cellId instanceof Integer && state != null
                    && state instanceof Integer && ((Integer) state) == IMAGE_LOAD_FAIL) {
                return (Integer) cellId;
            }
        }
        return 0;
    }

    /**
     * Acts only on views tagged by a load here, with a URL or drawable id and an Integer state.
     * SUCCESS becomes FAIL and returns true. START cancels the running request through clearLoad,
     * becomes FAIL and returns false. FAIL is left as it is. Afterwards the view reports its tag
     * through getCellUrl or getCellId.
     */
    public static boolean consumeLoadedState(ImageView view) {
        if (view != null) {
            Object cellUrl = view.getTag(R.id.tag_cell_url);
            Object cellId = view.getTag(R.id.tag_cell_id);
            Object state = view.getTag(R.id.tag_image_state);
            if ((cellUrl instanceof String || cellId instanceof Integer) && state instanceof Integer) {
                int imgState = (int) state;
                if (imgState == IMAGE_LOAD_SUCCESS) {
                    view.setTag(R.id.tag_image_state, IMAGE_LOAD_FAIL);
                    return true;
                } else if (imgState == IMAGE_LOAD_START) {
                    clearLoad(view);
                    view.setTag(R.id.tag_image_state, IMAGE_LOAD_FAIL);
                }
            }
        }
        return false;
    }

    /**
     * Round corners from ResourceCache, memory cache kept; format and placeholder stay at the
     * RequestOptions defaults unless RGB565 is enabled.
     */
    public static void loadImageDefault(Object context, ImageView imageView, String url) {
        loadImageInternal(context, imageView, url, false, false, false);
    }

    /**
     * Circle crop, with R.drawable.placeholder_anchor shown while loading; on the older path the
     * same id goes to ImageUrlBuilder.
     */
    public static void loadImagePlaceholder(Object context, ImageView imageView, String url) {
        loadImageFull(context, imageView, url, false, false, IMAGE_CORNERS_TYPE_CIRCLE, false, false, R.drawable.placeholder_anchor);
    }

    /**
     * Same as loadImageDefault except that noPlaceholder is true, which removes any placeholder.
     */
    public static void loadImageNoCache(Object context, ImageView imageView, String url) {
        loadImageInternal(context, imageView, url, false, false, true);
    }

    /**
     * The caller picks the mode and everything else stays default; a mode that no case matches
     * loads untransformed.
     */
    public static void loadImageWithType(Object context, int type, ImageView imageView, String url) {
        loadImageFull(context, imageView, url, false, false, type, false, false, 0);
    }

    /**
     * The -1 is non-zero, so loadGif passes it to placeholder().
     */
    public static void loadGifDefault(Object context, ImageView imageView, String gif) {
        loadGif(context, imageView, gif, -1);
    }

    /**
     * Prefers ARGB_8888, but loadImageFull sets the format again afterwards when RGB565 is
     * enabled, so RGB565 wins in that case.
     */
    public static void loadImageArgb(Object context, ImageView imageView, String url) {
        loadImageInternal(context, imageView, url, false, true, false);
    }

    public static void loadImageWithRadius(Object context, ImageView imageView, String url, int radius) {
        loadImageFull(context, imageView, url, false, true, IMAGE_CORNERS_TYPE_ROUND, false, false, radius);
    }

    /**
     * Skips the memory cache through the isAutoLoadBgImage flag, prefers ARGB_8888 and removes the
     * placeholder; mode NORMAL adds no transform.
     */
    public static void loadImageCropped(Object context, ImageView imageView, String url) {
        loadImageFull(context, imageView, url, true, true, IMAGE_CORNERS_TYPE_NORMAL, true, true, 0);
    }

    /**
     * A finishing Activity ends the call without a load. The older path decodes with
     * backgroundOptions through Universal Image Loader and sets the window background in a posted
     * runnable. The Glide path hands the window to WindowBackgroundTarget, skipping the memory
     * cache and using no placeholder.
     */
    public static void loadBackgroundImage(final Activity context, final Window window, String bg) {
        if (!checkContext(context)) {
            return;
        }
        if (!CustomizeConfig.isEnabled()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(bg, ImageUrlBuilder.backgroundOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, final FailReason failReason) {
                    Log.d("ImageLoader", "loadBackgroundImage onLoadingFailed failReason:" + failReason.getType() + "  " + failReason.getCause());
                }

                @Override
                public void onLoadingComplete(String s, View view, final Bitmap loadedImage) {
                    Log.d("ImageLoader", "loadBackgroundImage onLoadingComplete");
                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap may have been recycled between the callback and this
                            // runnable, and drawing a recycled bitmap throws, so a recycled bitmap
                            // is not set.
                            if (null != loadedImage && !loadedImage.isRecycled()) {
                                window.setBackgroundDrawable(new BitmapDrawable(GlobalApplication.getApplication().getResources(), loadedImage));
                            }
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            RequestOptions options = new RequestOptions().skipMemoryCache(true).placeholder((Drawable) null);
            Glide.with(context).load(bg).apply(options).into(new WindowBackgroundTarget(window));
        }

    }

    /**
     * An empty URL is ignored. The listener gets a null view, and on failure also a null
     * FailReason, so it must not dereference either. A delivery returns true: the preload target
     * never gets it and does not clear the request, so the listener's bitmap stays out of the pool.
     */
    public static void loadBitmap(final String bg, final ImageLoadingListener listener) {
        if (TextUtils.isEmpty(bg)) {
            return;
        }
        // The application request manager ties this load to the application rather than to an
        // Activity, so no Activity lifecycle pauses or cancels it; pauseLoading still pauses it,
        // since it pauses this manager too.
        Glide.with(GlobalApplication.getApplication()).asBitmap()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (null != listener) {
                            listener.onLoadingFailed(bg, null, null);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (null != listener) {
                            listener.onLoadingComplete(bg, null, resource);
                        }
                        return true;
                    }
                }).load(bg).apply(new RequestOptions().skipMemoryCache(true)).preload();
    }

    /**
     * Non-positive sizes fall back to the screen size: width 0 and height 300 on a 1920 by 1080
     * screen give a 1920 by 300 SizedTarget. There is no checkContext call, so the caller must not
     * pass a destroyed Activity, which Glide.with rejects.
     */
    public static void loadImageSized(Context context, String url, final View view, final int width, final int height) {
        final int newWidth = width <= 0 ? GlobalApplication.screenWidth : width;
        final int newHeight = height <= 0 ? GlobalApplication.screenHeight : height;
        RequestOptions options = new RequestOptions().skipMemoryCache(true).placeholder((Drawable) null);
        Glide.with(context).load(url).apply(options).into(new SizedTarget(view, newWidth, newHeight));
    }

    //preload
    public static void preloadImage(String url) {
        preloadImageToCache(GlobalApplication.getApplication(), url);
    }

    /**
     * checkContext throws for a null context and returns early for a finishing one. On the Glide
     * path the download is skipped when getCacheFile already finds an entry. Otherwise preload()
     * fetches the image with the memory cache skipped, and both listener methods return false so
     * Glide's own handling proceeds.
     */
    public static void preloadImageToCache(Context context, String url) {
        if (!checkContext(context)) return;
        if (TextUtils.isEmpty(url)) return;
        if (!CustomizeConfig.isEnabled()) {
            ImageUrlBuilder.preload(url);
        } else {
            File file = getCacheFile(url);
            if (file == null || !file.exists()) {
                Glide.with(context).asBitmap()
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).load(url).apply(new RequestOptions().skipMemoryCache(true)).preload();
            }
        }
    }

    /**
     * Opens a DiskLruCacheWrapper on TvGlideModule's cache directory with a 100 MB limit, which is
     * 104,857,600 bytes computed as a long because of the L. It looks up a key built from the
     * identifier and the empty signature, so only entries stored under that key form are found. It
     * returns null for an empty identifier or a missing entry.
     */
    public static File getCacheFile(String identifier) {
        if (TextUtils.isEmpty(identifier)) return null;
        return DiskLruCacheWrapper.get(TvGlideModule.getCacheDir(), 100 * 1024 * 1024L)
                .get(new GlideCacheKey(new ObjectKey(identifier), EmptySignature.obtain()));
    }

    // asks the server for an image sized to the view's layout params, optionally scaled
    public static String scaleImageUrl(ImageView imageView, String url, float scale) {
        // Empty and file: URLs pass through unchanged. Both layout dimensions must be positive, so
        // MATCH_PARENT and WRAP_CONTENT, which are negative, leave the URL alone; the view must
        // already have layout params. A scale of 0 or less uses the raw size; otherwise the
        // product is truncated, so 0.7 times 333 gives 233.
        if (!TextUtils.isEmpty(url) && !url.startsWith("file:")) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params.width > 0 && params.height > 0) {
                if (scale > 0) {
                    url = appendSizeParams(url, (int) (params.width * scale), (int) (params.height * scale));
                } else {
                    url = appendSizeParams(url, params.width, params.height);
                }
            }
        }
        return url;
    }

    // replaces any existing w= and h= query parameters with the given size
    public static String appendSizeParams(String url, int width, int height) {
        if (!TextUtils.isEmpty(url) && width > 0 && height > 0) {
            StringBuilder builder = new StringBuilder();
            String[] parts = url.split("[?]");
            if (parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
                builder.append(parts[0]).append("?");
                String[] params = parts[1].split("[&]");
                for (String param : params) {
                    if (!TextUtils.isEmpty(param) && !param.startsWith("w=") && !param.startsWith("h=")) {
                        builder.append(param).append("&");
                    }
                }
                builder.append("w=" + width).append("&h=" + height);
            } else {
                builder.append(parts[0]).append("?").append("w=" + width).append("&h=" + height);
            }
            url = builder.toString();
        }
        return url;
    }

    /**
     * Uses the application context, so checkContext passes and loadWithGlide uses the application
     * manager.
     */
    public static void loadImageSimple(String url, ImageView imageView) {
        loadImageDefault(GlobalApplication.getApplication(), imageView, url);
    }

    /**
     * The corner argument is used as the mode, so IMAGE_CORNERS_TYPE_CIRCLE gives a circle crop.
     */
    public static void loadImageWithResource(String url, ImageView imageView, int corner) {
        loadImageWithType(GlobalApplication.getApplication(), corner, imageView, url);
    }

    /**
     * Unlike loadImageFull, this Glide path sets no view tags and ignores the pause flag, loading
     * straight into the ImageView; the URL is resized only when RGB565 is enabled.
     */
    public static void loadImageWithRadiusContext(Context context, ImageView imageView, String url, int radius) {
        if (!checkContext(context)) {
            return;
        }
        if (!CustomizeConfig.isEnabled()) {
            ImageUrlBuilder.loadUrl(url, imageView, true, false, true, radius);
        } else {
            if (CustomizeConfig.isRgb565Enabled()) {
                url = scaleImageUrl(imageView, url, imageScale);
            }
            RequestOptions options = new RequestOptions();
            if (CustomizeConfig.isRgb565Enabled()) {
                options.format(DecodeFormat.PREFER_RGB_565);
            }
            options.placeholder(radius);
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * The drawable is resolved here for the GlideTarget and again by loadDrawableWithGlide. The
     * Glide path prefers ARGB_8888 and keeps the memory cache. Only ROUND, CIRCLE and the four
     * edge modes add a transform, so any other mode, IMAGE_ACTIVITY_TYPE_CORNERS included, loads
     * untransformed. The id tag is set but the state tag is left as it was.
     */
    public static void loadDrawableImage(ImageView imageView, int drawableId, int mode) {
        Drawable drawable = GlobalApplication.getApplication().getResources().getDrawable(drawableId);
        if (!CustomizeConfig.isEnabled()) {
            imageView.setTag(R.id.tag_cell_url, null);
            imageView.setImageDrawable(drawable);
        } else {
            RequestOptions options = new RequestOptions();
            options.format(DecodeFormat.PREFER_ARGB_8888).skipMemoryCache(false).placeholder(-1);

            imageView.setTag(R.id.tag_cell_url, null);
            imageView.setTag(R.id.tag_cell_id, drawableId);
            switch (mode) {
                case IMAGE_CORNERS_TYPE_ROUND:
                    options.transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new RoundedCorners(ResourceCache.getRoundCornerRadius())});
                    break;
                case IMAGE_CORNERS_TYPE_CIRCLE:
                    options.transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.CircleCrop()});
                    break;
                case IMAGE_RADIUS_TYPE_TOP:
                case IMAGE_RADIUS_TYPE_RIGHT:
                case IMAGE_RADIUS_TYPE_BOTTOM:
                case IMAGE_RADIUS_TYPE_LEFT:
                    options.transform(new Transformation[]{new RadiusTransformation(mode)});
                    break;
                default:
                    break;
            }

            LoadRequest load = new LoadRequest();
            load.view = imageView;
            load.resourceId = drawableId;
            load.options = options;
            load.context = GlobalApplication.getInstance();
            load.urlLoad = false;
            load.target = new GlideTarget(imageView, drawable.toString(), mode);
            if (isPaused()) {
                enqueueLoad(load);
            } else {
                loadDrawableWithGlide(load);
            }
        }
    }

    public static void loadResourceImage(ImageView imageView, int drawableId, int mode) {
        loadResourceImageWithFormat(imageView, drawableId, mode, false);
    }

    /**
     * On the older path the resource is set directly, so mode and rgb565 matter only on the Glide
     * path. There, isRgb565Default forces RGB_565 whatever the argument says, because the later
     * format() call replaces the earlier one. The modes work as in loadDrawableImage.
     */
    public static void loadResourceImageWithFormat(ImageView imageView, int drawableId, int mode, boolean rgb565) {
        if (!CustomizeConfig.isEnabled()) {
            imageView.setTag(R.id.tag_cell_url, null);
            imageView.setImageResource(drawableId);
        } else {
            RequestOptions options = new RequestOptions();
            if(rgb565) {
                options.format(DecodeFormat.PREFER_RGB_565);
            } else {
                options.format(DecodeFormat.PREFER_ARGB_8888);
            }
            options.skipMemoryCache(false).placeholder((Drawable) null).placeholder(-1);
            if(CustomizeConfig.isRgb565Default()) {
                options.format(DecodeFormat.PREFER_RGB_565);
            }
            imageView.setTag(R.id.tag_cell_url, null);
            imageView.setTag(R.id.tag_cell_id, drawableId);
            switch (mode) {
                case IMAGE_CORNERS_TYPE_ROUND:
                    options.transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new RoundedCorners(ResourceCache.getRoundCornerRadius())});
                    break;
                case IMAGE_CORNERS_TYPE_CIRCLE:
                    options.transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.CircleCrop()});
                    break;
                case IMAGE_RADIUS_TYPE_TOP:
                case IMAGE_RADIUS_TYPE_RIGHT:
                case IMAGE_RADIUS_TYPE_BOTTOM:
                case IMAGE_RADIUS_TYPE_LEFT:
                    options.transform(new Transformation[]{new RadiusTransformation(mode)});
                    break;
                default:
                    break;
            }

            LoadRequest load = new LoadRequest();
            load.view = imageView;
            load.resourceId = drawableId;
            load.options = options;
            load.context = GlobalApplication.getInstance();
            // resource loads are queued in the drawable list so a flush reloads the drawable
            load.urlLoad = false;
            load.target = new GlideTarget(imageView);
            if (isPaused()) {
                enqueueLoad(load);
            } else {
                loadDrawableWithGlide(load);
            }
        }
    }

    /**
     * override(width, height) fixes the decode size. The switch differs from loadImageFull:
     * NORMAL, ROUND and the values 4 and 5 all fall to the default CenterCrop with the
     * ResourceCache radius, and the edge modes always get setArgb8888(false). The older path uses
     * only the URL and the view.
     */
    public static void loadImageSized3(Object context, ImageView imageView, String imageUrl, int mode, int width, int height) {
        if (!checkContext(context)) {
            return;
        }
        if (!CustomizeConfig.isEnabled()) {
            ImageUrlBuilder.loadUrl(imageUrl, imageView, 0);
        } else {
            if (CustomizeConfig.isRgb565Enabled()) {
                imageUrl = scaleImageUrl(imageView, imageUrl, imageScale);
            }
            imageView.setTag(R.id.tag_cell_url, imageUrl);
            imageView.setTag(R.id.tag_cell_id, null);
            imageView.setTag(R.id.tag_image_state, IMAGE_LOAD_START);

            RequestOptions options = new RequestOptions();
            options.override(width, height).placeholder((Drawable) null).placeholder(-1);
            if (CustomizeConfig.isRgb565Enabled()) {
                options.format(DecodeFormat.PREFER_RGB_565);
            }

            switch (mode) {
                case IMAGE_CORNERS_TYPE_CIRCLE:
                    options.transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.CircleCrop()});
                    break;
                case IMAGE_ACTIVITY_TYPE_CORNERS:
                    options.transform(new Transformation[]{new RoundedCorners(ResourceCache.getDimensionPixelSize(R.dimen.dimen_33px))});
                    break;
                case IMAGE_RADIUS_TYPE_TOP:
                case IMAGE_RADIUS_TYPE_RIGHT:
                case IMAGE_RADIUS_TYPE_BOTTOM:
                case IMAGE_RADIUS_TYPE_LEFT:
                    options.transform(new Transformation[]{new RadiusTransformation(mode).setArgb8888(false)});
                    break;
                default:
                    options.transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new RoundedCorners(ResourceCache.getRoundCornerRadius())});
                    break;
            }

            LoadRequest load = new LoadRequest();
            load.view = imageView;
            load.url = imageUrl;
            load.context = context;
            load.options = options;
            load.urlLoad = true;
            load.target = new GlideTarget(imageView, imageUrl, mode);
            if (isPaused()) {
                enqueueLoad(load);
            } else {
                loadWithGlide(load);
            }
        }
    }

    /**
     * Loads twice: first the bitmap at original size, since a SimpleTarget without a size asks for
     * that, to measure it; then the URL into the view. Only the width is multiplied by screenWidth
     * / 1920. A 600-pixel-wide bitmap on a 1280 screen gives 600*1280/1920 = 400, clamped to
     * maxWidth when limitWidth is set. useCache sends the second load through loadGifDefault;
     * otherwise it is a plain Glide load.
     */
    public static void loadScaledImage(final ImageView view, final String url, final boolean limitWidth, final boolean limitHeight, final int maxWidth, final int maxHeight, final boolean useCache) {
        Glide.with(GlobalApplication.getApplication()).asBitmap().load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                setSize(resource, transition);
            }

            public void setSize(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int bmpW = resource.getWidth() * GlobalApplication.screenWidth / 1920;
                int bmpH = resource.getHeight();
                Log.d("ImageLoader", "height " + bmpH + " width" + bmpW + " windowWidth" + GlobalApplication.screenWidth);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (limitWidth) {
                    params.width = bmpW < maxWidth ? bmpW : maxWidth;
                }
                if (limitHeight) {
                    params.height = bmpH < maxHeight ? bmpH : maxHeight;
                }
                view.setLayoutParams(params);
                if (useCache) {
                    loadGifDefault(GlobalApplication.getApplication(), view, url);
                } else {
                    Glide.with(GlobalApplication.getApplication()).load(url).into(view);
                }
            }
        });
    }

    /**
     * Activity is tested before the generic Context branch because an Activity is also a Context.
     * A finishing Activity, or a support Fragment with no Activity or a finishing one, returns
     * false so callers skip the load. Null, or an object that is neither a Context nor a Fragment,
     * throws IllegalArgumentException.
     */
    private static boolean checkContext(Object context) {
        if (context == null) {
            throw new IllegalArgumentException("load image param context is null!");
        } else if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return false;
            }
        } else if (context instanceof Fragment) {
            Fragment f = (Fragment) context;
            if (f.getActivity() == null || f.getActivity().isFinishing()) {
                return false;
            }
        } else if (!(context instanceof Context)) {
            throw new IllegalArgumentException("load image param context is invalid context!");
        }
        return true;
    }

    /**
     * isFullImage becomes loadImageFull's isAutoLoadBgImage, which skips the memory cache; the
     * mode is always ROUND and no placeholder id is given.
     */
    private static void loadImageInternal(Object context, ImageView imageView, String url
            , boolean isFullImage, boolean isArgb8888, boolean noPlaceholder) {
        loadImageFull(context, imageView, url, isFullImage, isArgb8888, IMAGE_CORNERS_TYPE_ROUND, false, noPlaceholder, 0);
    }

    //image view set photo
    public static void loadImage(Object context, ImageView imageView, String url
            , boolean isFullImage, boolean isArgb8888, boolean noPlaceholder) {
        // Uses IMAGE_ACTIVITY_TYPE_CORNERS, so loadImageFull applies only the 33px RoundedCorners,
        // with no CenterCrop.
        loadImageFull(context, imageView, url, isFullImage, isArgb8888, IMAGE_ACTIVITY_TYPE_CORNERS, false, noPlaceholder, 0);
    }

    /**
     * Picks the request manager from the stored context, so the request follows that Activity's or
     * Fragment's lifecycle; any other object, a plain Context included, uses the application
     * manager. Replayed requests use the context they were queued with.
     */
    private static void loadWithGlide(LoadRequest load) {
        if (load.context instanceof Activity) {
            Glide.with((Activity)load.context).load(load.url).apply(load.options).into(load.target);
        } else if (load.context instanceof Fragment) {
            Glide.with((Fragment)load.context).load(load.url).apply(load.options).into(load.target);
        } else {
            Glide.with(GlobalApplication.getApplication()).load(load.url).apply(load.options).into(load.target);
        }
    }

    /**
     * The resource id is resolved again on every call, so a replayed request reads the drawable
     * when it is replayed.
     */
    private static void loadDrawableWithGlide(LoadRequest load) {
        Drawable drawable = GlobalApplication.getApplication().getResources().getDrawable(load.resourceId);
        if (load.context instanceof Activity) {
            Glide.with((Activity)load.context).load(drawable).apply(load.options).into(load.target);
        } else if (load.context instanceof Fragment) {
            Glide.with((Fragment)load.context).load(drawable).apply(load.options).into(load.target);
        } else {
            Glide.with(GlobalApplication.getApplication()).load(drawable).apply(load.options).into(load.target);
        }
    }

    /**
     * The URL is sized before it is tagged and queued, so the tag and the queue hold the sized
     * form, such as "…?w=240&h=160"; the gxyd_orange flavor keeps the original URL. RGB565 is set
     * after ARGB_8888 and replaces it, and noPlaceholder removes a placeholder id set just before.
     * The tags are written before the load starts, so consumeLoadedState sees START while the load
     * runs.
     */
    private static void loadImageFull(Object context, ImageView imageView, String url, boolean isAutoLoadBgImage
            , boolean isArgb8888, int mode, boolean centerCrop, boolean noPlaceholder, int placeholderId) {
        if (!checkContext(context)) {
            return;
        }
        if (!CustomizeConfig.isEnabled()) {
            ImageUrlBuilder.loadUrl(url, imageView, !isAutoLoadBgImage, !isArgb8888, !noPlaceholder, placeholderId);
        } else {
            if (CustomizeConfig.isRgb565Enabled() && !"gxyd_orange".equals(AppConfig.flavor)) {
                url = scaleImageUrl(imageView, url, imageScale);
            }
            imageView.setTag(R.id.tag_cell_url, url);
            imageView.setTag(R.id.tag_cell_id, null);
            imageView.setTag(R.id.tag_image_state, IMAGE_LOAD_START);

            RequestOptions options = new RequestOptions();
            if (isAutoLoadBgImage) {
                options.skipMemoryCache(true);
            }
            if (isArgb8888) {
                options.format(DecodeFormat.PREFER_ARGB_8888);
            }
            if (CustomizeConfig.isRgb565Enabled()) {
                options.format(DecodeFormat.PREFER_RGB_565);
            }
            if (placeholderId != 0) {
                options.placeholder(placeholderId);
            }
            if (noPlaceholder) {
                options.placeholder((Drawable) null).placeholder(-1);
            }
            switch (mode) {
                case IMAGE_CORNERS_TYPE_ROUND:
                    options.transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new RoundedCorners(ResourceCache.getRoundCornerRadius())});
                    break;
                case IMAGE_CORNERS_TYPE_CIRCLE:
                    options.transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.CircleCrop()});
                    break;
                case IMAGE_ACTIVITY_TYPE_CORNERS:
                    options.transform(new Transformation[]{new RoundedCorners(ResourceCache.getDimensionPixelSize(R.dimen.dimen_33px))});
                    break;
                case IMAGE_CHILD_ACTIVITY_TYPE_CORNERS:
                    options.transform(new Transformation[]{new RoundedCorners(ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px))});
                    break;
                case IMAGE_RADIUS_24:
                    options.transform(new Transformation[]{new RoundedCorners(ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px))});
                    break;
                case IMAGE_RADIUS_TYPE_TOP:
                case IMAGE_RADIUS_TYPE_RIGHT:
                case IMAGE_RADIUS_TYPE_BOTTOM:
                case IMAGE_RADIUS_TYPE_LEFT:
                    options.transform(new Transformation[]{new RadiusTransformation(mode).setArgb8888(isArgb8888)});
                    break;
                default:
                    break;
            }

            LoadRequest load = new LoadRequest();
            load.view = imageView;
            load.url = url;
            load.context = context;
            load.options = options;
            load.urlLoad = true;
            load.target = new GlideTarget(imageView, url, mode);
            if (isPaused()) {
                enqueueLoad(load);
            } else {
                loadWithGlide(load);
            }
        }
    }

    /**
     * On the Glide path the memory cache is kept, DiskCacheStrategy.RESOURCE caches the decoded
     * result and animation stays enabled. Any Context, an Activity included, takes the first
     * branch and a support Fragment the second. The targets are not bound to the view, so showGif
     * sets it directly. With RGB565 enabled only the first frame is shown as a still bitmap;
     * otherwise the drawable is set and started.
     */
    public static void loadGif(Object context, final ImageView imageView, String gif, int placeholderId) {
        Log.i("ImageLoader", "loadGif gif:" + gif);
        if (!checkContext(context)) {
            return;
        }
        if (!CustomizeConfig.isEnabled()) {
            ImageUrlBuilder.loadUrl(gif, imageView, placeholderId);
        } else {
            RequestOptions options = new RequestOptions();
            options.skipMemoryCache(false);
            if (placeholderId != 0) {
                options.placeholder(placeholderId);
            }
            imageView.setTag(R.id.tag_cell_url, gif);
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            options.format(DecodeFormat.PREFER_ARGB_8888);
            options.set(GifOptions.DISABLE_ANIMATION, false);
            if (context instanceof Context) {
                Glide.with((Context) context).asGif().load(gif).apply(options).into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        showGif(resource, transition);
                    }

                    public void showGif(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        Log.d("ImageLoader", "gif onResourceReady1");
                        if (CustomizeConfig.isRgb565Enabled()) {
                            imageView.setImageBitmap(resource.getFirstFrame());
                        } else {
                            imageView.setImageDrawable(resource);
                            resource.start();
                        }
                    }
                });
            } else if (context instanceof Fragment) {
                imageView.setTag(R.id.tag_cell_url, gif);
                Glide.with((Fragment) context).asGif().load(gif).apply(options).into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        showGif(resource, transition);
                    }

                    public void showGif(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        Log.d("ImageLoader", "gif onResourceReady2");
                        if (CustomizeConfig.isRgb565Enabled()) {
                            imageView.setImageBitmap(resource.getFirstFrame());
                        } else {
                            imageView.setImageDrawable(resource);
                            resource.start();
                        }
                    }
                });
            } else {
                Log.e("ImageLoader", "loadGif context not activity or fragment!");
            }
        }
    }

    /**
     * True while a resume has been requested; resumeTask then keeps polling without flushing.
     */
    public static boolean isResumeRequested() {
        return resumeRequested != null && resumeRequested.get();
    }

    /**
     * resumeLoading calls this with false, which lets the next resumeTask tick flush again.
     */
    public static void setResumeRequested(boolean requested) {
        if (resumeRequested == null) {
            resumeRequested = new AtomicBoolean(false);
        }
        resumeRequested.set(requested);
    }


}
