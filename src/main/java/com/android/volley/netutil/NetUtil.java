/*
 * Sends requests through the shared VollyRequest queue and turns their outcomes into NetCallback
 * calls. post joins the map into a key=value form body, while the map form of get appends
 * key/value path segments to the URL; both end in requst, which adds a JDT_SID segment when a sid
 * is stored, wraps the call in a NetRequest with the fixed retry policy and queues it.
 */
package com.android.volley.netutil;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.utils.LogUtils;
import com.utils.PrefManager;

import java.util.Iterator;
import java.util.Map;

public class NetUtil extends BaseNetUtil {
    public final static int requstTimeout = 30000;
    private static final boolean PARAM_IS_JSON = false;
    private RetryPolicy policy;

    private String sid = "";

    public NetUtil() {
        if (policy == null) {
            // Timeout is 30000 ms with zero retries and a backoff multiplier of 0, so a timed-out
            // request is reported to the error listener after one attempt.
            policy = new DefaultRetryPolicy(
                    requstTimeout,
                    0,
                    0.0F);
        }
    }

    @Override
    public void post(String url, Map<String, String> params,
                     NetCallback netCallback, int... tag) {
        String param = getParams(params);
        requst(url, param, Request.Method.POST, netCallback, tag);
    }

    /**
     * POST参数获取
     */
    private String getParams(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder paramBuilder = new StringBuilder();
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Pairs follow the map's iteration order; for {a=1, b=2} the builder holds a=1&b=2&
            // and the last character is cut, giving a=1&b=2.
            paramBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        String paramStrings = paramBuilder.toString();
        return paramStrings.substring(0, paramStrings.length() - 1);
    }

    /**
     * get方式获取参数
     */
    private String getGetParams(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder paramBuilder = new StringBuilder();
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            paramBuilder.append(entry.getKey() + "/" + entry.getValue() + "/");
        }
        String paramStrings = paramBuilder.toString();
        return paramStrings.substring(0, paramStrings.length() - 1);
    }

    @Override
    public void get(String url, NetCallback netCallback, int... tag) {
        requst(url, null, Request.Method.GET, netCallback, tag);
    }

    @Override
    public void get(String url, Map<String, String> params,
                    NetCallback netCallback, int... tag) {
        // The segments are appended straight to the URL, so it needs its own trailing slash:
        // api/list/ with {id=5} becomes api/list/id/5; an empty or null map leaves the URL
        // unchanged.
        requst(url + getGetParams(params), null, Request.Method.GET, netCallback, tag);
    }

    public void requst(String url, String params, int requstMethod,
                       NetCallback netCallback, int... tag) {
        if (url == null) {
            // A null URL only prints a stack trace; nothing is queued and the callback is never
            // invoked.
            new Exception("Net URL is Null.....................").printStackTrace();
        } else {
            // The sid is re-read on every call; with sid abc, api/list/id/5 becomes
            // api/list/id/5/JDT_SID/abc/.
            sid = PrefManager.getInstance().get().getString("sp_sid", "");
            if (!TextUtils.isEmpty(sid)) {
                if (url.endsWith("/")) {
                    url = url + "JDT_SID/" + sid + "/";
                } else {
                    url = url + "/JDT_SID/" + sid + "/";
                }
            }

            NetRequest request = new NetRequest(requstMethod, url,
                    params == null ? "" : params,
                    listenerGenerator(url, netCallback, tag),
                    listenerError(netCallback, url));
            request.setRetryPolicy(policy);
            VollyRequest.getRequestQueue().add(request);
            LogUtils.i("Net:", url);
            LogUtils.e("Net:", params == null ? "" : params);
        }

    }


    public Response.ErrorListener listenerError(final NetCallback callBackListener,
                                                final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                try {
                    // Exceptions from the callback are caught and printed so they do not leave
                    // Volley's delivery code.
                    if (error != null && callBackListener != null) {
                        callBackListener.handleError(error, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.Listener<JsonObject> listenerGenerator(final String url,
                                                           final NetCallback callBackListener,
                                                           final int... tag) {
        return new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(final JsonObject response) {
                LogUtils.i("Net:", response.toString());
                if (callBackListener != null) {
                    // Only the first tag is passed on, 0 when none was given, and the second
                    // parseOk argument is always null here.
                    callBackListener.parseOk(response, null, tag.length > 0 ? tag[0] : 0);
                }
            }
        };
    }
}
