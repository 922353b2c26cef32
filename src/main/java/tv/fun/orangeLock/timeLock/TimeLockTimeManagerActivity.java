/*
 * Main time-lock screen with three rows: the frequency limit, the daily limit and a password
 * change. setupViews fills each row's tip from PrefsHelper. When key_set_time_lock is on, the row
 * matching key_time_lock_type shows key_set_looked_time_text and the other row shows the no-limit
 * string. Clicking a row opens TimeLockSettingActivity with the matching type extra, or
 * TimeLockPsdManagerActivity. The instance is given to EventBus in onCreate and in onDestroy. Its
 * MAIN-thread handlers finish on TimeLockExitEvent and re-read the preferences on
 * TimeLockChangedEvent, so the tips update after a setting screen saves.
 */
package tv.fun.orangeLock.timeLock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orangeLock.R;
import tv.fun.orangeLock.timeLock.event.TimeLockChangedEvent;
import tv.fun.orangeLock.timeLock.event.TimeLockExitEvent;

/**
 * 时间锁主页面
 */
public class TimeLockTimeManagerActivity extends BaseUMActivity implements View.OnClickListener {
    /**
     * Three clickable rows. Each has a tip TextView that shows its current setting.
     */
    private TvRelativeLayout frequencyLayout, dailyLayout, updatePsdLayout;
    private TextView frequencyTip, dailyTip, updatePsdTip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_lock_manager);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        setupViews();
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void setupViews(){
        frequencyLayout = (TvRelativeLayout) findViewById(R.id.rl_time_manager_frequency);
        dailyLayout = (TvRelativeLayout) findViewById(R.id.rl_time_manager_daily);
        updatePsdLayout = (TvRelativeLayout) findViewById(R.id.rl_time_manager_update_psd);
        frequencyTip = (TextView) findViewById(R.id.tv_time_manager_frequency_tip);
        dailyTip = (TextView) findViewById(R.id.tv_time_manager_daily_tip);
        updatePsdTip = (TextView) findViewById(R.id.tv_time_manager_update_psd_tip);
        frequencyTip.setTypeface(ResourceCache.getIconTypeface());
        dailyTip.setTypeface(ResourceCache.getIconTypeface());
        updatePsdTip.setTypeface(ResourceCache.getIconTypeface());
        frequencyLayout.setOnClickListener(this);
        dailyLayout.setOnClickListener(this);
        updatePsdLayout.setOnClickListener(this);

        // 初始化第一次保存的数据
        if (PrefsHelper.getInstance().getBoolean("key_set_time_lock")) {
	    // If the lock is on but the stored type matches neither constant, the two limit tips keep
	    // the text from the layout.
	    if(PrefsHelper.getInstance().getInt("key_time_lock_type") == TimeLockSettingActivity.TIME_LOCK_TYPE_FREQUENCY){
		dailyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) + "\ue607");
		frequencyTip.setText(PrefsHelper.getInstance().getString("key_set_looked_time_text") + "\ue607");
	    } else if(PrefsHelper.getInstance().getInt("key_time_lock_type") == TimeLockSettingActivity.TIME_LOCK_TYPE_DAILY){
		frequencyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) + "\ue607");
		dailyTip.setText(PrefsHelper.getInstance().getString("key_set_looked_time_text") + "\ue607");
	    }
	    updatePsdTip.setText("\ue607");
        } else {
            // With no lock saved, both limit rows show the no-limit string.
            frequencyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) +" \ue607");
            dailyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) +" \ue607");
            updatePsdTip.setText(" \ue607");
        }
    }

    @Override
    public void onClick(View v) {
	Intent intent = null;
        int id = v.getId();
        if (id == R.id.rl_time_manager_frequency){
	    intent = new Intent(this, TimeLockSettingActivity.class);
	    // TimeLockSettingActivity reads this extra in onCreate under the same key to choose which
	    // index preference it edits.
	    intent.putExtra("key_time_lock_type", TimeLockSettingActivity.TIME_LOCK_TYPE_FREQUENCY);
        } else if (id == R.id.rl_time_manager_daily){
	    intent = new Intent(this, TimeLockSettingActivity.class);
	    intent.putExtra("key_time_lock_type", TimeLockSettingActivity.TIME_LOCK_TYPE_DAILY);
        } else if (id == R.id.rl_time_manager_update_psd){
	    intent = new Intent(this, TimeLockPsdManagerActivity.class);
	    intent.putExtra("intent_psd_type", 2);
        }
	startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收到事件后finish Activity
     * @param mEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeLockExitEvent mEvent){
        // Any non-null exit event closes this screen.
        if (mEvent !=null){
            finish();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeLockChangedEvent mEvent){
        if (mEvent !=null){
	    // Unlike setupViews, this handler does not check key_set_time_lock. Choosing position 0 on
	    // the setting screen still stores a type and the first entry's text, and that text is what
	    // gets shown here.
	    if(PrefsHelper.getInstance().getInt("key_time_lock_type") == TimeLockSettingActivity.TIME_LOCK_TYPE_FREQUENCY){
		frequencyTip.setText(PrefsHelper.getInstance().getString("key_set_looked_time_text") + " \ue607");
		dailyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) +" \ue607");
	    } else if(PrefsHelper.getInstance().getInt("key_time_lock_type") == TimeLockSettingActivity.TIME_LOCK_TYPE_DAILY){
		dailyTip.setText(PrefsHelper.getInstance().getString("key_set_looked_time_text") + " \ue607");
		frequencyTip.setText(getResources().getString(R.string.time_lock_time_no_limit) +" \ue607");
	    }
        }
    }
}
