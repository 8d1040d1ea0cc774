/*
 * Binds the JPush alias pt_<uid> for the signed-in user, skipping a default UID and an alias
 * already saved in Prefs.
 */
package com.evrinix.spokenstar.ququ.push;

import cn.jpush.android.api.JPushInterface;

import com.base.util.AppLog;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.UserPrefs;
import com.evrinix.spokenstar.SpokenStarApplication;

public class ResetAliasHelper {
    private static final String TAG = "ResetAliasHelper";

    public void reSetAlais() {
        //jpush处理登陆者的alias
        if(Prefs.getInstance().userPrefs.getUID() == UserPrefs.UID_DEFAULT){
            //无效用户
            return;
        }

        //相同的alais，不需要重新设置
        if(("pt_" + Prefs.getInstance().userPrefs.getUID()).equals(Prefs.getInstance().getJpushAlias())){
            return;
        }

        String alias = "pt_" + Prefs.getInstance().userPrefs.getUID();
        // A result code of 0 is treated as success: only then is the alias saved and a stopped
        // push service resumed, so a failed attempt leaves the old alias and is retried on the
        // next call.
        JPushInterface.setAlias(SpokenStarApplication.getInstance(), alias, (i, s, set) -> {
            AppLog.d(TAG, "gotResult res:" + i + ",alias:" + s);
            //alias设置成功，保存
            if(i == 0){
                Prefs.getInstance().saveJPushAlias(s);
                if (JPushInterface.isPushStopped(SpokenStarApplication.getInstance())) {
                    JPushInterface.resumePush(SpokenStarApplication.getInstance());
                }
            }

        });
    }

}
