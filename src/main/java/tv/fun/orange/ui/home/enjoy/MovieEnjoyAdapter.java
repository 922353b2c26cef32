/*
 * Follows the same pattern as EnjoyAdapter, but builds MovieEnjoyViewHolder rows from the movie
 * layout. It holds the MediaExtend list from a PlayListDataObject and gives each new holder the
 * current PlayerControlDispatch, so the dispatch must be set before rows are created. No click or
 * selection listeners are wired here, and setData replaces the list without notifying the
 * RecyclerView.
 */
package tv.fun.orange.ui.home.enjoy;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;

public class MovieEnjoyAdapter extends RecyclerView.Adapter {

    private List<MediaExtend> dataList;
    private LayoutInflater inflater;
    private PlayerControlDispatch playerControl;
    private Context context;
    public MovieEnjoyAdapter(Context context, PlayListDataObject data) {
        this.context = context;
        this.dataList = data.getData();
        inflater = LayoutInflater.from(context);
        try{
            // Logs the list size; the catch absorbs the exception thrown when getData returned
            // null.
            Log.d("EnjoyAdapter","EnjoyAdapter: mData "+dataList.size());
        }catch (Exception e){
            Log.d("EnjoyAdapter","EnjoyAdapter: "+e.getMessage());
        }
    }

    public void setData(PlayListDataObject item) {
        this.dataList = item.getData();
    }

    public MediaExtend getItem(int position) {
        if (dataList != null&&  position >= 0 && position < dataList.size()) {
            return this.dataList.get(position);
        }
        return null;
    }

    public void setPlayerControlDispatch(PlayerControlDispatch playerControl) {
        this.playerControl = playerControl;
    }

    public MovieEnjoyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.movie_enjoy_play_layout_item, parent, false);
        MovieEnjoyViewHolder holder = new MovieEnjoyViewHolder(view);
        holder.setPlayerControlDispatch(this.playerControl);
        view.setTag(holder);
        return holder;
    }

    public void bindItem(MovieEnjoyViewHolder holder, int position) {
        // With no items nothing is bound, so a recycled holder keeps its previous poster.
        if(dataList==null || dataList.size()==0){
            return ;
        }
        // Wraps positions past the end, e.g. position 6 with 4 items binds item 2.
        position = position % dataList.size();
        holder.bind(this.dataList.get(position));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((MovieEnjoyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * A separate type from EnjoyAdapter.PlayerControlDispatch, so one object can serve both
     * adapters only if it implements both interfaces.
     */
    public interface PlayerControlDispatch {

        public void startToPlay(SpecialMediaData playItem, String focusString);

        public void stopToPlay();
    }
}
