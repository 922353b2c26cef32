/*
 * Binds the list of rank tabs, giving each NewRankTabViewHolder its topic's MediaExtend and the
 * shared focus listener. When a bound tab's topic id matches the stored topicId, the adapter moves
 * focus to that tab.
 */
package tv.fun.orange.ui.rank;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.media.bean.MediaExtend;

public class NewRankTabAdapter extends RecyclerView.Adapter<NewRankTabViewHolder> {
    private static final String TAG = "NewRankTabAdapter";

    private List<MediaExtend> data;
    private LayoutInflater mInflater;
    private NewRankTabViewHolder.FocusChangeListener focusChangeListener;
    private String topicId="";

    public NewRankTabAdapter(Context context, NewRankTabViewHolder.FocusChangeListener focusChangeListener) {
        this.mInflater = LayoutInflater.from(context);
        this.focusChangeListener = focusChangeListener;
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * This call does not rebind rows, so the stored id only takes effect on later binds. Call it
     * before setData to focus the matching tab on first display.
     */
    public void setTopicId(String topicId){
        this.topicId=topicId;
    }

    @Override
    public NewRankTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.new_rank_item_tab, parent, false);
        return new NewRankTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewRankTabViewHolder holder, int position) {
        holder.bindData(data.get(position));
        holder.setFocusChangeListener(focusChangeListener);
        // The ids are compared ignoring case, and getTopic_id() must return non-null for every
        // item. The match is checked on every bind, so a matching row requests focus again each
        // time it is rebound.
        if(data.get(position).getTopic_id().equalsIgnoreCase(topicId)){
            holder.mTvRlContent.setFocusable(true);
            holder.mTvRlContent.requestFocus();
            Log.e(TAG , "is setFocus!");
        }
    }

    @Override
    public int getItemCount() {
        return data==null ? 0 : data.size();
    }
}
