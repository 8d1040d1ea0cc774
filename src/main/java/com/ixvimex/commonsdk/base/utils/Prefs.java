/*
 * Stores app settings in one private SharedPreferences file through a lazily created instance,
 * with a getter and setter per key, and the setters write synchronously through commit. Strings
 * and lists pass through putString, which skips null or empty values. SysSetting, UserSetting and
 * string lists are kept as Gson JSON, while putObject stores Base64 of the JSON. The class also
 * derives a device identifier from ANDROID_ID and caches it, and has helpers that compute the
 * screen diagonal in inches and detect large screens.
 */
package com.ixvimex.commonsdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvimex.commonbridge.bean.SysSetting;
import com.ixvimex.commonbridge.bean.UserSetting;
import com.ixvimex.commonsdk.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Prefs {

    public static final String JPUSH_ALIAS = "jpushAlias";
    public static final String JPUSH_ALIAS_PRE = "pt_";

    public static final int LOGIN = 2;
    public static final int LOGOUT = 1;

    public static final String COURSE_FILE_LIST = "course_file_list";
    public static final String COURSE_FILE_URL_LIST = "course_file_url_list";
    public static final String COURSE_MEAL = "course_meal";

    public static final String PREFERENCE_FILE_STRING = "spoken_star_config";
    public static final String USER_SETTING = "user-setting";
    public static final String WE_CHAT_USER_INFO_ID = "we_chat_user_info_id";
    public static final String BUY_CHANCEL = "buy_chancel";

    public static final String SYS_SETTING = "sys_setting";

    //是否是生产版本
    public final static String IS_RELEASE = "isRelease";


    public final static String NEW_LOG_TIME = "newLogTime";

    public final static String NEW_FILE_LOG_TIME = "newFileLogTime";

    public final static String LOG_DELETE_TIME = "logDeleteTime";

    public final static String FILE_LOG_DELETE_TIME = "fileLogDeleteTime";

    public final static String IS_TIME_OK = "isTimeOK";

    private static final String TAG = "Prefs";

    /**
     * Created on the first getInstance call; each later call returns the same object and the same
     * SharedPreferences handle.
     */
    private static Prefs singleton;
    private Context mContext;
    private SharedPreferences preference;

    /**
     * 用SharedPreferences来进行存储
     */
    public static Prefs getInstance() {
        if (singleton == null)
            singleton = new Prefs();

        return singleton;
    }

    /**
     * Takes its context from BaseApplication.getInstance(), so the first call must come after that
     * returns the application.
     */
    public Prefs() {
        mContext = BaseApplication.getInstance();
        preference = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Context.MODE_PRIVATE);

    }

    /**
     * Masks screenLayout down to its size bits and compares the size bucket, so both LARGE and
     * XLARGE screens count as tablets while SMALL and NORMAL do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static final String BIND_WEIXIN = "bind_weixin";

    /**
     * 是否绑定微信
     */
    public boolean isBindWeixin() {
        Log.d(TAG, "isBindWeixin");
        // Defaults to false until setBindWeixin stores a value.
        boolean isBindWeixin = preference.getBoolean(BIND_WEIXIN, false);
        Log.d(TAG, "isBindWeixin :" + isBindWeixin);
        return isBindWeixin;
    }

    public void setBindWeixin(boolean bindWeixin) {
        Log.d(TAG, "setBindWeixin bindWeixin:" + bindWeixin);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(BIND_WEIXIN, bindWeixin);
        // commit writes to disk on the calling thread; its boolean result is ignored here and in
        // the other setters.
        editor.commit();
    }

    private String getAndroidID() {
        String androidID = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to an empty string so that hashCode in getDeviceUUid is never called on null.
        if (androidID == null) {
            androidID = "";
        }
        return androidID;
    }

    private String getDeviceUUid() {
        String m_szAndroidID = getAndroidID();
        // Both halves come from one 32-bit hash. The most significant half holds it sign-extended,
        // and the least significant half holds it shifted into its upper 32 bits with zeros below.
        // A hash of 5 gives 00000000-0000-0005-0000-000500000000, and the same ANDROID_ID always
        // gives the same UUID.
        UUID uuid = new UUID(
                m_szAndroidID.hashCode(), ((long) m_szAndroidID.hashCode() << 32));
        return uuid.toString();
    }

    public String getAppUUidSp() {
        // UID_DEFAULT means nothing is cached yet. The first call computes an identifier and
        // stores it, so later calls return the stored value even if ANDROID_ID changes.
        String result = preference.getString("UID", "UID_DEFAULT");
        if ("UID_DEFAULT".equals(result)) {
            result = getDeviceUUid();
            preference.edit().putString("UID", result).commit();
        }
        return result;
    }

    /**
     * 获取是否是正式版本
     */
    public boolean isRelease() {
        // Defaults to true when the key has never been written.
        boolean release = preference.getBoolean(IS_RELEASE, true);
        return release;

    }

    /**
     * 设置是否是正式包
     *
     * @param isRelease isRelease
     */
    public void setRelease(boolean isRelease) {

        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_RELEASE, isRelease);
        editor.commit();
    }

    /**
     * 获取JPush别名
     */
    public String getJpushAlias() {
        // Returns null until saveJPushAlias has stored an alias.
        return preference.getString(JPUSH_ALIAS, null);
    }


    /**
     * 保存alias
     */
    public void saveJPushAlias(String alias) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(JPUSH_ALIAS, alias);
        editor.commit();
    }


    public static final String SCREEN_INCHES = "screenInches";

    /**
     * 获取屏幕尺寸
     */
    public float getScreenInches() {
        // Returns 0 when no value has been stored under SCREEN_INCHES.
        float inches = preference.getFloat(SCREEN_INCHES, 0);
        return inches;
    }

    private double getScreenSizeOfDevice2(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Divides the pixel diagonal by densityDpi. For 1080 x 1920 at 480 dpi, sqrt(1080^2 +
        // 1920^2) is about 2202.9 px, which gives about 4.59 inches.
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);

        //屏幕尺寸
        double screenInches = Math.sqrt(x + y) / dm.densityDpi;


        Log.d(TAG, "getScreenSizeOfDevice 2 The screenInches " + screenInches);

        return screenInches;
    }

    private double getScreenSizeOfDevice(Activity activity) {
        Point point = new Point();
        // getRealSize includes the areas under system bars, and each axis is divided by its own
        // dpi, so the result can differ from getScreenSizeOfDevice2.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        Log.i(TAG, "getScreenSizeOfDevice point: " + point);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Log.i(TAG, "getScreenSizeOfDevice dm.xdpi: " + dm.xdpi);
        Log.i(TAG, "getScreenSizeOfDevice dm.ydpi: " + dm.ydpi);
        // A 1440 x 2560 screen at 538 dpi on both axes gives about 2.68 and 4.76 inches, hence a
        // diagonal of about 5.46 inches.
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        Log.i(TAG, "getScreenSizeOfDevice Screen inches : " + screenInches);

        return screenInches;


    }

    public void setLogCreateTime(long time) {
        Log.d(TAG, "setLogCreateTime,time:" + time);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(NEW_LOG_TIME, time);
        editor.commit();
    }

    public long getNewLogCreateTime() {
        // Each of these time getters returns 0 when its key was never set; the unit is whatever
        // the caller stored.
        return preference.getLong(NEW_LOG_TIME, 0);
    }

    public void setFileLogCreateTime(long time) {
        Log.d(TAG, "setLogCreateTime,time:" + time);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(NEW_FILE_LOG_TIME, time);
        editor.commit();
    }

    public long getNewFileLogCreateTime() {
        return preference.getLong(NEW_FILE_LOG_TIME, 0);
    }

    /**
     * 获取删除日志的上次记录时间。
     */
    public long getLogDeleteTime() {
        return preference.getLong(LOG_DELETE_TIME, 0);
    }

    public void setLogDeleteTime(long time) {
        Log.d(TAG, "setLogCreateTime,time:" + time);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(LOG_DELETE_TIME, time);
        editor.commit();
    }


    /**
     * 获取删除文件日志的上次记录时间。
     */
    public long getFileLogDeleteTime() {
        return preference.getLong(FILE_LOG_DELETE_TIME, 0);
    }

    public void setFileLogDeleteTime(long time) {
        Log.d(TAG, "setLogCreateTime,time:" + time);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(FILE_LOG_DELETE_TIME, time);
        editor.commit();
    }

    public boolean isTimeOk() {
        // Defaults to true when nothing has been stored.
        return preference.getBoolean(IS_TIME_OK, true);
    }

    public void setTimeOk(boolean timeOk) {
        Log.d(TAG, "setTimeOk,isTimeOK:" + timeOk);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_TIME_OK, timeOk);
        editor.commit();
    }


    public void addCourseFileUrl(String fileUrl) {
        // getCourseFileUrlList returns an empty list instead of null when nothing is stored or
        // parsing fails.
        List<String> courseFileList = getCourseFileUrlList();
        if (courseFileList == null) {

            Log.d(TAG, "");
            return;
        }
        // canSave is set when the URL is already stored, using exact String.equals. Only a URL not
        // yet present is appended, so repeated calls keep a single copy.
        boolean canSave = false;
        for (String url : courseFileList) {
            if (url.equals(fileUrl)) {
                canSave = true;
                break;
            }
        }
        if (!canSave) {
            courseFileList.add(fileUrl);
            // The whole list is rewritten as a JSON array; even an empty list serializes to [] and
            // so is not skipped by putString.
            putList(COURSE_FILE_URL_LIST, courseFileList);
        }


    }

    /**
     * 保存下来的资源。
     */
    public List<String> getCourseFileUrlList() {
        List<String> courseFileUrlList = getList(COURSE_FILE_URL_LIST);
        if (courseFileUrlList == null) {
            courseFileUrlList = new ArrayList<>();
        }
        return courseFileUrlList;
    }

    public List<String> getList(String key) {
        List<String> list = null;
        // With no stored value the JSON is null and Gson returns null, so callers such as
        // getCourseFileUrlList must handle null; malformed JSON is caught and also yields null.
        String json = getString(key, null);
        try {
            list = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void putList(String key, List<String> list) {
        try {
            String str = new Gson().toJson(list);
            putString(key, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getString(String key, String defaultValue) {
        return preference.getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        // Null and empty values are not written, so this cannot clear a key and the previous value
        // stays.
        if (!StringUtils.isEmpty(value)) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }


    /**
     * 获取微信对应的userInfoId
     *
     * @return userInfoId 微信对应userInfoId
     */
    public String getWechatUserInfoId() {
        return preference.getString(WE_CHAT_USER_INFO_ID, null);
    }

    /**
     * 设置微信对应的userInfoId
     *
     * @param wechatUserInfoId 微信对应的userInfoId
     */
    public void setWechatUserInfoId(String wechatUserInfoId) {

        SharedPreferences.Editor editor = preference.edit();
        editor.putString(WE_CHAT_USER_INFO_ID, wechatUserInfoId);
        editor.commit();
    }


    public void saveBuyChancel(int buyChancel) {

        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(BUY_CHANCEL, buyChancel);
        editor.commit();
    }

    public int getBuyChancel() {
        return preference.getInt(BUY_CHANCEL, 0);
    }


    /**
     * 获准少年模式声明
     */
    public void acceptTeenagerMode() {
        // Only ever sets the flag to true; no method in this class sets it back to false.
        preference.edit().putBoolean(ACCEPT_TEENAGER_MODE, true).commit();
    }

    /**
     * 是否同意少年模式声明
     */
    private static final String ACCEPT_TEENAGER_MODE = "accept_teenager_mode";

    public boolean getTeenagerModeAccepted() {
        return preference.getBoolean(ACCEPT_TEENAGER_MODE, false);
    }


    /**
     * 同意个人信息处理声明
     */
    public void acceptPersonalDataPolicy() {
        // Like acceptTeenagerMode, this only ever stores true.
        preference.edit().putBoolean(ACCEPT_PERSONAL_DATA_POLICY, true).commit();
    }

    /**
     * 是否同意个人信息处理声明
     */
    private static final String ACCEPT_PERSONAL_DATA_POLICY = "accept_personal_data_policy";

    public boolean getPersonalDataPolicy() {
        return preference.getBoolean(ACCEPT_PERSONAL_DATA_POLICY, false);
    }


    /**
     * 保存sysSetting
     */
    public void setSysSetting(SysSetting sysSetting) {

        try {
            // Stored as plain JSON so getSysSettinf can parse it back directly; a null sysSetting
            // serializes to the text null, which putString still writes.
            String str = new Gson().toJson(sysSetting);
            putString(SYS_SETTING, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取SysSetting
     */
    public SysSetting getSysSettinf() {
        // Returns null when nothing is stored or the JSON does not parse.
        String json = getString(SYS_SETTING, null);
        SysSetting sysSetting = null;
        try {
            sysSetting = new Gson().fromJson(json, new TypeToken<SysSetting>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sysSetting;
    }

    public static final String SYS_CONFIG = "sys_config";


    /**
     * 获取到用户的数据。
     */
    public UserSetting getUserSetting() {
        UserSetting userSetting = null;
        String data = getString(USER_SETTING, null);
        try {
            // Parse errors are logged and give a null result, the same as a missing value.
            userSetting = new Gson().fromJson(data, new TypeToken<UserSetting>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "getUserSetting error", e);
        }
        return userSetting;
    }

    /**
     * 保存用户数据
     */
    public void setUserSetting(UserSetting userSetting) {

        try {
            String str = new Gson().toJson(userSetting);
            putString(USER_SETTING, str);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 清除用户信息
     */
    public void clearUserSetting() {
        // Goes through putObject, so the stored text is Base64 of the JSON for an empty string;
        // getUserSetting parses the stored text as plain JSON and returns null whenever that parse
        // throws.
        putObject(USER_SETTING, "");
    }

    public void putObject(String key, Object object) {
        try {
            String str = new Gson().toJson(object);
            // Serializes to JSON, encodes the bytes in the platform default charset, and Base64
            // encodes them; Base64.DEFAULT also inserts line breaks into the text.
            putString(key, new String(Base64.encode(str.getBytes(), Base64.DEFAULT)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
