/*
 * Receives a JSON loader's callbacks for one product media list request, parses the body into a
 * ProductMediaListBean and hands the outcome to a weakly held handler when loading ends.
 * OnLoadStart resets loadingState to INIT, OnLoadResult fills mediaList and may switch the state
 * to ANCHOR_SOLD_OUT, and OnLoadEnd reads both fields, so the loader must call them in that order
 * on the same instance. If the handler has already been collected, the result is dropped after a
 * log line.
 */
package tv.fun.orange.videoproduct.manager;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.videoproduct.bean.ProductMediaListBean;

public class ProductVideoDataObserver implements JsonLoadObserver {
    /**
     * Held weakly so a pending load does not keep the handler, usually a screen, alive.
     */
    private WeakReference<AnchorDataHandle> handleRef;
    private String url;
    private ProductMediaListBean mediaList;
    private LoadingBar.LoadingState loadingState;

    public ProductVideoDataObserver(String url, AnchorDataHandle handle) {
        this.url = url;
        handleRef = new WeakReference<>(handle);
    }

    @Override
    public void OnLoadStart() {
        loadingState = LoadingBar.LoadingState.INIT;
    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        Log.i("AnchorDataObserver", "OnLoadResult, url:" + url);
        boolean resultTag = false;
        if (TextUtils.isEmpty(jsonStr)) {
            Log.i("AnchorDataObserver", "OnLoadResult,jsonStr:" + jsonStr);
        } else {
            try {
                // A parse exception is only printed and leaves mediaList as it was, so the check
                // below decides validity.
                mediaList = JSON.parseObject(jsonStr, ProductMediaListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Accepted only with a non-null bean, at least one data entry and a retCode equal to
            // "200" ignoring case; only then does this method return true.
            if (mediaList == null || mediaList.getData() == null
                    || mediaList.getData().length <= 0 || !"200".equalsIgnoreCase(mediaList.getRetCode())) {
                Log.d("AnchorDataObserver", "OnLoadResult object is invalid!");
                //主播被下架
                String retCode = null;
                try {
                    // The raw body is parsed again so retCode can still be read when the bean
                    // parse failed or the data was empty.
                    retCode = JSONObject.parseObject(jsonStr).getString("retCode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("404".equals(retCode)) {
                    loadingState = LoadingBar.LoadingState.ANCHOR_SOLD_OUT;
                }
            } else {
                resultTag = true;
            }
        }
        return resultTag;
    }

    @Override
    public void OnLoadError(String url) {

    }

    @Override
    public void OnLoadEnd(StateCode stateCode) {
        Log.i("AnchorDataObserver", "OnLoadEnd, stateCode:" + stateCode);
        AnchorDataHandle handle = null;
        if (handleRef != null) {
            handle = handleRef.get();
        }
        if (handle == null) {
            Log.i("AnchorDataObserver", "OnLoadEnd, handle == null");
        } else {
            // Any non-SUCCESS state passes null data but still the recorded loadingState, so the
            // handler can tell a sold-out anchor from a plain failure.
            if (stateCode != StateCode.SUCCESS) {
                handle.handleAnchorData(url, null, loadingState);
            } else {
                handle.handleAnchorData(url, mediaList, loadingState);
            }
        }
    }

    public interface AnchorDataHandle {
        void handleAnchorData(String url, ProductMediaListBean data, LoadingBar.LoadingState error);
    }
}
