/*
 * Drives the app's "me" tab and the screens it leads to under Robolectric, against a stub server
 * whose in-memory lists and maps each test reads to check what was sent. Every test logs in
 * through the SMS-code screen with loggedIn(), then reaches a screen by tapping a view of the tab
 * (open), by a route (route) or by taking the intent the previous screen launched (Screens.follow
 * or next). Answers arrive asynchronously, so checks wait with Screens.until before asserting. The
 * server's data is shared by all tests, so a test that changes a user, a list or a route puts the
 * old value back in a finally block. Several helpers take the first entry of "users" to be the
 * logged-in account.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evrinix.spokenstar.testsupport.Album;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.evrinix.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvimex.commonsdk.base.config.CommonPrefs;
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment;
import com.ixvimex.commonsdk.image_select.FolderListFragment;
import com.ixvimex.commonsdk.image_select.ImagePickerActivity;
import com.ixvimex.module_login.activity.LoginWxCodeActivity;
import com.ixvimex.module_main.MainActivity;
import com.ixvimex.modulel_mine.activity.AllClockInForCalenderAct;
import com.ixvimex.modulel_mine.activity.MineMarketActivity;
import com.ixvimex.modulel_mine.activity.MineMineInfoActivity;
import com.ixvimex.modulel_mine.activity.MineParentActivity;
import com.ixvimex.modulel_mine.activity.MinePlayHorizontalActivity;
import com.ixvimex.modulel_mine.activity.MinePlayerSettingsActivity;
import com.ixvimex.modulel_mine.activity.MineStudyMonthDetailActivity;
import com.ixvimex.modulel_mine.activity.MineStudyRecordActivity;
import com.ixvimex.modulel_mine.activity.MineStudySummaryActivity;
import com.ixvimex.modulel_mine.activity.MineSuggestActivity;
import com.ixvimex.modulel_mine.adapter.CalenderAdapter;
import com.ixvimex.modulel_mine.bean.ClientPunchClockDateInfoDto;
import com.ixvimex.modulel_mine.dialog.AllClockInSucceessDialog;
import com.ixvimex.modulel_mine.fragment.MineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The "me" tab and the screens it opens, with the stub server's data. */
@RunWith(RobolectricTestRunner.class)
public class MineModuleTest {
    /**
     * Typed into the login and cancellation screens; the stub server records the SMS code it
     * issues under this key in "smsCodes", and the copied device info is expected to contain it.
     */
    private static final String PHONE = "13800000001";
    /** The calendar and the server take their days in China's time, whatever the machine's zone. */
    private static final ZoneId CHINA = ZoneId.of("GMT+8");
    /**
     * JUnit 4 makes a new instance for each test method, so each test has its own Screens, closed
     * again in tearDown.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() throws InterruptedException {
        // Runs after each test, whether it passed or failed.
        screens.close();
    }

    /**
     * Logs in the way a user does: requests an SMS code, reads the code the stub server issued,
     * types it, ticks the agreement box and taps login, then returns the screen the login screen
     * started, typed as MainActivity by follow's generic return.
     */
    private MainActivity loggedIn() throws Exception {
        LoginWxCodeActivity login = screens.start(LoginWxCodeActivity.class, new Intent());
        login.<EditText>findViewById(R.id.et_account).setText(PHONE);
        login.<TextView>findViewById(R.id.tv_sms).performClick();
        // The code only exists once the asynchronous SMS request has reached the server; reading
        // it earlier would give no member, and getAsString would fail on it.
        screens.until(() -> ProgramHost.server().map("smsCodes").has(PHONE));
        login.<EditText>findViewById(R.id.et_password).setText(ProgramHost.server().map("smsCodes").get(PHONE).getAsString());
        login.<CheckBox>findViewById(R.id.login_iv_select_agg).setChecked(true);
        login.<TextView>findViewById(R.id.tv_login).performClick();
        return screens.follow(login);
    }

