/*
 * Sends error reports to the Android log at error level under the tag "Reporter", together with
 * the throwable's stack trace.
 */
package com.bradavio.liaokkim;

import android.util.Log;

public class Reporter {
    private static final String TAG = "Reporter";

    public static void post(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
