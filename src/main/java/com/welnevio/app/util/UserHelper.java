/*
 * Reads the saved session from PrefManager: the token under "u_token", and the user info stored as
 * JSON under "u_userinfo". The JSON is parsed back with Gson into UserInfoModel, or null is
 * returned when nothing is saved.
 */
package com.welnevio.app.util;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.welnevio.app.model.user.UserInfoModel;
import com.utils.PrefManager;

public class UserHelper {

    public static boolean hasToken(){
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken(){
        return PrefManager.getInstance().get().getString("u_token", "");
    }

    public static UserInfoModel getUserInfoModel(){
        String json = PrefManager.getInstance().get().getString("u_userinfo","");
        return TextUtils.isEmpty(json)?null:new GsonBuilder().create().fromJson(json, UserInfoModel.class);
    }
}
