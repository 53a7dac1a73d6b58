/*
 * Writes debug-level messages to the Android log under one fixed tag.
 */
package com.zenbelor.guaiguai.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "guaiguai";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
