/*
 * Supplies the app background from three sources: a page image from a server URL, a common image
 * whose URL comes from a JSON endpoint and is kept in preferences, and a default bitmap decoded
 * from resources. Images load through Glide or Universal Image Loader, depending on
 * CustomizeConfig.useGlide, and results arrive through LoadBackgroudCallback. Loaded bitmaps sit
 * in static soft or weak references, so the collector may reclaim them and every getter checks
 * them again. getBackgroundDrawable and getBgDrawable take the first source that is ready.
 * Finished common or default loads post CommonBgEvent on EventBus.
 */
package tv.fun.orange.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.fun.orange.url.BackgroundUrl;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.R;
import tv.fun.orange.event.CommonBgEvent;

public class BackgroundHelper {

    /**
     * Set by the Glide success paths of both page and common loads; the Image Loader paths never
     * change it. An empty page URL clears it. loadServerBgImage uses it to skip a URL that is
     * already shown.
     */
    private static String currentBgUrl;

    public interface LoadBackgroudCallback {
        void onResetDefaultBackground();

        void onLoadResult(String url, Bitmap bitmap, int bgColorInt);
    }

    /**
     * Soft reference to the page background. While the collector has not reclaimed it,
     * loadServerBgImage returns it from memory and does not load again.
     */
    private static SoftReference<Bitmap> bgImageRef;

    public static Bitmap getBgBitmap() {
        return bgImageRef == null ? null : bgImageRef.get();
    }

