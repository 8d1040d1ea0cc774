package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrinix.module_listen.activity.ListenClassProgressActivity;
import com.evrinix.module_listen.activity.ListenClassProgressNewActivity;
import com.evrinix.module_listen.activity.ListenPreGuideActivity;
import com.evrinix.module_listen.activity.ListenVideoHorizontalActivity;
import com.evrinix.module_listen.activity.ListenPreviewHorizontalActivity;
import com.evrinix.module_listen.exam.activity.ListenPostExamActivity;
import com.evrinix.module_listen.exam.activity.ListenReportActivity;
import com.evrinix.module_listen.widget.FlowViewGroup;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.module_login.LoginInfo;
import com.ixvimex.module_login.bean.UserInfo;
import com.ixvimex.module_login.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The listening lessons: progress pages, lesson steps and the after-class quiz, with the stub server's lessons. */
@RunWith(RobolectricTestRunner.class)
public class ListenModuleTest {
    private static final String TOKEN = "listen-module-test";
    private final Screens screens = new Screens();

    @Before
    public void logIn() {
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
        return ProgramHost.server().list("users").get(0).getAsJsonObject();
    }

    /** The screen that the program opened last through its routes, started. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T routed() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) screens.settle();
        }
        if (intent == null) throw new AssertionError("no screen opened");
        return screens.start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private RecyclerView steps(ListenClassProgressNewActivity page) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.rv_lesson_list_listen_class_progress_new_activity);
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 600);
        return list;
    }

    private ListenClassProgressNewActivity newProgressPage(int lessonId) throws Exception {
        CommonRouterHelper.startNewListenClass(lessonId, "like_primary");
        return routed();
    }

    @Test
    public void newProgressPageOpensTheOpenStepsAndKeepsTheLockedOnesShut() throws Exception {
        ListenClassProgressNewActivity page = newProgressPage(3001);
        RecyclerView steps = steps(page);
        assertEquals(4, steps.getAdapter().getItemCount());

        steps.findViewHolderForAdapterPosition(2).itemView.performClick(); // the class: locked
        assertEquals("请先完成前面的课程", ShadowToast.getTextOfLatestToast());

        steps.findViewHolderForAdapterPosition(1).itemView.performClick(); // the theme song
        ListenPreviewHorizontalActivity song = routed();
        assertEquals("/listen/aiClassroom", song.getIntent().getStringExtra("/listen/nextProgressRoute"));
        ListenModuleProgressBean lesson = song.getIntent().getParcelableExtra("/listen/course/data");
        assertEquals(ProgramHost.server().url() + "/media/listen-song.mp4", lesson.previewUrl);
    }

    @Test
    public void quizScoresEachQuestionTypeAndTheServerKeepsTheAnswers() throws Exception {
        done("preview", "inClass");
        RecyclerView list = steps(newProgressPage(3001));
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // the practice
        ListenPostExamActivity quiz = routed();

        ViewPager pager = quiz.findViewById(R.id.pager_exam);
        screens.until(() -> pager.getAdapter() != null);
        RecyclerView pictures = pager.findViewById(R.id.rv_ques);
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1000, 500);
        pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_choose).performClick(); // right picture
        screens.until(() -> pager.getCurrentItem() == 1);
        quiz.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.iv_true).performClick(); // wrong: it is not a dog

        int before = ProgramHost.server().list("listenPracticeRecords").size();
        screens.until(() -> ProgramHost.server().list("listenPracticeRecords").size() > before);
        JsonObject record = ProgramHost.server().list("listenPracticeRecords").get(before).getAsJsonObject();
        assertEquals("7001,", record.get("trueAssess").getAsString());
        assertEquals("7002,", record.get("falseAssess").getAsString());
        assertEquals("3001", record.get("courseLessonId").getAsString());
        assertTrue(user().getAsJsonObject("listenDone").getAsJsonArray("3001").contains(new JsonPrimitive("practice")));
        // once the score is taken the quiz, the front half's last step, closes
        screens.until(quiz::isFinishing);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void progressPageMarksTheStepsTheServerHasAsDoneAndOpensTheNext() throws Exception {
        done("preview", "inClass");
        RecyclerView steps = steps(newProgressPage(3001));
        for (int i = 1; i < 3; i++) { // the song and the class; the guide before them has no name
            assertEquals(View.VISIBLE, steps.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.iv_complete_class_progress_item).getVisibility());
        }
        View practice = steps.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.INVISIBLE, practice.findViewById(R.id.iv_complete_class_progress_item).getVisibility());
        assertEquals(View.VISIBLE, practice.findViewById(R.id.iv_going_bg_class_progress_item).getVisibility());
        assertEquals(View.GONE, practice.findViewById(R.id.iv_locked_top_class_progress_item).getVisibility());
    }

    @Test
    public void preClassGuideShowsTheLessonsStoryAndGuidance() throws Exception {
        steps(newProgressPage(3001)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ListenPreGuideActivity guide = routed();
        assertEquals("Tom meets a cat and a dog.", guide.<TextView>findViewById(R.id.tv_content).getText().toString());
        assertEquals("和孩子一起说说故事里的动物。", guide.<TextView>findViewById(R.id.tv_guide).getText().toString());
        assertEquals("/listen/music", guide.getIntent().getStringExtra("/listen/nextProgressRoute"));
    }

    @Test
    public void oldProgressPageShowsTheLessonsWords() throws Exception {
        ARouter.getInstance().build("/listen/old/classprogress")
                .withString("/listen/classProgress/courseId", "3001")
                .withString("/listen/classProgress/moduleCode", "like_primary")
                .navigation();
        ListenClassProgressActivity page = routed();
        FlowViewGroup words = page.findViewById(R.id.fl_word);
        screens.until(() -> words.getChildCount() > 0);
        assertEquals(3, words.getChildCount());
        assertEquals("cat", ((TextView) words.getChildAt(1).findViewById(R.id.tv_word)).getText().toString());
    }

    @Test
    public void reportPageLoadsTheServersReportOfTheLesson() throws Exception {
        CommonRouterHelper.startNewReportActivity("3001", "101");
        ListenReportActivity report = routed();
        WebView page = report.findViewById(R.id.wv0);
        screens.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                ProgramHost.server().url().replace("http:", "https:") + "/pages/listen-report.html?courseLessonId=3001&time="));
    }

    @Test
    public void backHalfChainsTheSceneVideoToTheRetell() throws Exception {
        RecyclerView steps = steps(newProgressPage(3002));
        assertEquals(5, steps.getAdapter().getItemCount());
        steps.findViewHolderForAdapterPosition(0).itemView.performClick();
        ListenVideoHorizontalActivity scene = routed();
        assertEquals("/listen/retellStory", scene.getIntent().getStringExtra("/listen/nextProgressRoute"));
    }

    @Test
    public void studyTimeOnAProgressPageReachesTheServerWhenTheScreenIsLeft() throws Exception {
        steps(newProgressPage(3001));
        int before = ProgramHost.server().list("studyTime").size();
        Thread.sleep(11_500); // spans of 10 s or less are not sent
        screens.close();
        screens.until(() -> ProgramHost.server().list("studyTime").size() > before);
        JsonObject record = ProgramHost.server().list("studyTime").get(before).getAsJsonObject();
        assertEquals(3001, record.get("resourceId").getAsLong());
        assertEquals(2, record.get("type").getAsInt());
        assertEquals(-1, record.get("stageType").getAsInt());
        assertTrue(record.get("duration").getAsInt() > 10);
    }

    private void done(String... steps) {
        JsonObject done = new JsonObject();
        JsonArray list = new JsonArray();
        for (String step : steps) list.add(step);
        done.add("3001", list);
        user().add("listenDone", done);
    }
}
