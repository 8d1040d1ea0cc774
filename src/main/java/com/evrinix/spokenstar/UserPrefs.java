/*
 * Reads and writes the signed-in user's data in one SharedPreferences instance: uid, access token,
 * mobile account, user type, WeChat binding and a cached user object. Plain values use the
 * matching typed getters and putters. Objects are stored as Gson JSON that is Base64-encoded into
 * a string, and getObject reverses this. Each write calls commit, which saves synchronously before
 * returning. A uid of UID_DEFAULT means no one is logged in, and other classes check for that
 * value.
 */
package com.evrinix.spokenstar;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.modules.login.net.LoginInfo;
import com.evrinix.module_course.bean.User;
import com.ixvimex.module_login.util.ParameterizedTypeImpl;

public class UserPrefs {

    /**
     * Zero marks "not logged in"; getUserState, isPtLoginUser and the analytics user mode all
     * compare against it.
     */
    public static final long UID_DEFAULT = 0;
    public static final String LONGIN_ACCOUNT = "loginAccount";
    public static final String UID = "uid";
    public static final String TALK_ID = "talkId";
    public static final String ACCEESS_TOKEN = "access_token";
    public static final String MOBILE = "mobile";
    public static final String NICKNAME = "nickName";
    public static final String TYPE = "type";
    public static final String AGE = "age";
    public static final String SEX = "sex";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String AREA = "area";
    public static final String STUDENT_LEVEL = "studentLevel";
    public static final String AVATAR = "avatar";
    public static final String COMPLETION = "completion";
    public static final String CODE = "code";
    public static final String TOTAL_CLASS = "totalClass";
    public static final String POINT = "point";
    public static final String SELF_CODE_URL = "selfCodeUrl";
    /**
     * Matches the first entry of BRUSH_COLORS.
     */
    public static final int BRUSH_COLOR_DEFAULT = 0xffff0000;
    public static final String BRUSH_COLOR = "brushColor";
    public static final String CLASS_DATE_LIST = "classDateList";
    public static final String PASSWORD = "password";
    public static final int[] BRUSH_COLORS = new int[]{
            0xffff0000,
            0xffffff00,
            0xff0000ff,
            0xff00ff00
    };

    public static final String GRADE = "grade";
    public static final String SCHOOL = "school";
    public static final String ENGLISH_NAME = "english";
    public static final String ADDRESS = "address";
    public static final String BIRTHDAY = "birthday";

    private static final String BIND_WEIXIN = "bind_weixin";
    private static final String CACHE_USER_INFO = "user_info";

    private String TAG = UserPrefs.class.getSimpleName();

    private SharedPreferences preference;

    public UserPrefs(SharedPreferences preferences) {
        this.preference = preferences;
    }

    public long getUID() {
        return preference.getLong(UID, UID_DEFAULT);
    }

    public boolean isBindWeixin() {
        AppLog.d(TAG, "isBindWeixin");
        boolean isBind = preference.getBoolean(BIND_WEIXIN, false);
        AppLog.d(TAG, "isBindWeixin :" + isBind);
        return isBind;
    }

    public void setBindWeixin(boolean isBind) {
        AppLog.d(TAG, "setBindWeixin bindWeixin:" + isBind);
        Editor edit = preference.edit();
        edit.putBoolean(BIND_WEIXIN, isBind);
        edit.commit();
    }

    public String getMobileAccount() {
        return preference.getString(MOBILE, null);
    }

    public String getAccessToken() {
        return preference.getString(ACCEESS_TOKEN, null);
    }

    public void setAccessToken(String token) {
        Editor edit = preference.edit();
        edit.putString(ACCEESS_TOKEN, token);
        edit.commit();
    }

    /**
     * Only the uid is checked. A stored uid of 0 or no stored uid gives UNLOGIN, and any other
     * value gives LOGIN_NO_APPOINTMENT.
     */
    public UseState getUserState() {
        long uid = getUID();
        if (uid == UID_DEFAULT) {
            return UseState.UNLOGIN;
        } else {
            return UseState.LOGIN_NO_APPOINTMENT;
        }
    }

