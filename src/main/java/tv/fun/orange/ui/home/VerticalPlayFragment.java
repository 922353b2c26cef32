package tv.fun.orange.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

public class VerticalPlayFragment extends BasePlayWaterfallFragment {

    public VerticalPlayFragment() {
        // Turns off the parent's common blank data for this fragment.
        useCommonBlankData = false;
        Log.d("VerticalPlayFragment", "VerticalPlayFragment: ");
    }

    /**
     * Stores the tab type under "tab_type" so that onCreate can read it back.
     */
    public static VerticalPlayFragment newInstance(String tabType) {
        Bundle args = new Bundle();
        Log.i("VerticalPlayFragment", "tab_type:" + tabType);
        args.putString("tab_type", tabType);
        VerticalPlayFragment fragment = new VerticalPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("tab_type")) {
                // Runs after the superclass onCreate; a missing key leaves tabType as it was.
                tabType = args.getString("tab_type");
            }
            Log.d("VerticalPlayFragment", "onCreate [TabType:" + tabType + "] " + "after set args");
        }
    }

    @Override
    public int getPlayItemPosition() {
        // The play item is always at position 0 in this fragment.
        return 0;
    }
}
