package tv.fun.orange.common.requests.callback;

import android.os.Handler;
import android.os.Looper;

import tv.fun.orange.common.requests.HttpImpl;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.common.requests.bean.ResBase;

/**
 * Response listener that turns a server response R into the result T of an OnComCallback.
 * Subclasses override one step: onResponse / onCallbackResponse (the response arrived, on the
 * loader thread, usually ending in notifySuccess), onSuccess (a response that isSuccess, on the
 * main thread) and onFailure (the request failed or the server refused it, on the main thread; by
 * default the callback is told).
 *
 * @param <T> what the callback receives
 * @param <R> the response type of the request
 */
public class ComCallbackAdapter<T, R> implements OnResponseListener<R> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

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
    public void onError(final int stateCode, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailure(stateCode, msg);
            }
        });
    }

    protected void onResponse(R response) {
        onCallbackResponse(response);
    }

    /**
     * By default, on the main thread: a response that isSuccess goes to onSuccess, any other to
     * onFailure with its retCode (or -1).
     */
    protected void onCallbackResponse(final R response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess(response)) {
                    onSuccess(response);
                } else {
                    int code = -1;
                    String msg = "";
                    if (response instanceof ResBase) {
                        msg = ((ResBase) response).getRetMsg();
                        try {
                            code = Integer.parseInt(((ResBase) response).getRetCode());
                        } catch (RuntimeException e) {
                            code = -1;
                        }
                    }
                    onFailure(code, msg);
                }
            }
        });
    }

    /** On the main thread, for a response that isSuccess; by default onMainThreadForSuccess. */
    protected void onSuccess(R response) {
        onMainThreadForSuccess(response);
    }

    /** On the main thread, for a failed request or response; by default onMainThreadForFail. */
    protected void onFailure(int code, String msg) {
        onMainThreadForFail(code, msg);
    }

    /** A success is a non-null response whose result code (isResponseValid) and data (isDataValid) hold. */
    protected boolean isSuccess(R response) {
        if (response == null) {
            return false;
        }
        if (response instanceof ResBase && !isResponseValid((ResBase) response)) {
            return false;
        }
        return isDataValid(response);
    }

    /** retCode "200". */
    protected boolean isResponseValid(ResBase res) {
        return res != null && res.isSuccess();
    }

    protected boolean isDataValid(Object data) {
        return true;
    }

    /** On the main thread, for a response that isSuccess; by default onDataReady. */
    protected void onMainThreadForSuccess(R response) {
        onDataReady(response);
    }

    protected void onDataReady(Object data) {
    }

    /** On the main thread, for a failed request or response; by default the callback is told. */
    protected void onMainThreadForFail(int code, String msg) {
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