    /**
     * Order of checks: a page bitmap still in memory is returned at once with the parsed color.
     * Otherwise an empty URL resets to the default, and a URL equal to currentBgUrl is ignored
     * with no callback at all. Any other URL starts an async load. The bitmap is cached only when
     * a callback is given.
     */
    public static void loadServerBgImage(String bgImgUrl, String bgColorStr, final LoadBackgroudCallback callback) {
        // The color is parsed before any branch, so both the cached path and the success paths
        // receive it; the failure paths pass 0 instead.
        final int bgColorInt = parseColor(bgColorStr);
        Bitmap bgBitmap = getBgBitmap();
        if (bgImageRef == null || bgBitmap == null) {
            Log.d("BackgroundHelper", "loadServerBgImage page bgImg:" + bgImgUrl + ", bgColorInt:" + bgColorInt);
            if (TextUtils.isEmpty(bgImgUrl)) {
                currentBgUrl = null;
                if (callback != null)
                    callback.onResetDefaultBackground();
            } else if (TextUtils.equals(currentBgUrl, bgImgUrl)) {
                Log.d("BackgroundHelper", "loadServerBgImage bg image is show currently, return");
            } else {
                if (CustomizeConfig.useGlide()) {
                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
                    options.skipMemoryCache(true);
                    Glide.with(GlobalApplication.getApplication())
                            .asBitmap()
                            .load(bgImgUrl)
                            .apply(options)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d("BackgroundHelper", "loadServerBgImage onLoadingComplete");
                                    // model is the URL given to load, so this cast yields
                                    // bgImgUrl.
                                    currentBgUrl = (String) model;
                                    if (callback != null) {
                                        bgImageRef = new SoftReference(resource);
                                        callback.onLoadResult((String) model, resource, bgColorInt);
                                    }
                                    // Returning true tells Glide the listener has consumed the
                                    // resource; preload has no view to update anyway.
                                    return true;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                    Log.d("BackgroundHelper", "loadServerBgImage onLoadingFailed");
                                    if (callback != null)
                                        callback.onLoadResult((String) model, null, 0);
                                    return false;
                                }
                            }).preload();
                } else {
                    // This branch never sets currentBgUrl, so the same-URL skip above applies only
                    // to URLs last loaded through Glide.
                    ImageLoader.getInstance().loadImage(bgImgUrl, ImageUrlBuilder.displayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Log.d("BackgroundHelper", "loadBackgroundImage onLoadingFailed failReason:"
                                    + failReason.getType() + "  " + failReason.getCause());
                            if (callback != null)
                                callback.onLoadResult(imageUri, null, 0);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Log.d("BackgroundHelper", "loadBackgroundImage onLoadingComplete");
                            if (callback != null) {
                                bgImageRef = new SoftReference(loadedImage);
                                callback.onLoadResult(imageUri, loadedImage, bgColorInt);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        } else if (callback != null) {
            // The held bitmap is returned even when bgImgUrl differs from the URL it was loaded
            // from.
            callback.onLoadResult(bgImgUrl, bgBitmap, bgColorInt);
        }
    }


    /**
     * Weak reference to the last common background. getBgDrawable prefers it over every other
     * source while it is alive and not recycled.
     */
    private static WeakReference<Bitmap> commonBgRef = null;

    /**
     * Created on the first loadCommonBackground call and reused after that. Its observer keeps the
     * callback from that first call, so callbacks passed by later calls are not the ones invoked.
     */
    private static JsonLoader jsonLoader = null;

    /**
     * Runs the whole common-background chain: fetch the JSON, store its image URL, then load that
     * image. On success the bitmap is held weakly and CommonBgEvent is posted. On failure the weak
     * reference is dropped, so getBgDrawable falls through to the other sources.
     */
    public static void loadCommonBg() {
        loadCommonBackground(new LoadBackgroudCallback() {
            @Override
            public void onResetDefaultBackground() {
            }

            @Override
            public void onLoadResult(String url, Bitmap bitmap, int bgColorInt) {
                Log.d("BackgroundHelper", "loadCommonBg bgImgBitmap:" + bitmap);
                if (bitmap != null) {
                    commonBgRef = new WeakReference<>(bitmap);
                    EventBus.getDefault().post(new CommonBgEvent());
                } else {
                    if (commonBgRef != null)
                        commonBgRef.clear();
                    commonBgRef = null;
                }
            }
        });
    }

    private static void loadCommonBackground(final LoadBackgroudCallback callback) {
        if (jsonLoader == null) {
            jsonLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                }

                @Override
                public void OnLoadError(String url) {
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d("BackgroundHelper", "loadCommonBackground url:" + url + "\n json:" + jsonStr);
                    try {
                        if (!TextUtils.isEmpty(jsonStr)) {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // Only retCode "200" with a data object and a non-empty bg_img stores
                            // a new URL; any other reply that parses clears the stored URL. An
                            // empty body or a parse exception leaves the stored URL as it was.
                            if ("200".equals(jsonObject.optString("retCode")) && jsonObject.has("data")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String bgImage = dataObject.optString("bg_img");
                                if (!TextUtils.isEmpty(bgImage)) {
                                    saveCommonBgUrl(bgImage);
                                    return true;
                                }
                            }
                            clearCommonBgUrl();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
                    // The image is loaded from the URL in preferences, not the one just parsed. A
                    // failed or empty reply therefore still shows the URL stored by an earlier
                    // run.
                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadCommonBgImg(getCommonBgUrl(), callback);
                        }
                    });
                }
            }, BackgroundUrl.getBackgroundUrl());
        }
        // While a fetch is running, a new call does not start another one; its result comes from
        // the fetch already running.
        if (!jsonLoader.isLoading())
            jsonLoader.execute();
    }


    /**
     * An empty URL starts nothing and invokes no callback. On success the color passed is always
     * 0.
     */
    public static void loadCommonBgImg(String imgUrl, final LoadBackgroudCallback callback) {
        Log.d("BackgroundHelper", "loadCommonBgImg url:" + imgUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            if (CustomizeConfig.useGlide()) {
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
                options.skipMemoryCache(true);
                Glide.with(GlobalApplication.getApplication())
                        .asBitmap()
                        .load(imgUrl)
                        .apply(options)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d("BackgroundHelper", "loadCommonBgImg onLoadingComplete");
                                // This also overwrites currentBgUrl, the value used to skip page
                                // reloads. If no page bitmap is held, a later loadServerBgImage
                                // with this same URL is then skipped.
                                currentBgUrl = (String) model;
                                if (callback != null) {
                                    callback.onLoadResult((String) model, resource, 0);
                                }
                                return true;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                Log.d("BackgroundHelper", "loadCommonBgImg onLoadingFailed");
                                if (callback != null)
                                    callback.onLoadResult((String) model, null, 0);
                                return false;
                            }
                        }).preload();
            } else {
                ImageLoader.getInstance().loadImage(imgUrl, ImageUrlBuilder.displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.d("BackgroundHelper", "loadCommonBgImg onLoadingFailed failReason:"
                                + failReason.getType() + "  " + failReason.getCause());
                        if (callback != null)
                            callback.onLoadResult(imageUri, null, 0);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.d("BackgroundHelper", "loadCommonBgImg onLoadingComplete");
                        if (callback != null) {
                            callback.onLoadResult(imageUri, loadedImage, 0);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }


    /**
     * Returns 0 for null, empty or unparsable input. For example, "#212b7c" gives 0xFF212B7C and
     * "blue-ish" gives 0, because Color.parseColor throws IllegalArgumentException, which is
     * caught here.
     */
    public static int parseColor(String bgColorStr) {
        int bgColor = 0;
        if (!TextUtils.isEmpty(bgColorStr)) {
            try {
                bgColor = Color.parseColor(bgColorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bgColor;
    }

    public final static String KEY_COMMON_BG_URL = "common_bg_url";

    private static String getCommonBgUrl() {
        return PrefsHelper.getInstance().getString(KEY_COMMON_BG_URL);
    }

    private static void saveCommonBgUrl(String url) {
        PrefsHelper.getInstance().putString(KEY_COMMON_BG_URL, url);
    }

    private static void clearCommonBgUrl() {
        saveCommonBgUrl(null);
    }

    /**
     * Prefers the page bitmap held by loadServerBgImage and falls back to getDefaultDrawable.
     */
    public static Drawable getBackgroundDrawable(Context context) {
        Drawable Background;
        Bitmap bgBitmap = getBgBitmap();
        if (bgBitmap != null) {
            Log.e("BackgroundHelper", "==优先使用配置表配置的默认背景图==");
            Background = new BitmapDrawable(bgBitmap);
        } else {
            Background = getDefaultDrawable(context);
        }
        return Background;
    }

    /**
     * getBgDrawable is called without a callback. When it returns null because the default bitmap
     * is still decoding in the background, a solid color (for the children app type) or the app_bg
     * drawable is used in the meantime.
     */
    public static Drawable getDefaultDrawable(Context context) {
        Drawable Background = getBgDrawable(context, null);
        if (Background == null) {
            if (AppType.isOrangeChildren()) {
                Background = new ColorDrawable(Color.parseColor("#212b7c"));
            } else {
                Background = context.getResources().getDrawable(R.drawable.app_bg);
            }
        }
        return Background;
    }

    /**
     * A synchronous lookup with an async fallback. It checks, in order, the live common bitmap,
     * the simple backgrounds when configured, and the cached default bitmap. If none is ready, it
     * returns null and decodes the default bitmap on a background task. That task posts
     * CommonBgEvent when it gets a bitmap and passes the result, which may be null, to bgCallback.
     */
    public static Drawable getBgDrawable(Context context, LoadBgBitmapCallback bgCallback) {
        Drawable background = null;
        if (commonBgRef != null && commonBgRef.get() != null
                && !commonBgRef.get().isRecycled()) {
            Bitmap commonBitmap = commonBgRef.get();

            background = new BitmapDrawable(commonBitmap);
        } else if (CustomizeConfig.useSimpleBackground()) {
            if (AppType.isOrangeChildren()) {
                background = context.getResources().getDrawable(R.drawable.app_child_simple_bg);
            } else {
                background = context.getResources().getDrawable(R.drawable.app_bg);
            }
        } else {
            Bitmap cachBitmap = getCachedBitmap();
            if (cachBitmap != null) {
                background = new BitmapDrawable(context.getResources(), cachBitmap);
            } else {
                GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = loadDefaultBitmap();
                        if (bitmap != null) {
                            EventBus.getDefault().post(new CommonBgEvent());
                        }
                        if (bgCallback != null)
                            bgCallback.onLoadResult(bitmap);
                    }
                });
            }
        }
        return background;
    }

    /**
     * Filled only by the raw-resource branches of loadDefaultBitmap.
     */
    private static WeakReference<Bitmap> cachedBgRef = null;

    /**
     * Returns null when the reference is unset, reclaimed by the collector, or holds a recycled
     * bitmap.
     */
    private static Bitmap getCachedBitmap() {
        Bitmap cachBitmap = null;
        if (cachedBgRef != null && cachedBgRef.get() != null
                && !cachedBgRef.get().isRecycled()) {
            cachBitmap = cachedBgRef.get();
        }
        return cachBitmap;
    }

    public interface LoadBgBitmapCallback {
        void onLoadResult(Bitmap bitmap);
    }

    /**
     * The children app type and the "huantvchanghong_orange" flavor decode a raw resource and
     * cache it; every other case decodes app_bg on each call. A missing raw resource is caught and
     * leaves bmp null, so the cache then holds a reference to null, which getCachedBitmap treats
     * as empty.
     */
    public static Bitmap loadDefaultBitmap() {
        Bitmap cachBitmap = getCachedBitmap();
        if (cachBitmap != null) {
            return cachBitmap;
        }

        Bitmap bmp = null;
        InputStream is = null;
        try {
            if (AppType.isOrangeChildren()) {
                is = GlobalApplication.getApplication().getResources().openRawResource(
                        R.raw.app_child_bg);
                bmp = BitmapFactory.decodeStream(is);
            } else if("huantvchanghong_orange".equals(AppConfig.flavor)){
                is = GlobalApplication.getApplication().getResources().openRawResource(
                        R.raw.app_bg_changhong);
                bmp = BitmapFactory.decodeStream(is);
            } else {
                bmp = BitmapFactory.decodeResource(GlobalApplication.getApplication().getResources(), R.drawable.app_bg);
                // the bitmap decoded from the drawable resource is not cached
                return bmp;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    // The stream is closed in finally, both after a decode and after
                    // NotFoundException.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        cachedBgRef = new WeakReference(bmp);
        return bmp;
    }
}
