/*
 * Process-wide static caches for resources loaded through the application object. Focus drawables,
 * pixel dimensions and decoded bitmaps are kept in SparseArrays keyed by resource id, alongside a
 * lazily loaded corner radius, icon typefaces and a scan bitmap. Each getter looks in its cache
 * first and loads and stores on a miss. Nothing in this class removes entries, so cached objects
 * live as long as the class.
 */
package tv.fun.orange.common.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;

import tv.fun.orange.common.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.focus.FocusDrawable;
import tv.fun.orange.common.utils.ThemeUtils;

public class ResourceCache {
    private static SparseArray<FocusDrawable> drawableCache = new SparseArray<>();
    private static SparseArray<Integer> dimenCache = new SparseArray<>();
    public static int roundCornerRadius = 0;
    public static Typeface iconTypeface = null;
    private static Bitmap scanBitmap = null;
    private static Bitmap placeholderBitmap = null;
    private static SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    public static Typeface iconTypefaceAlt = null;
    public static int spareCounter = 0;

    public static FocusDrawable getDrawable(int resId) {
        // Every caller asking for a given resource id gets the same FocusDrawable instance.
        FocusDrawable focusDrawable = drawableCache.get(resId);
        if (focusDrawable != null) {
            return focusDrawable;
        }
        focusDrawable = new FocusDrawable(GlobalApplication.getApplication().getResources(), resId);
        drawableCache.put(resId, focusDrawable);
        return focusDrawable;
    }

    public static int getDimensionPixelSize(int resId) {
        Integer cached = dimenCache.get(resId);
        if (cached != null) {
            return cached.intValue();
        }
        // Boxed so the SparseArray can store it; a stored value of 0 still counts as cached, since
        // the check is for null.
        Integer size = Integer.valueOf(GlobalApplication.getApplication().getResources().getDimensionPixelSize(resId));
        dimenCache.put(resId, size);
        return size.intValue();
    }

    public static int getRoundCornerRadius() {
        // 0 doubles as the marker for "not yet loaded", so a radius that resolves to 0 is looked
        // up again on each call.
        if (roundCornerRadius == 0) {
            // A value of -1 means the theme does not define the attribute
            int themeRadius = ThemeUtils.getThemeDimension(GlobalApplication.getInstance().getTheme(), R.attr.card_radius);
            // Logged at error level on every lookup.
            Log.e("ResourceHelper", "dimen in theme is " + themeRadius);
            if (themeRadius != -1) {
                roundCornerRadius = themeRadius;
            } else {
                roundCornerRadius = getDimensionPixelSize(R.dimen.round_corner_radius);
            }
        }
        return roundCornerRadius;
    }

    public static String getString(int resId) {
        return GlobalApplication.getApplication().getResources().getString(resId);
    }

    public static Typeface getIconTypeface() {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(GlobalApplication.getApplication().getAssets(), "fonts/iconfont.ttf");
        }
        return iconTypeface;
    }

    public static Bitmap getScanBitmap() {
        if (scanBitmap == null) {
            scanBitmap = BitmapFactory.decodeResource(GlobalApplication.getApplication().getResources(), R.drawable.scan);
        }
        return scanBitmap;
    }

    public static Bitmap getBitmap(int resId) {
        // If decoding fails and yields null, null is stored and get returns null again, so the
        // decode is retried on the next call.
        Bitmap bitmap = bitmapCache.get(resId);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = BitmapFactory.decodeResource(GlobalApplication.getApplication().getResources(), resId);
        bitmapCache.put(resId, bitmap);
        return bitmap;
    }

    public static Typeface getIconTypefaceAlt() {
        if (iconTypefaceAlt == null) {
            // Loads the same font asset as getIconTypeface but keeps a separate Typeface object.
            iconTypefaceAlt = Typeface.createFromAsset(GlobalApplication.getApplication().getAssets(), "fonts/iconfont.ttf");
        }
        return iconTypefaceAlt;
    }
}
