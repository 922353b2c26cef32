/*
 * Going round works by offering the ViewPager LOOPS times as many positions as there are real
 * pages and mapping each back with position % realCount. refresh() starts in the middle of that
 * range, so the user can move either way for a long time. Auto scroll is a self-reposting runnable
 * on the main handler that advances one position every AUTO_SCROLL_INTERVAL. It is removed while
 * the view is detached and posted again on attach if still on.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner pager that goes round: after the last page comes the first again. With more than one
 * page it can turn the page by itself every few seconds (startAutoScroll) until stopped.
 */
public class CircleViewPager extends ViewPager {
    private static final long AUTO_SCROLL_INTERVAL = 5000L;
    /** Pages offered to the ViewPager per real page when going round. */
    private static final int LOOPS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAutoScroll;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScroll) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With one page or none there is nothing to turn, but the runnable keeps
                // reposting, so pages added later start turning.
                setCurrentItem(getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public CircleViewPager(Context context) {
        super(context);
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing any pending runnable first keeps repeated calls from running two chains at
        // once.
        stopAutoScroll();
        mAutoScroll = true;
        mHandler.postDelayed(mNextPage, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mNextPage);
    }

    public boolean isAutoScroll() {
        return mAutoScroll;
    }

    /** After new data: show the first real page, in the middle of the round so both ways work. */
    public void refresh() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof Adapter) {
            Adapter a = (Adapter) adapter;
            a.notifyDataSetChanged();
            int real = a.getRealCount();
            // With 5 real pages this is position 5 * 500 = 2500, which maps to real page 0 with
            // 2500 positions on each side; a single page stays at 0 since no looping is offered.
            setCurrentItem(real > 1 ? real * (LOOPS / 2) : 0, false);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn while detached; mAutoScroll stays set, so attaching again resumes
        // it.
        mHandler.removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            mHandler.removeCallbacks(mNextPage);
            mHandler.postDelayed(mNextPage, AUTO_SCROLL_INTERVAL);
        }
    }

    /** A page view and the data bound to it. */
    public static class ViewHolder {
        public final View itemView;
        private Object mData;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public void bindData(Object data) {
            mData = data;
        }

        public View getItemView() {
            return itemView;
        }

        public Object getData() {
            return mData;
        }
    }

    /** A page of a banner. */
    public static class PageHolder extends ViewHolder {
        public PageHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Pages of a CircleViewPager: the subclass makes and binds a holder for a real position
     * (0 .. getRealCount()-1); positions of the round are mapped onto them.
     */
    public abstract static class Adapter extends PagerAdapter {
        private final Context mContext;
        private final ViewPager mPager;
        private final LayoutInflater mInflater;

        public Adapter(Context context, ViewPager pager) {
            mContext = context;
            mPager = pager;
            mInflater = LayoutInflater.from(context);
        }

        public Context getContext() {
            return mContext;
        }

        public ViewPager getPager() {
            return mPager;
        }

        public LayoutInflater getInflater() {
            return mInflater;
        }

        public LayoutInflater getLayoutInflater() {
            return mInflater;
        }

        /** The number of real pages. */
        public int getRealCount() {
            // Subclasses override getItemCount (or this) to give the real count; the default 0
            // makes an empty pager.
            return getItemCount();
        }

        public int getItemCount() {
            return 0;
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            return onCreateHolder(parent);
        }

        public PageHolder onCreateHolder(ViewGroup parent) {
            // Subclasses must override this to return a holder, since instantiateItem reads its
            // itemView.
            return null;
        }

        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof PageHolder) {
                onBindHolder((PageHolder) holder, position);
            }
        }

        public void onBindHolder(PageHolder holder, int position) {
        }

        @Override
        public int getCount() {
            int real = getRealCount();
            // Looping happens only with two or more pages: 5 real pages give 5000 positions, 1
            // page gives 1.
            return real > 1 ? real * LOOPS : real;
        }

        public int toRealPosition(int position) {
            int real = getRealCount();
            // Position 2503 with 5 real pages maps to real page 3.
            return real == 0 ? 0 : position % real;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder holder = onCreateViewHolder(container);
            onBindViewHolder(holder, toRealPosition(position));
            // The view's tag carries its holder, so code holding only the page view can reach the
            // holder and its data.
            holder.itemView.setTag(holder);
            container.addView(holder.itemView);
            return holder.itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem, so identity is
            // the match.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new data
            // is shown on the pages already made.
            return POSITION_NONE;
        }
    }
}
