/*
 * Hosts PlayLockSettingUI at ARouter path /lock/play_lock_setting and closes once a new limit is
 * saved.
 */
package tv.fun.orangeLock.timeLock.playlock;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orangeLock.R;

@Route(path = "/lock/play_lock_setting")
public class PlayLockSettingActivity extends BaseUMActivity{

    private PlayLockSettingUI ui;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedShake(false);
        ui = new PlayLockSettingUI(this);
        // inflateLayout must run before initList, because initList finds the grid inside the view
        // inflated here.
        setContentView(ui.inflateLayout(R.layout.activity_child_play_lock_setting));
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
        // Called only after a changed choice is saved; reselecting the current entry keeps the
        // screen open.
        ui.setOnTimeLockSetListener(new PlayLockSettingUI.onTimeLockSetListener() {
            @Override
            public void onSetClick(int position) {
                finish();
            }
        });
        ui.initList(R.layout.layout_time_lock_set_child_item);
    }
}
