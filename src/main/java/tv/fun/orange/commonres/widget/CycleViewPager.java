/*
 * Shows one page of a CycleViewAdapter at a time in a single child view that is created once and
 * re-bound for every page change. Manual steps (LEFT/RIGHT while focused) and the auto-cycle timer
 * both go through showPage. showPage wraps the index, stores it in mCurIndex and tells the
 * listener. The timer runs on the main-thread Handler and is stopped by stopAutoCycle or on
 * detach.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A poster that cycles through its pages: one page shows at a time, LEFT/RIGHT (while focused)
 * and the auto cycle move to the previous/next page, going round.
 */
public class CycleViewPager extends FrameLayout {
    private static final long CYCLE_MS = 5000L;

    public interface OnPageChangeListener {
        void onPageSelected(int index);
    }

    private CycleViewAdapter mAdapter;
    private OnPageChangeListener mListener;
    private int mCurIndex;
    private boolean mAutoCycle;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each step shows the next page and schedules itself again, so the cycle keeps going every
     * CYCLE_MS until mAutoCycle is cleared or the callback is removed.
     */
    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            if (mAutoCycle) {
                showPage(mCurIndex + 1);
                mHandler.postDelayed(this, CYCLE_MS);
            }
        }
    };

    public CycleViewPager(Context context) {
        super(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CycleViewAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            // Gives the adapter a back reference so that notifyDataChanged can re-show the current
            // page.
            adapter.mPager = this;
        }
        // Drops the old adapter's page view, so showPage creates a fresh view from the new adapter
        // instead of binding into a view made by another adapter.
        removeAllViews();
        mCurIndex = 0;
        showPage(0);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public int getCurIndex() {
        return mCurIndex;
    }

    /** Shows the page (going round); the page view is made once and reused. */
    public void showPage(int index) {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        if (count == 0) {
            removeAllViews();
            return;
        }
        // Wraps any index, negative ones included, into 0..count-1. For example, index -1 with
        // count 3 gives ((-1%3)+3)%3 = 2, and index 3 gives 0.
        int i = ((index % count) + count) % count;
        View page = getChildCount() > 0 ? getChildAt(0) : null;
        if (page == null) {
            page = mAdapter.createView(this, i);
            addView(page);
        }
        mAdapter.bindView(page, i);
        mCurIndex = i;
        if (mListener != null) {
            mListener.onPageSelected(i);
        }
    }

    public void startAutoCycle() {
        // Clears any pending step first, so calling this twice never leaves two cycle callbacks
        // queued.
        stopAutoCycle();
        if (mAdapter != null && mAdapter.getItemCount() > 1) {
            mAutoCycle = true;
            mHandler.postDelayed(mCycle, CYCLE_MS);
        }
    }

    public void stopAutoCycle() {
        mAutoCycle = false;
        mHandler.removeCallbacks(mCycle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Paging keys are taken only on key down, while this view or a child has focus, and only
        // when there is more than one page. Other keys, and these keys on a single page, go on to
        // the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && hasFocus() && mAdapter != null && mAdapter.getItemCount() > 1) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                showPage(mCurIndex - 1);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                showPage(mCurIndex + 1);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any queued cycle step so the Handler does not keep running it for a view that is
        // no longer attached.
        mHandler.removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }
}
