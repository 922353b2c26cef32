/*
 * Stand-in layer for the vendor fork of recyclerview-v7 (package android.funsupport.v7.widget),
 * built over the real recyclerview-v7 28.0.0. This RecyclerView installs the layer's
 * DefaultItemAnimator, tells the layer's layout managers which RecyclerView they belong to,
 * makes stopScrollersInternal() public and adds smoothScrollBy with a duration. The nested
 * ItemDecoration, OnScrollListener, OnItemTouchListener and RecycledViewPool bridge callbacks
 * that take this RecyclerView type; RecycledViewPool adds getScrap().
 */
package android.funsupport.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reaches non-public members of the support RecyclerView through the nested Reflect helper, which
 * looks up each method or field once under a class lock and caches it. If a lookup or call fails,
 * stopScrollersInternal falls back to the public stopScroll. Each nested bridge passes a call on
 * only when the parent is this RecyclerView type. Otherwise the decoration uses the support
 * default, the scroll listener ignores the call, and the touch listener answers false.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
        setItemAnimator(new DefaultItemAnimator());
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemAnimator(new DefaultItemAnimator());
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setItemAnimator(new DefaultItemAnimator());
    }

    /** Implemented by the layer's layout managers so that getRecyclerView() can answer. */
    interface Attachable {
        void attachRecyclerView(RecyclerView recyclerView);
    }

    @Override
    public void setLayoutManager(android.support.v7.widget.RecyclerView.LayoutManager layout) {
        android.support.v7.widget.RecyclerView.LayoutManager old = getLayoutManager();
        super.setLayoutManager(layout);
        if (old != layout && old instanceof Attachable) {
            ((Attachable) old).attachRecyclerView(null);
        }
        if (layout instanceof Attachable) {
            ((Attachable) layout).attachRecyclerView(this);
        }
    }

    /** Stops the fling/smooth-scroll runner and the layout manager's smooth scroller. */
    public void stopScrollersInternal() {
        try {
            Reflect.stopScrollersInternal().invoke(this);
        } catch (ReflectiveOperationException | RuntimeException e) {
            stopScroll();
        }
    }

    /** Smooth scroll by (dx, dy) over the given duration in milliseconds. */
    public void smoothScrollBy(int dx, int dy, int duration) {
        smoothScrollBy(dx, dy, duration, null);
    }

    /** Smooth scroll by (dx, dy) over the given duration with the given interpolator. */
    public void smoothScrollBy(int dx, int dy, int duration, Interpolator interpolator) {
        android.support.v7.widget.RecyclerView.LayoutManager layout = getLayoutManager();
        if (layout == null || isLayoutFrozen()) {
            return;
        }
        if (!layout.canScrollHorizontally()) {
            dx = 0;
        }
        if (!layout.canScrollVertically()) {
            dy = 0;
        }
        if (dx == 0 && dy == 0) {
            return;
        }
        try {
            Object flinger = Reflect.viewFlinger().get(this);
            if (interpolator == null) {
                Reflect.flingerSmoothScroll().invoke(flinger, dx, dy, duration);
            } else {
                Reflect.flingerSmoothScrollInterpolated().invoke(flinger, dx, dy, duration, interpolator);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // No access to the support scroller: fall back to its own duration.
            smoothScrollBy(dx, dy, interpolator);
        }
    }

    /** Item decoration whose callbacks receive this RecyclerView type. */
    public abstract static class ItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
        @Override
        public final void onDraw(Canvas c, android.support.v7.widget.RecyclerView parent, State state) {
            if (parent instanceof RecyclerView) {
                onDraw(c, (RecyclerView) parent, state);
            } else {
                super.onDraw(c, parent, state);
            }
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view,
                android.support.v7.widget.RecyclerView parent, State state) {
            if (parent instanceof RecyclerView) {
                getItemOffsets(outRect, view, (RecyclerView) parent, state);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /** Scroll listener whose callbacks receive this RecyclerView type. */
    public abstract static class OnScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
        @Override
        public final void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
            if (recyclerView instanceof RecyclerView) {
                onScrollStateChanged((RecyclerView) recyclerView, newState);
            }
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public final void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView instanceof RecyclerView) {
                onScrolled((RecyclerView) recyclerView, dx, dy);
            }
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Item touch listener whose callbacks receive this RecyclerView type. */
    public interface OnItemTouchListener extends android.support.v7.widget.RecyclerView.OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        @Override
        default boolean onInterceptTouchEvent(android.support.v7.widget.RecyclerView rv, MotionEvent e) {
            return rv instanceof RecyclerView && onInterceptTouchEvent((RecyclerView) rv, e);
        }

        @Override
        default void onTouchEvent(android.support.v7.widget.RecyclerView rv, MotionEvent e) {
            if (rv instanceof RecyclerView) {
                onTouchEvent((RecyclerView) rv, e);
            }
        }
    }

    /** Recycled view pool that exposes its scrap heaps. */
    public static class RecycledViewPool extends android.support.v7.widget.RecyclerView.RecycledViewPool {
        /**
         * The pooled holders by view type. The lists are the pool's own; read them, do not
         * change them.
         */
        public SparseArray<ArrayList<ViewHolder>> getScrap() {
            SparseArray<ArrayList<ViewHolder>> result = new SparseArray<>();
            try {
                SparseArray<?> scrap = (SparseArray<?>) Reflect.poolScrap().get(this);
                for (int i = 0; i < scrap.size(); i++) {
                    Object data = scrap.valueAt(i);
                    if (data != null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<ViewHolder> heap = (ArrayList<ViewHolder>) Reflect.scrapHeap(data).get(data);
                        result.put(scrap.keyAt(i), heap);
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Pool internals not reachable: report what was collected.
            }
            return result;
        }
    }

    /** Lazily looked-up non-public members of the support RecyclerView. */
    private static final class Reflect {
        private static Method sStopScrollers;
        private static Field sViewFlinger;
        private static Method sFlingerScroll;
        private static Method sFlingerScrollInterpolated;
        private static Field sPoolScrap;
        private static Field sScrapHeap;

        static synchronized Method stopScrollersInternal() throws ReflectiveOperationException {
            if (sStopScrollers == null) {
                Method m = android.support.v7.widget.RecyclerView.class.getDeclaredMethod("stopScrollersInternal");
                m.setAccessible(true);
                sStopScrollers = m;
            }
            return sStopScrollers;
        }

        static synchronized Field viewFlinger() throws ReflectiveOperationException {
            if (sViewFlinger == null) {
                Field f = android.support.v7.widget.RecyclerView.class.getDeclaredField("mViewFlinger");
                f.setAccessible(true);
                sViewFlinger = f;
            }
            return sViewFlinger;
        }

        static synchronized Method flingerSmoothScroll() throws ReflectiveOperationException {
            if (sFlingerScroll == null) {
                Method m = viewFlinger().getType().getDeclaredMethod("smoothScrollBy", int.class, int.class, int.class);
                m.setAccessible(true);
                sFlingerScroll = m;
            }
            return sFlingerScroll;
        }

        static synchronized Method flingerSmoothScrollInterpolated() throws ReflectiveOperationException {
            if (sFlingerScrollInterpolated == null) {
                Method m = viewFlinger().getType().getDeclaredMethod("smoothScrollBy",
                        int.class, int.class, int.class, Interpolator.class);
                m.setAccessible(true);
                sFlingerScrollInterpolated = m;
            }
            return sFlingerScrollInterpolated;
        }

        static synchronized Field poolScrap() throws ReflectiveOperationException {
            if (sPoolScrap == null) {
                Field f = android.support.v7.widget.RecyclerView.RecycledViewPool.class.getDeclaredField("mScrap");
                f.setAccessible(true);
                sPoolScrap = f;
            }
            return sPoolScrap;
        }

        static synchronized Field scrapHeap(Object scrapData) throws ReflectiveOperationException {
            if (sScrapHeap == null) {
                Field f = scrapData.getClass().getDeclaredField("mScrapHeap");
                f.setAccessible(true);
                sScrapHeap = f;
            }
            return sScrapHeap;
        }
    }
}
