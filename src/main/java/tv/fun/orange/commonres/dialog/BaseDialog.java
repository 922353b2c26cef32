/*
 * DialogFragment base that reads a title, content text and a cancelable flag from its arguments
 * Bundle in onCreate, applies the flag, and shows itself through a transaction committed while
 * allowing state loss.
 */
package tv.fun.orange.commonres.dialog;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class BaseDialog extends DialogFragment {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_CANCELABLE = "key_cancelable";

    protected String title;
    protected String content;
    protected boolean cancelable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before setCancelable so the flag comes from the Bundle; with no
        // Bundle the fields keep Java defaults, so cancelable is false.
        loadArguments();
        setCancelable(cancelable);
    }

    @TargetApi(12)
    protected void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(KEY_TITLE, "");
            content = bundle.getString(KEY_CONTENT, "");
            // A Bundle without this key makes the dialog cancelable.
            cancelable = bundle.getBoolean(KEY_CANCELABLE, true);
        }
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // Unlike commit, this does not throw once the host's state is saved, but the add can be
        // lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /** Shows the dialog; subclasses add what happens once it is shown. */
    public void showDialog(FragmentManager manager, String tag) {
        showAllowingStateLoss(manager, tag);
    }
}
