/*
 * Full-screen dialog that asks the user to confirm turning on a teenager mode. onCreateView sizes
 * the window to the cached screen size, inflates the layout, binds the buttons and info lines and
 * gives the confirm button its first focus. Confirm and cancel clicks only call the listener set
 * through setListener, so the dialog never closes itself on a click and the listener decides what
 * follows. The back key closes it with dismissAllowingStateLoss.
 */
package tv.fun.orangeLock.timeLock;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.customize.AppType;
import tv.fun.orangeLock.R;

public class DialogTeenConfirm extends BaseDialog implements DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * Callback for the two buttons; the implementer owns every effect, including dismissing this
     * dialog.
     */
    public interface onTeenConfirmListener{
        void onConfirm();

        void onCancel();
    }

    private TextView confirmButton;
    private TextView infoLine1;
    private TextView infoLine2;
    private TextView infoLine3;
    private TextView infoLine4;
    private TextView infoLine5;

    /**
     * Stays null until setListener is called, and clicks are silently ignored while it is null.
     */
    private onTeenConfirmListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before the
        // inflated root is returned to become the dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Decor padding is cleared so that the window really spans the full width and height set
        // below, with no inset border.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = GlobalApplication.screenWidth;
        params.height = GlobalApplication.screenHeight;
        window.setBackgroundDrawableResource(R.drawable.teenager_confirm_root_back);
        window.setAttributes(params);

        View root = inflater.inflate(R.layout.layout_teenager_confirm, container, false);
        initViews(root);

        getDialog().setOnKeyListener(this);
        return root;
    }

    private void initViews(View root){
        confirmButton = (TextView) root.findViewById(R.id.teenager_mode_confirm_btn);
        confirmButton.setOnClickListener(this);
        TextView cancelButton = (TextView) root.findViewById(R.id.teenager_mode_cancel_btn);
        cancelButton.setOnClickListener(this);

        infoLine1 = (TextView) root.findViewById(R.id.teenager_confirm_info_line_1);
        infoLine2 = (TextView) root.findViewById(R.id.teenager_confirm_info_line_2);
        infoLine3 = (TextView) root.findViewById(R.id.teenager_confirm_info_line_3);
        infoLine4 = (TextView) root.findViewById(R.id.teenager_confirm_info_line_4);
        infoLine5 = (TextView) root.findViewById(R.id.teenager_confirm_info_line_5);

        if(AppType.isOrangeMovie()) {
            infoLine1.setText(getContext().getResources().getString(R.string.teenager_confirm_info_line_1_movie));
            infoLine2.setText(getContext().getResources().getString(R.string.teenager_confirm_info_line_2_movie));
            infoLine4.setText(getContext().getResources().getString(R.string.teenager_confirm_info_line_4_movie));
        }

        // Focus is requested in a posted Runnable so that it runs after the view is attached and
        // laid out, because a request made during inflation could be lost.
        confirmButton.post(new Runnable() {
            @Override
            public void run() {
                confirmButton.requestFocus();
            }
        });
    }

    /**
     * The two buttons share this handler and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.teenager_mode_confirm_btn){
            if(listener != null){
                listener.onConfirm();
            }
        }
        else if(v.getId() == R.id.teenager_mode_cancel_btn){
            if(listener != null){
                listener.onCancel();
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consume = false;
        // Only ACTION_DOWN is checked, so each back press dismisses once, and every other key
        // returns false so normal dispatch goes on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissAllowingStateLoss();
                consume = true;
            }
        }
        return consume;
    }


    /**
     * Must be called before the user clicks for the buttons to have any effect.
     */
    public void setListener(onTeenConfirmListener listener) {
        this.listener = listener;
    }
}
