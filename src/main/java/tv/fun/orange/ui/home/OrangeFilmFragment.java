/*
 * Home tab fragment on the play-waterfall base. It keeps focus from leaving its list to the right
 * and resets every history item on screen whenever the tab is entered or the fragment resumes. A
 * factory stores the tab type and blank-data flag as arguments. Data binding is left to the base
 * class; the override only reads the row count and stops quietly when the data path is incomplete.
 */
package tv.fun.orange.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.waterfall.item.HistoryWaterfallItem;
import tv.fun.orange.waterfall.item.MediaItemHolder;

public class OrangeFilmFragment extends BasePlayWaterfallFragment {

    @Override
    public void setupViews(LayoutInflater inflater) {
        super.setupViews(inflater);
        // Right-key presses at the list's edge stay inside the list instead of moving focus to a
        // neighbouring view.
        recyclerView.setBlockFocusOutDirections(View.FOCUS_RIGHT);
    }

    @Override
    public boolean onEnter(boolean visible, BaseFragment<WaterfallDataObject> importFragment, boolean set) {
        // Items are reset before the base class handles the entry, so they are already in their
        // initial state when the tab becomes active.
        playVisibleItems();
        return super.onEnter(visible, importFragment, set);
    }

    @Override
    public void onResume() {
        super.onResume();
        playVisibleItems();
    }

    private void playVisibleItems() {
        int firstItem = layoutManager.findFirstVisiblePosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // The upper bound is inclusive, so the last visible position is reset too; positions
        // with no bound holder come back null and fail the instanceof check.
        for (int i = firstItem; i <= lastItem; i++) {
            MediaItemHolder holder = (MediaItemHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof HistoryWaterfallItem) {
                ((HistoryWaterfallItem) holder).resetState();
            }
        }
    }

    @Override
    public void onExit(boolean isFirst) {
        super.onExit(isFirst);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        int rowsLength = 0;
        try {
            // A null data object, getData() result or cast source ends in the catch, and the
            // method returns without further work; a null rows list just leaves the count at 0.
            ArrayList<WaterfallRowObject> rows = ((WaterfallDataObject) data).getData().getRows();
            if (rows != null) {
                rowsLength = rows.size();
            }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
            return;
        }
        for (int i = 0; i < rowsLength; i++) {
        }
    }

    /**
     * Values go in through setArguments, so they are kept when the system recreates the fragment.
     */
    public static OrangeFilmFragment newInstance(String type, boolean useCommonBlankData) {
        OrangeFilmFragment fragment = new OrangeFilmFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab_type", type);
        bundle.putBoolean("use_common_blank_data", useCommonBlankData);
        fragment.setArguments(bundle);
        return fragment;
    }
}
