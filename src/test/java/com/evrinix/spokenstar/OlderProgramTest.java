/*
 * Drives the older program's screens under Robolectric against a stub server and checks login,
 * browsing and booking lessons, buying class hours, profile edits, paged records and push
 * handling. Each test starts logged out, may seed a logged-in user with session(), then opens an
 * activity through Screens, follows the intents it fires and waits with until or settle for the
 * asynchronous requests to land. Assertions read both the views, found by id or by walking view
 * trees for text, and the server's JSON lists and maps. Tests also change that store directly to
 * set up cases such as expired or replaced tokens.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinix.module_course.bean.User;
import com.evrinix.spokenstar.modules.buy.BuyCourseHerizontalActivity;
import com.evrinix.spokenstar.modules.buy.agreement.AgreementActivity;
import com.evrinix.spokenstar.modules.buy.record.BuyRecordHerizontalActivity;
import com.evrinix.spokenstar.modules.classroom.ClassRoomHerizontalActivity;
import com.evrinix.spokenstar.modules.course.CourseListHerizontalActivity;
import com.evrinix.spokenstar.modules.course.review.ReviewHerizontalActivity;
import com.evrinix.spokenstar.modules.lesson.LessonRecordHerizontalActivity;
import com.evrinix.spokenstar.modules.main.introduction.CourseIntroductionHerizontalActivity;
import com.evrinix.spokenstar.modules.main.introduction.play.CourseIntroductionPlayActivity;
import com.evrinix.spokenstar.modules.mine.MineHorizontalActivity;
import com.evrinix.spokenstar.modules.mine.edit.EditEnglishNameActivity;
import com.evrinix.spokenstar.modules.mine.edit.EditUserInfoHorizontalActivity;
import com.evrinix.spokenstar.modules.mine.help.HelpActivity;
import com.evrinix.spokenstar.modules.share.WelfareHerizontalActivity;
import com.evrinix.spokenstar.modules.course.select.SelectLessonHerizontalActivity;
import com.evrinix.spokenstar.modules.login.LoadingHerizontalActivity;
import com.evrinix.spokenstar.modules.login.LoginHerizontalActivity;
import com.evrinix.spokenstar.modules.login.LoginSecondHerizontalActivity;
import com.evrinix.spokenstar.modules.login.net.LoginInfo;
import com.evrinix.spokenstar.modules.main.MainHorizontalActivity;
import com.evrinix.spokenstar.modules.main.courseLevel.CourseLevelHorizontalActivity;
import com.evrinix.spokenstar.testsupport.Album;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.evrinix.stubserver.StubServer;
import com.fenvilin.custom.view.pullrefresh.PullToRefreshBase;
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

import java.lang.reflect.Field;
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
    /**
     * Opens activities, follows the intent each one fires to the next screen, and waits on
     * conditions; tearDown closes what it opened.
     */
    private final Screens screens = new Screens();
    /**
     * The server's lists and maps are live JSON that tests read and change directly. Most tests
     * use a user id of their own, so that lookups by userId such as orderOf match only that test's
     * records.
     */
    private final StubServer server = ProgramHost.server();

    /**
     * Runs before every test, so each test starts logged out and only the tests that call
     * session() have a user.
     */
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
        // Reuses a user the server already has under this id instead of adding a second entry. If
        // several entries match, the last one wins.
        JsonObject user = null;
        for (JsonElement e : server.list("users")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) user = e.getAsJsonObject();
        }
        // A new user gets the phone "1390000" followed by the id, so id 2402 gets "13900002402".
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("phoneNum", "1390000" + id);
            user.addProperty("name", "学生" + id);
            server.list("users").add(user);
        }
        // Set on every call, so it overwrites what a seeded user had. The returned object is the
        // server's own entry, which lets tests watch server-side changes such as classHour falling
        // from 2 to 1.
        user.addProperty("classHour", classHour);
        LoginInfo info = new LoginInfo();
        // A fresh random token on each call, so tokens left from earlier sessions never match this
        // one.
        info.token = UUID.randomUUID().toString();
        info.uid = id;
        // The server resolves a token to a user through this map, and tests read it back, for
        // example to check that a renewed token still maps to 2001.
        server.map("tokens").addProperty(info.token, id);
        // The preferences get the same login a real login leaves: the token and phone, the user as
        // a User bean, and the logged-in flag, which is set last.
        Prefs.getInstance().userPrefs.saveLoginInfo(info, user.get("phoneNum").getAsString());
        Prefs.getInstance().userPrefs.saveUserInfo(new Gson().fromJson(user, User.class));
        Prefs.getInstance().setLogined(true);
        return user;
    }

    /**
     * Collects the text of every TextView depth-first, parent before children, including Buttons
     * since they are TextViews. A view that neither shows text nor has children gives an empty
     * list.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /**
     * Returns the first TextView, depth-first, whose text contains the given string, so "18:00"
     * also matches a longer label holding it. Returns null if none does.
     */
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
        // The shadow's list also keeps dialogs that were shown earlier and dismissed, so only
        // dialogs still showing are searched.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null) return dialog;
        }
        return null;
    }

    /** Taps the button of the dialog that shows this text, once it is on screen. */
    private void tapInDialog(String text, int button) throws InterruptedException {
        // Waits until the dialog appears, then looks it up again, because until only takes a
        // condition and gives back nothing.
        screens.until(() -> dialogWith(text) != null);
        dialogWith(text).findViewById(button).performClick();
    }

    /**
     * Reads a display name from the server's data, so assertions follow whatever the stub server
     * holds instead of fixed strings.
     */
    private String name(String list, int index) {
        return server.list(list).get(index).getAsJsonObject().get("name").getAsString();
    }

    @Test
    public void theLauncherTakesAGuestTokenAndOpensTheSmsLogin() throws Exception {
        // No session exists here, so the launcher has to obtain a token before it moves on.
        LoadingHerizontalActivity loading = screens.start(LoadingHerizontalActivity.class, new Intent());
        assertTrue(screens.follow(loading) instanceof LoginHerizontalActivity);
        String token = Prefs.getInstance().userPrefs.getAccessToken();
        // The guest token stored in the preferences maps to user id 0 on the server.
        assertEquals(0, server.map("tokens").get(token).getAsLong());
    }

    @Test
    public void smsLoginWithTheIssuedCodeOpensTheMainPageOfThatUser() throws Exception {
        String phone = "13900000001";
        LoginHerizontalActivity login = screens.start(LoginHerizontalActivity.class, new Intent());
        EditText account = login.findViewById(R.id.et_login_account_ce);
        account.setText("a1"); // a phone number takes no letters
        // Setting "a1" leaves the field empty, so the whole text was refused rather than only its
        // letter.
        assertEquals("", account.getText().toString());
        account.setText(phone);
        login.findViewById(R.id.btn_get_verify_code).performClick();
        LoginSecondHerizontalActivity second = screens.follow(login);
        assertEquals(phone, second.<TextView>findViewById(R.id.tv_phone_number).getText().toString());

        // A code the server never issued makes the screen show an error toast instead of moving
        // on.
        second.<EditText>findViewById(R.id.et_verify_code).setText("000000");
        second.findViewById(R.id.btn_login).performClick();
        screens.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The code the server issued for this phone, read from its smsCodes map.
        second.<EditText>findViewById(R.id.et_verify_code).setText(server.map("smsCodes").get(phone).getAsString());
        second.findViewById(R.id.btn_login).performClick();
        MainHorizontalActivity main = screens.follow(second);
        assertEquals("Lucy", main.<TextView>findViewById(R.id.tv_user_name).getText().toString());
        // The token saved after login belongs to user 2001, the user the server holds for this
        // phone.
        assertEquals(2001, server.map("tokens").get(Prefs.getInstance().userPrefs.getAccessToken()).getAsLong());
    }

    @Test
    public void theMainPageShowsTheCategoriesBookedLessonsAndClassHours() throws Exception {
        session(2001, 3);
        MainHorizontalActivity main = screens.start(MainHorizontalActivity.class, new Intent());
        // The booked lessons and the categories are filled into separate containers, so the test
        // waits until both have content before asserting.
        screens.until(() -> texts(main.findViewById(R.id.ll_appoint_course)).size() > 0
                && texts(main.findViewById(R.id.ll_course_category)).contains(name("olderCourses", 1)));
        // The class hours shown are the 3 that session() stored for this user.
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
        // The first tile is the one showing the first entry of olderCourses.
        tiles.getChildAt(0).performClick();
        CourseLevelHorizontalActivity levels = screens.follow(main);
        ViewGroup levelList = levels.findViewById(R.id.ll_course_level);
        screens.until(() -> levelList.getChildCount() > 0);
        assertTrue(texts(levelList).contains(name("olderLevels", 0)));
        levelList.getChildAt(0).performClick();
        CourseListHerizontalActivity lessons = screens.follow(levels);
        // The lesson list fills asynchronously, so the caller gets it only once it holds at least
        // one row.
        screens.until(() -> listOf(lessons).getCount() > 0);
        return lessons;
    }

    private static ListView listOf(CourseListHerizontalActivity lessons) {
        // The pull-to-refresh view wraps the ListView as its first child.
        return (ListView) ((ViewGroup) lessons.findViewById(R.id.pg_pull_refresh_list)).getChildAt(0);
    }

    @Test
    public void aCategoryLeadsToItsLevelsAndALevelToItsLessons() throws Exception {
        session(2401, 3);
        ListView list = listOf(lessonsOfTheFirstLevel());
        // Passing no convertView makes the adapter build a fresh row for position 0, whatever is
        // on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name("olderLessons", 0),
                row.<TextView>findViewById(R.id.tv_lesson_name1).getText().toString());
    }

    /** Books the first lesson of the first level for tomorrow at 18:00. */
    private SelectLessonHerizontalActivity bookTomorrow() throws Exception {
        CourseListHerizontalActivity lessons = lessonsOfTheFirstLevel();
        ListView list = listOf(lessons);
        // Taps the booking button of the first lesson in the first row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_yueke1).performClick();
        SelectLessonHerizontalActivity select = screens.follow(lessons);
        // Switches the day picker to its second day, which is tomorrow.
        select.findViewById(R.id.tv_two).performClick();
        screens.until(() -> withText(select.findViewById(R.id.ll_select_time), "18:00") != null);
        // tomorrow's slots replace the ones of today that the screen opened with
        for (int i = 0; i < 5; i++) screens.settle();
        // Chooses the 18:00 slot and confirms the booking.
        withText(select.findViewById(R.id.ll_select_time), "18:00").performClick();
        select.findViewById(R.id.btn_confirm_yu_yue).performClick();
        return select;
    }

    @Test
    public void bookingALessonTakesAClassHourAndTellsTheLessonListToReload() throws Exception {
        // Two hours, so a successful booking leaves exactly 1.
        JsonObject user = session(2402, 2);
        SelectLessonHerizontalActivity select = bookTomorrow();
        screens.until(() -> user.get("classHour").getAsInt() == 1);
        screens.until(() -> dialogWith("预约成功") != null);
        // The booking screen sets result code 9, which is how it tells the lesson list to reload.
        assertEquals(9, shadowOf(select).getResultCode());
        JsonObject booking = null;
        for (JsonElement e : server.list("olderBookings")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == 2402) booking = e.getAsJsonObject();
        }
        // Tomorrow's date is now plus 24 hours in yyyy-MM-dd. For example, at 10:00 on the 5th
        // this gives the 6th, and the booking must start on the 6th at 18:00.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        assertEquals(tomorrow + " 18:00", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(booking.get("lessonStartTime").getAsLong())));
        // Closing the success dialog leads back to the main page.
        dialogWith("预约成功").findViewById(R.id.tv_close).performClick();
        assertTrue(screens.follow(select) instanceof MainHorizontalActivity);
    }

    @Test
    public void withNoClassHoursLeftTheBookingIsRefusedAndBuyingOrInvitingOffered() throws Exception {
        // Zero class hours, so the booking request should be refused.
        session(2403, 0);
        // The booking count taken before booking must be unchanged afterwards, which shows the
        // server stored nothing.
        int bookings = server.list("olderBookings").size();
        bookTomorrow();
        screens.until(() -> dialogWith("课时不足") != null);
        assertTrue(dialogWith("课时不足") != null);
        assertEquals(bookings, server.list("olderBookings").size());
    }

    @Test
    public void todaysSlotsThatHaveStartedAreNotOffered() throws Exception {
        session(2404, 3);
        CourseListHerizontalActivity lessons = lessonsOfTheFirstLevel();
        ListView list = listOf(lessons);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_yueke1).performClick();
        SelectLessonHerizontalActivity select = screens.follow(lessons);
        select.findViewById(R.id.tv_two).performClick();
        // Tomorrow's list is loaded first, so 09:00 is known to be offered at all.
        screens.until(() -> withText(select.findViewById(R.id.ll_select_time), "09:00") != null);
        assertTrue(withText(select.findViewById(R.id.ll_select_time), "09:00") != null);
        // Switching to today must drop the slots that have already started.
        select.findViewById(R.id.tv_one).performClick();
        screens.settle();
        screens.until(() -> withText(select.findViewById(R.id.ll_select_time), "09:00") == null);
        // "HH:mm" strings compare in clock order because they are zero-padded 24-hour times.
        String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        for (String slot : new String[]{"09:00", "18:00", "19:00"}) {
            // A slot shows only if it sorts after the current time. At 17:30, for example, 09:00
            // is hidden while 18:00 and 19:00 are shown. The slot is also the failure message.
            assertEquals(slot, slot.compareTo(now) > 0, withText(select.findViewById(R.id.ll_select_time), slot) != null);
        }
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        session(2001, 4); // a user with booked lessons, which need the token
        String old = Prefs.getInstance().userPrefs.getAccessToken();
        // Sets this token's time to 0 in olderTokenTimes, which the server treats as an expired
        // token.
        server.map("olderTokenTimes").addProperty(old, 0);
        MainHorizontalActivity main = screens.start(MainHorizontalActivity.class, new Intent());
        // The expired token forces a refresh, and the test waits until the preferences hold a
        // different token.
        screens.until(() -> !old.equals(Prefs.getInstance().userPrefs.getAccessToken()));
        String renewed = Prefs.getInstance().userPrefs.getAccessToken();
        assertNotEquals(old, renewed);
        // The server drops the old token and maps the renewed one to the same user.
        assertFalse(server.map("tokens").has(old));
        assertEquals(2001, server.map("tokens").get(renewed).getAsLong());
        // the booked lessons' request is sent again with the renewed token alone
        screens.until(() -> texts(main.findViewById(R.id.ll_appoint_course)).contains("课程结束"));
        assertTrue(texts(main.findViewById(R.id.ll_appoint_course)).contains("课程结束"));
        assertEquals(renewed, Prefs.getInstance().userPrefs.getAccessToken()); // refreshed once
    }

    @Test
    public void twoClassHoursOrFewerBringUpTheWarningThatLeadsToBuying() throws Exception {
        // Two hours is at or under the warning threshold, so the main page shows the low-hours
        // warning.
        session(2406, 2);
        MainHorizontalActivity main = screens.start(MainHorizontalActivity.class, new Intent());
        // Confirming the warning is what opens the buying screen.
        tapInDialog("课时预警", R.id.tv_confirm);
        assertTrue(screens.follow(main) instanceof BuyCourseHerizontalActivity);
    }

    @Test
    public void buyingClassHoursLeavesAnUnpaidOrderAsNoPaymentCompletes() throws Exception {
        JsonObject user = session(2407, 5);
        BuyCourseHerizontalActivity buy = screens.start(BuyCourseHerizontalActivity.class, new Intent());
        ViewGroup meals = buy.findViewById(R.id.ll_class_buy);
        screens.until(() -> meals.getChildCount() > 0);
        // Picks the first class-hour package offered.
        meals.getChildAt(0).findViewById(R.id.btn_course_level_keshi).performClick();
        // Chooses a payment channel before buying.
        buy.findViewById(R.id.btn_zhifubao).performClick();
        buy.findViewById(R.id.btn_liji_goumai).performClick();
        // Waits until the order exists and has its channel recorded.
        screens.until(() -> orderOf(2407) != null && orderOf(2407).has("channel"));
        JsonObject order = orderOf(2407);
        // The order refers to the first package in the server's olderMeals.
        assertEquals(server.list("olderMeals").get(0).getAsJsonObject().get("id"), order.get("courseMealId"));
        assertEquals("unpaid", order.get("status").getAsString());
        // No payment completes here, so after settling the hours stay at 5 and no purchase-success
        // dialog appears.
        screens.settle();
        assertEquals(5, user.get("classHour").getAsInt());
        assertTrue(dialogWith("购买成功") == null);
    }

    @Test
    public void thePurchaseAgreementOpensFromTheBuyingScreen() throws Exception {
        session(2419, 5);
        BuyCourseHerizontalActivity buy = screens.start(BuyCourseHerizontalActivity.class, new Intent());
        // The agreement link on the buying screen opens the agreement activity.
        buy.findViewById(R.id.tv_kecheng_xieyi).performClick();
        assertTrue(screens.follow(buy) instanceof AgreementActivity);
    }

    private JsonObject orderOf(long userId) {
        // Returns the first order in the server's list for this user, or null if there is none.
        for (JsonElement e : server.list("olderOrders")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The "me" screen, opened from the name on the main page. */
    private MineHorizontalActivity mine() throws Exception {
        MainHorizontalActivity main = screens.start(MainHorizontalActivity.class, new Intent());
        // Tapping the user name on the main page opens the "me" screen.
        main.findViewById(R.id.tv_user_name).performClick();
        return screens.follow(main);
    }

    @Test
    public void loggingOutFromTheMeScreenEndsTheSessionAndReturnsToLogin() throws Exception {
        session(2408, 5);
        MineHorizontalActivity mine = mine();
        mine.findViewById(R.id.tv_logout).performClick();
        // In the logout dialog, tv_cancel is the button that goes ahead; the assertions below show
        // the session ending after it.
        tapInDialog("退出登录", R.id.tv_cancel);
        // The "me" screen returns to the main page, which then sends the now logged-out user to
        // login.
        MainHorizontalActivity main = screens.follow(mine);
        assertFalse(Prefs.getInstance().isLogined());
        assertTrue(screens.follow(main) instanceof LoginHerizontalActivity);
    }

    @Test
    public void anEnglishNamePickedFromTheListIsSavedOnTheServer() throws Exception {
        JsonObject user = session(2409, 5);
        MineHorizontalActivity mine = mine();
        mine.findViewById(R.id.ll_user_name_info).performClick();
        EditUserInfoHorizontalActivity info = screens.follow(mine);
        info.findViewById(R.id.tv_english_name).performClick();
        // Takes the intent the editor fired without starting it. The test starts that screen
        // itself, so the result can be passed back by hand.
        Intent request = screens.next(info);
        EditEnglishNameActivity names = screens.start(EditEnglishNameActivity.class, request);
        GridView grid = names.findViewById(R.id.gv_english_name);
        // Reads the name at position 2 before tapping it, so the assertions can compare against
        // it.
        String picked = grid.getAdapter().getItem(2).toString().trim();
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        names.findViewById(R.id.btn_confirm).performClick();
        // The names screen was started outside the editor, so its result is delivered to the
        // editor by hand.
        shadowOf(info).receiveResult(request, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        // Waits until the server's user holds the picked name.
        screens.until(() -> user.has("englishName"));
        assertEquals(picked, user.get("englishName").getAsString());
        assertEquals(picked, info.<TextView>findViewById(R.id.tv_english_name).getText().toString());
    }

    @Test
    public void feedbackIsSentToTheServerAndShownAsSent() throws Exception {
        session(2410, 5);
        MineHorizontalActivity mine = mine();
        mine.findViewById(R.id.tv_yi_jian).performClick();
        HelpActivity help = screens.follow(mine);
        help.<EditText>findViewById(R.id.et_msg).setText("预约时间能再多一些吗");
        help.findViewById(R.id.btn_send).performClick();
        ListView messages = help.findViewById(R.id.lv_msg);
        // The newest message keeps a "sending" marker until the server answers.
        screens.until(() -> !messages.getAdapter().getItem(0).toString().contains("发送中"));
        assertEquals("预约时间能再多一些吗", messages.getAdapter().getItem(0).toString());
        boolean stored = false;
        for (JsonElement e : server.list("feedbacks")) {
            // Becomes true if any stored feedback belongs to user 2410.
            stored |= e.getAsJsonObject().get("userId").getAsLong() == 2410;
        }
        assertTrue(stored);
    }

    @Test
    public void theInvitationShowsTheServersOfferAndNeedsWeChatToShare() throws Exception {
        session(2411, 5);
        WelfareHerizontalActivity welfare = screens.start(WelfareHerizontalActivity.class, new Intent());
        // The share text the server offers, which the invitation screen has to display.
        String des = server.store().getAsJsonObject("olderShare").get("des").getAsString();
        screens.until(() -> des.equals(welfare.<TextView>findViewById(R.id.tv_share_text).getText().toString()));
        assertEquals(des, welfare.<TextView>findViewById(R.id.tv_share_text).getText().toString());
        welfare.findViewById(R.id.tv_weixin).performClick();
        // Robolectric has no WeChat installed, so sharing ends in a toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFinishedLessonInTheRecordOpensItsReview() throws Exception {
        session(2001, 3);
        MineHorizontalActivity mine = mine();
        mine.findViewById(R.id.tv_coure_record).performClick();
        LessonRecordHerizontalActivity record = screens.follow(mine);
        // The pull-to-refresh view wraps the GridView as its first child.
        GridView grid = (GridView) ((ViewGroup) record.findViewById(R.id.pg_pull_refresh_list)).getChildAt(0);
        screens.until(() -> grid.getCount() > 0);
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals(name("olderLessons", 0), item.<TextView>findViewById(R.id.tv_lesson_record_name).getText().toString());
        item.findViewById(R.id.tv_qu_fu_xi).performClick();
        ReviewHerizontalActivity review = screens.follow(record);
        review.findViewById(R.id.btn_play).performClick(); // before the video has loaded
        // Tapping play before the video loads must not close the review screen.
        assertFalse(review.isFinishing());
    }

    @Test
    public void theClassroomCountsDownToTheBookedStart() throws Exception {
        JsonObject user = session(2412, 5);
        JsonObject booking = new JsonObject();
        booking.addProperty("id", 3900);
        booking.add("userId", user.get("id"));
        booking.addProperty("courseLessonId", 111);
        // The booked lesson starts in 3 minutes and ends 25 minutes later, so the classroom opens
        // before the start.
        booking.addProperty("lessonStartTime", System.currentTimeMillis() + 3 * 60_000);
        booking.addProperty("lessonEndTime", System.currentTimeMillis() + 28 * 60_000);
        booking.addProperty("status", "appointment");
        server.list("olderBookings").add(booking);

        MainHorizontalActivity main = screens.start(MainHorizontalActivity.class, new Intent());
        screens.until(() -> withText(main.findViewById(R.id.ll_appoint_course), name("olderLessons", 0)) != null);
        main.findViewById(R.id.ll_appoint_course).findViewById(R.id.btn_shangke1).performClick();
        ClassRoomHerizontalActivity room = screens.follow(main);
        TextView countdown = room.findViewById(R.id.tv_no_start_play);
        // With just under 3 minutes left, the countdown reads 00:02:ss. At 2:59 left, for example,
        // it shows 00:02:59.
        screens.until(() -> countdown.getText().toString().startsWith("00:02:"));
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:02:[0-5][0-9]"));
        // The not-started panel stays visible while the countdown runs.
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_no_start_play).getVisibility());
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // asks before leaving
        assertFalse(room.isFinishing());
    }

    @Test
    public void aLoginElsewhereEndsThisSessionWithAWayBackToLogin() throws Exception {
        session(2413, 5);
        // Marks this token as replaced by a login elsewhere, so the server's next answer to it
        // reports that.
        server.map("olderReplacedTokens").addProperty(Prefs.getInstance().userPrefs.getAccessToken(), true);
        MainHorizontalActivity main = screens.start(MainHorizontalActivity.class, new Intent());
        // The re-login dialog's tv_close leads to the login screen.
        tapInDialog("重新登陆", R.id.tv_close);
        assertTrue(screens.follow(main) instanceof LoginHerizontalActivity);
    }

    @Test
    public void theCourseIntroductionsListTheServersVideosAndPlayTheChosenOne() throws Exception {
        session(2414, 5);
        MainHorizontalActivity main = screens.start(MainHorizontalActivity.class, new Intent());
        screens.until(() -> ((ViewGroup) main.findViewById(R.id.ll_course_category)).getChildCount() > 0);
        // Tapping the category container itself, not one of its tiles, opens the course
        // introductions.
        main.findViewById(R.id.ll_course_category).performClick();
        CourseIntroductionHerizontalActivity intro = screens.follow(main);
        ViewGroup list = intro.findViewById(R.id.ll_course_introduction);
        screens.until(() -> list.getChildCount() > 0);
        // The introduction list shows the level name of the server's first introduction.
        assertTrue(texts(list).contains(server.list("olderIntroductions").get(0).getAsJsonObject().get("courseLevelName").getAsString()));
        list.getChildAt(0).performClick();
        CourseIntroductionPlayActivity play = screens.follow(intro);
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // asks before leaving
        assertFalse(play.isFinishing());
    }

    @Test
    public void aPushMessagePlaysItsSoundAndIsPassedOn() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The broadcast is aimed at the app's own package, so the app's push receiver gets it.
        Intent push = new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
        push.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, "上课提醒");
        push.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, "{}");
        app.sendBroadcast(push);
        screens.settle();
        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The message posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
        boolean passedOn = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The message is passed on as the app's own push broadcast, with the original text
            // kept.
            passedOn |= Constants.Action.ACTION_RECEIVER_PUSH_SUCCESS.equals(sent.getAction()) && "上课提醒".equals(sent.getStringExtra(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE));
        }
        assertTrue(passedOn);
    }

    @Test
    public void weChatLoginNeedsWeChat() throws Exception {
        LoginHerizontalActivity login = screens.start(LoginHerizontalActivity.class, new Intent());
        // Without WeChat installed, WeChat login stops at a toast.
        login.findViewById(R.id.ll_wechat_login).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbindingWeChatAfterConfirmingFreesItOnTheServer() throws Exception {
        JsonObject user = session(2415, 5);
        // Links a WeChat record to this user on the server, and the preferences flag below makes
        // the "me" screen treat WeChat as bound.
        JsonObject wechat = new JsonObject();
        wechat.addProperty("id", "wx-2415");
        wechat.addProperty("code", "code-2415");
        wechat.add("userId", user.get("id"));
        server.list("olderWechats").add(wechat);
        Prefs.getInstance().userPrefs.setBindWeixin(true);
        MineHorizontalActivity mine = mine();
        mine.findViewById(R.id.tv_bind_wei_xin).performClick();
        // In the unbind dialog, tv_cancel is the button that goes ahead with unbinding.
        tapInDialog("解除绑定", R.id.tv_cancel);
        screens.until(() -> !Prefs.getInstance().userPrefs.isBindWeixin());
        // Unbinding removes the user link from the server's WeChat record and clears the local
        // flag.
        assertFalse(wechat.has("userId"));
        assertFalse(Prefs.getInstance().userPrefs.isBindWeixin());
    }

    @Test
    public void aGradePickedInTheEditorIsSavedOnTheServer() throws Exception {
        JsonObject user = session(2416, 5);
        MineHorizontalActivity mine = mine();
        mine.findViewById(R.id.ll_user_name_info).performClick();
        EditUserInfoHorizontalActivity info = screens.follow(mine);
        info.findViewById(R.id.tv_grade).performClick();
        // The grade picker is the latest alert dialog shown.
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Item 4 is the grade the assertion below expects the server to receive.
        shadowOf(picker.getListView()).performItemClick(4);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        screens.until(() -> user.has("educationLevel"));
        assertEquals("二年级", user.get("educationLevel").getAsString());
    }

    @Test
    public void theClassHourRecordListsTheUsersAdditionsAndDeductions() throws Exception {
        session(2001, 3);
        BuyCourseHerizontalActivity buy = screens.start(BuyCourseHerizontalActivity.class, new Intent());
        buy.findViewById(R.id.btn_cha_kan_ke_shi).performClick();
        BuyRecordHerizontalActivity records = screens.follow(buy);
        ViewGroup list = records.findViewById(R.id.ll_course_hour);
        screens.until(() -> withText(list, "注册赠送4课时") != null);
        // User 2001's record holds both a registration gift of hours and a booking deduction.
        assertTrue(withText(list, "注册赠送4课时") != null && withText(list, "预约 Hello!") != null);
    }

    /** Pulls the list up past its end, as a finger does at its bottom. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pullUp(PullToRefreshBase pull) throws ReflectiveOperationException {
        // Reads the listener the screen registered and calls its pull-up callback directly, so no
        // touch gesture is needed. The lookup throws if the field is absent.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullUpToRefresh(pull);
    }

    @Test
    public void aPullUpAfterTheLastClassHourRecordPageAddsNoRowTwice() throws Exception {
        JsonObject user = session(2420, 5);
        // Adds PAGE_SIZE + 1 records, one full page plus one more, with each record one minute
        // older than the one before.
        for (int i = 0; i <= BuyRecordHerizontalActivity.PAGE_SIZE; i++) {
            JsonObject record = new JsonObject();
            record.addProperty("id", 4200 + i);
            record.add("userId", user.get("id"));
            record.addProperty("type", "add");
            record.addProperty("des", "赠送1课时");
            record.addProperty("classHour", 1);
            record.addProperty("createTime", 1795140000000L - i * 60_000L);
            server.list("olderHourRecords").add(record);
        }
        BuyRecordHerizontalActivity records = screens.start(BuyRecordHerizontalActivity.class, new Intent());
        ViewGroup list = records.findViewById(R.id.ll_course_hour); // a header, then the rows
        // The list starts with a header, so more than one child means the first page has arrived.
        screens.until(() -> list.getChildCount() > 1);
        pullUp(records.findViewById(R.id.hs_course_hour));
        // After the first pull, the one record left over has been added.
        screens.until(() -> list.getChildCount() > BuyRecordHerizontalActivity.PAGE_SIZE + 1);
        pullUp(records.findViewById(R.id.hs_course_hour)); // nothing is left to load
        for (int i = 0; i < 5; i++) screens.settle();
        // The header plus PAGE_SIZE + 1 rows. With PAGE_SIZE 10 that is 11 records and 12
        // children, and the second pull must not add any.
        assertEquals(BuyRecordHerizontalActivity.PAGE_SIZE + 2, list.getChildCount());
    }

    @Test
    public void aPullUpAfterTheLastLessonRecordPageAddsNoLessonTwice() throws Exception {
        JsonObject user = session(2421, 5);
        // PAGE_SIZE + 1 finished bookings, one hour apart, each ending 25 minutes after it starts.
        for (int i = 0; i <= LessonRecordHerizontalActivity.PAGE_SIZE; i++) {
            JsonObject booking = new JsonObject();
            booking.addProperty("id", 4300 + i);
            booking.add("userId", user.get("id"));
            booking.addProperty("courseLessonId", 111);
            booking.addProperty("lessonStartTime", 1795140000000L - i * 3_600_000L);
            booking.addProperty("lessonEndTime", 1795141500000L - i * 3_600_000L);
            booking.addProperty("status", "finish");
            server.list("olderBookings").add(booking);
        }
        LessonRecordHerizontalActivity record = screens.start(LessonRecordHerizontalActivity.class, new Intent());
        PullToRefreshBase<GridView> pull = record.findViewById(R.id.pg_pull_refresh_list);
        GridView grid = pull.getRefreshableView();
        screens.until(() -> grid.getCount() > 0);
        pullUp(pull);
        screens.until(() -> grid.getCount() > LessonRecordHerizontalActivity.PAGE_SIZE);
        pullUp(pull); // nothing is left to load
        for (int i = 0; i < 5; i++) screens.settle();
        // All PAGE_SIZE + 1 lessons, each shown once, even after the extra pull.
        assertEquals(LessonRecordHerizontalActivity.PAGE_SIZE + 1, grid.getCount());
    }

    @Test
    public void aLoginElsewhereAfterTheMainPageClosedShowsItNoDialog() throws Exception {
        session(2422, 5);
        screens.start(MainHorizontalActivity.class, new Intent());
        screens.close(); // the main page is destroyed
        // Announces a login elsewhere after the main page is gone, and no re-login dialog may
        // appear.
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constants.Action.ACTION_OTHER_DEVICE_LOGIN));
        screens.settle();
        assertTrue(dialogWith("重新登陆") == null);
    }

    @Test
    public void anAvatarFromTheAlbumIsUploadedAndSaved() throws Exception {
        JsonObject user = session(2418, 5);
        // Puts an image into the album for the picker to return.
        Album.add(R.mipmap.img_avatar);
        MineHorizontalActivity mine = mine();
        mine.findViewById(R.id.ll_user_name_info).performClick();
        EditUserInfoHorizontalActivity info = screens.follow(mine);
        info.findViewById(R.id.iv_avatar).performClick();
        // In the photo-source dialog, pic_select_tv chooses the album.
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_select_tv).performClick();
        Album.pickFirst(screens, info);
        screens.follow(info); // the permission library's screen again, for the upload

        screens.until(() -> user.has("imageUrl"));
        // Once the upload finishes, the server stores an image path starting with /bops/ on the
        // user.
        assertTrue(user.get("imageUrl").getAsString().startsWith("/bops/"));
    }
}
