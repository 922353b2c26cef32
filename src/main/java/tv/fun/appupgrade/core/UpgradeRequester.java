package tv.fun.appupgrade.core;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import tv.fun.appupgrade.AppUpgrade;
import tv.fun.appupgrade.base.BaseUpgradeInfo;
import tv.fun.appupgrade.common.UpgradeApi;

/**
 * Runs the upgrade check (synchronously, on the caller's thread).
 */
public class UpgradeRequester {

    private AppUpgrade.UpgradeConfig config;
    private UpgradeApi api;

    public void init(AppUpgrade.UpgradeConfig config, UpgradeApi api) {
        this.config = config;
        this.api = api;
    }

    public AppUpgrade.UpgradeConfig getConfig() {
        return config;
    }

    /**
     * The upgrade info, or null when the service names no newer version or cannot be reached.
     */
    public BaseUpgradeInfo request() {
        if (api == null || config == null) {
            return null;
        }
        String body = api.checkUpgrade(config.getUrl(), config.getRequestParams());
        Log.d("UpgradeRequester", "upgrade response:" + body);
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject res = JSON.parseObject(body);
            if (res == null || !"200".equals(res.getString("retCode")) || res.getJSONObject("data") == null) {
                return null;
            }
            return res.getJSONObject("data").toJavaObject(BaseUpgradeInfo.class);
        } catch (RuntimeException e) {
            Log.w("UpgradeRequester", "bad upgrade response: " + e);
            return null;
        }
    }
}
