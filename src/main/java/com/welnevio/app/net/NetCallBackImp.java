/*
 * Shared NetCallback that unpacks the server's JSON envelope and forwards it to overridable hooks.
 * parseOk reads rt: 1 passes data to both pareOk hooks, stores any uInfo and its login_token in
 * PrefManager, then calls paresOk; 0 posts UserEvent(3); other codes go to paresOther with msg or
 * a fixed message. Subclasses override the empty hooks, and requestFinish runs before any parsing
 * on both the success and the failure path.
 */
package com.welnevio.app.net;

import com.android.volley.VolleyError;
import com.android.volley.netutil.NetCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnevio.app.event.UserEvent;
import com.utils.ApplicationTools;
import com.utils.LogUtils;
import com.utils.PrefManager;
import com.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class NetCallBackImp implements NetCallback {

    public NetCallBackImp() {
    }

    @Override
    public void parseOk(JsonObject result, Map<String, String> headers,int tag) {
        requestFinish();
        try {
            // A missing rt leaves 0, so such a reply takes the UserEvent(3) branch.
            int rt = 0;
            if (result.has("rt")) {
                rt = result.get("rt").getAsInt();
            }
            if (rt == 1) {

                if (result.has("data")) {
                    JsonElement jsonElement = result.get("data");
                    pareOk(jsonElement,tag);
                    // Both overloads run; a subclass may override either, and both are called
                    // before uInfo is stored and UserEvent(1) is posted.
                    pareOk(jsonElement);
                    if (jsonElement.isJsonObject()) {
                        JsonObject jobjData = jsonElement.getAsJsonObject();
                        if (jobjData.has("uInfo")) {
                            JsonObject jobjuInfo = jobjData.get("uInfo").getAsJsonObject();
                            // Saved as the raw JSON text of uInfo; the token is saved only when
                            // login_token is present, so otherwise the previous token stays.
                            PrefManager.getInstance().setString("u_userinfo", jobjuInfo.toString());
                            if (jobjuInfo.has("login_token")) {
                                PrefManager.getInstance().setString("u_token", jobjuInfo.get("login_token").getAsString());
                            }
                            EventBus.getDefault().post(new UserEvent(1));
                        }

                    }
                }
                paresOk(rt,result);
            } else if(rt==0){
                EventBus.getDefault().post(new UserEvent(3));
            }else {
                if (result.has("msg")) {
                    paresOther(rt,result.get("msg").getAsString());
                }else{
                    paresOther(rt,"\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                }
            }


            // Checked for every rt value, but skipped if an earlier step threw.
            if (result.has("hkname")) {
                PrefManager.getInstance().setString("sp_hkname", result.get("hkname").getAsString());
            }
        } catch (Exception e) {
            // Any exception, including one from a subclass hook or a non-numeric rt, ends up here
            // and is reported as code -1.
            e.printStackTrace();
            paresError(-1,"\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
        }
    }

    @Override
    public void handleError(VolleyError error,String url) {

        // Network failures also call requestFinish first, then report code -1.
        requestFinish();
        LogUtils.e("Net:",error.getMessage()+"||||||||"+error.getCause());
        paresError(-1,"\u7f51\u7edc\u6216\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
    }

    public void requestFinish() {

    }


    public void paresOk(int rt, JsonObject result){

    }

    public void pareOk(JsonElement jsonElement, int tag) {

    }

    public void pareOk(JsonElement jsonElement) {

    }

    /**
     * 10007 and 10008 post UserEvent(2). Any other nonzero code shows msg as a toast, except -1,
     * whose toast paresError has shown.
     */
    public void paresOther(int code, String msg){
        if(code==0){
            EventBus.getDefault().post(new UserEvent(3));
        }else if(code==10008||code==10007){
            EventBus.getDefault().post(new UserEvent(2));
        }else if(code!=-1){
           ToastUtil.show(ApplicationTools.getApplication(),msg);
        }
    }

    public void paresError(int code, String msg){
        ToastUtil.show(ApplicationTools.getApplication(),msg);
        paresOther(code,msg);
    }
}
