/*
 * RecyclerView adapter that shows MediaExtend items in product_vertical_video_item rows and wires
 * each new holder with the click, selection, playback-status and player-control listeners it
 * holds. The listeners are read only in onCreateViewHolder, so they must be set before holders are
 * created; existing holders keep whatever they were given. Data comes from a ProductPlayList or
 * setData, and setData does not notify the adapter.
 */
package tv.fun.orange.videoproduct.widget;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.videoproduct.R;
import tv.fun.orange.videoproduct.bean.ProductPlayList;

/**
 * @Desc 视频内容Adapter
 */
public class ProductVerticalVideoAdapter extends RecyclerView.Adapter<ProductVerticalVideoHolder> {
    private static final String TAG = "EnjoyAdapter";
    private List<MediaExtend> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private TvRecyclerView.OnItemClickListener onItemClickListener;
    private TvRecyclerView.OnItemSelectedListener mOnItemSelectedListener;
    private EnjoyStatusListener enjoyStatusListener;
    private PlayerControlDispatch controlDispatch;

    public void setControlDispatch(PlayerControlDispatch controlDispatch) {
        this.controlDispatch = controlDispatch;
    }

    @Override
    public void onViewAttachedToWindow(ProductVerticalVideoHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public ProductVerticalVideoAdapter(Context context, ProductPlayList data) {
        mContext = context;
        // The play list must be non-null; its list may be null, which the logging below tolerates.
        mData = data.getData();
        mInflater = LayoutInflater.from(context);
        try {
            // A null list makes the size call throw; the catch only logs the message.
            Log.d(TAG, "EnjoyAdapter: mData " + mData.size());
        } catch (Exception ex) {
            Log.d(TAG, "EnjoyAdapter: " + ex.getMessage());
        }
    }

    public ProductVerticalVideoAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        try {
            // mData is still null at this point, so this always takes the catch branch and logs
            // the exception message.
            Log.d(TAG, "EnjoyAdapter: mData " + mData.size());
        } catch (Exception ex) {
            Log.d(TAG, "EnjoyAdapter: " + ex.getMessage());
        }
    }

    @Override
    public void onViewDetachedFromWindow(ProductVerticalVideoHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void setData(List<MediaExtend> data) {
        // No change notification is sent; the caller must notify the adapter after replacing data.
        mData = data;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {

        onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {

        mOnItemSelectedListener = listener;
    }

    /**
     * 根据postion 获取点击的item数据，注意防止越界
     */
    public MediaExtend getItemDataByPosition(int position) {
        // Out-of-range positions or missing data give null instead of throwing.
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public ProductVerticalVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every item uses the same layout whatever its is_vertical value.
        View view = mInflater.inflate(R.layout.product_vertical_video_item, parent, false);
        ProductVerticalVideoHolder holder = new ProductVerticalVideoHolder(view);
        holder.setOnItemClickListener(onItemClickListener);
        holder.setOnItemSelectedListener(mOnItemSelectedListener);
        holder.setStatusListener(enjoyStatusListener);
        holder.setControlDispatch(controlDispatch);
        // The holder is stored as the view's tag so code holding only the view can reach it.
        view.setTag(holder);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's is_vertical value; with data present the position is
        // expected to be within the list.
        return mData != null ? mData.get(position).getIs_vertical() : 0;
    }


    @Override
    public void onBindViewHolder(ProductVerticalVideoHolder holder, final int position) {
        if (mData == null || mData.size() == 0) {
            return;
        }
        // The modulo keeps the index inside the list, for example position 7 with 5 items binds
        // item 2; with getItemCount equal to the list size it equals the position.
        int index = position % mData.size();
        holder.bindData(mData.get(index));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setEnjoyStatusListener(EnjoyStatusListener enjoyStatusListener) {
        this.enjoyStatusListener = enjoyStatusListener;
    }

    /**
     * Given to every holder in onCreateViewHolder to start or stop playback for an item position.
     */
    public interface PlayerControlDispatch {
        void startToPlay(int position, String position1);

        void stopToPlay(int position);
    }
}
