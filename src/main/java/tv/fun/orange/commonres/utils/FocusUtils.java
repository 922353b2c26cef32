package tv.fun.orange.commonres.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/** Small helpers of focus handling: ancestry, directions and screen rectangles of views. */
public class FocusUtils {

    /** True when view is parent itself or lies inside it. */
    public static boolean isDescendant(View view, View parent) {
        if (view == null || parent == null) {
            return false;
        }
        if (view == parent) {
            return true;
        }
        ViewParent p = view.getParent();
        while (p != null) {
            if (p == parent) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    public static boolean isDescendantOf(View view, View parent) {
        return isDescendant(view, parent);
    }

    public static boolean isChildOf(View view, View parent) {
        return isDescendant(view, parent);
    }

    public static boolean isViewInParent(View view, View parent) {
        return isDescendant(view, parent);
    }

    /** True when direction is one of directions. */
    public static boolean containsDirection(int direction, int[] directions) {
        if (directions != null) {
            for (int d : directions) {
                if (d == direction) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDirectionBlocked(int direction, int[] blocked) {
        return containsDirection(direction, blocked);
    }

    /** The view's rectangle on screen. */
    public static Rect getRectOnScreen(View view) {
        Rect rect = new Rect();
        if (view != null) {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            rect.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
        }
        return rect;
    }

    /** A short name of the view for logs: its class and identity hash. */
    public static String getIdentity(View view) {
        if (view == null) {
            return "null";
        }
        return view.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(view));
    }
}
