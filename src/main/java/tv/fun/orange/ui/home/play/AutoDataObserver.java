/*
 * Listens to one JSON load of an autoplay play list and reports it once, when the load ends, to a
 * handle held through a weak reference. OnLoadResult parses the body into the data field and
 * returns whether the list is usable. OnLoadEnd then passes that data with SUCCESS, or null with
 * ERROR, to the handle if the handle still exists. The success path only carries a list if
 * OnLoadResult ran before OnLoadEnd, since nothing else sets data.
 */
package tv.fun.orange.ui.home.play;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.commonres.dialog.LoadingBar;

/**
 * Turns one load of an autoplay list page into a single handleAutoData call: the parsed list on
 * success, null with the failure state otherwise. The handle is held weakly.
 */
public class AutoDataObserver implements JsonLoadObserver {
    private final String url;
    /**
     * Held weakly so a pending load does not keep the handle alive; if it has been collected,
     * OnLoadEnd drops the result.
     */
    private final WeakReference<AutoDataHandle> handleRef;
    /**
     * Only OnLoadResult sets this; it stays null if parsing fails or OnLoadResult never runs.
     */
    private PlayListDataObject data;

    public interface AutoDataHandle {
        void handleAutoData(String url, PlayListDataObject data, LoadingBar.LoadingState state);
    }

    public AutoDataObserver(String url, AutoDataHandle handle) {
        this.url = url;
        this.handleRef = new WeakReference<>(handle);
    }

    @Override
    public void OnLoadStart() {
    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            // A parse exception leaves data unchanged, which is null on a first load, and the
            // check below then rejects it.
            data = JSON.parseObject(jsonStr, PlayListDataObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing list and an empty list both count as invalid; the boolean is this observer's
        // verdict on the body.
        boolean valid = data != null && data.getData() != null && data.getData().size() > 0;
        if (!valid) {
            Log.d("AutoDataObserver", "OnLoadResult play list is invalid, url:" + url);
        }
        return valid;
    }

    @Override
    public void OnLoadError(String url) {
    }

    @Override
    public void OnLoadEnd(StateCode stateCode) {
        AutoDataHandle handle = handleRef.get();
        if (handle == null) {
            return;
        }
        // Any state other than SUCCESS passes null, so on failure the handle never receives the
        // parsed list.
        if (stateCode == StateCode.SUCCESS) {
            handle.handleAutoData(url, data, LoadingBar.LoadingState.SUCCESS);
        } else {
            handle.handleAutoData(url, null, LoadingBar.LoadingState.ERROR);
        }
    }
}
