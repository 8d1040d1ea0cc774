/*
 * Callbacks for a login screen: results of login, SMS code requests, first-access checks, user
 * info loading, verification, account cancellation, logout and password change. It extends
 * AbsView, so implementers also take that contract.
 */
package com.ixvimex.module_login.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_login.LoginInfo;
import com.ixvimex.module_login.bean.FirstAccessInfo;
import com.ixvimex.module_login.bean.UserInfo;

public interface LoginView extends AbsView {
    public void loginSuccess(LoginInfo loginInfo);
    public void getSmsCodeSuccess();
    public void isFirstAccess(FirstAccessInfo firstAccessInfo);

    public void successUserInfo(UserInfo userInfo);
    /**
     * Reports whether verification passed through a flag, rather than through separate success and
     * failure methods.
     */
    public void checkVerify(boolean success);
    public void passVerifyCode();

    public void shouldShowAccountCancellationResult(boolean shouldShow);

    /**
     * 退出成功
     */
    public void logout();
    public void succeccChangePassword();
    public void succeccGetVerify();

}
