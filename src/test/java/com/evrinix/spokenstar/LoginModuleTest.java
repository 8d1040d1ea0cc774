/*
 * Drives the login screens under Robolectric against the stub server that ProgramHost exposes. It
 * covers SMS and password login, logout from the settings, password reset and the links that leave
 * the login screen. Each test starts an activity through a shared Screens helper, fills views by
 * id and clicks. It then uses follow or next to get the activity or intent that the click
 * launched. SMS codes are never typed as fixed values: they are read back from the server's
 * "smsCodes" map, so the code request must be clicked before issuedCode is called.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.google.android.material.tabs.TabLayout;
import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.WebclientActivity;
import com.ixvimex.commonsdk.base.login.LastLoginInfoStorageHelperKt;
import com.ixvimex.module_login.activity.LoginPasswordActivity;
import com.ixvimex.module_login.activity.LoginResertPassActivity;
import com.ixvimex.module_login.activity.LoginVerifySmsActivity;
import com.ixvimex.module_login.activity.LoginWxCodeActivity;
import com.ixvimex.module_main.MainActivity;
import com.ixvimex.modulel_mine.activity.MineSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {
    /**
     * The one account number that every login uses; the prefill checks compare the account field
     * against it.
     */
    private static final String PHONE = "13800000001";
    /**
     * JUnit 4 creates a new test instance for each test method, so every test gets its own helper.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() throws InterruptedException {
        // Runs after every test, including ones whose assertions threw, so the helper is always
        // closed.
        screens.close();
    }

    private String issuedCode(String phone) throws InterruptedException {
        // The click's request may not have reached the server yet, so this waits for an entry for
        // the phone before reading it as a string.
        screens.until(() -> ProgramHost.server().map("smsCodes").has(phone));
        return ProgramHost.server().map("smsCodes").get(phone).getAsString();
    }

    private LoginPasswordActivity passwordScreen() {
        return screens.start(LoginPasswordActivity.class, new Intent());
    }

    /**
     * Ticks the agreement box each time before tapping login, so the outcome of the tap depends on
     * the account and password values passed in.
     */
    private void loginByPassword(LoginPasswordActivity screen, String password) {
        screen.<EditText>findViewById(R.id.et_account).setText(PHONE);
        screen.<EditText>findViewById(R.id.et_password).setText(password);
        screen.<CheckBox>findViewById(R.id.cb_agreement_login_pwd).setChecked(true);
        screen.<TextView>findViewById(R.id.tv_login).performClick();
    }

    /**
     * Requests a code, types the code the server recorded, accepts the agreement and logs in, then
     * returns the activity that the login tap started.
     */
    private MainActivity loginBySms() throws Exception {
        LoginWxCodeActivity login = screens.start(LoginWxCodeActivity.class, new Intent());
        login.<EditText>findViewById(R.id.et_account).setText(PHONE);
        login.<TextView>findViewById(R.id.tv_sms).performClick();
        // The wait in issuedCode depends on the code request clicked just above; called before it,
        // the wait would find no entry.
        login.<EditText>findViewById(R.id.et_password).setText(issuedCode(PHONE));
        login.<CheckBox>findViewById(R.id.login_iv_select_agg).setChecked(true);
        login.<TextView>findViewById(R.id.tv_login).performClick();
        return screens.follow(login);
    }

    @Test
    public void toolbarBackLeavesTheSmsLoginScreen() throws Exception {
        LoginWxCodeActivity login = screens.start(LoginWxCodeActivity.class, new Intent());
        // Child 0 of the toolbar is tapped as its back control; the screen must finish without
        // starting another activity.
        screens.tap(login.toolBar.getChildAt(0));
        assertTrue(login.isFinishing());
        assertNull(screens.next(login));
    }

    @Test
    public void smsLoginIsRememberedAndPrefilledNextTime() throws Exception {
        assertTrue(loginBySms() instanceof MainActivity);

        // A second start of the SMS screen must show the account from the first login.
        LoginWxCodeActivity again = screens.start(LoginWxCodeActivity.class, new Intent());
        assertEquals(PHONE, again.<EditText>findViewById(R.id.et_account).getText().toString());
    }

    @Test
    public void logoutFromTheSettingsClearsTheSessionAndOpensTheLastLoginScreen() throws Exception {
        MainActivity main = loginBySms();
        // The client's token must exist in the server's "tokens" map before logout, so the later
        // empty token shows the logout cleared it.
        String token = ComponentServiceFactory.getInstanceNul().getUserInfoService().getToken();
        assertTrue(ProgramHost.server().map("tokens").has(token));
        // Tab index 3 is the one whose page holds the settings entry tapped next.
        main.<TabLayout>findViewById(R.id.tab_layout_view).getTabAt(3).select();
        screens.tap(main.findViewById(R.id.ll_setting));
        MineSettingActivity settings = screens.follow(main);

        screens.tap(settings.findViewById(R.id.ll_logout));
        // The confirm button belongs to the dialog that the logout tap opened, reached through
        // Robolectric's latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        Intent next = screens.next(settings);
        assertEquals(LoginWxCodeActivity.class.getName(), next.getComponent().getClassName());
        // After logout the client reports an empty string as its token.
        assertEquals("", ComponentServiceFactory.getInstanceNul().getUserInfoService().getToken());
    }

    @Test
    public void passwordLoginChecksThePasswordOnTheServer() throws Exception {
        LoginPasswordActivity screen = passwordScreen();
        loginByPassword(screen, "wrong1!");
        // The error comes back from the server, so the toast is awaited rather than read at once.
        screens.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password starts no activity, so the same screen can be reused for the right
        // password.
        assertNull(screens.next(screen));

        loginByPassword(screen, "abc123!");
        assertTrue(screens.follow(screen) instanceof MainActivity);
    }

    @Test
    public void lastLoginTypeChoosesTheLoginScreenAndARememberedPasswordIsFilledIn() throws Exception {
        LoginPasswordActivity screen = passwordScreen();
        // Ticks save-password before logging in, so the later login screen can fill the password
        // in.
        screen.<CheckBox>findViewById(R.id.cb_save_password).setChecked(true);
        loginByPassword(screen, "abc123!");
        screens.follow(screen);

        // Called with no arguments, it chooses the screen from the stored last login type; follow
        // then returns the password screen it opened.
        LastLoginInfoStorageHelperKt.startLoginActivity();
        LoginPasswordActivity again = screens.follow(screen);
        assertEquals(PHONE, again.<EditText>findViewById(R.id.et_account).getText().toString());
        assertEquals("abc123!", again.<EditText>findViewById(R.id.et_password).getText().toString());
    }

    @Test
    public void passwordScreenSwitchesToSmsLogin() throws Exception {
        LoginPasswordActivity screen = passwordScreen();
        screen.findViewById(R.id.tv_login_sms).performClick();
        assertEquals(LoginWxCodeActivity.class.getName(), screens.next(screen).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsReplacedAndTheNewOneLogsIn() throws Exception {
        LoginVerifySmsActivity verify = screens.start(LoginVerifySmsActivity.class, new Intent());
        verify.<EditText>findViewById(R.id.et_account).setText(PHONE);
        verify.<TextView>findViewById(R.id.tv_sms).performClick();
        verify.<EditText>findViewById(R.id.et_verify).setText(issuedCode(PHONE));
        verify.<TextView>findViewById(R.id.tv_comfirm).performClick();

        LoginResertPassActivity reset = screens.follow(verify);
        reset.<EditText>findViewById(R.id.et_password1).setText("new456#");
        reset.<EditText>findViewById(R.id.et_password2).setText("new456#");
        reset.<TextView>findViewById(R.id.tv_comfirm).performClick();
        // The reset screen finishes only after the server answers, so the test waits for it.
        screens.until(reset::isFinishing);
        assertTrue(reset.isFinishing());

        // A fresh password screen logs in with the new password, which shows the server stored the
        // change.
        LoginPasswordActivity screen = passwordScreen();
        loginByPassword(screen, "new456#");
        assertTrue(screens.follow(screen) instanceof MainActivity);
    }

    @Test
    public void newPasswordWithoutASpecialCharacterIsRefusedOnTheScreen() {
        // Passes the phone and code extras straight to the reset screen, so no verification round
        // trip is needed.
        Intent intent = new Intent().putExtra("phone_number", PHONE).putExtra("verify_code", "000000");
        LoginResertPassActivity reset = screens.start(LoginResertPassActivity.class, intent);
        reset.<EditText>findViewById(R.id.et_password1).setText("abc123");
        reset.<EditText>findViewById(R.id.et_password2).setText("abc123");
        // The hint and the disabled confirm button follow from typing alone, with no tap.
        assertEquals("密码必须同时包含数字，字母，特殊符号", reset.<TextView>findViewById(R.id.tv_hint).getText().toString());
        assertFalse(reset.findViewById(R.id.tv_comfirm).isEnabled());
    }

    @Test
    public void wechatLoginWithoutWechatInstalledSaysSo() {
        LoginWxCodeActivity login = screens.start(LoginWxCodeActivity.class, new Intent());
        login.<TextView>findViewById(R.id.tv_login_wx).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementLinkOpensTheInAppBrowser() throws Exception {
        LoginWxCodeActivity login = screens.start(LoginWxCodeActivity.class, new Intent());
        login.<TextView>findViewById(R.id.login_tv_agg).performClick();
        // The agreement tap opens the in-app browser; only the scheme of the URL extra is checked,
        // not the full address.
        Intent web = screens.next(login);
        assertEquals(WebclientActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("/common/web/url").startsWith("http"));
    }
}
