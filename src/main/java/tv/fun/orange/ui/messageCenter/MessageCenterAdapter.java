/*
 * Binds a list of MessageItemData to message rows and forwards row clicks, by position, to a
 * single OnMessageListener. Each bind sets an icon-font arrow, the message text and its display
 * time, and shows the unread tag only when the item's status is 0. The constructor stores the
 * caller's list reference, so the owner updates item status in place and calls notifyItemChanged
 * to refresh a row.
 */
package tv.fun.orange.ui.messageCenter;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.storage.bean.message.MessageItemData;

/**
 * 描述：消息中心Adapter <br/>
 */

public class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.MessageViewHolder> {

    /**
     * Row-click callback; it receives the bound position, and the implementer does the reading and
     * action work.
     */
    interface OnMessageListener {
        void onMessageRead(int position);
    }

    private Context context;
    private List<MessageItemData> items;
    /**
     * Null until setOnMessageListener is called, and clicks are ignored while it is null.
     */
    private OnMessageListener listener;

    public MessageCenterAdapter(Context context, List<MessageItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_message_center_item, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        // The arrow glyph displays only with the icon typeface from ResourceCache, so both are set
        // on every bind.
        holder.arrowView.setTypeface(ResourceCache.getIconTypeface());
        holder.arrowView.setText(" \ue607");
        holder.titleView.setText(items.get(position).getMessage());
        holder.timeView.setText(items.get(position).getShowTime());

        // Rows are recycled, so both branches set the tag visibility; otherwise a reused row could
        // keep a stale unread tag.
        if (items.get(position).getStatus() == 0) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // Each bind replaces the click listener with one that captures the position passed to this
        // bind.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageRead(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // items must be non-null here, and an empty list shows no rows.
        return items.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does no findViewById
     * calls.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView arrowView;
        ImageView tagView;
        TextView titleView;
        TextView timeView;
        TvRelativeLayout contentLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            arrowView = (TextView) itemView.findViewById(R.id.tv_message_arrow);
            tagView = (ImageView) itemView.findViewById(R.id.iv_message_tag);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_message_time);
            contentLayout = (TvRelativeLayout) itemView.findViewById(R.id.rl_message_content);
        }
    }

    public void setOnMessageListener(OnMessageListener listener) {
        this.listener = listener;
    }
}
