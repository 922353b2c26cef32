/*
 * Holds the fixed status JSON strings returned to callers on failure, the error codes passed to
 * the native error recorder, and a decoder for the resp= field of a URL-encoded form body.
 * extractResponse works in place: it rewrites the caller's StringBuilder, turning + into spaces
 * and each run of %XX escapes into UTF-8 text, and then returns the field's value.
 */
package com.obrilor.proxy;

import java.io.ByteArrayOutputStream;

public class ResponseParser {

    /**
     * Statuses 1 to 4 correspond to a connect failure, a non-200 code, a bad body and an
     * uninitialized proxy, as the callers use them.
     */
    public static final String connectFail      = "{\"status\": 1}";
    public static final String requestInvalid   = "{\"status\": 2}";
    public static final String responseInvalid  = "{\"status\": 3}";
    public static final String proxyUninitial   = "{\"status\": 4}";

    /**
     * Codes for recordProxyError, numbered like the status strings.
     */
    public static int ERROR_CONNECT = 1;
    public static int ERROR_HTTP = 2;
    public static int ERROR_RESPONSE = 3;
    public static int ERROR_UNINITIALIZED = 4;

    public static String extractResponse(StringBuilder buffer) {
        String itemBegin = "resp=";
        String error = ResponseParser.responseInvalid;

        // Only the first resp= is used, and its value runs to the next & or to the end; for
        // example, a=1&resp=ok&b=2 yields ok.
        int bodyBeginIndex = buffer.indexOf(itemBegin);
        if (bodyBeginIndex == -1) {
            return error;
        }

        int termIndex = buffer.indexOf("&", bodyBeginIndex);
        if (termIndex == -1) {
            termIndex = buffer.length();
        }
        // Takes the fast path when neither % nor + appears anywhere after resp=; because the
        // search runs past termIndex, a + in a later field only sends the body down the slow path,
        // which returns the same text.
        if (buffer.indexOf("%", bodyBeginIndex) == -1 &&
                buffer.indexOf("+", bodyBeginIndex) == -1) {
            return buffer.substring(bodyBeginIndex + itemBegin.length(), termIndex);
        }

        final char ESCAPE_CHAR = '%';

        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        int i = bodyBeginIndex + itemBegin.length(), j = 0;

        scan:
        while (i < termIndex) {
            char c = buffer.charAt(i);
            switch (c) {
                case '+':
                    // Replacing + with a space keeps the length unchanged, so termIndex stays
                    // valid.
                    buffer.replace(i, i+1, " ");
                    i++;
                    break;
                case '%':
                    // Gathers consecutive %XX triplets into bs so that a multibyte character such
                    // as %C3%A9 decodes as one char (é) instead of two; j + 2 < termIndex requires
                    // both hex digits to lie inside the field.
                    for (j = i; (j + 2 < termIndex); ) {
                        int d1 = hexDigitValue(buffer.charAt(j + 1));
                        if (d1 == -1) {
                            break;
                        }
                        int d2 = hexDigitValue(buffer.charAt(j + 2));
                        if (d2 == -1) {
                            break;
                        }
                        d1 = (d1 << 4) + d2;
                        j += 3;

                        bs.write((byte) d1);
                    /*
                     * look ahead to see if next part encoded as well ...
                     */
                        if (j < termIndex && buffer.charAt(j) == ESCAPE_CHAR) {
                            continue;
                        }
                    /*
                     * ok, time to convert work bs
                     */
                        String escapeEncoded = null;
                        try {
                            escapeEncoded = new String(bs.toByteArray(), "UTF-8");
                        } catch (Exception e) {
                            return error;
                        }
                        bs.reset();
                        // Decoding shrinks the text, so termIndex moves by the difference; for
                        // example, %C3%A9 (6 chars) becomes 1 char, which shifts termIndex by -5,
                        // and i resumes just after the decoded text.
                        buffer.replace(i, j, escapeEncoded);
                        int lengthOffset = escapeEncoded.length() - (j - i);
                        termIndex += lengthOffset;
                        i = i + escapeEncoded.length();
                        continue scan;
                    }
                    // malformed or truncated escape sequence
                    return error;
                default:
                    i++;
                    break;
            }
        }
        return buffer.substring(bodyBeginIndex + itemBegin.length(), termIndex);
    }

    /**
     * Returns 0 to 15 for a hex digit in either case and -1 otherwise; a -1 makes the decoder
     * reject the whole field.
     */
    private static int hexDigitValue(char digit) {
        if ('0' <= digit && digit <= '9') {
            return digit - '0';
        } else if ('a' <= digit && digit <= 'f') {
            return digit - 'a' + 10;
        } else if ('A' <= digit && digit <= 'F') {
            return digit - 'A' + 10;
        } else {
            return -1;
        }
    }

}
