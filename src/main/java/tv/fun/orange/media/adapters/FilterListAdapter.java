/*
 * Supplies a list of one filter condition's options, each row showing a name with a check mark.
 * Each newly inflated row attaches a selection listener to its FilterLinearLayout. That listener
 * shows the check mark when the row is selected and adds the focus background only while the
 * parent list has focus. Recycled rows keep their listener and only get their name text replaced.
 * refreshData swaps in a new condition and invalidates the list.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.FilterObject;
import tv.fun.orange.media.wdiget.FilterLinearLayout;

public class FilterListAdapter extends BaseAdapter{

    private Context mContext;
    private FilterObject.FilterCondition mData;


    public FilterListAdapter(Context context, FilterObject.FilterCondition data) {
        this.mContext = context;
        this.mData = data;
    }

    public void refreshData(FilterObject.FilterCondition data){
        // A null condition, or one whose options are null, is ignored, and the old data stays
        // shown.
        if(data != null && data.getOptions() != null){
            mData = data;
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        // There are zero rows when no condition is held.
        return mData != null ? mData.getOptions().size() : 0;
    }

    @Override
    public FilterObject.FilterOption getItem(int position) {
        return mData != null ? mData.getOptions().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        FilterObject.FilterOption item = getItem(position);
        Log.d("FilterListAdapter", "position="+position+",name="+(item.getName()));
        final View view;
        ViewHolder holder;
        // A recycled row carries the ViewHolder that was set as its tag when it was inflated
        // below.
        if(convertView != null){
            view = convertView;
            holder = (ViewHolder) convertView.getTag();

        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.filter_list_item_layout, parent, false);
            final FilterLinearLayout rootLayout = (FilterLinearLayout) view;
            TextView checkView = (TextView)view.findViewById(R.id.check_icon);
            checkView.setTypeface(ResourceCache.getIconTypeface());
            // The check mark is drawn as a glyph of the icon typeface set on the line above.
            checkView.setText("\ue806");
            TextView nameView = (TextView)view.findViewById(R.id.item_name);
            ((FilterLinearLayout)view).setOnSelectedListener(new FilterLinearLayout.OnSelectedListener()
            {
                @Override
                public void onSelected(boolean selected)
                {
                    if (selected)
                    {
                        // A selected row gets the focus background only while the list itself has
                        // focus; otherwise it keeps just the check mark, so the chosen option
                        // stays visible.
                        if (parent.hasFocus())
                        {
                            rootLayout.setBackgroundResource(R.drawable.focus_tab);
                        }
                        else
                        {
                            rootLayout.setBackgroundDrawable(null);
                        }
                        checkView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        rootLayout.setBackgroundDrawable(null);
                        // INVISIBLE rather than GONE keeps the check mark's space reserved, so
                        // names stay aligned.
                        checkView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            holder = new ViewHolder(checkView, nameView);
            view.setTag(holder);
        }
        // Only the name is rebound here; the check mark's state comes from the selection listener.
        holder.nameView.setText(item.getName());
        return view;
    }


    static class ViewHolder {
        public TextView checkView;

        public TextView nameView;

        public ViewHolder(TextView view, TextView text){
            this.checkView = view;
            this.nameView = text;
        }
    }

}
