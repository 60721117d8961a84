/*
 * Static helpers that send debug and error messages to Android's Log under a caller-supplied tag.
 */
package com.dev.monster.android.common;

import android.util.Log;

public final class LogUtil {

    public static void debug(String TAG, String message) {
        Log.d(TAG, message);
    }

    public static void error(String TAG, String message) {
        Log.e(TAG, message);
    }
}
