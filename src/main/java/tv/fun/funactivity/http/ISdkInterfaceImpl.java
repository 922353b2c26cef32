package tv.fun.funactivity.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.funactivity.http.request.Common1Request;
import tv.fun.funactivity.http.response.ActivityInfoResponse;

/**
 * The campaign SDK's requests: fetched off the main thread, answered on it.
 */
public class ISdkInterfaceImpl {

    public static final String ACTIVITY_INFO_URL = "http://service.example/api/app/orange/activity/info";

    private static final ISdkInterfaceImpl INSTANCE = new ISdkInterfaceImpl();
    private Context context;

    public static ISdkInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void getActiviyInfo(final Common1Request request, final IRequestCallback<ActivityInfoResponse> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = FunNetClient.getInstance().fetch(ACTIVITY_INFO_URL + "?" + request.toQuery(), null);
                ActivityInfoResponse res = null;
                if (!TextUtils.isEmpty(body)) {
                    try {
                        res = JSON.parseObject(body, ActivityInfoResponse.class);
                    } catch (RuntimeException e) {
                        res = null;
                    }
                }
                final ActivityInfoResponse result = res;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result != null && "200".equals(result.getRetCode())) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result == null ? -1 : parseCode(result.getRetCode()),
                                    result == null ? "" : result.getRetMsg());
                        }
                    }
                });
            }
        }, "funactivity-request").start();
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
