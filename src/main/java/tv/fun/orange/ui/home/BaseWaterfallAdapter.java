/*
 * Maps a waterfall data object onto a sectioned grid adapter: each row becomes a section with an
 * optional title header, and the row's template style selects a WaterfallTemplates template that
 * gives the section's item count, view types, spans and binding. setData must receive an instance
 * of the data class given to the constructor before any section resolves; until then
 * getSectionCount reports 0. Holders come from WaterfallItemFactory, using the activity when one
 * was given and the fragment otherwise. On the HOME page, liked rows are bound from a rotating
 * offset kept in ChannelCache per channel id, and the row's last slot bundles four items into one
 * "changelike" entry.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.ChannelCache;
import tv.fun.orange.base.bean.IWaterfallDataObject;
import tv.fun.orange.base.bean.IWaterfallRowObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.waterfall.AbstractWaterfallAdapter;
import tv.fun.orange.waterfall.WaterfallTemplates;
import tv.fun.orange.waterfall.item.FloorTitleItem;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;

public class BaseWaterfallAdapter<WaterfallData extends IWaterfallDataObject<WaterfallRow>,
        WaterfallRow extends IWaterfallRowObject<WatefallItem>, WatefallItem> extends AbstractWaterfallAdapter<MediaItemHolder, MediaItemHolder, BaseViewHolder> {
    /**
     * Set only through setData; while null the adapter reports zero sections.
     */
    private WaterfallData mData;
    private String mTabTitle;
    private String mTabType;
    private MediaConstant.PageType mWaterfallPageType = MediaConstant.PageType.COMMON;
    /**
     * Class tokens used to cast the object in setData and handed to the template's ensureItems;
     * the no-argument constructor leaves both null along with both hosts.
     */
    private Class<WaterfallData> mWaterfallDataClassType;
    private Class<WatefallItem> mWaterfallItemClassType;
    private Activity mAttachedActivity;
    private Fragment mAttachedFragment;

    public BaseWaterfallAdapter() { }

    public BaseWaterfallAdapter(Activity attachedActivity,
                                Class<WaterfallData> waterfallDataClassType,
                                Class<WatefallItem> waterfallItemClassType) {
        this.mAttachedActivity = attachedActivity;
        this.mWaterfallDataClassType = waterfallDataClassType;
        this.mWaterfallItemClassType = waterfallItemClassType;
    }

    public BaseWaterfallAdapter(Fragment attachedFragment,
                                Class<WaterfallData> waterfallDataClassType,
                                Class<WatefallItem> waterfallItemClassType) {
        this.mAttachedFragment = attachedFragment;
        this.mWaterfallDataClassType = waterfallDataClassType;
        this.mWaterfallItemClassType = waterfallItemClassType;
    }

    public void setWaterfallPageType(MediaConstant.PageType type) {
        mWaterfallPageType = type;
    }

    public void setData(Object data) {
        // Class.cast throws ClassCastException when the object is not of the data class; null
        // passes through and returns the section count to 0.
        mData = mWaterfallDataClassType.cast(data);
    }

    public void setTabTitle(String title) {
        mTabTitle = title;
    }

    public void setTabType(String mTabType) {
        this.mTabType = mTabType;
    }

    @Override
    public int getSectionCount() {
        return mData != null ? mData.getRowCount() : 0;
    }

    @Override
    public WaterfallRow getDataForSection(int section) {
        // The section index goes straight to the data object, so this relies on setData having
        // supplied data.
        return mData.getRowData(section);
    }

    @Override
    public int getItemCountForSection(int section) {
        int itemCount = 0;
        WaterfallRow rowData = getDataForSection(section);

        if (null != rowData) {
            WaterfallTemplates.Template itemTemplate = WaterfallTemplates.getTemplate(rowData.getTemplateStyle());
            if (null != itemTemplate) {
                // A fixed template takes its size from the row, e.g. a row of 5 items gives a max
                // count of 5; other templates get the row list and item class through ensureItems,
                // and their max count is used even when ensureItems throws.
                if (itemTemplate.isFixed()) { // 固定数目楼层
                    itemTemplate.setMaxCount(rowData.getRowData().size());
                    itemCount = itemTemplate.getMaxCount();
                } else {
                    try {
                        itemTemplate.ensureItems(rowData.getRowData(), mWaterfallItemClassType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    itemCount = itemTemplate.getMaxCount();
                }
            }
        }
        return itemCount;
    }

    @Override
    public boolean hasHeaderInSection(int section) {
        WaterfallRow rowData = getDataForSection(section);
        // A header is shown when the row has a title or a title image;
        // onBindSectionHeaderViewHolder then binds both.
        return rowData != null && (!TextUtils.isEmpty(rowData.getRowTitle()) || !TextUtils.isEmpty(rowData.getRowImg()));
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected int getSectionHeaderViewType(int section) {
        return MediaItemHolder.ITEM_TYPE_TITLE;
    }

    @Override
    protected boolean isSectionHeaderViewType(int viewType) {
        return viewType == MediaItemHolder.ITEM_TYPE_TITLE;
    }

    @Override
    protected MediaItemHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // The activity is preferred whenever it was given; otherwise the fragment goes to the
        // factory.
        return mAttachedActivity != null ?
                WaterfallItemFactory.INSTANCE.getItem(mAttachedActivity, viewType, parent) :
                WaterfallItemFactory.INSTANCE.getItem(mAttachedFragment, viewType, parent);
    }

    @Override
    protected BaseViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected MediaItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return mAttachedActivity != null ?
                WaterfallItemFactory.INSTANCE.getItem(mAttachedActivity, viewType, parent) :
                WaterfallItemFactory.INSTANCE.getItem(mAttachedFragment, viewType, parent);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(MediaItemHolder holder, int section) {
        WaterfallRow rowData = getDataForSection(section);
        // The header binds the title string; a FloorTitleItem also receives the row's title image
        // and icon URLs.
        holder.bindData((Object) rowData.getRowTitle());
        if (holder instanceof FloorTitleItem) {
            ((FloorTitleItem) holder).setTitleImageUrl(rowData.getRowImg());
            ((FloorTitleItem) holder).setIconUrl(rowData.getRowIcon());
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(BaseViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(MediaItemHolder holder, int section, int position) {
        WaterfallRow rowData = getDataForSection(section);
        WaterfallTemplates.Template itemTemplate = WaterfallTemplates.getTemplate(rowData.getTemplateStyle());
        // The max count is stored on the template rather than per row, so it is set again from
        // this row before getMaxCount is read below.
        if (itemTemplate.isFixed()) {
            itemTemplate.setMaxCount(rowData.getRowData().size());
        }
        holder.setTemplateName(rowData.getTemplateStyle());
        holder.setLabelText(rowData.getRowName());
        holder.setDataPosition(position);
        holder.setStyleType(section);
        holder.setRecommendStyle(itemTemplate.getMaxCount());
        holder.setPageType(mWaterfallPageType);
        holder.setSourceTag(mTabType);
        itemTemplate.applyRowState(holder, position);
        // Liked rows on the HOME page bypass the template's binding and pick their items from a
        // shared per-channel offset.
        if(mWaterfallPageType == MediaConstant.PageType.HOME && rowData.isLiked() && rowData instanceof WaterfallRowObject){//主页猜你喜欢
            WaterfallRowObject waterfallRowObject = (WaterfallRowObject) rowData;
            // The channel id is resolved from the row URL through ChannelCache once and stored on
            // the row, so later binds reuse it.
            String url = waterfallRowObject.getChannel_id();
            if(TextUtils.isEmpty(url)){
                url = ChannelCache.getChannelId(waterfallRowObject.getUrl());
                waterfallRowObject.setChannel_id(url);
            }
            int total = rowData.getRowData().size();
            int current = ChannelCache.getValue(url);
            // The stored offset is normalized and written back, e.g. a stored 12 with 10 items
            // becomes 2.
            if(current >= total){
                current %= total;
                ChannelCache.putValue(url, current);
            }
            current += position;
            // The offset wraps modulo total, e.g. total 10, offset 8, position 3 gives 1. An empty
            // row makes every get throw.
            if(current >= total){
                current %= total;
            }
            // Only the template's last slot holds the grouped entry; every other slot binds the
            // single item at the wrapped offset, so row items must be MediaExtend.
            if(position == itemTemplate.getMaxCount()-1){//设置换一组
                MediaExtend mediaExtend = new MediaExtend();
                mediaExtend.setAction_template("changelike");
                mediaExtend.setName("换一换");
                ArrayList<MediaExtend> extendList = new ArrayList<>();
                for(int i = 0; i < 4; i++){
                    int j = current + i;
                    // Each index wraps modulo total, so four entries from offset 8 of 10 give 8, 9, 0, 1;
                    // a row with fewer than four items repeats entries.
                    if(j >= total){
                        j %= total;
                    }
                    extendList.add((MediaExtend) rowData.getRowData().get(j));
                }
                mediaExtend.setItems(extendList);
                holder.bindData(mediaExtend);
            }else{
                holder.bindData((Object) rowData.getRowData().get(current));
            }
        }else {
            // All other rows let the template bind the item at this position.
            itemTemplate.bindRowData(holder, position, rowData);
        }
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        WaterfallRow rowData = getDataForSection(section);
        WaterfallTemplates.Template itemTemplate = WaterfallTemplates.getTemplate(rowData.getTemplateStyle());
        // The type returned here is the viewType that onCreateItemViewHolder later passes to the
        // factory.
        return itemTemplate.getItemType(position);
    }

    @Override
    protected int getSectionItemSpanSize(int section, int position) {
        int spanSize = 0;
        WaterfallRow rowData = getDataForSection(section);
        WaterfallTemplates.Template itemTemplate = WaterfallTemplates.getTemplate(rowData.getTemplateStyle());
        // The span comes from the same template as the view type, so the two stay consistent per
        // position.
        spanSize = itemTemplate.getSpanSize(position);
        return spanSize;
    }

}
