package tv.fun.orange.common.requests.callback;

import tv.fun.orange.common.requests.HttpImpl;
import tv.fun.orange.common.requests.OnResponseListener;

/**
 * Response listener that turns a server response R into the result T of an OnComCallback.
 * Subclasses override one step: onResponse / onCallbackResponse (the response arrived, usually
 * ending in notifySuccess), onSuccess (plain handling of the response) and onFailure (the request
 * failed; by default the callback is told).
 *
 * @param <T> what the callback receives
 * @param <R> the response type of the request
 */
public class ComCallbackAdapter<T, R> implements OnResponseListener<R> {

    protected OnComCallback<T> callback;

    public ComCallbackAdapter() {
    }

    public ComCallbackAdapter(OnComCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(R response) {
        onResponse(response);
    }

    @Override
    public void onError(int stateCode, String msg) {
        onFailure(stateCode, msg);
    }

    protected void onResponse(R response) {
        onCallbackResponse(response);
    }

    protected void onCallbackResponse(R response) {
        onSuccess(response);
    }

    protected void onSuccess(R response) {
    }

    protected void onFailure(int code, String msg) {
        notifyFail(code, msg);
    }

    /** Hands the result to the callback on the main thread. */
    protected void notifySuccess(T result) {
        if (callback != null) {
            HttpImpl.deliverSuccess(result, callback);
        }
    }

    /** Hands the failure to the callback on the main thread. */
    protected void notifyFail(int code, String msg) {
        if (callback != null) {
            HttpImpl.deliverFail(code, msg, callback);
        }
    }
}
