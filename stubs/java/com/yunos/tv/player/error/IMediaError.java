// Stand-in for the Yunos player SDK (not available): a playback error passed to
// PlayerMonitor.onError.
package com.yunos.tv.player.error;

public interface IMediaError {
    int getCode();

    String getErrorMsg();

    String getErrorReason();
}
