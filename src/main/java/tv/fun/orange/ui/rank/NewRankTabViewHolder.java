/*
 * Shows one rank tab name and routes focus on its content layout to a FocusChangeListener supplied
 * by the adapter. The layout's tag holds the bound MediaExtend. While a listener is set, the
 * layout's selected state marks the tab that focus last left.
 */
package tv.fun.orange.ui.rank;

import android.funsupport.v7.widget.RecyclerView;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;

public class NewRankTabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
    private final String TAG = "NewRankTabViewHolder";
    private View mItemView;
    private TextView mTvName;
    public TvRelativeLayout mTvRlContent;
    private FocusChangeListener focusChangeListener;

    public NewRankTabViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mTvName = (TextView) itemView.findViewById(R.id.tv_rank_home_tab_item);
        mTvRlContent = (TvRelativeLayout) itemView.findViewById(R.id.rl_rank_home_tab_content);
        mTvRlContent.setOnFocusChangeListener(this);
        mTvRlContent.setOnClickListener(this);
    }

    public void bindData(MediaExtend data) {
        mTvName.setText(data.getName());
        mTvRlContent.setTag(data);
    }

    public void setFocus() {
        mTvRlContent.requestFocus();
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The text color list is applied on every focus gain, even when no listener is set.
        if (hasFocus) {
            mTvName.setTextColor(ContextCompat.getColorStateList(GlobalApplication.getApplication(), R.color.rank_data_item_color));
            if (focusChangeListener != null) {
                v.setSelected(false);
                // onFocus receives the content layout, while focusLose receives the name TextView,
                // so listeners get different views for the two events.
                focusChangeListener.onFocus(mTvRlContent, getAdapterPosition());
            }
        } else {
            if (focusChangeListener != null) {
                v.setSelected(true);
                focusChangeListener.focusLose(mTvName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click only moves focus to the tab, and only when a listener is set; the selection work
        // happens in the listener's onFocus.
        if(focusChangeListener!=null){
            v.requestFocus();
        }
    }

    /**
     * Shared by the tab rows here and by NewRankDataHolder. onFocus carries the row's adapter
     * position, while focusLose carries only the view.
     */
    public interface FocusChangeListener {
        void onFocus(View view, int position);

        void focusLose(View view);
    }
}
