/*
 * A flat grid adapter for non-waterfall tabs. setData takes the item list and an orientation flag
 * from RetrieveListObject. WaterfallItemFactory builds holders from a view type that depends only
 * on orientation, and each position binds the MediaExtend at that index.
 */
package tv.fun.orange.ui.secondChannel;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;
import tv.fun.orange.waterfall.item.MediaItemHolder;

public class SecondChannelListAdapter extends BaseRecyclerAdapter<MediaItemHolder> {
    private Activity mAttachedActivity;
    private LayoutInflater mInflater;

    /**
     * Null until setData, so getItemCount reports 0 and no binding happens before data arrives.
     */
    private List<MediaExtend> mData ;

    private boolean mIsHorizontal=false;



    public SecondChannelListAdapter(Activity context) {
        mAttachedActivity = context;
        mInflater = LayoutInflater.from(context);

    }

    public void setData(RetrieveListObject data) {
        // Keeps the list returned by getData rather than copying it, along with the orientation
        // used for the view type.
        mData = data.getData();
        mIsHorizontal=data.isHorizontal();
    }

    @Override
    public MediaItemHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value from getItemViewType, so every holder has the same layout for a
        // given orientation.
        return WaterfallItemFactory.INSTANCE.getItem(mAttachedActivity, viewType, parent);
    }

    @Override
    public void onBindViewHolder(MediaItemHolder holder, int position) {
        Log.d("RetrieveListAdapter", "onBindViewHolder position:"+position);
        MediaExtend dataItem =  mData.get(position);
        holder.bindData(dataItem);
    }

    @Override
    public int getItemViewType(int position) {

        // Every position gets the same type: one value for horizontal lists and another otherwise.
        return mIsHorizontal?5003:4003;
    }


    @Override
    public int getItemCount() {
        return mData!=null?mData.size():0;
    }

}
