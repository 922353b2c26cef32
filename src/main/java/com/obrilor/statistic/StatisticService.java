/*
 * sendEvent builds the full URL on the caller's thread and hands only the finished string to one
 * shared single-thread executor. Requests therefore go out one at a time, in the order they were
 * queued.
 */
package com.obrilor.statistic;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.fun.com.funnet.http.HttpHelper;

/**
 * Statistics sink: each event is sent, off the caller's thread, as one GET to the statistics host
 * (path = event id, query = the values).
 */
public class StatisticService {
    private static final String TAG = "StatisticService";
    public static final String HOST = "http://stat.report.example/";

    /**
     * Has a single worker, so a slow GET delays every event queued after it.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static boolean debug;

    /** Debug mode logs every event sent. */
    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void sendEvent(Context context, String streamName, String eventId, ContentValues values) {
        Uri.Builder builder = Uri.parse(HOST + eventId).buildUpon();
        // A null or empty stream name adds no "stream" parameter.
        if (streamName != null && streamName.length() > 0) {
            builder.appendQueryParameter("stream", streamName);
        }
        if (values != null) {
            for (Map.Entry<String, Object> e : values.valueSet()) {
                if (e.getKey() != null && e.getKey().length() > 0) {
                    // Skips entries with a null or empty key and sends a null value as an empty
                    // string. For example, event "e" with stream "s" and values {a=1, b=null}
                    // gives HOST + "e?stream=s&a=1&b=", though the order of a and b follows
                    // ContentValues iteration. appendQueryParameter percent-encodes each key and
                    // value.
                    builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
        }
        final String url = builder.build().toString();
        if (debug) {
            Log.d(TAG, "send " + url);
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // The response of the GET is not read.
                HttpHelper.get(url);
            }
        });
    }
}
