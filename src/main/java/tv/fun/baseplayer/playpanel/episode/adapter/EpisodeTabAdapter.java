/*
 * Drives the row of episode-range tabs in one of two layouts, TAB_UP or TAB_DOWN; the display type
 * decides inflation, binding and item count. Each created holder is set as its view's tag and kept
 * in viewHolders. Focus and click callbacks use the tag to recover the bound EpisodeTabInfo, and
 * refreshHighlight uses the list to find the holder at the selected position. Callers set
 * selectedPosition and then call refreshHighlight, which moves the highlight from the recorded
 * position to the new one.
 */
package tv.fun.baseplayer.playpanel.episode.adapter;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.episode.EpisodeDisplayType;
import tv.fun.baseplayer.playpanel.episode.bean.EpisodeTabInfo;
import tv.fun.baseplayer.playpanel.episode.holder.EpisodeTabViewHolder;
import tv.fun.baseplayer.playpanel.episode.listener.EpisodeTabListener;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

public class EpisodeTabAdapter extends RecyclerView.Adapter implements TvRecyclerView.OnItemClickListener, TvRecyclerView.OnItemSelectedListener {

    private Context context;
    private EpisodeDisplayType displayType;
    private EpisodeTabListener tabListener;
    private List<EpisodeTabInfo> tabs;
    /**
     * Starts at 0 while highlightPosition starts at -1, so the first refreshHighlight highlights
     * tab 0 and has no earlier highlight to clear.
     */
    private int selectedPosition = 0;
    private int highlightPosition = -1;
    /**
     * Used only to look up the previously highlighted holder by its layout position.
     */
    private RecyclerView recyclerView;
    /**
     * Every holder this adapter creates is appended here and none is removed, so the list grows
     * with the number of holders RecyclerView creates, not with the number of tabs.
     */
    private List<EpisodeTabViewHolder> viewHolders;

    public EpisodeTabAdapter(Context context, List<EpisodeTabInfo> tabs, EpisodeDisplayType displayType, RecyclerViewExt recyclerView) {
        this.context = context;
        this.tabs = tabs;
        this.displayType = displayType;
        this.recyclerView = recyclerView;
        viewHolders = new ArrayList<EpisodeTabViewHolder>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((EpisodeTabViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTabViewHolder(viewGroup, viewType);
    }

    /**
     * Like setSelectedPosition, this only records the value. Nothing is redrawn until
     * refreshHighlight or a rebind runs.
     */
    public void setHighlightPosition(int position) {
        highlightPosition = position;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setTabs(List<EpisodeTabInfo> tabs) {
        this.tabs = tabs;
    }

    public EpisodeTabViewHolder createTabViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;

        if (displayType == EpisodeDisplayType.TAB_UP) {
            view = LayoutInflater.from(context).inflate(R.layout.subpanel_episode_tab_up_item_layout, viewGroup, false);
        } else if (displayType == EpisodeDisplayType.TAB_DOWN) {
            view = LayoutInflater.from(context).inflate(R.layout.subpanel_episode_tab_down_item_layout, viewGroup, false);
        }

        EpisodeTabViewHolder viewHolder = new EpisodeTabViewHolder(view, displayType);

        viewHolder.setOnItemSelectedListener(this);
        viewHolder.setOnItemClickListener(this);
        // The tag lets onItemSelected and onItemClick get from the clicked view back to its holder
        // and its tab info.
        view.setTag(viewHolder);
        viewHolders.add(viewHolder);
        return viewHolder;
    }

    public void bindViewHolder(EpisodeTabViewHolder viewHolder, int position) {
        // Only TAB_UP pads its count, so only TAB_UP can receive positions past the tab list and
        // hide them. TAB_DOWN always binds a real tab.
        if (displayType == EpisodeDisplayType.TAB_UP) {
            if (position < tabs.size()) {
                viewHolder.bindTab(tabs.get(position));
            } else {
                viewHolder.hide();
            }
        } else if (displayType == EpisodeDisplayType.TAB_DOWN) {
            viewHolder.bindTab(tabs.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (tabs != null) {
            if (displayType == EpisodeDisplayType.TAB_UP) {
                // TAB_UP pads to multiples of 7: 10 tabs give (1 + 1) * 7 = 14 items, and
                // positions 10 to 13 are hidden, while 14 tabs stay at 14. Any other display type,
                // or a null list, counts 0.
                if (tabs.size() % 7 != 0) {
                    return (tabs.size() / 7 + 1) * 7;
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
            // Focus alone reports the tab to the listener but does not change its highlight.
            EpisodeTabViewHolder viewHolder = (EpisodeTabViewHolder) itemView.getTag();
            if (viewHolder != null) {
                tabListener.onEpisodeTabSelected(viewHolder.getTabInfo(), position);
            }
        }
    }

    @Override
    public void onItemLostSelected(View itemView, int position) {
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (tabListener != null) {
            EpisodeTabViewHolder viewHolder = (EpisodeTabViewHolder) itemView.getTag();
            if (viewHolder != null) {
                // A click highlights the tab only when a listener is set, and it then makes the
                // same listener call as focus does.
                viewHolder.setHighlighted(true);
                tabListener.onEpisodeTabSelected(viewHolder.getTabInfo(), position);
            }
        }
    }

    public void refreshHighlight() {
        // Example: with highlight 2 and selected 5, the holder at adapter position 5 is
        // highlighted, the holder at layout position 2 is cleared, and highlightPosition becomes
        // 5. When the two values are equal, nothing changes.
        if (highlightPosition != selectedPosition) {
            // 选中变化的，高亮没有变化
            if (viewHolders != null && viewHolders.size() > 0) {
                for (int i = 0; i < viewHolders.size(); i++) {
                    EpisodeTabViewHolder viewHolder = viewHolders.get(i);
                    // A holder that is off screen or not yet created is not found here, so nothing
                    // gets coloured. highlightPosition is still updated below.
                    if (selectedPosition == viewHolder.getAdapterPosition()) {
                        viewHolder.setHighlighted(true);
                        break;
                    }
                }
            }

            if (highlightPosition != -1) {
                // 把之前高亮的置成非高亮
                EpisodeTabViewHolder previousViewHolder = (EpisodeTabViewHolder) recyclerView.findViewHolderForLayoutPosition(highlightPosition);
                if (previousViewHolder != null) {
                    previousViewHolder.setHighlighted(false);
                }
            }

            highlightPosition = selectedPosition;
        }
    }
}
