/*
 * Receives JSON load callbacks for anchor data and passes the outcome to an AnchorDataHandle.
 * OnLoadStart resets the loading state. OnLoadResult parses and checks the payload and may switch
 * the state to ANCHOR_SOLD_OUT. OnLoadEnd then hands on whatever bean and state the two earlier
 * callbacks left behind.
 */
package tv.fun.orange.ui.special;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.AnchorBean;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.commonres.dialog.LoadingBar;

public class AnchorDataObserver implements JsonLoadObserver {
    private String url = "";
    /**
     * Held weakly so a pending load does not keep the handle alive; once it has been collected,
     * OnLoadEnd only logs and drops the result.
     */
    private WeakReference<AnchorDataHandle> handleRef;
    /**
     * Stays INIT unless the payload's retCode is 404, and is null if OnLoadStart never ran.
     */
    private LoadingBar.LoadingState loadingState;
    private AnchorBean anchorData;
    public interface AnchorDataHandle {
        public void handleAnchorData(String url, AnchorBean anchorData, LoadingBar.LoadingState loadingState);
    }

    public AnchorDataObserver(String url, AnchorDataHandle handle) {
        this.url = url;
        handleRef = new WeakReference<AnchorDataHandle>(handle);
    }

    @Override
    public void OnLoadStart() {
        loadingState = LoadingBar.LoadingState.INIT;
    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        Log.i("AnchorDataObserver", "OnLoadResult, url:" + url);
        boolean result = false;
        if(TextUtils.isEmpty(jsonStr)) {
            Log.i("AnchorDataObserver", "OnLoadResult,jsonStr:" + jsonStr);
        } else {
            try {
                anchorData = JSON.parseObject(jsonStr, AnchorBean.class);
            }catch (Exception e) {
                e.printStackTrace();
            }
            // A payload is usable only when the bean, its data and a non-empty items array exist
            // and retCode equals 200 ignoring case; the returned boolean reports exactly this.
            if (anchorData != null && anchorData.getData() != null
                    && anchorData.getData().getItems() != null && anchorData.getData().getItems().length > 0
                    && "200".equalsIgnoreCase(anchorData.getRetCode())) {
                result = true;
            } else {
                Log.d("AnchorDataObserver", "OnLoadResult object is invalid!");
                String retCode = null;
                try {
                    // The typed bean may be null here, so retCode is read again from a generic
                    // parse; malformed text throws, is caught and leaves retCode null, so no
                    // sold-out state is set.
                    retCode = JSONObject.parseObject(jsonStr).getString("retCode");
                }catch (Exception e) {
                    e.printStackTrace();
                }
                if ("404".equals(retCode)) {
                    loadingState = LoadingBar.LoadingState.ANCHOR_SOLD_OUT;
                }
            }
        }
        return result;
    }

    @Override
    public void OnLoadEnd(StateCode stateCode) {
        Log.i("AnchorDataObserver", "OnLoadEnd, stateCode:" + stateCode);
        AnchorDataHandle handle = null;
        if(handleRef != null) {
            handle = handleRef.get();
        }
        if(handle == null) {
            Log.i("AnchorDataObserver", "OnLoadEnd, handle == null");
        } else if(stateCode != JsonLoadObserver.StateCode.SUCCESS) {
            // The bean is withheld, but the state still goes out, so a 404 body ending without
            // SUCCESS reaches the handle as (url, null, ANCHOR_SOLD_OUT).
            handle.handleAnchorData(url, null, loadingState);
        } else {
            handle.handleAnchorData(url, anchorData, loadingState);
        }
    }

    @Override
    public void OnLoadError(String url) {
    }
}
