package tv.fun.orange.common.jsonloader;

import java.io.IOException;

/** The server accepted the request but sent no reply in time. */
public class ReadTimeOutException extends IOException {
    public ReadTimeOutException() {
        super("read timed out");
    }
}
