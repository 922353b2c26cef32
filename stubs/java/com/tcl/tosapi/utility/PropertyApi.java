// Stand-in for the TCL TV system API (not available): reads TV system properties. This host has
// none, so every lookup answers the default.
package com.tcl.tosapi.utility;

public class PropertyApi {
    private static final PropertyApi INSTANCE = new PropertyApi();

    public static PropertyApi getInstance() {
        return INSTANCE;
    }

    public String get(String key, String defaultValue) {
        return defaultValue;
    }
}
