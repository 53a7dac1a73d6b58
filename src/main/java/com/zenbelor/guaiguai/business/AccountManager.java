/*
 * Reads the signed-in user's token and ID from the app's private preferences on every call, so a
 * value written there is seen at once.
 */
package com.zenbelor.guaiguai.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbelor.guaiguai.MainApplication;
import com.zenbelor.guaiguai.config.Constant;

/**
 * 当前登录用户的状态，保存在SharedPreferences文件Constant.SP_USER_INFO中
 */
public class AccountManager {

    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER_ID = "userId";

    /**
     * @return 登录令牌，未登录时为空串
     */
    public static String getToken() {
        return getUserPreferences().getString(KEY_TOKEN, "");
    }

    /**
     * @return 用户ID，未登录时为0
     */
    public static long getUserId() {
        return getUserPreferences().getLong(KEY_USER_ID, 0);
    }

    private static SharedPreferences getUserPreferences() {
        // Needs the Application to have been created, since getInstance is null before onCreate.
        return MainApplication.getInstance().getSharedPreferences(Constant.SP_USER_INFO, Context.MODE_PRIVATE);
    }
}
