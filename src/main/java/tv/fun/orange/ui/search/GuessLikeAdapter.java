/*
 * Shows search suggestions in a RecyclerView. Position 0 and the row after historyPosition are
 * header rows with their own layout, and every other row uses the item layout. setData stores the
 * list and refreshes it, while onCreateViewHolder and onBindViewHolder hand off to
 * createGuessLikeViewHolder and bindViewHolder. Binding writes the entry's MediaExtend into the
 * row's tag. The holder's click and focus handlers read that tag back and pass it, with the
 * adapter position, to the OnItemListener given through setOnItemListener.
 */
package tv.fun.orange.ui.search;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.ZoomAnimations;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;

public class GuessLikeAdapter extends RecyclerView.Adapter {
    public static final int HEADER = 1;
    public static final int NORMALE =2;



    /**
     * The first bind of position 1 reads this flag, marks that row selected and sets the flag to
     * false. Later binds leave selection alone until the flag is set true again.
     */
    public boolean autoSelectFirst = true;

    /**
     * Index of the last history entry; the row after it becomes a header. At -1 that row is
     * position 0, so only the top row is a header.
     */
    public int historyPosition = -1;

    private Context context;
    private LayoutInflater inflater;
    private SearchViewHolderFactory.OnItemListener listener;
    private List<MediaExtend> items;

    public GuessLikeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    public void setAutoSelectFirst(boolean autoSelectFirst) {
        this.autoSelectFirst = autoSelectFirst;
    }
    public void setHistoryPosition(int historyPosition) {
        this.historyPosition = historyPosition;
    }



    /**
     * Header rows get the layout that holds the clear button, and the holder recognises a header
     * by finding that button.
     */
    public GuessLikeViewHolder createGuessLikeViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        if (NORMALE == viewType) {
            view = inflater.inflate(R.layout.guess_like_item, parent, false);
        }else{
            view = inflater.inflate(R.layout.guess_like_header, parent, false);
        }
        GuessLikeViewHolder holder = new GuessLikeViewHolder(view);


        return holder;
    }


    /**
     * Views are recycled, so selection, listener, clear-button visibility and top margin are reset
     * before any data is applied.
     */
    public void bindViewHolder(GuessLikeViewHolder holder, int position) {
        if (holder != null) {
            holder.itemView.setSelected(false);
            holder.setOnItemListener(listener);
            // Only header holders have clearButton and contentLayout. Headers get the dimen_32px
            // top gap by default, and the next step removes it again for the very first row.
            if (holder.clearButton != null) {
                holder.clearButton.setVisibility(View.GONE);
                RelativeLayout.LayoutParams relativeLayoutParams =
                    (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                relativeLayoutParams.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_32px);
                holder.contentLayout.setLayoutParams(relativeLayoutParams);
            }
        }
        if (position == 0 && holder.contentLayout != null) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            relativeLayoutParams.topMargin = 0;
            holder.contentLayout.setLayoutParams(relativeLayoutParams);
        }

        // A row beyond the end of the list keeps the reset state, with no text and no tag.
        if (items == null || items.size() == 0 || position >= items.size()) {
            return;
        }

        MediaExtend mediaExtend = items.get(position);

        holder.nameText.setText(mediaExtend.getName());

        // With historyPosition 0, position 1 is itself a header, and that header is the row that
        // gets selected.
        if (position == 1 && autoSelectFirst) {
            holder.itemView.setSelected(true);
            autoSelectFirst = false;
        }

        // The clear button appears only on the entry whose name equals this fixed label.
        if (holder.clearButton != null&&mediaExtend.getName().equals("历史搜索")) {
            holder.clearButton.setVisibility(View.VISIBLE);
        }

        // onClick and onFocusChange later hand this tag to the listener.
        holder.bindExtend(mediaExtend);
    }



    @Override
    public int getItemViewType(int position) {
        int viewType = NORMALE;

        // Example: historyPosition 3 makes positions 0 and 4 headers and every other position
        // NORMALE.
        if (position == 0 || position == (historyPosition+1)) {
            viewType = HEADER;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        return items.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * after the next notify.
     */
    public void setData(List<MediaExtend> mediaExtend) {
        items = mediaExtend;
        notifyDataSetChanged();
    }

    public void setOnItemListener(SearchViewHolderFactory.OnItemListener listener) {
        this.listener = listener;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGuessLikeViewHolder(parent, viewType) ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((GuessLikeViewHolder) holder,position) ;

    }

    /**
     * Holds one row. The listener is injected at every bind, so a recycled holder reports to the
     * adapter's current listener.
     */
    public static final class GuessLikeViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener, View.OnFocusChangeListener{
        public Button clearButton;
        public TextView nameText;
        public SearchViewHolderFactory.OnItemListener listener;
        public RelativeLayout contentLayout;
        public RelativeLayout recommendLayout;

        public GuessLikeViewHolder(View itemView) {
            super(itemView);
            // A found clear button marks a header, and only then are contentLayout and the button
            // wired. In children mode the button background changes and the content is widened.
            if (itemView.findViewById(R.id.clear_history_search) != null) {
                clearButton = (Button) itemView.findViewById(R.id.clear_history_search);
                clearButton.setOnClickListener(this);
                contentLayout = (RelativeLayout) itemView.findViewById(R.id.search_content);
                if (AppType.isOrangeChildren()) {
                    clearButton.setBackgroundDrawable(GlobalApplication.getApplication()
                            .getResources().getDrawable(R.drawable.child_search_clear_history));
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.width = GlobalApplication.getApplication().getResources()
                            .getDimensionPixelSize(R.dimen.dimen_500px);
                    contentLayout.setLayoutParams(layoutParams);
                }
            }
            nameText = (TextView) itemView.findViewById(R.id.name);
            recommendLayout = (RelativeLayout) itemView.findViewById(R.id.recommend_search_item);
            // Children mode restyles normal rows only; headers are skipped here because they have
            // a clear button.
            if (AppType.isOrangeChildren() && clearButton == null) {
                nameText.setTextColor(ContextCompat.getColorStateList(GlobalApplication.getApplication(),
                        R.color.app_tv_tab_font_child_color));
                nameText.setBackgroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.child_guess_like_focus));
                ViewGroup.LayoutParams layoutParams = recommendLayout.getLayoutParams();
                layoutParams.width = GlobalApplication.getApplication().getResources()
                        .getDimensionPixelSize(R.dimen.dimen_500px);
                layoutParams.height = GlobalApplication.getApplication().getResources()
                        .getDimensionPixelSize(R.dimen.dimen_80px);
                recommendLayout.setLayoutParams(layoutParams);
            }
            // Clicks on the clear button also land in onClick, with the button rather than the row
            // passed as the view.
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }


        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            ZoomAnimations.zoomNormal(view, hasFocus);
            if (hasFocus) {
                if(listener != null) {
                    listener.onItemSelected(view, (MediaExtend) view.getTag(), getAdapterPosition());

                }
            }
            if (!hasFocus) {
                if(listener != null) {
                    listener.onItemNoSelected(view, getAdapterPosition());

                }
            }
        }

        @Override
        public void onClick(View view) {
            if(listener != null) {
                listener.onItemClick(view, (MediaExtend) view.getTag(), getAdapterPosition());

            }
        }

        public void bindExtend(MediaExtend mediaExtend) {
            if (itemView != null) {
                itemView.setTag(mediaExtend);
            }
        }

        public void setOnItemListener(SearchViewHolderFactory.OnItemListener listene) {
            listener = listene;
        }

    }
}
