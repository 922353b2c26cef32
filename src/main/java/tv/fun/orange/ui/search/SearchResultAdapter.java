/*
 * Shows a flat list of SearchBean rows, mapping each row's style_template string to a view type
 * that SearchViewHolderFactory turns into a holder. The list passed to setData is held by
 * reference, not copied. When the user expands the folded long videos it is changed in place: a
 * holder's more-click calls unfoldMore, which splices moreData in where the more row was and
 * redraws everything.
 */
package tv.fun.orange.ui.search;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.bean.SearchBean;

/**
 * The results of a search: a title row, anchors, long videos (with a "more" row that unfolds the
 * rest), short videos and an end row; each row's style_template picks its holder
 * (SearchViewHolderFactory).
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchViewHolderFactory.BaseViewHolder2> {
    private final LayoutInflater inflater;
    /**
     * Must be a mutable list, since unfoldMore removes from it and inserts into it; the caller
     * sees those changes.
     */
    private List<SearchBean> data;
    private List<SearchBean> moreData;
    private int morePosition = -1;
    private SearchViewHolderFactory.OnItemListener listener;

    public SearchResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<SearchBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** The long videos held back behind the "more" row. */
    public void setMoreData(List<SearchBean> moreData) {
        this.moreData = moreData;
    }

    public void setMorePosition(int morePosition) {
        this.morePosition = morePosition;
    }

    public void setOnItemListener(SearchViewHolderFactory.OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any style not listed, including null, falls through to the short-video type.
        String style = data.get(position).getStyle_template();
        if ("search_result_title".equals(style)) {
            return SearchViewHolderFactory.VIEW_TYPE_RESULT_TITLE;
        } else if ("hot_search_anchor_list".equals(style)) {
            return SearchViewHolderFactory.VIEW_TYPE_ANCHOR;
        } else if ("search_result_long_video".equals(style)) {
            return SearchViewHolderFactory.VIEW_TYPE_MPLAY;
        } else if ("search_result_long_video_more".equals(style)) {
            return SearchViewHolderFactory.VIEW_TYPE_MPLAY_MORE;
        } else if ("search_result_item_end".equals(style)) {
            return SearchViewHolderFactory.VIEW_TYPE_ITEM_END;
        }
        return SearchViewHolderFactory.VIEW_TYPE_VPLAY;
    }

    @Override
    public SearchViewHolderFactory.BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchViewHolderFactory.BaseViewHolder2 holder = SearchViewHolderFactory.createViewHolder(inflater, viewType, parent, listener);
        // Each new holder gets its own callback, and the position it reports is used directly as
        // an index into data.
        holder.setOnItemMoreClick(new SearchViewHolderFactory.OnItemMoreClick() {
            @Override
            public void refreshMore(int position) {
                unfoldMore(position);
            }
        });
        return holder;
    }

    /** Replaces the "more" row by the long videos held back. */
    private void unfoldMore(int position) {
        // Does nothing when nothing is held back or the position is outside the list. A second
        // click after unfolding is ignored because moreData is then null.
        if (moreData == null || moreData.isEmpty() || position < 0 || position >= data.size()) {
            return;
        }
        // Example: with the more row at 4 and three held-back videos, row 4 is removed and the
        // videos take positions 4 to 6, so every later row, such as the end row, moves down by
        // two.
        data.remove(position);
        data.addAll(position, moreData);
        moreData = null;
        morePosition = -1;
        // A full refresh is used because both the count and the view types from position onward
        // change.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SearchViewHolderFactory.BaseViewHolder2 holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        // Before setData the list is null and the adapter shows no rows.
        return data == null ? 0 : data.size();
    }
}
