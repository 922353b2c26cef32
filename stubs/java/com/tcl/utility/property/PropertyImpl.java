// Stand-in for the TCL TV system API (not available): reads TV system properties. This host has
// none, so every lookup answers the default.
package com.tcl.utility.property;

import android.content.Context;

public class PropertyImpl {
    private static final PropertyImpl INSTANCE = new PropertyImpl();

    public static PropertyImpl getInstance(Context context) {
        return INSTANCE;
    }

    public String get(String key, String defaultValue) {
        return defaultValue;
    }
}
