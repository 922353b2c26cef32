package tv.fun.orange.ui.home.enjoy;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.waterfall.WaterfallLayoutManager;

/**
 * Layout manager of the enjoy feed: tells the before-scroll listener when the list is about to
 * leave its top, and reports the shown items 1500 ms after the last scroll request.
 */
public class EnjoyLayoutManger extends LinearLayoutManager {
    protected WaterfallLayoutManager.OnBeforeScrollListener beforeScrollListener;
    private OnItemShowListener itemShowListener;
    private Runnable itemShowRunnable;

    public interface OnItemShowListener {
        void itemShowPosition(int firstPosition, int endPosition);
    }

    public EnjoyLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnBeforeScrollListener(WaterfallLayoutManager.OnBeforeScrollListener listener) {
        beforeScrollListener = listener;
    }

    public void setOnItemShowListener(OnItemShowListener listener) {
        itemShowListener = listener;
    }

    /** Called after each scroll this layout manager asks for; the report is debounced. */
    protected void onScrollRequested() {
        if (itemShowRunnable == null) {
            itemShowRunnable = new Runnable() {
                @Override
                public void run() {
                    int first = findFirstVisibleItemPosition();
                    int last = findLastVisibleItemPosition();
                    if (itemShowListener != null && first >= 0 && last >= 0) {
                        itemShowListener.itemShowPosition(first, last);
                    }
                }
            };
        }
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(itemShowRunnable);
        GlobalApplication.getInstance().getMainHandler().postDelayed(itemShowRunnable, 1500);
    }
}
