/*
 * A waterfall adapter for channel pages that keeps its own typed reference to the data passed to
 * setData. Before delegating binding, item count, view type and span size to BaseWaterfallAdapter,
 * it checks that the section has a row object. A missing row gives no bind, a count of 0, view
 * type 0 or span size 0.
 */
package tv.fun.orange.ui.secondChannel;

import android.app.Activity;
import android.support.v4.app.Fragment;

import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.ui.home.BaseWaterfallAdapter;
import tv.fun.orange.waterfall.item.MediaItemHolder;

public class SecondChannelAdapter extends BaseWaterfallAdapter<WaterfallDataObject,WaterfallRowObject, MediaExtend> {

    /**
     * Null until setData runs; every override dereferences it, so setData must come first.
     */
    private WaterfallDataObject mData;


    public SecondChannelAdapter(Activity context, Class<WaterfallDataObject> clsData, Class<MediaExtend> clsItem) {
        super(context, clsData, clsItem);
    }
    public SecondChannelAdapter(Fragment fragment, Class<WaterfallDataObject> clsData, Class<MediaExtend> clsItem) {
        super(fragment, clsData, clsItem);
    }


    @Override
    public void setData(Object data) {
        super.setData(data);
        mData = (WaterfallDataObject)data;
    }

    @Override
    protected void onBindItemViewHolder(MediaItemHolder holder, int sectionIndex, int itemIndex) {
        WaterfallRowObject rowObj = mData.getRowData(sectionIndex);
        if(rowObj == null){
            return;
        }
        super.onBindItemViewHolder(holder, sectionIndex, itemIndex);
    }

    @Override
    public int getItemCountForSection(int sectionIndex) {
        WaterfallRowObject rowObj = mData.getRowData(sectionIndex);
        if(rowObj == null){
            return 0;
        }
        rowObj.getTemplateStyle();
        return super.getItemCountForSection(sectionIndex);
    }

    @Override
    protected int getSectionItemViewType(int sectionIndex, int itemIndex) {
        WaterfallRowObject rowObj = mData.getRowData(sectionIndex);
        if(rowObj == null){
            return 0;
        }
        rowObj.getTemplateStyle();
        return super.getSectionItemViewType(sectionIndex, itemIndex);
    }

    @Override
    protected int getSectionItemSpanSize(int sectionIndex, int itemIndex) {
        WaterfallRowObject rowObj = mData.getRowData(sectionIndex);
        if(rowObj == null){
            return 0;
        }
        rowObj.getTemplateStyle();
        return super.getSectionItemSpanSize(sectionIndex, itemIndex);
    }


}
