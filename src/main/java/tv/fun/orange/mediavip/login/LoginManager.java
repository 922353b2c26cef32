/*
 * Keeps the app-wide login and membership state in one lazily created instance: flags for mac
 * login, phone login and loaded VIP and pay-level data, plus the last result of each request.
 * Request objects are BaseRequest subclasses, and their results come back through callbacks built
 * once in the constructor, which update the shared fields and announce changes on the default
 * EventBus. A successful phone login, whether from a stored token, a QR poll or an H5 page,
 * triggers the token, VIP-info and pay-level requests. A VIP-info reply showing the phone account
 * no longer logged in triggers logout, which clears the state and reloads VIP and pay-level data.
 */
package tv.fun.orange.mediavip.login;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.orange.common.requests.HttpImpl;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.mediavip.api.ApiUrls;
import tv.fun.orange.mediavip.bean.MacLoginData;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.bean.PhoneCancelData;
import tv.fun.orange.mediavip.bean.PhoneLoginData;
import tv.fun.orange.mediavip.bean.QrPageData;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.bean.YoukuLoginData;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.event.UserVipInfoEvent;
import tv.fun.orange.mediavip.login.BaseRequest.RequestCallback;

/**
 * 登录视频会员系统
 */
public class LoginManager {

    private static LoginManager instance = null;

    /**
     * These flags are volatile so that a value written inside a request callback is visible to
     * other threads reading it.
     */
    private volatile boolean macLoggedIn = false;
    private volatile boolean phoneLoggedIn = false;
    private volatile boolean vipInfoLoaded = false;
    private volatile boolean payLevelLoaded = false; //会员付费等级

    private PhoneLoginRequest phoneLoginRequest;
    private MacLoginRequest macLoginRequest;
    private QrPageRequest qrPageRequest;
    private QrPollRequest qrPollRequest;
    private UserVipRequest userVipRequest;
    private PayLevelRequest payLevelRequest;
    private YoukuLoginRequest youkuLoginRequest;
    private PhoneCancelRequest phoneCancelRequest;

    private PhoneLoginData phoneLoginData;
    private MacLoginData macLoginData;
    private UserVipData userVipData;
    private PayLevelBean payLevelBean;
    private String youkuToken;

    private RequestCallback<MacLoginData> macLoginCallback;
    private RequestCallback<PhoneLoginData> phoneLoginCallback;
    private QrPollCallback qrPollCallback;
    private RequestCallback<PhoneCancelData> phoneCancelCallback;

    private RequestCallback<UserVipData> userVipCallback;
    private RequestCallback<PayLevelBean> payLevelCallback;
    private YoukuLoginCallback youkuCallback;

