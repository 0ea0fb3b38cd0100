/*
 * Reads and writes string values in one private preferences file taken from the application
 * instance, so no Activity is needed. Every write uses commit.
 */
package com.drabebex.washing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabebex.washing.control.MyApplication;

/**
 * 本地保存的配置（登录信息、所选地区等），使用应用的上下文。
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "washing_config";

    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 取值，没有保存过时返回defValue */
    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // commit writes to disk synchronously before it returns, so it blocks the calling thread
        // until the value is stored.
        getPreferences().edit().putString(key, value).commit();
    }

    /** 登录失败：删除保存的账号、密码和会话，启动时不再自动登录 */
    public static void deleteAccountInfo() {
        getPreferences().edit().remove("account").remove("password").remove("sessionId").commit();
    }

    /** 退出登录：删除会话和账号信息 */
    public static void deleteInfo() {
        // Unlike deleteAccountInfo, this also removes the "mdn" entry.
        getPreferences().edit().remove("sessionId").remove("account").remove("password")
                .remove("mdn").commit();
    }
}
