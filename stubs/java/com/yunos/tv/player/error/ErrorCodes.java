// Stand-in for the Yunos player SDK (not available): the error codes the callers compare
// IMediaError.getCode() with. The numbers are the stand-in's own.
package com.yunos.tv.player.error;

public enum ErrorCodes {
    MTOP_NoSupportedTrialResource(1);

    private final int code;

    ErrorCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
