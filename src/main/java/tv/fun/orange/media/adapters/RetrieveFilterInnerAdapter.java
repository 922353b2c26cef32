/*
 * Shows the items of one filter floor as text entries and tracks which one is selected. The floor
 * adapter supplies the ConfigBean, listeners and floor index; each holder binds an ItemBean,
 * recolours on focus change and, when clicked, makes its item the only selected one through
 * applySelection before reporting the click with the floor index. Selection lives both in the
 * items' selected flags and in selectedHolder, which the floor adapter uses to clear other floors.
 * A nonzero colorAnimType makes bound text appear with a colour animation until the first one
 * finishes.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.ThemeUtils;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaFilterBean;
import tv.fun.orange.media.bean.MediaFilterBean.DataBean.ConfigBean;
import tv.fun.orange.media.wdiget.RetrieveFilterGradientTextView;

public class RetrieveFilterInnerAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private MediaFilterBean.DataBean.ConfigBean filterBean;

    private RetrieveFilterFloorAdapter.OnItemListClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    /**
     * Position of the selected item, updated when a selected item is bound and when a holder
     * applies selection.
     */
    private volatile int focusedIndex;
    private volatile int floorIndex;
    /**
     * Zero means text is set without a colour animation.
     */
    private volatile int colorAnimType;
    private int pendingIndex = 0;
    /**
     * Holder last bound to or marked as the selected item; applySelection recolours it before
     * moving the selection.
     */
    private InnerViewHolder selectedHolder;
    private Animation zoomInAnim;
    private Animation zoomOutAnim;

    public void setColorAnimType(int colorAnimType) {
        this.colorAnimType = colorAnimType;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public RetrieveFilterInnerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Loaded once and shared by all holders of this adapter for focus gain and loss.
        zoomInAnim = AnimationUtils.loadAnimation(context, R.anim.filter_tv_zoom_in);
        zoomOutAnim = AnimationUtils.loadAnimation(context, R.anim.filter_tv_zoom_out);
    }

    public void setFloorIndex(int floorIndex) {
        this.floorIndex = floorIndex;
    }

    public InnerViewHolder getSelectedHolder() {
        return selectedHolder;
    }

    public void setOnItemClickListener(RetrieveFilterFloorAdapter.OnItemListClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setmOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener selectedListener) {
        itemSelectedListener = selectedListener;
    }

    public void setFilterBean(MediaFilterBean.DataBean.ConfigBean config) {
        // A null or empty config is ignored, leaving the previous bean, or none, in place; with
        // none the item count is zero.
        if (config == null || config.getItem().size() == 0) {
            return;
        }
        filterBean = config;
        Log.e("SiftMediaInnerAdapter", "==setMediaFilterBean==" + filterBean.toString());
    }

    public InnerViewHolder createInnerViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.retrieve_list_sift_inner_item_layout, parent, false);
        InnerViewHolder viewHolder = new InnerViewHolder(convertView);
        convertView.setTag(viewHolder);
        return viewHolder;
    }

    public void bindInnerViewHolder(InnerViewHolder holder, int position) {
        final MediaFilterBean.DataBean.ConfigBean.ItemBean item = filterBean.getItem().get(position);
        // Lighting is set before bindItem and the colour steps so they use this floor's flag.
        holder.setLighting(filterBean.isLighting());
        holder.bindItem(item);
        // These steps run in order and later ones overwrite earlier colours: selected and
        // unfocused gets the selected colour, focused gets white, and with no colour animation set
        // updateTextColor decides last.
        if (item.isSelected() && !holder.itemView.isFocused()) {
            holder.updateTextColor(filterBean.isLighting(), true);
        }
        if (holder.itemView.isFocused()) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));
        }
        if (colorAnimType == 0) {
            holder.updateTextColor(filterBean.isLighting(), false);
        }

        // Remembering the holder here lets applySelection and clearOtherFloorSelections reach the
        // selected view.
        if (item.isSelected()) {
            focusedIndex = position;
            selectedHolder = holder;
        }
    }

    @Override
    public int getItemCount() {
        return filterBean == null ? 0 : filterBean.getItem().size();
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, matching setHasStableIds(true) set by the floor adapter.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInnerViewHolder((InnerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInnerViewHolder(parent, viewType);
    }

    public class InnerViewHolder extends BaseItemHolder implements RetrieveFilterGradientTextView.OnColorAnimFinishCall {
        private RetrieveFilterGradientTextView textView;
        private ConfigBean.ItemBean item;
        private volatile boolean lighting;
        private int selectedColor;
        private int defaultColor = ThemeUtils.getThemeResId(GlobalApplication.getInstance().getTheme(), R.attr.retrieve_filter_item_bg);
        /**
         * False while a colour animation started by bindItem is running, true once it finishes.
         */
        private volatile boolean animationDone;

        public void bindItem(ConfigBean.ItemBean item) {
            this.item = item;
            // Plain text is used when no animation type is set, the view has focus or the item is
            // selected; otherwise the text animates and this holder is called when it finishes.
            if (colorAnimType == 0 || itemView.hasFocus() || isItemSelected()) {
                textView.setText(item.getField_name());
            } else {
                animationDone = false;
                textView.setTextWithColorAnim(item.getField_name(), colorAnimType, this);
            }
        }

        public void setLighting(boolean lighting) {
            this.lighting = lighting;
        }

        public boolean isItemSelected() {
            return item.isSelected();
        }

        /**
         * Unselects the previously selected holder and every item of the floor before marking
         * this one, so a floor holds at most one selected item, even when that holder has been
         * recycled for another item. Passing selected false still clears the previous holder.
         */
        public void applySelection(boolean selected, boolean keepFocus) {
            if (selectedHolder != null) {
                selectedHolder.textView.setTextColor(context.getResources().getColor(
                        lighting ? R.color.white : R.color.font_color_alpha_50));
            }
            for (ConfigBean.ItemBean each : filterBean.getItem()) {
                each.setSelected(false);
            }
            item.setSelected(selected);
            // Set to the adapter position even when selected is false.
            focusedIndex = getAdapterPosition();
            if (selected) {
                selectedHolder = this;
            }

            // While lighting is on or the colour animation has not finished, the text is white
            // unless selected without keepFocus; otherwise it is the selected colour or dimmed. A
            // click passes keepFocus true, so the clicked item stays white in that first case.
            if (lighting || !animationDone) {
                textView.setTextColor(context.getResources().getColor(
                        selected && !keepFocus ? selectedColor : R.color.white));
            } else {
                textView.setTextColor(context.getResources().getColor(
                        selected ? selectedColor : R.color.font_color_alpha_50));
            }
        }

        public InnerViewHolder(View itemView) {
            super(itemView);
            // The children app type uses its own selected colour.
            if (AppType.isOrangeChildren()) {
                selectedColor = R.color.child_common_tv_lighting_color;
            } else {
                selectedColor = R.color.retrieve_filter_tv_selected_color;
            }
            textView = (RetrieveFilterGradientTextView) itemView.findViewById(R.id.tv_filter);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus change the text zooms and is recoloured: a selected item that is
                    // not focused gets the selected colour, others white when lighting or dimmed
                    // otherwise.
                    textView.setAnimation(hasFocus ? zoomInAnim : zoomOutAnim);
                    if (lighting) {
                        textView.setTextColor(context.getResources().getColor(
                                isItemSelected() && !hasFocus ? selectedColor : R.color.white));
                    } else {
                        textView.setTextColor(context.getResources().getColor(
                                isItemSelected() && !hasFocus ? selectedColor : R.color.font_color_alpha_50));
                    }
                    // Focus gain and loss go out with the current adapter position.
                    if (hasFocus) {
                        if (itemSelectedListener != null) {
                            itemSelectedListener.onItemSelected(v, getAdapterPosition());
                        }
                    } else {
                        if (itemSelectedListener != null) {
                            itemSelectedListener.onItemLostSelected(v, getAdapterPosition());
                        }
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applySelection(true, true);

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, floorIndex, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * selected true forces the selected colour. Otherwise, with lighting, a selected item that
         * is not focused gets the selected colour and anything else white; without lighting, only
         * the item's own flag chooses between selected colour and dimmed.
         */
        public void updateTextColor(boolean lighting, boolean selected) {
            if (selected) {
                textView.setTextColor(context.getResources().getColor(selectedColor));
                return;
            }

            if (lighting) {
                textView.setTextColor(context.getResources().getColor(
                        item.isSelected() && !itemView.isFocused() ? selectedColor : R.color.white));
            } else {
                textView.setTextColor(context.getResources().getColor(
                        item.isSelected() ? selectedColor : R.color.font_color_alpha_50));
            }
        }

        @Override
        public void onColorAnimFinishCall(int animType, boolean isCancel) {
            animationDone = true;
            // Resets the type shared by the adapter, cancelled or not, so every later bind sets
            // text without animation.
            colorAnimType = 0;
        }
    }
}
