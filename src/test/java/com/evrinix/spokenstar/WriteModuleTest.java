/*
 * Walks the read-write lessons in the host against the stub server. It covers the day pages and
 * their unlock order, the dynamic lesson list and the steps it chains, the practice exams and
 * their scoring, the classrooms, the game, the works page, and free follow-read with a fed
 * microphone. Before each test, user 1001 is signed in: a token is added on the server and the
 * same login is saved in UserPrefs. Helpers catch the next started intent, lay out lists so rows
 * exist, and read back what the app stored in writeSteps, writeRecords and writeWorks. Several
 * tests add entries to the server's lists, and the test that replaces a lesson's exams puts them
 * back afterwards.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrinix.module_listen.exam.activity.ListenReportActivity;
import com.evrinix.module_write.readwrite.activity.WriteChantFollowUpWithVideoRecordingAct;
import com.evrinix.module_write.readwrite.activity.WriteChantMainActivity;
import com.evrinix.module_write.readwrite.activity.WriteClassRoomHerizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteClassRoomHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteDay1Activity;
import com.evrinix.module_write.readwrite.activity.WriteDynamicAssemblyAiActivity;
import com.evrinix.module_write.readwrite.activity.WriteDynamicAssemblyLessonListActivity;
import com.evrinix.module_write.readwrite.activity.WriteFollowUpAct;
import com.evrinix.module_write.readwrite.activity.WriteFreedomMainActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadAllShowActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadGameActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadPostExamActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadShowAct;
import com.evrinix.module_write.readwrite.activity.WriteVideoPlayHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteWordAct;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonExamBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.config.CommonPrefs;
import com.ixvimex.commonsdk.base.player.MiddleIconGSYVideoPlayer;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.module_login.LoginInfo;
import com.ixvimex.module_login.bean.UserInfo;
import com.ixvimex.module_login.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Read-write lessons: the day pages, the dynamic lesson list and their steps. */
@RunWith(RobolectricTestRunner.class)
public class WriteModuleTest {
    private final Screens screens = new Screens();

    @Before
    public void logIn() {
        // The token maps to user 1001 on the server, and saving the same token in UserPrefs is
        // what the app sends with its requests.
        ProgramHost.server().map("tokens").addProperty("write-token", 1001L);
        UserPrefs.getInstance().saveLoginInfo(new LoginInfo(1001L, "write-token", null), "13800000001");
    }

    @After
    public void tearDown() throws InterruptedException {
        screens.close();
    }

