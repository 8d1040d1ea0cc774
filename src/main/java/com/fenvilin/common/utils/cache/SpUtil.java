/*
 * Wraps the app's default SharedPreferences behind static typed getters and setters, plus
 * getObject and putObject, which store an object as Gson JSON encoded as Base64 text. init must
 * run before anything else. The single instance is built lazily on the first getInstance call and
 * reads mContext only then, so later init calls never change which preferences are used. Every
 * write goes through commit, which saves synchronously before returning.
 */
package com.fenvilin.common.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.ixvimex.module_login.util.ParameterizedTypeImpl;
import com.google.gson.Gson;

/**
 * 缓存到sp
 */

public class SpUtil {

    /**
     * Preferences bound once when the singleton is constructed and shared by all static methods.
     */
    private SharedPreferences mSp;
    /**
     * Holds the application context taken in init, so keeping it in a static field does not retain
     * an Activity.
     */
    private static Context mContext;

    private SpUtil() {
        mSp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static void init(@NonNull Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The JVM initializes this holder only on first access to INSTANCE, which gives a lazy,
     * thread-safe singleton without explicit locking.
     */
    private static class SingletonHolder {
        private static final SpUtil INSTANCE = new SpUtil();
    }

    private static SpUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 清除所有sp数据
    public static void clear() {
        getInstance().mSp.edit().clear().commit();
    }

    // 设置string
    public static void putString(String key, String value) {
        getInstance().mSp.edit().putString(key, value).commit();
    }

    // 获取string,默认返回 “”
    public static String getString(String key) {
        // A missing key yields an empty string, which getObject treats the same as an absent
        // value.
        return getInstance().mSp.getString(key, "");
    }

    // 获取string
    public static String getString(String key, String defaultValue) {
        return getInstance().mSp.getString(key, defaultValue);
    }

    // 设置int
    public static void putInt(String key, int value) {
        getInstance().mSp.edit().putInt(key, value).commit();
    }

    // 获取int
    public static int getInt(String key) {
        return getInstance().mSp.getInt(key, 0);
    }

    // 获取int
    public static int getInt(String key, int defValue) {
        return getInstance().mSp.getInt(key, defValue);
    }

    // 设置boolean
    public static void putBoolean(String key, Boolean value) {
        getInstance().mSp.edit().putBoolean(key, value).commit();
    }

    // 获取boolean
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getInstance().mSp.getBoolean(key, defaultValue);
    }

    // 设置long
    public static void putLong(String key, long value) {
        getInstance().mSp.edit().putLong(key, value).commit();
    }

    // 获取long
    public static long getLong(String key) {
        return getInstance().mSp.getLong(key, 0);
    }

    // 删除sp中key对应的缓存
    public static void remove(String key) {
        getInstance().mSp.edit().remove(key).commit();
    }

    // 判断是否缓存了key对应的值
    public static boolean hasKey(String key) {
        return getInstance().mSp.contains(key);
    }



    /**
     * Reverses putObject: it reads the Base64 text, decodes it with the platform default charset,
     * and parses it with Gson using a type built from clazz. It returns null when the key is
     * missing or empty, or when decoding or parsing throws, so callers must check for null.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        String json = SpUtil.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            byte[] mBytes = Base64.decode(json.getBytes(), Base64.DEFAULT);
            Gson gson = new Gson();
            ParameterizedTypeImpl type = new ParameterizedTypeImpl(clazz, new Class[]{clazz});
            return gson.fromJson(new String(mBytes), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void putObject(String key, Object object) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(object);
            // This encode and the decode in getObject both use the platform default charset, so
            // the round trip matches. If anything fails, the exception is only printed and nothing
            // is stored.
            String jsonBase64 = new String(Base64.encode(json.getBytes(), Base64.DEFAULT));
            SpUtil.putString(key, jsonBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
