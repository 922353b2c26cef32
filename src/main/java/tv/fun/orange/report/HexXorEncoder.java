/*
 * Turns a string into lowercase hex after XOR-ing each byte of its charset encoding with a
 * repeating static key, giving two hex characters per input byte.
 */
package tv.fun.orange.report;

import java.io.UnsupportedEncodingException;

public class HexXorEncoder {
    private final String charset;
    /**
     * The key repeats: byte i is XOR-ed with key byte i % key length.
     */
    private static byte[] xorKey = "YOUR_XOR_KEY_PLACEHOLDER".getBytes();

    public HexXorEncoder() {
        this("utf-8");
    }

    public HexXorEncoder(String charset) {
        this.charset = charset;
    }

    public String encode(String input) throws UnsupportedEncodingException {
        // Empty input returns before the charset is looked up, so an unsupported charset only
        // throws for non-empty input.
        if (input.isEmpty()) {
            return "";
        }
        final byte[] content = input.getBytes(charset);

        StringBuilder sb = new StringBuilder(content.length * 2);
        for (int i=0; i<content.length; ++i) {
            byte b = content[i];
            byte code = (byte)(b ^ xorKey[i % xorKey.length]);
            // A negative result byte such as -1 is formatted unsigned, as "ff".
            sb.append( String.format("%02x", code) );
        }

        return sb.toString();
    }
}
