// Stand-in for the cloud ad-monitoring SDK (com.c.a, not available): reports one monitoring URL.
// No tracking is done here: the call is accepted and dropped.
package com.c.a;

import android.content.Context;

public class i {
    public static void a(Context context, String url) {
    }
}
