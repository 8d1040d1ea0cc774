/*
 * Fetches the user settings with an empty JSON body and stores the result in the static
 * CommonConstant.userSetting and in Prefs. It then tells an optional listener. With the
 * no-argument constructor the listener stays null, and only the stored copies change.
 */
package com.evrinix.module_course.net;

import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonbridge.bean.UserSetting;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.utils.Prefs;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CourseUserSettingUtil extends AbsPresenter {
    private RefreshUserSettingListener listener;

    public CourseUserSettingUtil() {

    }

    public CourseUserSettingUtil(RefreshUserSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Has no fields, so Gson serialises it to {} and the request body is an empty JSON object.
     */
    public class Info {

    }

    public void refreshUserSetting() {

        Info info = new Info();
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),
                json);
        addSubscription(CourseService.getService().getUserSettingCourse(body), new NetSubscriber<AbsData<UserSetting>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsData<UserSetting> data) {
                // The static field is set first and that same object is saved to Prefs, so both
                // hold one value before the listener runs.
                CommonConstant.userSetting = data.getData();
                Prefs.getInstance().setUserSetting(CommonConstant.userSetting);
                if (listener != null) {
                    listener.onRefreshSuccess(data.getData());
                }
            }

            @Override
            public void onMyError(Throwable e) {
                Log.d("tagdd", "onMyError");

            }
        });
    }

    public interface RefreshUserSettingListener {
        void onRefreshSuccess(UserSetting us);
    }
}
