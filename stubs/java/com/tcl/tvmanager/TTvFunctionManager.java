// Stand-in for the TCL TV manager API (not available): checks an app's authorisation code with
// the TV. There is no TV middleware here, so authorisation is refused.
package com.tcl.tvmanager;

import android.content.Context;

public class TTvFunctionManager {
    private static final TTvFunctionManager INSTANCE = new TTvFunctionManager();

    public static TTvFunctionManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean systemAuthorized(String authorizationCode) {
        return false;
    }
}
