package tv.fun.funactivity.http;

/**
 * Result of a campaign request, on the main thread.
 */
public interface IRequestCallback<T> {
    void onSuccess(T response);

    void onFailure(int errorCode, String reason);
}
