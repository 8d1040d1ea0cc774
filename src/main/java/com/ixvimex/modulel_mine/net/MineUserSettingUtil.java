/*
 * Each refreshUserSetting call posts an empty JSON object to the user-setting endpoint. On a reply
 * it overwrites CommonConstant.userSetting, saves that value through Prefs and then tells the
 * listener, in that order.
 */
package com.ixvimex.modulel_mine.net;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonbridge.bean.UserSetting;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.utils.Prefs;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Refreshes the user's settings: they are kept in CommonConstant and Prefs, then the listener
 * hears of them. A failure keeps the settings stored before.
 */
public class MineUserSettingUtil extends AbsPresenter {
    /**
     * Called only from the success path; the error and end callbacks do nothing.
     */
    private final RefreshUserSettingListener listener;

    public MineUserSettingUtil(RefreshUserSettingListener listener) {
        this.listener = listener;
    }

    public void refreshUserSetting() {
        // The body is an empty JSON object, sent with a UTF-8 media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), "{}");
        addSubscription(MineAbsService.getService().getUserSetting(body), new NetSubscriber<AbsData<UserSetting>>() {
            @Override
            public void onMyNext(AbsData<UserSetting> data) {
                // The shared static field is set first, so code that reads CommonConstant from
                // inside the listener already sees the new settings.
                CommonConstant.userSetting = data.getData();
                Prefs.getInstance().setUserSetting(CommonConstant.userSetting);
                listener.onRefreshSuccess(data.getData());
            }

            @Override
            public void onMyError(Throwable e) {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    public interface RefreshUserSettingListener {
        void onRefreshSuccess(UserSetting us);
    }
}
