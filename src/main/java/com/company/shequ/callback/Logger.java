/*
 * Static wrappers over android.util.Log that turn any message into text with String.valueOf, so a
 * null message is logged as "null". debug, logDebug and print only forward to log.
 */
package com.company.shequ.callback;

import android.util.Log;

/**
 * App log under the tag "shequ" unless a tag is given: log/print/debug at debug level, logInfo at
 * info level.
 */
public final class Logger {

    private static final String TAG = "shequ";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(Object msg) {
        log(msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
