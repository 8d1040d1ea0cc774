package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrinix.module_course.activity.CouponListForOrderAct;
import com.evrinix.module_course.activity.CourseBuyOrderActivity;
import com.evrinix.module_course.activity.CourseDescActivity;
import com.evrinix.module_course.activity.CourseDetailActivity;
import com.evrinix.module_course.activity.CourseListActivity;
import com.evrinix.module_course.activity.CourseMainHorizontalActivity;
import com.evrinix.module_course.activity.CourseMineActivity;
import com.evrinix.module_course.activity.RedeemCodeActivity;
import com.evrinix.module_initiation.activity.InitiationProgressAct;
import com.evrinix.module_write.readwrite.activity.WriteDay1Activity;
import com.evrinix.spokenstar.testsupport.Screens;
import com.geek.banner.Banner;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.module_login.LoginInfo;
import com.ixvimex.module_login.util.UserPrefs;
import com.ixvimex.module_main.MainActivity;
import com.ixvimex.module_main.fragment.MainCourseFragment;
import com.ixvimex.module_main.fragment.MainHomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evrinix.spokenstar.testsupport.ProgramHost.server;

/** The course module: course map and table, meals, orders, coupons and redeem codes, with the stub server's store. */
@RunWith(RobolectricTestRunner.class)
public class CourseModuleTest {
    private final Screens screens = new Screens();

    @After
    public void tearDown() throws InterruptedException {
        screens.close();
    }

