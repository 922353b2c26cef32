/*
 * Callback for a request's result, or its failure with an integer code and message.
 */
package tv.fun.orange.common.requests.callback;

public interface OnComCallback<T>{

	void onSuccess(T result);
	
	void onFail(int code, String msg);
	
}
