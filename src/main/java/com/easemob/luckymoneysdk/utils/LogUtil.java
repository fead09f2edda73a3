/*
 * Sends debug messages to logcat only when debugEnabled is set or the tag is loggable at DEBUG;
 * error messages are always sent.
 */
package com.easemob.luckymoneysdk.utils;

import android.util.Log;

public class LogUtil {
    public static boolean debugEnabled = false;
    private static final int tagPrefixLength = "LM_".length();

    public static void debug(String tag, String content) {
        if (debugEnabled || Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, content);
        }
    }

    public static void error(String tag, String content) {
        Log.e(tag, content);
    }
}
