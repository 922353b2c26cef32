/*
 * Holds the app-wide account facade: it answers VIP and login questions by reading the state held
 * in LoginManager, opens the account detail screen, checks media rights with the server, and runs
 * the QR login polling timers. The polling timers are Runnables re-posted to the application's
 * work handler. startPollingTimer stops both timers before arming one, so at most one is scheduled
 * through this class at a time. The first-time timer repeats until it is stopped, while the second
 * timer counts down its retries and stops itself. Both timers call back into pollLogin or
 * cancelLogin, which hand the request to LoginManager.
 */
package tv.fun.orange.mediavip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.media.bean.MediaAuthBean;
import tv.fun.orange.mediavip.api.ApiUrls;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.bean.PhoneLoginData;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;

public class AccountManager {
    /**
     * Lazily created singleton, set once by getInstance.
     */
    private static AccountManager instance;

    /**
     * Current polling timers; each is null when not running, because the stop methods clear them.
     */
    private LoginTimer firstTimer;
    private SecondLoginTimer secondTimer;


    private AccountManager() {

    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the caller's VIP type to the VIP kind in the user data, ignoring case: "shaoervip"
     * checks "child" and "movievip" checks "movie". Any other type, an empty type, no login or no
     * VIP data gives false.
     */
    public boolean hasVipFor(String vipType) {
        UserVipData vipData = getUserVipData();

        return isLoggedIn() && vipData != null &&
                !TextUtils.isEmpty(vipType) &&
                ((vipType.equalsIgnoreCase("shaoervip") && vipData.getData().hasVip("child")) ||
                        (vipType.equalsIgnoreCase("movievip") && vipData.getData().hasVip("movie")));
    }

    public boolean isLoggedIn() {
        return LoginManager.getInstance().isPhoneLoggedIn();
    }


    /**
     * 是否vip2
     */
    public boolean isVipTypeTwo() {
        // True only when VIP data exists and its user VIP type is exactly 2.
        UserVipData vipData = getUserVipData();

        return vipData != null && vipData.getUserVipType() == 2;
    }

    public UserVipData getUserVipData() {
        return LoginManager.getInstance().getUserVipData();
    }

    /**
     * Prefers the phone number from the phone login data and falls back to the account name in the
     * VIP data when that phone is empty; returns null when neither is available.
     */
    public String getDisplayAccount() {
        PhoneLoginData data = LoginManager.getInstance().getPhoneLoginData();
        String phoneNumber = null;
        if (data != null) {
            phoneNumber = data.getData().getPhone();
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            UserVipData vipData = LoginManager.getInstance().getUserVipData();
            if (vipData != null) {
                phoneNumber = vipData.getData().getAccountName();
            }
        }

        return phoneNumber;
    }

    public String getMaskedPhone() {
        String phoneNumber = getDisplayAccount();
        // Masks only values that are all digits and longer than 10 characters, such as an 11-digit
        // phone number. An account name with letters, or a shorter number, gives null rather than
        // the plain value.
        return (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber) && phoneNumber.length() > 10) ?
                StringUtils.maskSensitive(phoneNumber) : null;
    }
    public PayLevelBean getPayLevel() {
        return LoginManager.getInstance().getPayLevelBean();
    }

    public static void startAccountDetail(Context context) {
        Intent i = new Intent(context, AccountDetailActivity.class);

        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(i);
    }

