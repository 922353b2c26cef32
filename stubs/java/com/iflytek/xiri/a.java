// Stand-in for the iFlytek Xiri voice SDK (not available): the command feedback helper under the
// name the newer callers use; a(intent) begins, a(text, mode) answers. No voice service here:
// dropped.
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;

public class a {
    public a(Context context) {
    }

    public void a(Intent intent) {
    }

    public void a(String text, int mode) {
    }
}
