// Stand-in for appcompat-v7's AppCompatResources (the real one needs appcompat's own R): Glide
// loads placeholder drawables through it; here the support library's ContextCompat does the work.
package android.support.v7.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class AppCompatResources {
    private AppCompatResources() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
