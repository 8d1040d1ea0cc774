package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinix.module_course.bean.User;
import com.evrinix.spokenstar.modules.course.CourseListHerizontalActivity;
import com.evrinix.spokenstar.modules.course.select.SelectLessonHerizontalActivity;
import com.evrinix.spokenstar.modules.login.LoadingHerizontalActivity;
import com.evrinix.spokenstar.modules.login.LoginHerizontalActivity;
import com.evrinix.spokenstar.modules.login.LoginSecondHerizontalActivity;
import com.evrinix.spokenstar.modules.login.net.LoginInfo;
import com.evrinix.spokenstar.modules.main.MainHorizontalActivity;
import com.evrinix.spokenstar.modules.main.courseLevel.CourseLevelHorizontalActivity;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.evrinix.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** The older program: its own Application and launcher, its xUtils requests to the stub server's /ququABC. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpokenStarApplication.class)
public class OlderProgramTest {
    private final Screens screens = new Screens();
    private final StubServer server = ProgramHost.server();

    @Before
    public void loggedOut() {
        // the preferences' singleton outlives a test's Application
        Prefs.getInstance().userPrefs.clearLoginInfo();
        Prefs.getInstance().setLogined(false);
    }

    @After
    public void tearDown() throws InterruptedException {
        screens.close();
    }

