/*
 * Drives the picture-book screens end to end under Robolectric, against the test server that
 * ProgramHost exposes. Each test logs in through the SMS-code screen. It then reaches a book's
 * detail through the extension tab's library or through an ARouter route, reads or follow-reads
 * the pages, and checks both the views and the records the server keeps. Screens starts
 * activities, follows the intents they fire and polls conditions with until, so each step waits on
 * UI or server state rather than on a fixed time. tearDown resets the shadow microphone's source,
 * the screens and the process-wide page player.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.module_login.activity.LoginWxCodeActivity;
import com.ixvimex.module_main.MainActivity;
import com.ixvimex.module_main.fragment.MainExtensionFragment;
import com.ixvimex.module_picture_book.activity.ModulePicbookContentActivity;
import com.ixvimex.module_picture_book.activity.PicbookCategoryListAct;
import com.ixvimex.module_picture_book.activity.PicbookContentActivity;
import com.ixvimex.module_picture_book.activity.PicbookReadFinishActivity;
import com.ixvimex.module_picture_book.util.player.SimplePlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

/** Picture books: the library, a book's detail, reading and follow-reading its pages, the lesson's variant. */
@RunWith(RobolectricTestRunner.class)
public class PictureBookTest {
    /**
     * The server keys its smsCodes map by this number, so the login reads the code back from there
     * rather than from a message.
     */
    private static final String PHONE = "13800000001";
    private final Screens screens = new Screens();