    /** Logs a user of the store in; the store lives as long as the JVM, so tests that change a user take a new one. */
    private JsonObject logIn(long uid) {
        JsonObject user = null;
        for (JsonElement u : server().list("users")) if (u.getAsJsonObject().get("id").getAsLong() == uid) user = u.getAsJsonObject();
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", uid);
            user.add("courses", new JsonArray());
            server().list("users").add(user);
        }
        server().map("tokens").addProperty("course-test-" + uid, uid);
        UserPrefs.getInstance().saveLoginInfo(new LoginInfo(uid, "course-test-" + uid, null), null);
        return user;
    }

    private View tab(MainActivity main, int index, Class<?> type) {
        main.<TabLayout>findViewById(R.id.tab_layout_view).getTabAt(index).select();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.requireView();
        throw new AssertionError(type.getName());
    }

    /** A list once the server's items are in it, laid out. */
    private RecyclerView listed(View root, int id) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return root.<TextView>findViewById(id).getText().toString();
    }

    private String untilText(View root, int id, String expected) throws InterruptedException {
        screens.until(() -> expected.equals(text(root, id)));
        return text(root, id);
    }

    /** A view of the latest dialog, once that dialog is the one holding it. */
    private static View shownDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(id);
    }

    /** The screen that a route opens (those with nobody to open them are reached so). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T route(com.alibaba.android.arouter.facade.Postcard postcard) throws Exception {
        postcard.navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return screens.start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * The lesson screens belong to other parts: once they are in the build the path opens one with
     * the lesson's id; until then ARouter, in debug mode, names the path it has no screen for.
     */
    private static void assertOpened(String path, String lessonId) {
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        if (opened != null) assertEquals(lessonId, opened.getStringExtra("/listen/classProgress/courseId"));
        else assertTrue(toast, toast.contains("Path = [" + path + "]"));
    }

    /** The course map that the card of my courses at that position opens. */
    private CourseMainHorizontalActivity courseMap(int card) throws Exception {
        logIn(1001);
        MainActivity main = screens.start(MainActivity.class, new Intent());
        row(listed(tab(main, 1, MainCourseFragment.class), R.id.rv_course), card).performClick();
        return screens.follow(main);
    }

    @Test
    public void courseMapShowsTheUnitsAndOpensALessonByItsPath() throws Exception {
        ARouter.openDebug();
        CourseMainHorizontalActivity map = courseMap(0);
        assertEquals(map.getIntent().getStringExtra("/course/mian/he/id"), "101");
        View unit = row(listed(map.getWindow().getDecorView(), R.id.rv_lesson), 0);
        assertEquals("Unit 1 Hello", text(unit, R.id.tv_title));
        assertEquals("剩余课时：12", untilText(map.getWindow().getDecorView(), R.id.tv_hour, "剩余课时：12"));
        RecyclerView lessons = listed(unit, R.id.rv_lesson);
        assertEquals("2. My family", text(row(lessons, 1), R.id.tv_name));

        row(lessons, 1).findViewById(R.id.iv_lesson).performClick();
        assertOpened("/listen/second/classprogress", "1012");
    }

    @Test
    public void readingWritingCardOpensItsCourseMapAndItsDayOnePage() throws Exception {
        CourseMainHorizontalActivity map = courseMap(4);
        assertEquals("31", map.getIntent().getStringExtra("/course/mian/he/id"));
        View unit = row(listed(map.getWindow().getDecorView(), R.id.rv_lesson), 0);
        assertEquals("Unit 1 Hello", text(unit, R.id.tv_title));
        View dayOne = row(listed(unit, R.id.rv_lesson), 0);
        dayOne.findViewById(R.id.iv_lesson).performClick();
        Intent day = screens.next(map);
        assertEquals(WriteDay1Activity.class.getName(), day.getComponent().getClassName());
        assertEquals("401", day.getStringExtra("/write/day/data"));
    }

    @Test
    public void courseDescriptionShowsTheModulesIntroduction() throws Exception {
        CourseMainHorizontalActivity map = courseMap(0);
        screens.tap(map.findViewById(R.id.tv_desc));
        CourseDescActivity desc = screens.follow(map);
        assertEquals("听说课", untilText(desc.getWindow().getDecorView(), R.id.tv_name, "听说课"));
        assertEquals("共24节课", text(desc.getWindow().getDecorView(), R.id.tv_total));
        assertEquals("学习内容：问候、家庭、颜色", text(desc.getWindow().getDecorView(), R.id.tv_context));
    }

    @Test
    public void courseTableListsTheModulesAndTheirLessonGroups() throws Exception {
        ARouter.openDebug();
        logIn(1001);
        MainActivity main = screens.start(MainActivity.class, new Intent());
        View courses = tab(main, 1, MainCourseFragment.class);
        listed(courses, R.id.rv_course);
        screens.tap(courses.findViewById(R.id.tv_course_table));
        CourseMineActivity table = screens.follow(main);
        View listen = row(listed(table.getWindow().getDecorView(), R.id.rv_listen), 0);
        assertEquals("听说课", text(listen, R.id.tv_name));

        listen.performClick();
        CourseListActivity groups = screens.follow(table);
        RecyclerView units = listed(groups.getWindow().getDecorView(), R.id.rv_courses);
        assertEquals("Unit 2 Colours", text(row(units, 1), R.id.tv_name));
        View hello = row(listed(row(units, 0), R.id.rv_list), 0);
        assertEquals("Hello", text(hello, R.id.tv_name));
        hello.findViewById(R.id.ll_item).performClick();
        assertOpened("/listen/first/classprogress", "1011");

        View initiation = row(listed(table.getWindow().getDecorView(), R.id.rv_listen), 1);
        assertEquals("启蒙课", text(initiation, R.id.tv_name));
        initiation.performClick();
        CourseListActivity initiationUnits = screens.follow(table);
        View first = row(listed(row(listed(initiationUnits.getWindow().getDecorView(), R.id.rv_courses), 0), R.id.rv_list), 0);
        assertEquals("Hello", text(first, R.id.tv_name));
        first.findViewById(R.id.ll_item).performClick();
        Intent lesson = screens.next(initiationUnits);
        assertEquals(InitiationProgressAct.class.getName(), lesson.getComponent().getClassName());
        assertEquals("1201", lesson.getStringExtra(InitiationProgressAct.COURSELESSONID));
    }

    private CourseBuyOrderActivity orderOfThePaidMeal() throws Exception {
        logIn(1001);
        MainActivity main = screens.start(MainActivity.class, new Intent());
        View card = row(listed(tab(main, 0, MainHomeFragment.class), R.id.rv_course), 0);
        Banner meals = card.findViewById(R.id.banner_home_courses_item);
        ((ViewPager) meals.getChildAt(0)).setCurrentItem(1); // the paid meal of the card
        card.findViewById(R.id.tv_buy).performClick();
        CourseDetailActivity detail = screens.follow(main);
        View page = detail.getWindow().getDecorView();
        assertEquals("立即购买", untilText(page, R.id.tv_buy_now, "立即购买"));
        assertEquals(server().url() + "/pages/meal-202.html", shadowOf(detail.<WebView>findViewById(R.id.wv0)).getLastLoadedUrl());

        detail.findViewById(R.id.tv_teacher).performClick();
        assertEquals("微信号：kouyu-teacher", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_wechat_number));
        ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.tv_buy_now).performClick();
        return screens.follow(detail);
    }

    @Test
    public void paidMealsOrderIsCreatedAndStaysUnpaid() throws Exception {
        CourseBuyOrderActivity order = orderOfThePaidMeal();
        View page = order.getWindow().getDecorView();
        assertEquals("启蒙正式课", untilText(page, R.id.tv_name, "启蒙正式课"));
        assertEquals("有效期：365天", text(page, R.id.tv_valid_time));
        assertEquals("￥1799.0", text(page, R.id.tv_price)); // the best coupon, 200 off, is chosen

        int orders = server().list("orders").size();
        screens.tap(order.findViewById(R.id.tv_pay));
        Dialog lock = ShadowDialog.getLatestDialog();
        String numerals = "壹贰叁肆伍陆柒捌玖";
        for (int question : new int[]{R.id.tv_que1, R.id.tv_qus2, R.id.tv_qus3}) {
            int digit = numerals.indexOf(text(lock.getWindow().getDecorView(), question)) + 1;
            lock.findViewById(order.getResources().getIdentifier("tv_input_" + digit, "id", order.getPackageName())).performClick();
        }
        screens.until(() -> server().list("orders").size() > orders
                && server().list("orders").get(orders).getAsJsonObject().has("payChannel"));
        JsonObject stored = server().list("orders").get(orders).getAsJsonObject();
        assertEquals(1001, stored.get("userId").getAsLong());
        assertEquals(202, stored.get("courseMealId").getAsInt());
        assertEquals(11, stored.get("couponRecordId").getAsInt());
        assertEquals(1799.0, stored.get("amount").getAsDouble(), 0.001);
        screens.settle();
        // the payment stand-in never reports success: the order stays unpaid, nothing says it was bought
        assertEquals("unpaid", stored.get("status").getAsString());
        assertFalse("购买成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void couponsThatDoNotApplyCannotBeChosenAndAChosenOneSetsThePrice() throws Exception {
        logIn(1001);
        CourseBuyOrderActivity order = route(ARouter.getInstance().build("/course/buy/order")
                .withString(CommonConstant.COURSE_BUY_ORDER_DATAID, "202"));
        View page = order.getWindow().getDecorView();
        assertEquals("￥1799.0", untilText(page, R.id.tv_price, "￥1799.0"));
        screens.tap(order.findViewById(R.id.ll_coupon));
        Intent request = shadowOf(order).peekNextStartedActivityForResult().intent;
        CouponListForOrderAct coupons = screens.follow(order);
        RecyclerView list = listed(coupons.getWindow().getDecorView(), R.id.rv_coupon);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("年课优惠券", text(row(list, 2), R.id.tv_title)); // needs 3000, the meal costs 1999

        row(list, 2).performClick();
        assertFalse(coupons.isFinishing());
        row(list, 1).performClick();
        assertTrue(coupons.isFinishing());
        shadowOf(order).receiveResult(request, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("￥1899.0", text(page, R.id.tv_price));
        assertEquals("-100.0 >", text(page, R.id.tv_coupon));
    }

    @Test
    public void freeMealIsClaimedFromItsPageOnce() throws Exception {
        JsonObject user = logIn(2101);
        CourseDetailActivity detail = route(ARouter.getInstance().build("/course/buy/detail").withInt("/course/buy/detail/dataid", 201));
        View page = detail.getWindow().getDecorView();
        assertEquals("立即领取", untilText(page, R.id.tv_buy_now, "立即领取"));
        detail.findViewById(R.id.tv_buy_now).performClick();
        screens.until(() -> user.has("claimedCourseMeals"));
        assertEquals(new JsonPrimitive(201), user.getAsJsonArray("claimedCourseMeals").get(0));
        screens.until(() -> shownDialog(R.id.iv_study_now) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the free course's "study now"
        MainActivity main = screens.start(MainActivity.class, new Intent());
        assertEquals("听说课", text(row(listed(tab(main, 1, MainCourseFragment.class), R.id.rv_course), 0), R.id.tv_name));

        CourseDetailActivity again = route(ARouter.getInstance().build("/course/buy/detail").withInt("/course/buy/detail/dataid", 201));
        untilText(again.getWindow().getDecorView(), R.id.tv_buy_now, "立即领取");
        screens.settle();
        again.findViewById(R.id.tv_buy_now).performClick();
        assertEquals("已领取过该课程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponListsShowTheUsableOnesThenTheUsedAndExpired() throws Exception {
        logIn(1001);
        Activity usable = route(ARouter.getInstance().build("/course/coupon"));
        RecyclerView list = listed(usable.getWindow().getDecorView(), R.id.rv_coupon);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("满1000元可用", text(row(list, 0), R.id.tv_limit));

        screens.tap(usable.findViewById(R.id.tv_unvisable));
        Activity spent = screens.follow(usable);
        assertEquals(2, listed(spent.getWindow().getDecorView(), R.id.rv_coupon).getAdapter().getItemCount());
    }

    @Test
    public void mealShopShowsValidityInDaysAndOrdersTheChosenMeal() throws Exception {
        logIn(1001);
        Activity shop = route(ARouter.getInstance().build("/course/buy/mall"));
        View page = shop.getWindow().getDecorView();
        assertEquals("启蒙正式课", untilText(page, R.id.tv_meal_name, "启蒙正式课"));
        assertEquals("365天", text(page, R.id.tv_buy_exp));
        screens.tap(shop.findViewById(R.id.btn_liji_goumai));
        CourseBuyOrderActivity order = screens.follow(shop);
        assertEquals("启蒙正式课", untilText(order.getWindow().getDecorView(), R.id.tv_name, "启蒙正式课"));
    }

    private RedeemCodeActivity redeemScreen() throws Exception {
        MainActivity main = screens.start(MainActivity.class, new Intent());
        screens.tap(tab(main, 1, MainCourseFragment.class).findViewById(R.id.b_duihuan_course_fragment));
        return screens.follow(main);
    }

    private void redeem(RedeemCodeActivity redeem, String code) throws InterruptedException {
        redeem.<EditText>findViewById(R.id.et_redeem_code).setText(code);
        screens.tap(redeem.findViewById(R.id.tv_redeem_code_comfirm));
    }

    @Test
    public void redeemCodeGrantsItsMealAndOpensMyCourses() throws Exception {
        JsonObject user = logIn(2102);
        RedeemCodeActivity redeem = redeemScreen();
        redeem(redeem, "KY2026");
        screens.until(() -> user.getAsJsonArray("courses").size() > 0);
        assertEquals(new JsonPrimitive(101), user.getAsJsonArray("courses").get(0));
        screens.until(() -> shownDialog(R.id.course_btn_goto_look) != null);

        screens.tap(shownDialog(R.id.course_btn_goto_look));
        Intent mine = screens.next(redeem);
        assertEquals(MainActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(1, mine.getIntExtra("/main/main/page_position", 0));
    }

    @Test
    public void redeemCodesThatAreUnknownOrUsedGetTheServersMessageAndOthersOfferTheirMeals() throws Exception {
        JsonObject user = logIn(2103);
        RedeemCodeActivity redeem = redeemScreen();
        redeem(redeem, "NOSUCH");
        screens.until(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());
        redeem(redeem, "KYUSED");
        screens.until(() -> "兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("兑换码已被使用", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.getAsJsonArray("courses").size());

        redeem(redeem, "KYPICK");
        RecyclerView meals = listed(redeem.getWindow().getDecorView(), R.id.rv_meal);
        assertEquals(2, meals.getAdapter().getItemCount());
        row(meals, 1).performClick();
        screens.tap(redeem.findViewById(R.id.tv_select_meal));
        screens.until(() -> user.getAsJsonArray("courses").size() > 0);
        JsonObject code = null;
        for (JsonElement c : server().list("exchangeCodes")) if ("KYPICK".equals(c.getAsJsonObject().get("code").getAsString())) code = c.getAsJsonObject();
        assertEquals(2103, code.get("usedBy").getAsLong());
        assertEquals(202, code.get("courseMealId").getAsInt());
    }
}
