/*
 * Extends the waterfall adapter so that rows whose template style is education_history are drawn
 * from the row's local data list instead of the base adapter's data. setData keeps the data object
 * here as well as passing it up, and every override looks up the row for a section from it, so
 * setData has to run before counting or binding. Other rows fall through to the base class, and a
 * section with no row gets zero items, type 0 and span 0.
 */
package tv.fun.orange.media.adapters;

import android.app.Activity;

import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.ui.home.BaseWaterfallAdapter;
import tv.fun.orange.waterfall.item.MediaItemHolder;

/**
 * 支持教育历史的Adapter
 */
public class EducationHistoryAdapter extends BaseWaterfallAdapter<WaterfallDataObject, WaterfallRowObject, MediaExtend> {
    public static final String EDUCATION_HISTORY = "education_history";

    private WaterfallDataObject dataObject;

    public EducationHistoryAdapter(Activity activity, Class<WaterfallDataObject> dataObjClass, Class<MediaExtend> mediaExtendClass) {
        super(activity, dataObjClass, mediaExtendClass);
    }

    @Override
    public void setData(Object data) {
        super.setData(data);

        dataObject = (WaterfallDataObject) data;
    }

    @Override
    protected void onBindItemViewHolder(MediaItemHolder holder, int section, int position) {
        // A missing row binds nothing rather than falling back to the base class.
        WaterfallRowObject rowObject = dataObject.getRowData(section);

        if (rowObject != null) {
            // 处理教育历史
            if (EDUCATION_HISTORY.equals(rowObject.getTemplateStyle())) {
                // Each item is bound from the local list at its position and labelled with the
                // row's name.
                holder.bindData(rowObject.getLocalData().get(position));
                holder.setLabelText(rowObject.getRowName());
            } else {
                super.onBindItemViewHolder(holder, section, position);
            }
        }
    }

    @Override
    public int getItemCountForSection(int section) {
        WaterfallRowObject rowObject = dataObject.getRowData(section);

        if (rowObject == null) {
            return 0;
        }

        // 处理教育历史
        if (EDUCATION_HISTORY.equals(rowObject.getTemplateStyle())) {
            // For example, a history row with four local entries reports four items, each typed
            // 5008 and spanning 3 below.
            return rowObject.getLocalData().size();
        } else {
            return super.getItemCountForSection(section);
        }
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        WaterfallRowObject rowObject = dataObject.getRowData(section);

        if (rowObject == null) {
            return 0;
        }

        // 处理教育历史
        if (EDUCATION_HISTORY.equals(rowObject.getTemplateStyle())) {
            // 本地历史条目类型
            return 5008;
        } else {
            return super.getSectionItemViewType(section, position);
        }
    }

    @Override
    protected int getSectionItemSpanSize(int section, int position) {
        WaterfallRowObject rowObject = dataObject.getRowData(section);

        if (rowObject == null) {
            return 0;
        }

        // 处理教育历史
        if (EDUCATION_HISTORY.equals(rowObject.getTemplateStyle())) {
            return 3;
        } else {
            return super.getSectionItemSpanSize(section, position);
        }
    }
}
