package tv.fun.orange.base.bean;

import java.util.List;

/**
 * One floor (row) of a waterfall page: its template, its items and its header data.
 */
public interface IWaterfallRowObject<T> {
    String getTemplateStyle();

    List<T> getRowData();

    Object getRowDataExtra();

    String getRowTitle();

    String getRowName();

    String getRowImg();

    String getRowIcon();

    boolean isLiked();
}
