package tv.fun.orange.commonres.widget.tvlistview;

import android.widget.BaseAdapter;

/**
 * Adapter of the ListView-style TV lists (getCount, getItem, getView); an item's id is its
 * position unless the adapter says otherwise.
 */
public abstract class TVListAdapter extends BaseAdapter {
    @Override
    public long getItemId(int position) {
        return position;
    }
}
