/*
 * Sends profile edits and user-info fetches through RequestTask and reports each outcome to the
 * view passed to the constructor. An edit reports success with the url argument it was given, so
 * the view can tell an avatar change (non-null url) from a name, sex or grade change (null url). A
 * fetch reports the User on both success and failure. Cancellation only logs, so neither view
 * callback runs.
 */
package com.evrinix.spokenstar.modules.mine.edit;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;
import com.evrinix.spokenstar.modules.login.net.GetUserInfoParams;
import com.evrinix.module_course.bean.User;

public class EditUserInfoControl implements EditUserInfoContract.Control {

    private static final String TAG = "EditUserInfoControl";
    private final EditUserInfoContract.View mView;

    public EditUserInfoControl(EditUserInfoContract.View view) {
        mView = view;
    }

    @Override
    public void editUserInfo(String url, String englishName, String sex, String educationLevel) {
        AppLog.e(TAG, "editUserInfo profilePictureUrl:" + url);
        // Callers pass null for every field they are not changing, e.g. a grade pick sends (null,
        // null, null, grade).
        EditUserInfoParams params = new EditUserInfoParams(url, englishName, sex, educationLevel);
        RequestTask<String> task = new RequestTask<>(params, new ILoadingFinish<String>() {
            @Override
            public void onLoadingSuccess(String result, String tag) {
                AppLog.d(TAG, "onLoadingSuccess");
                if (mView != null) {
                    // Hands back the url captured from the call, not the response string, which is
                    // unused here.
                    mView.editUserInfoSuccess(url);
                }
            }

            @Override
            public void onLoadingFail(ErrorThrowable errorThrowable, String tag) {
                AppLog.d(TAG, "onLoadingFail");
                if (mView != null) {
                    mView.editUserInfoFail();
                }
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "onCanceled");
            }
        });
        task.request();
    }

    @Override
    public void requestUserInfo() {
        RequestTask<User> task = new RequestTask<>(new GetUserInfoParams(), new ILoadingFinish<User>() {
            @Override
            public void onLoadingSuccess(User user, String tag) {
                AppLog.d(TAG, "requestUserInfo onLoadingSuccess user:" + new Gson().toJson(user));
                mView.requestUserInfoComplete(user);
            }

            @Override
            public void onLoadingFail(ErrorThrowable errorThrowable, User user) {
                AppLog.d(TAG, "requestUserInfo onLoadingFail");
                // Forwards whatever User the failure callback supplies; the view saves it only
                // when it is non-null.
                mView.requestUserInfoComplete(user);
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "requestUserInfo onCanceled");
            }
        });
        task.request();
    }
}
