/*
 * Shows a small transparent prompt in the bottom-right corner asking whether to pick a pest, and
 * reports the answer to GrowthManager's tip controller through triggerPickPest. In test mode a
 * button triggers the pick. Otherwise the focused root treats D-pad center or Enter as picking and
 * any other key as declining. showDialog posts a 5000 ms timeout that declines and dismisses, and
 * onDismiss removes it so a user's answer is not followed by a second report. Picking reports
 * true, dismisses, and opens the planting screen.
 */
package tv.fun.orange.growth.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.router.AppRouter;

public class PickPestDialog extends BaseDialog {

    /**
     * Kept so onDismiss can remove the same runnable that showDialog posted.
     */
    private Runnable timeout;

    public static PickPestDialog newInstance() {
        PickPestDialog dialog = new PickPestDialog();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // With right-bottom gravity, x and y are offsets in from the right and bottom edges.
        lp.y = ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
        lp.x = ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparent);

        View root = inflater.inflate(R.layout.dialog_pick_pest, container, false);
        bindView(root);
        return root;
    }

    private void bindView(final View root) {
        if (AppConfig.testMode) {
            // In test mode the root gives up focus so the button can take it, and the dialog
            // becomes cancelable.
            setCancelable(true);
            root.setFocusable(false);
            root.setFocusableInTouchMode(false);
            Button btn = (Button) root.findViewById(R.id.pick_pest_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPicked();
                }
            });
        } else {
            root.setFocusable(true);
            root.setClickable(true);
            root.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Every key event counts, down or up. Center and Enter pick; any other key
                    // declines and dismisses. All events are consumed.
                    if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
                        GrowthManager.getInstance().getTipController().triggerPickPest(false);
                        dismissAllowingStateLoss();
                    } else {
                        onPicked();
                    }
                    return true;
                }
            });
            root.requestFocus();
        }

    }

    @Override
    public void showDialog(FragmentManager manager, String tag) {
        super.showDialog(manager, tag);
        // The runnable is stored in timeout as it is posted, so it can be removed later.
        GlobalApplication.getInstance().getMainHandler().postDelayed(timeout = new Runnable() {
            @Override
            public void run() {
                GrowthManager.getInstance().getTipController().triggerPickPest(false);
                dismissAllowingStateLoss();
            }
        },5000L);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removing the timeout here stops it from reporting false after the user has already
        // picked or declined.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(timeout);
    }

    private void onPicked() {
        // The pick is reported before dismissing, and the planting screen is opened afterwards
        // with this fragment's context.
        GrowthManager.getInstance().getTipController().triggerPickPest(true);
        dismissAllowingStateLoss();
        AppRouter.openPlanting(getContext());

    }
}
