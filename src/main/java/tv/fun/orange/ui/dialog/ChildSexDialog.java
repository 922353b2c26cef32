/*
 * Lets the user pick the child's sex, which PrefsHelper stores under key_child_sex. loadState runs
 * at construction and again before each show, and it moves focus to the option matching the stored
 * value. Picking either option saves its code, calls the listener's exit and closes the dialog.
 */
package tv.fun.orange.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import tv.fun.orange.R;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.commonres.widget.TvRelativeLayout;

public class ChildSexDialog extends ParentsCenterDialog implements View.OnClickListener, View.OnFocusChangeListener {

    private static ChildSexDialog instance = null;

    private TvRelativeLayout boyOption;

    private TvRelativeLayout girlOption;

    public ChildSexDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_child_sex);
        initViews();
        loadState();
    }

    private void initViews() {
        boyOption = findViewById(R.id.sex_boy);
        girlOption = findViewById(R.id.sex_girl);

        boyOption.setOnClickListener(this);
        girlOption.setOnClickListener(this);

        boyOption.setOnFocusChangeListener(this);
        girlOption.setOnFocusChangeListener(this);
    }

    @Override
    protected void loadState() {
        // "1" means boy and "0" means girl; an empty or any other value leaves focus where the
        // layout puts it.
        String isBoy = PrefsHelper.getInstance().getString("key_child_sex", "");
        if (TextUtils.equals(isBoy, "1")) {
            boyOption.setFocusable(true);
            boyOption.requestFocus();
        } else if (TextUtils.equals(isBoy, "0")) {
            girlOption.setFocusable(true);
            girlOption.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {

        // Each option writes its code and then calls the listener, which has no null check, so
        // setListener must come first.
        if (v.getId() == R.id.sex_boy) {
            PrefsHelper.getInstance().putString("key_child_sex", "1");
            listener.exit();
        }

        if (v.getId() == R.id.sex_girl) {
            PrefsHelper.getInstance().putString("key_child_sex", "0");
            listener.exit();
        }
        // Reached after either option, so the dialog closes on every click it receives.
        dismiss();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
