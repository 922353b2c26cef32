package tv.fun.orange.base.bean;

import tv.fun.orange.media.bean.IJsonDataObject;

/**
 * A catalogue page answer: a waterfall of floors, or a plain list when isWatefall() is false.
 */
public interface IRetrieveDataObject extends IJsonDataObject {
    boolean isWatefall();

    /** Whether this answer belongs to the tab of this type. */
    boolean isTabTypeMatch(String tabtype);
}
