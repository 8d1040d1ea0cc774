/*
 * Walks through the initiation course under Robolectric against the stub server. It covers a level
 * page's unit labels and lessons, and a lesson page whose reading and play steps unlock from the
 * finish records the server holds. It also covers the lesson video, the read-along and
 * multiple-choice exams, the clock-in calendar and the report. Before each test, user 1001 is
 * logged in through a token the server maps to that id, and the lesson and question media get
 * short durations so the shadow player ends them quickly. Screens are opened through ARouter
 * routes, and the intent each route records is then started with the Screens helper. Progress is
 * checked in the server's enlightenFinishes and enlightenStarts lists, filtered by lesson, and
 * tests seed earlier stages by adding finish records before opening a page.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.activity.InitiationClockInCalenderAct;
import com.evrinix.module_initiation.activity.InitiationClockInHintAct;
import com.evrinix.module_initiation.activity.InitiationIntroductionAct;
import com.evrinix.module_initiation.activity.InitiationPlayAct;
import com.evrinix.module_initiation.activity.InitiationPlayExamActivity;
import com.evrinix.module_initiation.activity.InitiationProgressAct;
import com.evrinix.module_initiation.activity.InitiationReadExamActivity;
import com.evrinix.module_initiation.activity.InitiationReadFinishHintAct;
import com.evrinix.module_initiation.activity.NewWowLessonActivity;
import com.evrinix.module_initiation.fragment.InitiationCartoonChooseQuestionTypeFragment;
import com.evrinix.module_initiation.fragment.InitiationCartoonReadingFollowFragment;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.evrinix.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.module_login.LoginInfo;
import com.ixvimex.module_login.bean.UserInfo;
import com.ixvimex.module_login.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The initiation courses: levels, lesson pages, the lesson video, the exams and the clock-in. */
@RunWith(RobolectricTestRunner.class)
public class InitiationModuleTest {
    private final Screens screens = new Screens();

    @Before
    public void loggedIn() {
        // The token is added to the server's token map and saved as the app's login, so requests
        // signed with it are read as user 1001.
        ProgramHost.server().map("tokens").addProperty("initiation-test", 1001);
        UserPrefs.getInstance().saveLoginInfo(new LoginInfo(1001, "initiation-test", null), "13800000001");
        String media = ProgramHost.server().url() + "/media/";
        // MediaInfo takes a duration and a preparation delay in ms: the lesson video runs 500 ms
        // and the question audio 100 ms, both ready at once, so waits for a video or a question to
        // end stay short.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "enlighten-lesson.mp4"), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "enlighten-question.mp3"), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Clears the audio source the reading test installs, so later tests don't record its
        // signal.
        ShadowAudioRecord.clearSource();
        screens.close();
    }

    /** Opens a route as "my courses" does, with the course's id. */
    private <T extends Activity> T route(String path, String extraKey, String id) throws Exception {
        // The route's navigation starts the activity through the application, whose shadow records
        // the intent; getNextStartedActivity pops it, and its component class is what Screens
        // starts with that same intent, so a route that opens nothing makes the next lines throw.
        ARouter.getInstance().build(path).withString(extraKey, id).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return screens.start(type, intent);
    }

