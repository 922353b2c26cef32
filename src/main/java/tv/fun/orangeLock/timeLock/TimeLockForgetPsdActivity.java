/*
 * Runs the screen shown when a time-lock password is forgotten, and clears the lock when the user
 * proves access in one of two ways. In children mode it fetches a reset QR code URL, draws it, and
 * then polls a reset-status endpoint every 3 seconds through ForgetPsdHandler until the server
 * reports the reset as done. In other modes, or once the QR code fails in children mode, an
 * eight-press D-pad sequence (Up, Up, Down, Down, Left, Left, Right, Right) made within 5 seconds
 * of the first Up also triggers the reset. Both paths end in resetPassword, which wipes the stored
 * lock settings, announces the exit, opens the password manager screen and finishes this activity.
 */
package tv.fun.orangeLock.timeLock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orangeLock.R;
import tv.fun.orangeLock.timeLock.event.TimeLockExitEvent;
import tv.fun.orangeLock.timeLock.bean.ResetPsdPollResult;
import tv.fun.orangeLock.timeLock.bean.ResetPsdQrcode;

public class TimeLockForgetPsdActivity extends BaseUMActivity {

    /**
     * MSG_EGG abandons an unfinished key sequence when it fires, and MSG_POLL runs one
     * reset-status request; DELAY_EGG is how long after the first Up the whole sequence may take.
     */
    public static final int MSG_EGG = 1, MSG_POLL = 2;
    public static final int DELAY_EGG = 5000;

    /**
     * Counts correct presses so far, from 1 after the first Up to 7 after the first Right;
     * mStartRecord is true from that first Up until resetEggState.
     */
    private int mOpRightCount = 0;
    private boolean mStartRecord = false;

    private LinearLayout forgetLayout;
    private RelativeLayout childForgetLayout;
    private ForgetPsdHandler handler;

    private ImageView qrcodeView;
    private JsonLoader qrcodeLoader;
    private JsonLoader pollLoader;
    private ResetPsdQrcode qrcode;
    private ResetPsdPollResult pollResult;