    /**
     * If creating either login request throws, the exception is only printed and that field stays
     * null.
     */
    private LoginManager() {

        try {
            macLoginRequest = new MacLoginRequest(MacLoginData.class);
            phoneLoginRequest = new PhoneLoginRequest(PhoneLoginData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        macLoginCallback = new RequestCallback<MacLoginData>() {
            @Override
            public void onRequestResut(boolean success, MacLoginData result) {
                handleMacLoginResult(success, result);
            }

            public void handleMacLoginResult(boolean success, MacLoginData result) {
                Log.d("Login", "mac login result:" + success);
                // On failure only the flag is cleared; the earlier macLoginData is kept.
                if(success) {
                    macLoggedIn = true;
                    macLoginData = result;
                    macLoginRequest.saveLoginData(result);
                    EventBus.getDefault().post(new LoginEvent(1));
                } else {
                    macLoggedIn = false;
                }
            }
        };

        phoneLoginCallback = new RequestCallback<PhoneLoginData>() {
            @Override
            public void onRequestResut(boolean success, PhoneLoginData result) {
                handlePhoneLoginResult(success, result);
            }

            public void handlePhoneLoginResult(boolean success, PhoneLoginData result) {
                Log.d("Login", "phone login result:" + success);
                // A failed stored-token login changes nothing, so phoneLoggedIn keeps its previous
                // value.
                if(success) {
                    phoneLoggedIn = true;
                    phoneLoginData = result;
                    phoneLoginRequest.saveLoginData(result);
                    EventBus.getDefault().post(new LoginEvent(2));
                    // phoneLoggedIn must already be true here, because requestYoukuLogin only acts
                    // when isYoukuTokenMissing, which requires a phone login.
                    requestYoukuLogin();
                    requestUserVipInfo();
                    requestUserPayLevelInfo();
                }
            }
        };

        qrPollCallback = new QrPollCallback() {
            @Override
            public void onRequestResut(boolean success, PhoneLoginData result) {
                checkCanWatch(success, result);
            }

            @Override
            public void checkCanWatch(boolean success, PhoneLoginData result) {
                Log.d("Login", "qrpoll phone login result:" + success);
                if(success) {
                    phoneLoggedIn = true;
                    phoneLoginData = result;
                    phoneLoginRequest.saveLoginData(result);
                    // super.checkCanWatch is called only after the login is recorded, and its
                    // outcome, read through isCanWatch, picks which LoginEvent form is posted.
                    super.checkCanWatch(success, result);
                    if (isCanWatch()) {
                        EventBus.getDefault().post(new LoginEvent(2, getMediaId(), getMediaType(), getPlayType(), isCanWatch(), isNeedPlay()));
                    } else {
                        EventBus.getDefault().post(new LoginEvent(2, getMediaId(), getPlayType()));
                    }
                    // The play type decides whether the token request carries this media id and
                    // vip type or is made without them.
                    if ("".equals(getPlayType())) {
                        requestYoukuLoginFor(getMediaId(), getVipType());
                    } else {
                        requestYoukuLogin();
                    }
                    requestUserVipInfo();
                    requestUserPayLevelInfo();
                }
            }
        };

        phoneCancelCallback = new RequestCallback<PhoneCancelData>() {
            @Override
            public void onRequestResut(boolean success, PhoneCancelData result) {
                handlePhoneCancelResult(success, result);
            }

            public void handlePhoneCancelResult(boolean success, PhoneCancelData result) {
                Log.d("Login", "phoneCancelCallback  ");
                if (success){
                    // On success BaseRequest always passes the parsed object, so result itself is
                    // non-null here.
                    Log.d("Login", "status " + result.getData().isStatus());
                    if (result.getData().isStatus()){
                        //成功注销
                        logout(true);
                    }
                }
            }
        };
        userVipCallback = new RequestCallback<UserVipData>() {
            @Override
            public void onRequestResut(boolean success, UserVipData result) {
                handleUserVipResult(success, result);
            }

            public void handleUserVipResult(boolean success, UserVipData result) {
                Log.d("Login", "get user vip info result:" + success);
                if(success) {
                    // Success means UserVipData.isDataValid passed, so getData() is non-null
                    // below. The data is stored before the login check, so even a logged-out reply
                    // is kept until logout clears it.
                    vipInfoLoaded = true;
                    userVipData = result;
                    if (isPhoneLoggedIn() && !result.getData().isLogin()) {
                        Log.d("Login", "user " + result.getData().getAccountName() + " has logout!");
                        // Returning here skips UserVipInfoEvent; logout requests VIP info again
                        // with phoneLoggedIn false, and that second reply posts the event.
                        logout(false);
                        return;
                    }
                }
                // Posted on failure too, so listeners run even when no new data arrived; in that
                // case userVipData keeps its previous value.
                EventBus.getDefault().post(new UserVipInfoEvent());
            }
        };

        payLevelCallback = new RequestCallback<PayLevelBean>() {
            @Override
            public void onRequestResut(boolean success, PayLevelBean result) {
                handlePayLevelResult(success, result);
            }

            public void handlePayLevelResult(boolean success, PayLevelBean result) {
                Log.d("Login", "get user pay level result:" + success);
                if(success) {
                    // A failure leaves payLevelLoaded unchanged, so autoLogin retries only while
                    // no load has yet succeeded.
                    payLevelLoaded = true;
                    payLevelBean = result;
                }
            }
        };

        youkuCallback = new YoukuLoginCallback() {
            @Override
            public void onRequestResut(boolean success, YoukuLoginData result) {
                checkCanWatch(success, result);
            }

            @Override
            public void checkCanWatch(boolean success, YoukuLoginData result) {
                Log.d("Login", "youk login result:" + success);
                if(success) {
                    // Once a token is stored, isYoukuTokenMissing returns false, so later token
                    // requests are skipped until logout clears it.
                    youkuToken = result.getBizResp().getData().getAccessToken();
                    super.checkCanWatch(success, result);
                    EventBus.getDefault().post(new LoginEvent(3, getMediaId(), null, getMediaType(), isCanWatch(), false));
                }
            }
        };

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Lazily creates the single instance under a class lock; the constructor registers it with
     * EventBus, so creating it also starts PayEndEvent delivery.
     */
    public static LoginManager getInstance() {
        if(instance == null) {
            synchronized (LoginManager.class) {
                if(instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public boolean isPhoneLoggedIn() {
        return phoneLoggedIn;
    }

    public PhoneLoginData getPhoneLoginData() {
        return phoneLoginData;
    }

    public UserVipData getUserVipData() {
        return userVipData;
    }

    public PayLevelBean getPayLevelBean() {
        return payLevelBean;
    }

    /**
     * Does nothing without a network connection. VIP info and pay level are requested only if not
     * yet loaded. The phone login runs only when phoneLoginRequest holds a non-empty account id
     * and token, and the mac login is retried until one succeeds. BaseRequest skips any of these
     * that is already loading.
     */
    public void autoLogin() {

        Log.d("Login", "autoLogin");
        if(NetworkUtils.isNetworkConnected()) {

            if (!vipInfoLoaded) {
                requestUserVipInfo();
            }

            if (!payLevelLoaded) {
                requestUserPayLevelInfo();
            }

            if (!phoneLoggedIn) {
                if (!TextUtils.isEmpty(phoneLoginRequest.accountId) && !TextUtils.isEmpty(phoneLoginRequest.token)) {
                    phoneLoginRequest.request(phoneLoginCallback);
                } else {
                    Log.e("Login", "phone login, account id or token is null!");
                }
            }

            if (!macLoggedIn) {
                macLoginRequest.request(macLoginCallback);
            }
        }
    }

    public void logout(boolean isAccountCancel) {
        Log.d("Login", "logout");

        // Pending requests are cancelled first; a load that ends as CANCELED does not report
        // failure through BaseRequest.
        phoneLoginRequest.cancel();
        phoneLoginRequest.clearLoginState();

        if(userVipRequest != null) {
            userVipRequest.cancel();
        }

        if(payLevelRequest != null) {
            payLevelRequest.cancel();
        }

        if(youkuLoginRequest != null) {
            youkuLoginRequest.cancel();
        }

        phoneLoggedIn = false;
        vipInfoLoaded = false;
        payLevelLoaded = false;
        phoneLoginData = null;
        userVipData = null;
        payLevelBean = null;
        youkuToken = null;

        // These reloads start after the flags are cleared, so the VIP-info callback's logout check
        // cannot fire again for this reply.
        requestUserVipInfo();
        requestUserPayLevelInfo();

        // Posted after the reloads start, so listeners see cleared fields and vipInfoLoaded false.
        EventBus.getDefault().post(new LogoutEvent(isAccountCancel));
    }

    /**
     * Uses the shared qrPageRequest with isValid fixed to true; while a load is running, a new
     * call still sets the parameters, but the callback passed in is never invoked.
     */
    public void requestQrPage(String playSource, String packageName, RequestCallback<QrPageData> callback) {
        if (qrPageRequest == null) {
            try {
                qrPageRequest = new QrPageRequest(QrPageData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        qrPageRequest.setParams(playSource, packageName, true);
        qrPageRequest.request(callback);
    }

    public void requestQrPageWithValid(String playSource, String packageName, boolean isValid, RequestCallback<QrPageData> callback) {
        if (qrPageRequest == null) {
            try {
                qrPageRequest = new QrPageRequest(QrPageData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        qrPageRequest.setParams(playSource, packageName, isValid);
        qrPageRequest.request(callback);
    }

    /**
     * The QR request and its callback are single shared objects, and the callback's parameters are
     * set before the request so they are in place when the poll result reaches checkCanWatch.
     */
    public void pollQrLogin(String psrc, String mediaId, String mediaType, String playType, String vipType, int from) {
        Log.d("Login", "pollQrLogin mediaId:"+mediaId+ ", mtype:"+mediaType+ ", mplayType:"+playType+ ", vipType:"+vipType);
        if (qrPollRequest == null) {
            try {
                qrPollRequest = new QrPollRequest(PhoneLoginData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        qrPollRequest.setRcode(psrc);
        qrPollCallback.setParams(mediaId, mediaType, playType, vipType, from);
        qrPollRequest.request(qrPollCallback);
    }

    /**
     * 轮询扫码注销结果
     * @param psrc
     */
    public void pollQrCancel(String psrc) {
        Log.d("Login", "pollQrCancel");
        if (phoneCancelRequest == null) {
            try {
                phoneCancelRequest = new PhoneCancelRequest(PhoneCancelData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The psrc value is stored as the account id of the cancel request.
        phoneCancelRequest.setAccountId(psrc);
        phoneCancelRequest.request(phoneCancelCallback);
    }

    public void onH5LoginSuccess(String accountId, String token) {
        Log.d("Login", "onH5LoginSuccess accountId:" + accountId + ", hasToken:" + !TextUtils.isEmpty(token));
        // Treats an account id and token from an H5 page as a phone login. It builds a
        // PhoneLoginData locally with ret code "200" and repeats the success steps of the
        // phone-login callback. If either value is empty, nothing happens.
        if(!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(token)) {
            PhoneLoginData phoneLoginData = new PhoneLoginData();
            phoneLoginData.setRetCode("200");
            PhoneLoginData.LoginData loginData = new PhoneLoginData.LoginData();
            loginData.setAccountId(accountId);
            loginData.setToken(token);
            phoneLoginData.setData(loginData);
            phoneLoggedIn = true;
            this.phoneLoginData = phoneLoginData;
            phoneLoginRequest.saveLoginData(phoneLoginData);
            EventBus.getDefault().post(new LoginEvent(2));
            requestYoukuLogin();
            requestUserVipInfo();
            requestUserPayLevelInfo();
        }
    }

    /**
     * Goes through the shared userVipCallback, which sets vipInfoLoaded, may log out and posts
     * UserVipInfoEvent; nothing happens if the request object could not be created.
     */
    public void requestUserVipInfo() {
        Log.d("Login", "requestUserVipInfo");
        ensureUserVipRequest();
        if (userVipRequest != null) {
            userVipRequest.request(userVipCallback);
        }
    }

    /**
     * Shares userVipRequest with requestUserVipInfo, so if a load is already running this call is
     * ignored and callback never hears back. On success it stores userVipData, but unlike
     * userVipCallback it does not set vipInfoLoaded, check the login state or post
     * UserVipInfoEvent.
     */
    public void requestUserVipInfoAsync(final OnComCallback<UserVipData> callback) {
        ensureUserVipRequest();
        if (userVipRequest == null) {
            HttpImpl.deliverFail(-1, "", callback);
        } else {
            userVipRequest.request(new RequestCallback<UserVipData>() {
                @Override
                public void onRequestResut(boolean success, UserVipData result) {
                    handleUserVipResult(success, result);
                }

                public void handleUserVipResult(boolean success, UserVipData result) {
                    if(success) {
                        userVipData = result;
                        HttpImpl.deliverSuccess(result, callback);
                    } else {
                        // BaseRequest passes a null object on every failure, so these defaults are
                        // what gets delivered.
                        String retCode = "";
                        String retMsg = "";
                        if (result != null){
                            retCode = result.getRetCode();
                            retMsg = result.getRetMsg();
                        }
                        HttpImpl.deliverFailCode(retCode, retMsg, callback);
                    }
                }
            });
        }
    }

    private void ensureUserVipRequest() {
        if (userVipRequest == null) {
            try {
                userVipRequest = new UserVipRequest(UserVipData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void requestUserPayLevelInfo() {
        Log.d("Login", "requestUserPayLevelInfo");
        if(payLevelRequest == null) {
            try {
                payLevelRequest = new PayLevelRequest(PayLevelBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        payLevelRequest.request(payLevelCallback);
    }

    /**
     * Blocks the calling thread for the network round trip. The body is parsed as received, with
     * no decode key. It is stored and returned only when isDataValid passes; otherwise null is
     * returned and the stored bean stays as it was.
     */
    public PayLevelBean requestUserPayLevelInfoSync() {
        Log.d("Login", "requestUserPayLevelInfoSync");
        String json = FunNetClient.getInstance().requestSync(ApiUrls.buildPayLevelUrl(), null);
        String decodedStr = json;
        Log.d("Login", "requestUserPayLevelInfoSync decode json:" + decodedStr);
        PayLevelBean payLevelBean = null;
        try {
            payLevelBean = JSON.parseObject(decodedStr, PayLevelBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payLevelBean != null && payLevelBean.isDataValid(null)) {
            payLevelLoaded = true;
            this.payLevelBean = payLevelBean;
        } else {
            payLevelBean = null;
        }
        return payLevelBean;
    }

    public String getYoukuToken() {
        return youkuToken;
    }

    /**
     * True only while a phone login exists and no token has been stored, which keeps the token
     * request from running for logged-out users or repeating after success.
     */
    public boolean isYoukuTokenMissing() {
        return isPhoneLoggedIn() && TextUtils.isEmpty(youkuToken);
    }

    public void requestYoukuLogin() {
        requestYoukuLoginFor(null, null);
    }

    public void requestYoukuLoginFor(String videoId, String params) {
        Log.d("Login", ""+videoId + ", vipType:"+params);
        if(isYoukuTokenMissing()) {
            if(youkuLoginRequest == null) {
                try {
                    youkuLoginRequest = new YoukuLoginRequest(YoukuLoginData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Without a video id the callback's parameters are reset to null rather than left from
            // an earlier call.
            if(videoId != null) {
                youkuCallback.setParams(videoId, "", params);
            } else {
                youkuCallback.setParams(null, null, null);
            }
            youkuLoginRequest.request(youkuCallback);
        }
    }

    /**
     * 支付成功后刷新会员状态
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event){
        // EventBus delivers this on the main thread, as ThreadMode.MAIN requests, and only a
        // successful payment triggers the refresh.
        if (event.isSuccess()){
            Log.d("Login", "pay success");
            requestUserVipInfo();
            requestUserPayLevelInfo();
        }
    }
}
