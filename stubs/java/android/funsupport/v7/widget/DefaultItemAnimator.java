/*
 * Stand-in layer for the vendor fork of recyclerview-v7 (package android.funsupport.v7.widget),
 * built over the real recyclerview-v7 28.0.0. The fork's DefaultItemAnimator is a subclass of the
 * fork's SimpleItemAnimator, which the support DefaultItemAnimator cannot be; this class keeps
 * that type and hands the animations to a support DefaultItemAnimator, reporting its start and
 * finish callbacks back through this animator to the RecyclerView.
 */
package android.funsupport.v7.widget;

import android.support.v7.widget.RecyclerView.ItemAnimator.ItemAnimatorFinishedListener;
import android.support.v7.widget.RecyclerView.ViewHolder;

import java.util.List;

public class DefaultItemAnimator extends SimpleItemAnimator {

    private final android.support.v7.widget.DefaultItemAnimator mDelegate = new Delegate();

    private final ItemAnimatorFinishedListener mAllFinished = new ItemAnimatorFinishedListener() {
        @Override
        public void onAnimationsFinished() {
            dispatchAnimationsFinished();
        }
    };

    @Override
    public boolean animateRemove(ViewHolder holder) {
        return mDelegate.animateRemove(holder);
    }

    @Override
    public boolean animateAdd(ViewHolder holder) {
        return mDelegate.animateAdd(holder);
    }

    @Override
    public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        return mDelegate.animateMove(holder, fromX, fromY, toX, toY);
    }

    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder,
            int fromX, int fromY, int toX, int toY) {
        return mDelegate.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
    }

    @Override
    public void runPendingAnimations() {
        mDelegate.runPendingAnimations();
        mDelegate.isRunning(mAllFinished);
    }

    @Override
    public void endAnimation(ViewHolder item) {
        mDelegate.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        mDelegate.endAnimations();
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return mDelegate.isRunning();
    }

    @Override
    public boolean canReuseUpdatedViewHolder(ViewHolder viewHolder, List<Object> payloads) {
        // As the support DefaultItemAnimator: a partial (payload) update keeps the same holder.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    /** The support animator; its per-holder callbacks are passed on to the outer animator. */
    private final class Delegate extends android.support.v7.widget.DefaultItemAnimator {
        @Override
        public void onRemoveStarting(ViewHolder item) {
            DefaultItemAnimator.this.dispatchRemoveStarting(item);
        }

        @Override
        public void onRemoveFinished(ViewHolder item) {
            DefaultItemAnimator.this.dispatchRemoveFinished(item);
        }

        @Override
        public void onAddStarting(ViewHolder item) {
            DefaultItemAnimator.this.dispatchAddStarting(item);
        }

        @Override
        public void onAddFinished(ViewHolder item) {
            DefaultItemAnimator.this.dispatchAddFinished(item);
        }

        @Override
        public void onMoveStarting(ViewHolder item) {
            DefaultItemAnimator.this.dispatchMoveStarting(item);
        }

        @Override
        public void onMoveFinished(ViewHolder item) {
            DefaultItemAnimator.this.dispatchMoveFinished(item);
        }

        @Override
        public void onChangeStarting(ViewHolder item, boolean oldItem) {
            DefaultItemAnimator.this.dispatchChangeStarting(item, oldItem);
        }

        @Override
        public void onChangeFinished(ViewHolder item, boolean oldItem) {
            DefaultItemAnimator.this.dispatchChangeFinished(item, oldItem);
        }
    }
}
