/*
 * A lazily created singleton owns a background HandlerThread. On message 1 or 2 its handler writes
 * the whole seconds since app start or play start into preferences and posts itself again 20
 * seconds later, so reportAppExit(true) can later send the last saved app duration.
 * reportMediaPlayStart and reportMediaPlayEnd bracket a playback: they store or clear its
 * identifiers and send a start or end record. Each send passes e.a a map with a fixed type code
 * plus a callback that only logs the outcome. Exceptions in the public methods are caught and
 * printed.
 */
package tv.fun.orange.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import bi.com.tcl.bi.ReportCallBack;

import java.util.HashMap;

import tv.fun.orange.common.prefs.PrefsHelper;

public class UsageReporter {
    /**
     * Both fields are set once in the constructor, and the handler's duration writes run on
     * reportThread's looper.
     */
    private HandlerThread reportThread;
    private Handler handler;

    /**
     * Times are elapsedRealtime milliseconds. appStartTime is fixed when the singleton is first
     * created, so app use is measured from the first getInstance call.
     */
    private long appStartTime;
    /**
     * Set by reportMediaPlayStart on the caller's thread and read by the handler on reportThread.
     */
    private long playStartTime;

    private UsageReporter() {
        appStartTime = SystemClock.elapsedRealtime();
        // The second argument is the priority passed to HandlerThread.
        reportThread = new HandlerThread("tcl-report", 4);
        reportThread.start();

        handler = new Handler(reportThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages 1 and 2 each post themselves again, so a loop keeps running once
                // started until removeMessages stops it. For example, 45 s after start, message 1
                // stores 45.
                switch (msg.what) {
                    case 1:
                        // 记录应用使用时间
                        int useTime = (int) (SystemClock.elapsedRealtime() - appStartTime) / 1000;
                        // The value is floored at 1 so the stored number is always positive,
                        // because reportAppExit treats 0 or less as nothing to send.
                        if (useTime <= 0) useTime = 1;
                        PrefsHelper.getInstance().putInt("app_exit_time", useTime);
                        sendEmptyMessageDelayed(1, 20000);
                        break;

                    case 2:
                        // 记录视频播放时间
                        int playTime = (int) (SystemClock.elapsedRealtime() - playStartTime) / 1000;
                        if (playTime <= 0) playTime = 1;
                        PrefsHelper.getInstance().putInt("play_media_time", playTime);
                        sendEmptyMessageDelayed(2, 20000);
                        break;
                }
            }
        };
    }

    /**
     * Class initialization runs once, on the first getInstance call, and that is when the
     * constructor runs and the thread starts.
     */
    private static class InstanceHolder {
        static UsageReporter instance = new UsageReporter();
    }
    public static UsageReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 记录应用退出时间
     */
    public void reportAppExitNow() {
        // Sends the live duration since appStartTime.
        reportAppExit(false);
    }
    /**
     * When stored is true, it sends the duration saved by the message-1 loop and returns early if
     * that value is 0 or less; when false, it computes the duration now. In both cases it stops
     * the message-1 loop first.
     */
    public void reportAppExit(boolean stored) {
        try {
            handler.removeMessages(1);
            int useTime = 1;

            if (stored) {
                useTime = PrefsHelper.getInstance().getInt("app_exit_time");
                if (useTime <= 0) {
                    return;
                }

                Log.d("TclReport", "reportAppExit last app exit useTime:" + useTime);
            } else {
                // For example, 125,400 ms elapsed gives 125 s, and anything under 1 s becomes 1.
                useTime = (int) ((SystemClock.elapsedRealtime() - appStartTime) / 1000);
                if (useTime <= 0) useTime = 1;

                Log.d("TclReport", "reportAppExit useTime:" + useTime);
            }

            HashMap<String, String> extra = new HashMap<>();
            extra.put("type", "3JSZNI71O8");
            extra.put("appUseTime", String.valueOf(useTime));

            bi.com.tcl.bi.e.a(extra, new ReportCallBack() {

                @Override
                public void onSuccess(String s) {
                    Log.d("TclReport", "reportAppExit success:" + s);
                }

                @Override
                public void onFail(String s) {
                    Log.d("TclReport", "reportAppExit onFail:" + s);
                }
            });

            // Clears the saved duration right after e.a returns, without waiting for either
            // callback, so the same value is not sent again by a later stored call.
            PrefsHelper.getInstance().putInt("app_exit_time", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录视频播放开始时间
     */
    public void reportMediaPlayStart(final String mediaId, final String mediaName, final String mediaType) {
        Log.d("TclReport", "reportMediaPlayStart mediaId:" + mediaId + ", mediaName:" + mediaName + ", mediaType:" + mediaType);
        try {
            // Pending message-2 posts are removed before the new one, so only one play-time loop
            // runs; its first saved update comes 20 s after the start.
            playStartTime = SystemClock.elapsedRealtime();
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 20000);

            // Saves this playback's identity and zeroes play_media_time so values from an earlier
            // playback do not carry over.
            PrefsHelper.getInstance().putString("play_media_id", mediaId);
            PrefsHelper.getInstance().putString("play_media_name", mediaName);
            PrefsHelper.getInstance().putString("play_media_type", mediaType);
            PrefsHelper.getInstance().putInt("play_media_time", 0);

            HashMap<String, String> extra = new HashMap<>();
            extra.put("type", "3JSZR6U3C3");
            extra.put("mediaId", mediaId);
            extra.put("mediaName", mediaName);
            extra.put("mediaType", mediaType);

            bi.com.tcl.bi.e.a(extra, new ReportCallBack() {

                @Override
                public void onSuccess(String s) {
                    Log.d("TclReport", "reportMediaPlayStart mediaId:" + mediaId + " success:" + s);
                }

                @Override
                public void onFail(String s) {
                    Log.d("TclReport", "reportMediaPlayStart mediaId:" + mediaId + " onFail:" + s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录视频播放退出时间
     * @param seconds 播放时间，单位为秒
     */
    public void reportMediaPlayEnd(final String mediaId, final String mediaName, final String mediaType, int seconds) {
        // seconds comes from the caller; the play time saved by the message-2 loop is not used
        // here.
        Log.d("TclReport", "reportMediaPlayEnd mediaId:" + mediaId + ", mediaName:" + mediaName + ", mediaType:" + mediaType + ", playTime:" + seconds);
        try {
            // Stops the play-time loop first; the stored media fields are cleared after the end
            // record is handed off.
            handler.removeMessages(2);

            HashMap<String, String> extra = new HashMap<>();
            extra.put("type", "3JSZR92E80");
            extra.put("mediaId", mediaId);
            extra.put("mediaName", mediaName);
            extra.put("mediaType", mediaType);
            extra.put("playTime", String.valueOf(seconds));

            bi.com.tcl.bi.e.a(extra, new ReportCallBack() {

                @Override
                public void onSuccess(String s) {
                    Log.d("TclReport", "reportMediaPlayEnd mediaId:" + mediaId + " success:" + s);
                }

                @Override
                public void onFail(String s) {
                    Log.d("TclReport", "reportMediaPlayEnd mediaId:" + mediaId + " onFail:" + s);
                }
            });

            PrefsHelper.getInstance().putString("play_media_id", null);
            PrefsHelper.getInstance().putString("play_media_name", null);
            PrefsHelper.getInstance().putString("play_media_type", null);
            PrefsHelper.getInstance().putInt("play_media_time", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
