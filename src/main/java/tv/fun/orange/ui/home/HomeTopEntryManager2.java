/*
 * Process-wide singleton that drives the home screen's top bar. attachView finds the search,
 * child-lock, subscribe and login views inside the given parent, makes this object their click
 * listener, applies flavor and config visibility rules, creates the TopMessageManager and starts
 * the clock. onClick then routes each click by view id to search, account, follow-list or password
 * screens and reports a type code. EventBus handlers keep the bar current afterwards. attachView
 * must run before any click or event, because several handlers use the views and topMessageManager
 * without null checks.
 */
package tv.fun.orange.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.R;
import tv.fun.orange.base.bean.ActionResultBean;
import tv.fun.orange.base.event.AnchorUpdateEvent;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.event.HomeTopAdvertEvent;
import tv.fun.orange.event.MessageReadEvent;
import tv.fun.orange.event.MessageUpdateEvent;
import tv.fun.orange.media.bean.AnchorUpdateObject;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.ActionInfo;
import tv.fun.orange.ui.follow.FollowAnchorActivity;

public class HomeTopEntryManager2 implements View.OnClickListener, FunDateTimer.LoadServerTimeObserver {
    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static HomeTopEntryManager2 instance = new HomeTopEntryManager2();
    }

    private View searchEntry;
    private View topChildLock;
    private View subscribeEntry;
    private View loginStatusEntry;
    private View subscribeUpdateTag;
    private View subscribeText;
    private ViewSwitcher messageSwitcher;
    private TextView systemTimeView;

    /**
     * Supplied through setAnchorUpdates and read only when the subscribe entry is clicked while
     * logged in. A non-empty list is passed to the follow screen as the "list" extra.
     */
    private ArrayList<AnchorUpdateObject.Data> mAnchorUpdates;

    private boolean attached;
    private TopMessageManager topMessageManager = null;
    private BroadcastReceiver timeTickReceiver;

    private HomeTopEntryManager2() {
    }

    public static HomeTopEntryManager2 getInstance() {
        return InstanceHolder.instance;
    }

    public void setAnchorUpdates(ArrayList<AnchorUpdateObject.Data> updates) {
        mAnchorUpdates = updates;
    }

    /**
     * May run again with a new parent. Every view field and the TopMessageManager are then
     * replaced, while the EventBus registration happens only once.
     */
    public void attachView(ViewGroup parent) {
        // Synchronizing makes the check-then-register step atomic. Without it, two concurrent
        // attaches could both register, and EventBus throws on a second register. The same check
        // at the end of the method then finds the object already registered.
        synchronized (this) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        attached = true;
        // These two flavors hide the logo view. Every other flavor leaves it as the layout defines
        // it.
        if ("huantvchanghong_orange".equals(AppConfig.flavor) || "guizhougd_orange".equals(AppConfig.flavor)) {
            parent.findViewById(R.id.bestvlogo).setVisibility(View.GONE);
        }

        searchEntry = parent.findViewById(R.id.search_entry);
        searchEntry.setOnClickListener(this);

        topChildLock = parent.findViewById(R.id.top_child_lock);
        topChildLock.setOnClickListener(this);

        subscribeEntry = parent.findViewById(R.id.subscribe_entry);
        subscribeEntry.setOnClickListener(this);

        loginStatusEntry = parent.findViewById(R.id.login_status_entry);
        loginStatusEntry.setOnClickListener(this);

        // The initial visibility mirrors the current login state. Later changes arrive through the
        // LoginEvent and LogoutEvent handlers.
        if (AccountManager.getInstance ().isLoggedIn ()) {
            loginStatusEntry.setVisibility(View.GONE);
        } else {
            loginStatusEntry.setVisibility(View.VISIBLE);
        }

        // In test mode the search, subscribe and child-lock entries can't take focus. The login
        // entry is not changed.
        if (AppConfig.testMode) {
            searchEntry.setFocusable(false);
            searchEntry.setFocusableInTouchMode(false);

            subscribeEntry.setFocusable(false);
            subscribeEntry.setFocusableInTouchMode(false);

            topChildLock.setFocusable(false);
            topChildLock.setFocusableInTouchMode(false);
        }

        subscribeUpdateTag = parent.findViewById(R.id.subscribe_update_tag);
        subscribeText = parent.findViewById(R.id.subscribe_text);

        messageSwitcher =  (ViewSwitcher) parent.findViewById(R.id.top_message_switcher);
        // A new manager is created for each attach and bound to this switcher. Every later
        // refreshMessages call goes to it.
        topMessageManager = TopMessageManager.create(messageSwitcher);

        // These checks only ever hide views. So a view hidden by any one of them stays GONE,
        // whatever the other checks return.
        if (CustomizeConfig.isSubscribeHidden())
            subscribeEntry.setVisibility(View.GONE);
        if (CommonConfig.isSearchEnabled()) {
            searchEntry.setVisibility(View.GONE);
        }
        if (CommonConfig.isFollowEnabled()) {
            subscribeEntry.setVisibility(View.GONE);
        }

        loadFloatingEntry("topFloating", null);
        loadFloatingEntry("rightTopFloating", null);

        systemTimeView = (TextView) parent.findViewById(R.id.system_time);
        // Registering this object as the observer makes onLoadSuccess redraw the clock once
        // FunDateTimer reports a loaded server time.
        FunDateTimer.INSTANCE.start();
        FunDateTimer.INSTANCE.setLoadServerTimeObserver(this);
        // The jsyx flavor hides the clock. Every other flavor updates it once now and then again
        // on each minute tick.
        if (!"jsyx_orange".equals(AppConfig.flavor)) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            // A single receiver is registered on the application context the first time this runs,
            // and it is never unregistered here.
            if (timeTickReceiver == null) GlobalApplication.getApplication().registerReceiver(timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Android sends ACTION_TIME_TICK once a minute. The text is updated from the
                    // device clock here, not from FunDateTimer.
                    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_TIME_TICK)) {
                        updateTimeText(false);
                    }
                }
            }, intentFilter);
            updateTimeText(true);
        } else {
            systemTimeView.setVisibility(View.GONE);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void hideSubscribeUpdateTag() {
        if (subscribeUpdateTag != null) {
            subscribeUpdateTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadSuccess(long serverTime) {
        updateTimeText(true);
    }

    /**
     * refresh=true takes the time from FunDateTimer.getCurrentTimeMillis. refresh=false keeps the
     * Calendar at the device's current time. The hours and minutes are shown as HH:MM; for
     * example, 9 hours and 5 minutes gives "09:05".
     */
    private void updateTimeText(boolean refresh) {
        Calendar calendar = Calendar.getInstance();
        if (refresh) {
            calendar.setTimeInMillis(FunDateTimer.getCurrentTimeMillis());
        }
        Date date = calendar.getTime();
        int hours = date.getHours();
        int minutes = date.getMinutes();
        systemTimeView.setText(twoDigits(hours) + ":" + twoDigits(minutes));
    }

    private String twoDigits(int value) {
        // Pads single digits with a leading zero: 7 becomes "07", and 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_entry) {
            AppRouter.openNewSearch(GlobalApplication.getApplication());
            ReportUtil.reportByType("7");
        } else if (id == R.id.subscribe_entry) {
            // A user who is not logged in is sent to the account screen instead of the follow
            // list.
            if (!AccountManager.getInstance().isLoggedIn()) {
                AccountManager.startAccountDetail(GlobalApplication.getApplication());
            } else {
                Intent intent = new Intent(GlobalApplication.getApplication(), FollowAnchorActivity.class);
                // The "noData" and "list" extras are added only when updates exist. The "index"
                // extra of 2 is always sent.
                if (mAnchorUpdates != null && mAnchorUpdates.size() > 0) {
                    intent.putExtra("noData", false);
                    intent.putParcelableArrayListExtra("list", mAnchorUpdates);
                }
                intent.putExtra("index", 2);
                // The activity is started from the application context, not an Activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalApplication.getApplication().startActivity(intent);
                // Opening the follow list clears the update marker. It returns only when an
                // AnchorUpdateEvent reports an update.
                subscribeUpdateTag.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)subscribeText.getLayoutParams();
                subscribeText.setLayoutParams(params);
                ReportUtil.reportByType("63");
            }
        } else if (id == R.id.top_child_lock) {
            AppRouter.openPwdEntry(topChildLock.getContext(), 10);
        } else if(id == R.id.login_status_entry) {
            ReportUtil.reportByType("116");
            AccountManager.startAccountDetail(GlobalApplication.getApplication());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshActionState(ActionInfo actionsObject) {
        topMessageManager.refreshMessages();

    }

    private void loadFloatingEntry(final String locationName, final List<ActionResultBean.ActionResultData> datas) {
    }

    /**
     * Sticky delivery hands over the last advert event even if it was posted before registration.
     * Removing it stops it being delivered again on a later registration.
     */
    @Subscribe (sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshActionState(HomeTopAdvertEvent advertEvent) {
        EventBus.getDefault ().removeStickyEvent (advertEvent);
        Log.d ("HomeTopEntryManager", "refreshActionState: HomeTopAdvertEvent");
        List<AdItemBean> list = advertEvent.getAdItemBean ();
        // The ad list is stored globally before the message area is refreshed.
        GlobalDataManager.getInstance ().setAdItems (list);

        topMessageManager.refreshMessages();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onAnchorHasUpdate(AnchorUpdateEvent event) {
        // subscribeText is set only by attachView, which also sets subscribeUpdateTag. This
        // handler can only show the tag; it never hides it.
        if (subscribeText != null && event.hasUpdate()) {
            subscribeUpdateTag.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onMessageUpdate(MessageUpdateEvent messageUpdateEvent) {
        topMessageManager.refreshMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRead(MessageReadEvent messageReadEvent) {
    }


    /**
     * The null checks let these be called before attachView without failing. Before then they do
     * nothing.
     */
    public void showChildLock() {
        if (topChildLock != null)
            topChildLock.setVisibility(View.VISIBLE);
    }

    public void hideChildLock() {
        if (topChildLock != null)
            topChildLock.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        Log.d ("HomeTopEntryManager", "on login!");
        // The handler checks AccountManager's current state instead of relying on the event alone.
        if (AccountManager.getInstance().isLoggedIn()) {
            loginStatusEntry.setVisibility(View.GONE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent logoutEvent) {
        Log.d ("HomeTopEntryManager", "on logout!");
        if (!AccountManager.getInstance().isLoggedIn()) {
            loginStatusEntry.setVisibility(View.VISIBLE);
        }
    }
}
