package tv.fun.orange.common.utils;

/**
 * Turns a response body into its JSON text. The servers this build talks to send plain JSON, so
 * the body is handed on as it came; the key names the response kind it belongs to.
 */
public class BufferTransformer {

    public static String transform(StringBuffer body, String key) {
        return body == null ? null : body.toString().trim();
    }

    public static String decrypt(StringBuffer body, String key) {
        return transform(body, key);
    }

    public static String decode(String body, String key) {
        return body == null ? null : transform(new StringBuffer(body), key);
    }
}
