/*
 * Exercises the listening module under Robolectric against the stub server. It covers the new and
 * old progress pages, each step's screen and the route it passes on as its next step, the
 * after-class quiz and its stored records, study time, clock-in and the report page. Before each
 * test, user 1001 is logged in and the listenDone entry of the server's first user is removed.
 * done writes that entry to mark steps as finished, and doneSteps reads back what the app added.
 * Screens are reached the way the app reaches them, through CommonRouterHelper or ARouter, and
 * routed picks up the intent that navigation left on the application and starts it. media gives
 * the lesson audio and video short shadow durations, so steps end in a fraction of a second.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrinix.module_listen.activity.ListenAiClassroomActivity;
import com.evrinix.module_listen.activity.ListenClassProgressActivity;
import com.evrinix.module_listen.activity.ListenClassProgressNewActivity;
import com.evrinix.module_listen.activity.ListenClassProgressSecondStageAct;
import com.evrinix.module_listen.activity.ListenFollowTeacherCheckActivity;
import com.evrinix.module_listen.activity.ListenFollowTeacherNewActivity;
import com.evrinix.module_listen.activity.ListenMyShowActivity;
import com.evrinix.module_listen.activity.ListenPreGuideActivity;
import com.evrinix.module_listen.activity.ListenPreviewHorizontalActivity;
import com.evrinix.module_listen.activity.ListenRetellStoryActivity;
import com.evrinix.module_listen.activity.ListenReviewHerizontalActivity;
import com.evrinix.module_listen.activity.ListenVideoHorizontalActivity;
import com.evrinix.module_listen.dialog.ListenClockInDialog;
import com.evrinix.module_listen.exam.activity.ListenPostExamActivity;
import com.evrinix.module_listen.exam.activity.ListenReportActivity;
import com.evrinix.module_listen.widget.FlowViewGroup;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.ixvimex.commonsdk.base.player.MiddleIconGSYVideoPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;

/** The listening lessons: progress pages, lesson steps and the after-class quiz, with the stub server's lessons. */
@RunWith(RobolectricTestRunner.class)
public class ListenModuleTest {
    /**
     * The token under which logIn registers user 1001; the clock-in test appends its own user id
     * to it to make a second token.
     */
    private static final String TOKEN = "listen-module-test";
    private final Screens screens = new Screens();

    @Before
    public void logIn() {
        // The token maps to 1001 on the server; saving a UserInfo with id 1001 serves screens that
        // ask for the signed-in user's id, and removing listenDone starts each test with no
        // finished steps, whatever an earlier test left.
        ProgramHost.server().map("tokens").addProperty(TOKEN, 1001);
        UserPrefs.getInstance().saveLoginInfo(new LoginInfo(1001, TOKEN, null), "13800000001");
        UserInfo info = new UserInfo();
        info.setId(1001);
        UserPrefs.getInstance().saveUserInfo(info);
        user().remove("listenDone");
    }

    @After
    public void tearDown() throws InterruptedException {
        screens.close();
    }

    private JsonObject user() {
        // Always index 0 of the server's users list; the clock-in test appends its user after it,
        // so done and doneSteps keep working on the same user.
        return ProgramHost.server().list("users").get(0).getAsJsonObject();
    }

