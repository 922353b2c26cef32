/*
 * Full-screen password page shown when time runs out. Digits from TimeLockKeyBoardView arrive
 * through the TimeLockKeyBoardListener callbacks, are collected in psdInput, and are shown by
 * TimeLockInputView. The fourth digit triggers the check against key_time_lock_psd without
 * pressing OK. A match clears key_time_out and key_looked_time and finishes. Back must be pressed
 * twice within two seconds, and a TimeLockExitEvent also finishes the page.
 */
package tv.fun.orangeLock.timeLock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orangeLock.R;
import tv.fun.orangeLock.timeLock.event.TimeLockEventBase;
import tv.fun.orangeLock.timeLock.event.TimeLockExitEvent;
import tv.fun.orangeLock.timeLock.widget.TimeLockInputView;
import tv.fun.orangeLock.timeLock.widget.TimeLockKeyBoardView;

/**
 * 时间锁的密码锁定页
 */
public class TimeLockedActivity extends BaseUMActivity implements TimeLockKeyBoardView.TimeLockKeyBoardListener{
    private TimeLockKeyBoardView keyBoardView;
    private TimeLockInputView inputView;
    /**
     * Digits entered so far. onTimeLockKey never lets it grow past four characters.
     */
    private String psdInput = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedShake(false);
        setContentView(R.layout.activity_time_locked);
        initViews();
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void initViews(){
        inputView = (TimeLockInputView) findViewById(R.id.time_lock_input_locked);
        keyBoardView = (TimeLockKeyBoardView) findViewById(R.id.keyboard_locked);

        inputView.setTip(getResources().getString(R.string.time_lock_toast_create_psd_tip));
        inputView.setDivViewType(2);
        inputView.setSelected(true);
        keyBoardView.setmTimeLockKeyBoardListener(this);
        keyBoardView.setmKeyBoardType(3);
        keyBoardView.setKeyBoardViewDark(false);
        // The keyboard takes initial focus so remote-control keys land on it rather than on the
        // input view.
        keyBoardView.requestFocus();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // 两秒内再次按返回键才退出
        if (GlobalApplication.getInstance().getMainHandler().hasMessages(1001)){
            // A pending message 1001 on the main handler means back was pressed within the last
            // two seconds. In that case a TimeLockEventBase is handed to EventBus instead of the
            // page finishing itself.
            EventBus.getDefault().post(new TimeLockEventBase());
        }else {
            Toast.makeText(GlobalApplication.getApplication(), "再按一次退出", Toast.LENGTH_SHORT).show();
            // The first press queues message 1001 with a 2000 ms delay. hasMessages stays true
            // until it is delivered, which opens the two-second window.
            GlobalApplication.getInstance().getMainHandler().sendEmptyMessageDelayed(1001,2000);
        }
    }

    @Override
    public void onTimeLockKey(String num) {
        // Digits after the fourth are ignored. For example, keys 1, 2, 3, 4 build "1234", and
        // reaching length 4 calls onTimeLockOk at once.
        if (psdInput.length() < 4){
            psdInput += num;
            inputView.setText(psdInput);
            if (psdInput.length() == 4){
                onTimeLockOk();
            }
        }
    }

    @Override
    public void onTimeLockClear() {
        // Empties the buffer and the display. This is the only way to type again after a wrong
        // four-digit entry.
        psdInput = "";
        inputView.clearText();
    }

    @Override
    public void onTimeLockDelete() {

    }

    @Override
    public void onTimeLockOk() {
        // Pressing OK with fewer than four digits only shows the create-password prompt toast.
        if (!TextUtils.isEmpty(psdInput) && psdInput.length() >= 4){
            //校验psd
            if (psdInput.equals(PrefsHelper.getInstance().getString("key_time_lock_psd"))){
                //更新字段
                PrefsHelper.getInstance().putBoolean("key_time_out", false);
                // The lock is lifted by clearing the time-out flag and resetting the watched time
                // that was counting toward it.
                PrefsHelper.getInstance().putInt("key_looked_time", 0);

                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_locked_psd_ok));
                finish();
            }else {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_locked_psd_error));
                // psdInput still holds four characters here, so focus moves to the clear key,
                // which must be pressed before new digits are accepted.
                keyBoardView.focusOnClear();
            }
        }else {
            GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_psd));
        }
    }

    @Override
    public void onTimeLockForgetPsd() {
        startActivity(new Intent(this,TimeLockForgetPsdActivity.class));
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
        // Any non-null exit event closes the lock page.
        if (mEvent !=null){
            finish();
        }
    }
}
