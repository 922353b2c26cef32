package tv.fun.orange.common.utils;

/** Response body to JSON text; see BufferTransformer (plain JSON is handed on as it came). */
public class ResponseDecoder {

    public static String decode(StringBuffer body, String key) {
        return BufferTransformer.transform(body, key);
    }
}
