package tv.fun.orange.waterfall;

import android.funsupport.v7.widget.VerticalGridLayoutManager;

/**
 * Marks a "general9" row (a two-rows template) for the waterfall's layout manager.
 */
public class General9TemplateFilter extends VerticalGridLayoutManager.TwoRowsTemplateFilter {
}
