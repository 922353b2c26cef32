package tv.fun.orange.common.requests.bean;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/** Base of the server replies: the result code ("200" is success) and message. */
public class ResBase {
    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public boolean isSuccess() {
        return "200".equals(retCode);
    }

    /** The reply parsed as clz, or null when the text is not such JSON. */
    public static <R> R fromJson(String json, Class<R> clz) {
        if (json == null || clz == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, clz);
        } catch (RuntimeException e) {
            Log.e("ResBase", "fromJson " + clz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
