package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.evrinix.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvovo.lib_common_lesson.ai_reading.AiHomeworkActivity;
import com.ixvovo.lib_common_lesson.ai_reading.AiReadingActivity;
import com.ixvovo.lib_common_lesson.ai_reading.ConversationAdapter;
import com.ixvovo.lib_common_lesson.ai_reading.SentenceOfConversation;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** AI reading and AI homework: a spoken conversation on a lesson, answered from its script. */
@RunWith(RobolectricTestRunner.class)
public class CommonLessonTest {
    private final Screens screens = new Screens();

    @After
    public void tearDown() throws InterruptedException {
        screens.close();
    }

    /** Opens an AI lesson screen by its route, as the lesson lists do. */
    private <T extends Activity> T open(String route, String source) throws Exception {
        Activity main = screens.logIn();
        ARouter.getInstance().build(route)
                .withString("/common_lesson/ai_reading/params/source", source)
                .withInt("/common_lesson/ai_reading/params/curriculumid", 90)
                .withInt("/common_lesson/ai_reading/params/barrierid", 901)
                .withLong("/common_lesson/ai_reading/params/CourseLessonId", 301)
                .navigation();
        return screens.follow(main);
    }

    private RecyclerView conversation(Activity screen, int id, int lines) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == lines);
        assertEquals(lines, list.getAdapter().getItemCount());
        return list;
    }

    /** The child holds the speak button, says {@code words} and lets go. */
    private void say(Activity screen, int button, String words) throws Exception {
        java.lang.reflect.Field engine = screen.getClass().getDeclaredField("mAsrSpeechEngine");
        engine.setAccessible(true);
        ((SpeechEngine) engine.get(screen)).setOptionString(SpeechEngineGenerator.OPTION_ASR_TEXT, words);
        View speak = screen.findViewById(button);
        long now = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < 8; i++) screens.settle(); // held past the 500 ms before recording starts
        speak.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The newest conversation: a write barrier's batch ("modelCourseBatches") or a retelling ("aiConversations"). */
    private static JsonObject lastConversation(String list) {
        JsonArray all = ProgramHost.server().list(list);
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of a line of the conversation list. */
    private static String line(RecyclerView list, int position) {
        return ((ConversationAdapter) list.getAdapter()).getData().get(position).getContent();
    }

    @Test
    public void aiScreensThatCannotStartSaySoAndClose() throws Exception {
        String path = "model/course/enter.json";
        StubServer.Handler answer = ProgramHost.answer(path);
        ProgramHost.server().route(path, r -> {
            throw new IllegalStateException("down");
        });
        try {
            for (String route : new String[]{"/common_lesson/ai_reading", "/common_lesson/ai_homework"}) {
                Activity screen = open(route, "WRITE");
                screens.until(screen::isFinishing);
                assertTrue(route, screen.isFinishing());
                assertEquals("数据获取失败，请稍后重试～", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            ProgramHost.server().route(path, answer);
        }
    }

    @Test
    public void aiReadingAnswersTheChildsEnglishWithTheScriptsNextLine() throws Exception {
        AiReadingActivity reading = open("/common_lesson/ai_reading", "WRITE");
        RecyclerView list = conversation(reading, R.id.rv_conversation_ai_reading_activity, 1);
        assertEquals("Hello! Look at the picture. What is it?", line(list, 0));

        say(reading, R.id.btn_speak_ai_reading_activity, "你好 it is an apple");
        conversation(reading, R.id.rv_conversation_ai_reading_activity, 3);
        assertEquals("it is an apple", line(list, 1));
        assertEquals("Yes, it is an apple. What colour is it?", line(list, 2));
        JsonArray turns = lastConversation("modelCourseBatches").getAsJsonArray("turns");
        assertEquals("it is an apple", turns.get(1).getAsJsonObject().get("content").getAsString());

        screens.settle(); // the reply has been read out; the child taps the first line's play icon
        java.lang.reflect.Field spoken = AiReadingActivity.class.getDeclaredField("mCurTtsText");
        spoken.setAccessible(true);
        SentenceOfConversation first = ((ConversationAdapter) list.getAdapter()).getData().get(0);
        View play = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_playing_speak_text_ai_reading_left_item);
        play.performClick();
        assertEquals(line(list, 0), spoken.get(reading));
        assertTrue(first.isPlaying());
        screens.until(() -> !first.isPlaying());
        shadowOf(reading.getApplicationContext().getSystemService(AudioManager.class)).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        play.performClick(); // without the sound the line doesn't show as playing
        assertFalse(first.isPlaying());
    }

    @Test
    public void chineseOnlyIsNotSentAndRestartEndsTheRetellingAndBeginsAgain() throws Exception {
        AiReadingActivity reading = open("/common_lesson/ai_reading", "LISTEN");
        conversation(reading, R.id.rv_conversation_ai_reading_activity, 1);
        JsonObject first = lastConversation("aiConversations");
        assertEquals(301, first.get("courseLessonId").getAsInt());

        say(reading, R.id.btn_speak_ai_reading_activity, "小熊");
        screens.until(() -> "请讲英文".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals("请讲英文", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, first.getAsJsonArray("turns").size());

        withText(reading.getWindow().getDecorView(), "重新开始").performClick();
        screens.until(() -> lastConversation("aiConversations") != first);
        conversation(reading, R.id.rv_conversation_ai_reading_activity, 1);
        assertTrue(first.get("ended").getAsBoolean());
        assertEquals(false, lastConversation("aiConversations").get("ended").getAsBoolean());
    }

    @Test
    public void aiHomeworkStoresTheChildsAnswerAndAnswersFromTheScript() throws Exception {
        int batches = ProgramHost.server().list("modelCourseBatches").size();
        AiHomeworkActivity homework = open("/common_lesson/ai_homework", "WRITE");
        screens.until(() -> ProgramHost.server().list("modelCourseBatches").size() > batches);
        RecyclerView list = conversation(homework, R.id.rv_conversation_ai_homework_activity, 0);
        say(homework, R.id.btn_speak_ai_homework_activity, "It is an apple");
        conversation(homework, R.id.rv_conversation_ai_homework_activity, 2);
        assertEquals("Hello! Look at the picture. What is it?", line(list, 1));
        assertEquals("It is an apple", lastConversation("modelCourseBatches").getAsJsonArray("turns").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aiHomeworkUploadsThePickedPhotosAndSendsTheirUrls() throws Exception {
        int batches = ProgramHost.server().list("modelCourseBatches").size();
        AiHomeworkActivity homework = open("/common_lesson/ai_homework", "WRITE");
        screens.until(() -> ProgramHost.server().list("modelCourseBatches").size() > batches);
        View pick = homework.findViewById(R.id.btn_upload_ai_homework_activity);
        screens.until(pick::hasOnClickListeners);
        pick.performClick();
        assertEquals(3, SelectorProviders.getInstance().getSelectorConfig().maxSelectNum);
        ArrayList<LocalMedia> photos = new ArrayList<>(); // what the child picks in the gallery
        for (String name : new String[]{"page1.jpg", "page2.jpg"}) {
            File file = new File(Files.createTempDirectory("homework").toFile(), name);
            Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            LocalMedia photo = LocalMedia.generateLocalMedia(android.net.Uri.fromFile(file).toString(), "image/jpeg");
            photo.setFileName(name);
            photos.add(photo);
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(photos);
        assertEquals(View.VISIBLE, homework.findViewById(R.id.layout_selected_upload_my_homework_activity).getVisibility());
        homework.findViewById(R.id.b_upload_my_homework_activity).performClick();

        RecyclerView list = conversation(homework, R.id.rv_conversation_ai_homework_activity, 3);
        assertEquals("Hello! Look at the picture. What is it?", line(list, 2));
        JsonArray urls = lastConversation("modelCourseBatches").getAsJsonArray("turns").get(0).getAsJsonObject().getAsJsonArray("picUrlList");
        assertEquals(2, urls.size());
        for (int i = 0; i < 2; i++) {
            String url = urls.get(i).getAsString();
            boolean uploaded = false;
            for (com.google.gson.JsonElement u : ProgramHost.server().list("uploads")) uploaded |= url.endsWith("/" + u.getAsJsonObject().get("fileKey").getAsString());
            assertTrue(url, uploaded && url.endsWith("/page" + (i + 1) + ".jpg"));
            assertEquals(url, ((ConversationAdapter) list.getAdapter()).getData().get(i).getPicUrl());
        }
    }

    @Test
    public void aTurnTheServerRefusesIsTriedSixTimesThenGivenUp() throws Exception {
        AiReadingActivity reading = open("/common_lesson/ai_reading", "WRITE");
        conversation(reading, R.id.rv_conversation_ai_reading_activity, 1);
        lastConversation("modelCourseBatches").addProperty("ended", true); // the server has closed the batch

        say(reading, R.id.btn_speak_ai_reading_activity, "it is an apple");
        screens.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络请求失败多次，不再重试"));
        assertEquals("网络请求失败多次，不再重试\r\nstatus=0, msg=对话不存在或已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(2, reading.<RecyclerView>findViewById(R.id.rv_conversation_ai_reading_activity).getAdapter().getItemCount());
    }
}
