/*
 * Wraps one Volley HTTP call whose body is a form-encoded string and whose reply is parsed into a
 * Gson JsonObject. The constructor takes one millisecond timestamp and builds the header map from
 * it and from values in PrefManager: a user agent, the time, a fixed source, the network type, an
 * optional hashed header whose name is itself stored, and an optional login token. Volley reads
 * them through getHeaders.
 */
package com.android.volley.netutil;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.utils.LogUtils;
import com.utils.PrefManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class NetRequest extends JsonRequest<JsonObject> {

    private final JsonParser parser = new JsonParser();
    private Map<String, String> mHeader;
    private String version;


    public NetRequest(int method, String url, String requestBody,
                      Response.Listener<JsonObject> listener, Response.ErrorListener errorListener) {

        super(method, url, requestBody, listener, errorListener);
        // The timestamp is taken once, so the JDTTIME header and the hash input in getHKMd5 carry
        // the same value, and any resend of this object reuses it.
        String currentTime = System.currentTimeMillis() + "";
        mHeader = new HashMap<>();
        initMHeader(currentTime);

    }

    private void initMHeader(String currentTime) {


        String versionName = PrefManager.getInstance().get().getString("versionName", "");
        Log.d("请求头==========", "initMHeader: " + versionName);
        String netType = PrefManager.getInstance().get().getString("netWorkType", "");
        mHeader.put("User-Agent", String.format(
                "%s/%s (Linux; Android %s; %s Build/%s)", "ExampleApp",
                versionName, Build.VERSION.RELEASE, Build.MANUFACTURER,
                Build.ID));
        mHeader.put("JDTTIME", currentTime);
        mHeader.put("JDTSOURCE", "3");
        mHeader.put("NETTYPE", netType);

        // The header name comes from preferences; when none is stored the hashed header is left
        // out and getHKMd5 is not called.
        String hkName = PrefManager.getInstance().get().getString("sp_hkname", "");
        if (!TextUtils.isEmpty(hkName)) {
            mHeader.put(hkName, getHKMd5(currentTime));
        }
        String token = PrefManager.getInstance().get().getString("u_token", "");
        if (!TextUtils.isEmpty(token)) {
            mHeader.put("LOGINTOKEN", token);
        }
        LogUtils.i("NetLog", "HKNAME:" + hkName);
        LogUtils.i("NetLog", "TIME:" + currentTime);
        LogUtils.i("NetLog", "netType:" + netType);
        LogUtils.i("NetLog", "***************************************");

    }

    private String getHKMd5(String currentTime) {
        String sid = PrefManager.getInstance().get().getString("sp_sid", "");
        String rns = PrefManager.getInstance().get().getString("sp_rns", "");

        // The stored sid, the timestamp and the stored rns are joined with no separator, so empty
        // stored values simply drop out.
        String hashInput = sid + currentTime + rns;
        String hex = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(hashInput.getBytes("UTF-8"));
            byte[] digest = md5.digest();
            // lower-case hex, each byte padded to two digits
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff maps a signed byte to 0 to 255: -17 becomes 239, giving ef,
                // while 10 gives a, padded to 0a, so a 16-byte digest yields 32 characters.
                if (Integer.toHexString(digest[i] & 0xff).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(digest[i] & 0xff));
                } else {
                    strBuf.append(Integer.toHexString(digest[i] & 0xff));
                }
            }
            hex = strBuf.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        // If the digest or encoding lookup throws, the empty string becomes the header value.
        return hex;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map built in the constructor is returned on every call.
        return mHeader;
    }

    @Override
    protected Response<JsonObject> parseNetworkResponse(
            NetworkResponse response) {

        try {
            // 解析响应网络参数
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cast requires the body's top-level JSON value to be an object.
            JsonObject jsonObject = (JsonObject) parser.parse(jsonString);
            return Response.success(jsonObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));

        }
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

}
