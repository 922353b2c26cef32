/*
 * Waterfall adapter for rows that are CustomWaterfallRowObject, sized by the StylesSheet floor
 * style that StyleSheetManager finds for the row's template style. It keeps its own copies of
 * data, page type, tab type and hosts and overrides every BaseWaterfallAdapter method that reads
 * them, so the parent's fields stay unset. A custom row's item count is its exhibits list after
 * padding to the floor's card number, every item shares one custom view type, and spans split 12
 * columns evenly by card number. Binding builds an ExhibitsBean whose card style and size come
 * from the floor's card list at that position.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.base.bean.CustomWaterfallRowObject;
import tv.fun.orange.base.bean.IWaterfallDataObject;
import tv.fun.orange.base.bean.IWaterfallRowObject;
import tv.fun.orange.base.bean.StylesSheet;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.ExhibitsBean;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.utils.StyleSheetManager;
import tv.fun.orange.waterfall.WaterfallTemplates;
import tv.fun.orange.waterfall.item.FloorTitleItem;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;

public class CustomWaterfallAdapter<WaterfallData extends IWaterfallDataObject<WaterfallRow>, WaterfallRow extends IWaterfallRowObject<WatefallItem>, WatefallItem> extends BaseWaterfallAdapter {
    /**
     * Cast from setData through dataClass; while null the adapter reports zero sections.
     */
    private WaterfallData data;
    private String tabTitle;
    private String tabType;
    private MediaConstant.PageType pageType = MediaConstant.PageType.COMMON;
    private Class<WaterfallData> dataClass;
    private Class<WatefallItem> itemClass;
    /**
     * Not assigned in this class, so holder creation passes the fragment to the factory.
     */
    private Activity attachedActivity;
    private Fragment attachedFragment;

    /**
     * Only a fragment host is accepted; the parent is built through its no-argument constructor.
     */
    public CustomWaterfallAdapter(Fragment attachedFragment,
                                  Class<WaterfallData> dataClass,
                                  Class<WatefallItem> itemClass) {
        this.attachedFragment = attachedFragment;
        this.dataClass = dataClass;
        this.itemClass = itemClass;
    }

    @Override
    public void setWaterfallPageType(MediaConstant.PageType type) {
        pageType = type;
    }

    @Override
    public void setData(Object data) {
        // Class.cast throws ClassCastException for an object of another type; null clears the
        // data.
        this.data = dataClass.cast(data);
    }

    @Override
    public void setTabTitle(String title) {
        this.tabTitle = title;
    }

    @Override
    public void setTabType(String mTabType) {
        tabType = mTabType;
    }

    @Override
    public int getSectionCount() {
        return data != null ? data.getRowCount() : 0;
    }

    @Override
    public WaterfallRow getDataForSection(int section) {
        // The index goes straight to the data object, so setData must have supplied data first.
        return data.getRowData(section);
    }

    @Override
    public int getItemCountForSection(int section) {
        int itemCount = 0;
        WaterfallRow rowData = getDataForSection(section);//IWaterfallRowObject<WatefallItem>

        // Rows that are not CustomWaterfallRowObject report no items.
        if (null != rowData && rowData instanceof CustomWaterfallRowObject) {
            try {
                // Pads the row before counting so the count is at least the floor's card number; a
                // failure (no floor style for the row's template style) is printed and the row
                // counts no items, as its cards could be neither sized nor bound.
                ensureExhibits((CustomWaterfallRowObject) rowData);
                itemCount = ((CustomWaterfallRowObject) rowData).getExhibits().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return itemCount;
    }

    /**
     * Pads the row's exhibits in place with blank ExhibitsBean objects up to the floor's card
     * number, e.g. card number 4 and 1 exhibit adds 3. A list already at or above the card number
     * is left unchanged, so the count can exceed it, and repeat calls add nothing.
     */
    private void ensureExhibits(CustomWaterfallRowObject rowData) {
        String style = rowData.getTemplateStyle();
        StylesSheet.FloorStyle floorStyle = StyleSheetManager.getInstance().findFloorStyle(style);

        if (rowData.getExhibits() == null || rowData.getExhibits().size() < floorStyle.getCard_num()) {
            if (rowData.getExhibits() == null)
                rowData.setExhibits(new ArrayList<ExhibitsBean>(floorStyle.getCard_num()));

            int curCnt = rowData.getExhibits().size();
            // Runs card number minus current size times, creating the list first when it was null.
            for (int i = floorStyle.getCard_num() - curCnt; i >0; i--) {
                rowData.getExhibits().add(new ExhibitsBean()); // 增加空白数据
            }
        }
    }
    @Override
    public boolean hasHeaderInSection(int section) {
        WaterfallRow rowData = getDataForSection(section);
        // A header is shown when the row has a title or a title image.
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
        // The activity branch is taken only if attachedActivity is set, which this class never
        // does.
        return attachedActivity != null ?
                WaterfallItemFactory.INSTANCE.getItem(attachedActivity, viewType, parent) :
                WaterfallItemFactory.INSTANCE.getItem(attachedFragment, viewType, parent);
    }

    @Override
    protected BaseViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected MediaItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return attachedActivity != null ?
                WaterfallItemFactory.INSTANCE.getItem(attachedActivity, viewType, parent) :
                WaterfallItemFactory.INSTANCE.getItem(attachedFragment, viewType, parent);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(MediaItemHolder holder, int section) {
        WaterfallRow rowData = getDataForSection(section);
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
        // The template is looked up for every row, custom ones included, because its max count
        // feeds setRecommendStyle.
        WaterfallTemplates.Template itemTemplate = WaterfallTemplates.getTemplate(rowData.getTemplateStyle());
        holder.setTemplateName(rowData.getTemplateStyle());
        holder.setLabelText(rowData.getRowName());
        holder.setDataPosition(position);
        holder.setStyleType(section);
        holder.setRecommendStyle(itemTemplate.getMaxCount());
        holder.setPageType(pageType);
        holder.setSourceTag(tabType);

        // Only custom rows are bound with data; other rows receive just the setters above.
        if (rowData instanceof CustomWaterfallRowObject){//获取当前楼层模板样式
            String style = ((CustomWaterfallRowObject) rowData).getTemplateStyle();
            StylesSheet.FloorStyle floorStyle = StyleSheetManager.getInstance().findFloorStyle(style);
            // Every position binds an ExhibitsBean holding the one MediaExtend built below; only
            // card style and size vary with position.
            ExhibitsBean exhibitsBean = new ExhibitsBean();

            List<MediaExtend> items = new ArrayList<>();
            MediaExtend mediaExtend = new MediaExtend();
            mediaExtend.setStill("http://img4.media.example/sdw?oid=64e257edaebf5cbca605205eabdea7bf&w=530&h=298");
            mediaExtend.setName("测，测试一下哦");
            items.add(mediaExtend);

            // Positions past the floor's card list reuse the last card, e.g. 3 cards and position
            // 5 use index 2.
            exhibitsBean.setCardStyle(floorStyle.getCards().get((position >= floorStyle.getCards().size() ? floorStyle.getCards().size() - 1 : position)).getStyle());
            exhibitsBean.setCardSize(floorStyle.getCards().get((position >= floorStyle.getCards().size() ? floorStyle.getCards().size() - 1 : position)).getSize());
            exhibitsBean.setItems(items);
            holder.bindData(exhibitsBean);
        }
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        WaterfallRow rowData = getDataForSection(section);
        if (rowData instanceof CustomWaterfallRowObject) {
            // All custom-row items share one view type; other rows take theirs from the template.
            return MediaItemHolder.ITEM_WATERFALL_CUSTOM_ITEM;
        } else {
            WaterfallTemplates.Template itemTemplate = WaterfallTemplates.getTemplate(rowData.getTemplateStyle());
            return itemTemplate.getItemType(position);
        }
    }

    @Override
    protected int getSectionItemSpanSize(int section, int position) {
        int spanSize = 0;
        WaterfallRow rowData = getDataForSection(section);
        if (rowData instanceof CustomWaterfallRowObject) {
            String style = ((CustomWaterfallRowObject) rowData).getTemplateStyle();
            StylesSheet.FloorStyle floorStyle = StyleSheetManager.getInstance().findFloorStyle(style);
            // Integer division of the 12 columns, e.g. 4 cards span 3 each, 5 cards span 2 each
            // and fill 10 columns, and a card number of 0 throws ArithmeticException.
            spanSize = 12 / floorStyle.getCard_num();
        } else {
            WaterfallTemplates.Template itemTemplate = WaterfallTemplates.getTemplate(rowData.getTemplateStyle());
            spanSize = itemTemplate.getSpanSize(position);
        }
        return spanSize;
    }

}
