/*
 * String helpers for blank checks, pattern-based masking, reading a whole stream as UTF-8 and
 * extracting the query part of a URL.
 */
package tv.fun.orange.common.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StringUtils {
    /**
     * True for null, empty, whitespace-only, or the exact text "null"; the check is
     * case-sensitive, so "NULL" returns false.
     */
    public static boolean isEmptyOrNull(String str){  
        return TextUtils.isEmpty(str) || (str != null && "".equals(str.trim())) || (str != null && "null".equals(str));  
    }

    public static String maskSensitive(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        final String regex = "";
        // Each match is replaced by its first capture group, four asterisks and its second capture
        // group.
        String numMasked = str.replaceAll(regex, "$1****$2");
        return numMasked;
    }

    /**
     * Null input returns null; otherwise the stream is read in 4096-byte chunks and decoded as
     * UTF-8, and the input is closed in every case, with any failure rethrown.
     */
    public static String readStreamAsString(InputStream input) throws Exception {
        int bytesReaded = 0;
        int flag;
        ByteArrayOutputStream byteArrayOutputStream;
        byte[] temp;
        String result = null;
        if (input == null) {
            return null;
        }
        try {
            temp = new byte[4096];
            byteArrayOutputStream = new ByteArrayOutputStream();
            while ((flag = input.read(temp)) != -1) {
                bytesReaded += flag;
                byteArrayOutputStream.write(temp, 0, flag);
            }
            result = new String(byteArrayOutputStream.toByteArray(), "utf-8");
            byteArrayOutputStream.close();
            return result;
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Returns the text after the first '?': "a/b?x=1" gives "x=1" and "a?b?c" gives only "b",
     * while "a?" or a URL without '?' comes back unchanged, because split drops the trailing empty
     * part.
     */
    public static String getQueryString(String url) {
        String query = url;
        if(TextUtils.isEmpty(url)) {
            return null;
        } else {
            if(url.contains("?")) {
                String[] aa = url.split("\\?");
                if(aa.length != 1) {
                    query = aa[1];
                }
            }
            return query;
        }
    }

}
