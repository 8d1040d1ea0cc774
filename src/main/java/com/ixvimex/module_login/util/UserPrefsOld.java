/*
 * Reads and clears the logged-in user's uid, access token and a cached user object, all kept in a
 * SharedPreferences store that init hands in. A single instance is created lazily with
 * double-checked locking in both getInstance and init. init must run before any getter or clear
 * method, because each of them dereferences the preference field, which stays null until then.
 * Cached objects are stored as Base64 text of JSON and are read back with Gson in getObject.
 */
package com.ixvimex.module_login.util;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.ixvimex.module_login.bean.UserInfo;

/**
 * 用户信息缓存类，基于 SharedPreference 简单封装
 */
public class UserPrefsOld {

    /**
     * Preference key for the uid; a read falls back to UID_DEFAULT, 0, when the key is absent.
     */
    public static final String UID = "uid";
    public static final long UID_DEFAULT = 0;

    public static final String ACCESS_TOKEN = "access_token";
    private static final String CACHE_USER_INFO = "user_info";

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed instance.
     */
    private static volatile UserPrefsOld instance;

    private SharedPreferences preference;

    private UserPrefsOld() {
    }

    public static UserPrefsOld getInstance() {
        if(instance == null) {
            synchronized (UserPrefsOld.class) {
                if(instance == null) {
                    instance = new UserPrefsOld();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the singleton if needed, then always replaces its preference store, so a later init
     * call redirects every read to the new store.
     */
    public static void init(SharedPreferences preference) {
        if(instance == null) {
            synchronized (UserPrefsOld.class) {
                if(instance == null) {
                    instance = new UserPrefsOld();
                }
            }
        }
        instance.preference = preference;
    }

    public long getUID() {
        return preference.getLong(UID, UID_DEFAULT);
    }

    public String getAccessToken() {
        return preference.getString(ACCESS_TOKEN, "");
    }


    public UserInfo getUserInfo() {
        return getObject(CACHE_USER_INFO, UserInfo.class);
    }


    /**
     * 清除 Token
     */
    public void clearLoginInfo() {
        // Removes the token and uid in one editor; commit writes synchronously. The cached user
        // info is left in place and is removed only by clearUserInfo.
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(ACCESS_TOKEN);
        editor.remove(UID);
        editor.commit();
    }

    public void clearUserInfo() {
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(CACHE_USER_INFO);
        editor.commit();
    }

    /**
     * Returns null when the key is missing or its text is empty, and also when decoding or parsing
     * throws, after printing the stack trace.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String encoded = preference.getString(key, "");

        if(TextUtils.isEmpty(encoded)) {
            return null;
        }
        try{
            // Decodes with Base64.DEFAULT, then builds a String from the bytes using the platform
            // default charset.
            byte[] bytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
            Gson gson = new Gson();
            // Passes clazz both as the raw type and as the only type argument.
            ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(clazz, new Class[]{clazz});
            return gson.fromJson(new String(bytes), parameterizedType);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
