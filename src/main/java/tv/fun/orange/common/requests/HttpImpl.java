/*
 * Connects typed request beans to JsonLoader. Request fields become a query string, the response
 * JSON is parsed into the given class through ResBase.fromJson, and the result or a loader state
 * ordinal goes to an OnResponseListener. The deliver helpers post OnComCallback results to the
 * main thread through GlobalApplication.
 */
package tv.fun.orange.common.requests;

import android.text.TextUtils;
import android.util.Log;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.requests.bean.ReqBase;
import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.common.requests.callback.OnComCallback;

public class HttpImpl {
    public static final String TAG = "HttpImpl";

    public static final int POST_JSON = 1;
    public static final int POST_URL_ENCODED = 2;

    public HttpImpl() {
    }

    public static <T> void deliverSuccess(final T data, final OnComCallback<T> callback) {
        if (callback != null) {
            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }

    /**
     * Converts the code to an int before posting; for example, "404" gives 404, while "abc" or
     * null gives -1.
     */
    public static <T> void deliverFailCode(final String code, final String msg, OnComCallback<T> callback) {
        if (callback != null) {
            int iCode = -1;
            try {
                iCode = Integer.parseInt(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            deliverFail(iCode, msg, callback);
        }
    }

    public static <T> void deliverFail(final int code, final String msg, final OnComCallback<T> callback) {
        if (callback != null) {
            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(code, msg);
                }
            });
        }
    }

    /**
     * postUrlEncoded only chooses which bean method builds the parameter string; either way it is
     * appended to the URL and fetched with a plain load. An empty string reports INVALID_PARAMS by
     * ordinal, and no request is made.
     */
    public static <T extends ReqBase, R> void fetchRequest(boolean postUrlEncoded, String url, T reqStruct, OnResponseListener<R> listener, Class<R> resClz) {
        String params;
        if (postUrlEncoded) {
            params = reqStruct.toUrlEncodedParams();
        } else {
            params = reqStruct.toGetParams();
        }

        if (TextUtils.isEmpty(params)) {
            if (listener != null) {
                listener.onError(JsonLoadObserver.StateCode.INVALID_PARAMS.ordinal(), "");
            }
        } else {
            //url?a=b&c=d
            url = String.format("%s?%s", url, params);

            Log.e(TAG, "URL" + url);
            fetchJson(url, listener, resClz);
        }
    }

    public static <T extends ReqBase, R> void fetchGet(String url, T reqStruct, OnResponseListener<R> listener, Class<R> clz) {
        fetchRequest(false, url, reqStruct, listener, clz);
    }


    public static <R> void fetchJson(String url, OnResponseListener<R> listener, Class<R> resClz) {
        fetchJsonWith(null, url, listener, resClz);
    }

    /**
     * A passed loader is reused with its observer replaced, so its previous listener gets no
     * further callbacks. If that loader is still loading, execute drops this call.
     */
    public static <R> void fetchJsonWith(JsonLoader jsonLoader, final String url, final OnResponseListener<R> listener, final Class<R> clz) {
        Log.d(TAG, "get url=" + url);
        JsonLoadObserver observer = new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {

            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                // Any non-success state reaches the listener as the enum ordinal with an empty
                // message. This includes INTERRUPT, raised when parsing yields null or no listener
                // is set.
                if (stateCode != StateCode.SUCCESS) {
                    if (listener != null) {
                        listener.onError(stateCode.ordinal(), "");
                    }
                }
            }

            @Override
            public void OnLoadError(String url) {

            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.d(TAG, "get jsonStr=" + jsonStr);
                boolean handled = false;
                R res = ResBase.fromJson(jsonStr, clz);
                // onResult runs on the thread executing the loader's task; unlike deliverSuccess,
                // it is not posted to the main thread.
                if (listener != null && res != null) {
                    listener.onResult(res);
                    handled = true;
                }

                return handled;
            }
        };

        if (jsonLoader == null) {
            jsonLoader = new JsonLoader(observer);
        } else {
            jsonLoader.setObserver(observer);
        }

        jsonLoader.loadUrl(url);
    }

}
