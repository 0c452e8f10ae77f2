/*
 * Thin wrappers over android.util.Log that put every message under one tag. String.valueOf turns a
 * null message into the text "null".
 */
package com.talnora.core.tools;

import android.util.Log;

import java.util.Map;

/**
 * The efun layer's log, under the tag "efun".
 */
public class EfunLogUtil {
    private static final String TAG = "efun";

    public static void logD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logD(String tag, String msg) {
        // The caller's tag only becomes a prefix of the message; the logcat tag stays "efun".
        Log.d(TAG, tag + " " + msg);
    }

    public static void logI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs a request as url?key=value&...
     */
    public static void logUrl(String url, Map<String, String> params) {
        // Keys and values are appended as given, without URL encoding, so the line is for reading
        // only. With null or empty params, only the url is logged.
        StringBuilder line = new StringBuilder(String.valueOf(url));
        if (params != null) {
            char sep = '?';
            for (Map.Entry<String, String> e : params.entrySet()) {
                line.append(sep).append(e.getKey()).append('=').append(e.getValue());
                sep = '&';
            }
        }
        Log.d(TAG, line.toString());
    }
}
