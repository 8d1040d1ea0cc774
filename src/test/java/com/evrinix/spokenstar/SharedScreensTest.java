/*
 * Opens the main page the way the program reaches it, then checks three things it opens from
 * there. These are the parent-check dialog on the third tab, a home-page show video that goes to
 * the loop player, and the course help entry, which loads a server page in the in-app web screen.
 * Each test runs the launcher first so the settings are read, then starts the main activity
 * itself. The Screens helper is closed after each test.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.google.android.material.tabs.TabLayout;
import com.ixvimex.commonsdk.base.WebclientActivity;
import com.ixvimex.commonsdk.base.config.CommonPrefs;
import com.ixvimex.commonsdk.base.player_activity.SimpleLoopPlayActivity;
import com.ixvimex.module_main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The shared screens and dialogs, each opened from where the program opens it. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {
    private final Screens screens = new Screens();

    @After
    public void tearDown() throws InterruptedException {
        screens.close();
    }

    /** The main page, after the launcher has read the settings from the server. */
    private MainActivity mainPage() throws Exception {
        LoadingActivity launcher = screens.start(LoadingActivity.class, new Intent());
        // The intent the launcher starts next is read and dropped. The launcher only has to have
        // run, because the main page is started directly below.
        screens.next(launcher);
        return screens.start(MainActivity.class, new Intent());
    }

    private void touch(android.view.View view) {
        long now = SystemClock.uptimeMillis();
        // Sends a single down event at the view's own origin, using the same uptime as both down
        // time and event time. No up event follows.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void parentCheckKeepsTheExtensionTabLockedUntilTheRightAnswer() throws Exception {
        CommonPrefs.getInstance().setParentCheck(true);
        MainActivity main = mainPage();
        ViewPager pager = main.findViewById(R.id.viewpager_content_view);
        TabLayout tabs = main.findViewById(R.id.tab_layout_view);

        // The third tab, index 2, is touched rather than selected in code. The dialog checked next
        // is whichever one Robolectric saw shown last.
        touch(tabs.getTabAt(2).view);
        Dialog check = ShadowDialog.getLatestDialog();
        String question = check.<TextView>findViewById(R.id.tv_question_parent_check_common).getText().toString();
        // A question reads like 3² + 4 × 5. The answer is the first number squared plus the
        // product of the other two, here 9 + 20 = 29.
        Matcher m = Pattern.compile("(\\d+)² \\+ (\\d+) × (\\d+)").matcher(question);
        assertTrue(question, m.find());
        int answer = Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(1))
                + Integer.parseInt(m.group(2)) * Integer.parseInt(m.group(3));

        // One more than the answer is always wrong. The dialog must therefore stay open, show a
        // wrong-answer toast and keep the pager off page 2.
        check.<EditText>findViewById(R.id.et_answer_parent_check_common).setText(String.valueOf(answer + 1));
        check.<Button>findViewById(R.id.b_confirm_parent_check_common).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("答案错误"));
        assertTrue(check.isShowing());
        assertNotEquals(2, pager.getCurrentItem());

        // The question is read and parsed again, so the answer worked out for the first question
        // is not reused.
        String next = check.<TextView>findViewById(R.id.tv_question_parent_check_common).getText().toString();
        m = Pattern.compile("(\\d+)² \\+ (\\d+) × (\\d+)").matcher(next);
        assertTrue(m.find());
        answer = Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(1))
                + Integer.parseInt(m.group(2)) * Integer.parseInt(m.group(3));
        check.<EditText>findViewById(R.id.et_answer_parent_check_common).setText(String.valueOf(answer));
        check.<Button>findViewById(R.id.b_confirm_parent_check_common).performClick();
        // Lets the confirm's work run through to the page change before the pager is checked.
        screens.settle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void homeShowVideoPlaysInTheLoopPlayer() throws Exception {
        MainActivity main = mainPage();
        RecyclerView shows = main.findViewById(R.id.rv_ai_show);
        screens.until(() -> shows.getAdapter() != null && shows.getAdapter().getItemCount() > 0);
        // Measuring unconstrained and laying out at 1000 by 1000 makes the list create its view
        // holders; without this, findViewHolderForAdapterPosition returns null.
        shows.measure(0, 0);
        shows.layout(0, 0, 1000, 1000);
        shows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent play = screens.next(main);
        assertEquals(SimpleLoopPlayActivity.class.getName(), play.getComponent().getClassName());
        // The expected address is the stub server's base URL plus the first show's path, so the
        // check does not depend on the port the server got.
        assertEquals(ProgramHost.server().url() + "/media/show-1.mp4", play.getStringExtra("url"));
    }

    @Test
    public void howToAttendClassOpensTheServersPageInTheInAppBrowser() throws Exception {
        MainActivity main = mainPage();
        screens.tap(main.findViewById(R.id.ll_course_qa));

        // The screen the tap opens is followed, and its WebView's last loaded URL is read through
        // Robolectric's shadow.
        WebclientActivity web = screens.follow(main);
        WebView view = web.findViewById(R.id.wv_common_web);
        assertEquals(ProgramHost.server().url() + "/pages/how-to-attend-class.html", shadowOf(view).getLastLoadedUrl());
    }
}
