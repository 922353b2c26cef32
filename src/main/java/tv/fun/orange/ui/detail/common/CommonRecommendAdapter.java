/*
 * Binds recommendation beans to poster-and-title cards, loading posters through ImageLoader and
 * forwarding clicks to a listener by position. getItemCount, createHolder and bindHolder use items
 * and inflater directly, so both must be non-null before the adapter is attached to a list.
 */
package tv.fun.orange.ui.detail.common;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.CommonRecommendBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;

/**
 * 推荐列表适配器
 **/
public class CommonRecommendAdapter extends RecyclerView.Adapter {

    /**
     * Receives the adapter position of the clicked card; a null listener makes clicks do nothing.
     */
    interface CommonRecommendListener {

        void onRecommendClick(int position);
    }
    private List<CommonRecommendBean.RecommendBean> items;
    private CommonRecommendListener listener;
    private LayoutInflater inflater;

    public CommonRecommendAdapter(Context context, List<CommonRecommendBean.RecommendBean> items, CommonRecommendListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecommendViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All view types inflate the same card layout.
        return createHolder(parent,viewType);
    }


    public RecommendViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_bestv_recommend, parent, false);
        RecommendViewHolder holder = new RecommendViewHolder(view);
        return holder;
    }


    /**
     * A new click listener is set on every bind, replacing the one left from the holder's previous
     * item.
     */
    public void bindHolder(RecommendViewHolder holder, int position) {

        holder.titleView.setText(items.get(position).getName());
        // Posters load with the application context rather than the view's own context.
        ImageLoader.loadImageDefault(GlobalApplication
                .getApplication().getApplicationContext(), holder.posterView, items.get(position)
                .getPoster());

        // The listener captures the position passed to this bind, so it reports the index the card
        // had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecommendClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        ImageView posterView;
        TextView titleView;
        ImageView vipTagView;

        public RecommendViewHolder(View view) {

            super(view);
            // Made clickable so itemView receives the clicks handled in bindHolder.
            view.setClickable(true);
            posterView = (ImageView) view.findViewById(R.id.iv_bestv_recommend_poster);
            titleView = (TextView) view.findViewById(R.id.tv_bestv_recommend_title);
            vipTagView = (ImageView) view.findViewById(R.id.iv_vip_tag);
        }
    }
}
