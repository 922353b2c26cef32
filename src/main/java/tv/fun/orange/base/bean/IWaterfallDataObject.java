package tv.fun.orange.base.bean;

/**
 * A waterfall page: its floors by index.
 */
public interface IWaterfallDataObject<R> {
    int getRowCount();

    R getRowData(int section);
}
