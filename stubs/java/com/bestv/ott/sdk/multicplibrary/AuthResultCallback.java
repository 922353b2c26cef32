// Stand-in for the BesTV multi-CP SDK (not available): receives the play authorisation result.
package com.bestv.ott.sdk.multicplibrary;

import com.bestv.ott.multicp.help.AuthContent;

public interface AuthResultCallback {
    void getAuthResult(AuthContent authContent);
}
