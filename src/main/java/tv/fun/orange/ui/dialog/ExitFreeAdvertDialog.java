/*
 * Asks the user to continue or cancel, with continue focused once the dialog is shown. Continue
 * and the back key both call the confirm listener with null, cancel calls the cancel listener, and
 * every path then dismisses. Cancelling by the default back action or by touching outside is
 * turned off, so these buttons and the back key are the only ways out.
 */
package tv.fun.orange.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.commonres.dialog.TreasureBaseDialog;

public class ExitFreeAdvertDialog extends TreasureBaseDialog implements View.OnClickListener {

    private TextView adContent;
    private TextView continueButton;
    private TextView cancelButton;

    public ExitFreeAdvertDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.exit_free_advert_dialog_layout);
        initViews();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        adContent = findViewById(R.id.exit_free_ad_content);
        continueButton = findViewById(R.id.tv_continue);
        cancelButton = findViewById(R.id.tv_cancel);

        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    /**
     * The back key is consumed on both its down and up events, but the confirm-and-dismiss step
     * runs only on down, so one press confirms once. Every other key goes to the base dialog.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (confirmListener != null) {
                    confirmListener.onConfirmClick(null);
                }
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_continue) {
            if (confirmListener != null) {
                confirmListener.onConfirmClick(null);
            }
        } else {
            if (cancelListener != null) {
                cancelListener.onCancelClick();
            }
        }
        // Both branches end here, so each click closes the dialog after its listener, if one is
        // set, has run.
        dismiss();
    }

    @Override
    public void show() {
        // Focus is requested after super.show, so the window already exists when continue takes
        // focus.
        super.show();
        continueButton.requestFocus();
    }


}
