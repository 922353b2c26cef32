package tv.fun.orange.media.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import tv.fun.orange.media.bean.IJsonDataObject;

/**
 * Common part of the media answers: retCode, retMsg, and whether the payload was checked against
 * the user's rights (hasAuth, kept locally).
 */
public class BaseMediaEntity implements IJsonDataObject, Serializable {
    private int retCode;
    private String retMsg;
    private boolean hasAuth;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public boolean hasAuth() {
        return hasAuth;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    @Override
    public boolean isDataValid(Object extra) {
        return retCode == 200;
    }

    /** Parses json into clazz; null when it is not valid JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
