// Stand-in for appcompat-v7's ContextThemeWrapper (the real one needs appcompat's own R): Glide
// wraps a context with the request's theme through it before loading a placeholder drawable.
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, 0);
        getTheme().setTo(theme);
    }
}
