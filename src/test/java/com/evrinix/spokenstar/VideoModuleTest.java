/*
 * Exercises the video module as a signed-in user against the stub server. It covers the series and
 * seasons lists, the episode player with its watch record, full screen, the casting dialogs, and
 * the listening player, which plays a season's audio through MusicService. Screens are opened by
 * ARouter path or by the listening screen's start method and followed through the Screens helper.
 * Results are checked in the shown views and in the server's stored lists, such as videoPlays and
 * a user's collectedEpisodes. The listening tests bind MusicService by hand first, and a silent
 * variant makes playback fail so that an item ends only when the test calls onPlayComplete.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrinix.module_video.MusicService;
import com.evrinix.module_video.MusicServiceManager;
import com.evrinix.module_video.activity.ListeningBottomSheetDialog;
import com.evrinix.module_video.activity.VideoSeasonActivity;
import com.evrinix.module_video.activity.ExtensionListeningActivity;
import com.evrinix.module_video.activity.VideoEpisodeActivity;
import com.evrinix.module_video.bean.ModuleParam;
import com.evrinix.module_video.activity.VideoSeriesActivity;
import com.evrinix.module_video.db.AppDatabase;
import com.evrinix.module_video.db.VideoRecordLocal;
import com.evrinix.module_video.widget.VideoPlayView;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.telrilio.player.extra.PlayerManager;

import io.keyss.lib_dlna.DLNAControlDialog;
import io.keyss.lib_dlna.DLNASearchDialog;
import io.keyss.lib_dlna.DLNAView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

/** The extension videos: series of a module, the episode player and its watch record. */
@RunWith(RobolectricTestRunner.class)
public class VideoModuleTest {
    private final Screens screens = new Screens();

    @After
    public void tearDown() throws InterruptedException {
        screens.close();
    }

    /** Whether a visible text of the view tree equals the text (lists laid out first). */
    private static boolean shows(View view, String text) {
        return withText(view, text) != null;
    }

