/*
 * Receives a parsed response object, or an error as a loader state ordinal and message.
 */
package tv.fun.orange.common.requests;

public interface OnResponseListener<T> {

    void onResult(T object);

    void onError(int stateCode, String msg);
}