    public static void startAccountDetail(Context context, boolean noVipChannel) {
        Intent i = new Intent(context, AccountDetailActivity.class);
        i.putExtra("no_vip_channel_vip", noVipChannel);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * Polls every 3 seconds after a 3-second delay, with no poll arguments and login 0; an empty
     * action falls back to POLL_LOGIN in startPollingTimer.
     */
    public void startPolling(boolean isFirstTime, String rCode, String action) {
        startPollingTimer(isFirstTime, rCode, 3, 3, null,
                null, null, null, 0, action);
    }

    /**
     * Always arms the first-time timer with the default login action, every 3 seconds after a
     * 3-second delay.
     */
    public void startPolling(String rCode, String channel, String source, String phone, String mac, int login) {
        startPollingTimer(true, rCode, 3,
                3, channel, source, phone, mac, login, null);
    }

    public void startPolling(boolean isFirstTime, String rCode, int intervalSeconds, int delaySeconds, String nextMediaId) {
        Log.d("AccountManager", "startTimer isFirst:" + isFirstTime + " rCode:" + rCode + ", interval:" + intervalSeconds
                + ", delay:" + delaySeconds + ", mediaId:" + nextMediaId);

        startPollingTimer(isFirstTime, rCode, intervalSeconds, delaySeconds, nextMediaId, null, null, null, 0, null);
    }


    /**
     * Seconds are turned into milliseconds for the handler: intervalSeconds 3 gives a 3000 ms
     * repeat, and delaySeconds 3 gives a first run 3000 ms after posting.
     */
    private void startPollingTimer(boolean isFirstTime, String rCode, int intervalSeconds, int delaySeconds, String channel, String source, String phone, String mac, int login, String action) {
        Log.d("AccountManager", "startTimer isFirst:" + isFirstTime + ", rCode:" + rCode);

        // Clears any running timer first, so a new poll never overlaps one left from an earlier
        // call. Because stopping nulls both fields, a fresh timer object is built below.
        stopAllTimers();

        // The timers switch on action, so a null or empty action is replaced by POLL_LOGIN before
        // it reaches them.
        if (TextUtils.isEmpty(action)) {
            action = LoginTimer.POLL_LOGIN;
        }


        if (isFirstTime) {
            if (firstTimer == null) {
                firstTimer = new LoginTimer();
            }

            firstTimer.setPollArgs(channel, source, phone, mac, login);
            firstTimer.setRCode(rCode);
            firstTimer.setRunning(true);
            firstTimer.setAction(action);
            firstTimer.setInterval(intervalSeconds * 1000);
            Log.d("AccountManager", "startTimer FirstTimer");
            GlobalApplication.getInstance().getWorkHandler().postDelayed(firstTimer, delaySeconds * 1000);
        } else {
            if (secondTimer == null) {
                secondTimer = new SecondLoginTimer();
            }

            secondTimer.setPollArgs(channel, source, phone, mac, login);
            secondTimer.setRCode(rCode);
            secondTimer.setRunning(true);
            secondTimer.setAction(action);
            secondTimer.setInterval(intervalSeconds * 1000);
            // Caps the second timer at 10 runs before it stops itself.
            secondTimer.setRetries(10);
            Log.d("AccountManager", "startTimer SecondTimer");
            GlobalApplication.getInstance().getWorkHandler().postDelayed(secondTimer, delaySeconds * 1000);
        }
    }

    public void stopAllTimers() {
        stopFirstTimer();
        stopSecondTimer();
    }

    public void stopFirstTimer() {

        if (firstTimer != null) {
            Log.d("AccountManager", "=====stopTimer======= ");
            firstTimer.setRunning(false);
            // Both steps are needed: removeCallbacks drops a queued run, and the cleared flag
            // stops a run already in progress from re-posting itself.
            GlobalApplication.getInstance().getWorkHandler().removeCallbacks(firstTimer);
            firstTimer = null;
        }
    }

    public void stopSecondTimer() {
        if (secondTimer != null) {
            Log.d("AccountManager", " =====stopSecondTimer======= ");
            secondTimer.setRunning(false);
            secondTimer.setRetries(0);
            GlobalApplication.getInstance().getWorkHandler().removeCallbacks(secondTimer);
            secondTimer = null;
        }
    }

    public void pollLogin(String rCode, String channel, String source, String phone, String mac, int login) {
        LoginManager.getInstance().pollQrLogin(rCode, channel, source, phone, mac, login);
    }

    public void cancelLogin(String rCode) {
        LoginManager.getInstance().pollQrCancel(rCode);
    }

    /**
     * Convenience form without a VIP type; in the full form the VIP type is only logged.
     */
    public MediaAuthBean authenticateMedia ( int anchorId, String id, String mtype) {
        return authenticateMedia(anchorId, id, mtype, null);
    }

    /**
     * Fetches synchronously, so the caller waits for the network response. The method returns null
     * when the body is empty or the reply is rejected.
     */
    public MediaAuthBean authenticateMedia(int anchorId, String id, String mtype, String vipType) {
        Log.i("AccountManager", "doMediaAuthenticate anchorId:" + anchorId
                + ", mediaId:" + id + ", mtype:" + mtype + ", vipType:" + vipType);

        String authString;
        String authUrl = ApiUrls.buildMediaAuthUrl(anchorId, id, mtype);

        authString = FunNetClient.getInstance()
                        .fetch(authUrl, null);

        MediaAuthBean authRtn = null;

        if (!TextUtils.isEmpty(authString)) { // get response data
            // The response body is encoded and is decoded with the salted key from Md5Util before
            // JSON parsing.
            String responseJson = BufferTransformer.decode(authString, Md5Util.getSaltKey(5));
            Log.d("AccountManager", "doMediaAuthenticate decode json:" + responseJson);
            try {
                authRtn = JSON.parseObject(responseJson, MediaAuthBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the body cannot be parsed, the method returns at once a bean with retCode "200"
            // and only the requested object id. This skips the match and logout checks below.
            if (authRtn == null) {
                Log.e("AccountManager", "doMediaAuthenticate auth data is null, new a object");

                authRtn = new MediaAuthBean();
                authRtn.setRetCode("200");
                MediaAuthBean.AuthData data = new MediaAuthBean.AuthData();
                data.setObjId(id);
                authRtn.setData(data);
                return authRtn;
            }

            // A reply counts only when retCode is "200", data is present and its object id equals
            // the requested id. A user who is logged in locally but whom the server reports as not
            // logged in is logged out.
            if (authRtn != null && "200".equals(authRtn.getRetCode()) && authRtn.getData() != null
                        && TextUtils.equals(id, authRtn.getData().getObjId())) {
                if (isLoggedIn()
                        && !authRtn.getData().isLogin()) { // 查到未登录, 下线
                    LoginManager.getInstance().logout(false);
                }
            } else { // 请求鉴权数据失败
                authRtn = null;
            }
        }

        return authRtn;
    }


    /**
     * A non-static inner class, so run can call the enclosing pollLogin and cancelLogin. Each run
     * performs the action and re-posts itself after interval milliseconds for as long as running
     * stays true.
     */
    public class LoginTimer implements Runnable {
        protected String rCode;
        protected int interval;
        protected boolean running;
        protected String action;
        protected String channel, source, phone, mac;
        protected int login;
        public static final String POLL_LOGIN = "pollLogin";
        public static final String POLL_LOGIN_CANCEL = "phoneCancel";

        public void setPollArgs(String channel, String source, String phone, String mac, int login) {
            this.channel = channel;
            this.source = source;
            this.phone = phone;
            this.mac = mac;
            this.login = login;

        }

        public void setRCode(String rCode) {
            this.rCode = rCode;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            Log.d("AccountManager", "FirstTimer running=" + running);
            if (running == true) {
                // An action other than the two constants does nothing, but the timer still
                // reschedules.
                switch (action) {
                    case POLL_LOGIN:
                        pollLogin(rCode, channel, source, phone, mac, login);
                        break;
                    case POLL_LOGIN_CANCEL:
                        cancelLogin(rCode);
                        break;
                }
                GlobalApplication.getInstance().getWorkHandler().postDelayed(this, interval);
            }
        }
    }

    /**
     * A bounded LoginTimer: each run decrements retries, and at zero the timer stops itself
     * through stopSecondTimer instead of re-posting. With retries 10, the tenth run brings the
     * count to 0 and ends polling.
     */
    public class SecondLoginTimer extends LoginTimer {
        private int retries = 10;

        public SecondLoginTimer() {
            super();
        }

        public void setRetries(int times) {
            retries = times;
        }

        @Override
        public void run() {

            Log.d("AccountManager", "SecondTimer running=" + running);
            if (running == true) {
                switch (action) {
                    case POLL_LOGIN: {
                        pollLogin(rCode, channel, source, phone, mac, login);
                        break;
                    }
                    case POLL_LOGIN_CANCEL:
                        cancelLogin(rCode);
                        break;
                }
                retries--;
                if (retries <= 0) {
                    stopSecondTimer();
                } else {
                    GlobalApplication.getInstance().getWorkHandler().postDelayed(this, interval);
                }
            }
        }
    }

}
