// Stand-in for the KnowYou play reporting SDK (not available): play start/pause/resume/end
// reports. There is no KnowYou service here, so they are dropped.
package com.knowyou_jni.report;

import java.util.Map;

public class KyReporter {
    private static final KyReporter INSTANCE = new KyReporter();

    public static KyReporter getInstance() {
        return INSTANCE;
    }

    public void onPlayStart(Map<String, String> params) {
    }

    public void onPlayPause(Map<String, String> params) {
    }

    public void onPlayResume(Map<String, String> params) {
    }

    public void onPlayEnd(Map<String, String> params) {
    }
}
