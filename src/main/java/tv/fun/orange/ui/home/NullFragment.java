package tv.fun.orange.ui.home;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Page for a tab whose template HomePageAdapter does not know: an empty page, no data, no play.
 */
public class NullFragment extends BaseFragment<Object> {

    public NullFragment(String tabType) {
        super(tabType, Object.class);
        setUseLocalData(true);
    }

    @Override
    public void setupViews(LayoutInflater inflater) {
        rootView = new FrameLayout(inflater.getContext());
    }

    @Override
    public boolean onRefresh(Object data) {
        return false;
    }

    @Override
    public void startToPlay() {
    }

    @Override
    public void stopToPlay() {
    }
}
