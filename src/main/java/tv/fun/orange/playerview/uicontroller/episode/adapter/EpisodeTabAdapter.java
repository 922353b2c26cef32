/*
 * Recycler adapter for the tab strip, where each tab is an EpisodeRange. The layout and the item
 * count depend on the tab position type: TAB_UP pads the strip to a multiple of 7 and hides the
 * extra slots, while TAB_DOWN shows exactly the tabs. Each created holder is kept in a list so
 * that refreshSelectedTab can move the highlight from lastPosition to selectedPosition. Callers
 * set selectedPosition first and then call refreshSelectedTab, as
 * EpisodeUtils.refreshTabSelectStatus does.
 */
package tv.fun.orange.playerview.uicontroller.episode.adapter;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.playerview.R;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeDisplayType;
import tv.fun.orange.playerview.uicontroller.episode.model.EpisodeRange;
import tv.fun.orange.playerview.uicontroller.episode.viewholder.EpisodeTabViewHolder;
import tv.fun.orange.playerview.uicontroller.episode.listener.EpisodeTabListener;

public class EpisodeTabAdapter extends RecyclerView.Adapter implements TvRecyclerView.OnItemSelectedListener {
    private Context context;
    private List<EpisodeRange> tabs;
    private EpisodeDisplayType displayType;
    /**
     * Grows with each created holder and is never cleared; refreshSelectedTab searches it by
     * adapter position.
     */
    private List<EpisodeTabViewHolder> viewHolders;
    private int selectedPosition = 0;//正在播放tab的位置
    private int lastPosition = -1;//上一次播放tab的位置
    /**
     * Used to find the previously highlighted holder by layout position.
     */
    private RecyclerView recyclerView;
    private EpisodeTabListener tabListener;

    public EpisodeTabAdapter(Context context, List<EpisodeRange> tabs, EpisodeDisplayType displayType, RecyclerViewExt recyclerView) {
        this.context = context;
        this.tabs = tabs;
        this.displayType = displayType;
        this.recyclerView = recyclerView;
        this.viewHolders = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabViewHolder((EpisodeTabViewHolder) holder, position);
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setTabs(List<EpisodeRange> tabs){
        this.tabs = tabs;
    }

    public EpisodeTabViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        //根据Tab位置选择布局
        View view = null;
        // Only TAB_UP and TAB_DOWN inflate a layout; any other type leaves view null, and creation
        // fails.
        if (displayType == EpisodeDisplayType.TAB_UP) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_episode_tab_up_item, parent, false);
        } else if (displayType == EpisodeDisplayType.TAB_DOWN) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_episode_tab_down_item, parent, false);
        }

        EpisodeTabViewHolder tabViewHolder = new EpisodeTabViewHolder(view, displayType);
        tabViewHolder.setOnItemSelectedListener(this);
        // The tag lets onItemSelected get from the focused view back to its holder and range.
        view.setTag(tabViewHolder);
        viewHolders.add(tabViewHolder);
        return tabViewHolder;
    }

    public void bindTabViewHolder(EpisodeTabViewHolder holder, int position) {
        if (displayType == EpisodeDisplayType.TAB_UP) {
            if (position < tabs.size()) {
                holder.bindRange(tabs.get(position));
            } else {
                holder.hide();
            }
        } else if (displayType == EpisodeDisplayType.TAB_DOWN) {
            // TAB_DOWN never pads, so every position maps to a real tab.
            holder.bindRange(tabs.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (tabs != null) {
            if (displayType == EpisodeDisplayType.TAB_UP) {
                // Example: 9 tabs give remainder 2 and one full row, so (1 + 1) * 7 = 14 slots,
                // with positions 9 to 13 hidden. 7 or 14 tabs are returned as they are. Null tabs
                // or any other display type give 0.
                int lastNum = tabs.size() % 7;
                int tabNum = tabs.size() / 7;
                if (lastNum != 0) {
                    return (tabNum + 1) * 7;
                } else {
                    return tabs.size();
                }
            } else if (displayType == EpisodeDisplayType.TAB_DOWN) {
                return tabs.size();
            }
        }
        return 0;
    }

    public void setTabListener(EpisodeTabListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public void onItemSelected(View itemView, int position) {
        if (tabListener != null) {
            // On focus the tab is drawn in the unselected color, and its range and position are
            // reported to the listener. Nothing happens without a listener or a holder tag.
            EpisodeTabViewHolder holder = (EpisodeTabViewHolder) itemView.getTag();
            if (holder != null) {
                holder.setSelectedState(false);
                tabListener.onEpisodeTabSelected(holder.getRange(), position);
            }
        }
    }

    @Override
    public void onItemLostSelected(View itemView, int position) {
    }

    public void refreshSelectedTab() {
        // Acts only when the selection changed, so repeated calls with the same index do nothing.
        // Example: last 0 and selected 2 highlights the holder at adapter position 2, clears the
        // one at layout position 0 and stores 2.
        if (lastPosition != selectedPosition) {
            if (viewHolders != null && viewHolders.size() > 0) {
                for (int i = 0; i < viewHolders.size(); i++) {
                    EpisodeTabViewHolder holder = viewHolders.get(i);
                    // The first kept holder at the selected adapter position is highlighted. If
                    // none is bound there, nothing is highlighted, but lastPosition still moves
                    // on.
                    if (selectedPosition == holder.getAdapterPosition()) {
                        holder.setSelectedState(true);
                        break;
                    }
                }
            }
            if (lastPosition != -1) {
                // -1 means there was no earlier selection. An old holder that is off screen makes
                // the lookup return null, and then no reset happens.
                EpisodeTabViewHolder lastViewHolder = (EpisodeTabViewHolder) recyclerView.findViewHolderForLayoutPosition(lastPosition);
                if (lastViewHolder != null) {
                    lastViewHolder.setSelectedState(false);
                }
            }
            lastPosition = selectedPosition;
        }
    }
}
