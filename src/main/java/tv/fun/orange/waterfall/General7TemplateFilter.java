package tv.fun.orange.waterfall;

import android.funsupport.v7.widget.VerticalGridLayoutManager;

/**
 * Marks a "general7" row (a two-rows template) for the waterfall's layout manager.
 */
public class General7TemplateFilter extends VerticalGridLayoutManager.TwoRowsTemplateFilter {
}
