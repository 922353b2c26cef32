/*
 * Base JSON load observer that records whether the last load ended in success and then runs
 * onLoadCompleted on the main thread. Its optional varargs supply a log tag (first) and a message
 * (second), and each defaults to an empty string when absent.
 */
package tv.fun.orange.common.jsonloader;

import android.util.Log;

import tv.fun.orange.common.GlobalApplication;

public class DefaultJsonLoadObserver implements JsonLoadObserver {
    /**
     * Volatile because OnLoadEnd writes it, and the loader can call OnLoadEnd from its background
     * task.
     */
    public volatile boolean loaded;
    private String[] args;

    public boolean isLoaded() {
        return loaded;
    }

    public DefaultJsonLoadObserver(String ... args) {
        this.args = args;
    }

    public String getTag() {
        return (args != null && args.length > 0) ? args[0] : "";
    }

    public String getMessage() {
        return (args != null && args.length > 1) ? args[1] : "";
    }

    @Override
    public void OnLoadStart() {
    }

    @Override
    public void OnLoadEnd(StateCode stateCode) {
        loaded = stateCode == StateCode.SUCCESS;

        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onLoadCompleted();
            }
        });
    }

    @Override
    public void OnLoadError(String url) {
        Log.e(getTag(), "==OnLoadError==" + getMessage());
    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        return false;
    }

    public void onLoadCompleted() {

    }
}
