/*
 * Blocking screen shown while teenager mode limits use. The EXIT_TYPE extra picks the main
 * button's text and the password mode it asks for. The back key is swallowed so that only the
 * buttons lead away, and each onResume closes the screen once the stored teenager switch is off.
 * The main button opens the password screen for a result, and a result of 1 closes this screen.
 * The quit button sends reports and posts a TimeLockEventBase on the main thread.
 */
package tv.fun.orangeLock.timeLock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.report.TimingReporter;
import tv.fun.orangeLock.R;
import tv.fun.orangeLock.timeLock.event.TimeLockEventBase;

public class TeenagerTimeOutActivity extends BaseUMActivity implements View.OnClickListener {

    /**
     * Values for the EXIT_TYPE extra; a missing extra falls back to OUT_OF_TIME.
     */
    public static final int OUT_OF_TIME = 0;
    public static final int OUT_OF_RANGE = 1;

    public static final String EXIT_TYPE = "exit_type";

    private int exitType = OUT_OF_TIME;
    /**
     * The request code always stays 0, and onActivityResult compares against the same field.
     */
    private int requestCode = 0;

    private TextView modeButton;
    private TextView quitButton;
    private TextView quitInfoLine1;
    private TextView quitInfoLine2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenager_time_out);
        exitType = getIntent().getIntExtra(EXIT_TYPE, OUT_OF_TIME);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so coming back after the lock was switched off
        // elsewhere, such as from the password screen, closes this screen.
        checkLockState();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back's down event is consumed before normal dispatch, while other keys and actions go to
        // super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void checkLockState(){
        // The screen finishes whenever the stored switch reads false.
        if(!PrefsHelper.getInstance().getBoolean("key_teenager_lock_switch")){
            finish();
        }
    }

    private void initViews(){
        modeButton = (TextView) findViewById(R.id.teenager_mode_button);
        quitInfoLine1 = (TextView) findViewById(R.id.teenager_quit_info_line_1);
        quitInfoLine2 = (TextView) findViewById(R.id.teenager_quit_info_line_2);

        if(AppType.isOrangeMovie()){
            quitInfoLine2.setText(getResources().getString(R.string.teenager_quit_info_line_2_movie));
        }

        // OUT_OF_TIME shows the unlock-to-continue text, and any other value shows the quit text.
        if(exitType == OUT_OF_TIME){
            modeButton.setText(R.string.teenager_unlock_to_continue);
        }
        else{
            modeButton.setText(R.string.teenager_quit_btn);
        }

        quitButton = (TextView) findViewById(R.id.quit_button);
        modeButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        //默认焦点按钮
        modeButton.post(new Runnable() {
            @Override
            public void run() {
                modeButton.requestFocus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.teenager_mode_button){
            Intent intent = new Intent(this, TimeLockPsdManagerActivity.class);
            // OUT_OF_RANGE asks for password type 8, the same value HealthEntryActivity uses on
            // cancel, and every other exit type asks for 9.
            if(exitType == OUT_OF_RANGE){
                intent.putExtra("intent_psd_type", 8);
            }
            else{
                intent.putExtra("intent_psd_type", 9);
            }
            startActivityForResult(intent, requestCode);
        }
        else if(v.getId() == R.id.quit_button){
            // A failure in the report is caught and logged so that it cannot stop the quit flow.
            try {
                TimingReporter.report(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The extra report is sent for this one flavor only, and its failures are caught in
            // the same way.
            if ("fjyd_orange".equals(AppConfig.flavor)) {
                try {
                    HashMap<String, String> vParams = new HashMap<String, String>();
                    vParams.put("APP_NAME", NetworkUtils.getAppName(this));
                    vParams.put("APP_TYPE", "");
                    vParams.put("USER_LOGIN", "0");
                    vParams.put("USER_ID", "");
                    vParams.put("USER_ORDER", "未订购");
                    com.knowyou_jni.a.a.a().a(vParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Quitting only posts this event on the main thread, and this activity does not finish
            // itself here.
            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new TimeLockEventBase());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 1 for the matching request code closes the screen, and any other result
        // leaves it blocking.
        if(requestCode == this.requestCode && resultCode == 1){
            finish();
        }
    }
}
