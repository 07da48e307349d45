/*
 * Lazily builds one Volley RequestQueue and returns the same instance to every caller.
 */
package com.android.volley.netutil;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.utils.ApplicationTools;

/**
 * Holds the app's single Volley request queue, created on first use from the application context.
 */
public class VollyRequest {
    private static RequestQueue sRequestQueue;

    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            // ApplicationTools.init must have run first, because the queue is built from the
            // Application it stores.
            sRequestQueue = Volley.newRequestQueue(ApplicationTools.getApplication());
        }
        return sRequestQueue;
    }
}
