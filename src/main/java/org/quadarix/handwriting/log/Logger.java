/*
 * Static helpers that pass tag, message and an optional throwable straight to android.util.Log at
 * a fixed level each. debug and d log at debug, log at verbose, info, warn and error at their own
 * levels, and exception at error, the same as error with a throwable.
 */
package org.quadarix.handwriting.log;

import android.util.Log;

/**
 * The app's logging calls, each handed on to android.util.Log under the caller's tag.
 */
public final class Logger {

    /**
     * No instances; every method is static.
     */
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable e) {
        Log.d(tag, message, e);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String tag, String message, Throwable e) {
        Log.i(tag, message, e);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    public static void exception(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
