/*
 * Failure of a DownloadManager download, carrying one of five fixed codes beside its message.
 */
package tv.fun.orange.common.downloader;

/** Why a download failed: a code (DownloadException.*) and a message. */
public class DownloadException extends Exception {
    public static final int NETWORK = 1;
    public static final int HTTP = 2;
    public static final int FILE = 3;
    public static final int CHECKSUM = 4;
    public static final int CANCELED = 5;

    /**
     * Final and set by either constructor; it lets a callback tell a cancel from a failure.
     */
    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