    @After
    public void tearDown() throws InterruptedException {
        // Drops the square-wave source that childReadsAloud installs, so a later test's recorder
        // doesn't read it.
        ShadowAudioRecord.clearSource();
        screens.close();
        // the pages' player lives for the process, on the looper of the test that made it
        SimplePlayer.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    /**
     * Logs in and returns the main screen. It requests a code for PHONE, waits until the server
     * has stored one, types that code as the password, ticks the agreement box and taps login. The
     * wait is needed because the request completes asynchronously, and reading the map earlier
     * would find no entry.
     */
    private MainActivity loggedIn() throws Exception {
        LoginWxCodeActivity login = screens.start(LoginWxCodeActivity.class, new Intent());
        login.<EditText>findViewById(R.id.et_account).setText(PHONE);
        login.<TextView>findViewById(R.id.tv_sms).performClick();
        screens.until(() -> ProgramHost.server().map("smsCodes").has(PHONE));
        login.<EditText>findViewById(R.id.et_password).setText(ProgramHost.server().map("smsCodes").get(PHONE).getAsString());
        login.<CheckBox>findViewById(R.id.login_iv_select_agg).setChecked(true);
        login.<TextView>findViewById(R.id.tv_login).performClick();
        return screens.follow(login);
    }

    /**
     * Gson hands back the stored element itself, so edits to this object change the server's own
     * user entry, which the library test relies on before logging in.
     */
    private JsonObject user() {
        return ProgramHost.server().list("users").get(0).getAsJsonObject();
    }

    /** The screen a route opens from {@code from}, with a book given as the lesson gives it (JSON). */
    private <T extends Activity> T route(Activity from, String path, int bookId) throws Exception {
        // The book goes in as JSON built by concatenation; for example, bookId 52 gives
        // {"bookId":52}. follow then returns the started screen, unchecked, as T.
        ARouter.getInstance().build(path).withString("extra_picbook_detail_json_string", "{\"bookId\":" + bookId + "}").navigation(from);
        return screens.follow(from);
    }

    /**
     * Depth-first search: the root is checked before its children, and children are visited in
     * index order. The tests read the resulting list as row order, and no match gives an empty
     * list.
     */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /**
     * Works for any TextView subclass, including the detail screen's buttons, whose labels the
     * lesson test reads.
     */
    private static String text(Activity screen, int id) {
        return screen.<TextView>findViewById(id).getText().toString();
    }

    /**
     * Lays the view out at an exact 1080 by 4000 pixels, because a RecyclerView only adds its item
     * views during layout, and the tests count those views.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * The study map is keyed by the book id as a string, so 52 looks up "52". The result is null
     * when the user has no picbookStudy, or when that map has no entry for the book.
     */
    private JsonObject study(int bookId) {
        JsonObject study = user().getAsJsonObject("picbookStudy");
        return study == null ? null : study.getAsJsonObject(String.valueOf(bookId));
    }

    @Test
    public void libraryFromTheExtensionTabListsCategoriesAndACategorysBooksOpenTheirDetail() throws Exception {
        // Sets the extension expiry one day (86,400,000 ms) ahead, before logging in, so that the
        // extension tab reports VIP.
        user().addProperty("extensionExpireDate", System.currentTimeMillis() + 86_400_000L);
        MainActivity main = loggedIn();
        // Tab index 2 is the extension tab; selecting it adds MainExtensionFragment to the
        // fragment manager.
        main.<TabLayout>findViewById(R.id.tab_layout_view).getTabAt(2).select();
        MainExtensionFragment extension = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // If more than one match is present, the last one wins.
            if (f instanceof MainExtensionFragment) extension = (MainExtensionFragment) f;
        }
        // Copied into a local that is never reassigned, because the lambda below can't capture
        // extension, which the loop reassigns.
        MainExtensionFragment tab = extension;
        screens.until(() -> "1".equals(tab.isVip()));
        screens.tap(tab.requireView().findViewById(R.id.tv_book_more));

        Activity library = screens.follow(main);
        assertEquals(PicbookCategoryListAct.class, library.getClass());
        RecyclerView rows = library.findViewById(R.id.recyclerView);
        // The layout runs inside the poll, so rows bound after the data arrives are laid out on
        // every try. Two tv_more views mean both category rows are shown.
        screens.until(() -> {
            layout(rows);
            return views(rows, R.id.tv_more).size() == 2;
        });
        List<View> titles = views(rows, R.id.tv_title);
        assertEquals("动物与自然", ((TextView) titles.get(0)).getText().toString());
        assertEquals("海洋世界", ((TextView) titles.get(1)).getText().toString());
        assertEquals(View.VISIBLE, views(rows, R.id.tv_more).get(0).getVisibility()); // four books: more than a row
        // The second category holds no more books than fit in a row, so its link stays hidden.
        assertEquals(View.GONE, views(rows, R.id.tv_more).get(1).getVisibility());

        views(rows, R.id.tv_more).get(0).performClick();
        Activity category = screens.follow(library);
        RecyclerView books = category.findViewById(R.id.recyclerView);
        screens.until(() -> {
            layout(books);
            return views(books, R.id.tv_picbook_category_item_name).size() == 4;
        });
        // Index 1 is the category's second book, the one whose row is tapped next.
        assertEquals("My Dog", ((TextView) views(books, R.id.tv_picbook_category_item_name).get(1)).getText().toString());

        ((View) views(books, R.id.tv_picbook_category_item_name).get(1).getParent()).performClick();
        Activity detail = screens.follow(category);
        screens.until(() -> "My Dog".equals(text(detail, R.id.tv_name_picbook_detail_activity)));
        assertEquals("My Dog", text(detail, R.id.tv_name_picbook_detail_activity));
        assertTrue(text(detail, R.id.tv_level_message_picbook_detail_activity).contains("小狗和它的朋友。"));
    }

    @Test
    public void readingPlaysEveryPageThenTheFinishPageSharesThePicture() throws Exception {
        MainActivity main = loggedIn();
        Activity detail = route(main, "/picture_book/detail", 52);
        screens.until(() -> "My Dog".equals(text(detail, R.id.tv_name_picbook_detail_activity)));
        detail.findViewById(R.id.mb_play_picbook_detail_activity).performClick();

        PicbookContentActivity content = screens.follow(detail);
        // The index shows the current page over the page count, and book 52 has two pages.
        screens.until(() -> "1/2".equals(text(content, R.id.tv_index_picbook_content_activity)));
        assertEquals("1/2", text(content, R.id.tv_index_picbook_content_activity));
        // In plain reading the play control is shown and the microphone is hidden; follow-reading
        // swaps the two.
        assertEquals(View.VISIBLE, content.findViewById(R.id.ib_read_play_picbook_content_activity).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.lottie_mic_picbook_content_activity).getVisibility());

