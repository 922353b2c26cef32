package tv.fun.orange.commonres.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Small tip window over the screen (network hints, pay tips). It is not shown or dismissed for
 * an activity that is finishing.
 */
public class TopTipDialog extends Dialog {

    public TopTipDialog(Context context) {
        super(context);
    }

    public TopTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private boolean ownerFinishing() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && ((Activity) c).isFinishing();
    }

    @Override
    public void show() {
        if (!ownerFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
