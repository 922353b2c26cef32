package tv.fun.orange.common.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import tv.fun.orange.common.GlobalApplication;

/**
 * Reads the current theme's attributes: the resource an attribute points to, or a dimension.
 * A null theme means the app's theme (GlobalApplication); an undefined attribute gives -1.
 */
public class ThemeUtils {

    private static Resources.Theme theme(Resources.Theme theme) {
        if (theme != null) {
            return theme;
        }
        Resources.Theme t = GlobalApplication.getInstance().getTheme();
        if (t == null && GlobalApplication.getApplication() != null) {
            t = GlobalApplication.getApplication().getTheme();
        }
        return t;
    }

    /** The resource id the attribute refers to (a drawable, colour, ...), or -1. */
    public static int getThemeResId(Resources.Theme theme, int attr) {
        Resources.Theme t = theme(theme);
        if (t == null) {
            return -1;
        }
        TypedValue value = new TypedValue();
        if (!t.resolveAttribute(attr, value, true)) {
            return -1;
        }
        return value.resourceId != 0 ? value.resourceId : -1;
    }

    public static int getThemeResId(int attr) {
        return getThemeResId(null, attr);
    }

    /** The dimension (px) the attribute gives, or -1. */
    public static int getThemeDimension(Resources.Theme theme, int attr) {
        Resources.Theme t = theme(theme);
        if (t == null) {
            return -1;
        }
        TypedValue value = new TypedValue();
        if (!t.resolveAttribute(attr, value, true) || value.type != TypedValue.TYPE_DIMENSION) {
            return -1;
        }
        return (int) value.getDimension(t.getResources().getDisplayMetrics());
    }

}
