/*
 * Binds a list of anchor items into views inflated from one layout, and each holder reports its
 * subscribe toggles back to this adapter. The adapter keeps the caller's list object itself, not a
 * copy. When a holder reports a toggle, the adapter sets the new sub flag on that list item and
 * asks RecyclerView to rebind the position. The rebind makes the holder show the layout that
 * matches the new flag.
 */
package tv.fun.orange.ui.follow;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.media.bean.AnchorUpdateObject;

public class FollowAnchorAdapter extends RecyclerView.Adapter implements FollowAnchorViewHolder.OnFollowAnchorClickListener {
    private LayoutInflater inflater;
    private ArrayList<AnchorUpdateObject.Data> anchors;
    private int count = 0;

    public FollowAnchorAdapter(Context context, ArrayList<AnchorUpdateObject.Data> anchors) {
        inflater = LayoutInflater.from(context);
        this.anchors = anchors;
        count = this.anchors != null ? this.anchors.size() : 0;

    }

    /**
     * Registers the adapter as the holder's listener so that subscribe clicks reach
     * onAnchorSubClick. The holder is stored as the view's tag so code that has only the view can
     * get back to it.
     */
    public FollowAnchorViewHolder createHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.anchor_guess_item_layout, parent, false);
        FollowAnchorViewHolder holder = new FollowAnchorViewHolder(layout);
        holder.setFollowAnchorClickListener(this);
        layout.setTag(holder);
        return holder;
    }

    public void bindHolder(FollowAnchorViewHolder holder, int position) {
        // This assumes anchors is non-null; getItemCount reports 0 for a null list, so no bind is
        // asked for in that case.
        holder.bindData(anchors.get(position));
    }

    @Override
    public int getItemCount() {
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public void onAnchorSubClick(int pos, boolean sub) {
        // The position is checked against the list size because getAdapterPosition can be
        // NO_POSITION (-1) or stale. A negative position is rejected as well.
        if (anchors != null && pos >= 0 && pos < anchors.size()) {
            Log.e("FollowAnchorAdapter", "==更新关注状态==" + pos);
            // Only the shared item's flag changes here. notifyItemChanged then leads to
            // onBindViewHolder and bindData, which swaps the visible layout. For example, sub=true
            // at position 2 makes item 2 report isSub, and its subscribed layout is shown on the
            // rebind.
            anchors.get(pos).setSub(sub);
            notifyItemChanged(pos);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter hands out comes from createHolder.
        bindHolder((FollowAnchorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
