/*
 * Performs HTTP GET requests, going through the app proxy when it is enabled, and returns the
 * response body as a string. requestGet reports failures through its return value: the literal
 * text "IOException" for I/O errors and null for any other failure. requestWithRetry uses that
 * text to decide whether to try once more.
 */
package tv.fun.advert.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tv.fun.advert.bean.UrlBean;
import tv.fun.advert.util.LogUtils;
import tv.fun.com.funnet.proxy.ProxyHost;

/**
 * <pre>
 *     desc  : 用于通用网络请求
 * </pre>
 */
public class HttpRequester {

    public static String requestWithRetry(String url) {
        String result = null;
        // At most two attempts. Only the "IOException" marker triggers the second one, so a null
        // from a malformed URL is returned at once. If both attempts fail, the marker string
        // itself is returned.
        for (int i = 0; i < 2; i++) {// 失败重试 两次
            result = requestGet(url);
            if ("IOException".equals(result)) {
                LogUtils.d("requestByGet i:     " + i);
                continue;
            }
            break;
        }
        return result;
    }

    public static String requestGet(String url) {
        LogUtils.d("doInBackground Request url:     " + url);
        try {
            URL realUrl = new URL(url);
            HttpURLConnection connection;
            if (ProxyHost.isEnabled()) {
                connection = ProxyHost.openProxyConnection(url);
            } else {
                connection = (HttpURLConnection) realUrl.openConnection();
            }
            // identity asks for an uncompressed body, which the reader below consumes as plain
            // text.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("User-agent", UrlBean.getUserAgent());
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            InputStream inputStream = null;
            try {
                inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer sb = new StringBuffer();
                String lines;
                // readLine drops line breaks, so a body with the lines "a" and "b" comes back as
                // "ab".
                while ((lines = reader.readLine()) != null) {
                    sb.append(lines);
                }

                LogUtils.d("Requst success，data is:" + sb.toString());
                return sb.toString();
            } finally {
                // The stream and connection are released whether reading succeeded or threw.
                if (inputStream != null) {
                    inputStream.close();
                }
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            LogUtils.e("Request url MalformedURLException.");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.e("Request IOException.");
            e.printStackTrace();
            return "IOException";
        } catch (Exception e) {
            //其他异常
            e.printStackTrace();
        }
        return null;
    }
}