        Intent next = null;
        // Advances until the content screen fires an intent, with at most four tries. Both pages'
        // audio has to end before the finish screen is launched.
        for (int i = 0; i < 4 && next == null; i++) next = screens.next(content);
        assertNotNull("the last page's audio ends the book", next);
        assertEquals(PicbookReadFinishActivity.class.getName(), next.getComponent().getClassName());
        // The server records the study status only after reading ends, so the test waits for it
        // before asserting.
        screens.until(() -> "PLAYED".equals(study(52).get("studyStatus").getAsString()));
        assertEquals("PLAYED", study(52).get("studyStatus").getAsString());

        PicbookReadFinishActivity finish = screens.start(PicbookReadFinishActivity.class, next);
        // Waits until the book count has been filled in with digits, which shows the finish
        // screen's data has loaded.
        screens.until(() -> text(finish, R.id.tv_number_picbook_read_finish_activity).matches("第\\d+本绘本"));
        assertEquals("My Dog", text(finish, R.id.tv_picbook_name_picbook_read_finish_activity));
        assertTrue(text(finish, R.id.tv_number_picbook_read_finish_activity).matches("第\\d+本绘本"));
        finish.findViewById(R.id.b_share_picbook_read_finish_activity).performClick();
        // Settling lets the share dialog's fragment transaction commit before the lookup by its
        // tag.
        screens.settle();
        assertNotNull(finish.getSupportFragmentManager().findFragmentByTag("shareReadReport"));
    }

    @Test
    public void followReadingScoresEachPageUploadsTheRecordingAndSubmitsItsUrl() throws Exception {
        // The source has to be in place before the recorder starts reading.
        childReadsAloud();
        MainActivity main = loggedIn();
        // The count taken before the run is the index at which this run's recording will appear.
        int before = ProgramHost.server().list("picbookFollowRecordings").size();
        Activity detail = route(main, "/picture_book/detail", 51);
        screens.until(() -> "The Cat".equals(text(detail, R.id.tv_name_picbook_detail_activity)));
        detail.findViewById(R.id.mb_follow_picbook_detail_activity).performClick();

        PicbookContentActivity content = screens.follow(detail);
        screens.until(() -> "1/2".equals(text(content, R.id.tv_index_picbook_content_activity)));
        assertEquals(View.VISIBLE, content.findViewById(R.id.lottie_mic_picbook_content_activity).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.ib_read_play_picbook_content_activity).getVisibility());

        for (String page : new String[]{"1/2", "2/2"}) {
            // the page's audio has played and the microphone listens
            screens.until(() -> page.equals(text(content, R.id.tv_index_picbook_content_activity)) && SingEngineManager.get().isRecording());
            assertTrue(SingEngineManager.get().isRecording());
            for (int i = 0; i < 5; i++) screens.settle(); // the child reads the page
            SingEngineManager.get().stopRecord(); // and stops, as a tap on the microphone does
        }
        // The recording is submitted after the last page, asynchronously, so the test waits for
        // the list to grow.
        screens.until(() -> ProgramHost.server().list("picbookFollowRecordings").size() > before);

        JsonObject recording = ProgramHost.server().list("picbookFollowRecordings").get(before).getAsJsonObject();
        assertEquals(51, recording.get("bookId").getAsInt());
        JsonArray uploads = ProgramHost.server().list("uploads");
        List<Integer> pages = new ArrayList<>();
        for (JsonElement e : recording.getAsJsonArray("pages")) {
            JsonObject page = e.getAsJsonObject();
            if (page.get("score").getAsInt() == 0) continue; // the page's placeholder before it was read
            pages.add(page.get("bookContentId").getAsInt());
            // With the square wave as input, each read page is expected to score 100.
            assertEquals(100, page.get("score").getAsInt());
            String url = page.get("speakingAudioKey").getAsString();
            boolean uploaded = false;
            // Uses |= so that a match against any upload counts; the URL has to end with "/" plus
            // that upload's fileKey.
            for (JsonElement u : uploads) uploaded |= url.endsWith("/" + u.getAsJsonObject().get("fileKey").getAsString());
            // The URL is the assertion message, so a failure shows which key was not found.
            assertTrue(url, uploaded && url.startsWith(ProgramHost.server().url()));
        }
        // Only the read pages are kept, and in order, so both pages of book 51 must appear, first
        // then second.
        assertEquals(java.util.Arrays.asList(5101, 5102), pages);
        assertEquals("COMPLETED", study(51).get("studyStatus").getAsString());
        // A completed follow-read with full scores is expected to earn 3 stars.
        assertEquals(3, study(51).get("star").getAsInt());
    }

    @Test
    public void manualReadingStaysOnThePageWhenItsAudioEnds() throws Exception {
        MainActivity main = loggedIn();
        Activity detail = route(main, "/picture_book/detail", 52);
        screens.until(() -> "My Dog".equals(text(detail, R.id.tv_name_picbook_detail_activity)));
        detail.findViewById(R.id.mb_play_picbook_detail_activity).performClick();
        PicbookContentActivity content = screens.follow(detail);
        screens.until(() -> "1/2".equals(text(content, R.id.tv_index_picbook_content_activity)));
        content.<CompoundButton>findViewById(R.id.tb_play_mode_picbook_content_activity).setChecked(true); // manual

        // A null result means the screen fired no intent when the page's audio ended, so it stayed
        // where it was.
        assertEquals(null, screens.next(content));
        assertEquals("1/2", text(content, R.id.tv_index_picbook_content_activity));
    }

    /** A child reading aloud into the microphone: a loud square wave. */
    private static void childReadsAloud() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Writes 16-bit samples two bytes at a time; with an odd size the last byte is
                // left untouched.
                for (int i = 0; i + 1 < size; i += 2) {
                    // The sign flips every 40 bytes (20 samples): bytes 0 to 39 carry 8000, bytes
                    // 40 to 79 carry -8000, and so on.
                    short s = (short) ((i / 40) % 2 == 0 ? 8000 : -8000);
                    // Little-endian order puts the low byte first; 8000 is 0x1F40, so 0x40 is
                    // written, then 0x1F.
                    buffer[offset + i] = (byte) s;
                    buffer[offset + i + 1] = (byte) (s >> 8);
                }
                // Always reports the full requested size as read, so the recorder never sees a
                // short read.
                return size;
            }
        });
    }

    @Test
    public void lessonBookSelfReadingRecordsEachTimeTheMicrophoneIsTapped() throws Exception {
        childReadsAloud();
        MainActivity main = loggedIn();
        Activity detail = route(main, "/module/picture_book/detail", 51);
        screens.until(() -> "The Cat".equals(text(detail, R.id.tv_name_picbook_detail_activity)));
        // The lesson variant labels this button differently from the library's detail screen.
        assertEquals("跟我读", text(detail, R.id.mb_play_picbook_detail_activity));
        detail.findViewById(R.id.mb_follow_picbook_detail_activity).performClick(); // 自己读

        ModulePicbookContentActivity content = screens.follow(detail);
        screens.until(() -> "1/2".equals(text(content, R.id.tv_index_picbook_content_activity)));
        assertEquals("1/2", text(content, R.id.tv_index_picbook_content_activity));
        // The lesson screen hides the play-mode toggle that the library's content screen offers.
        assertEquals(View.GONE, content.findViewById(R.id.tb_play_mode_picbook_content_activity).getVisibility());

        LottieAnimationView mic = content.findViewById(R.id.lottie_mic_picbook_content_activity);
        mic.performClick(); // the child reads the page
        // Recording starts asynchronously after the tap, so the test waits for it.
        screens.until(() -> SingEngineManager.get().isRecording());
        for (int i = 0; i < 5; i++) screens.settle();
        mic.performClick(); // stops
        // the microphone's stop animation (from frame 38) has played to its end
        screens.until(() -> !SingEngineManager.get().isRecording() && mic.getMinFrame() == 38 && !mic.isAnimating());
        mic.performClick(); // and reads again once the microphone has come to rest
        screens.until(() -> SingEngineManager.get().isRecording());
        assertTrue(SingEngineManager.get().isRecording());
        // Stops the recording so it doesn't carry on into tearDown.
        SingEngineManager.get().stopRecord();
    }
}
