/*
 * Lists hot search results as rows of name, channel and release year for a TV list view.
 * setAdapter swaps in a new list and invalidates the view so that rows are rebuilt. getView reuses
 * recycled row views through a holder kept in each view's tag, so the three TextView lookups
 * happen once per inflated row.
 */
package tv.fun.orange.ui.vlongsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.tvlistview.TVListAdapter;
import tv.fun.orange.media.bean.HotMediaInfo;

public class LongVideoHotSearchAdapter extends TVListAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<HotMediaInfo> nameList;

    public LongVideoHotSearchAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setAdapter(List<HotMediaInfo> nameList) {
        this.nameList = nameList;
        // Called after the swap so the view reads the new list; a null list counts as empty
        // through getCount.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // A null list means no rows, so the adapter can be attached before setAdapter is called.
        return nameList == null ? 0 : nameList.size();
    }

    @Override
    public Object getItem(int position) {
        return nameList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotSearchViewHolder holder;
        if (convertView != null) {
            // A recycled view already carries its holder in its tag, set when the view was first
            // inflated below.
            holder = (HotSearchViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.hot_search_item, parent, false);
            holder = new HotSearchViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.nameView.setText(nameList.get(position).getName());
        holder.channelView.setText(nameList.get(position).getChannel());
        holder.yearView.setText(nameList.get(position).getRelease_year());
        return convertView;
    }

    /**
     * Caches the three text views of one row, so rebinding skips findViewById.
     */
    private static class HotSearchViewHolder{
        TextView nameView;
        TextView channelView;
        TextView yearView;
        public HotSearchViewHolder(View view){
            nameView = (TextView) view.findViewById(R.id.hot_search_name);
            channelView = (TextView) view.findViewById(R.id.hot_search_type);
            yearView = (TextView) view.findViewById(R.id.hot_search_time);
        }
    }
    
}
