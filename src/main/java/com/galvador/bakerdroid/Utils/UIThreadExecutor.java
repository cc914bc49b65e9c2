package com.galvador.bakerdroid.Utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the UI thread from any thread.
 */
public final class UIThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UIThreadExecutor() {
    }

    public static void runOnUiThread(Runnable runnable) {
        // This always posts, even from the UI thread, so the runnable runs later and never inline.
        HANDLER.post(runnable);
    }
}
