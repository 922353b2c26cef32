// Stand-in for the repackaged Universal Image Loader (not available under this package): why a
// load failed; a() is the kind of failure, b() the exception behind it (may be null).
package com.nostra13.imageloader.core.assist;

public class FailReason {
    private final String type;
    private final Throwable cause;

    public FailReason(String type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public String a() {
        return type;
    }

    public Throwable b() {
        return cause;
    }
}
