/*
 * Shows short toasts on the main thread through one shared main-looper Handler.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. Safe to call from any thread: the toast is always posted to the main looper.
 */
public class ToastUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final String msg) {
        // Posting defers the toast, so show returns before the toast appears, and the context is
        // held until the runnable runs.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
