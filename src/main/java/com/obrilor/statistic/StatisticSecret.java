package com.obrilor.statistic;

import android.content.Context;

/**
 * The statistics signing secret of this install: the key the report signature is salted with.
 * None is provisioned on this build, so it is empty.
 */
public class StatisticSecret {
    public static String getSecret(Context context) {
        return "";
    }
}
