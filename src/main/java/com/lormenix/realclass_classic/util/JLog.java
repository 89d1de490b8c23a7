/*
 * Wraps android.util.Log so every message starts with the calling file and method name. Each
 * logging method first checks DEBUG, and because DEBUG is false, every one of them returns without
 * building a message or writing a log.
 */
package com.lormenix.realclass_classic.util;

import android.util.Log;

public class JLog {

    private static final String TAG = "JD";
    /**
     * This one flag gates all logging methods, so setting it to true turns on every log in the app
     * at once.
     */
    public static final boolean DEBUG = false;

    // Prefixes the message with the calling file and method name
    private static String buildLogMsg(String message) {

        // Depth 4 skips the frames for the stack-trace call itself, buildLogMsg and the JLog
        // wrapper, leaving the frame of the code that called JLog. Calling buildLogMsg through one
        // more layer would tag the wrong method. For example, JLog.d("hi") called from
        // MainActivity.java inside onCreate produces "[MainActivity::onCreate]hi", with no space
        // before the message.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(ste.getFileName().replace(".java", ""));
        sb.append("::");
        sb.append(ste.getMethodName());
        sb.append("]");
        sb.append(message);

        return sb.toString();
    }

    /**
     * The verbose variant still writes at debug level through Log.d.
     */
    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, buildLogMsg(message));
        }
    }

    public static void d(String message) {
        if (DEBUG) {
            Log.d(TAG, buildLogMsg(message));
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, buildLogMsg(message));
        }
    }

    public static void i(String message) {
        if (DEBUG) {
            Log.i(TAG, buildLogMsg(message));
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, buildLogMsg(message));
        }
    }

    public static void w(String message) {
        if (DEBUG) {
            Log.w(TAG, buildLogMsg(message));
        }
    }

    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, buildLogMsg(message));
        }
    }

    public static void e(String message) {
        if (DEBUG) {
            Log.e(TAG, buildLogMsg(message));
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, buildLogMsg(message));
        }
    }

}
