/*
 * Callback contract between the edit screen and its controller: the View receives edit and
 * user-info outcomes, and the Control starts those requests.
 */
package com.evrinix.spokenstar.modules.mine.edit;

import com.evrinix.module_course.bean.User;

public interface EditUserInfoContract {

    interface View {
        void editUserInfoSuccess(String url);
        void editUserInfoFail();
        void requestUserInfoComplete(User user);
    }

    interface Control {
        void editUserInfo(String url, String englishName, String sex, String educationLevel);
        void requestUserInfo();
    }
}
