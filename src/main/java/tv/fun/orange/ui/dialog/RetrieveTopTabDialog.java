/*
 * A fragment-based confirmation dialog whose title is the name passed to newInstance, formatted
 * into the retrieve_top_tab_title string. newInstance stores the name in the arguments bundle.
 * onCreateView builds an untitled, centred window with a transparent background and wires the
 * buttons. OK calls the registered listener before closing, while cancel just closes.
 */
package tv.fun.orange.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.commonres.dialog.BaseDialog;

public class RetrieveTopTabDialog extends BaseDialog implements View.OnClickListener {

    private static final String KEY_TITLE = "key_title";
    private TextView titleView;
    private Button okButton;
    private Button cancelButton;
    private OnRetrieveTopTabListener listener;

    /**
     * The title travels in the fragment arguments, which the framework keeps when it recreates the
     * fragment; the listener field is not kept.
     */
    public static RetrieveTopTabDialog newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        RetrieveTopTabDialog dialog = new RetrieveTopTabDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature is requested here, before any content is added to the dialog
        // window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_retrieve_top_tab, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.top_tab_title);
        okButton = view.findViewById(R.id.top_tab_ok);
        cancelButton = view.findViewById(R.id.top_tab_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // getArguments has the title only when the dialog was built through newInstance.
        String title = getArguments().getString(KEY_TITLE);
        titleView.setText(String.format(getString(R.string.retrieve_top_tab_title), title));
        okButton.requestFocus();
    }

    public void setOnRetrieveTopTabListener(OnRetrieveTopTabListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_tab_ok) {
            if (listener != null) {
                listener.onOkClick();
            }
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state, without throwing an IllegalStateException.
            dismissAllowingStateLoss();
        } else if (id == R.id.top_tab_cancel) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Called only for OK and only when a listener is set; cancel gives no callback.
     */
    public interface OnRetrieveTopTabListener {
        void onOkClick();
    }

}
