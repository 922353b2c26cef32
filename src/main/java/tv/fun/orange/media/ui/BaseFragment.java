package tv.fun.orange.media.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the topic page's fragments (auto play, normal grid, series player, paid topic), which
 * SpecialActivity swaps into its container.
 */
public class BaseFragment extends Fragment {
}
