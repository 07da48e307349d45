/*
 * Sends the app's user-account requests to the server. Each request goes through the shared
 * BaseNetUtil singleton, and the answer is handed to the caller's NetCallback. Most methods fill a
 * new HashMap of form fields and post it to a Config URL. The GET methods instead append
 * "mobile/", "sms_type/" or "id/" path segments, with the raw values, to the URL. No state is kept
 * between calls, so the order of requests, such as sending an SMS code before registering, is up
 * to the callers.
 */
package com.welnevio.app.net;

import android.text.TextUtils;

import com.android.volley.netutil.BaseNetUtil;
import com.android.volley.netutil.NetCallback;
import com.welnevio.app.common.Config;

import java.util.HashMap;
import java.util.Map;

public class UserNet {
    /**
     * Created on the first getInstance call and reused afterwards; it holds no per-request data.
     */
    private static UserNet   instance;

    /**
     * Synchronized so that two threads calling on first use cannot create two instances.
     */
    public static synchronized UserNet getInstance() {
        if (instance == null) {
            instance = new UserNet();
        }
        return instance;
    }

    public void vailPhoneStatus( String phone,NetCallback callback){
        // The phone is concatenated into the path without escaping, e.g. phone "123" gives
        // URL_VAIL_PHONE + "mobile/123".
        BaseNetUtil.getInstance().get(Config.URL_VAIL_PHONE+"mobile/"+phone,callback);
    }

    public void getPhoneVailCode(String phone,int smsType,NetCallback callback){
        // Both values go into the path: phone "123" and smsType 2 give URL_MSM_CODE +
        // "mobile/123/sms_type/2".
        BaseNetUtil.getInstance().get(Config.URL_MSM_CODE+"mobile/"+phone+"/sms_type/"+smsType,callback);
    }

    /**
     * Uses the same base URL as the GET overload but posts form fields instead, adding the card
     * holder name and ID number; smsType is sent as a decimal string.
     */
    public void getPhoneVailCode(String phone,int smsType,String card_name,String id_card,NetCallback callback){
        Map<String, String> param = new HashMap<>();
        param.put("mobile",phone);
        param.put("sms_type",""+smsType);
        param.put("card_name",card_name);
        param.put("id_card",id_card);
        BaseNetUtil.getInstance().post(Config.URL_MSM_CODE,param,callback);
    }

    public  void getUserInfo(NetCallback callback){
        BaseNetUtil.getInstance().get(Config.URL_USER_INFO,callback);
    }

    public void userRegist(String phone,String msCode,String password,NetCallback callback){
        Map<String, String> param = new HashMap<>();
        param.put("mobile",phone);
        param.put("pwd",password);
        param.put("verify_code",msCode);
        BaseNetUtil.getInstance().post(Config.URL_USER_REGIST,param,callback);
    }

    public void userLogin(String phone,String password,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        param.put("mobile",phone);
        // An empty or null password leaves "pwd" out, so only the mobile is posted;
        // BackgroundService calls this with null to log in again by phone alone.
        if (!TextUtils.isEmpty(password)){
            param.put("pwd",password);
        }

        BaseNetUtil.getInstance().post(Config.URL_USER_LOGIN,param,callback);
    }

    public void userVailLoginPwd(String pwd,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        // Same rule as in userLogin: an empty or null pwd posts an empty form.
        if (!TextUtils.isEmpty(pwd)){
            param.put("pwd",pwd);
        }
        BaseNetUtil.getInstance().post(Config.URL_CHECK_LOGINPWD,param,callback);
    }
    /**
     * Posts the card details as six form fields; saveBindBanckCard posts the same six fields to
     * another URL, and bindBankCard posts only the SMS code.
     */
    public void bindBanckCardFirst(String banckCode,String idCard,String phone,String cardUer,String bankId,String bank_name,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        param.put("id_card",idCard);
        param.put("bank_name",bank_name);
        param.put("card_name",cardUer);
        param.put("bank_id",bankId);
        param.put("bank_card_number",banckCode);
        param.put("mobile",phone);
        BaseNetUtil.getInstance().post(Config.URL_BIND_BANCKCARD_FIRST,param,callback);
    }
    public void bindBankCard(String msCode,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        param.put("sms_code",msCode);
        BaseNetUtil.getInstance().post(Config.URL_BIND_BANCKCARD,param,callback);
    }
    public void saveBindBanckCard(String banckCode,String idCard,String phone,String cardUer,String bankId,String bank_name,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        param.put("id_card",idCard);
        param.put("bank_name",bank_name);
        param.put("card_name",cardUer);
        param.put("bank_id",bankId);
        param.put("bank_card_number",banckCode);
        param.put("mobile",phone);
        BaseNetUtil.getInstance().post(Config.URL_SAVE_BANCKCARD,param,callback);
    }

    public void setTradePwd(String pwd,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        param.put("pwd",pwd);
        BaseNetUtil.getInstance().post(Config.URL_SET_TRADEPWD,param,callback);
    }
    public void updateTradePwd(String pwd,String npwd,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        param.put("pwd",pwd);
        // The old value goes under "pwd" and the new one under "npwd"; updateLoginPwd uses the
        // same two keys.
        param.put("npwd",npwd);
        BaseNetUtil.getInstance().post(Config.URL_UPDATE_TRADEPWD,param,callback);
    }

    public void getCouponList(String money,String date,int type,String p,String pageSize,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        // day, p and pagesize are sent only when non-empty, while amount and status are always
        // sent, with status as text, e.g. type 0 becomes "0".
        if (!TextUtils.isEmpty(date)){
            param.put("day",date);
        }
        param.put("amount",money);
        param.put("status",""+type);
        if (!TextUtils.isEmpty(p)){
            param.put("p",p);
        }
        if (!TextUtils.isEmpty(pageSize)){
            param.put("pagesize",pageSize);
        }
        BaseNetUtil.getInstance().post(Config.URL_GET_COUPON,param,callback);
    }

    public void forgetLoginPwd(String mobile,String pwd,String vailCode,String ms_type,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        param.put("mobile",mobile);
        param.put("pwd",pwd);
        param.put("verify_code",vailCode);
        param.put("sms_type",ms_type);
        BaseNetUtil.getInstance().post(Config.URL_FORGET_LOGIN_PWD,param,callback);
    }

    public void getNoticeList(int page,int pageSize,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        // Page and size are sent as decimal strings, e.g. page 1 and pageSize 10 give p="1" and
        // pagesize="10".
        param.put("p",page+"");
        param.put("pagesize",pageSize+"");
        BaseNetUtil.getInstance().post(Config.URL_GET_NOTICE_LIST,param,callback);
    }

    public void getNoticId(String Id,NetCallback callback){

        // The id is appended to the URL after "id/" rather than sent as a field.
        BaseNetUtil.getInstance().get(Config.URL_NOTIC_DETAIL+"id/"+Id,callback);
    }

    public void updateLoginPwd(String pwd,String npwd,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        param.put("pwd",pwd);
        param.put("npwd",npwd);
        BaseNetUtil.getInstance().post(Config.URL_UPDATE_LOGIN_PWD,param,callback);
    }

    public void updateBankInfo(String id,String provice,String city,String branch,NetCallback callback){
        Map<String,String> param = new HashMap<>();
        param.put("id",id);
        param.put("province",provice);
        param.put("city",city);
        param.put("branch",branch);
        BaseNetUtil.getInstance().post(Config.URL_UPDATE_BANKINFO,param,callback);
    }
}