    /** The view of the tree that shows the text (lists laid out first), or null. */
    private static View withText(View view, String text) {
        if (view instanceof ViewGroup) {
            // Measuring with no limit and laying out at 1000 by 3000 makes a RecyclerView bind its
            // rows, so texts inside lists can be found. This is done for every group on the way
            // down.
            view.measure(0, 0);
            view.layout(0, 0, 1000, 3000);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // The search is depth-first, so the first match in child order wins. A group matches only
        // if it is also a TextView with exactly this text.
        return view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
    }

    private <T extends Activity> T open(String path, int seriesId) throws Exception {
        // Each open signs in first and navigates from the activity that logIn returns.
        Activity main = screens.logIn();
        // The series id and the module's id and name go as extras under the keys the video screens
        // read. The series page is opened with 0.
        ARouter.getInstance().build(path).withInt("videoseries_id", seriesId)
                .withString("extension_module_param_id", "CARTOON")
                .withString("extension_module_param_name", "动画").navigation(main);
        return screens.follow(main);
    }

    @Test
    public void seriesPageListsTheModulesSeriesWithSeasonTilesThatOpenTheirEpisodes() throws Exception {
        VideoSeriesActivity series = open("/extension/video/series", 0);
        View list = series.findViewById(R.id.recyclerView);
        screens.until(() -> shows(list, "Peppa 第一季"));
        assertTrue(shows(list, "Peppa"));
        View tile = withText(list, "Peppa 第一季");
        while (!(tile.getParent() instanceof RecyclerView)) tile = (View) tile.getParent();
        tile.performClick();
        Intent episodes = screens.next(series);
        assertEquals(VideoEpisodeActivity.class.getName(), episodes.getComponent().getClassName());
        // The stub data's first Peppa season has id 621. A missing extra would read as the default
        // 0.
        assertEquals(621, episodes.getIntExtra("videoseason_id", 0));
    }

    @Test
    public void episodePagePlaysTheFirstEpisodeAndReportsThePlay() throws Exception {
        VideoEpisodeActivity episode = open("/extension/video/episodes", 62);
        TextView title = episode.findViewById(R.id.tv_episode_video_title);
        screens.until(() -> "Muddy Puddles".equals(title.getText().toString()));
        assertEquals("Muddy Puddles", title.getText().toString());
        VideoPlayView player = episode.findViewById(R.id.videoPlayerView);
        // The current media must be the first episode, 6211, served from the stub server's media
        // path.
        assertEquals(ProgramHost.server().url() + "/media/episode-6211.mp4",
                player.getPlayerManager().getCurrentMedia().getMediaUri().toString());
        // The play report reaches the server asynchronously, so the test waits for a videoPlays
        // entry with this episode id.
        screens.until(() -> played(6211));
        assertTrue(played(6211));
    }

    @Test
    public void episodePageResumesTheSeasonAndEpisodeOfTheWatchRecord() throws Exception {
        // Stores a watch record for episode 6221, The Quarrel, of season 622 in series 62, for
        // student 1001. blockingAwait makes the insert finish before the page opens.
        inDatabase(() -> AppDatabase.Companion.getDatabase(org.robolectric.RuntimeEnvironment.getApplication())
                .videoRecordDao().insertVideoRecord(new VideoRecordLocal(6221, "The Quarrel", 622, "Peppa 第二季",
                        62, "Peppa", 5000L, System.currentTimeMillis(), 1001)).blockingAwait());
        try {
            VideoEpisodeActivity episode = open("/extension/video/episodes", 62);
            TextView title = episode.findViewById(R.id.tv_episode_video_title);
            screens.until(() -> "The Quarrel".equals(title.getText().toString()));
            assertEquals("The Quarrel", title.getText().toString());
        } finally {
            // The record is removed in finally, so later tests open series 62 at its first episode
            // again.
            inDatabase(() -> AppDatabase.Companion.getDatabase(org.robolectric.RuntimeEnvironment.getApplication())
                    .videoRecordDao().deleteRecordsByStudent("1001"));
        }
    }

    @Test
    public void fullScreenButtonTurnsThePlayerAndShowsTheEpisodeStripAndBackReturnsIt() throws Exception {
        VideoEpisodeActivity episode = open("/extension/video/episodes", 62);
        TextView title = episode.findViewById(R.id.tv_episode_video_title);
        screens.until(() -> title.getText().length() > 0);
        View strip = episode.findViewById(R.id.rv_episode_inner);
        // Before full screen, the episode strip inside the player is not shown.
        assertFalse(strip.isShown()); // portrait: the player's top bar is free
        screens.tap(episode.findViewById(R.id.player_btn_fullscreen));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, episode.getRequestedOrientation());
        assertTrue(strip.isShown());
        // After Back leaves full screen and the screen settles, the player must sit above the
        // episode list again.
        episode.onBackPressed(); // back to the first place, above the episode strip
        screens.settle();
        int[] player = new int[2], episodes = new int[2];
        episode.findViewById(R.id.videoPlayerView).getLocationOnScreen(player);
        episode.findViewById(R.id.rv_episode).getLocationOnScreen(episodes);
        // Compares the on-screen tops: a smaller y is higher up.
        assertTrue(player[1] < episodes[1]);
    }

    @Test
    public void castingOpensTheRendererSearchWithNoRendererFound() throws Exception {
        VideoEpisodeActivity episode = open("/extension/video/episodes", 62);
        TextView title = episode.findViewById(R.id.tv_episode_video_title);
        screens.until(() -> title.getText().length() > 0);
        // The cast control is clicked directly, and the search dialog it opens is then looked up
        // among the activity's fragments.
        episode.findViewById(R.id.dlna_view_video_player_controller).performClick();
        screens.settle();
        DLNASearchDialog search = null;
        for (Object f : episode.getSupportFragmentManager().getFragments()) {
            if (f instanceof DLNASearchDialog) search = (DLNASearchDialog) f;
        }
        androidx.recyclerview.widget.RecyclerView devices =
                search.requireView().findViewById(io.keyss.lib_dlna.R.id.rv_device_list_search_dlna_dialog);
        // No renderer exists in the host, so the device list stays empty.
        assertEquals(0, devices.getAdapter().getItemCount());

        // The activity is recreated with the dialog open, and settling runs the restart's tasks,
        // so the test fails if restoring the dialog throws.
        episode.recreate(); // the screen turns with the search open: the restored search closes
        screens.settle();
    }