    /** The next screen the program starts, from the given one or from the application. */
    private Intent opened(Activity from) throws InterruptedException {
        Intent intent = null;
        // Tries up to 100 times, settling between tries. With no activity given, starts made
        // through the application, such as an ARouter navigation without a context, are read
        // instead.
        for (int i = 0; i < 100 && intent == null; i++) {
            intent = from != null ? screens.next(from)
                    : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) screens.settle();
        }
        // Fails with a message rather than handing back null.
        assertTrue("nothing opened", intent != null);
        return intent;
    }

    private RecyclerView listed(Activity page, int id) throws InterruptedException {
        RecyclerView list = page.findViewById(id);
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // Laid out at 2000 by 1000 so that the rows have view holders for the clicks that follow.
        list.layout(0, 0, 2000, 1000);
        return list;
    }

    private int steps(String step) {
        int n = 0;
        // Counts entries of any user with this step name; for example, it is 1 after one spelling
        // step has been recorded.
        for (JsonElement e : ProgramHost.server().list("writeSteps")) {
            if (step.equals(e.getAsJsonObject().get("step").getAsString())) n++;
        }
        return n;
    }

    /** What the app last posted to the path (the stub server's store lasts the whole run). */
    private JsonObject posted(String path) throws InterruptedException {
        JsonObject[] found = new JsonObject[1];
        screens.until(() -> {
            for (JsonElement e : ProgramHost.server().list("writeRecords")) {
                // Keeps the last matching record, because the store also holds records from
                // earlier tests.
                if (path.equals(e.getAsJsonObject().get("path").getAsString())) found[0] = e.getAsJsonObject();
            }
            return found[0] != null;
        });
        assertTrue("nothing posted to " + path, found[0] != null);
        return found[0];
    }

    @Test
    public void dayOnePageOpensItsStepsAsTheyUnlock() throws Exception {
        // Navigating without a context starts the day page from the application, where
        // opened(null) picks it up. Its intent is then started as a screen.
        ARouter.getInstance().build(CommonConstant.WRITE_DAY_1).withString(CommonConstant.WRITE_DAY_DATA, "401").navigation();
        Intent day = opened(null);
        Activity app = screens.start(WriteDay1Activity.class, day);
        screens.until(() -> "Unit 1 Hello".contentEquals(app.<TextView>findViewById(R.id.tv_title).getText()));
        assertEquals("Miss Li", app.<TextView>findViewById(R.id.tv_teacher_name).getText().toString());

        screens.tap(app.findViewById(R.id.rl_class)); // locked until the song is done
        screens.settle();
        // Nothing may have been started.
        assertNull(shadowOf(app).getNextStartedActivity());

        screens.tap(app.findViewById(R.id.rl_music));
        Intent song = opened(app);
        assertEquals(WriteVideoPlayHorizontalActivity.class.getName(), song.getComponent().getClassName());
        assertEquals(ProgramHost.server().url() + "/media/write-song.mp4", song.getStringExtra("WriteVideoPlayUrl"));
        // Opening the song records one spelling step on the server.
        assertEquals(1, steps("spelling"));

        // A second instance reads progress again. The song's done mark appears, and the class
        // entry now opens the classroom.
        Activity again = screens.start(WriteDay1Activity.class, day);
        screens.until(() -> again.findViewById(R.id.iv_music_complete).getVisibility() == android.view.View.VISIBLE);
        screens.tap(again.findViewById(R.id.rl_class));
        assertEquals(WriteClassRoomHorizontalActivity.class.getName(), opened(again).getComponent().getClassName());
    }

    @Test
    public void dynamicLessonListOpensEachStepAndChainsTheNextOnReturn() throws Exception {
        // The batch count before the lesson lets the test wait for the new batch the video step
        // creates.
        int batches = ProgramHost.server().list("modelCourseBatches").size();
        CommonRouterHelper.startWriteDynamicAssemblyLessonActivity(501);
        WriteDynamicAssemblyLessonListActivity list = screens.start(WriteDynamicAssemblyLessonListActivity.class, opened(null));
        RecyclerView steps = listed(list, R.id.rv_lesson_list_dynamic_assembly_activity);
        // Lesson 501 has three steps, and its title comes from the same answer.
        assertEquals(3, steps.getAdapter().getItemCount());
        assertEquals("Phonics A", list.<TextView>findViewById(R.id.tv_title_dynamic_assembly_activity).getText().toString());

        steps.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second step is locked until the first is done, so tapping it only shows a toast.
        assertEquals("请先完成前面的环节", ShadowToast.getTextOfLatestToast());

        steps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = opened(list);
        assertEquals(WriteVideoPlayHorizontalActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(ProgramHost.server().url() + "/media/write-ext.mp4", video.getStringExtra("WriteVideoPlayUrl"));

        // the video ends with OK: the practice step follows
        screens.until(() -> ProgramHost.server().list("modelCourseBatches").size() > batches);
        // The video screen itself is not run. Its OK result is delivered straight to the list,
        // which then opens the practice step.
        shadowOf(list).receiveResult(video, Activity.RESULT_OK, null);
        Intent practice = opened(list);
        assertEquals(WriteReadPostExamActivity.class.getName(), practice.getComponent().getClassName());
        // Barrier 2 is the practice step, and its first exam is a true/false one.
        ModelCourseLessonExamBean exam = (ModelCourseLessonExamBean) practice.getSerializableExtra(WriteReadPostExamActivity.READ_WRITE_EXAM_DATA);
        assertEquals(2, exam.getBarrierId());
        assertEquals("true_false", exam.getExamList().get(0).getType());
    }

    /** Lesson 401, a spelling lesson. */
    private static WriteProgressBean spellingLesson() {
        WriteProgressBean lesson = new WriteProgressBean();
        lesson.setId("401");
        lesson.setReadWriteId(401); // as its progress answer has them
        lesson.setCourseModuleId(31);
        lesson.setTransitionType("spelling");
        return lesson;
    }

    /** Lesson 401's practice. */
    private WriteReadPostExamActivity practice() {
        // Each call starts a fresh practice screen with lesson 401's progress bean as its extra.
        return screens.start(WriteReadPostExamActivity.class,
                new Intent().putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, spellingLesson()));
    }

    /** The view of the exam's page that is shown. */
    private android.view.View page(Activity exam, int index) throws InterruptedException {
        ViewPager pager = exam.findViewById(R.id.pager_exam);
        // Waits until the pager has an adapter and is on this page, since answering a page moves
        // the pager on.
        screens.until(() -> pager.getAdapter() != null && pager.getCurrentItem() == index);
        // instantiateItem is used to reach the page's fragment. Its view may come later, so the
        // test waits for that too.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        screens.until(() -> shown.getView() != null);
        android.view.View view = shown.requireView();
        view.measure(0, 0);
        // Laid out at 2000 by 1000 so that the option lists have rows.
        view.layout(0, 0, 2000, 1000);
        return view;
    }

    @Test
    public void practiceChecksEachAnswerByItsTypeAndStoresTheResult() throws Exception {
        WriteReadPostExamActivity exam = practice();

        page(exam, 0).findViewById(R.id.iv_true).performClick(); // true/false: "1" is true
        assertEquals(android.view.View.VISIBLE, exam.findViewById(R.id.iv_feedback_right).getVisibility());

        RecyclerView options = page(exam, 1).findViewById(R.id.rv_answer_choose_question_type_fragment);
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_choose).performClick(); // the cat: wrong
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_choose).performClick(); // the dog ends it

        // One right answer (exam 1) and one wrong answer (exam 2) give trueAssess [1], falseAssess
        // [2] and a rate of 50.
        JsonObject result = posted("readWrite/endPractice.json");
        assertEquals("[1]", result.get("trueAssess").toString());
        assertEquals("[2]", result.get("falseAssess").toString());
        assertEquals("50", result.get("trueRate").getAsString());
        assertEquals(1, steps("passThroughPractice"));
        // the result page goes on by itself after its countdown: a spelling lesson's to its report
        Thread.sleep(5_500);
        // The 5.5 s sleep lets the countdown pass in real time before the started intent is read.
        Intent report = screens.next(exam);
        assertEquals(ListenReportActivity.class.getName(), report.getComponent().getClassName());
        UserInfo me = new UserInfo(); // the report screen asks for the signed-in user's report
        me.setId(1001);
        UserPrefs.getInstance().saveUserInfo(me);
        // The report page's visible text is gathered with ListenModuleTest's helper for the checks
        // below.
        String page = ListenModuleTest.page(screens, screens.start(ListenReportActivity.class, report));
        assertTrue(page, page.contains("Unit 1 Hello 学习报告") && page.contains("答对 1 题，答错 1 题，得分 50"));
    }

    @Test
    public void practiceLeftWithBackOnItsResultOpensNothingLater() throws Exception {
        // The activity is built directly so the test can pause, stop and destroy it itself.
        ActivityController<WriteReadPostExamActivity> controller = Robolectric.buildActivity(WriteReadPostExamActivity.class,
                new Intent().putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, spellingLesson())).setup();
        WriteReadPostExamActivity exam = controller.get();
        // Answers true on the first question and picks the second option on the next, which brings
        // up the result panel ll_end.
        page(exam, 0).findViewById(R.id.iv_true).performClick();
        RecyclerView options = page(exam, 1).findViewById(R.id.rv_answer_choose_question_type_fragment);
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_choose).performClick();
        screens.until(() -> exam.findViewById(R.id.ll_end).getVisibility() == android.view.View.VISIBLE);
        while (shadowOf(exam).getNextStartedActivity() != null) continue; // what it opened so far

        exam.findViewById(R.id.iv_back).performClick(); // during the result's countdown
        // The screen is torn down as Back would finish it. Any countdown still running would then
        // start the report.
        controller.pause().stop().destroy();
        Thread.sleep(5_500); // past the countdown
        // After 5.5 s, nothing has been started.
        assertNull(screens.next(exam));
    }

    @Test
    public void practiceGoesOnFromAWordChoiceToAVideoQuestionWhoseLockTurns() throws Exception {
        // A 60 s duration is registered for the video's URL.
        media("write-ext.mp4", 60000);
        JsonObject stored = null;
        // Lesson 401 is found in the server's writeLessons. Its exams are replaced with three: the
        // original true/false, a word choice whose answer is dog, and a video question.
        for (JsonElement e : ProgramHost.server().list("writeLessons")) {
            if (e.getAsJsonObject().get("readWriteId").getAsInt() == 401) stored = e.getAsJsonObject();
        }
        JsonArray given = stored.getAsJsonArray("exams");
        JsonArray exams = new JsonArray();
        exams.add(given.get(0)); // true/false
        exams.add(JsonParser.parseString("{\"id\":3,\"type\":\"word_choose_word\",\"description\":\"Which is a dog?\",\"subjectOne\":\"cat\",\"subjectTwo\":\"dog\",\"answerOne\":\"dog\"}"));
        exams.add(JsonParser.parseString("{\"id\":4,\"type\":\"video\",\"description\":\"Watch\",\"titleContent\":{\"fileId\":40,\"url\":\"/media/write-ext.mp4\"}}"));
        stored.add("exams", exams);
        try {
            WriteReadPostExamActivity exam = practice();
            page(exam, 0).findViewById(R.id.iv_true).performClick();

            android.view.View choice = page(exam, 1);
            // A two-option word choice shows this spacer.
            assertEquals(android.view.View.VISIBLE, choice.findViewById(R.id.space_1_2_word_choice_question_fragment).getVisibility());
            TextView dog = choice.findViewById(R.id.tv_subject2_word_choice_question_fragment);
            // Option B is shown as "B.  dog", with two spaces.
            assertEquals("B.  dog", dog.getText().toString());
            dog.performClick();

            ViewPager pager = exam.findViewById(R.id.pager_exam);
            // Picking the right word moves the pager to the video question at index 2.
            screens.until(() -> pager.getCurrentItem() == 2);
            MiddleIconGSYVideoPlayer video = exam.findViewById(R.id.player_write_video_fragment);
            ImageView lock = video.findViewById(R.id.lock_seekbar);
            screens.tap(lock); // open at first: the tap locks the time line
            // After the tap, the lock shows the locked drawable and the progress bar is hidden.
            assertEquals(R.drawable.common_ic_lock_video_seekbar, shadowOf(lock.getDrawable()).getCreatedFromResId());
            assertEquals(android.view.View.INVISIBLE, video.findViewById(R.id.progress).getVisibility());
        } finally {
            // The original exams go back even when a check fails, since later tests read the same
            // server data.
            stored.add("exams", given);
        }
    }

    @Test
    public void olderClassroomShowsItsLoadingOnceTheLessonCame() throws Exception {
        // as the older video screen opens it
        WriteClassRoomHerizontalActivity classroom = screens.start(WriteClassRoomHerizontalActivity.class,
                new Intent().putExtra("lesson_info", spellingLesson()));
        android.view.View loading = classroom.findViewById(R.id.iv_loading);
        // The loading image appears once the lesson answer has come, while the hint stays gone.
        screens.until(() -> loading.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, loading.getVisibility());
        assertEquals(android.view.View.GONE, classroom.findViewById(R.id.iv_hint).getVisibility());
    }

    @Test
    public void olderClassroomPictureQuestionIsTappedAndScored() throws Exception {
        media("write-class.mp4", 60000);
        WriteProgressBean lesson = spellingLesson();
        lesson.setTchClassUrl(ProgramHost.server().url() + "/media/write-class.mp4");
        WriteClassRoomHerizontalActivity classroom = screens.start(WriteClassRoomHerizontalActivity.class,
                new Intent().putExtra("lesson_info", lesson));
        android.view.SurfaceView video = classroom.findViewById(R.id.sf_course_view);
        // Each surface callback is told the surface was created, so the classroom's playback can
        // go ahead.
        for (android.view.SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder()); // the device's surface is there
        }
        screens.until(() -> classroom.findViewById(R.id.rv_question) != null
                && classroom.findViewById(R.id.rv_question).getVisibility() == android.view.View.VISIBLE);
        RecyclerView question = classroom.findViewById(R.id.rv_question); // the picture question at 3 s
        // The picture question has two options.
        screens.until(() -> question.getChildCount() == 2);
        screens.tap(question.getChildAt(0)); // the first picture is right
        // Tapping the right picture brings the star count to 2.
        assertEquals("2", classroom.<TextView>findViewById(R.id.tv_star).getText().toString());
    }

    @Test
    public void gameResultKeepsWhichAnswersOfTheLastTryWereRight() throws Exception {
        // Lesson 404 is set up as a course-extension game.
        WriteProgressBean lesson = new WriteProgressBean();
        lesson.setId("404");
        lesson.setTransitionType("course_ext");
        WriteReadGameActivity game = screens.start(WriteReadGameActivity.class,
                new Intent().putExtra(WriteReadGameActivity.READ_WRITE_ID, lesson));

        page(game, 0).findViewById(R.id.iv_true).performClick();
        screens.until(() -> game.findViewById(R.id.ll_end).getVisibility() == android.view.View.VISIBLE);
        screens.tap(game.findViewById(R.id.tv_re_start)); // the child plays once more
        screens.until(() -> game.findViewById(R.id.ll_end).getVisibility() == android.view.View.GONE);
        page(game, 0).findViewById(R.id.iv_true).performClick();
        screens.until(() -> game.findViewById(R.id.ll_end).getVisibility() == android.view.View.VISIBLE);
        screens.tap(game.findViewById(R.id.tv_next));

        JsonObject result = posted("readWrite/courseExtEndGameChallenge.json");
        // Only the last try counts: question 41 right, none wrong, and one game step recorded.
        assertEquals("[41]", result.get("trueAssess").toString());
        assertEquals("[]", result.get("falseAssess").toString());
        assertEquals(1, steps("gameChallenge"));
    }

    /** Opens a day page by its route with the lesson's id, as the course lists do. */
    @SuppressWarnings("unchecked")
    private Activity day(String route, String lesson, String title) throws Exception {
        // The route and lesson id go through ARouter, and the class to start is taken from the
        // intent that results.
        ARouter.getInstance().build(route).withString(CommonConstant.WRITE_DAY_DATA, lesson).navigation();
        Intent intent = opened(null);
        Activity page = screens.start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        // Returns once the title sent by the server is shown.
        screens.until(() -> title.contentEquals(page.<TextView>findViewById(R.id.tv_title).getText()));
        return page;
    }

    /** The step as the server has it done for this test's user. */
    private static void done(String lesson, String step) {
        // Adds a writeSteps entry for user 1001 with the lesson and step, as the app would post
        // it, so the day page reads that step as done.
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", 1001);
        entry.addProperty("readWriteId", lesson);
        entry.addProperty("step", step);
        ProgramHost.server().list("writeSteps").add(entry);
    }

    /** Taps the view until it opens a screen (it does once the page has its data). */
    private Intent tapUntilOpened(Activity screen, int id) throws InterruptedException {
        Intent intent = null;
        // Taps up to 50 times, because early taps may open nothing while the page is still
        // loading.
        for (int i = 0; i < 50 && intent == null; i++) {
            screens.tap(screen.findViewById(id));
            intent = shadowOf(screen).getNextStartedActivity();
        }
        assertTrue("nothing opened", intent != null);
        return intent;
    }

    private static void media(String name, int millis) {
        // Registers the duration in milliseconds, with no preparation delay, for the stub server's
        // URL of the file, so MediaPlayer in the host can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ProgramHost.server().url() + "/media/" + name), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    @Test
    public void dayTwoPageOpensTheCoreWordsWhichEndInTheClassroomAndTheChantWithItsPages() throws Exception {
        media("write-q.mp3", 60000);
        done("402", "todayPictureBook"); // the chant opens after the picture book
        Activity page = day(CommonConstant.WRITE_DAY_23, "402", "Unit 1 Story");
        screens.tap(page.findViewById(R.id.rl_word));
        WriteWordAct words = screens.start(WriteWordAct.class, opened(page));
        TextView sentence = words.findViewById(R.id.tv_sentence);
        screens.until(() -> "cat".contentEquals(sentence.getText()));
        // The lesson has two core words, cat then dog.
        assertEquals("1/2", words.<TextView>findViewById(R.id.tv_current).getText().toString());

        words.doResult(1); // the child swipes to the next word
        assertEquals("dog", sentence.getText().toString());
        words.doResult(1);
        assertEquals(android.view.View.VISIBLE, words.findViewById(R.id.rl_end).getVisibility());
        // Finishing the words posts the end record for lesson 402.
        assertEquals("402", posted("readWrite/pictureUseEndCoreWord.json").get("readWriteId").getAsString());
        int ends = ProgramHost.server().list("writeRecords").size();
        words.doResult(1); // another swipe on the end panel sends the end no second time
        // Waits for a record that should not come, then checks that the count is unchanged.
        screens.until(() -> ProgramHost.server().list("writeRecords").size() > ends);
        assertEquals(ends, ProgramHost.server().list("writeRecords").size());

        screens.tap(words.findViewById(R.id.iv_next));
        Intent classroom = opened(words);
        assertEquals(WriteClassRoomHorizontalActivity.class.getName(), classroom.getComponent().getClassName());
        // The classroom opened after the core words gets the user_picture_book transition.
        assertEquals("user_picture_book", ((WriteProgressBean) classroom.getSerializableExtra("lesson_info")).getTransitionType());

        screens.tap(page.findViewById(R.id.rl_chant));
        WriteChantMainActivity chant = screens.start(WriteChantMainActivity.class, opened(page));
        screens.tap(chant.findViewById(R.id.iv_follow));
        WriteChantFollowUpWithVideoRecordingAct pages = screens.start(WriteChantFollowUpWithVideoRecordingAct.class, opened(chant));
        TextView current = pages.findViewById(R.id.tv_current);
        screens.until(() -> current.length() > 0);
        // The chant's follow pages: two pages, with the first shown as 1/2.
        assertEquals("1/2", current.getText().toString());
        assertEquals(2, pages.<ViewPager>findViewById(R.id.vp1).getAdapter().getCount());
    }

    @Test
    public void dayTwoPracticeOpensWithItsFirstQuestion() throws Exception {
        done("402", "rhythmTime"); // the practice opens after the chant
        Activity page = day(CommonConstant.WRITE_DAY_23, "402", "Unit 1 Story");
        // The practice entry opens only once the day page has loaded, so the tap is retried.
        WriteReadPostExamActivity exam = screens.start(WriteReadPostExamActivity.class, tapUntilOpened(page, R.id.rl_practice));
        TextView question = page(exam, 0).findViewById(R.id.tv_question_true_false_fragment);
        assertEquals("Is it a dog?", question.getText().toString());
    }

    @Test
    public void dayFourPageOpensTheGameOnceTheExtensionVideoIsDone() throws Exception {
        done("404", "videoExt");
        Activity page = day(CommonConstant.WRITE_DAY_4, "404", "Unit 1 Fun");
        screens.tap(page.findViewById(R.id.rl_game));
        Intent game = opened(page);
        assertEquals(WriteReadGameActivity.class.getName(), game.getComponent().getClassName());
        WriteProgressBean lesson = (WriteProgressBean) game.getSerializableExtra(WriteReadGameActivity.READ_WRITE_ID);
        assertEquals("404", lesson.getId());
        assertEquals("course_ext", lesson.getTransitionType());
    }

    @Test
    public void dayFivePageShowsTheCoursesWorksAndTheirRecordAgain() throws Exception {
        done("405", "reviewVideo");
        JsonObject work = new JsonObject(); // the chant the child recorded on day 1
        work.addProperty("userId", 1001);
        work.addProperty("readWriteId", "401");
        work.addProperty("readWritesType", "1");
        // The batch numbers are what the works page passes on to the show screen.
        work.addProperty("batchNum", "W-day1");
        work.add("followReadMediaResult", new JsonObject());
        work.getAsJsonObject("followReadMediaResult").addProperty("111", "/media/write-q.mp3");
        ProgramHost.server().list("writeWorks").add(work);
        // deepCopy leaves the day-1 work unchanged while the copy is turned into day 3's.
        JsonObject dayThree = work.deepCopy(); // and the free follow-read of day 3
        dayThree.addProperty("readWriteId", "403");
        dayThree.addProperty("readWritesType", "2");
        dayThree.addProperty("batchNum", "W-day3");
        ProgramHost.server().list("writeWorks").add(dayThree);

        Activity page = day(CommonConstant.WRITE_DAY_5, "405", "Unit 1 Review");
        screens.tap(page.findViewById(R.id.rl_show));
        WriteReadAllShowActivity works = screens.start(WriteReadAllShowActivity.class, opened(page));
        // Each work's icon opens the show screen with that work's batch number.
        Intent shown = tapUntilOpened(works, R.id.iv_show_day1_chant);
        assertEquals("W-day1", shown.getStringExtra(WriteReadShowAct.BATCH_NUM));
        assertEquals("W-day3", tapUntilOpened(works, R.id.iv_show_day3_follow).getStringExtra(WriteReadShowAct.BATCH_NUM));

        WriteReadShowAct show = screens.start(WriteReadShowAct.class, shown);
        screens.tap(show.findViewById(R.id.iv_share_weixin)); // the child shares the work
        // Sharing ends with the expected toast, and the waiting dialog must be closed by then.
        screens.until(() -> "未安装微信".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the waiting dialog is gone
        Intent again = tapUntilOpened(show, R.id.iv_again);
        assertEquals(WriteChantMainActivity.class.getName(), again.getComponent().getClassName());
        // Again reopens the day-1 chant of lesson 401.
        assertEquals("401", again.getStringExtra("lesson_info"));
    }

    @Test
    public void classroomSendsTheSecondsWatched() throws Exception {
        media("write-class.mp4", 600000);
        CommonPrefs.getInstance().setOpenClassCamera(false); // the child's setting: class without the camera
        WriteProgressBean lesson = spellingLesson();
        lesson.setTchClassUrl(ProgramHost.server().url() + "/media/write-class.mp4");
        long start = System.nanoTime();
        // About 8 s of real time is spent settling after the start, so the class runs that long.
        screens.start(WriteClassRoomHorizontalActivity.class, new Intent().putExtra("lesson_info", lesson));
        while (System.nanoTime() - start < 8_000_000_000L) screens.settle();
        for (java.util.Iterator<JsonElement> e = ProgramHost.server().list("writeRecords").iterator(); e.hasNext(); ) {
            if ("readWrite/exitClass.json".equals(e.next().getAsJsonObject().get("path").getAsString())) e.remove(); // the older classroom's, left in another test
        }
        screens.close(); // the child leaves the class
        // Whole seconds since the start, rounded down.
        long seconds = (System.nanoTime() - start) / 1_000_000_000L;

        int sent = posted("readWrite/exitClass.json").get("totalTime").getAsInt();
        // The sent total may be up to 2 s below the measured time but not above it; after 8 s, for
        // example, anything from 6 to 8 passes.
        assertTrue(sent + " s sent after " + seconds + " s", sent >= seconds - 2 && sent <= seconds);
    }

    @Test
    public void freeFollowReadCountsAScoreOfFortyOrMoreAsRight() throws Exception {
        // the child reads aloud in every other 20 ms frame: the evaluator scores about 50
        long[] read = {0};
        // The microphone is fed in alternating blocks: bytes 0 to 639 carry a tone, bytes 640 to
        // 1279 are silence, and so on. Within a tone block, the sample flips between +8000 and
        // -8000 every 40 bytes (20 samples), and each 16-bit sample is written low byte first.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, read[0] += 2) {
                    short s = (short) ((read[0] / 640) % 2 == 1 ? 0 : (read[0] / 40) % 2 == 0 ? 8000 : -8000);
                    buffer[offset + i] = (byte) s;
                    buffer[offset + i + 1] = (byte) (s >> 8);
                }
                // Reports the whole requested size as read.
                return size;
            }
        });
        int works = ProgramHost.server().list("writeWorks").size();
        WriteFreedomMainActivity main = screens.start(WriteFreedomMainActivity.class, new Intent().putExtra("lesson_info", "402"));
        screens.tap(main.findViewById(R.id.iv_follow));
        WriteFollowUpAct follow = screens.start(WriteFollowUpAct.class, opened(main));
        // Waits until the evaluator is recording, then settles ten times so that it reads some
        // audio.
        screens.until(() -> SingEngineManager.get().isRecording());
        for (int i = 0; i < 10; i++) screens.settle();
        android.view.View right = follow.findViewById(R.id.iv_feedback_right);
        // No feedback is shown before the recording stops.
        assertEquals("before a score", android.view.View.GONE, right.getVisibility());
        android.view.View error = follow.findViewById(R.id.iv_feedback_error);
        SingEngineManager.get().stopRecord();
        // the code hides the feedback again after a pause that the host's clock skips: look after each task
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // Runs the main looper one task at a time for up to 5 s of real time and stops as soon as
        // the right mark shows, before the later hide can run.
        for (long end = System.currentTimeMillis() + 5000; right.getVisibility() != android.view.View.VISIBLE && System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) Thread.sleep(10); else looper.runOneTask();
        }
        assertEquals(android.view.View.VISIBLE, right.getVisibility());
        assertEquals(android.view.View.GONE, error.getVisibility());

        screens.until(() -> ProgramHost.server().list("writeWorks").size() > works);
        // The new work sits at the index equal to the old list size.
        JsonObject work = ProgramHost.server().list("writeWorks").get(works).getAsJsonObject();
        int score = work.getAsJsonArray("answers").get(0).getAsJsonObject().get("score").getAsInt();
        // A score from 40 up counts as right, and the fed audio must score below 60.
        assertTrue("score " + score, score >= 40 && score < 60);
        // the start page's 我的作品 shows it
        WriteFreedomMainActivity again = screens.start(WriteFreedomMainActivity.class, main.getIntent());
        // The start page, opened again with the same intent, must lead to the new work by its
        // batch number.
        assertEquals(work.get("batchNum").getAsString(), tapUntilOpened(again, R.id.iv_show).getStringExtra(WriteReadShowAct.BATCH_NUM));
    }

    @Test
    public void aiClassPlayedToItsEndShowsTheGradeAndSavesItUnderTheBatch() throws Exception {
        // A 2 s class video lets the class play to its end quickly.
        media("write-class.mp4", 2000);
        CommonPrefs.getInstance().setOpenClassCamera(false);
        CommonRouterHelper.startWriteDynamicAssemblyLessonActivity(502);
        WriteDynamicAssemblyLessonListActivity list = screens.start(WriteDynamicAssemblyLessonListActivity.class, opened(null));
        // The first step of course 502 opens the AI class.
        listed(list, R.id.rv_lesson_list_dynamic_assembly_activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        WriteDynamicAssemblyAiActivity ai = screens.start(WriteDynamicAssemblyAiActivity.class, opened(list));

        screens.until(() -> ai.findViewById(R.id.ll_grade).getVisibility() == android.view.View.VISIBLE);
        // All answers right gives 100%.
        assertEquals("100%", ai.<TextView>findViewById(R.id.tv_accuracy).getText().toString());
        String batch = null; // this course's newest batch
        for (JsonElement e : ProgramHost.server().list("modelCourseBatches")) {
            // The last batch of course 502 in the list is taken as the newest.
            if ("502".equals(e.getAsJsonObject().get("curriculumId").getAsString())) batch = e.getAsJsonObject().get("batchNum").getAsString();
        }
        String ours = batch;
        JsonObject[] saved = new JsonObject[1];
        screens.until(() -> {
            for (JsonElement e : ProgramHost.server().list("modelCourseResults")) {
                JsonObject r = e.getAsJsonObject();
                // The saved interaction must carry this batch number.
                if ("save/interaction".equals(r.get("path").getAsString()) && r.get("batchNum").getAsString().equals(ours)) saved[0] = r;
            }
            return saved[0] != null;
        });
        assertEquals(502, saved[0].get("curriculumId").getAsInt());
    }
}
