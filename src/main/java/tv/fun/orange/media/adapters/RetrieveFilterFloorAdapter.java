/*
 * Lays out filter floors vertically, one per ConfigBean in a map keyed by floor index, each floor
 * holding a horizontal RecyclerView fed by its own RetrieveFilterInnerAdapter. setFilterData
 * supplies the configs and a filter URL whose query parameters preselect items and can be appended
 * to other URLs. Consecutive floors of the same type continue one filter: later ones are indented
 * and only one of them keeps a selection. Inner adapters are stored by floor index so selection
 * can be cleared across floors of the same type.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Set;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.bean.MediaFilterBean;
import tv.fun.orange.media.bean.MediaFilterBean.DataBean.ConfigBean;

public class RetrieveFilterFloorAdapter extends BaseRecyclerAdapter {
    private LayoutInflater inflater;
    /**
     * Keyed by floor index from 0 to size minus 1; binding reads keys floorIndex and floorIndex
     * minus 1 directly.
     */
    private HashMap<Integer, ConfigBean> configs;

    private Context context;
    private OnItemListClickListener itemClickListener;
    /**
     * The inner adapter last bound for each floor; an entry also marks that the floor has already
     * had its default selection.
     */
    private HashMap<Integer, RetrieveFilterInnerAdapter> innerAdapters;
    private SelectionListener selectionListener;
    private Uri uri;
    private Set<String> params;

    public RetrieveFilterFloorAdapter(Context context, OnItemListClickListener itemListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemClickListener = itemListener;
    }

    public void setFilterData(String filterUrl, HashMap<Integer, MediaFilterBean.DataBean.ConfigBean> configs) {
        this.configs = configs;
        // Resetting the map means every floor gets its default or URL selection again on its next
        // bind.
        innerAdapters = new HashMap<>();
        uri = Uri.parse(filterUrl);
        params = uri.getQueryParameterNames();
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createFloorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positionInSection) {
        bindFloorViewHolder((FloorViewHolder) holder, positionInSection);
    }

    public FloorViewHolder createFloorViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.retrieve_list_sift_floor_layout, parent, false);
        FloorViewHolder viewHolder = new FloorViewHolder(convertView);
        convertView.setTag(viewHolder);
        return viewHolder;
    }

    public void bindFloorViewHolder(final FloorViewHolder holder, final int floorIndex) {
        // A fresh inner adapter is built on every bind and replaces the stored one for this floor.
        RetrieveFilterInnerAdapter adapter = new RetrieveFilterInnerAdapter(context);
        boolean hasSame = false;
        String currentFloorTag = "", lastFloorTag = "";

        currentFloorTag = configs.get(floorIndex).getType();
        if (floorIndex > 0) {
            lastFloorTag = configs.get(floorIndex - 1).getType();
            // A floor with the same type as the floor above continues that filter and is indented
            // instead of using the default margin.
            if (TextUtils.equals(currentFloorTag, lastFloorTag)) {
                hasSame = true;

                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) holder.recyclerView.getLayoutParams();
                // Walks upward through consecutive floors of the same type to reach the first one,
                // whose first item name sets the indent. The loop goes down to floor 0.
                String name = configs.get(floorIndex - 1).getItem().get(0).getField_name();
                for (int i = floorIndex - 2; i >= 0; i--) {
                    lastFloorTag = configs.get(i).getType();
                    if (TextUtils.equals(currentFloorTag, lastFloorTag)) {
                        name = configs.get(i).getItem().get(0).getField_name();
                    } else {
                        break;
                    }
                }

                // Example: types a, b, b, b binding floor 3 take the name from floor 1's first
                // item; a name of four or more characters gives the 178px indent, a shorter or
                // empty one gives 116px.
                if (!TextUtils.isEmpty(name) && name.length() > 3) {
                    layoutParams.leftMargin =
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_178px);
                } else {
                    layoutParams.leftMargin =
                            ResourceCache.getDimensionPixelSize(R.dimen.dimen_116px);
                }
                holder.recyclerView.setLayoutParams(layoutParams);
            }
        }

        // Holders are recycled, so a floor that starts a filter must restore the margin read from
        // the layout when the holder was made.
        if (!hasSame) {
            RelativeLayout.LayoutParams defaultParams =
                    (RelativeLayout.LayoutParams) holder.recyclerView.getLayoutParams();
            defaultParams.leftMargin = holder.defaultLeftMargin;
            holder.recyclerView.setLayoutParams(defaultParams);
        }

        // An item matching the URL wins; on a continuation floor it also clears the name and first
        // item of the floor above, so the run keeps one selection.
        int selectedIndex = findSelectedIndex(configs.get(floorIndex));
        adapter.setHasStableIds(true);
        if (selectedIndex != -1) {
            if (hasSame) {
                configs.get(floorIndex - 1).setSelectedName("");
                configs.get(floorIndex - 1).getItem().get(0).setSelected(false);
            }
            configs.get(floorIndex).setSelectedName(configs.get(floorIndex).getItem().get(selectedIndex).getField_name());
            configs.get(floorIndex).getItem().get(selectedIndex).setSelected(true);
        } else if (!hasSame && !innerAdapters.containsKey(floorIndex)) {
            configs.get(floorIndex).setSelectedName(configs.get(floorIndex).getItem().get(0).getField_name());
            configs.get(floorIndex).getItem().get(0).setSelected(true);
        }
        adapter.setFilterBean(configs.get(floorIndex));
        holder.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        // Wraps the inner listener so the floor index, captured at bind time, goes out with each
        // focus gain or loss.
        adapter.setmOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                if (selectionListener != null) {
                    selectionListener.onFloorItemSelected(view, floorIndex, position);
                }
            }

            @Override
            public void onItemLostSelected(View view, int lastPosition) {
                if (selectionListener != null) {
                    selectionListener.onFloorItemLostSelected(view, floorIndex, lastPosition);
                }
            }
        });
        adapter.setFloorIndex(floorIndex);
        innerAdapters.put(floorIndex, adapter);

        holder.setupRecyclerView();
    }

    /**
     * Returns the position of the item whose field_value equals the URL parameter named by this
     * floor's type, or -1 when there are no parameters, the type is absent, the item list is null,
     * the value is empty or nothing matches. Example: with ?area=2 and item values 1 and 2, a
     * floor of type area gives 1.
     */
    private int findSelectedIndex(ConfigBean configBean) {
        if (params == null || configBean == null || !params.contains(configBean.getType())) {
            return -1;
        }

        // This local shadows the params field and holds the single parameter value.
        String params = uri.getQueryParameter(configBean.getType());
        if (configBean.getItem() == null) {
            return -1;
        }
        ConfigBean.ItemBean itemBean;
        for (int i = 0, size = configBean.getItem().size(); i < size; i++) {
            itemBean = configBean.getItem().get(i);
            if (!TextUtils.isEmpty(params)) {
                if (params.equals(itemBean.getField_value())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Appends &name=value for each filter URL parameter whose name does not occur anywhere in url.
     * Example: a url ending ?year=1, with filter parameters year and area, gains only &area=
     * followed by the filter's area value. If an exception is thrown while building, url comes
     * back unchanged.
     */
    public String appendQueryParams(String url) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (String param : params) {
                if (!url.contains(param)) {
                    stringBuilder.append("&").append(param).append("=").append(uri.getQueryParameter(param));
                }
            }
            url += stringBuilder.toString();
        } catch (Exception e) {
        }
        return url;
    }

    @Override
    public int getItemCount() {
        return configs == null ? 0 : configs.size();
    }

    /**
     * Returns null for a position not below the number of stored adapters, otherwise whatever is
     * stored under that key.
     */
    public RetrieveFilterInnerAdapter getInnerAdapter(int position) {
        if (position >= innerAdapters.size()) {
            return null;
        }
        return innerAdapters.get(position);
    }

    /**
     * 清除其它同类型楼层的选中item
     */
    public void clearOtherFloorSelections(int floorIndex) {
        // Every other floor with the same type is unselected through its selected holder; floors
        // whose adapter has no selected holder are left as they are. Exceptions are printed, not
        // thrown.
        try {
            String typeStr = configs.get(floorIndex).getType();
            for (int i = 0; i < configs.size(); i++) {
                if (i != floorIndex && configs.get(i).getType().equals(typeStr)) {
                    Log.e("SiftMediaAdapter", "==清除其他楼层选中item==");
                    RetrieveFilterInnerAdapter.InnerViewHolder existViewHolder =
                            innerAdapters.get(i) == null ? null : innerAdapters.get(i).getSelectedHolder();
                    if (existViewHolder != null) {
                        existViewHolder.applySelection(false, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class FloorViewHolder extends BaseViewHolder {
        public RecyclerViewExt recyclerView;
        /**
         * Margin the floor's list has in the inflated layout, restored for floors that are not
         * continuations.
         */
        private int defaultLeftMargin;

        public FloorViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerViewExt) itemView.findViewById(R.id.recyclerExt);
            if (recyclerView != null) {
                defaultLeftMargin =
                        ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).leftMargin;
            }
        }

        private void setupRecyclerView() {
            if (recyclerView != null) {
                // 0: 水平方向
                TvLinearLayoutManager manager = new TvLinearLayoutManager(context, 0, false);
                recyclerView.setLayoutManager(manager);
                recyclerView.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_RIGHT);
                recyclerView.setRememberFocus(true);
                recyclerView.setAnimation(null); //这个设置是去动画的
            }
        }
    }

    /**
     * Both callbacks do nothing here; callers subclass and override the ones they need, receiving
     * the floor index with the position inside the floor.
     */
    static public class SelectionListener {
        public volatile int floorIndex = -1;
        public volatile View view;

        public void onFloorItemSelected(View view, int floorIndex, int position) {

        }

        public void onFloorItemLostSelected(View view, int floorIndex, int position) {
        }
    }

    public interface OnItemListClickListener {
        void onItemClick(View view, int floorIndex, int position);
    }
}
