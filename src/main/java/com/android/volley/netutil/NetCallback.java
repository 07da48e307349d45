/*
 * Callback for one request: on success it receives the JSON, the response headers and the caller's
 * tag; on failure it receives the error and the URL.
 */
package com.android.volley.netutil;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Receives the outcome of one request: the whole top-level JSON object, or the Volley error.
 */
public interface NetCallback {

    void parseOk(JsonObject result, Map<String, String> headers, int tag);

    void handleError(VolleyError error, String url);
}
