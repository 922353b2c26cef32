/*
 * A DialogFragment whose title and description travel in its arguments bundle. newInstance sets
 * them and onCreateView reads them back, so they come back with the fragment when it is recreated.
 */
package tv.fun.orange.ui.bestvPage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.orange.R;

/**
 * Full-screen text of a long video's description: its name and the whole description.
 */
public class BestvDescriptionDialog extends DialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";

    /**
     * Use this factory rather than the constructor, because onCreateView reads only the arguments
     * set here.
     */
    public static BestvDescriptionDialog newInstance(String title, String description) {
        BestvDescriptionDialog dialog = new BestvDescriptionDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_DESCRIPTION, description);
        dialog.setArguments(args);
        return dialog;
    }

    /** Shows the dialog unless the state is already saved (then nothing is shown). */
    public void showSafely(FragmentManager manager, String tag) {
        // Calling show after the state is saved would make its commit throw an
        // IllegalStateException, so the dialog is skipped instead. A null manager is skipped as
        // well.
        if (manager == null || manager.isStateSaved()) {
            Log.w("BestvDescriptionDialog", "showSafely: state saved, not shown");
            return;
        }
        show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bestv_description_dialog, container, false);
        // Null arguments, as with a bare constructor, leave both texts empty.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.description_title)).setText(args == null ? null : args.getString(KEY_TITLE));
        ((TextView) view.findViewById(R.id.description_content)).setText(args == null ? null : args.getString(KEY_DESCRIPTION));
        return view;
    }
}
