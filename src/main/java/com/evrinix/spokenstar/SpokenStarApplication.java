/*
 * Sets up process-wide state when the app starts and records analytics events with user
 * attributes. onCreate stores the instance in a static field first, so later code such as
 * ErrorThrowable's static table can reach it through getInstance. It then configures the analytics
 * agent and creates the shared Handler and network state. It clears stored login data when the
 * release flag is set, prunes file logs, and initializes xUtils and push. KEY_INFO_MAP is one
 * static map reused by every onEvent call, so each call overwrites or removes keys left by the
 * previous one.
 */
package com.evrinix.spokenstar;

import android.app.Application;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.base.util.AppLog;
import com.umeng.analytics.MobclickAgent;
import com.evrinix.spokenstar.modules.util.FilePathHelper;
import com.evrinix.spokenstar.modules.util.network.NetWorkState;
import com.evrinix.spokenstar.ququ.log.LogManager;

import java.util.HashMap;

import org.xutils.x;

public class SpokenStarApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance must not be called earlier.
     */
    private static SpokenStarApplication mSpokenStarApplication;

    public static SpokenStarApplication getInstance() {
        return mSpokenStarApplication;
    }

    private static final String TAG = SpokenStarApplication.class.getSimpleName();

    public static boolean DEBUG = true;
    public static final boolean IF_RELEASE = false;

    private NetWorkState mNetWorkState;
    private Handler mHandler;
    public DisplayImageSettings mDisplayImageSettings;
    public static final HashMap<String, String> KEY_INFO_MAP = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();

        mSpokenStarApplication = this;
        FilePathHelper.mRootDirName = "SpokenStar";

        /* 友盟统计 */
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setDebugMode(false);

        // Created in onCreate, so it is bound to the main thread's looper and posts work there.
        mHandler = new Handler();
        mNetWorkState = new NetWorkState();

        initPlatform();
        AppLog.DEBUG = DEBUG;
        initLog();
        /* 初始化XUtils */
        x.Ext.init(this);
        x.Ext.setDebug(true);

        /* 初始化极光 */
        JPushInterface.setDebugMode(!IF_RELEASE);
        JPushInterface.init(this);
        AppLog.d(TAG, "JPushInterface,init..");
        mDisplayImageSettings = new DisplayImageSettings();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public NetWorkState getNetWorkState() {
        return mNetWorkState;
    }

    private void initLog() {
        final long time = System.currentTimeMillis();
        // The same timestamp is passed to the log check and saved as the delete time, so both
        // refer to one instant.
        LogManager.checkFileLog(time);
        Prefs.getInstance().setFileLogDeleteTime(time);
    }

    private void initPlatform() {
        // 设置了发布标记时清除用户与登录信息，并停止推送
        if (Prefs.getInstance().isRelease()) {
            Prefs.getInstance().userPrefs.clearUserInfo();
            Prefs.getInstance().userPrefs.clearLoginInfo();
            Prefs.getInstance().setRelease(false);

            if (!JPushInterface.isPushStopped(SpokenStarApplication.this)) {
                JPushInterface.stopPush(this);
            }
        }
    }

    public void onEvent(String eventId) {
        KEY_INFO_MAP.put("isPad", "" + Prefs.getInstance().isPad());
        // Gives "null" when the UID is 0, "pt" when isPtLoginUser holds, otherwise "std"; for
        // example, account "pt01" with uid 5 gives "pt".
        KEY_INFO_MAP.put("userMode", (Prefs.getInstance().userPrefs.getUID() != UserPrefs.UID_DEFAULT) ? (Prefs.getInstance().userPrefs.isPtLoginUser() ? "pt" : "std") : "null");
        KEY_INFO_MAP.put("userType", Prefs.getInstance().userPrefs.getType());
        if(Prefs.getInstance().userPrefs.getUserInfo() != null) {
            KEY_INFO_MAP.put("sex", Prefs.getInstance().userPrefs.getUserInfo().sex);
            KEY_INFO_MAP.put("age", "" + Prefs.getInstance().userPrefs.getUserInfo().age);
        } else {
            // Removed rather than left in place, so a previous user's sex and age are not sent
            // with this event.
            KEY_INFO_MAP.remove("sex");
            KEY_INFO_MAP.remove("age");
        }
        MobclickAgent.onEvent(this, eventId, KEY_INFO_MAP);
    }
}
