package com.obrilor.toolkits.android.tksdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import tv.fun.com.funnet.http.HttpHelper;

/**
 * The maker's device toolkit report: once an hour the ad module tells the toolkit server which
 * channel this box is on and which proxy domains it uses.
 */
public class ToolkitSdk {
    private static final String TAG = "ToolkitSdk";
    public static final String REPORT_URL = "http://stat.tvstats.example/toolkit/report";

    public static void report(Context context, String channelId, JSONObject proxyDomain) {
        JSONObject body = new JSONObject();
        try {
            body.put("package", context.getPackageName());
            body.put("channel_id", channelId);
            body.put("proxy_domain", proxyDomain);
        } catch (Exception e) {
            Log.w(TAG, "report body: " + e);
        }
        HttpHelper.request(REPORT_URL, body.toString(), false, null);
    }
}