    /** The main page's "me" tab. */
    private static View mineTab(MainActivity main) {
        // Finds the tab by its fragment type among those the main screen's fragment manager holds;
        // requireView throws if that fragment has no view yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.requireView();
        }
        throw new AssertionError("no me tab");
    }

    /** The screen that tapping this view of the main page's "me" tab opens. */
    private <T extends Activity> T open(MainActivity main, int id) throws Exception {
        // Selects the tab at index 3, the fourth, before mineTab looks for its fragment and its
        // view is tapped.
        main.<TabLayout>findViewById(R.id.tab_layout_view).getTabAt(3).select();
        screens.tap(mineTab(main).findViewById(id));
        return screens.follow(main);
    }

    /** The screen that a route opens. */
    private <T extends Activity> T route(Activity from, String path) throws Exception {
        // navigation is called without a context; the screen it starts is then taken by follow as
        // the one started after the given activity.
        ARouter.getInstance().build(path).navigation();
        return screens.follow(from);
    }

    private static JsonObject user() {
        // The first user is the account that every test logs in as; the cancellation test puts it
        // back at index 0 for this reason.
        return ProgramHost.server().list("users").get(0).getAsJsonObject();
    }

    /** A list once it shows at least {@code count} rows, laid out so that its rows exist. */
    private RecyclerView listed(RecyclerView list, int count) throws InterruptedException {
        // Waits for at least count rows, then measures and lays the list out in a 1000 by 4000 box
        // so its view holders are bound; findViewHolderForAdapterPosition gives null for a
        // position without a laid-out holder, and the height bounds how many rows can exist at
        // once.
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static TextView row(RecyclerView list, int position, int id) {
        // Expects the row at this position to be laid out already, as listed does; otherwise the
        // view holder is null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void profileIsEditedAndSavedOnTheServer() throws Exception {
        // A deep copy, so the finally block can restore the old name and sex even when the edit
        // fails midway; only those two fields are put back.
        JsonObject saved = user().deepCopy();
        try {
            editProfile();
        } finally {
            user().add("name", saved.get("name"));
            user().add("sex", saved.get("sex"));
        }
    }

    private void editProfile() throws Exception {
        MineMineInfoActivity info = open(loggedIn(), R.id.tv_name);
        EditText name = info.findViewById(R.id.et_name);
        // The field is filled asynchronously from the server's user, so it is waited on before
        // being changed.
        screens.until(() -> "小明".equals(name.getText().toString()));
        assertEquals("Tom", info.<EditText>findViewById(R.id.et_english_name).getText().toString());

        name.setText("小红");
        screens.tap(info.findViewById(R.id.tv_sex));
        // The sex picker is the dialog shown last; its female option is taken from that dialog.
        TextView female = ShadowDialog.getLatestDialog().findViewById(R.id.tv_female);
        assertEquals("女", female.getText().toString());
        screens.tap(female);
        assertEquals("女", info.<TextView>findViewById(R.id.tv_sex).getText().toString());
        // The toolbar's right button saves; the server stores the sex as "female" while the screen
        // shows its Chinese label.
        info.toolBar.getRightBtn().performClick();
        // The save is asynchronous, so the server's name is polled until it has changed.
        screens.until(() -> "小红".equals(user().get("name").getAsString()));
        assertEquals("小红", user().get("name").getAsString());
        assertEquals("female", user().get("sex").getAsString());
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndSaved() throws Exception {
        // Kept so the user's previous picture address can be put back after the test.
        JsonElement saved = user().get("imageUrl");
        try {
            pickAvatar();
        } finally {
            user().add("imageUrl", saved);
        }
    }

    @Test
    public void albumPickerSurvivesTheScreenTurning() throws Exception {
        // Gives the album one picture so that the picker has a folder to list.
        Album.add(R.mipmap.mine_follow);
        ImagePickerActivity picker = albumPicker();
        // The folder list is registered under its class name as tag, so its presence shows the
        // picker has loaded the album.
        screens.until(() -> picker.getSupportFragmentManager().findFragmentByTag(FolderListFragment.class.getName()) != null);
        picker.recreate(); // the folder list is restored with the screen
        // Lets the recreated screen run its posted work; the test passes when nothing throws while
        // the folder list is restored.
        screens.settle();
    }

    @Test
    public void albumPickerSaysSoWhenTheAlbumCannotBeRead() throws Exception {
        // the picker's permission library takes its context from its provider (see Album.add)
        ShadowContentResolver.getProvider(Uri.parse("content://com.evrinix.spokenstar.tedpermissionprovider"));
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null); // no storage: the album query gives null
        ImagePickerActivity picker = albumPicker();
        String noCard = picker.getString(R.string.common_no_sd_card_please_insert_sd_card);
        // String.valueOf turns a missing toast text into "null", so the condition can be checked
        // before any toast has been shown.
        screens.until(() -> noCard.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(noCard, ShadowToast.getTextOfLatestToast());
    }

    /** The album picker, as the profile's head opens it once the storage permissions are allowed. */
    private ImagePickerActivity albumPicker() throws Exception {
        // The profile's name is waited on so the screen has loaded before its head is tapped and
        // the album option is chosen in the dialog that opens.
        MineMineInfoActivity info = open(loggedIn(), R.id.tv_name);
        screens.until(() -> info.<EditText>findViewById(R.id.et_name).length() > 0);
        info.findViewById(R.id.rl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        // The picker is not started by the tap alone: the intent the profile launched is taken
        // with next and started with start.
        ImagePickerActivity picker = screens.start(ImagePickerActivity.class, screens.next(info));
        screens.follow(picker);
        return picker;
    }

    private void pickAvatar() throws Exception {
        // The file added here is the one Album.pickFirst selects from the album, and the one the
        // crop request must point at.
        File picture = Album.add(R.mipmap.mine_follow);
        MineMineInfoActivity info = open(loggedIn(), R.id.tv_name);
        screens.until(() -> info.<EditText>findViewById(R.id.et_name).length() > 0);
        info.findViewById(R.id.rl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Album.pickFirst(screens, info);

        // the system's cropper writes the square picture where the code asks
        Intent crop = screens.next(info);
        // The crop request has to read the very file that was picked.
        assertEquals(Uri.fromFile(picture), crop.getData());
        // Plays the part of the system cropper: copies the picture to the path the request names
        // in EXTRA_OUTPUT, then hands the profile screen a RESULT_OK for that request.
        Files.copy(picture.toPath(), new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The count before the upload is the index of the new record; with two uploads already
        // stored, the new one is at index 2 once the list grows.
        int uploads = ProgramHost.server().list("uploads").size();
        screens.until(() -> ProgramHost.server().list("uploads").size() > uploads);
        String fileKey = ProgramHost.server().list("uploads").get(uploads).getAsJsonObject().get("fileKey").getAsString();
        // the screen has the picture's address once the upload's answer is back: saved before, the
        // old one stays
        screens.until(() -> {
            // The save button is pressed again on every poll, and the wait ends once the server's
            // address ends with a slash and the upload's file key.
            info.toolBar.getRightBtn().performClick();
            return user().get("imageUrl").getAsString().endsWith("/" + fileKey);
        });
        assertTrue(user().get("imageUrl").getAsString().endsWith("/" + fileKey));
    }

    @Test
    public void feedbackIsSentOnlyWithAText() throws Exception {
        MainActivity main = loggedIn();
        Activity settings = open(main, R.id.ll_setting);
        screens.tap(settings.findViewById(R.id.ll_feedback));
        MineSuggestActivity suggest = screens.follow(settings);

        // With no text, nothing is sent and the screen stays.
        screens.tap(suggest.findViewById(R.id.ll_commit_suggest_activity));
        // Lets any request that the tap started reach the server before the feedback list is
        // counted.
        screens.settle();
        assertEquals(0, ProgramHost.server().list("feedbacks").size());
        assertFalse(suggest.isFinishing());

        // only spaces: the server refuses it, the screen says so and stays
        suggest.<EditText>findViewById(R.id.et_content_suggest_activity).setText("   ");
        screens.tap(suggest.findViewById(R.id.ll_commit_suggest_activity));
        screens.until(() -> "请输入反馈内容".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());
        assertEquals(0, ProgramHost.server().list("feedbacks").size());

        suggest.<EditText>findViewById(R.id.et_content_suggest_activity).setText("希望多些儿歌");
        screens.tap(suggest.findViewById(R.id.ll_commit_suggest_activity));
        // Finishing the screen is its answer to a successful send; the feedback is at index 0
        // because the list was shown empty before.
        screens.until(suggest::isFinishing);
        assertEquals("希望多些儿歌", ProgramHost.server().list("feedbacks").get(0).getAsJsonObject().get("feedbackContent").getAsString());
    }

    @Test
    public void studySummaryOpensAMonthWithItsLessons() throws Exception {
        MineStudySummaryActivity summary = open(loggedIn(), R.id.layout_study);
        // the current course, then the months newest first (2020-7, 2020-6), then the footer
        RecyclerView months = listed(summary.findViewById(R.id.rv_learned_summary), 4);
        // Position 0 is the current course, 1 the newer month and 2 the older, so this opens the
        // second month of the list.
        months.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cl_study_summary_month).performClick();

        MineStudyMonthDetailActivity month = screens.follow(summary);
        RecyclerView lessons = listed(month.findViewById(R.id.rv_course_list_lessons), 2); // header and one lesson
        assertEquals(2, lessons.getAdapter().getItemCount());
        // Row 0 of the month's list is the header, so the lesson is row 1.
        assertEquals("Unit 1 Hello", row(lessons, 1, R.id.tv_course_lesson_name).getText().toString());
        assertEquals("听说课", row(lessons, 1, R.id.tv_course_name).getText().toString());
    }

    @Test
    public void studyRecordsListTheChosenMonth() throws Exception {
        MineStudyRecordActivity records = open(loggedIn(), R.id.ll_class_record);
        // The list lives in the record screen's fragment and is read through its recyclerView
        // field.
        RecyclerView list = records.getStudyRecordFragment().recyclerView;
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2); // all months at first

        // the wheel starts on 2020-6; closing the popup applies it
        screens.tap(records.findViewById(R.id.ll_sel_time));
        screens.tap(records.findViewById(R.id.ll_sel_time));
        assertEquals("2020-6", records.<TextView>findViewById(R.id.tv_sel_time).getText().toString());
        // The chosen month reloads the list; it is waited on at one row before the row is laid out
        // and read.
        screens.until(() -> list.getAdapter().getItemCount() == 1);
        listed(list, 1);
        assertEquals("Unit 1 Hello", row(list, 0, R.id.tv_name).getText().toString());
    }

    @Test
    public void studyRecordsThatFailToLoadAreAskedForAgain() throws Exception {
        // The added copies are removed again in the finally block, since other tests read the same
        // lesson list.
        JsonArray lessons = ProgramHost.server().list("studyLessons");
        int given = lessons.size();
        // Ten copies of the first lesson are added, enough that the list needs a second page after
        // a first page of ten rows.
        for (int i = 0; i < 10; i++) lessons.add(lessons.get(0).deepCopy()); // 12 of the child's lessons: two pages
        String path = "mine/studyRecord.json";
        // The normal handler is kept both for the wrapper to delegate to and for the finally block
        // to restore.
        StubServer.Handler answer = ProgramHost.answer(path);
        // Failures still planned, indexed by currentPage modulo 2: index 0 counts requests for
        // page 2, index 1 those for page 1.
        int[] failures = {1, 0};
        ProgramHost.server().route(path, r -> { // the network drops for the second page once, then for a refresh
            // The counter is decremented on every request, so it fails only while positive: page 2
            // first finds 1 and fails, leaving 0, and its retry finds 0, passes and leaves -1;
            // page 1 first finds 0 and passes.
            if (failures[Integer.parseInt(r.field("currentPage")) % 2]-- > 0) throw new IllegalStateException("down");
            return answer.handle(r);
        });
        try {
            MineStudyRecordActivity records = open(loggedIn(), R.id.ll_class_record);
            BaseRefreshListFragment<?> fragment = records.getStudyRecordFragment();
            // The first page shows ten rows.
            RecyclerView list = listed(fragment.recyclerView, 10);
            // Cast to the quick adapter to read whether a page load is still running.
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            // failures[0] at 0 means the planned failure has happened and the retry has not yet
            // been asked for.
            screens.until(() -> failures[0] == 0 && !adapter.isLoading()); // the second page failed
            // Rebinding row 9, the last row of the first page, brings the list's end back into
            // view so that the next page is asked for again.
            adapter.notifyItemChanged(9);
            listed(list, 10); // the child scrolls to the end again
            // The retried page adds the last two rows, making twelve.
            assertEquals(12, listed(list, 12).getAdapter().getItemCount());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // past the failed page's 10 s
            // Plans one failure for the next page-1 request, which the refresh makes.
            failures[1] = 1;
            // The spinner is set and onRefresh called directly, as a pull gesture would do both.
            fragment.refresh.setRefreshing(true); // the child pulls to refresh
            fragment.onRefresh();
            for (int i = 0; i < 2; i++) screens.until(() -> !fragment.refresh.isRefreshing()); // it stops 10 s after the failure
            assertFalse(fragment.refresh.isRefreshing());
        } finally {
            // Restores the normal handler and trims the lesson list back to its original length.
            ProgramHost.server().route(path, answer);
            while (lessons.size() > given) lessons.remove(given);
        }
    }

    @Test
    public void parentAreaListsAGuidesVideosAndPlaysOne() throws Exception {
        MineParentActivity parent = open(loggedIn(), R.id.ll_parent);
        // At least two guide titles are waited for before the first is read.
        RecyclerView titles = listed(parent.findViewById(R.id.rv_title), 2);
        assertEquals("陪读方法", row(titles, 0, R.id.tv_title).getText().toString());

        RecyclerView videos = listed(parent.findViewById(R.id.rv_videos), 1);
        assertEquals("怎样陪孩子读", row(videos, 0, R.id.tv_title).getText().toString());
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap launches the player with an intent; next returns that intent without starting
        // the screen.
        Intent play = screens.next(parent);
        assertEquals(MinePlayHorizontalActivity.class.getName(), play.getComponent().getClassName());
        // The video address is the stub server's URL plus the media path, passed under a
        // route-style extra key.
        assertEquals(ProgramHost.server().url() + "/media/parent-11.mp4", play.getStringExtra("/mine/play/playurl"));
        assertEquals(11, play.getIntExtra("/mine/play/introContentId", 0));
    }

    @Test
    public void pointsMallExchangesOnlyWhatThePointsCover() throws Exception {
        // The user is given exactly 100 points; the field is removed again afterwards.
        user().addProperty("integralTotal", 100);
        try {
            exchange();
        } finally {
            user().remove("integralTotal");
        }
    }

    private void exchange() throws Exception {
        MainActivity main = loggedIn();
        // Waits for the tab to show 100 so the app has read the new total before the market opens.
        screens.until(() -> mineTab(main).<TextView>findViewById(R.id.tv_score_num).getText().toString().equals("100"));
        MineMarketActivity market = route(main, "/mine/market");
        RecyclerView goods = listed(market.findViewById(R.id.rv_market), 2);
        // The second item costs more than 100 points and is labelled as not covered.
        TextView border = row(goods, 1, R.id.tv_exchange);
        assertEquals("积分不足", border.getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        border.performClick();
        // Comparing by identity: the same latest dialog means the tap opened none.
        assertTrue(ShadowDialog.getLatestDialog() == before); // no confirmation, nothing sent

        TextView coupon = row(goods, 0, R.id.tv_exchange);
        assertEquals("立即兑换", coupon.getText().toString());
        coupon.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The first item's exchange takes the total from 100 to 50 and adds one entry to the
        // server's bag.
        screens.until(() -> user().get("integralTotal").getAsInt() == 50);
        assertEquals(50, user().get("integralTotal").getAsInt());
        assertEquals(1, ProgramHost.server().list("mallBag").size());
    }

    @Test
    public void clockInMarksTodayFinished() throws Exception {
        MainActivity main = loggedIn();
        Activity meals = route(main, "/mine/clockmeallist");
        RecyclerView list = listed(meals.findViewById(R.id.rv_list), 1);
        // Opens the calendar of the first clock-in package.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AllClockInForCalenderAct calendar = screens.follow(meals);

        TextView action = calendar.findViewById(R.id.tv_action);
        screens.until(() -> "点击打卡".equals(action.getText().toString()));
        action.performClick();
        screens.until(() -> ProgramHost.server().list("clockIns").size() == 1);
        JsonElement clockIn = ProgramHost.server().list("clockIns").get(0);
        // Today's date is taken in the server's zone, so the check holds when the machine's zone
        // is on another date; status 2 is a same-day clock-in, while a fixed past day is stored
        // with 3.
        assertEquals(LocalDate.now(CHINA).toString(), clockIn.getAsJsonObject().get("date").getAsString());
        assertEquals(2, clockIn.getAsJsonObject().get("status").getAsInt());
        screens.until(() -> "已完成".equals(action.getText().toString()));
        assertEquals("已完成", action.getText().toString());
        // The success dialog is the last one shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AllClockInSucceessDialog);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.ll_status).getVisibility());
    }

    @Test
    public void listeningSummaryOpensAMonthsDays() throws Exception {
        Activity summary = open(loggedIn(), R.id.layout_listening);
        // the current course, then the months newest first (2020-7, 2020-6), then the footer
        RecyclerView months = listed(summary.findViewById(R.id.rv_learned_summary), 4);
        // Same layout as the study summary: position 2 is the older of the two months.
        months.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cl_listen_month).performClick();

        Activity month = screens.follow(summary);
        RecyclerView days = listed(month.findViewById(R.id.rv_listen_month_detail), 2);
        assertEquals(2, days.getAdapter().getItemCount());
        // The month's first day row shows day 10.
        assertEquals("10", row(days, 0, R.id.tv_listen_day).getText().toString());
    }

    @Test
    public void accountIsCancelledOnlyWithTheIssuedCode() throws Exception {
        // The same object as held in the server's list, so it can be found and re-inserted after
        // the account is removed.
        JsonObject me = user();
        try {
            Activity settings = open(loggedIn(), R.id.ll_setting);
            screens.tap(settings.findViewById(R.id.ll_cancellation));
            Activity cancel = screens.follow(settings);
            cancel.<EditText>findViewById(R.id.et_account).setText(PHONE);
            cancel.findViewById(R.id.tv_sms).performClick();
            screens.until(() -> ProgramHost.server().map("smsCodes").has(PHONE));
            String code = ProgramHost.server().map("smsCodes").get(PHONE).getAsString();

            // Any code but the issued one is wrong: if the issued code is 000000 the test types
            // 111111, otherwise 000000.
            cancel.<EditText>findViewById(R.id.et_verify).setText(code.equals("000000") ? "111111" : "000000");
            cancel.findViewById(R.id.tv_confirm).performClick();
            screens.until(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            // A wrong code leaves the account on the server.
            assertTrue(ProgramHost.server().list("users").contains(me));

            cancel.<EditText>findViewById(R.id.et_verify).setText(code);
            cancel.findViewById(R.id.tv_confirm).performClick();
            screens.until(cancel::isFinishing);
            assertFalse(ProgramHost.server().list("users").contains(me));
            // After cancelling, the screen sends the user to the login screen.
            assertEquals(LoginWxCodeActivity.class.getName(), screens.next(cancel).getComponent().getClassName());
        } finally {
            JsonArray users = ProgramHost.server().list("users");
            // Re-inserts the removed user at index 0: with [b, c] left, all are moved out, the
            // user is added and the rest follow, giving [user, b, c].
            if (!users.contains(me)) { // back in first place: other tests take the first user as theirs
                JsonArray rest = new JsonArray();
                while (users.size() > 0) rest.add(users.remove(0));
                users.add(me);
                users.addAll(rest);
            }
        }
    }

    @Test
    public void buyRecordsShowTheCoursePurchases() throws Exception {
        Activity records = open(loggedIn(), R.id.ll_buy_record);
        RecyclerView list = listed(records.findViewById(R.id.rv_record), 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // The one purchase row shows the course name and its term.
        assertEquals("听说课 一年", row(list, 0, R.id.tv_desc).getText().toString());
    }

    @Test
    public void operationManualOpensTheServersPicture() throws Exception {
        MainActivity main = loggedIn();
        Activity manual = open(main, R.id.ll_option);
        RecyclerView list = listed(manual.findViewById(R.id.rv_list), 1);
        assertEquals("如何上课", row(list, 0, R.id.tv_name).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picture = screens.next(manual);
        // Tapping the manual entry passes the server's picture address to the screen it opens.
        assertEquals(ProgramHost.server().url() + "/media/study-plan.png", picture.getStringExtra("/main/pic/url"));
    }

    @Test
    public void followAccountSavesTheQrPictureToTheAlbum() throws Exception {
        Activity follow = open(loggedIn(), R.id.ll_follow);
        // the host's own MediaStore refuses the generic image/* that the code saves as (a device's
        // takes it): here the album is the row the code inserts and keeps the bytes written to it,
        // through the Application that the saving library holds (the JVM's first)
        ContentResolver resolver = Utils.getApp().getContentResolver();
        // Removes the host's media provider, so inserts go to the shadow resolver's own records.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        shadowOf(resolver).setNextDatabaseIdForInserts(699); // the row inserted next is 700
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The same stream is registered under both image collections at row 700, whichever the
        // saving code writes to; the input supplier reads back whatever was written.
        for (Uri album : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI}) {
            shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(album, 700), picture);
            shadowOf(resolver).registerInputStreamSupplier(ContentUris.withAppendedId(album, 700), () -> new ByteArrayInputStream(picture.toByteArray()));
        }

        screens.tap(follow.findViewById(R.id.tv_save));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(resolver).getInsertStatements();
        // The last insert is the saved picture, placed under the DCIM folder.
        assertTrue(inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("DCIM/"));
        // Bytes were written through the registered stream.
        assertTrue(picture.size() > 0);
    }

    @Test
    public void inviteShowsTheGiftPageAndSharesOnlyThroughWeChat() throws Exception {
        Activity invite = route(loggedIn(), "/mine/invite");
        WebView page = invite.findViewById(R.id.wv0);
        String gift = ProgramHost.server().url() + "/pages/invite-gift.html";
        // The shadow WebView records the last address loaded, which is the stub server's gift
        // page.
        screens.until(() -> gift.equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(gift, shadowOf(page).getLastLoadedUrl());

        // The count before the tap shows that sharing sent nothing to the server.
        int shares = ProgramHost.server().list("inviteShares").size();
        screens.tap(invite.findViewById(R.id.tv_weixin));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast()); // WeChat is not installed here
        screens.settle();
        assertEquals(shares, ProgramHost.server().list("inviteShares").size());
    }

    @Test
    public void deviceInfoIsCopiedToTheClipboard() throws Exception {
        MainActivity main = loggedIn();
        // Waits until the tab shows the user's English name, so the user data is loaded before the
        // device info is read.
        screens.until(() -> "Tom".equals(mineTab(main).<TextView>findViewById(R.id.tv_name).getText().toString()));
        Activity settings = open(main, R.id.ll_setting);
        screens.tap(settings.findViewById(R.id.ll_device_info_mine_setting_activity));
        Activity device = screens.follow(settings);
        // The device screen shows the child's name followed by the English name in parentheses.
        assertEquals("小明(Tom)", device.<TextView>findViewById(R.id.tv_name).getText().toString());

        screens.tap(device.findViewById(R.id.btn_copy));
        ClipboardManager clipboard = (ClipboardManager) device.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text starts with the name line and the parent phone line; the assertion
        // message shows the whole copied text on failure.
        assertTrue(copied, copied.startsWith("宝宝名字：小明(Tom)\n家长手机号：13800000001\n"));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerSettingsShowTheStoredDecoderAgain() throws Exception {
        Activity settings = open(loggedIn(), R.id.ll_setting);
        View entry = settings.findViewById(R.id.ll_change_video_decode_mine_setting_activity);
        screens.tap(entry);
        // Built by hand from the launched intent with a controller, so the test can drive this
        // screen through to destroy.
        ActivityController<MinePlayerSettingsActivity> first = Robolectric.buildActivity(MinePlayerSettingsActivity.class, screens.next(settings)).setup();
        // Chooses whichever decoder is not checked, so the click changes the stored value: with
        // software unchecked, software is chosen and decode type 0 is expected; otherwise hardware
        // and 1.
        boolean software = !first.get().<RadioButton>findViewById(R.id.rb_software_decode_player_settings_activity).isChecked();
        int chosen = software ? R.id.rb_software_decode_player_settings_activity : R.id.rb_hardware_decode_player_settings_activity;
        first.get().findViewById(chosen).performClick();
        first.pause().stop().destroy(); // the screen stores its choices as it goes
        assertEquals(software ? 0 : 1, CommonPrefs.getInstance().getDecodeType());

        screens.tap(entry);
        // A second opening reads the stored choice back.
        Activity again = screens.follow(settings);
        assertTrue(again.<RadioButton>findViewById(chosen).isChecked());
    }

    @Test
    public void parentCheckIsTurnedOffOnlyWithTheRightAnswer() throws Exception {
        try {
            Activity settings = open(loggedIn(), R.id.ll_setting);
            screens.tap(settings.findViewById(R.id.ll_change_class_func_mine_setting_activity));
            Activity classSettings = screens.follow(settings);
            SwitchCompat check = classSettings.findViewById(R.id.switch_parent_check_class_func_settings_activity);
            if (!check.isChecked()) check.performClick(); // turning it on asks nothing
            assertTrue(CommonPrefs.getInstance().isParentCheck());

            check.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText answer = dialog.findViewById(R.id.et_answer_parent_check_common);
            // The answer is a square plus a product of non-negative numbers, so -1 is wrong
            // whatever the question.
            answer.setText("-1");
            dialog.findViewById(R.id.b_confirm_parent_check_common).performClick();
            // After a wrong answer the dialog stays and the check stays on, in the switch and in
            // the stored preferences.
            assertTrue(dialog.isShowing());
            assertTrue(check.isChecked());
            assertTrue(CommonPrefs.getInstance().isParentCheck());

            // the question is 2² + B × C, asked anew after a wrong answer
            Matcher question = Pattern.compile("(\\d+)² \\+ (\\d+) × (\\d+)")
                    .matcher(dialog.<TextView>findViewById(R.id.tv_question_parent_check_common).getText());
            // The question shown after the wrong answer is read, not the first one.
            assertTrue(question.find());
            int a = Integer.parseInt(question.group(1));
            // Computes the answer from the shown question: for "3² + 4 × 5" it types 9 + 20 = 29.
            answer.setText(String.valueOf(a * a + Integer.parseInt(question.group(2)) * Integer.parseInt(question.group(3))));
            dialog.findViewById(R.id.b_confirm_parent_check_common).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(check.isChecked());
            assertFalse(CommonPrefs.getInstance().isParentCheck());
        } finally {
            // Leaves the check off for the tests that follow, whatever this test reached.
            CommonPrefs.getInstance().setParentCheck(false);
        }
    }

    @Test
    public void lockModeIsStoredOnTheServerAndShownAgain() throws Exception {
        try {
            Activity settings = open(loggedIn(), R.id.ll_setting);
            View entry = settings.findViewById(R.id.ll_change_class_func_mine_setting_activity);
            screens.tap(entry);
            Activity classSettings = screens.follow(settings);
            RadioButton free = classSettings.findViewById(R.id.rb_lock_mode_free_func_settings_activity);
            // The screen first shows the free mode, read from the server.
            screens.until(free::isChecked);
            classSettings.findViewById(R.id.rb_lock_mode_challenge_func_settings_activity).performClick();
            // The server has no lockedStatus until the mode is set; challenge stores it as 1.
            screens.until(() -> user().has("lockedStatus"));
            assertEquals(1, user().get("lockedStatus").getAsInt());

            screens.tap(entry);
            RadioButton challenge = screens.follow(settings).findViewById(R.id.rb_lock_mode_challenge_func_settings_activity);
            screens.until(challenge::isChecked);
            assertTrue(challenge.isChecked());
        } finally {
            // Removes the field again so other tests see the user without a lock mode.
            user().remove("lockedStatus");
        }
    }

    @Test
    public void clockInFixesAPastDay() throws Exception {
        // the 5th of last month, in a package that opened on the 3rd: the calendar pads the days before it
        LocalDate day = LocalDate.now(CHINA).minusMonths(1).withDayOfMonth(5);
        JsonObject meal = ProgramHost.server().list("clockMeals").get(0).getAsJsonObject();
        JsonElement opens = meal.get("openClassTime");
        // The opening time is stored as epoch milliseconds at the start of that day in the
        // server's zone.
        meal.addProperty("openClassTime", day.minusDays(2).atStartOfDay(CHINA).toInstant().toEpochMilli());
        try {
            fix(day);
        } finally {
            // Restores the opening time and removes every fixed clock-in, those with status 3,
            // that the test added.
            meal.add("openClassTime", opens);
            for (Iterator<JsonElement> it = ProgramHost.server().list("clockIns").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("status").getAsInt() == 3) it.remove();
            }
        }
    }

    private void fix(LocalDate day) throws Exception {
        Activity meals = route(loggedIn(), "/mine/clockmeallist");
        listed(meals.findViewById(R.id.rv_list), 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        AllClockInForCalenderAct calendar = screens.follow(meals);
        RecyclerView cells = calendar.findViewById(R.id.rv_calender);
        screens.until(() -> cells.getAdapter() != null);
        // Kept to tell when the month changes: the calendar shows another month with a new
        // adapter.
        RecyclerView.Adapter<?> shown = cells.getAdapter();
        screens.tap(calendar.findViewById(R.id.iv_calender_pre)); // the calendar opens on today's month
        // The previous month is shown once the adapter is no longer the one kept.
        screens.until(() -> cells.getAdapter() != shown);
        TextView fixes = calendar.findViewById(R.id.tv_fix);
        // Two fixes are allowed before this one.
        assertEquals("补卡次数：2次", fixes.getText().toString());
        cell(cells, day.getDayOfMonth()).performClick();
        TextView action = calendar.findViewById(R.id.tv_action);
        assertEquals("点击补卡", action.getText().toString());
        action.performClick();
        // Confirms the fix in the dialog that the action opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // The count of fixes left falls from 2 to 1.
        screens.until(() -> "补卡次数：1次".equals(fixes.getText().toString()));
        assertEquals("打卡成功，您还剩余1次补卡机会", ShadowToast.getTextOfLatestToast());
        // The newest clock-in is the fix, at the end of the server's list.
        JsonObject fixed = ProgramHost.server().list("clockIns").get(ProgramHost.server().list("clockIns").size() - 1).getAsJsonObject();
        assertEquals(day.toString(), fixed.get("date").getAsString()); // the day tapped
        assertEquals(3, fixed.get("status").getAsInt());
        // Tapping the day again shows its fixed state.
        cell(cells, day.getDayOfMonth()).performClick();
        assertEquals("已补卡", calendar.<TextView>findViewById(R.id.tv_select_name).getText().toString());
    }

    /** The calendar's cell that shows this day of the shown month, as a user finds it. */
    private View cell(RecyclerView cells, int dayOfMonth) throws InterruptedException {
        // The position counts the padding entries that start the grid; the first entry with this
        // day of month is taken, and with no match the index runs past the list and get throws.
        List<ClientPunchClockDateInfoDto> days = ((CalenderAdapter) cells.getAdapter()).getData();
        int position = 0;
        while (days.get(position).getMonthDay() != dayOfMonth) position++;
        // Laid out up to position + 1 rows, so the holder at that position exists.
        return listed(cells, position + 1).findViewHolderForAdapterPosition(position).itemView;
    }
}
