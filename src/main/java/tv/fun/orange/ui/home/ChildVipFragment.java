/*
 * Play-waterfall fragment that blocks focus from leaving the list only to the right, clears the
 * root view's background on exit, and otherwise defers to its superclass.
 */
package tv.fun.orange.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import tv.fun.orange.base.bean.WaterfallDataObject;

public class ChildVipFragment extends BasePlayWaterfallFragment {
    @Override
    public void setupViews(LayoutInflater inflater) {
        super.setupViews(inflater);
        // Must follow the super call, because the base setupViews sets both the left and the right
        // directions.
        recyclerView.setBlockFocusOutDirections(View.FOCUS_RIGHT);
    }

    @Override
    public boolean onEnter(boolean isVisible, BaseFragment<WaterfallDataObject> tabFragment, boolean isTabChanged) {
        return super.onEnter(isVisible, tabFragment, isTabChanged);
    }

    @Override
    public void onExit(boolean isTabChanged) {
        super.onExit(isTabChanged);

        if(rootView != null) {
            // Done after the superclass exit, and only once views exist.
            rootView.setBackgroundDrawable(null);
        }
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
    }

    /**
     * Stores the tab type and the blank-data flag in the arguments Bundle under "tab_type" and
     * "use_common_blank_data".
     */
    public static ChildVipFragment newInstance(String tabType, boolean useCommonBlankData) {
        Bundle args = new Bundle();
        args.putString("tab_type", tabType);
        args.putBoolean("use_common_blank_data", useCommonBlankData);
        ChildVipFragment fragment = new ChildVipFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
