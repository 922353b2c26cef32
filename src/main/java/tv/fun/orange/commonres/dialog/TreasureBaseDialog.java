/*
 * Dialog themed with OrangeBaseDialogStyle_8_PRESENT_DIM that holds a confirm listener, which
 * takes an Object, and a cancel listener.
 */
package tv.fun.orange.commonres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import tv.fun.orange.commonres.R;

public class TreasureBaseDialog extends Dialog {

    /**
     * Public and null until set; this class only stores both listeners and never calls them, so
     * whatever fires them must check for null.
     */
    public OnConfirmClick confirmListener;
    public OnCancelClick cancelListener;

    public void setOnConfirmClick(OnConfirmClick confirmListener){
        this.confirmListener = confirmListener;
    }

    public void setOnCancelClick(OnCancelClick cancelListener){
        this.cancelListener = cancelListener;
    }

    public TreasureBaseDialog(@NonNull Context context) {
        super(context, R.style.OrangeBaseDialogStyle_8_PRESENT_DIM);
    }

    public interface OnConfirmClick {
        void onConfirmClick(Object obj);
    }

    public interface OnCancelClick {
        void onCancelClick();
    }
}