    public String getNickname() {
        return preference.getString(NICKNAME, null);
    }

    public String getType() {
        return preference.getString(TYPE, null);
    }

    // 保存用户类型
    public void setType(String type) {
        Editor edit = preference.edit();
        edit.putString(TYPE, type);
        edit.commit();
    }

    public void setUid(long uid) {
        Editor edit = preference.edit();
        edit.putLong(UID, uid);
        AppLog.d(TAG, "setUid,UID:" + uid);
        edit.commit();
    }

    public User getUserInfo() {
        return getObject(CACHE_USER_INFO, User.class);
    }

    /**
     * The log line runs before the null check; a null user leaves the existing cached entry
     * unchanged.
     */
    public void saveUserInfo(User user) {
        AppLog.d(TAG, "saveUserInfo,user:" + new Gson().toJson(user));
        if (user == null) {
            return;
        }
        putObject(CACHE_USER_INFO, user);
    }

    /**
     * A null loginInfo writes nothing. The account goes under MOBILE, where isPtLoginUser later
     * looks for the "pt" prefix.
     */
    public void saveLoginInfo(LoginInfo loginInfo, String account) {
        AppLog.d(TAG, "saveLoginInfo,uid:" + (loginInfo == null ? null : loginInfo.uid));
        Editor edit = preference.edit();
        if (loginInfo == null) {
            return;
        }
        edit.putString(ACCEESS_TOKEN, loginInfo.token);
        edit.putString(MOBILE, account);
        edit.putLong(UID, loginInfo.uid);
        edit.commit();
    }

    /**
     * The token becomes an empty string rather than being removed, so JsonParamsBuilder's
     * emptiness check drops the auth header. The mobile account is kept.
     */
    public void clearLoginInfo() {
        Editor edit = preference.edit();
        edit.putString(ACCEESS_TOKEN, "");
        edit.putLong(UID, UID_DEFAULT);
        edit.commit();
    }

    /**
     * Reverses putObject. It reads the Base64 string, decodes it to JSON and parses it with a
     * ParameterizedTypeImpl built from clzz with clzz as its only argument. It returns null if
     * nothing is stored or if any step throws.
     */
    public <T> T getObject(String key, Class<T> clzz) {
        String objectStr = getString(key, "");
        if (TextUtils.isEmpty(objectStr)) {
            return null;
        }

        try {
            byte[] bytes = Base64.decode(objectStr.getBytes(), Base64.DEFAULT);
            String content = new String(bytes);
            Gson gson = new Gson();
            ParameterizedTypeImpl type = new ParameterizedTypeImpl(clzz, new Class[]{clzz});
            return gson.fromJson(content, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getString(String key, String dafValue) {
        return preference.getString(key, dafValue);
    }

    /**
     * Serializes with Gson and then Base64-encodes with the DEFAULT flag, which may add line
     * breaks; the decoder accepts them. If any step fails, nothing is written.
     */
    public void putObject(String key, Object value) {
        try {
            String objStr = new Gson().toJson(value);
            String encode = new String(Base64.encode(objStr.getBytes(), Base64.DEFAULT));
            putString(key, encode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void putString(String key, String value) {
        Editor editor = preference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Overwrites the cached user entry by passing an empty string through putObject instead of
     * removing the key.
     */
    public void clearUserInfo() {
        putObject(CACHE_USER_INFO, "");
    }

    /**
     * Reads through the Prefs singleton's userPrefs, not this object's preference. For example,
     * account "pt42" with uid 7 is true, but after clearLoginInfo the uid is 0 and the result is
     * false, even though the account is still stored.
     */
    public boolean isPtLoginUser() {
        return !TextUtils.isEmpty(Prefs.getInstance().userPrefs.getMobileAccount()) &&
                Prefs.getInstance().userPrefs.getMobileAccount().startsWith("pt") &&
                Prefs.getInstance().userPrefs.getUID() != UserPrefs.UID_DEFAULT;
    }
}
