/*
 * Walks each section of a waterfall adapter and, for every section whose template style is
 * general7, general9 or general26, registers a matching two-row template filter with the layout
 * manager at that section's first adapter position. Other styles get no filter.
 */
package tv.fun.orange.waterfall;

import android.funsupport.v7.widget.VerticalGridLayoutManager;
import android.util.Log;

import tv.fun.orange.base.bean.IWaterfallRowObject;

public class TemplateFilterHelper {

    public static void addFiltersForLayoutManager(AbstractWaterfallAdapter<?, ?, ?> adapter, WaterfallLayoutManager layoutManager) {
        try {
            // Indices are rebuilt before section counts and positions are read, and old filters
            // are cleared first, so calling this again does not stack duplicates.
            adapter.setupIndices(true);
            layoutManager.clearTwoRowsTemplateFilters();

            int count = adapter.getSectionCount();
            for(int i = 0; i < count; ++i) {
                IWaterfallRowObject sec = (IWaterfallRowObject) adapter.getDataForSection(i);
                VerticalGridLayoutManager.TwoRowsTemplateFilter filter = null;
                if ("general7".equals(sec.getTemplateStyle())) {
                    filter = new General7TemplateFilter();
                } else if ("general9".equals(sec.getTemplateStyle())) {
                    filter = new General9TemplateFilter();
                } else if ("general26".equals(sec.getTemplateStyle())) {
                    filter = new General26TemplateFilter();
                }

                if (filter != null) {
                    filter.setPosition(adapter.getPositionForSection(i));
                    layoutManager.addTwoRowsTemplateFilter(filter);
                }
            }

        } catch (Exception ex) {
            // Any failure, such as a section object that is not an IWaterfallRowObject, is only
            // logged, and filters added before it stay in place.
            ex.printStackTrace();
            Log.e("TemplateFilterHelper ", "addFilterForLayoutManager exception:" + ex);
        }
    }
}
