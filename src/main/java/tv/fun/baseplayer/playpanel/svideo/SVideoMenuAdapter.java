/*
 * Binds the controller's SVideoMenuInfo list to item views, each with a name and either a loaded
 * image or a drawable background. Each holder forwards focus and clicks on its item's content view
 * to the TvRecyclerView listeners, together with the item's position. The list is kept by
 * reference and setMenuInfos only swaps it, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package tv.fun.baseplayer.playpanel.svideo;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.baseplayer.R;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class SVideoMenuAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<SVideoMenuInfo> mMenuInfos;
    private TvRecyclerView.OnItemClickListener mOnItemClickListener;
    private TvRecyclerView.OnItemSelectedListener mOnItemSelectedListener;

    public void setMenuInfos(List<SVideoMenuInfo> menuInfos) {
        mMenuInfos = menuInfos;
    }

    public void setOnItemClickListener(
            TvRecyclerView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(
            TvRecyclerView.OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    public SVideoMenuAdapter(Context mContext, List<SVideoMenuInfo> menuInfos) {
        this.mContext = mContext;
        mMenuInfos = menuInfos;
    }

    /**
     * Listeners are copied into the holder when it is created, so a listener set on the adapter
     * later does not reach holders that already exist. The holder is also stored as the item
     * view's tag.
     */
    public SVideoMenuViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.panel_svideo_menu_item_layout, parent, false);
        SVideoMenuViewHolder holder = new SVideoMenuViewHolder(itemView);
        holder.setOnItemClickListener(mOnItemClickListener);
        holder.setOnItemSelectedListener(mOnItemSelectedListener);
        itemView.setTag(holder);
        return holder;
    }

    public void bindItemViewHolder(SVideoMenuViewHolder holder, final int position) {
        holder.mNameView.setText(mMenuInfos.get(position).getMenuName());
        // The anchor item carries an image URL, all other items a drawable resource id
        if (mMenuInfos.get(position).getMenuTag().equals(SVideoControllerView.SVIDEO_MENU_TAG.ANCHOR)) {
            ImageLoader.loadImagePlaceholder(mContext, holder.mIconView, (String) (mMenuInfos.get(position).getMenuIcon()));
        } else {
            // Clears any image left from an earlier ANCHOR binding of this reused holder before
            // the background is set.
            holder.mIconView.setImageDrawable(null);
            // The cast requires the icon of every non-anchor item to be an Integer; a String there
            // throws ClassCastException.
            holder.mIconView.setBackgroundResource((Integer) (mMenuInfos.get(position).getMenuIcon()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mMenuInfos == null ? 0 : mMenuInfos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((SVideoMenuViewHolder) holder, position);
    }

    static class SVideoMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        public TextView mNameView;
        public RelativeLayout mContentView;
        public ImageView mIconView;


        private TvRecyclerView.OnItemClickListener mOnItemClickListener;
        private TvRecyclerView.OnItemSelectedListener mOnItemSelectedListener;

        public void setOnItemClickListener(
                TvRecyclerView.OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public void setOnItemSelectedListener(
                TvRecyclerView.OnItemSelectedListener onItemSelectedListener) {
            this.mOnItemSelectedListener = onItemSelectedListener;
        }

        public SVideoMenuViewHolder(View itemView) {
            super(itemView);
            mNameView = (TextView) itemView.findViewById(R.id.svideo_item_name);
            mIconView = (ImageView) itemView.findViewById(R.id.svideo_item_icon);
            mContentView = (RelativeLayout) itemView.findViewById(R.id.svideo_item_content);
            // Listeners are attached only if the content view exists and is focusable, and the
            // click listener only if it is also clickable, as set in the item layout; otherwise
            // the item never reports focus or clicks.
            if (mContentView != null) {
                if (mContentView.isFocusable()) {
                    mContentView.setOnFocusChangeListener(this);
                    if (mContentView.isClickable()) {
                        mContentView.setOnClickListener(this);
                    }
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining and losing focus go to separate callbacks, each with the current position.
            if (hasFocus && mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(v, getPosition());
            } else if (!hasFocus && mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemLostSelected(v, getPosition());
            }
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

}