    private RecyclerView laidOut(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // Waits for at least one item, not an exact count, then lays the list out in a 4000 by 600
        // box so holders exist for the rows that text reads and the tests tap.
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 4000, 600);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // The row at position must already have a holder, so callers lay the list out or scroll to
        // it first; otherwise the lookup gives null and this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private JsonArray stored(String list, String lessonId) {
        // Keeps the server's order, so index 0 is the first record stored for the lesson;
        // courseLessonId is compared through getAsString, so a stored number 1202 and the text
        // "1202" both match "1202".
        JsonArray items = new JsonArray();
        for (JsonElement e : ProgramHost.server().list(list)) {
            if (e.getAsJsonObject().get("courseLessonId").getAsString().equals(lessonId)) items.add(e);
        }
        return items;
    }

    private InitiationProgressAct lessonPage(String lessonId) throws Exception {
        InitiationProgressAct page = route("/initiation/level/courseLesson", InitiationProgressAct.COURSELESSONID, lessonId);
        // A non-empty lesson name is taken as the sign that the lesson's data has loaded; callers
        // read the lock icons after that.
        screens.until(() -> page.<TextView>findViewById(R.id.tv_name).getText().length() > 0);
        return page;
    }

    @Test
    public void levelPageListsTheUnitsLessonsAndOpensAnUnlockedLesson() throws Exception {
        // As on a phone, the lessons come after the page's first layout: the answer waits for it.
        String path = "enlighten/enlightenLessonList.json";
        // The original handler is kept so the wrapper can delegate to it, and the finally block
        // puts it back so the server's route is as before whether or not the test passes.
        StubServer.Handler answer = ProgramHost.answer(path);
        CountDownLatch firstLayout = new CountDownLatch(1);
        ProgramHost.server().route(path, r -> {
            // Each request for the lesson list blocks until the test counts the latch down, for at
            // most 10 s; await's result is ignored, so after the timeout it answers anyway.
            firstLayout.await(10, TimeUnit.SECONDS);
            return answer.handle(r);
        });
        try {
            Activity level = route("/initiation/level", "/initiation/level/id", "105");
            RecyclerView lessons = level.findViewById(R.id.rv_lesson);
            RecyclerView units = level.findViewById(R.id.rv_unit);
            // settle runs the page's first layout while both lists are still empty; only then is
            // the latch released, so the lessons arrive into lists that have already been laid out
            // once.
            screens.settle();
            firstLayout.countDown();
            screens.until(() -> lessons.getChildCount() > 2 && units.getChildCount() > 1);
            screens.settle();
            // Every child row of both lists must have a non-zero height, which fails if rows added
            // after the first layout are never laid out.
            for (RecyclerView list : new RecyclerView[]{lessons, units}) {
                for (int i = 0; i < list.getChildCount(); i++) assertTrue(list.getChildAt(i).getHeight() > 0);
            }
            assertEquals(5, lessons.getAdapter().getItemCount()); // two unit labels, three lessons
            assertEquals("unit 1", text(lessons, 0, R.id.tv_unit));
            assertEquals("Hello", text(lessons, 1, R.id.tv_lesson));
            assertEquals(2, units.getAdapter().getItemCount());

            screens.tap(lessons.findViewHolderForAdapterPosition(0).itemView); // a unit label opens nothing
            assertNull(shadowOf(level).getNextStartedActivity());
            screens.tap(lessons.findViewHolderForAdapterPosition(1).itemView);
            Intent lesson = screens.next(level);
            assertEquals(InitiationProgressAct.class.getName(), lesson.getComponent().getClassName());
            assertEquals("1201", lesson.getStringExtra(InitiationProgressAct.COURSELESSONID));

            // The last lesson may have no holder yet, so the list is scrolled and polled until
            // position 4 has one.
            lessons.scrollToPosition(4);
            screens.until(() -> lessons.findViewHolderForAdapterPosition(4) != null);
            screens.tap(lessons.findViewHolderForAdapterPosition(4).itemView); // "Animals" is locked
            assertEquals("这节课还未到解锁时间", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(level).getNextStartedActivity());

            screens.tap(level.findViewById(R.id.tv_class_introduction));
            assertEquals(InitiationIntroductionAct.class.getName(), screens.next(level).getComponent().getClassName());
        } finally {
            ProgramHost.server().route(path, answer);
        }
    }

    @Test
    public void newWowLevelOpensTheLessonStartPage() throws Exception {
        // The new-wow route takes the same id extra key as the initiation level route.
        Activity level = route("/new_wow/level", "/initiation/level/id", "103");
        RecyclerView lessons = laidOut(level, R.id.rv_lesson);
        assertEquals("Level 1", text(lessons, 0, R.id.tv_unit));
        lessons.findViewHolderForAdapterPosition(0).itemView.performClick(); // a level label opens nothing
        screens.settle();
        assertNull(shadowOf(level).getNextStartedActivity());
        lessons.findViewHolderForAdapterPosition(1).itemView.performClick();

        NewWowLessonActivity lesson = screens.follow(level);
        screens.until(() -> lesson.<TextView>findViewById(R.id.tv_name).getText().length() > 0);
        assertEquals("Sing along", lesson.<TextView>findViewById(R.id.tv_name).getText().toString());
    }

    @Test
    public void watchingTheLessonVideoUnlocksTheReading() throws Exception {
        // Nothing in this test seeds lesson 1202, so only the class step is open and the read step
        // stays locked, as the next lines check.
        InitiationProgressAct page = lessonPage("1202");
        assertEquals("Colours", page.<TextView>findViewById(R.id.tv_name).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_read_lock).getVisibility());
        screens.tap(page.findViewById(R.id.ll_read)); // still locked
        assertNull(shadowOf(page).getNextStartedActivity());

        screens.tap(page.findViewById(R.id.ll_class));
        InitiationPlayAct video = screens.follow(page);
        // ll_end appears when the 500 ms video ends; the finish record may reach the server later,
        // so its list is polled on its own.
        screens.until(() -> video.findViewById(R.id.ll_end).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_end).getVisibility());
        screens.until(() -> stored("enlightenFinishes", "1202").size() > 0);
        // The video's end stores status "1", the value the other tests seed to open the reading;
        // exactly one start record is expected, so a start reported twice fails here.
        assertEquals("1", stored("enlightenFinishes", "1202").get(0).getAsJsonObject().get("status").getAsString());
        assertEquals(1, stored("enlightenStarts", "1202").size());

        InitiationProgressAct again = lessonPage("1202");
        // The page is opened again so that it reads the new record: reading unlocked, play still
        // locked.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_read_lock).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_play_lock).getVisibility());
    }

    @Test
    public void readingExamScoresTheReadAlongAndStoresTheReadingStage() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // a child reading aloud
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Only the second byte of each byte pair is written, and its value flips between
                // the two constants every 40 bytes, e.g. i = 0 to 38 get 0x1f and i = 40 to 78 get
                // 0xe1; returning size makes every read look full.
                for (int i = 0; i + 1 < size; i += 2) buffer[offset + i + 1] = (byte) ((i / 40) % 2 == 0 ? 0x1f : 0xe1);
                return size;
            }
        });
        // A status "1" record opens the reading step without the video, as the record the watch
        // test checks would.
        ProgramHost.server().list("enlightenFinishes").add(finish("1204", "1"));
        InitiationProgressAct page = lessonPage("1204");
        screens.until(() -> page.findViewById(R.id.iv_read_lock).getVisibility() == View.INVISIBLE);
        screens.tap(page.findViewById(R.id.ll_read));
        InitiationReadExamActivity exam = screens.follow(page);

        screens.until(() -> readAlong(exam) != null);
        screens.tap(readAlong(exam).findViewById(R.id.iv_play)); // the child plays the question
        // The recorder running is the signal that the question's audio is done; the five settle
        // rounds let the generated signal be recorded before the test stops recording by hand.
        screens.until(() -> SingEngineManager.get().isRecording()); // the question's audio has played
        for (int i = 0; i < 5; i++) screens.settle(); // the child reads along
        SingEngineManager.get().stopRecord();
        screens.until(() -> exam.findViewById(R.id.gif_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, exam.findViewById(R.id.gif_iv).getVisibility()); // "perfect"

        InitiationReadFinishHintAct hint = screens.follow(exam);
        screens.until(() -> stored("enlightenFinishes", "1204").size() > 1);
        // Index 1 is the record after the seeded one; the reading stage stores status "2" with num
        // "1" for this lesson.
        JsonObject read = stored("enlightenFinishes", "1204").get(1).getAsJsonObject();
        assertEquals("2", read.get("status").getAsString());
        assertEquals("1", read.get("num").getAsString());
        // The hint's next button must have a click listener to lead on.
        assertTrue(hint.findViewById(R.id.tv_next).hasOnClickListeners());
    }

    private static View readAlong(InitiationReadExamActivity exam) {
        // Returns the view of a read-along fragment once one has a view, or null before that,
        // which lets until poll on it.
        for (Fragment f : exam.getSupportFragmentManager().getFragments()) {
            if (f instanceof InitiationCartoonReadingFollowFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    private InitiationCartoonChooseQuestionTypeFragment question(InitiationPlayExamActivity exam, int position) throws InterruptedException {
        // A one-slot array lets the lambda hand the fragment back, since a lambda can only capture
        // effectively final locals; the pager must also be on that position, so a question page
        // that exists but isn't shown is not returned.
        InitiationCartoonChooseQuestionTypeFragment[] found = new InitiationCartoonChooseQuestionTypeFragment[1];
        screens.until(() -> {
            for (Fragment f : exam.getSupportFragmentManager().getFragments()) {
                if (f instanceof InitiationCartoonChooseQuestionTypeFragment && f.requireArguments().getInt("position") == position) {
                    found[0] = (InitiationCartoonChooseQuestionTypeFragment) f;
                }
            }
            return found[0] != null && exam.<ViewPager>findViewById(R.id.pager_exam).getCurrentItem() == position;
        });
        for (int i = 0; i < 5; i++) screens.settle(); // the question's audio plays to its end
        return found[0];
    }

    private void choose(InitiationCartoonChooseQuestionTypeFragment question, int option) throws InterruptedException {
        // The options list is laid out by hand so the picked option has a holder; the click goes
        // to its iv_choose, not to the row.
        RecyclerView options = question.requireView().findViewById(R.id.rv_ques);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 300);
        options.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.iv_choose).performClick();
        Thread.sleep(300); // a next pick counts after 300 ms
        screens.settle();
    }

    @Test
    public void playExamChecksTheAnswersStoresTheRightOnesAndLeadsToTheClockIn() throws Exception {
        // Status "1" and "2" records mark the class and the reading as done, which the page shows
        // as an unlocked play step.
        ProgramHost.server().list("enlightenFinishes").add(finish("1201", "1"));
        ProgramHost.server().list("enlightenFinishes").add(finish("1201", "2"));
        InitiationProgressAct page = lessonPage("1201");
        screens.until(() -> page.findViewById(R.id.iv_play_lock).getVisibility() == View.INVISIBLE);
        screens.tap(page.findViewById(R.id.ll_play));
        InitiationPlayExamActivity exam = screens.follow(page);

        InitiationCartoonChooseQuestionTypeFragment first = question(exam, 0);
        ViewPager pages = exam.findViewById(R.id.pager_exam);
        choose(first, 1); // wrong: the question stays
        assertEquals(0, pages.getCurrentItem());
        choose(first, 0); // right: the next question comes
        // The right answer moves the pager after a delay, so the page change is polled for.
        screens.until(() -> pages.getCurrentItem() == 1);
        assertEquals(1, pages.getCurrentItem());
        // Answering the last question leads to the clock-in hint; the first question's wrong pick
        // is not counted, as the report below gives two right and none wrong.
        choose(question(exam, 1), 1);

        InitiationClockInHintAct hint = screens.follow(exam);
        screens.until(() -> stored("enlightenFinishes", "1201").size() > 2);
        // Index 2 follows the two seeded records; status "3", num "2" and a trueList holding 0 and
        // 1 for the two questions are what the play stage stores.
        JsonObject finished = stored("enlightenFinishes", "1201").get(2).getAsJsonObject();
        assertEquals("3", finished.get("status").getAsString());
        assertEquals("2", finished.get("num").getAsString());
        assertEquals("[0,1]", finished.get("trueList").toString());

        screens.tap(hint.findViewById(R.id.iv_clock_in));
        InitiationClockInCalenderAct calendar = screens.follow(hint);
        TextView clockIn = calendar.findViewById(R.id.tv_clock_in);
        screens.until(() -> calendar.<RecyclerView>findViewById(R.id.rv_clock_in).getAdapter() != null);
        // tv_practice shows 1 before the tap; after it the button's text turns to the clocked-in
        // text and tv_num shows 1.
        assertEquals("1", calendar.<TextView>findViewById(R.id.tv_practice).getText().toString());
        screens.tap(clockIn);
        screens.until(() -> "今日已打卡".contentEquals(clockIn.getText()));
        assertEquals("今日已打卡", clockIn.getText().toString());
        assertEquals("1", calendar.<TextView>findViewById(R.id.tv_num).getText().toString());

        UserInfo me = new UserInfo(); // the hint's 看报告: the report screen asks for the signed-in user's report
        me.setId(1001);
        UserPrefs.getInstance().saveUserInfo(me);
        // The hint is started again with its own intent so that its report button is tapped with
        // the saved user in place.
        InitiationClockInHintAct again = screens.start(InitiationClockInHintAct.class, hint.getIntent());
        screens.tap(again.findViewById(R.id.iv_reporter));
        // Reuses ListenModuleTest.page to fetch the report's HTML; the page is the assertion's
        // message, so a failure shows what was served.
        String report = ListenModuleTest.page(screens, screens.follow(again));
        assertTrue(report, report.contains("Hello 学习报告") && report.contains("完成环节：3") && report.contains("答对 2 题，答错 0 题，得分 100"));
    }

    private static JsonObject finish(String lessonId, String status) {
        // Builds a finish record in the shape the tests read back, for user 1001 as logged in by
        // loggedIn.
        JsonObject f = new JsonObject();
        f.addProperty("userId", 1001);
        f.addProperty("courseLessonId", lessonId);
        f.addProperty("status", status);
        return f;
    }
}
