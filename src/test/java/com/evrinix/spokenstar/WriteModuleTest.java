package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrinix.module_listen.exam.activity.ListenReportActivity;
import com.evrinix.module_write.readwrite.activity.WriteClassRoomHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteDay1Activity;
import com.evrinix.module_write.readwrite.activity.WriteDynamicAssemblyLessonListActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadGameActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadPostExamActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoPlayHorizontalActivity;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonExamBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.module_login.LoginInfo;
import com.ixvimex.module_login.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Read-write lessons: the day pages, the dynamic lesson list and their steps. */
@RunWith(RobolectricTestRunner.class)
public class WriteModuleTest {
    private final Screens screens = new Screens();

    @Before
    public void logIn() {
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
        for (int i = 0; i < 100 && intent == null; i++) {
            intent = from != null ? screens.next(from)
                    : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) screens.settle();
        }
        assertTrue("nothing opened", intent != null);
        return intent;
    }

    private RecyclerView listed(Activity page, int id) throws InterruptedException {
        RecyclerView list = page.findViewById(id);
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 1000);
        return list;
    }

    private int steps(String step) {
        int n = 0;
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
                if (path.equals(e.getAsJsonObject().get("path").getAsString())) found[0] = e.getAsJsonObject();
            }
            return found[0] != null;
        });
        assertTrue("nothing posted to " + path, found[0] != null);
        return found[0];
    }

    @Test
    public void dayOnePageOpensItsStepsAsTheyUnlock() throws Exception {
        ARouter.getInstance().build(CommonConstant.WRITE_DAY_1).withString(CommonConstant.WRITE_DAY_DATA, "401").navigation();
        Intent day = opened(null);
        Activity app = screens.start(WriteDay1Activity.class, day);
        screens.until(() -> "Unit 1 Hello".contentEquals(app.<TextView>findViewById(R.id.tv_title).getText()));
        assertEquals("Miss Li", app.<TextView>findViewById(R.id.tv_teacher_name).getText().toString());

        app.findViewById(R.id.rl_class).performClick(); // locked until the song is done
        screens.settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.findViewById(R.id.rl_music).performClick();
        Intent song = opened(app);
        assertEquals(WriteVideoPlayHorizontalActivity.class.getName(), song.getComponent().getClassName());
        assertEquals(ProgramHost.server().url() + "/media/write-song.mp4", song.getStringExtra("WriteVideoPlayUrl"));
        assertEquals(1, steps("spelling"));

        Activity again = screens.start(WriteDay1Activity.class, day);
        screens.until(() -> again.findViewById(R.id.iv_music_complete).getVisibility() == android.view.View.VISIBLE);
        again.findViewById(R.id.rl_class).performClick();
        assertEquals(WriteClassRoomHorizontalActivity.class.getName(), opened(again).getComponent().getClassName());
    }

    @Test
    public void dynamicLessonListOpensEachStepAndChainsTheNextOnReturn() throws Exception {
        int batches = ProgramHost.server().list("modelCourseBatches").size();
        CommonRouterHelper.startWriteDynamicAssemblyLessonActivity(501);
        WriteDynamicAssemblyLessonListActivity list = screens.start(WriteDynamicAssemblyLessonListActivity.class, opened(null));
        RecyclerView steps = listed(list, R.id.rv_lesson_list_dynamic_assembly_activity);
        assertEquals(3, steps.getAdapter().getItemCount());
        assertEquals("Phonics A", list.<TextView>findViewById(R.id.tv_title_dynamic_assembly_activity).getText().toString());

        steps.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("请先完成前面的环节", ShadowToast.getTextOfLatestToast());

        steps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = opened(list);
        assertEquals(WriteVideoPlayHorizontalActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(ProgramHost.server().url() + "/media/write-ext.mp4", video.getStringExtra("WriteVideoPlayUrl"));

        // the video ends with OK: the practice step follows
        screens.until(() -> ProgramHost.server().list("modelCourseBatches").size() > batches);
        shadowOf(list).receiveResult(video, Activity.RESULT_OK, null);
        Intent practice = opened(list);
        assertEquals(WriteReadPostExamActivity.class.getName(), practice.getComponent().getClassName());
        ModelCourseLessonExamBean exam = (ModelCourseLessonExamBean) practice.getSerializableExtra(WriteReadPostExamActivity.READ_WRITE_EXAM_DATA);
        assertEquals(2, exam.getBarrierId());
        assertEquals("true_false", exam.getExamList().get(0).getType());
    }

    /** The view of the exam's page that is shown. */
    private android.view.View page(Activity exam, int index) throws InterruptedException {
        ViewPager pager = exam.findViewById(R.id.pager_exam);
        screens.until(() -> pager.getAdapter() != null && pager.getCurrentItem() == index);
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        screens.until(() -> shown.getView() != null);
        android.view.View view = shown.requireView();
        view.measure(0, 0);
        view.layout(0, 0, 2000, 1000);
        return view;
    }

    @Test
    public void practiceChecksEachAnswerByItsTypeAndStoresTheResult() throws Exception {
        WriteProgressBean lesson = new WriteProgressBean();
        lesson.setId("401");
        lesson.setTransitionType("spelling");
        WriteReadPostExamActivity exam = screens.start(WriteReadPostExamActivity.class,
                new Intent().putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, lesson));

        page(exam, 0).findViewById(R.id.iv_true).performClick(); // true/false: "1" is true
        assertEquals(android.view.View.VISIBLE, exam.findViewById(R.id.iv_feedback_right).getVisibility());

        RecyclerView options = page(exam, 1).findViewById(R.id.rv_answer_choose_question_type_fragment);
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_choose).performClick(); // the cat: wrong
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_choose).performClick(); // the dog ends it

        JsonObject result = posted("readWrite/endPractice.json");
        assertEquals("[1]", result.get("trueAssess").toString());
        assertEquals("[2]", result.get("falseAssess").toString());
        assertEquals("50", result.get("trueRate").getAsString());
        assertEquals(1, steps("passThroughPractice"));
        // the result page goes on by itself after its countdown: a spelling lesson's to its report
        Thread.sleep(5_500);
        assertEquals(ListenReportActivity.class.getName(), screens.next(exam).getComponent().getClassName());
    }

    @Test
    public void gameResultKeepsWhichAnswersWereRight() throws Exception {
        WriteProgressBean lesson = new WriteProgressBean();
        lesson.setId("404");
        lesson.setTransitionType("course_ext");
        WriteReadGameActivity game = screens.start(WriteReadGameActivity.class,
                new Intent().putExtra(WriteReadGameActivity.READ_WRITE_ID, lesson));

        page(game, 0).findViewById(R.id.iv_true).performClick();
        screens.until(() -> game.findViewById(R.id.ll_end).getVisibility() == android.view.View.VISIBLE);
        game.findViewById(R.id.tv_next).performClick();

        JsonObject result = posted("readWrite/courseExtEndGameChallenge.json");
        assertEquals("[41]", result.get("trueAssess").toString());
        assertEquals("[]", result.get("falseAssess").toString());
        assertEquals(1, steps("gameChallenge"));
    }
}
