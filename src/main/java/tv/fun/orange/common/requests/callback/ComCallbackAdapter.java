package tv.fun.orange.common.requests.callback;

import android.os.Handler;
import android.os.Looper;

import tv.fun.orange.common.requests.HttpImpl;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.common.requests.bean.ResBase;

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
    public void onError(int stateCode, String msg) {
        onFailure(stateCode, msg);
    }

    protected void onResponse(R response) {
        onCallbackResponse(response);
    }

    protected void onCallbackResponse(R response) {
        onSuccess(response);
    }

    /**
     * By default: a response that isSuccess goes to onMainThreadForSuccess, any other to
     * onMainThreadForFail with its retCode (or -1), both on the main thread.
     */
    protected void onSuccess(final R response) {
        if (isSuccess(response)) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onMainThreadForSuccess(response);
                }
            });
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

    /** By default the failure goes to onMainThreadForFail on the main thread. */
    protected void onFailure(final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onMainThreadForFail(code, msg);
            }
        });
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
