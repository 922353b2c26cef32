/*
 * Child-lock settings screen with a yes/no switch toggled by D-pad left or right, plus rows that
 * open the frequency or daily time-lock setup or the password screen. The switch is saved to
 * PrefsHelper under key_child_lock_switch on every toggle. It is handed to TimeLockManager in
 * onPause and returned to the caller as result 2 (on) or 1 (off) on back. Row tips are built from
 * the time-lock prefs in initViews and rebuilt when a TimeLockChangedEvent arrives, and a
 * TimeLockExitEvent closes the screen.
 */
package tv.fun.orangeLock.timeLock.childlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orangeLock.R;
import tv.fun.orangeLock.timeLock.TimeLockManager;
import tv.fun.orangeLock.timeLock.TimeLockPsdManagerActivity;
import tv.fun.orangeLock.timeLock.TimeLockSettingActivity;
import tv.fun.orangeLock.timeLock.event.TimeLockChangedEvent;
import tv.fun.orangeLock.timeLock.event.TimeLockExitEvent;

public class ChildLockManagerActivity extends BaseUMActivity implements View.OnClickListener {
    private TvRelativeLayout frequencyLayout;
    private TvRelativeLayout dailyLayout;
    private TvRelativeLayout updatePsdLayout;

    private TextView frequencyTip;
    private TextView dailyTip;
    private TextView updatePsdTip;

    /**
     * Current child-lock switch state: loaded in initViews, flipped by animateSwitch, read by
     * onBackPressed and onPause.
     */
    private boolean switchOn;
    private TextSwitcher textSwitcher;
    private TvRelativeLayout containerLayout;
    /**
     * Direction codes for animateSwitch, not view positions: 0 means left, 1 means right.
     */
    private static int leftSlotIndex = 0;
    private static int rightSlotIndex = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_lock_manager);
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
        initViews();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        // Result code 2 when the switch is on and 1 when off; the Intent carries no extras.
        setResult(switchOn ? 2 : 1, new Intent());
        super.onBackPressed();
    }

    private void initViews() {
        frequencyLayout = (TvRelativeLayout) findViewById(R.id.rl_time_manager_frequency);
        dailyLayout = (TvRelativeLayout) findViewById(R.id.rl_time_manager_daily);
        updatePsdLayout = (TvRelativeLayout) findViewById(R.id.rl_time_manager_update_psd);
        frequencyTip = (TextView) findViewById(R.id.tv_time_manager_frequency_tip);
        dailyTip = (TextView) findViewById(R.id.tv_time_manager_daily_tip);
        updatePsdTip = (TextView) findViewById(R.id.tv_time_manager_update_psd_tip);
        textSwitcher = (TextSwitcher) findViewById(R.id.child_lock_text_switcher);
        containerLayout = (TvRelativeLayout) findViewById(R.id.child_lock_container);

        switchOn = PrefsHelper.getInstance().getBoolean("key_child_lock_switch");

        textSwitcher.setText(switchOn ? "是" : "否");

        // Only key-down of left or right is consumed; every other key returns false, so normal
        // focus and click handling still runs.
        containerLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Either arrow flips the switch, and the direction only picks the slide
                    // animation. For example, with the switch on, pressing left turns it off with
                    // the left-out/right-in slide.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        animateSwitch(rightSlotIndex);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        animateSwitch(leftSlotIndex);
                        return true;
                    }
                }
                return false;
            }
        });

        // Every tip ends in an icon-font character, so all three use the icon typeface from
        // ResourceCache.
        frequencyTip.setTypeface(ResourceCache.getIconTypeface());
        dailyTip.setTypeface(ResourceCache.getIconTypeface());
        updatePsdTip.setTypeface(ResourceCache.getIconTypeface());

        frequencyLayout.setOnClickListener(this);
        dailyLayout.setOnClickListener(this);
        updatePsdLayout.setOnClickListener(this);

        // With a time lock set, key_time_lock_type 1 puts the saved text on the frequency row and
        // no-limit on the daily row, and 2 does the reverse. Any other type leaves both tips as
        // the layout gave them. Without a lock, both rows show no-limit.
        if (PrefsHelper.getInstance().getBoolean("key_set_time_lock")) {
            if (PrefsHelper.getInstance().getInt("key_time_lock_type") == 1) {
                dailyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) + "\ue607");
                frequencyTip.setText(PrefsHelper.getInstance().getString("key_set_looked_time_text") + "\ue607");
            } else if (PrefsHelper.getInstance().getInt("key_time_lock_type") == 2) {
                frequencyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) + "\ue607");
                dailyTip.setText(PrefsHelper.getInstance().getString("key_set_looked_time_text") + "\ue607");
            }
            updatePsdTip.setText("\ue607");
        } else {
            frequencyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) + " \ue607");
            dailyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) + " \ue607");
            updatePsdTip.setText(" \ue607");
        }
    }

    /**
     * Sets matching out/in animations before setText so the switcher animates the change. It then
     * flips the state, reports type 75 for on or 76 for off, and saves the new value to prefs at
     * once.
     */
    private void animateSwitch(int direction) {
        if(rightSlotIndex == direction){
            textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.app_slide_right_out));
            textSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.app_slide_left_in));
        }else {
            textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.app_slide_left_out));
            textSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.app_slide_right_in));
        }
        switchOn = !switchOn;
        textSwitcher.setText(switchOn?"是":"否");
        ReportUtil.reportByType(switchOn ? "75" : "76");
        PrefsHelper.getInstance().putBoolean("key_child_lock_switch", switchOn);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.rl_time_manager_frequency) {
            intent = new Intent(this, TimeLockSettingActivity.class);
            intent.putExtra("key_time_lock_type", 1);
        } else if (id == R.id.rl_time_manager_daily) {
            intent = new Intent(this, TimeLockSettingActivity.class);
            intent.putExtra("key_time_lock_type", 2);
        } else if (id == R.id.rl_time_manager_update_psd) {
            intent = new Intent(this, TimeLockPsdManagerActivity.class);
            intent.putExtra("intent_psd_type", 6);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including when a row starts another activity, so TimeLockManager
        // gets the switch state even if back is never pressed.
        TimeLockManager.getInstance().setChildLockEnabled(switchOn);
        super.onPause();
    }

    /**
     * Main-thread subscriber that closes this screen when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeLockExitEvent event) {
        if (null != event) finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeLockChangedEvent event) {
        if (null != event) {
            if (PrefsHelper.getInstance().getInt("key_time_lock_type") == 1) {
                frequencyTip.setText(PrefsHelper.getInstance().getString("key_set_looked_time_text") + " \ue607");
                dailyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) + " \ue607");
            } else if (PrefsHelper.getInstance().getInt("key_time_lock_type") == 2) {
                dailyTip.setText(PrefsHelper.getInstance().getString("key_set_looked_time_text") + " \ue607");
                frequencyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) + " \ue607");
            }
        }
    }
}
