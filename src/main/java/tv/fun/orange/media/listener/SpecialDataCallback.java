/*
 * Parses special-media JSON for one source URL and reports the outcome to a SpecialInfoHandle held
 * through a WeakReference, so this callback does not keep the handle reachable. Each result is
 * reported with the constructor's sourceUrl, not the loaded URL. A collected or absent handle gets
 * no report.
 */
package tv.fun.orange.media.listener;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;

public class SpecialDataCallback implements JsonLoadObserver {
    private String sourceUrl;

    private WeakReference<SpecialInfoHandle> handlerRef;

    /**
     * Leaves handlerRef null, so OnLoadResult logs and returns false without reporting anything.
     */
    public SpecialDataCallback() {
    }

    public SpecialDataCallback(String sourceUrl, SpecialInfoHandle handle) {
        this.sourceUrl = sourceUrl;
        this.handlerRef = new WeakReference<>(handle);
    }

    @Override
    public void OnLoadStart() {

    }

    @Override
    public boolean OnLoadResult(String url, String jsonData) {
        Log.i("SpecialDataCallback", "onDataLoadFinished,mIndex:" + sourceUrl + ",url:" + url);
        SpecialInfoHandle handle = null;
        if (handlerRef != null) {
            handle = handlerRef.get();
        }
        if (handle == null) {
            Log.i("SpecialDataCallback", "onDataLoadFinished, handle == null");
            return false;
        }
        if (TextUtils.isEmpty(jsonData)) {
            Log.i("SpecialDataCallback", "onDataLoadFinished,mUrl:" + sourceUrl + ",data:" + jsonData);
            handle.handleSpecialInfo(this.sourceUrl, false, null);
            return false;
        }
        SpecialMediaObject object = null;
        try {
            object = JSON.parseObject(jsonData, SpecialMediaObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object == null) {
            handle.handleSpecialInfo(this.sourceUrl, false, null);
            return false;
        }

        // Success needs data with a non-empty items array and a return code equal to 200, ignoring
        // case. Anything else reports failure with a null object.
        if (object != null && object.getData() != null && object.getData().getItems() != null
                && object.getData().getItems().length > 0
                && "200".equalsIgnoreCase(object.getRetCode())) {
            handle.handleSpecialInfo(this.sourceUrl, true, object);
        } else {
            Log.d("SpecialDataCallback", "onDataLoadFinished object is invalid!");
            handle.handleSpecialInfo(this.sourceUrl, false, null);
        }

        // True only when parsing produced an object, even one reported as a failure; the earlier
        // exits return false.
        return true;
    }

    @Override
    public void OnLoadEnd(StateCode stateCode) {

    }

    @Override
    public void OnLoadError(String url) {

    }

    /**
     * Called once per OnLoadResult that finds a live handle; object is non-null only when
     * isSuccess is true.
     */
    public interface SpecialInfoHandle {
        void handleSpecialInfo(String sourceUrl, boolean isSuccess, SpecialMediaObject object);
    }
}
