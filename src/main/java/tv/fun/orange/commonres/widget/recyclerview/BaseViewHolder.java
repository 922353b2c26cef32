package tv.fun.orange.commonres.widget.recyclerview;

import android.funsupport.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder of BaseRecyclerAdapter lists: the item's click (OK key) and focus changes are handed
 * to the adapter's listeners together with the holder and its adapter position.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(View view, BaseViewHolder holder, int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, BaseViewHolder holder, int position);
    }

    public interface OnFocusChangeListener {
        void onFocusChange(View view, BaseViewHolder holder, boolean hasFocus);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnFocusChangeListener mOnFocusChangeListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** The view that takes the click and the focus: the item view unless a holder says otherwise. */
    protected View getListenView() {
        return itemView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (listener != null) {
            getListenView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, BaseViewHolder.this, getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
        installFocusListener();
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
        installFocusListener();
    }

    private void installFocusListener() {
        if (mOnItemSelectedListener == null && mOnFocusChangeListener == null) {
            return;
        }
        getListenView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onItemFocusChanged(v, hasFocus);
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(v, BaseViewHolder.this, hasFocus);
                }
                if (hasFocus && mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(v, BaseViewHolder.this, getAdapterPosition());
                }
            }
        });
    }

    /** The list went out of sight: the item may let go of its images and stop animating. */
    public void pause() {
    }

    /** The list is shown again: the item reloads what pause let go. */
    public void resume() {
    }

    /** Called on each focus change of the item, before the listeners. */
    protected void onItemFocusChanged(View v, boolean hasFocus) {
    }
}
