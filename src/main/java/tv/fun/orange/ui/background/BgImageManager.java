/*
 * Keeps a singleton cache of tab backgrounds keyed by tab type and hands the cached value to
 * fragments. cacheTabBackgrounds fills the object cache from home-tab data, with either an image
 * URL string or a drawable resource ID. applyCachedObject and restoreCachedObject look up a tag
 * and pass the value to a fragment's matching hooks. A separate drawable cache keeps the first
 * drawable stored under each key.
 */
package tv.fun.orange.ui.background;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.ui.home.BaseFragment;

public class BgImageManager {

    /**
     * The values are either String image URLs or Integer drawable resource IDs, so consumers must
     * handle both types.
     */
    private HashMap<String, Object> objectCache = new HashMap<>();
    private List<String> keyOrder = new ArrayList<>();
    public static Drawable[] tabDrawables = new Drawable[2];
    private HashMap<String, Drawable> drawableCache = new HashMap<>();
    private static BgImageManager sInstance = new BgImageManager();

    public static BgImageManager getInstance() {
        return sInstance;
    }

    /**
     * Input that is not HomeTabDataObject is ignored. The three named types fall back to a
     * built-in drawable when bg_img is empty; any other non-empty type stores bg_img as it is,
     * even when empty.
     */
    public void cacheTabBackgrounds(Object object) {
        if (object instanceof HomeTabDataObject) {
            List<HomeTabDataObject.TabData> items = ((HomeTabDataObject) object).getData().getItems();
            for (HomeTabDataObject.TabData item : items) {
                if ("movievip".equals(item.getType())) {
                    if (!TextUtils.isEmpty(item.getBg_img())) {
                        getInstance().putObject("movievip", item.getBg_img());
                    } else {
                        getInstance().putObject("movievip",
                            R.drawable.shape_fragment_movie_vip);
                    }
                } else if ("shaoervip".equals(item.getType())) {
                    if (!TextUtils.isEmpty(item.getBg_img())) {
                        getInstance().putObject("shaoervip", item.getBg_img());
                    } else {
                        getInstance().putObject("shaoervip",
                            R.drawable.app_child_simple_bg);
                    }
                } else if ("newssss".equals(item.getType())) {
                    if (!TextUtils.isEmpty(item.getBg_img())) {
                        getInstance().putObject("newssss", item.getBg_img());
                    } else {
                        getInstance().putObject("newssss",
                            R.drawable.news_tab_bg_shape);
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getType())) {
                        getInstance().putObject(item.getType(), item.getBg_img());
                    }
                }
            }
        }
    }

    public void putObject(String key, Object object) {
        // Writes when the key is new or the value differs; an equal value is left in place.
        if (!objectCache.containsKey(key) || !Objects.equals(objectCache.get(key), object)) {
            objectCache.put(key, object);
        }
    }

    public void putDrawable(String key, Drawable drawable) {
        // The first drawable for a key wins; later calls with the same key are ignored.
        if (drawableCache != null && !drawableCache.containsKey(key)) {
            drawableCache.put(key, drawable);
        }
    }

    public HashMap<String, Drawable> getDrawableCache() {
        return drawableCache;
    }

    public void applyCachedObject(BaseFragment baseFragment, String tag) {
        // A missing tag or a null value skips the fragment entirely. Otherwise beforeApplyCache
        // always runs before applyCache.
        if (objectCache != null && objectCache.size() > 0) {
            if (objectCache.containsKey(tag)) {
                Object top = objectCache.get(tag);
                if (top != null) {
                    baseFragment.beforeApplyCache();
                    baseFragment.applyCache(top);
                }
            }
        }
    }

    public void restoreCachedObject(BaseFragment baseFragment, String tag) {
        // Same lookup as applyCachedObject, but it calls the restore hooks in the order
        // beforeRestoreCache, then restoreCache.
        if (objectCache != null && objectCache.size() > 0) {
            if (objectCache.containsKey(tag)) {
                Object top = objectCache.get(tag);
                if (top != null) {
                    baseFragment.beforeRestoreCache();
                    baseFragment.restoreCache(top);
                }
            }
        }
    }
}
