/*
 * Receives JSON load callbacks for special media lists and passes a SpecialMediaObject to a
 * SpecialDataHandle. OnLoadResult parses and checks the payload into the mediaObject field, and
 * OnLoadEnd passes that field on success and null otherwise. The tag-mode flag selects which
 * response format OnLoadResult expects, so setTagMode has to be called before the result arrives.
 */
package tv.fun.orange.ui.special;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.bean.TabSpecialTagData;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.media.bean.SpecialMediaData;

public class SpecialDataObserver implements JsonLoadObserver {
    private String url = "";
    /**
     * Held weakly so a pending load does not keep the handle alive; once it has been collected,
     * the result is only logged.
     */
    private WeakReference<SpecialDataHandle> handleRef;
    private SpecialMediaObject mediaObject;
    private boolean tagMode;

    public interface SpecialDataHandle {
        public void handleSpecialData(String url, SpecialMediaObject specialMediaObject);
    }

    public SpecialDataObserver(String url, SpecialDataHandle handle) {
        this.url = url;
        handleRef = new WeakReference<SpecialDataHandle>(handle);
    }

    /**
     * 设置是否为Tag新接口，新接口返回数据结构和之前不同
     */
    public void setTagMode(boolean mode) {
        tagMode = mode;
    }

    @Override
    public void OnLoadStart() {
    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        Log.i("SpecialDataObserver", "OnLoadResult, url:" + url);
        boolean result = false;
        if(TextUtils.isEmpty(jsonStr)) {
            Log.i("SpecialDataObserver", "OnLoadResult,jsonStr:" + jsonStr);
            result = false;
        } else if(tagMode) {
            TabSpecialTagData tabSpecialTagData = null;
            try {
                tabSpecialTagData = JSON.parseObject(jsonStr, TabSpecialTagData.class);
            }catch (Exception e) {
                e.printStackTrace();
            }
            if (tabSpecialTagData != null && tabSpecialTagData.getData() != null
                    && tabSpecialTagData.getData().length > 0) {
                mediaObject = new SpecialMediaObject();
                // The wrapper gets retCode 200 and a fixed total of 1000; validity here depends
                // only on the array being non-empty, not on any retCode in the response.
                mediaObject.setRetCode("200");
                SpecialMediaData data = new SpecialMediaData();
                data.setTotalnum(1000);
                mediaObject.setData(data);
                data.setItems(tabSpecialTagData.getData());
                result = true;
            } else {
                result = false;
                Log.d("SpecialDataObserver", "OnLoadResult tag data object is invalid!");
            }
        } else {
            try {
                mediaObject = JSON.parseObject(jsonStr, SpecialMediaObject.class);
            }catch (Exception e) {
                e.printStackTrace();
            }
            // A usable payload needs the object, its data and a non-empty items array, plus
            // retCode 200 ignoring case; anything else returns false.
            if (mediaObject != null && mediaObject.getData() != null
                    && mediaObject.getData().getItems() != null && mediaObject.getData().getItems().length > 0
                    && "200".equalsIgnoreCase(mediaObject.getRetCode())) {
                result = true;
            } else {
                Log.d("SpecialDataObserver", "OnLoadResult object is invalid!");
            }
        }
        return result;
    }

    @Override
    public void OnLoadEnd(StateCode stateCode) {
        Log.i("SpecialDataObserver", "OnLoadEnd, stateCode:" + stateCode);
        SpecialDataHandle handle = null;
        if(handleRef != null) {
            handle = handleRef.get();
        }
        if(handle == null) {
            Log.i("SpecialDataObserver", "OnLoadEnd, handle == null");
        } else if(stateCode != JsonLoadObserver.StateCode.SUCCESS) {
            // A failed load hands the handle null rather than any object parsed earlier.
            handle.handleSpecialData(url, null);
        } else {
            handle.handleSpecialData(url, mediaObject);
        }
    }

    @Override
    public void OnLoadError(String url) {
    }
}
