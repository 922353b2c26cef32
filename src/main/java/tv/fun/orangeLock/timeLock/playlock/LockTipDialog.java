/*
 * Shows a dialog whose single unlock button opens the password entry screen and closes the dialog,
 * while cancelling the dialog sends the user to a home activity tab instead.
 */
package tv.fun.orangeLock.timeLock.playlock;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import tv.fun.orange.commonres.dialog.TopTipDialog;
import tv.fun.orange.router.AppRouter;
import tv.fun.orangeLock.R;

public class LockTipDialog extends TopTipDialog implements DialogInterface.OnCancelListener,
        View.OnClickListener{
    public LockTipDialog(Context context) {
        super(context, R.style.PlayLockDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_child_play_lock_tip, null);
        setContentView(root);

        Button button = root.findViewById(R.id.unlock);
        button.setOnClickListener(this);
        // Focus goes to the button at once, so a remote's OK key presses it with no navigation
        // first.
        button.requestFocus();
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface di) {
        // Runs only on cancel, such as the back key; the dismiss() call in onClick does not
        // trigger it.
        AppRouter.openHomeActivityTab(getContext(), "orangechildrecommend");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.unlock) {
            AppRouter.openPwdEntryWithDisplay(getContext(), 0, 1);
            dismiss();
        }
    }
}
