/*
 * Exercises the main activity's tabs, daily popup, message center, clipboard offer and back
 * handling under Robolectric against the stub server that ProgramHost exposes. Tests either log in
 * through Screens or clear the stored login, then wait with until or settle for server answers
 * before reading views. RecyclerViews are measured and laid out by hand so that view holders exist
 * for the positions the tests click. Several tests edit the server's JSON data or routes in place
 * and put the old value back in a finally block. counted wraps a route to count its answers;
 * routing the returned handler back removes the wrapper.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.evrinix.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixvimex.module_login.activity.LoginWxCodeActivity;
import com.ixvimex.module_login.util.UserPrefs;
import com.ixvimex.module_main.MainActivity;
import com.ixvimex.module_main.MainPicActivity;
import com.ixvimex.module_main.fragment.MainCourseFragment;
import com.ixvimex.module_main.fragment.MainHomeFragment;
import com.ixvimex.module_main.dialog.MainAlertDialog;
import com.ixvimex.commonsdk.base.WebGameActivity;
import com.ixvimex.commonsdk.base.WebclientActivity;
import com.telrilio.module_message.MessageCenterActivity;
import com.telrilio.module_message.MessageDetailActivity;
import com.telrilio.module_message.bean.MessageDetailBean;
import com.telrilio.module_message.adapter.MessageAdapter;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** The main page's tabs with the stub server's contents. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private final Screens screens = new Screens();

    @After
    public void tearDown() throws InterruptedException {
        screens.close();
    }

    private MainActivity loggedIn() throws Exception {
        return screens.logIn();
    }

    /** Counts the server's answers on the path; routing the returned answer back ends it. */
    private static StubServer.Handler counted(String path, AtomicInteger answered) throws ReflectiveOperationException {
        StubServer.Handler answer = ProgramHost.answer(path);
        ProgramHost.server().route(path, r -> {
            try {
                return answer.handle(r);
            } finally {
                answered.incrementAndGet();
            }
        });
        return answer;
    }

    /** A list of one tab, once the server's items are in it. */
    private static RecyclerView listed(Screens screens, MainActivity main, Class<?> tab, int id) throws InterruptedException {
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) page = f.requireView();
        }
        RecyclerView list = page.findViewById(id);
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A spec of 0 is an UNSPECIFIED measure spec with size 0, so the list measures itself
        // freely before the fixed layout.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private JsonObject user() {
        // Read fresh from the server on every call, so the waits below see the user's updated
        // fields.
        return ProgramHost.server().list("users").get(0).getAsJsonObject();
    }

    @Test
    public void freeCourseMealIsClaimedOnceAndStoredForTheUser() throws Exception {
        MainActivity main = loggedIn();
        RecyclerView meals = listed(screens, main, MainHomeFragment.class, R.id.rv_course);
        TextView claim = meals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_buy);
        // Position 0 must be a meal that still shows the claim label before any claim.
        assertEquals("立即领取", claim.getText().toString());

        claim.performClick();
        screens.until(() -> user().has("claimedCourseMeals"));
        // The server stores the claim on the user as an array holding the meal id 201.
        assertTrue(user().getAsJsonArray("claimedCourseMeals").contains(new JsonPrimitive(201)));
        screens.settle();
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());

        // A second tap on the same card must be refused with a toast, and the array keeps its one
        // entry, so a duplicate claim is not stored.
        claim.performClick();
        screens.until(() -> "已领取过该课程".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("已领取过该课程", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user().getAsJsonArray("claimedCourseMeals").size());
    }

    @Test
    public void courseMealWithoutBannersShowsItsOwnCard() throws Exception {
        JsonObject meal = ProgramHost.server().list("courseMeals").get(0).getAsJsonObject();
        JsonElement banners = meal.get("banners");
        // Empties the first meal's banners on the server and saves the old element, which the
        // finally block puts back.
        meal.add("banners", new JsonArray());
        try {
            RecyclerView meals = listed(screens, loggedIn(), MainHomeFragment.class, R.id.rv_course);
            TextView name = meals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
            assertEquals("启蒙英语", name.getText().toString());
        } finally {
            meal.add("banners", banners);
        }
    }

    @Test
    public void myCoursesWithoutLoginOfferTheLoginScreen() throws Exception {
        // Clears the stored login so the main page starts logged out.
        UserPrefs.getInstance().clearLoginInfo(); // nobody logged in
        MainActivity main = screens.start(MainActivity.class, new Intent());
        main.<TabLayout>findViewById(R.id.tab_layout_view).getTabAt(1).select();
        TextView login = null;
        // login stays null if no MainCourseFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCourseFragment) login = f.requireView().findViewById(R.id.tv_login);
        }
        // Copied into a final local so the lambda below can read it.
        TextView loginButton = login;
        // Waits for both visibility and a click listener, since a tap before the listener is set
        // would start nothing.
        screens.until(() -> loginButton.getVisibility() == View.VISIBLE && loginButton.hasOnClickListeners());
        assertEquals(View.VISIBLE, loginButton.getVisibility());

        screens.tap(loginButton);
        assertEquals(LoginWxCodeActivity.class.getName(), screens.next(main).getComponent().getClassName());
    }

    @Test
    public void myCoursesListTheUsersCourses() throws Exception {
        MainActivity main = loggedIn();
        main.<TabLayout>findViewById(R.id.tab_layout_view).getTabAt(1).select();
        RecyclerView courses = listed(screens, main, MainCourseFragment.class, R.id.rv_course);
        // The stub data gives the logged-in user six courses.
        assertEquals(6, courses.getAdapter().getItemCount());
    }

    @Test
    public void readingGameCourseOpensItsModulePage() throws Exception {
        MainActivity main = loggedIn();
        main.<TabLayout>findViewById(R.id.tab_layout_view).getTabAt(1).select();
        listed(screens, main, MainCourseFragment.class, R.id.rv_course).findViewHolderForAdapterPosition(1).itemView.performClick();
        WebGameActivity game = screens.follow(main);
        WebView page = game.findViewById(R.id.wv_common_web);
        // The expected address is built from the stub server's base URL, so it follows whatever
        // port the server uses.
        assertEquals(ProgramHost.server().url() + "/pages/game.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void initiationAndWowCoursesOpenTheirLevelPagesWithTheirLessons() throws Exception {
        MainActivity main = loggedIn();
        main.<TabLayout>findViewById(R.id.tab_layout_view).getTabAt(1).select();
        // card - 2 indexes the names: card 2 expects "Hello" and card 3 expects "Sing along".
        String[] firstLessons = {"Hello", "Sing along"}; // the initiation card, then the wow card
        for (int card = 2; card <= 3; card++) {
            listed(screens, main, MainCourseFragment.class, R.id.rv_course).findViewHolderForAdapterPosition(card).itemView.performClick();
            android.app.Activity level = screens.follow(main);
            RecyclerView lessons = level.findViewById(R.id.rv_lesson);
            // More than one item is needed because the lesson at position 1 is read, not the one
            // at position 0.
            screens.until(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 1);
            lessons.measure(0, 0);
            // Laid out 4000 pixels wide so the item at position 1 gets a holder.
            lessons.layout(0, 0, 4000, 600);
            TextView first = lessons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_lesson);
            assertEquals(firstLessons[card - 2], first.getText().toString());
        }
    }

    @Test
    public void dailyPopupsPictureOpensItsPageAndTheTapIsCounted() throws Exception {
        JsonObject alert = ProgramHost.server().list("alerts").get(0).getAsJsonObject();
        // Points the first alert at a page on the stub server, so the picture tap opens the in-app
        // browser.
        alert.addProperty("actionType", "h5");
        alert.addProperty("actionValue", ProgramHost.server().url() + "/pages/activity.html");
        MainActivity main = screens.start(MainActivity.class, new Intent());
        screens.until(() -> ShadowDialog.getLatestDialog() instanceof MainAlertDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof MainAlertDialog && popup.isShowing());

        screens.tap(popup.findViewById(R.id.iv_act));
        Intent web = screens.next(main);
        assertEquals(WebclientActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ProgramHost.server().url() + "/pages/activity.html", web.getStringExtra("/common/web/url"));
        // The tap is also reported to the server, found by searching the statistics list's JSON
        // text for the event name.
        screens.until(() -> ProgramHost.server().list("statistics").toString().contains("HOME_ALERT_CLICK"));
        assertTrue(ProgramHost.server().list("statistics").toString().contains("HOME_ALERT_CLICK"));
    }

    @Test
    public void dailyPopupForAnExtensionWithoutItsIdClosesOnTap() throws Exception {
        JsonObject alert = ProgramHost.server().list("alerts").get(0).getAsJsonObject();
        JsonElement type = alert.get("actionType");
        JsonElement value = alert.get("actionValue");
        // An extension action with an empty id must close the popup on tap rather than open
        // anything.
        alert.addProperty("actionType", "extension_detail");
        alert.addProperty("actionValue", "");
        try {
            screens.start(MainActivity.class, new Intent());
            screens.until(() -> ShadowDialog.getLatestDialog() instanceof MainAlertDialog);
            Dialog popup = ShadowDialog.getLatestDialog();
            screens.tap(popup.findViewById(R.id.iv_act));
            assertFalse(popup.isShowing());
        } finally {
            alert.add("actionType", type);
            alert.add("actionValue", value);
        }
    }

    @Test
    public void myCourseOpensThePathThatItsAliasCodeNames() throws Exception {
        loggedIn();
        JsonObject course = ProgramHost.server().list("courses").get(0).getAsJsonObject();
        String code = course.get("courseModuleCode").getAsString();
        // A known code and an unknown one are both expected to open the same horizontal course
        // activity.
        String[][] cases = {
                {"like_primary", "com.evrinix.module_course.activity.CourseMainHorizontalActivity"},
                {"unknown", "com.evrinix.module_course.activity.CourseMainHorizontalActivity"}};
        try {
            for (String[] c : cases) {
                course.addProperty("courseModuleCode", c[0]);
                // A new main activity for each case, so each case's course list reflects the
                // edited code.
                MainActivity main = screens.start(MainActivity.class, new Intent());
                main.<TabLayout>findViewById(R.id.tab_layout_view).getTabAt(1).select();
                listed(screens, main, MainCourseFragment.class, R.id.rv_course).findViewHolderForAdapterPosition(0).itemView.performClick();
                // The code under test is given as the failure message.
                assertEquals(c[0], c[1], screens.next(main).getComponent().getClassName());
            }
        } finally {
            course.addProperty("courseModuleCode", code);
        }
        // Opening a course also switches the user's current module on the server, where it is
        // stored as 101.
        screens.until(() -> user().has("nowModuleId"));
        assertEquals("101", user().get("nowModuleId").getAsString()); // the module is switched before it opens
    }

    @Test
    public void courseIntroductionShowsTheServersPicture() throws Exception {
        LoadingActivity launcher = screens.start(LoadingActivity.class, new Intent());
        screens.next(launcher); // the launcher has read the settings
        MainActivity main = screens.start(MainActivity.class, new Intent());
        screens.tap(main.findViewById(R.id.ll_consult));

        MainPicActivity pictures = screens.follow(main);
        // The picture's full URL is built from the stub server's base URL.
        assertEquals(ProgramHost.server().url() + "/media/course-intro.png", pictures.getIntent().getStringExtra(MainPicActivity.PICURL));
        assertEquals("课程介绍", pictures.getIntent().getStringExtra("/main/pic/title"));
    }

    /** The home tab's message dot, which the server's unread messages turn on. */
    private View messageDot(MainActivity main) throws InterruptedException {
        View dot = main.findViewById(R.id.main_v_message_hint);
        // Lets pending work run before the dot is returned, so its visibility reflects the
        // server's messages.
        screens.settle();
        return dot;
    }

    private static void markMessages(boolean read) {
        // Sets the read flag on every message in the server's list.
        for (JsonElement m : ProgramHost.server().list("messages")) m.getAsJsonObject().addProperty("read", read);
    }

    private RecyclerView messages(MessageCenterActivity center) throws InterruptedException {
        // Like listed, but for the message center's list: waits for at least one item, then lays
        // the list out so holders exist.
        RecyclerView list = center.findViewById(R.id.rv_list);
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void messageDotOpensTheMessagesAndReadingOneIsStored() throws Exception {
        markMessages(false);
        MainActivity main = loggedIn();
        View dot = messageDot(main);
        screens.until(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
        screens.tap(main.findViewById(R.id.main_iv_message));

        MessageCenterActivity center = screens.follow(main);
        RecyclerView list = messages(center);
        assertEquals(1, list.getAdapter().getItemCount()); // the user's own personal message
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = screens.next(center);
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("课程提醒", ((MessageDetailBean) detail.getSerializableExtra(MessageDetailActivity.MESSAGEDETAIL)).getTitle());
        // The message opened is the second entry in the server's list, which reading must mark as
        // read.
        screens.until(() -> ProgramHost.server().list("messages").get(1).getAsJsonObject().get("read").getAsBoolean());
        assertTrue(ProgramHost.server().list("messages").get(1).getAsJsonObject().get("read").getAsBoolean());
    }

    @Test
    public void webMessageOfAnotherTypeOpensItsPage() throws Exception {
        loggedIn();
        // The screen asks for its first list three times; the last answer shows, so all three
        // come back before another type is asked for.
        String path = "message/messageList.json";
        AtomicInteger answered = new AtomicInteger();
        StubServer.Handler answer = counted(path, answered);
        MessageCenterActivity center;
        try {
            center = screens.start(MessageCenterActivity.class, new Intent());
            // Restoring the route only after three counted answers keeps a later request from
            // being counted.
            screens.until(() -> answered.get() == 3);
        } finally {
            ProgramHost.server().route(path, answer);
        }
        RecyclerView types = center.findViewById(R.id.rv_type);
        // The type list is laid out 200 pixels high so that the holder at position 2 exists.
        types.measure(0, 0);
        types.layout(0, 0, 1000, 200);
        RecyclerView list = messages(center);
        // Several settles let the remaining first-list work drain before another type is chosen.
        for (int i = 0; i < 5; i++) screens.settle();
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        MessageAdapter shown = (MessageAdapter) list.getAdapter();
        // Holds the adapter and checks its data directly, waiting until the first row is the
        // expected title.
        screens.until(() -> !shown.getData().isEmpty() && "寒假活动".equals(shown.getData().get(0).getTitle()));
        list.measure(0, 0); // laid out again with the new rows, as messages() does
        list.layout(0, 0, 1000, 2000);
        assertEquals("寒假活动", list.findViewHolderForAdapterPosition(0).itemView.<TextView>findViewById(R.id.tv_title).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent web = screens.next(center);
        assertEquals(WebclientActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ProgramHost.server().url() + "/pages/activity.html", web.getStringExtra("/common/web/url"));
    }

    @Test
    public void homeShowsThatComeAfterThePageIsGoneAreDropped() throws Exception {
        loggedIn();
        // Built directly through a controller so the test can drive its lifecycle and destroy it
        // itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Ten settles let the startup requests finish before the counter is installed, so only the
        // answer caused by the resume is counted.
        for (int i = 0; i < 10; i++) screens.settle();
        String path = "main/getShows.json";
        AtomicInteger answered = new AtomicInteger();
        StubServer.Handler answer = counted(path, answered);
        try {
            main.pause().resume(); // the home page asks for its lists again
            // Polls for the first answer at most 100 times, 20 ms apart, which is two seconds in
            // all.
            for (int i = 0; i < 100 && answered.get() == 0; i++) Thread.sleep(20);
            Thread.sleep(500); // the shows wait for the main thread
        } finally {
            ProgramHost.server().route(path, answer);
        }
        androidx.fragment.app.FragmentManager pages = main.get().getSupportFragmentManager();
        for (Fragment f : pages.getFragments()) {
            // commitNow removes the page at once, before the delayed shows are delivered.
            if (f instanceof MainHomeFragment) pages.beginTransaction().remove(f).commitNow(); // the page is gone
        }
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        AtomicReference<Throwable> crash = new AtomicReference<>(); // what would end the app
        // Records any uncaught exception on this thread instead of ending the run; the old handler
        // is restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            for (int i = 0; i < 5; i++) screens.settle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
            // Destroys the controller's activity so it does not outlive the test.
            main.pause().stop().destroy();
        }
        assertNull(crash.get());
    }

    @Test
    public void messageDotStaysOffWhenEverythingIsRead() throws Exception {
        markMessages(true);
        MainActivity main = loggedIn();
        View dot = messageDot(main);
        screens.until(() -> dot.getVisibility() == View.GONE);
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** The dialog that the main page's first touch offers after the user copied {@code text}, or null. */
    private Dialog offerAfterCopying(String text) {
        // Puts the text on the clipboard, starts the main page and sends a single touch at (0, 0).
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        MainActivity main = screens.start(MainActivity.class, new Intent());
        Dialog before = ShadowDialog.getLatestDialog();
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog after = ShadowDialog.getLatestDialog();
        // Compared with the dialog from before the touch so that an older dialog never counts as
        // an offer.
        return after != before && after != null && after.isShowing() ? after : null;
    }

    @Test
    public void copiedRedeemCodeIsOfferedOnlyWhenItStandsAloneBesideTheAppName() throws Exception {
        UserPrefs.getInstance().clearLoginInfo();
        // The first two strings must produce no dialog; only the third one does.
        assertEquals(null, offerAfterCopying("口语星球兑换码：AB3cD9xY"));
        assertEquals(null, offerAfterCopying("兑换码：AB3cD9x"));
        Dialog offer = offerAfterCopying("口语星球兑换码：AB3cD9x，打开App兑换");
        assertTrue(offer != null);

        // While logged out, the tap must start an activity from the login module's package and
        // leave the offer showing.
        screens.tap(offer.findViewById(R.id.iv_content_main_image_dialog)); // not logged in
        Intent login = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().startsWith("com.ixvimex.module_login."));
        assertTrue(offer.isShowing());
    }

    @Test
    public void backTwiceLeavesTheMainPage() throws Exception {
        MainActivity main = screens.start(MainActivity.class, new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast and keeps the page; the second press finishes
        // it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
