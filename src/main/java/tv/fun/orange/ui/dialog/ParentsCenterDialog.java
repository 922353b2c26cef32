/*
 * Base class for the parents-center dialogs. It applies the shared style and default background,
 * holds the ParentsCenterListener that subclasses call when they finish, and runs loadState before
 * every show so subclasses refresh their views from stored state.
 */
package tv.fun.orange.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.utils.BackgroundHelper;

/**
 * 育儿中心appDialog的基类
 */
public abstract class ParentsCenterDialog extends Dialog {

    protected ParentsCenterListener listener;

    public ParentsCenterDialog(@NonNull Context context) {
        super(context, R.style.Parents_Center_Dialog);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(GlobalApplication.getApplication()));
    }

    public void setListener(ParentsCenterListener listener) {
        this.listener = listener;
    }

    protected abstract void loadState();

    /**
     * loadState runs before super.show, so text and focus are in place before the window appears.
     * Subclasses also call it in their constructors, so it runs twice before the first show.
     */
    @Override
    public void show() {
        loadState();
        super.show();
    }
}
