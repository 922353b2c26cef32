/*
 * Feeds a RecyclerView with a mixed list of items, handing each item to a renderer chosen by its
 * exact runtime class. register appends a class and its renderer at the same index of two parallel
 * lists. getItemViewType returns that index, and onCreateViewHolder and onBindViewHolder use it to
 * pick the renderer. Renderers hold their own click and focus listeners and attach them to a
 * holder through bindListeners.
 */
package tv.fun.orange.growth.recyclerview;

import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.commonres.widget.recyclerview.GrowthRecyclerView;

/**
 * Adapter of items of several classes: each item class is drawn by the renderer registered for it.
 */
public class PrizeAdapter extends RecyclerView.Adapter<PrizeViewHolder> {

    /**
     * Creates and binds the views of one item class.
     */
    public abstract static class ItemRenderer<T> {
        /**
         * Either listener may be null. Each handler checks it when the event fires, so a listener
         * set after binding still takes effect.
         */
        private GrowthRecyclerView.OnItemClickListener onItemClickListener;
        private GrowthRecyclerView.OnItemSelectedListener onItemSelectedListener;

        public void setOnItemClickListener(GrowthRecyclerView.OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }

        public void setOnItemSelectedListener(GrowthRecyclerView.OnItemSelectedListener listener) {
            this.onItemSelectedListener = listener;
        }

        public abstract PrizeViewHolder onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(PrizeViewHolder holder, T item, int position);

        /**
         * Wires clicks and focus of the item view to the listeners, with the holder's position.
         */
        protected void bindListeners(final PrizeViewHolder holder) {
            // The handlers read getAdapterPosition() when the event fires rather than capturing a
            // position at bind time, so a recycled holder reports its current row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (onItemSelectedListener != null) {
                        if (hasFocus) {
                            onItemSelectedListener.onItemSelected(v, holder.getAdapterPosition());
                        } else {
                            onItemSelectedListener.onItemLostSelected(v, holder.getAdapterPosition());
                        }
                    }
                }
            });
        }
    }

    /**
     * register keeps these two lists in step: renderers.get(i) draws items of itemClasses.get(i),
     * and i is the view type.
     */
    private final List<Class<?>> itemClasses = new ArrayList<>();
    private final List<ItemRenderer> renderers = new ArrayList<>();
    private List<Object> items = new ArrayList<>();

    /**
     * Registering the same class twice adds a second pair, but indexOf finds the first one, so the
     * later renderer is never chosen.
     */
    public void register(Class<?> itemClass, ItemRenderer renderer) {
        itemClasses.add(itemClass);
        renderers.add(renderer);
    }

    public void registerRenderer(Class<?> itemClass, ItemRenderer renderer) {
        register(itemClass, renderer);
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<?> items) {
        // A null list becomes a fresh empty one. A non-null list is held by reference, not copied,
        // so later edits to it show only after another notify.
        this.items = items != null ? (List<Object>) items : new ArrayList<Object>();
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    public List<Object> getItemList() {
        return items;
    }

    /**
     * Positions outside 0..size()-1 yield null instead of throwing.
     */
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Matching uses equals on the exact class, so subclasses do not match. With String
        // registered first and Integer second, an Integer item gives 1 and a Long gives -1, which
        // matches no renderer.
        return item != null ? itemClasses.indexOf(item.getClass()) : -1;
    }

    @Override
    public PrizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return renderers.get(viewType).onCreateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(PrizeViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Items of type -1 have no renderer and are left unbound.
        if (viewType >= 0) {
            renderers.get(viewType).onBindViewHolder(holder, items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
