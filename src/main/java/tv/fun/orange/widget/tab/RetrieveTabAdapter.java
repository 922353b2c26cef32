/*
 * Supplies the tab strip's items from the item list inside a retrieve-tab object, using one layout
 * and one view type for all of them. Each bind hands the item to its holder. Only in test mode
 * does the bind also attach a click callback, which reports the bound position to the listener set
 * through setRecetrieveTabClickListener. setTabObject has to run before any bind, because binding
 * indexes the list directly.
 */
package tv.fun.orange.widget.tab;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.media.bean.RetrieveTabObject;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.TabItem;

public class RetrieveTabAdapter extends TvTabScroller.TabScrollerAdapter {

    private Activity activity;
    /**
     * Holds the list returned by the object given to setTabObject, without copying it. It is null
     * until then, which makes getItemCount return 0.
     */
    private List<RetrieveTabData.RetrieveTabItem> items;
    private OnRetrieveTabClickListener clickListener;

    public RetrieveTabAdapter(Activity activity){
        this.activity = activity;
    }

    public void setTabObject(RetrieveTabObject  object){
        this.items = object.getData().getItems();
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabItem(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabItem((MediaItemHolder) holder,position);
    }

    public MediaItemHolder createTabItem( final ViewGroup parent, final int type) {
        View view  = LayoutInflater.from(activity).inflate(R.layout.retrieve_tab_item_layout, parent, false);
        // The requested view type is not used: every holder is built with 3101, matching
        // getItemViewType.
        MediaItemHolder viewHolder = new TabItem(view,3101);
        viewHolder.setActivity(activity);
        return viewHolder;
    }


    public void bindTabItem(MediaItemHolder holder,final int position){
        holder.bindData(items.get(position));
        //测试版使用点击响应
        TabItem tabItem = (TabItem)holder;
        // The cast relies on createTabItem always building a TabItem. The callback reads
        // clickListener when the click happens, so a listener set after binding still receives it,
        // along with the position from this bind.
        if (AppConfig.testMode) {
            tabItem.setOnRetrieveTabClickListener(new TabItem.OnRetrieveTabClickListener() {
                @Override
                public void onRetrieveTabClick() {
                    if (clickListener != null) {
                        clickListener.onRetrieveTabClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setRecetrieveTabClickListener(OnRetrieveTabClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With a single view type, any pooled holder can be rebound to any position.
        return 3101;
    }

    public interface OnRetrieveTabClickListener{
        public void onRetrieveTabClick(int  position);
    }
}
