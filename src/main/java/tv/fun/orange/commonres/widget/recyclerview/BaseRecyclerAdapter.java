/*
 * Hands the adapter's three listeners to each holder as the subclass creates it:
 * onCreateViewHolder calls doCreateViewHolder, then sets on the new holder every listener that is
 * not null. Listeners are read only at that moment, so they must be set before the list builds its
 * holders; a listener set later reaches only holders created after it.
 */
package tv.fun.orange.commonres.widget.recyclerview;

import android.funsupport.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter whose holders are BaseViewHolders: each holder it creates gets the adapter's click,
 * selection and focus listeners.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private BaseViewHolder.OnItemClickListener mOnItemClickListener;
    private BaseViewHolder.OnItemSelectedListener mOnItemSelectedListener;
    private BaseViewHolder.OnFocusChangeListener mOnFocusChangeListener;

    /**
     * Subclasses build their holder here instead of overriding onCreateViewHolder, which would
     * skip the listener wiring.
     */
    public abstract VH doCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = doCreateViewHolder(parent, viewType);
        // A null holder is returned as it is, with no listeners set.
        if (holder != null) {
            if (mOnItemClickListener != null) {
                holder.setOnItemClickListener(mOnItemClickListener);
            }
            if (mOnItemSelectedListener != null) {
                holder.setOnItemSelectedListener(mOnItemSelectedListener);
            }
            if (mOnFocusChangeListener != null) {
                holder.setOnFocusChangeListener(mOnFocusChangeListener);
            }
        }
        return holder;
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemSelectedListener(BaseViewHolder.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnFocusChangeListener(BaseViewHolder.OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    public BaseViewHolder.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public BaseViewHolder.OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    public BaseViewHolder.OnFocusChangeListener getOnFocusChangeListener() {
        return mOnFocusChangeListener;
    }
}
