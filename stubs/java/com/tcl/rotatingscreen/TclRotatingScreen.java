// Stand-in for the TCL rotating-screen TV API (not available): turns a motorised screen. This
// host has no rotating screen: rotate does nothing and getScreenOritation answers 0.
package com.tcl.rotatingscreen;

import android.content.Context;

public class TclRotatingScreen {
    private static TclRotatingScreen sInstance;

    public static synchronized TclRotatingScreen getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TclRotatingScreen();
        }
        return sInstance;
    }

    private TclRotatingScreen() {
    }

    public int getScreenOritation() {
        return 0;
    }

    /** Asks the screen to turn: 0 vertical, 1 horizontal. */
    public void rotate(int orientation, String caller, boolean preempt) {
    }

    public void registerCallback(TvRotatingScreenCallback callback) {
    }

    public void unregisterCallback(TvRotatingScreenCallback callback) {
    }

    /** Told about rotation progress; the callers override nothing. */
    public static class TvRotatingScreenCallback {
    }
}