    /** A user of this test's own, logged in as a login leaves it: a token on the server and in the preferences. */
    private JsonObject session(long id, int classHour) {
        JsonObject user = null;
        for (JsonElement e : server.list("users")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) user = e.getAsJsonObject();
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("phoneNum", "1390000" + id);
            user.addProperty("name", "学生" + id);
            server.list("users").add(user);
        }
        user.addProperty("classHour", classHour);
        LoginInfo info = new LoginInfo();
        info.token = UUID.randomUUID().toString();
        info.uid = id;
        server.map("tokens").addProperty(info.token, id);
        Prefs.getInstance().userPrefs.saveLoginInfo(info, user.get("phoneNum").getAsString());
        Prefs.getInstance().userPrefs.saveUserInfo(new Gson().fromJson(user, User.class));
        Prefs.getInstance().setLogined(true);
        return user;
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    private static TextView withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog on screen that shows this text, or null. */
    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null) return dialog;
        }
        return null;
    }

    private String name(String list, int index) {
        return server.list(list).get(index).getAsJsonObject().get("name").getAsString();
    }

    @Test
    public void theLauncherTakesAGuestTokenAndOpensTheSmsLogin() throws Exception {
        LoadingHerizontalActivity loading = screens.start(LoadingHerizontalActivity.class, new Intent());
        assertTrue(screens.follow(loading) instanceof LoginHerizontalActivity);
        String token = Prefs.getInstance().userPrefs.getAccessToken();
        assertEquals(0, server.map("tokens").get(token).getAsLong());
    }

    @Test
    public void smsLoginWithTheIssuedCodeOpensTheMainPageOfThatUser() throws Exception {
        String phone = "13900000001";
        LoginHerizontalActivity login = screens.start(LoginHerizontalActivity.class, new Intent());
        login.<EditText>findViewById(R.id.et_login_account_ce).setText(phone);
        login.findViewById(R.id.btn_get_verify_code).performClick();
        LoginSecondHerizontalActivity second = screens.follow(login);
        assertEquals(phone, second.<TextView>findViewById(R.id.tv_phone_number).getText().toString());

        second.<EditText>findViewById(R.id.et_verify_code).setText("000000");
        second.findViewById(R.id.btn_login).performClick();
        screens.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        second.<EditText>findViewById(R.id.et_verify_code).setText(server.map("smsCodes").get(phone).getAsString());
        second.findViewById(R.id.btn_login).performClick();
        MainHorizontalActivity main = screens.follow(second);
        assertEquals("Lucy", main.<TextView>findViewById(R.id.tv_user_name).getText().toString());
        assertEquals(2001, server.map("tokens").get(Prefs.getInstance().userPrefs.getAccessToken()).getAsLong());
    }

    @Test
    public void theMainPageShowsTheCategoriesBookedLessonsAndClassHours() throws Exception {
        session(2001, 3);
        MainHorizontalActivity main = screens.start(MainHorizontalActivity.class, new Intent());
        screens.until(() -> texts(main.findViewById(R.id.ll_appoint_course)).size() > 0);
        assertEquals("3", main.<TextView>findViewById(R.id.tv_keshi).getText().toString());
        List<String> shown = texts(main.findViewById(R.id.ll_course_category));
        assertTrue(shown.contains(name("olderCourses", 0)) && shown.contains(name("olderCourses", 1)));
        assertTrue(texts(main.findViewById(R.id.ll_appoint_course)).contains("课程结束"));
    }

    /** From a category's tile to its levels, then to a level's lessons; returns the lesson list. */
    private CourseListHerizontalActivity lessonsOfTheFirstLevel() throws Exception {
        MainHorizontalActivity main = screens.start(MainHorizontalActivity.class, new Intent());
        screens.until(() -> withText(main.findViewById(R.id.ll_course_category), name("olderCourses", 0)) != null);
        ViewGroup tiles = main.findViewById(R.id.ll_course_category);
        tiles.getChildAt(0).performClick();
        CourseLevelHorizontalActivity levels = screens.follow(main);
        ViewGroup levelList = levels.findViewById(R.id.ll_course_level);
        screens.until(() -> levelList.getChildCount() > 0);
        assertTrue(texts(levelList).contains(name("olderLevels", 0)));
        levelList.getChildAt(0).performClick();
        CourseListHerizontalActivity lessons = screens.follow(levels);
        screens.until(() -> listOf(lessons).getCount() > 0);
        return lessons;
    }

    private static ListView listOf(CourseListHerizontalActivity lessons) {
        return (ListView) ((ViewGroup) lessons.findViewById(R.id.pg_pull_refresh_list)).getChildAt(0);
    }

    @Test
    public void aCategoryLeadsToItsLevelsAndALevelToItsLessons() throws Exception {
        session(2101, 3);
        ListView list = listOf(lessonsOfTheFirstLevel());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name("olderLessons", 0),
                row.<TextView>findViewById(R.id.tv_lesson_name1).getText().toString());
    }

    /** Books the first lesson of the first level at 18:00 on the given day (0 today … 6). */
    private SelectLessonHerizontalActivity book(int day) throws Exception {
        CourseListHerizontalActivity lessons = lessonsOfTheFirstLevel();
        ListView list = listOf(lessons);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_yueke1).performClick();
        SelectLessonHerizontalActivity select = screens.follow(lessons);
        int[] days = {R.id.tv_one, R.id.tv_two, R.id.tv_three};
        select.findViewById(days[day]).performClick();
        screens.until(() -> withText(select.findViewById(R.id.ll_select_time), ":") != null);
        TextView slot = withText(select.findViewById(R.id.ll_select_time), "18:00");
        if (slot != null) slot.performClick();
        select.findViewById(R.id.btn_confirm_yu_yue).performClick();
        return select;
    }

    @Test
    public void bookingALessonTakesAClassHourAndTellsTheLessonListToReload() throws Exception {
        JsonObject user = session(2102, 2);
        SelectLessonHerizontalActivity select = book(1);
        screens.until(() -> user.get("classHour").getAsInt() == 1);
        screens.until(() -> dialogWith("预约成功") != null);
        assertEquals(9, shadowOf(select).getResultCode());
        JsonObject booking = null;
        for (JsonElement e : server.list("olderBookings")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == 2102) booking = e.getAsJsonObject();
        }
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        assertEquals(tomorrow + " 18:00", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(booking.get("lessonStartTime").getAsLong())));
        dialogWith("预约成功").findViewById(R.id.tv_close).performClick();
        assertTrue(screens.follow(select) instanceof MainHorizontalActivity);
    }

    @Test
    public void withNoClassHoursLeftTheBookingIsRefusedAndBuyingOrInvitingOffered() throws Exception {
        session(2103, 0);
        int bookings = server.list("olderBookings").size();
        book(1);
        screens.until(() -> dialogWith("课时不足") != null);
        assertTrue(dialogWith("课时不足") != null);
        assertEquals(bookings, server.list("olderBookings").size());
    }

    @Test
    public void todaysSlotsThatHaveStartedAreNotOffered() throws Exception {
        session(2104, 3);
        CourseListHerizontalActivity lessons = lessonsOfTheFirstLevel();
        ListView list = listOf(lessons);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_yueke1).performClick();
        SelectLessonHerizontalActivity select = screens.follow(lessons);
        select.findViewById(R.id.tv_two).performClick();
        screens.until(() -> withText(select.findViewById(R.id.ll_select_time), ":") != null);
        assertTrue(withText(select.findViewById(R.id.ll_select_time), "09:00") != null);
        select.findViewById(R.id.tv_one).performClick();
        screens.settle();
        screens.until(() -> withText(select.findViewById(R.id.ll_select_time), "09:00") == null);
        String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        for (String slot : new String[]{"09:00", "18:00", "19:00"}) {
            assertEquals(slot, slot.compareTo(now) > 0, withText(select.findViewById(R.id.ll_select_time), slot) != null);
        }
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        session(2105, 4);
        String old = Prefs.getInstance().userPrefs.getAccessToken();
        server.map("olderTokenTimes").addProperty(old, 0);
        MainHorizontalActivity main = screens.start(MainHorizontalActivity.class, new Intent());
        screens.until(() -> !old.equals(Prefs.getInstance().userPrefs.getAccessToken()));
        String renewed = Prefs.getInstance().userPrefs.getAccessToken();
        assertNotEquals(old, renewed);
        assertFalse(server.map("tokens").has(old));
        assertEquals(2105, server.map("tokens").get(renewed).getAsLong());
        screens.until(() -> texts(main.findViewById(R.id.ll_course_category)).contains(name("olderCourses", 0)));
        assertTrue(texts(main.findViewById(R.id.ll_course_category)).contains(name("olderCourses", 0)));
    }
}
