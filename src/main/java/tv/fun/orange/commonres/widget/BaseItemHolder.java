package tv.fun.orange.commonres.widget;

import android.funsupport.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder of the TV lists: a click (OK key) on the item and the item gaining focus are handed
 * to the listeners with the item's adapter position.
 */
public class BaseItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

    private TvRecyclerView.OnItemClickListener mOnItemClickListener;
    private TvRecyclerView.OnItemSelectedListener mOnItemSelectedListener;

    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
        if (listener != null && itemView.getOnFocusChangeListener() == null) {
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    reportFocus(v, hasFocus);
                }
            });
        }
    }

    /** For holders that set themselves as the item's click listener. */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /** For holders that set themselves as the item's focus listener. */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        reportFocus(v, hasFocus);
    }

    /** Reports the item's focus to the item-selected listener: selected on gain, lost on loss. */
    private void reportFocus(View v, boolean hasFocus) {
        if (mOnItemSelectedListener != null) {
            if (hasFocus) {
                mOnItemSelectedListener.onItemSelected(v, getAdapterPosition());
            } else {
                mOnItemSelectedListener.onItemLostSelected(v, getAdapterPosition());
            }
        }
    }

    public TvRecyclerView.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public TvRecyclerView.OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }
}
