/*
 * Shows a horizontal row of media titles that keeps focus inside the row at its left and right
 * ends. The adapter is given the `items` list once, in the constructor. Each bind then refills
 * that same list, sets the "vplay" action template on every entry and notifies the adapter. A
 * click opens a play list that starts from the clicked item and carries the whole row list.
 */
package tv.fun.orange.waterfall.item;

import android.funsupport.v7.widget.DefaultItemAnimator;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.widget.adapter.TitleFloorAdapter;

public class FilterListItem extends MediaItemHolder implements BaseViewHolder.OnItemClickListener {
    private RecyclerViewExt recyclerView;
    private TitleFloorAdapter adapter;
    private List<MediaExtend> items = new ArrayList<>();
    private int selectedPosition = 0;
    private TvLinearLayoutManager layoutManager;

    @Override
    public void initPadding() {
        focusPadding.bottom = 60;
    }

    public FilterListItem(View itemView, int viewType) {
        super(itemView, viewType);
        recyclerView = (RecyclerViewExt) itemView.findViewById(R.id.filter_recycler);
        // Every child gets a right offset of the 36px dimension, which spaces items evenly and
        // leaves the same gap after the last one.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0,0, ResourceCache.getDimensionPixelSize(tv.fun.orange.playerview.R.dimen.dimen_36px),0);
            }
        });
        // When focus is on the first or last child, left and right key presses do not move focus
        // out of the row.
        recyclerView.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_RIGHT);
        recyclerView.setRememberFocus(true);
        if (adapter == null) {
            adapter = new TitleFloorAdapter();
        }
        if (layoutManager == null) {
            // orientation 0: horizontal
            layoutManager = new TvLinearLayoutManager(itemView.getContext(), 0, false);
        }
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds this same `items` instance, so later changes to `items` reach it
        // without another `setData` call.
        adapter.setData(items, viewType, 3);
        adapter.setOnItemClickListener(this);
        // Only records the last selected index; clicks use the position passed to `onItemClick`
        // instead.
        adapter.setOnItemSelectedListener(new BaseViewHolder.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, BaseViewHolder holder, int position) {
                selectedPosition = position;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        // The clicked entry's media id and the full current list are passed together, so the play
        // list covers the whole row.
        MediaExtend mediaExtend = adapter.getItem(position);
        AppRouter.openYoukuVideoPlayList(itemView.getContext(), mediaExtend.getMedia_id(), (ArrayList<MediaExtend>) items);

    }

    @Override
    public boolean bindData(Object data) {
        boolean isChanged = super.bindData(data);
        // Bound data must be an `ArrayList` of `MediaExtend`; any other type fails at the cast on
        // the next line.
        items.clear();
        // The list is not passed to the adapter again here, so the adapter is notified below
        // to show new items.
        items.addAll((ArrayList<MediaExtend>) boundData);
        // `addAll` copies references, so the template is written onto the same objects that the
        // bound data holds.
        for(MediaExtend media :items){
            media.setAction_template("vplay");
        }
        // The adapter is notified on every bind, even when `isChanged` is false.
        adapter.notifyDataSetChanged();
        return isChanged;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
