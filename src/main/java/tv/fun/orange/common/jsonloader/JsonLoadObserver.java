package tv.fun.orange.common.jsonloader;

/**
 * Receives the steps of a JsonLoader run: start, each response body, a failed URL, and exactly
 * one end state.
 */
public interface JsonLoadObserver {

    /** How a load ended. */
    enum StateCode {
        SUCCESS, CANCELED, INTERRUPT, INVALID_PARAMS, INVALID_JSON, NO_NETWORK, NETWROK_EXCEPTION
    }

    void OnLoadStart();

    /** A body of the given URL; false stops the remaining URLs (the load ends with INTERRUPT). */
    boolean OnLoadResult(String url, String jsonStr);

    /** The URL gave no body. */
    void OnLoadError(String url);

    void OnLoadEnd(StateCode stateCode);
}
