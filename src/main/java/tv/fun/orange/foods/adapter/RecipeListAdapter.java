/*
 * Holds the cards of one recipe tab in a flat list and shows them through waterfall card holders.
 * setData picks the bean shape by tab type, copies its items into the list and redraws. Every
 * position shares the single item type given with the data, so doCreateViewHolder asks
 * WaterfallItemFactory for that holder type and onBindViewHolder hands each holder its item.
 */
package tv.fun.orange.foods.adapter;

import android.app.Activity;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.foods.RecipeTeachImageBean;
import tv.fun.orange.media.bean.foods.RecipeTeachVideoBean;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;

/**
 * The cards of a recipe tag: the recipes (picture teaching, tab 1) or the recipe videos (tab 2),
 * drawn as waterfall cards of the given item type.
 */
public class RecipeListAdapter extends BaseRecyclerAdapter {
    public static final int TAB_TEACH_IMAGE = 1;

    private final Activity activity;
    private final List<Object> items = new ArrayList<>();
    private int itemType;

    public RecipeListAdapter(Context context) {
        // The context must be an Activity; any other context throws ClassCastException here, at
        // construction.
        this.activity = (Activity) context;
    }

    /**
     * bean is a RecipeTeachImageBean for tab 1 and a RecipeTeachVideoBean otherwise; its cards
     * replace the current ones.
     */
    public void setData(Object bean, int itemType, int tabType) {
        this.itemType = itemType;
        // Clearing first means a null or empty bean leaves an empty list rather than the previous
        // cards.
        items.clear();
        // Any tab value other than 1 is read as a video bean, and a bean of the wrong class throws
        // ClassCastException.
        if (tabType == TAB_TEACH_IMAGE) {
            RecipeTeachImageBean image = (RecipeTeachImageBean) bean;
            if (image != null && image.getData() != null && image.getData().getItems() != null) {
                items.addAll(image.getData().getItems());
            }
        } else {
            RecipeTeachVideoBean video = (RecipeTeachVideoBean) bean;
            if (video != null && video.getData() != null) {
                items.addAll(video.getData());
            }
        }
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return WaterfallItemFactory.INSTANCE.getItem(activity, viewType, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MediaItemHolder) holder).bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
