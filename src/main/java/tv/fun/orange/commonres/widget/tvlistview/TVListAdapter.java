package tv.fun.orange.commonres.widget.tvlistview;

import android.widget.BaseAdapter;

/** Adapter of the ListView-style TV lists (getCount, getItem, getItemId, getView). */
public abstract class TVListAdapter extends BaseAdapter {
}