    /** The screen that the program opened last through its routes, started. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T routed() throws Exception {
        Intent intent = null;
        // The intent may only be recorded after queued work runs, so the check repeats up to 100
        // times with a settle between; getNextStartedActivity pops each intent, so each is taken
        // once, and none after all tries fails the test.
        for (int i = 0; i < 100 && intent == null; i++) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) screens.settle();
        }
        if (intent == null) throw new AssertionError("no screen opened");
        return screens.start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private RecyclerView steps(ListenClassProgressNewActivity page) throws InterruptedException {
        // Laid out in a 2000 by 600 box so the step rows have holders to click and read.
        RecyclerView list = page.findViewById(R.id.rv_lesson_list_listen_class_progress_new_activity);
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 600);
        return list;
    }

    private ListenClassProgressNewActivity newProgressPage(int lessonId) throws Exception {
        // Opens the lesson as the course list does, under module code like_primary, then starts
        // whatever screen that routes to.
        CommonRouterHelper.startNewListenClass(lessonId, "like_primary");
        return routed();
    }

    @Test
    public void newProgressPageOpensTheOpenStepsAndKeepsTheLockedOnesShut() throws Exception {
        // Lesson 3001 has four steps, in order the guide, the theme song, the class and the
        // practice, which the tests below reach by index.
        ListenClassProgressNewActivity page = newProgressPage(3001);
        RecyclerView steps = steps(page);
        assertEquals(4, steps.getAdapter().getItemCount());

        steps.findViewHolderForAdapterPosition(2).itemView.performClick(); // the class: locked
        assertEquals("请先完成前面的课程", ShadowToast.getTextOfLatestToast());

        steps.findViewHolderForAdapterPosition(1).itemView.performClick(); // the theme song
        ListenPreviewHorizontalActivity song = routed();
        // The song screen carries the class route as its next step, and its lesson data's
        // previewUrl is the server's song address.
        assertEquals("/listen/aiClassroom", song.getIntent().getStringExtra("/listen/nextProgressRoute"));
        ListenModuleProgressBean lesson = song.getIntent().getParcelableExtra("/listen/course/data");
        assertEquals(ProgramHost.server().url() + "/media/listen-song.mp4", lesson.previewUrl);
    }

    @Test
    public void quizScoresEachQuestionTypeAndTheServerKeepsTheAnswers() throws Exception {
        // With preview and inClass marked done, the practice at index 3 is open.
        done(3001, "preview", "inClass");
        RecyclerView list = steps(newProgressPage(3001));
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // the practice
        ListenPostExamActivity quiz = routed();

        ViewPager pager = quiz.findViewById(R.id.pager_exam);
        screens.until(() -> pager.getAdapter() != null);
        // The picture question's options are found through the pager and laid out by hand; option
        // 1 is the right picture.
        RecyclerView pictures = pager.findViewById(R.id.rv_ques);
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1000, 500);
        pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_choose).performClick(); // right picture
        screens.until(() -> pager.getCurrentItem() == 1);
        // Read before the last answer, so the new record is the one at index before.
        int before = ProgramHost.server().list("listenPracticeRecords").size();
        // Fragment 1 of the manager is taken as the true-or-false question, the pager's second
        // page.
        View trueOrFalse = quiz.getSupportFragmentManager().getFragments().get(1).requireView();
        // Registered before the replay so the shadow player plays the story audio for 300 ms.
        media("listen-story.mp3");
        trueOrFalse.findViewById(R.id.iv_play).performClick(); // the question is played again
        // Idling once starts the replay, so the next click lands while the audio is playing and is
        // refused with a toast.
        shadowOf(Looper.getMainLooper()).idle();
        trueOrFalse.findViewById(R.id.iv_true).performClick(); // while it plays, no answer is taken
        assertEquals("请先听完题目", ShadowToast.getTextOfLatestToast());
        screens.tap(trueOrFalse.findViewById(R.id.iv_true)); // wrong: it is not a dog

        screens.until(() -> ProgramHost.server().list("listenPracticeRecords").size() > before);
        JsonObject record = ProgramHost.server().list("listenPracticeRecords").get(before).getAsJsonObject();
        // Both fields are comma-terminated id lists: the picture question 7001 went right and the
        // true-or-false 7002 wrong; one right of two gives the report's score of 50.
        assertEquals("7001,", record.get("trueAssess").getAsString());
        assertEquals("7002,", record.get("falseAssess").getAsString());
        assertEquals("3001", record.get("courseLessonId").getAsString());
        // Taking the score also adds "practice" to the user's done steps for 3001 on the server.
        assertTrue(user().getAsJsonObject("listenDone").getAsJsonArray("3001").contains(new JsonPrimitive("practice")));
        // once the score is taken the quiz, the front half's last step, closes
        screens.until(quiz::isFinishing);
        assertTrue(quiz.isFinishing());
        CommonRouterHelper.startNewReportActivity("3001", "101"); // the lesson's report, as its pages open it
        String report = page(screens, routed());
        assertTrue(report, report.contains("完成环节：3") && report.contains("答对 1 题，答错 1 题，得分 50"));
    }

    /** The page that the report screen loads, as the stub server serves it (over http: the screen asks for https). */
    static String page(Screens screens, ListenReportActivity report) throws Exception {
        // Waits for the screen to load a URL, then fetches it with https swapped for http so it
        // reaches the stub server; the "\\A" delimiter matches only at the start of input, so
        // next() returns the whole page as one token, and an empty body makes it throw
        // NoSuchElementException.
        WebView view = report.findViewById(R.id.wv0);
        screens.until(() -> shadowOf(view).getLastLoadedUrl() != null);
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(shadowOf(view).getLastLoadedUrl().replace("https:", "http:")).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void progressPageMarksTheStepsTheServerHasAsDoneAndOpensTheNext() throws Exception {
        // With preview and inClass done, the song and the class show as complete and the practice
        // becomes the current step.
        done(3001, "preview", "inClass");
        RecyclerView steps = steps(newProgressPage(3001));
        for (int i = 1; i < 3; i++) { // the song and the class; the guide before them has no name
            assertEquals(View.VISIBLE, steps.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.iv_complete_class_progress_item).getVisibility());
        }
        // The practice is the current step: not marked complete, shown with the going background,
        // and with no lock.
        View practice = steps.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.INVISIBLE, practice.findViewById(R.id.iv_complete_class_progress_item).getVisibility());
        assertEquals(View.VISIBLE, practice.findViewById(R.id.iv_going_bg_class_progress_item).getVisibility());
        assertEquals(View.GONE, practice.findViewById(R.id.iv_locked_top_class_progress_item).getVisibility());
    }

    @Test
    public void preClassGuideShowsTheLessonsStoryAndGuidance() throws Exception {
        // Step 0 is the guide, whose next route is the music step.
        steps(newProgressPage(3001)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ListenPreGuideActivity guide = routed();
        assertEquals("Tom meets a cat and a dog.", guide.<TextView>findViewById(R.id.tv_content).getText().toString());
        assertEquals("和孩子一起说说故事里的动物。", guide.<TextView>findViewById(R.id.tv_guide).getText().toString());
        assertEquals("/listen/music", guide.getIntent().getStringExtra("/listen/nextProgressRoute"));
    }

    /** An older lesson page (its route) of a lesson, opened as the course lists open it. */
    private <T extends Activity> T stagePage(String route, String lesson) throws Exception {
        // The lesson id and module code go as string extras under the keys the course lists use;
        // the id is a string here, unlike newProgressPage's int.
        ARouter.getInstance().build(route)
                .withString("/listen/classProgress/courseId", lesson)
                .withString("/listen/classProgress/moduleCode", "like_primary")
                .navigation();
        return routed();
    }

    /** The old lesson page of lesson 3001, once its words have come. */
    private ListenClassProgressActivity oldProgressPage() throws Exception {
        ListenClassProgressActivity page = stagePage("/listen/old/classprogress", "3001");
        FlowViewGroup words = page.findViewById(R.id.fl_word);
        // Waits for at least one word before the page is handed back.
        screens.until(() -> words.getChildCount() > 0);
        return page;
    }

    @Test
    public void oldProgressPageShowsTheLessonsWords() throws Exception {
        ListenClassProgressActivity page = oldProgressPage();
        FlowViewGroup words = page.findViewById(R.id.fl_word);
        // Three words, with "cat" second.
        assertEquals(3, words.getChildCount());
        assertEquals("cat", ((TextView) words.getChildAt(1).findViewById(R.id.tv_word)).getText().toString());
    }

    @Test
    public void reportPageLoadsTheServersReportOfTheLesson() throws Exception {
        CommonRouterHelper.startNewReportActivity("3001", "101");
        ListenReportActivity report = routed();
        WebView page = report.findViewById(R.id.wv0);
        screens.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Only a prefix is compared because the URL ends in a time value that changes on every
        // run; stdId matches the user id saved in logIn, and the host is the server's with https
        // in place of http.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                ProgramHost.server().url().replace("http:", "https:") + "/pages/listen-report.html?courseLessonId=3001&stdId=1001&time="));
    }

    @Test
    public void backHalfChainsTheSceneVideoToTheRetell() throws Exception {
        // Lesson 3002 has five steps; its first, the scene video, names the retell as its next
        // route.
        RecyclerView steps = steps(newProgressPage(3002));
        assertEquals(5, steps.getAdapter().getItemCount());
        steps.findViewHolderForAdapterPosition(0).itemView.performClick();
        ListenVideoHorizontalActivity scene = routed();
        assertEquals("/listen/retellStory", scene.getIntent().getStringExtra("/listen/nextProgressRoute"));
    }

    @Test
    public void studyTimeOnAProgressPageReachesTheServerWhenTheScreenIsLeft() throws Exception {
        // The page is opened and its steps loaded before the real clock starts counting.
        steps(newProgressPage(3001));
        int before = ProgramHost.server().list("studyTime").size();
        Thread.sleep(11_500); // spans of 10 s or less are not sent
        // Closing the screens leaves the page, which is when the span is sent.
        screens.close();
        screens.until(() -> ProgramHost.server().list("studyTime").size() > before);
        JsonObject record = ProgramHost.server().list("studyTime").get(before).getAsJsonObject();
        // A duration above 10 after the 11.5 s wait shows it is counted in seconds; resourceId is
        // the lesson.
        assertEquals(3001, record.get("resourceId").getAsLong());
        assertEquals(2, record.get("type").getAsInt());
        assertEquals(-1, record.get("stageType").getAsInt());
        assertTrue(record.get("duration").getAsInt() > 10);
    }

    @Test
    public void followTeacherWithoutACameraSaysTheCameraFailedToStart() throws Exception {
        // With review and nineGrid done the follow-teacher step at index 2 is open; the screen's
        // camera fails to start here, so it shows the failure toast and keeps its start button
        // visible.
        done(3002, "review", "nineGrid");
        steps(newProgressPage(3002)).findViewHolderForAdapterPosition(2).itemView.performClick();
        ListenFollowTeacherNewActivity follow = routed();
        screens.until(() -> "摄像头启动失败，请退出重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("摄像头启动失败，请退出重试！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, follow.findViewById(R.id.iv_start_follow_teacher_new_activity).getVisibility());
    }

    /** The check screen as the read-along screen opens it once its recording is saved. */
    private ListenFollowTeacherCheckActivity checkScreen() throws Exception {
        // the read-along screen's recording, which MediaRecorder doesn't write here
        File recording = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "record_wjdd_1.mp4");
        // The file only has to exist at the path the check screen is given; its four bytes are not
        // a playable recording.
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24});
        ListenModuleProgressBean lesson = new ListenModuleProgressBean();
        // Only courseLessonId is set, which is all the tests below need from the lesson.
        lesson.courseLessonId = 3002;
        return screens.start(ListenFollowTeacherCheckActivity.class, new Intent()
                .putExtra(ListenFollowTeacherCheckActivity.LOCAL_PREVIEW_FILE_PATH, recording.getPath())
                .putExtra("/listen/course/data", lesson));
    }

    @Test
    @Config(qualifiers = "land")
    public void followTeacherCheckInLandscapeShowsThePlayerAtThreeToFourBesideItsButtons() throws Exception {
        // In landscape the player's width must be 540/720 of its height within 1 px, e.g. a 720 px
        // tall player must be 540 wide, and the upload button must still show.
        ListenFollowTeacherCheckActivity check = checkScreen();
        View player = check.findViewById(R.id.layout_player_follow_teacher_check_activity);
        screens.until(() -> player.getHeight() > 0);
        assertEquals(player.getHeight() * 540 / 720, player.getWidth(), 1);
        assertTrue(check.findViewById(R.id.iv_upload).isShown());
    }

    @Test
    public void followTeacherRecordingIsUploadedAndItsShareDialogCloses() throws Exception {
        ListenFollowTeacherCheckActivity check = checkScreen();
        // Uploading shows the share panel and has the server mark teacherFollow done for 3002;
        // closing hides the panel at once.
        screens.tap(check.findViewById(R.id.iv_upload));
        View share = check.findViewById(R.id.rl_dialog_all);
        screens.until(() -> share.getVisibility() == View.VISIBLE);
        assertTrue(doneSteps(3002).contains(new JsonPrimitive("teacherFollow")));
        screens.tap(check.findViewById(R.id.btn_close));
        assertEquals(View.GONE, share.getVisibility());
    }

    @Test
    public void themeSongPlaysToItsEndThenOpensTheClass() throws Exception {
        // The song lasts 300 ms, so the end panel shows almost at once.
        media("listen-song.mp4");
        steps(newProgressPage(3001)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ListenPreviewHorizontalActivity song = routed();
        screens.until(() -> song.findViewById(R.id.ll_end).getVisibility() == View.VISIBLE);
        assertEquals("NEXT", song.<TextView>findViewById(R.id.tv_next).getText().toString());
        // The class screen started after the countdown has the quiz as its next route.
        Intent next = afterCountdown(song, ListenAiClassroomActivity.class);
        assertEquals("/listen/postExam", next.getStringExtra("/listen/nextProgressRoute"));
    }

    @Test
    public void aiClassroomAfterTheLessonsTimeSaysTheClassIsOver() throws Exception {
        // Marking only the preview done is enough to open the class at index 2.
        done(3001, "preview");
        steps(newProgressPage(3001)).findViewHolderForAdapterPosition(2).itemView.performClick();
        ListenAiClassroomActivity classroom = routed();
        TextView end = classroom.findViewById(R.id.tv_course_end);
        screens.until(() -> end.getVisibility() == View.VISIBLE); // the lesson's half hour is long past
        assertEquals("本节课已结束", end.getText().toString());
    }

    @Test
    public void aiClassroomCountsOneSpokenAnswerOnceAndFreesTheMicrophone() throws Exception {
        // A 60 s class video keeps playing well past the 5.5 s the test waits for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ProgramHost.server().url() + "/media/listen-class.mp4"),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The stored detail is kept and a deep copy edited, so putting given back in finally
        // undoes every change even when the test fails; the copy's lesson runs from now for
        // 1_800_000 ms and has one record prompt 1000 ms in, with keyword cat.
        JsonObject lesson = ProgramHost.server().list("listenLessons").get(0).getAsJsonObject(); // 3001
        JsonObject given = lesson.getAsJsonObject("detail");
        JsonObject detail = given.deepCopy(); // the class is on now, a word to say a second in
        detail.addProperty("lessonStartTime", System.currentTimeMillis());
        detail.addProperty("lessonEndTime", System.currentTimeMillis() + 1_800_000);
        JsonArray prompts = new JsonArray();
        prompts.add(JsonParser.parseString("{\"type\":\"record\",\"startPoint\":1000,\"keyWord\":\"cat\"}"));
        detail.add("lessonInteractionDtoList", prompts);
        lesson.add("detail", detail);
        try {
            done(3001, "preview");
            steps(newProgressPage(3001)).findViewHolderForAdapterPosition(2).itemView.performClick();
            ListenAiClassroomActivity classroom = routed();
            View prompt = classroom.findViewById(R.id.layout_evaluation_ai_classroom_activity);
            View mic = classroom.findViewById(R.id.lottie_evaluation_mic_ai_classroom_activity);
            screens.until(() -> prompt.getVisibility() == View.VISIBLE);
            screens.tap(mic); // the child has said the word
            MiddleIconGSYVideoPlayer player = classroom.findViewById(R.id.player_ai_classroom_activity);
            // Waits until the video has played past 5.5 s, near the end of the prompt's 5 s
            // window.
            screens.until(() -> player.getCurrentPositionWhenPlaying() > 5_500);
            // its 5 s are over: the class's 100 ms timer closes it between 6 and 6.1 s, so the clock goes slowly
            for (int i = 0; i < 30 && prompt.getVisibility() != View.GONE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(200);
            }
            assertEquals(View.GONE, prompt.getVisibility());
            // The microphone must be enabled again once the prompt closes.
            assertTrue(mic.isEnabled());

            // Read before closing, so the record at index before is the one leaving the class
            // sends; trueTotal "1" shows the single answer counted once.
            int before = ProgramHost.server().list("listenRecords").size();
            screens.close(); // leaving the class reports its counts
            screens.until(() -> ProgramHost.server().list("listenRecords").size() > before);
            JsonObject exit = ProgramHost.server().list("listenRecords").get(before).getAsJsonObject();
            assertTrue(exit.get("path").getAsString().endsWith("exitClass.json"));
            assertEquals("1", exit.get("trueTotal").getAsString());
        } finally {
            lesson.add("detail", given);
        }
    }

    @Test
    public void storyRetellPlaysToItsEndAndHandsOnToTheTeacher() throws Exception {
        // The retell video lasts 300 ms; with the review done, the retell at index 1 is open.
        media("listen-retell.mp4");
        done(3002, "review");
        steps(newProgressPage(3002)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ListenRetellStoryActivity retell = routed();
        // The retell's end adds nineGrid to the user's done steps; its end panel then shows, and
        // the countdown leads to follow-teacher.
        screens.until(() -> doneSteps(3002).contains(new JsonPrimitive("nineGrid")));
        assertEquals(View.VISIBLE, retell.findViewById(R.id.ll_end_retell_story_activity).getVisibility());
        afterCountdown(retell, ListenFollowTeacherNewActivity.class);
    }

    @Test
    public void myShowOnTheSecondHalfOpensTheChildsWorks() throws Exception {
        // With all three earlier steps of 3002 done, the second-half page is opened; the works
        // page it loads is the plain http address with the lesson id.
        done(3002, "review", "nineGrid", "teacherFollow");
        ListenClassProgressSecondStageAct page = secondHalf();
        screens.tap(page.findViewById(R.id.rl_myshow));
        ListenMyShowActivity show = screens.follow(page);
        WebView works = show.findViewById(R.id.wv0);
        screens.until(() -> shadowOf(works).getLastLoadedUrl() != null);
        assertEquals(ProgramHost.server().url() + "/pages/listen-works.html?courseLessonId=3002", shadowOf(works).getLastLoadedUrl());
    }

    @Test
    public void reviewOnTheOldPageTellsTheServerItWasWatched() throws Exception {
        // Tapping review on the old page opens the review screen, which adds "review" to the
        // user's done steps for 3001.
        done(3001, "preview", "inClass");
        ListenClassProgressActivity page = oldProgressPage();
        screens.tap(page.findViewById(R.id.rl_review));
        assertTrue(screens.follow(page) instanceof ListenReviewHerizontalActivity);
        screens.until(() -> doneSteps(3001).contains(new JsonPrimitive("review")));
        assertTrue(doneSteps(3001).contains(new JsonPrimitive("review")));
    }

    @Test
    public void readingAloudInSilenceScoresBelowTheMarkAndCountsAsWrong() throws Exception {
        media("listen-story.mp3");
        ListenModuleProgressBean lesson = new ListenModuleProgressBean();
        lesson.courseLessonId = 3002; // its quiz: a follow-reading and a free-reading question
        // Started directly rather than from a progress page, with only the lesson id set.
        ListenPostExamActivity.start(lesson);
        ListenPostExamActivity quiz = routed();
        ViewPager pager = quiz.findViewById(R.id.pager_exam);
        int before = ProgramHost.server().list("listenPracticeRecords").size();
        // For each of the two pages, waits until that page is shown and the recorder is running,
        // then taps the voice button with nothing said.
        for (int i = 0; i < 2; i++) {
            int page = i;
            // the question was heard and the microphone listens; the child says nothing and taps it
            screens.until(() -> pager.getAdapter() != null && pager.getCurrentItem() == page && SingEngineManager.get().isRecording());
            screens.tap(quiz.getSupportFragmentManager().getFragments().get(page).requireView().findViewById(R.id.iv_voice));
        }
        screens.until(() -> ProgramHost.server().list("listenPracticeRecords").size() > before);
        JsonObject record = ProgramHost.server().list("listenPracticeRecords").get(before).getAsJsonObject();
        // No right ids, and both 7004 and 7005 in the comma-terminated wrong list.
        assertEquals("", record.get("trueAssess").getAsString());
        assertEquals("7004,7005,", record.get("falseAssess").getAsString());
    }

    @Test
    public void secondHalfPunchesTheClockAfterAPracticeAndSaysSo() throws Exception {
        long uid = 1009; // a user of its own: the alert counts all of a user's practices and clock-ins
        JsonObject me = new JsonObject();
        me.addProperty("id", uid);
        me.addProperty("phoneNum", "13800001009");
        ProgramHost.server().list("users").add(me);
        // The token "listen-module-test1009" maps to 1009 and becomes the app's login, with no
        // phone number saved.
        ProgramHost.server().map("tokens").addProperty(TOKEN + uid, uid);
        UserPrefs.getInstance().saveLoginInfo(new LoginInfo(uid, TOKEN + uid, null), null);
        JsonObject practice = new JsonObject();
        practice.addProperty("userId", uid);
        // A practice record carrying only the user id, with no clock-in stored for that user.
        ProgramHost.server().list("listenPracticeRecords").add(practice); // handed in, no clock-in yet

        secondHalf();
        // Waits for both the clock-in stored for this user and the dialog announcing it.
        screens.until(() -> clockIn(me) != null && ShadowDialog.getLatestDialog() instanceof ListenClockInDialog);
        // The clock-in is stored under course module "101".
        assertEquals("101", clockIn(me).get("courseModuleId").getAsString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ListenClockInDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static JsonObject clockIn(JsonObject user) {
        for (JsonElement e : ProgramHost.server().list("listenClockIns")) {
            // Compares the ids as JsonElements; Gson's JsonPrimitive equality compares integral
            // numbers by value, so the long 1009 matches a numeric userId; returns the first
            // match, or null when there is none.
            if (user.get("id").equals(e.getAsJsonObject().get("userId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private ListenClassProgressSecondStageAct secondHalf() throws Exception {
        ListenClassProgressSecondStageAct page = stagePage("/listen/second/classprogress", "3002");
        // Waits for the title that lesson 3002's data gives the page.
        screens.until(() -> "Unit 1 Story".equals(page.<TextView>findViewById(R.id.tv_title).getText().toString()));
        return page;
    }

    /**
     * The screen a step opens after its 5 s countdown (a real-time timer), past screens that late
     * answers of earlier tests open.
     */
    private Intent afterCountdown(Activity step, Class<? extends Activity> screen) throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            // Each screens.next call gives the next intent started from step, or null; other
            // screens and nulls are skipped, and after 8 tries without the wanted class the test
            // fails naming it.
            Intent next = screens.next(step);
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        throw new AssertionError(screen.getName() + " not opened");
    }

    /** The stub server's media as Robolectric's player plays them: 0.3 s each. */
    private static void media(String... names) {
        for (String name : names) {
            // The second MediaInfo argument, 0, is the preparation delay, so each medium is ready
            // at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ProgramHost.server().url() + "/media/" + name),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
    }

    private JsonArray doneSteps(int lesson) {
        // Gives an empty array when the user has no listenDone or no entry for the lesson; the key
        // is the lesson id as a string, as done writes it.
        JsonElement done = user().has("listenDone") ? user().getAsJsonObject("listenDone").get(String.valueOf(lesson)) : null;
        return done == null ? new JsonArray() : done.getAsJsonArray();
    }

    private void done(int lesson, String... steps) {
        // Replaces the whole listenDone object, so marks for any other lesson are dropped, e.g.
        // done(3001, ...) and then done(3002, ...) leaves only 3002's steps.
        JsonObject done = new JsonObject();
        JsonArray list = new JsonArray();
        for (String step : steps) list.add(step);
        done.add(String.valueOf(lesson), list);
        user().add("listenDone", done);
    }
}
