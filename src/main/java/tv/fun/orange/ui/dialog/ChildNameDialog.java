/*
 * Edits the child's name, which PrefsHelper stores under key_child_name. loadState fills the field
 * from storage in the constructor and again before every show. Confirming saves at most the first
 * four characters, calls the listener's exit and dismisses; an empty field shows a failure toast
 * and leaves the dialog open.
 */
package tv.fun.orange.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.commonres.widget.ZoomAnimations;

public class ChildNameDialog extends ParentsCenterDialog implements View.OnClickListener, View.OnFocusChangeListener {

    private static ChildNameDialog instance = null;

    private EditText nameInput;
    private Button confirmButton;

    public ChildNameDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_parents_center_child_name_setting);
        initViews();
        loadState();
    }

    public void initViews() {
        nameInput = findViewById(R.id.edit_name);
        confirmButton = findViewById(R.id.btn_define);

        confirmButton.setOnClickListener(this);
        confirmButton.setOnFocusChangeListener(this);
        nameInput.setOnFocusChangeListener(this);
    }

    /**
     * The field is touched only when a name is saved. For a saved "Lily", the text is set and the
     * cursor moves to position 4, after the last character.
     */
    @Override
    protected void loadState() {
        if (TextUtils.equals("", PrefsHelper.getInstance().getString("key_child_name", ""))) {
        } else {
            nameInput.setText(PrefsHelper.getInstance().getString("key_child_name", ""));
            nameInput.setSelection(PrefsHelper.getInstance().getString("key_child_name", "").length());
        }
    }

    @Override
    public void onClick(View v) {

        Log.d("ChildNameDialog", nameInput.getText().toString());
        if (!TextUtils.isEmpty(nameInput.getText().toString())) {
            // Longer input is cut to four characters; for example, "Alexander" is saved as "Alex".
            if (nameInput.getText().toString().length() > 4) {
                PrefsHelper.getInstance().putString("key_child_name", nameInput.getText().toString().substring(0, 4));
            } else {
                PrefsHelper.getInstance().putString("key_child_name", nameInput.getText().toString());
            }
            // The listener is used without a null check, so setListener must be called before the
            // user can confirm.
            listener.exit();
            dismiss();
        } else {
            GlobalApplication.getInstance().showToastById(R.string.child_name_save_failure);
            return;
        }
    }

    /**
     * Both the input field and the confirm button zoom when they gain focus and shrink back when
     * they lose it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ZoomAnimations.zoomPlaylist(v, hasFocus);
    }
}