    @Test
    public void castControlSurvivesTheScreenTurning() throws Exception {
        VideoEpisodeActivity episode = open("/extension/video/episodes", 62);
        TextView title = episode.findViewById(R.id.tv_episode_video_title);
        screens.until(() -> title.getText().length() > 0);
        // the control shows as casting has begun
        episode.<DLNAView>findViewById(R.id.dlna_view_video_player_controller).showController();
        screens.settle();
        assertTrue(episode.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DLNAControlDialog));

        episode.recreate(); // the screen turns with the control open: the restored control closes
        screens.settle();
    }

    @Test
    public void listeningPlaysTheSeasonThroughTheMusicService() throws Exception {
        // Season 631 of series 63, whose first item is The Moon.
        ExtensionListeningActivity listening = listening(screens.logIn(), 631);
        assertEquals("The Moon", title(listening));
        // The player is reached through MusicServiceManager's service once the screen has bound
        // it.
        PlayerManager player = MusicServiceManager.INSTANCE.getMMusicService().getMPlayerManager();
        screens.until(player::isPlaying); // the episode's audio is read and played
        assertTrue(player.isPlaying());
    }

    @Test
    public void favouritesAreShownFromTheServerAndToggledInThePlaylist() throws Exception {
        Activity main = screens.logIn();
        // Episode 6313 is put in the user's stored favourites before the playlist asks for them,
        // so its row must show as checked.
        favourites().add(6313); // collected before
        ExtensionListeningActivity listening = silentListening(main);
        listening.findViewById(R.id.player_btn_choose_media).performClick();
        screens.settle();
        RecyclerView list = null;
        for (Fragment f : listening.getSupportFragmentManager().getFragments()) {
            // The playlist is a bottom-sheet fragment, and its list is taken from that fragment's
            // view.
            if (f instanceof ListeningBottomSheetDialog) list = f.requireView().findViewById(R.id.study_listening_dialog_recyclerView);
        }
        assertTrue(shows(list, "The Sun"));
        // Row 1 is The Stars (6312) and row 2 is The Sun (6313), the order the play-mode test also
        // walks.
        CheckBox stars = favourite(list, 1);
        CheckBox sun = favourite(list, 2);
        assertFalse(stars.isChecked());
        assertTrue(sun.isChecked());

        stars.setPressed(true); // taps, not binds
        stars.performClick();
        sun.setPressed(true);
        sun.performClick();
        // Tapping both rows toggles them: The Stars adds 6312 and The Sun removes 6313. The test
        // waits because the server update is asynchronous.
        screens.until(() -> favourites().contains(new JsonPrimitive(6312)) && !favourites().contains(new JsonPrimitive(6313)));
        assertTrue(favourites().contains(new JsonPrimitive(6312)));
        assertFalse(favourites().contains(new JsonPrimitive(6313)));
    }

    private static CheckBox favourite(RecyclerView list, int position) {
        // Needs the list already laid out, which shows() did; otherwise the view holder is null.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.study_item_listening_list_dialog_collect);
    }

    /** The episodes user 13800000001 has collected, as the server keeps them. */
    private static JsonArray favourites() {
        for (JsonElement u : ProgramHost.server().list("users")) {
            JsonObject user = u.getAsJsonObject();
            // The user is found by phone number. A missing array is created and added to the
            // stored user, so later calls get the same array.
            if ("13800000001".equals(user.get("phoneNum").getAsString())) {
                if (!user.has("collectedEpisodes")) user.add("collectedEpisodes", new JsonArray());
                return user.getAsJsonArray("collectedEpisodes");
            }
        }
        // Fails at once if the stub data has no such user.
        throw new IllegalStateException("no user 13800000001");
    }

    @Test
    public void playModeDecidesWhatPlaysWhenAnItemEnds() throws Exception {
        ExtensionListeningActivity listening = silentListening(screens.logIn());
        PlayerManager player = MusicServiceManager.INSTANCE.getMMusicService().getMPlayerManager();
        // In list loop, three ends starting from The Moon go to The Stars, then The Sun, then back
        // to The Moon, so the season wraps after its last item.
        for (String next : new String[]{"The Stars", "The Sun", "The Moon"}) { // list loop, the first mode
            player.onPlayComplete(player.getCurrentMedia()); // as the player reports an item's end
            screens.settle();
            assertEquals(next, title(listening));
        }
        listening.findViewById(R.id.player_btn_play_mode).performClick(); // single loop
        // In single loop, the end of The Moon plays The Moon again.
        player.onPlayComplete(player.getCurrentMedia());
        screens.settle();
        assertEquals("The Moon", title(listening));
        listening.findViewById(R.id.player_btn_next).performClick(); // "next" still moves on
        screens.settle();
        assertEquals("The Stars", title(listening));
    }

    @Test
    public void mediaButtonsNextMovesOnOncePerPress() throws Exception {
        ExtensionListeningActivity listening = silentListening(screens.logIn());
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) { // one press sends both
            // Both broadcasts carry KEYCODE_MEDIA_NEXT. If each counted as a press, the title
            // would move two items, to The Sun instead of The Stars.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_NEXT)));
        }
        screens.settle();
        assertEquals("The Stars", title(listening));
    }

    @Test
    public void seasonsPageListsTheSeriesSeasons() throws Exception {
        VideoSeasonActivity seasons = open("/extension/video/seasons", 62);
        View list = seasons.findViewById(R.id.recyclerView);
        screens.until(() -> shows(list, "Peppa 第二季"));
        assertTrue(shows(list, "Peppa 第一季"));
        assertTrue(shows(list, "共2集")); // its episode count
        assertTrue(shows(list, "Peppa 第二季"));
    }

    /**
     * Module param for the listening screen: the LISTEN_AUDIO id with its display name.
     */
    private static final ModuleParam LISTEN = new ModuleParam("LISTEN_AUDIO", "听力");

    /** Binds the MusicService as the system would on the screen's bindService. */
    private static void bindMusicService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service so its binder is ready. That binder is then registered
        // for bindService calls naming MusicService, so the screen's bind succeeds in the host.
        MusicService service = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(new Intent()));
    }

    /** Opens the listening player of a season as the seasons page does; waits for its first item. */
    private ExtensionListeningActivity listening(Activity from, int seasonId) throws Exception {
        bindMusicService();
        // Starts the screen for series 63 and the given season with the listening module param.
        ExtensionListeningActivity.Companion.start(from, 63, seasonId, -1, LISTEN);
        ExtensionListeningActivity listening = screens.follow(from);
        // Returns once the title text is filled, meaning the first item has loaded.
        screens.until(() -> title(listening).length() > 0);
        return listening;
    }

    /** The season 631 whose audio never starts, so that an item ends only when the test says so. */
    private ExtensionListeningActivity silentListening(Activity from) throws Exception {
        // With this flag, Robolectric's AudioTrack play throws IllegalStateException, so no item
        // plays through to its end on its own.
        ShadowAudioTrack.enableIllegalStateOnPlay(true); // the short tones would end by themselves
        return listening(from, 631);
    }

    private static String title(Activity listening) {
        return listening.<TextView>findViewById(R.id.study_listening_tv_title).getText().toString();
    }

    /** Room refuses the main thread: the record is written and removed on another. */
    private static void inDatabase(Runnable work) throws InterruptedException {
        // Running the work on a plain thread and joining it keeps it off the main thread while
        // still waiting, so the test goes on only after the write or delete.
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    private static boolean played(int episodeId) {
        for (JsonElement e : ProgramHost.server().list("videoPlays")) {
            // Any stored play with this episode id counts.
            if (e.getAsJsonObject().get("episodeId").getAsInt() == episodeId) return true;
        }
        return false;
    }
}
