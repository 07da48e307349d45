/*
 * Lazily creates one shared request helper and declares the request forms. There is a POST with
 * form parameters and GETs with or without parameters. Each form reports through a NetCallback
 * with an optional tag.
 */
package com.android.volley.netutil;

import java.util.Map;

/**
 * Entry point for all requests: BaseNetUtil.getInstance() returns the shared NetUtil.
 */
public abstract class BaseNetUtil {
    private static BaseNetUtil sInstance;

    public static synchronized BaseNetUtil getInstance() {
        // The method is synchronized, so concurrent first calls still create only one NetUtil.
        if (sInstance == null) {
            sInstance = new NetUtil();
        }
        return sInstance;
    }

    public abstract void post(String url, Map<String, String> params, NetCallback netCallback, int... tag);

    public abstract void get(String url, NetCallback netCallback, int... tag);

    public abstract void get(String url, Map<String, String> params, NetCallback netCallback, int... tag);
}
