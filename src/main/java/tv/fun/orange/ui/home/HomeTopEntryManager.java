/*
 * Drives the home screen's top bar: search and settings entries that widen and show their label on
 * focus and shrink on blur, a rotating message area, and a clock. One shared instance is wired to
 * a layout through bindView. That call registers on EventBus, attaches click and focus listeners,
 * creates the TopMessageManager and starts the clock. EventBus events and clock ticks then refresh
 * the messages and time on the views found there, so bindView must run before any of them arrive.
 */
package tv.fun.orange.ui.home;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.R;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.event.HomeTopAdvertEvent;
import tv.fun.orange.event.MessageReadEvent;
import tv.fun.orange.event.MessageUpdateEvent;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.ActionInfo;
import tv.fun.orange.ui.search.NewSearchActivity;

public class HomeTopEntryManager implements View.OnClickListener, View.OnFocusChangeListener,
        FunDateTimer.LoadServerTimeObserver {
    private View searchEntry;
    private TextView searchText;
    private View settingEntry;
    private TextView settingText;
    private ViewSwitcher messageSwitcher;
    private TextView systemTimeView;
    /**
     * Replaced on each bindView with a manager for that layout's message switcher.
     */
    private TopMessageManager topMessageManager = null;
    /**
     * Both animators are kept so a new focus change can cancel the running width animation of the
     * same kind before starting the next one.
     */
    private ValueAnimator inAnimator;
    private ValueAnimator outAnimator;
    private boolean bound;
    private BroadcastReceiver mTimeTickReceiver;

    private HomeTopEntryManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and once, under the JVM's class-initialisation lock.
     */
    private static class SingletonHolder {
        static HomeTopEntryManager instance = new HomeTopEntryManager();
    }

    public static HomeTopEntryManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            expandEntry(v);
        } else {
            collapseEntry(v);
        }
    }

    /**
     * Shrinks the entry to the 120px dimension over 200 ms, starting from 216px for search or
     * 280px for settings. The label is hidden at once while its space is kept (INVISIBLE); other
     * ids animate from 216px with no label change.
     */
    private void collapseEntry(final View view) {
        int start = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_216px);
        int end = GlobalApplication
                .getDimensionPixelSize(R.dimen.dimen_120px);
        if (view.getId() == R.id.search_entry) {
            searchText.setVisibility(View.INVISIBLE);
            start = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_216px);
        }
        if (view.getId() == R.id.setting_entry) {
            settingText.setVisibility(View.INVISIBLE);
            start = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_280px);
        }
        // Cancelling the previous collapse keeps two collapse animators from writing the same
        // width.
        if (outAnimator != null)
            outAnimator.cancel();
        outAnimator = ValueAnimator.ofInt(start, end);
        outAnimator.setDuration(200);
        outAnimator.setInterpolator(new DecelerateInterpolator());
        outAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // The cast requires the entry's parent to be a LinearLayout; each frame writes the
                // animated value as the width and reapplies the params so the entry is laid out
                // again.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = value;
                view.setLayoutParams(params);
            }
        });
        outAnimator.start();

    }

    /**
     * Mirror of collapseEntry: grows from 120px to 216px for search or 280px for settings, and
     * shows the label before the width starts to change.
     */
    private void expandEntry(final View view) {
        int start = GlobalApplication
                .getDimensionPixelSize(R.dimen.dimen_120px);
        int end = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_216px);
        if (view.getId() == R.id.search_entry) {
            searchText.setVisibility(View.VISIBLE);
            end = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_216px);
        }
        if (view.getId() == R.id.setting_entry) {
            settingText.setVisibility(View.VISIBLE);
            end = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_280px);
        }
        if (inAnimator != null)
            inAnimator.cancel();
        inAnimator = ValueAnimator.ofInt(start, end);
        inAnimator.setDuration(200);
        inAnimator.setInterpolator(new DecelerateInterpolator());
        inAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = value;
                view.setLayoutParams(params);
            }
        });
        inAnimator.start();

    }

    public void bindView(ViewGroup parent) {
        synchronized (this) {
            // Guarded so repeated bindView calls on the shared instance do not register twice,
            // which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(HomeTopEntryManager.this)) {
                EventBus.getDefault().register(this);
            }
        }

        bound = true;
        // These two flavors hide the bestvlogo view.
        if ("huantvchanghong_orange".equals(AppConfig.flavor)
                || "guizhougd_orange".equals(AppConfig.flavor)) {
            parent.findViewById(R.id.bestvlogo).setVisibility(View.GONE);
        }
        searchEntry = parent.findViewById(R.id.search_entry);
        searchText = (TextView) parent.findViewById(R.id.text_search_entry);
        searchEntry.setOnClickListener(this);
        searchEntry.setOnFocusChangeListener(this);
        settingEntry = parent.findViewById(R.id.setting_entry);
        settingText = (TextView) parent.findViewById(R.id.text_setting_entry);
        settingEntry.setOnClickListener(this);
        settingEntry.setOnFocusChangeListener(this);
        // In test mode the search entry cannot take focus, so it does not expand.
        if (AppConfig.testMode) {
            searchEntry.setFocusable(false);
            searchEntry.setFocusableInTouchMode(false);
        }

        messageSwitcher = (ViewSwitcher) parent.findViewById(R.id.top_message_switcher);
        topMessageManager = TopMessageManager.create(messageSwitcher);
        systemTimeView = (TextView) parent.findViewById(R.id.system_time);
        // Registering as observer lets onLoadSuccess redraw the clock from server time.
        FunDateTimer.INSTANCE.start();
        FunDateTimer.INSTANCE.setLoadServerTimeObserver(HomeTopEntryManager.this);
        if (!"jsyx_orange".equals(AppConfig.flavor)) {
            // Timer to update system time
            IntentFilter mTimeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            // ACTION_TIME_TICK fires once a minute and can only be received by a receiver
            // registered in code. The receiver is registered on the application, so the one from
            // an earlier bindView call is unregistered first.
            if (mTimeTickReceiver != null) {
                GlobalApplication.getApplication().unregisterReceiver(mTimeTickReceiver);
            }
            mTimeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_TIME_TICK)) {
                        updateTime(false);
                    }
                }
            };
            GlobalApplication.getApplication().registerReceiver(mTimeTickReceiver, mTimeTickFilter);
            // Draws the time at once instead of waiting up to a minute for the first tick.
            updateTime(true);
        } else {
            // The jsyx_orange flavor shows no clock and registers no tick receiver.
            systemTimeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadSuccess(long time) {
        updateTime(true);
    }

    /**
     * With isFromServerTime the calendar takes FunDateTimer's current time; minute ticks pass
     * false and use the device clock. Hours come from Date in the default time zone on a 24-hour
     * scale, so 9:05 pm shows as 21:05.
     */
    private void updateTime(boolean isFromServerTime) {
        Calendar c = Calendar.getInstance();
        if (isFromServerTime) {
            c.setTimeInMillis(FunDateTimer.getCurrentTimeMillis());
        }
        Date d = c.getTime();
        final int hours = d.getHours();
        final int minutes = d.getMinutes();
        systemTimeView.setText(formatTwoDigits(hours) + ":"
                + formatTwoDigits(minutes));
    }

    /**
     * Pads to two digits: 7 gives 07, while 12 stays 12.
     */
    private String formatTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.search_entry) {
            // Started from the application context, hence FLAG_ACTIVITY_NEW_TASK; report type 7
            // records the search click.
            Intent intent = new Intent(GlobalApplication.getApplication(),
                    NewSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalApplication.getApplication().startActivity(intent);
            ReportUtil.reportByType("7");
        }
        if (viewId == R.id.setting_entry) {
            // A logged-out user goes to the account page with type 3 instead of the password
            // screen.
            if (!AccountManager.getInstance().isLoggedIn()) {
                AppRouter.openAccountDetailByType(GlobalApplication.getApplication(), 3);
            } else {
                // The child password is cached in preferences. When the cache is empty it is read
                // from the database by the logged-in account name and written back, before the
                // password entry page opens.
                String childPwd = PrefsHelper.getInstance().getString("key_time_lock_psd");
                if (TextUtils.isEmpty(childPwd)) {
                    childPwd = UserDao.getInstance().getChildPwd(
                            AccountManager.getInstance().getUserVipData().getData()
                                    .getAccountName());
                    PrefsHelper.getInstance().putString("key_time_lock_psd",
                            childPwd);
                }
                AppRouter.openPwdEntryWithDisplay(GlobalApplication.getApplication(), 0, 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshActionState(ActionInfo event) {
        topMessageManager.refreshMessages();
    }

    /**
     * Sticky, so an advert event posted before registration is still delivered when the instance
     * registers; removing it stops the same event from reaching a later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)

    public void refreshActionState(HomeTopAdvertEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        Log.d("HomeTopEntryManager", "refreshActionState: HomeTopAdvertEvent");
        List<AdItemBean> AdItems = event.getAdItemBean();
        // Ad items are stored in GlobalDataManager before the messages are refreshed.
        GlobalDataManager.getInstance().setAdItems(AdItems);
        topMessageManager.refreshMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRead(MessageReadEvent messageReadEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUpdate(MessageUpdateEvent messageUpdateEvent) {
        topMessageManager.refreshMessages();
    }
}
