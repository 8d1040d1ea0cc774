/*
 * Drives the app's sign-in from its manifest launcher in Robolectric against the stub server. Each
 * test starts the loading screen and follows it to the SMS-code login screen. The sign-in tests
 * then ask the server for a code for a phone number and submit either that code or a different
 * one. Codes are read back from the server's smsCodes map. The shared Screens instance is closed
 * after each test. A right code must lead to a main page with four tabs, and a wrong code must
 * leave the login screen open and show the server's message.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evrinix.spokenstar.base.MyApplication;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.google.android.material.tabs.TabLayout;
import com.ixvimex.module_login.activity.LoginWxCodeActivity;
import com.ixvimex.module_main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {
    private final Screens screens = new Screens();

    @After
    public void tearDown() throws InterruptedException {
        screens.close();
    }

    /**
     * The launcher is started with an empty intent. The test relies on the screen it moves to next
     * being the login activity, which the return type casts to.
     */
    private LoginWxCodeActivity launchToLogin() throws Exception {
        LoadingActivity launcher = screens.start(LoadingActivity.class, new Intent());
        return screens.follow(launcher);
    }

    private void requestCode(LoginWxCodeActivity login, String phone) throws InterruptedException {
        login.<EditText>findViewById(R.id.et_account).setText(phone);
        login.<TextView>findViewById(R.id.tv_sms).performClick();
        // The click only sends the request. Waiting until the server has recorded a code for this
        // number keeps submit from reading a code that is not there yet.
        screens.until(() -> ProgramHost.server().map("smsCodes").has(phone));
    }

    private void submit(LoginWxCodeActivity login, String code) {
        login.<EditText>findViewById(R.id.et_password).setText(code);
        // The agreement box is ticked before the login tap, so the outcome depends on the code
        // alone.
        login.<CheckBox>findViewById(R.id.login_iv_select_agg).setChecked(true);
        login.<TextView>findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void launcherOfTheManifestOpensSmsLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(launchToLogin() instanceof LoginWxCodeActivity);
    }

    @Test
    public void loginWithTheIssuedCodeOpensTheMainPageWithFourTabs() throws Exception {
        LoginWxCodeActivity login = launchToLogin();
        requestCode(login, "13800000001");
        submit(login, ProgramHost.server().map("smsCodes").get("13800000001").getAsString());

        MainActivity main = screens.follow(login);
        TabLayout tabs = main.findViewById(R.id.tab_layout_view);
        ViewPager pager = main.findViewById(R.id.viewpager_content_view);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void wrongCodeStaysOnLoginWithTheServersMessage() throws Exception {
        LoginWxCodeActivity login = launchToLogin();
        requestCode(login, "13800000002");
        // Picks a code that cannot match the issued one: if the server issued 000000 the test
        // sends 111111, otherwise it sends 000000.
        submit(login, "000000".equals(ProgramHost.server().map("smsCodes").get("13800000002").getAsString()) ? "111111" : "000000");
        screens.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No next activity after the toast means the login screen stayed where it was.
        assertNull(screens.next(login));
    }
}