    /**
     * Set when the QR code cannot be shown, which lets the key sequence work in children mode as a
     * fallback.
     */
    private boolean helpShown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_lock_forget_psd);
        // loadQrcode starts before initViews, so its callbacks rely on qrcodeView and handler
        // having been assigned by the time they run.
        if (AppType.isOrangeChildren()) {
            loadQrcode();
        }
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        initViews();
    }

    private void initViews() {
        forgetLayout = (LinearLayout) findViewById(R.id.forget_layout);
        childForgetLayout = (RelativeLayout) findViewById(R.id.child_forget_layout);

        if (AppType.isOrangeChildren()) {
            childForgetLayout.setVisibility(View.VISIBLE);
            forgetLayout.setVisibility(View.GONE);
            qrcodeView = (ImageView) findViewById(R.id.qrcode);
        } else {
            forgetLayout.setVisibility(View.VISIBLE);
            childForgetLayout.setVisibility(View.GONE);
        }
        handler = new ForgetPsdHandler(this);
    }

    /**
     * Builds the QR loader on first use with a URL carrying the app version, MAC address and app
     * type, then runs it; OnLoadResult keeps the parsed reply in qrcode for OnLoadEnd to render.
     */
    private void loadQrcode() {
        if (qrcodeLoader == null) {
            qrcodeLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public boolean OnLoadResult(String url, String strResult) {
                    boolean ret = false;
                    Log.d("ForgetPsdActivity", "requestqr OnLoadResult url:"+url+", json:"+strResult);
                    try {
                        qrcode = JSON.parseObject(strResult, ResetPsdQrcode.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        qrcode = null;
                    }

                    // A reply counts only if it parses and has a non-empty data URL; anything else
                    // leaves qrcode null, so no poll is ever scheduled from it.
                    if (qrcode != null && qrcode.getData() != null && !TextUtils.isEmpty(qrcode.getData().getUrl())) {
                        ret = true;
                    } else {
                        qrcode = null;
                    }
                    return ret;
                }

                @Override
                public void OnLoadStart() {
                }

                @Override
                public void OnLoadEnd(final StateCode state) {
                    Log.d("ForgetPsdActivity", "OnLoadEnd state:"+state);
                    if (state == StateCode.SUCCESS) {
                        Bitmap bitmap = null;
                        try {
                            // The QR image is drawn from the reply URL at the dimen_417px size on
                            // both sides; a drawing failure leaves bitmap null, which falls
                            // through to the help image below.
                            bitmap = QrCodeUtil.createQrCode(qrcode.getData().getUrl(), null, ResourceCache.getDimensionPixelSize(R.dimen.dimen_417px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_417px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final Bitmap result = bitmap;
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("ForgetPsdActivity", "finalBitmap:" + result);
                                if (result != null) {
                                    qrcodeView.setImageBitmap(result);
                                    // The first poll is only ever scheduled here, after a valid
                                    // qrcode was stored, so pollResetStatus can read qrcode's id
                                    // safely when it builds its URL.
                                    handler.sendEmptyMessageDelayed(MSG_POLL, 3000);
                                } else {
                                    // Showing the help image instead of a QR code unlocks the key
                                    // sequence in dispatchKeyEvent.
                                    helpShown = true;
                                    qrcodeView.setImageResource(R.drawable.time_lock_help);
                                }
                            }
                        });
                    } else {
                        helpShown = true;
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                qrcodeView.setImageResource(R.drawable.time_lock_help);
                            }
                        });
                    }
                }

                @Override
                public void OnLoadError(String url) {
                }
            }, "http://api.example/study/password/reset/url?version=" + AppConfig.versionName + "&mac=" + NetworkUtils.getMacAddress() +"&appType="+AppType.getAppType());
        }
        qrcodeLoader.execute();
    }

    /**
     * The poll loader is built once, so the id taken from qrcode on the first poll is reused by
     * every later request; the isLoading check stops a new request from overlapping one still
     * running.
     */
    private void pollResetStatus() {
        if (pollLoader == null) {
            pollLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public boolean OnLoadResult(String url, String strResult) {
                    boolean ret = false;
                    Log.d("ForgetPsdActivity", "pollreset OnLoadResult url:"+url+", json:"+strResult);
                    try {
                        pollResult = JSON.parseObject(strResult, ResetPsdPollResult.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A parsed reply whose data status is true means the reset was confirmed
                    // remotely, so the same reset as the key sequence runs.
                    if (pollResult != null && pollResult.getData() != null && pollResult.getData().isStatus()) {
                        resetPassword();
                        ret = true;
                    }
                    return ret;
                }

                @Override
                public void OnLoadStart() {
                }

                @Override
                public void OnLoadEnd(final StateCode state) {
                    // Besides the first poll sent after the QR code appears, this is the only
                    // place that schedules another MSG_POLL.
                    if (state != StateCode.SUCCESS) {
                        // 轮询失败，3s后再次轮询
                        handler.sendEmptyMessageDelayed(MSG_POLL, 3000);
                    }
                }

                @Override
                public void OnLoadError(String url) {
                }
            }, "http://api.example/study/password/reset/status?version=" + AppConfig.versionName + "&mac=" + NetworkUtils.getMacAddress() + "&id=" + qrcode.getData().getId() + "&appType=" + AppType.getAppType());
        }
        if (!pollLoader.isLoading()) {
            pollLoader.execute();
        }
    }

    /**
     * Matches the sequence Up, Up, Down, Down, Left, Left, Right, Right; for example Up, Up, Down
     * leaves mOpRightCount at 3, and a following Left resets it to 0 because Left expects 4 or 5.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;
        // In children mode the sequence is ignored until helpShown is set, so keys pass straight
        // through while a QR code may still work.
        if (AppType.isOrangeChildren() && !helpShown) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                Log.i("egg", "up--mStartRecord:" + mStartRecord + "---mOpRightCount:" + mOpRightCount);
                // The first Up starts recording and arms the 5000 ms timeout; an Up while
                // recording is accepted only as the second press, and any other Up resets without
                // starting again.
                if (!mStartRecord) {
                    mStartRecord = true;
                    mOpRightCount++;
                    handler.sendEmptyMessageDelayed(MSG_EGG, DELAY_EGG);
                } else {
                    if (mOpRightCount == 1) {
                        mOpRightCount++;
                    } else {
                        resetEggState();
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                Log.i("egg", "down--mStartRecord:" + mStartRecord + "---mOpRightCount:" + mOpRightCount);
                // Down, Left and Right are ignored when not recording, so stray presses before the
                // first Up change nothing.
                if (mStartRecord) {
                    if (mOpRightCount == 2 || mOpRightCount == 3) {
                        mOpRightCount++;
                    } else {
                        resetEggState();
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                Log.i("egg", "left--mStartRecord:" + mStartRecord + "---mOpRightCount:" + mOpRightCount);
                if (mStartRecord) {
                    if (mOpRightCount == 4 || mOpRightCount == 5) {
                        mOpRightCount++;
                    } else {
                        resetEggState();
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                Log.i("egg", "right--mStartRecord:" + mStartRecord + "---mOpRightCount:" + mOpRightCount);
                if (mStartRecord) {
                    if (mOpRightCount == 6) {
                        mOpRightCount++;
                    } else if (mOpRightCount == 7) {
                        Log.i("egg", "egg来了");
                        resetPassword();
                    } else {
                        resetEggState();
                    }
                }
            }
        }
        // Every key is still passed on to the normal dispatch, so the sequence never takes
        // navigation away from the screen.
        ret = super.dispatchKeyEvent(event);
        return ret;
    }

    /**
     * Shared by both reset paths: it clears the lock service state and the stored lock settings,
     * then hands over to the password manager screen.
     */
    private void resetPassword() {
        Log.d("ForgetPsdActivity", "resetPassword");
        AppRouter.getPlayLockService().clearLock();

        // Turning off key_set_time_lock and key_time_out makes TimeLockService's tick loop stop on
        // its next run, unless the teenager lock is enabled, and zeroing the looked-time counters
        // restarts viewing time from scratch.
        PrefsHelper.getInstance().putBoolean("key_set_time_lock", false);
        PrefsHelper.getInstance().putBoolean("key_time_out", false);
        PrefsHelper.getInstance().putInt("key_time_lock_type", -1);

        PrefsHelper.getInstance().putInt("key_looked_time", 0);
        PrefsHelper.getInstance().putInt("key_set_looked_time", 0);
        PrefsHelper.getInstance().putInt("key_set_looked_time_index_daily", -1);
        PrefsHelper.getInstance().putInt("key_set_looked_time_index_frequency", -1);
        PrefsHelper.getInstance().putString("key_set_looked_time_text", "");
        PrefsHelper.getInstance().putString("key_time_lock_psd", "");
        GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_reset));
        // Posted so other screens waiting on the time lock can close.
        EventBus.getDefault().post(new TimeLockExitEvent());
        resetEggState();
        Intent intent = new Intent(this, TimeLockPsdManagerActivity.class);
        // The psd type extra tells the manager screen which flow to open: 2 in children mode, 1
        // otherwise.
        if (AppType.isOrangeChildren()) {
            intent.putExtra("intent_psd_type", 2);
        } else {
            intent.putExtra("intent_psd_type", 1);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Public so ForgetPsdHandler can call it when the 5 second window ends; it also cancels that
     * pending timeout so a finished or broken sequence cannot reset a later one.
     */
    public void resetEggState() {
        Log.i("egg", "reset");
        if (handler != null && handler.hasMessages(MSG_EGG)) {
            handler.removeMessages(MSG_EGG);
        }
        mStartRecord = false;
        mOpRightCount = 0;
    }

    /**
     * Cancelling both loaders and clearing every pending message stops any poll or timeout from
     * reaching the activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrcodeLoader != null) {
            qrcodeLoader.cancel();
        }
        if (pollLoader != null) {
            pollLoader.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the activity only weakly, so delayed poll and timeout messages do not keep a closed
     * screen alive; a message that arrives after the activity is collected is dropped.
     */
    private static class ForgetPsdHandler extends Handler {

        private WeakReference<TimeLockForgetPsdActivity> activityRef = null;

        public ForgetPsdHandler(TimeLockForgetPsdActivity theActivity) {
            activityRef = new WeakReference<TimeLockForgetPsdActivity>(theActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeLockForgetPsdActivity theActivity = activityRef.get();
            if (theActivity != null) {
                switch (msg.what) {
                    case MSG_EGG:
                        theActivity.resetEggState();
                        break;
                    case MSG_POLL:
                        theActivity.pollResetStatus();
                        break;
                }
            }
        }
    }
}
