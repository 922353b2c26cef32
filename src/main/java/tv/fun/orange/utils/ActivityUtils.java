/*
 * Static helpers for activities: one checks whether an activity is gone, and the others launch the
 * in-app WebViewActivity with a URL and a title passed as intent extras.
 */
package tv.fun.orange.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import tv.fun.orange.base.WebViewActivity;

public class ActivityUtils {

    public static boolean isActivityDestroyed(Activity activity) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices depend on the
        // null and isFinishing checks alone.
        return activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    public static void startWebViewActivity(Context context, String url) {
        Log.d("ActivityUtils", "start inner WebViewActivity");
        // Passes an empty title, so the extra is always present, even when no title is given.
        startWebViewActivityWithTitle(context, url, "");
    }

    public static void startWebViewActivityWithTitle(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra("fun.intent.extra.WEB_VIEW_URI", Uri.parse(url));
        intent.putExtra("fun.intent.extra.WEB_VIEW_TITLE", title);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

}
