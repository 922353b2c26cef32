// Stand-in for the iFlytek Xiri voice SDK (not available): answers the voice service about a
// command (begin with the command intent, then feedback text). No voice service here: dropped.
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;

public class Feedback {
    public Feedback(Context context) {
    }

    public void begin(Intent intent) {
    }

    public void feedback(String text, int mode) {
    }
}
