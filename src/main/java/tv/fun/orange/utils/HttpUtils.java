/*
 * Fetches the body of a URL as a string over HttpURLConnection, opening a proxy connection when
 * ProxyHost is enabled. fetchString uses the default timeouts of 10 s to connect and 5 s to read;
 * fetchStringWithTimeout takes both values from the caller.
 */
package tv.fun.orange.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.jsonloader.ReadTimeOutException;
import tv.fun.orange.common.utils.StringUtils;

public class HttpUtils {

    private final static String TAG = HttpUtils.class.getSimpleName();

    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int CONNECTION_TIMEOUT_SHORT = 5000;
    public static final int READ_TIMEOUT = 5000;

    public static String fetchString(String urlStr) throws Exception {
        return fetchStringWithTimeout(urlStr, CONNECTION_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * A malformed URL or a connect failure reaches the caller as its original exception. A
     * SocketTimeoutException after connect is turned into ReadTimeOutException, so callers can
     * tell a read timeout apart from other failures.
     */
    public static String fetchStringWithTimeout(String urlStr, int connTimeout, int readTimeout) throws Exception {
        HttpURLConnection connection = null;
        String saveString = null;

        URL url;
        try {
            url = new URL(urlStr);
        } catch (Exception e) {
            throw e;
        }

        try {
            if (ProxyHost.isEnabled()) {
                connection = ProxyHost.openProxyConnection(urlStr);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            connection.setConnectTimeout(connTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("Content-Type", "application/json");

            connection.connect();
        } catch (Exception e) {
            throw e;
        }
        try {
            InputStream in = null;
            // Only a 200 response opens the body stream. For any other code, in stays null, and
            // that null is what readStreamAsString receives.
            if (connection.getResponseCode() == 200) {
                in = connection.getInputStream();
            }

            saveString = StringUtils.readStreamAsString(in);

        } catch (SocketTimeoutException ste) {
            throw new ReadTimeOutException();
        } catch (Exception e) {
            throw e;
        }
        return saveString;
    }
}
