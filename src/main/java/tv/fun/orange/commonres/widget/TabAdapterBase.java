package tv.fun.orange.commonres.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Supplies the tabs of a TvTabIndicator: count, title and icons per position. Adapters answer
 * either the getTab* or the plain names; each getTab* falls back to its plain twin.
 */
public abstract class TabAdapterBase {
    private final DataSetObservable mObservable = new DataSetObservable();

    public int getCount() {
        return 0;
    }

    public int getTabCount() {
        return getCount();
    }

    public String getPageTitle(int position) {
        return null;
    }

    public String getTitle(int position) {
        return getPageTitle(position);
    }

    public String getTabTitle(int position) {
        return getTitle(position);
    }

    public String getIconUrl(int position) {
        return null;
    }

    public String getTabIconUrl(int position) {
        return getIconUrl(position);
    }

    public String getFocusIconUrl(int position) {
        return null;
    }

    /** A glyph of the icon font shown before the title, or null. */
    public String getTabIconFont(int position) {
        return null;
    }

    public void setData(Object data) {
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    /** The tabs changed: the indicators showing them rebuild. */
    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }
}
