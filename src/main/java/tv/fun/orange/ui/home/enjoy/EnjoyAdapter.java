/*
 * Feeds a RecyclerView with EnjoyHolder rows built from the MediaExtend list of a
 * PlayListDataObject. Click and selection listeners, an EnjoyStatusListener and a
 * PlayerControlDispatch are kept here and handed to each holder when it is created. They must
 * therefore be set before the list creates its rows, and holders created earlier keep the old
 * values. setData swaps the list without notifying the view.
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
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.videoproduct.widget.EnjoyStatusListener;

public class EnjoyAdapter extends RecyclerView.Adapter {

    private List<MediaExtend> dataList;
    private TvRecyclerView.OnItemClickListener onItemClickListener;
    private TvRecyclerView.OnItemSelectedListener onItemSelectedListener;
    private LayoutInflater inflater;
    private EnjoyStatusListener statusListener;
    private PlayerControlDispatch playerControl;
    private Context context;
    /**
     * data itself must not be null; a null list inside it only makes the size log throw, and the
     * catch absorbs that.
     */
    public EnjoyAdapter(Context context, PlayListDataObject data) {
        this.context = context;
        this.dataList = data.getData();
        inflater = LayoutInflater.from(context);
        try{
            Log.d("EnjoyAdapter","EnjoyAdapter: mData "+dataList.size());
        }catch (Exception e){
            Log.d("EnjoyAdapter","EnjoyAdapter: "+e.getMessage());
        }
    }

    public void setData(PlayListDataObject item) {
        this.dataList = item.getData();
    }

    public MediaExtend getItem(int position) {
        // A missing list or a negative or out-of-range position gives null rather than an
        // exception.
        if (dataList != null && position >= 0 && position < dataList.size()) {
            return this.dataList.get(position);
        }
        return null;
    }

    public void setPlayerControlDispatch(PlayerControlDispatch playerControl) {
        this.playerControl = playerControl;
    }

    public void setStatusListener(EnjoyStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public EnjoyHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.enjoy_play_layout_item, parent, false);
        EnjoyHolder holder = new EnjoyHolder(view);
        holder.setOnItemClickListener(this.onItemClickListener);
        holder.setOnItemSelectedListener(this.onItemSelectedListener);
        holder.setStatusListener(this.statusListener);
        holder.setPlayerControlDispatch(this.playerControl);
        view.setTag(holder);
        return holder;
    }

    public void bindItem(EnjoyHolder holder, int position) {
        // An empty or missing list leaves the holder unbound, still showing whatever it held
        // before.
        if(dataList==null || dataList.size()==0){
            return ;
        }
        // Wraps the position into the list, e.g. position 7 with 5 items binds item 2; since
        // getItemCount equals the list size, normal positions pass through unchanged.
        position = position % dataList.size();
        holder.bind(this.dataList.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((EnjoyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Implemented by the code that owns playback: it starts playing a SpecialMediaData item
     * together with a focus string, and stops playback. Holders receive it through
     * setPlayerControlDispatch.
     */
    public interface PlayerControlDispatch {

        public void startToPlay(SpecialMediaData playItem, String focusString);

        public void stopToPlay();
    }
}
