package tv.fun.orange.waterfall;

import android.funsupport.v7.widget.VerticalGridLayoutManager;

/**
 * Marks a "general26" row (a two-rows template) for the waterfall's layout manager.
 */
public class General26TemplateFilter extends VerticalGridLayoutManager.TwoRowsTemplateFilter {
}
