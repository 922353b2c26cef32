// Stand-in for the KnowYou reporting SDK (not available): the user/order report under the name
// the callers use. There is no KnowYou service here, so it is dropped.
package com.knowyou_jni.a;

import java.util.Map;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(Map<String, String> params) {
    }
}
