/*
 * Builds the home top bar with home, search, subscribe, login and message-center entries. It
 * decides which entries are visible from time-lock, configuration and login state, and routes
 * their clicks through AppRouter, AccountManager or an explicit activity intent. On the main
 * thread it receives EventBus events for anchor updates, login and logout, which toggle the
 * subscribe update tag and the login entry. Key and focus overrides keep D-pad focus from leaving
 * the bar in blocked directions and swallow right presses on the message switcher or the subscribe
 * entry.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.base.event.AnchorUpdateEvent;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.commonres.utils.FocusUtils;
import tv.fun.orange.commonres.widget.LinearLayoutExt;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.media.bean.AnchorUpdateObject;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.ui.follow.FollowAnchorActivity;
import tv.fun.orange.ui.home.TopMessageManager;
import tv.fun.orangeLock.timeLock.TimeLockManager;

public class NavigationView extends LinearLayout implements OnClickListener{
    public static String TAG = NavigationView.class.getSimpleName();
    private LinearLayoutExt mContainer;
    /**
     * Directions passed to setBlockFocusOutDirections; focusSearch refuses to move focus outside
     * this view in any of them. The field stays null until that setter is called.
     */
    private int[] mBlockFocusOutDirection;

    private View mLoginStatusEntry;
    private View mHomeEntry, mSearchEntry, mSubscribeEntry;
    private View mSubscribeUpdateTag, mSubscribeText;
    private ViewSwitcher messageCenterSwitcher;

    /**
     * Filled by onAnchorHasUpdate and forwarded to FollowAnchorActivity when the subscribe entry
     * is clicked.
     */
    private ArrayList<AnchorUpdateObject.Data> listUpdateAnchor;
   private TopMessageManager msgManger = null;

    /**
     * Unlike the two-argument constructor, this one does not call initView. No layout is inflated
     * and the child view fields remain null.
     */
    public NavigationView(Context context) {
        super(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void setListUpdateAnchor(ArrayList<AnchorUpdateObject.Data> listUpdateAnchor) {
        this.listUpdateAnchor = listUpdateAnchor;
    }

    public void setBlockFocusOutDirections(int... directions) {
        mBlockFocusOutDirection = directions;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's views directly to this
        // LinearLayout.
        View v = inflater.inflate(R.layout.activity_home_top_container, this);
        mContainer = (LinearLayoutExt) v.findViewById(R.id.container);
        mSearchEntry = v.findViewById(R.id.search_entry);
        mSubscribeEntry = v.findViewById(R.id.subscribe_entry);
        mSubscribeUpdateTag = v.findViewById(R.id.subscribe_update_tag);
        mSubscribeText = v.findViewById(R.id.subscribe_text);
        mHomeEntry = v.findViewById(R.id.home_entry);
        mHomeEntry.setVisibility(View.VISIBLE);

        messageCenterSwitcher = (ViewSwitcher) v
                .findViewById(R.id.top_message_switcher);
        // dispatchKeyEvent consults this manager's message map to decide which child swallows
        // DPAD_RIGHT.
        msgManger=TopMessageManager.create(messageCenterSwitcher);
        mLoginStatusEntry = v.findViewById(R.id.login_status_entry);
        mLoginStatusEntry.setOnClickListener(this);

        mHomeEntry.setOnClickListener(this);
        mSearchEntry.setOnClickListener(this);
        mSubscribeEntry.setOnClickListener(this);

        // Search and subscribe each disappear while any time lock is active. The later checks can
        // only hide these entries further and never show them again.
        if (TimeLockManager.getInstance().isAnyLockActive()) {
            mSearchEntry.setVisibility(View.GONE);
        }
        if (TimeLockManager.getInstance().isAnyLockActive()) {
            mSubscribeEntry.setVisibility(View.GONE);
        }
        // Either configuration flag also hides the message-center switcher, not just the subscribe
        // entry.
        if (CustomizeConfig.isSubscribeHidden() || CommonConfig.isFollowEnabled()) {
            mSubscribeEntry.setVisibility(View.GONE);
            messageCenterSwitcher.setVisibility(View.GONE);
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            mLoginStatusEntry.setVisibility(View.GONE);
        } else {
            mLoginStatusEntry.setVisibility(View.VISIBLE);
        }

        // Registration is guarded because EventBus throws when the same subscriber registers
        // twice. It is undone in onDetachedFromWindow and redone in onAttachedToWindow.
        if(!EventBus.getDefault().isRegistered(NavigationView.this)) {
            EventBus.getDefault().register(NavigationView.this);
        }
        // Search is hidden when CommonConfig.isSearchEnabled returns true.
        if (CommonConfig.isSearchEnabled()) {
            mSearchEntry.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!EventBus.getDefault().isRegistered(NavigationView.this)) {
            EventBus.getDefault().register(NavigationView.this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(NavigationView.this);
    }

    /**
     * The && tests bind tighter than ?:, so the key is swallowed only when it is a DPAD_RIGHT
     * key-down and the relevant child has focus. Key-up events and other keys always reach the
     * default dispatch. With a non-empty message map the switcher is checked; otherwise the
     * subscribe entry is checked.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // swallow DPAD_RIGHT while the message switcher (or the subscribe entry) has focus
        return event.getAction() == KeyEvent.ACTION_DOWN &&
                   event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT &&
        (msgManger.getMessageMap().size() > 0 ? messageCenterSwitcher.hasFocus() : mSubscribeEntry.hasFocus()) ?
                true : super.dispatchKeyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorHasUpdate(AnchorUpdateEvent event){
        if (mSubscribeText != null && event.hasUpdate()) {
            Log.d(TAG, "anchor set data");
            setListUpdateAnchor(event.getAnchorData());
            mSubscribeUpdateTag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.home_entry) {
            AppRouter.openHomeActivity(getContext(), true);
        } else if (vId == R.id.search_entry) {
            AppRouter.openNewSearch(GlobalApplication.getApplication());
            ReportUtil.reportByType("7");
        } else if (vId == R.id.subscribe_entry) {
            // Logged-out users go to the account screen instead, and the update tag stays visible.
            if (!AccountManager.getInstance().isLoggedIn()) {
                AccountManager.startAccountDetail(GlobalApplication.getApplication());
            } else {
                Intent subscribeIntent = new Intent(GlobalApplication.getApplication(),
                        FollowAnchorActivity.class);
                // noData and list are added only for a non-empty list. With a null or empty list,
                // the activity gets only index and the flags.
                if (listUpdateAnchor != null && listUpdateAnchor.size() > 0) {
                    subscribeIntent.putExtra("noData", false);
                    subscribeIntent.putParcelableArrayListExtra("list", listUpdateAnchor);
                }
                subscribeIntent.putExtra("index", 2);
                // Needed because the activity is started from the application context rather than
                // an Activity, and Android rejects that without the new-task flag.
                subscribeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalApplication.getApplication().startActivity(subscribeIntent);
                mSubscribeUpdateTag.setVisibility(View.GONE);
                ReportUtil.reportByType("63");
            }
        } else if (vId == R.id.login_status_entry) {
            ReportUtil.reportByType("116");
            AccountManager.startAccountDetail(GlobalApplication.getApplication());
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Example: with DOWN blocked, a candidate below that lies outside this view is rejected
        // and the currently focused view is returned, so focus stays in place. A null candidate,
        // an unblocked direction or a candidate inside this view is returned unchanged.
        View newFocus = super.focusSearch(focused, direction);
        return newFocus == null || !FocusUtils.containsDirection(direction, mBlockFocusOutDirection) || FocusUtils
                .isDescendantOf(newFocus, this) ? newFocus : focused;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        Log.d(TAG, "on login!");
        if (AccountManager.getInstance().isLoggedIn() && !mLoginStatusEntry.hasFocus()) {
            mLoginStatusEntry.setVisibility(View.GONE);
        }
        if (AccountManager.getInstance().isLoggedIn() && mLoginStatusEntry.hasFocus()) {
            Log.d(TAG, "count :" + mContainer.getChildCount());
            mLoginStatusEntry.setVisibility(View.GONE);
            for (int i = mContainer.getChildCount() - 1; i >= 0; i --) {
                View v = mContainer.getChildAt(i);
                Log.d(TAG, "i   : " + i + "==== v: " + v.getId());
                if (v.getVisibility() == VISIBLE) {
                    v.requestFocus();
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        Log.d(TAG, "on logout!");
        // The login state is checked again through AccountManager rather than taken from the event
        // alone.
        if (!AccountManager.getInstance().isLoggedIn()){
            mLoginStatusEntry.setVisibility(View.VISIBLE);
        }
    }

}
