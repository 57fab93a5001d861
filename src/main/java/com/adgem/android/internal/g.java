package com.adgem.android.internal;

import android.util.Log;

public final class g {

    public static void a(final String message, final Throwable throwable) {
        Log.w("ads", message, throwable);
    }
}
