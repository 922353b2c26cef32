/*
 * Entry screen for the time, child and teenager locks, reached through the ARouter path. onCreate
 * binds the views, then updateViews picks the title and hint from whether a child limit is active.
 * A teenager-entry click opens DialogTeenConfirm with this activity as its listener, and the
 * child-lock entry opens either the child-lock manager for a result or the settings screen. Each
 * lock change is written both to a PrefsHelper key and to TimeLockManager, and the two locks
 * exclude each other. Every call to setTeenagerLock ends this activity.
 */
package tv.fun.orangeLock.timeLock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orangeLock.R;
import tv.fun.orangeLock.timeLock.childlock.ChildLockManagerActivity;
import tv.fun.orangeLock.timeLock.event.TimeLockSetupEvent;

@Route(path = "/lock/health_entry")
public class HealthEntryActivity extends BaseUMActivity implements View.OnClickListener,
        DialogTeenConfirm.onTeenConfirmListener{

    /**
     * These constants serve both as request codes for startActivityForResult and as result codes
     * compared in onActivityResult.
     */
    public static final int RESULT_CHILD_LOCK_CLOSE = 1; //关闭儿童锁
    public static final int RESULT_CHILD_LOCK_OPEN = 2; //开启儿童锁
    public static final int RESULT_TEENAGER_LOCK_CLOSE = 3; //关闭青少年锁
    public static final int RESULT_TEENAGER_LOCK_OPEN = 4; //开启青少年锁

    private TextView iconView;
    private TextView infoView;
    private TextView changeIconView;
    private TextView titleView;
    private TextView hintView;

    private DialogTeenConfirm confirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        setContentView(R.layout.activity_health_entry);
        bindViews();
        updateViews();
    }

    @SuppressLint("SetTextI18n")
    private void updateViews(){
        if(TimeLockManager.getInstance().isChildLimited()){
            titleView.setText(getResources().getString(R.string.child_mode_time_lock_setting));
            hintView.setText(getResources().getString(R.string.child_lock_item_info));
        }
        else{
            titleView.setText(getResources().getString(R.string.user_time_lock_setting));
            hintView.setText(getResources().getString(R.string.user_time_lock_hint_info));
        }

        // When the child lock is already on at creation, the teenager lock is switched off while
        // the screen stays open.
        if(TimeLockManager.getInstance().isChildLockEnabled()
                && TimeLockManager.getInstance().isTeenagerLockEnabled()){
            PrefsHelper.getInstance().putBoolean("key_teenager_lock_switch", false);
            TimeLockManager.getInstance().setTeenagerLockEnabled(false);
        }

        // These glyphs are drawn with the icon typeface that bindViews sets on these views.
        iconView.setText(" \uE607");
        infoView.setText("\uE607");

        changeIconView.setText("\uE607");
    }

    /**
     * Persists the switch, updates TimeLockManager, reports, passes a new TimeLockSetupEvent to
     * EventBus.getDefault().d and finishes. Code after a call to it still runs, because finish
     * does not return early.
     */
    @SuppressLint("SetTextI18n")
    private void setTeenagerLock(boolean enable){
        PrefsHelper.getInstance().putBoolean("key_teenager_lock_switch", enable);
        TimeLockManager.getInstance().setTeenagerLockEnabled(enable);
        iconView.setText(" \uE607");
        reportPlayToHome(HealthEntryActivity.class.getName());
        EventBus.getDefault().post(new TimeLockSetupEvent());
        finish();
    }

    /**
     * Unlike setTeenagerLock, this only refreshes the info text and leaves the activity open.
     */
    private void setChildLock(boolean enable){
        PrefsHelper.getInstance().putBoolean("key_child_lock_switch", enable);
        TimeLockManager.getInstance().setChildLockEnabled(enable);
        updateChildLockText(enable);
    }

    @SuppressLint("SetTextI18n")
    private void updateChildLockText(boolean opened){
        if(opened){
            infoView.setText(getResources().getString(R.string.child_lock_opened) + " \uE607");
        }
        else{
            infoView.setText(getResources().getString(R.string.child_lock_closing) + " \uE607");
        }
    }

    /**
     * The dialog is dismissed and the reference dropped so it is not left showing after the screen
     * loses the foreground, and the next click builds a fresh one.
     */
    @Override
    protected void onPause() {
        if(confirmDialog != null){
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        super.onPause();
    }

    /**
     * Clicks are taken on the three containers, not on the text views inside them.
     */
    private void bindViews(){
        TvRelativeLayout childLockContainer = (TvRelativeLayout) findViewById(R.id.child_lock_container);
        TvRelativeLayout teenagerContainer = (TvRelativeLayout) findViewById(R.id.teenager_lock_entry);
        TvRelativeLayout updatePsdContainer = (TvRelativeLayout) findViewById(R.id.rl_time_manager_update_psd);

        titleView = (TextView) findViewById(R.id.lock_entry_title);
        hintView = (TextView) findViewById(R.id.lock_entry_hint);

        infoView = (TextView) findViewById(R.id.lock_entry_info);
        infoView.setTypeface(ResourceCache.getIconTypeface());

        iconView = (TextView) findViewById(R.id.teenager_entry_icon_text);
        iconView.setTypeface(ResourceCache.getIconTypeface());

        changeIconView = (TextView) findViewById(R.id.mode_chosen_change_pad_icon);
        changeIconView.setTypeface(ResourceCache.getIconTypeface());

        childLockContainer.setOnClickListener(this);
        teenagerContainer.setOnClickListener(this);
        updatePsdContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.child_lock_container){
            // Only the child-lock manager is started for a result, with RESULT_CHILD_LOCK_CLOSE as
            // the request code, and onActivityResult matches on that code.
            if(TimeLockManager.getInstance().isChildLimited()) {
                Intent intent = new Intent(this, ChildLockManagerActivity.class);
                startActivityForResult(intent, RESULT_CHILD_LOCK_CLOSE);
            }
            else{
                Intent intent = new Intent(this, TimeLockSettingActivity.class);
                startActivity(intent);
            }
        }
        else if(v.getId() == R.id.teenager_lock_entry){
            showTeenConfirm();
        }
        else if(v.getId() == R.id.rl_time_manager_update_psd){
            Intent intent = new Intent(this, TimeLockPsdManagerActivity.class);
            intent.putExtra("intent_psd_type", 2);
            startActivity(intent);
        }
    }

    private void showTeenConfirm(){
        // The dialog is created lazily and reused until onPause clears it.
        if(confirmDialog == null){
            confirmDialog = new DialogTeenConfirm();
            confirmDialog.setListener(this);
        }
        confirmDialog.showAllowingStateLoss(getSupportFragmentManager(), "TeenConfirm");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the child-lock manager, a resultCode equal to RESULT_CHILD_LOCK_OPEN (2) means the
        // lock was opened. Nothing happens unless isChildChanged is true. For example, with a
        // result of 2, a change and the teenager lock on, the teenager lock is turned off and the
        // activity finishes, yet the toast and the text update still run.
        if(requestCode == RESULT_CHILD_LOCK_CLOSE){
            boolean opened = resultCode == RESULT_CHILD_LOCK_OPEN;
            if(TimeLockManager.getInstance().isChildChanged()){
                if(opened && TimeLockManager.getInstance().isTeenagerLockEnabled()){
                    setTeenagerLock(!opened);
                }
                Toast.makeText(this, opened ? getResources().getString(R.string.toast_open_child_lock) :
                        getResources().getString(R.string.toast_close_child_lock), Toast.LENGTH_LONG).show();
                updateChildLockText(opened);
            }
        }
        else if(requestCode == RESULT_CHILD_LOCK_OPEN){
            boolean opened = resultCode == RESULT_TEENAGER_LOCK_OPEN;
            if(opened && TimeLockManager.getInstance().isChildLockEnabled()){
                setChildLock(!opened);
            }
            Toast.makeText(this, opened ? getResources().getString(R.string.toast_open_teenager_lock) :
                    getResources().getString(R.string.toast_close_teenager_lock), Toast.LENGTH_LONG).show();
            setTeenagerLock(opened);
        }
    }

    /**
     * The report type becomes "91" instead of "90" when the child lock had to be switched off
     * first, so the report tells the two paths apart.
     */
    @Override
    public void onConfirm() {
        String type = "90";
        if(TimeLockManager.getInstance().isChildLockEnabled()){
            setChildLock(false);
            type = "91";
        }
        // The activity finishes inside this call, and the report below is still sent.
        setTeenagerLock(true);

        ReportUtil.reportByType(type);
    }

    /**
     * With the teenager lock off, cancel only closes the dialog. With it on, the password screen
     * opens and the dialog stays until onPause dismisses it.
     */
    @Override
    public void onCancel() {
        if(!TimeLockManager.getInstance().isTeenagerLockEnabled()){
            if(confirmDialog != null) confirmDialog.dismiss();
            return;
        }
        Intent intent = new Intent(this, TimeLockPsdManagerActivity.class);
        intent.putExtra("intent_psd_type", 8);
        startActivity(intent);
    }
}
