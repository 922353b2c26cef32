/*
 * A fragment for a waterfall page that listens on the default EventBus while its view exists.
 * Login, logout and pay-end events are handled the same way: after a 200 ms delay, the row at
 * adapter position 0 is resumed if it is an AnchorPosterItem. Registration happens in onCreateView
 * and is undone in onDestroyView, so events are only handled between those two calls. Instances
 * come from newInstance, which stores the tab type and the blank-data flag as fragment arguments.
 */
package tv.fun.orange.ui.home;

import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.waterfall.item.AnchorPosterItem;

public class ChildrenVipFragment extends BasePlayWaterfallFragment {

    private static final String TAG = "ChildrenVipFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard matters because EventBus throws if the same subscriber registers twice, for
        // example when onCreateView runs again before a matching onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        Log.e(TAG, "log in event received");
        // Runs on the main thread and posts through recyclerView. If row 0 is not laid out when
        // the 200 ms delay ends, the lookup returns null, the instanceof check fails, and nothing
        // is resumed.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder o = recyclerView.findViewHolderForAdapterPosition(0);
                if (o instanceof AnchorPosterItem) {
                    ((AnchorPosterItem) o).resume();
                }
            }
        }, 200L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        Log.e(TAG, "log out event received");
        // This does the same delayed resume of row 0 as the login handler, so both events leave
        // the top poster playing again.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder o = recyclerView.findViewHolderForAdapterPosition(0);
                if (o instanceof AnchorPosterItem) {
                    ((AnchorPosterItem) o).resume();
                }
            }
        }, 200L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        Log.e(TAG, "pay end received");
        // This is the same row-0 resume, triggered when a payment flow ends.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder o = recyclerView.findViewHolderForAdapterPosition(0);
                if (o instanceof AnchorPosterItem) {
                    ((AnchorPosterItem) o).resume();
                }
            }
        }, 200L);
    }

    @Override
    public boolean onEnter(boolean visible, BaseFragment<WaterfallDataObject> fragment, boolean fromUser) {
        return super.onEnter(visible, fragment, fromUser);
    }

    @Override
    public void onExit(boolean isExit) {
        super.onExit(isExit);
        if (rootView != null) {
            // Drops the background drawable when leaving the page; the null check skips this when
            // no view has been created.
            rootView.setBackgroundDrawable(null);
        }
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
    }

    /**
     * The type string goes under "tab_type" and the flag under "use_common_blank_data";
     * setArguments must be called before the fragment is attached.
     */
    public static ChildrenVipFragment newInstance(String type, boolean needWaterFallData){
        String waterfallName = type;
        Bundle bundle = new Bundle();
        bundle.putString("tab_type", waterfallName);
        bundle.putBoolean("use_common_blank_data", needWaterFallData);
        ChildrenVipFragment fragment = new ChildrenVipFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unregistration pairs with the registration in onCreateView, so later events cannot
        // post onto a destroyed view's recyclerView.
        EventBus.getDefault().unregister(this);
    }
}
