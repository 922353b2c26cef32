/*
 * Lists filter data entries by name as check-marked rows, backed directly by a list of FilterData.
 * Each newly inflated row gets a selection listener that toggles the check mark and adds a focus
 * background while the parent list has focus. Recycled rows reuse their tagged ViewHolder and only
 * get new name text. There is no refresh method, so the list passed to the constructor is the one
 * shown.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.FilterObject;
import tv.fun.orange.media.wdiget.FilterLinearLayout;

public class FilterMtypeListAdapter extends BaseAdapter {

    private Context mContext;
    private List<FilterObject.FilterData> mData;

    public FilterMtypeListAdapter(Context context, List<FilterObject.FilterData> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public FilterObject.FilterData getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        FilterObject.FilterData item = getItem(position);
        // The log tag is the same string FilterListAdapter uses.
        Log.d("FilterListAdapter", "position=" + position + ",name=" + (item.getName()));
        final View view;
        ViewHolder holder;
        // A recycled row already holds the ViewHolder tag and listener it was given when it was
        // inflated.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();

        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.filter_list_item_layout, parent, false);
            final FilterLinearLayout rootLayout = (FilterLinearLayout) view;
            TextView checkView = (TextView) view.findViewById(R.id.check_icon);
            checkView.setTypeface(ResourceCache.getIconTypeface());
            checkView.setText("\ue806");
            TextView nameView = (TextView) view.findViewById(R.id.item_name);
            ((FilterLinearLayout) view).setOnSelectedListener(new FilterLinearLayout.OnSelectedListener() {
                @Override
                public void onSelected(boolean selected) {
                    if (selected) {
                        // A selected row shows the focus background only while the list has focus,
                        // and shows the check mark either way.
                        if (parent.hasFocus()) {
                            rootLayout.setBackgroundResource(R.drawable.focus_tab);
                        } else {
                            rootLayout.setBackgroundDrawable(null);
                        }
                        checkView.setVisibility(View.VISIBLE);
                    } else {
                        rootLayout.setBackgroundDrawable(null);
                        // INVISIBLE keeps the check mark's space reserved.
                        checkView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            holder = new ViewHolder(checkView, nameView);
            view.setTag(holder);
        }
        // Rebinding sets only the name; the selection visuals are left to the listener.
        holder.nameView.setText(item.getName());
        return view;
    }


    static class ViewHolder {
        public TextView checkView;

        public TextView nameView;

        public ViewHolder(TextView view, TextView text) {
            this.checkView = view;
            this.nameView = text;
        }
    }
}
