package tv.fun.orange.commonres.widget;

import android.view.View;
import android.view.ViewGroup;

/** Pages of a CycleViewPager: how many, how a page view is made and how it shows its item. */
public abstract class CycleViewAdapter {
    /** The pager showing these pages, set by CycleViewPager.setAdapter. */
    CycleViewPager mPager;

    /** After the items changed: the pager shows its current page again from the new items. */
    public void notifyDataChanged() {
        if (mPager != null) {
            mPager.showPage(mPager.getCurIndex());
        }
    }

    public abstract int getItemCount();

    public abstract View createView(ViewGroup parent, int position);

    public abstract void bindView(View view, int position);
}
