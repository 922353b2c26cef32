/*
 * Renders one list of MediaExtend in which header rows and entries are mixed, told apart only by
 * position. Row 0 is always a header, and when historyPosition is positive the row just after the
 * history entries is the hot-word header. When binding, a row whose layout has a clear view is
 * treated as a header and gets no row listeners. Clicks, focus gains and focus losses all go to
 * one OnItemListener.
 */
package tv.fun.orange.ui.search;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * The suggestion column of the search page: an optional history section (its header carries the
 * clear button) and then the hot words; each section starts with a header row. historyPosition
 * is the number of history entries (-1: no history section).
 */
public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.SuggestHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final LayoutInflater inflater;
    private List<MediaExtend> data;
    /**
     * A value of 0 or -1 means there is no history block, so only row 0 is a header.
     */
    private int historyPosition = -1;
    private boolean autoSelectFirst;
    private SearchViewHolderFactory.OnItemListener listener;

    public SuggestAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setHistoryPosition(int historyPosition) {
        this.historyPosition = historyPosition;
    }

    public void setAutoSelectFirst(boolean autoSelectFirst) {
        this.autoSelectFirst = autoSelectFirst;
    }

    public void setOnItemListener(SearchViewHolderFactory.OnItemListener listener) {
        this.listener = listener;
    }

    private boolean isHeader(int position) {
        // Example: three history entries give historyPosition 3, with headers at 0 and 4, entries
        // at 1 to 3, and hot words from 5 on.
        return position == 0 || (historyPosition > 0 && position == historyPosition + 1);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public SuggestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType == TYPE_HEADER ? R.layout.search_suggest_head : R.layout.search_suggest_item,
                parent, false);
        return new SuggestHolder(view);
    }

    @Override
    public void onBindViewHolder(final SuggestHolder holder, int position) {
        // Headers are entries of data too, and their name becomes the header title.
        final MediaExtend item = data.get(position);
        holder.nameView.setText(item.getName());
        if (holder.clearView != null) {
            // only the history header can clear
            boolean history = position == 0 && historyPosition > 0;
            // With no history block the top header belongs to the hot words, so its clear button
            // is hidden.
            holder.clearView.setVisibility(history ? View.VISIBLE : View.GONE);
            holder.clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The item passed for the clear button is null. The position is read at
                        // click time, not captured at bind, so it stays right after rows move.
                        listener.onItemClick(v, null, holder.getAdapterPosition());
                    }
                }
            });
            // Headers stop here and get no row click or focus listeners.
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
        // Set on every bind, replacing the listeners a recycled view had for its previous entry.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener == null) {
                    return;
                }
                if (hasFocus) {
                    listener.onItemSelected(v, item, holder.getAdapterPosition());
                } else {
                    listener.onItemNoSelected(v, holder.getAdapterPosition());
                }
            }
        });
        // Position 1 is the first entry below the top header. The flag is cleared on first use, so
        // each setAutoSelectFirst(true) marks at most one row selected.
        if (autoSelectFirst && position == 1) {
            autoSelectFirst = false;
            holder.itemView.setSelected(true);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class SuggestHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final View clearView;

        SuggestHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.suggest_name);
            // Null for entry rows whose layout lacks this view, and onBindViewHolder relies on
            // that to tell headers from entries.
            clearView = itemView.findViewById(R.id.clear_history_search);
        }
    }
}
