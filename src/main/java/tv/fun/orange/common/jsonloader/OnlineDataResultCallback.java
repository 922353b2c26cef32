/*
 * Receives either a URL's load error or its loaded JSON text.
 */
package tv.fun.orange.common.jsonloader;

public interface OnlineDataResultCallback {
	void onDataLoadError(String url);
	void onDataLoadFinished(String url, String jsonData);
}
