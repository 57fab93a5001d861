/*
 * Sends a warning and its throwable to Android's log under the tag ads.
 */
package com.adgem.android.internal;

import android.util.Log;

public final class Logger {

    public static void warn(final String message, final Throwable throwable) {
        Log.w("ads", message, throwable);
    }
}
