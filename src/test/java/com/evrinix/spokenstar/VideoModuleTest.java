package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrinix.module_video.MusicService;
import com.evrinix.module_video.activity.ExtensionListeningActivity;
import com.evrinix.module_video.activity.VideoEpisodeActivity;
import com.evrinix.module_video.bean.ModuleParam;
import com.evrinix.module_video.activity.VideoSeriesActivity;
import com.evrinix.module_video.db.AppDatabase;
import com.evrinix.module_video.db.VideoRecordLocal;
import com.evrinix.module_video.widget.VideoPlayView;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.google.gson.JsonElement;

import io.keyss.lib_dlna.DLNASearchDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        if (view instanceof ViewGroup) {
            view.measure(0, 0);
            view.layout(0, 0, 1000, 3000);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return view instanceof TextView && text.equals(((TextView) view).getText().toString());
    }

    private <T extends Activity> T open(String path, int seriesId) throws Exception {
        Activity main = screens.logIn();
        ARouter.getInstance().build(path).withInt("videoseries_id", seriesId)
                .withString("extension_module_param_id", "CARTOON")
                .withString("extension_module_param_name", "动画").navigation(main);
        return screens.follow(main);
    }

    @Test
    public void seriesPageListsTheModulesSeries() throws Exception {
        VideoSeriesActivity series = open("/extension/video/series", 0);
        View list = series.findViewById(R.id.recyclerView);
        screens.until(() -> shows(list, "Peppa"));
        assertTrue(shows(list, "Peppa"));
    }

    @Test
    public void episodePagePlaysTheFirstEpisodeAndReportsThePlay() throws Exception {
        VideoEpisodeActivity episode = open("/extension/video/episodes", 62);
        TextView title = episode.findViewById(R.id.tv_episode_video_title);
        screens.until(() -> "Muddy Puddles".equals(title.getText().toString()));
        assertEquals("Muddy Puddles", title.getText().toString());
        VideoPlayView player = episode.findViewById(R.id.videoPlayerView);
        assertEquals(ProgramHost.server().url() + "/media/episode-6211.mp4",
                player.getPlayerManager().getCurrentMedia().getMediaUri().toString());
        screens.until(() -> played(6211));
        assertTrue(played(6211));
    }

    @Test
    public void episodePageResumesTheSeasonAndEpisodeOfTheWatchRecord() throws Exception {
        inDatabase(() -> AppDatabase.Companion.getDatabase(org.robolectric.RuntimeEnvironment.getApplication())
                .videoRecordDao().insertVideoRecord(new VideoRecordLocal(6221, "The Quarrel", 622, "Peppa 第二季",
                        62, "Peppa", 5000L, System.currentTimeMillis(), 1001)).blockingAwait());
        try {
            VideoEpisodeActivity episode = open("/extension/video/episodes", 62);
            TextView title = episode.findViewById(R.id.tv_episode_video_title);
            screens.until(() -> "The Quarrel".equals(title.getText().toString()));
            assertEquals("The Quarrel", title.getText().toString());
        } finally {
            inDatabase(() -> AppDatabase.Companion.getDatabase(org.robolectric.RuntimeEnvironment.getApplication())
                    .videoRecordDao().deleteRecordsByStudent("1001"));
        }
    }

    @Test
    public void castingOpensTheRendererSearchWithNoRendererFound() throws Exception {
        VideoEpisodeActivity episode = open("/extension/video/episodes", 62);
        TextView title = episode.findViewById(R.id.tv_episode_video_title);
        screens.until(() -> title.getText().length() > 0);
        episode.findViewById(R.id.dlna_view_video_player_controller).performClick();
        screens.settle();
        DLNASearchDialog search = null;
        for (Object f : episode.getSupportFragmentManager().getFragments()) {
            if (f instanceof DLNASearchDialog) search = (DLNASearchDialog) f;
        }
        androidx.recyclerview.widget.RecyclerView devices =
                search.requireView().findViewById(io.keyss.lib_dlna.R.id.rv_device_list_search_dlna_dialog);
        assertEquals(0, devices.getAdapter().getItemCount());
    }

    @Test
    public void listeningPlaysTheSeasonThroughTheMusicService() throws Exception {
        Activity main = screens.logIn();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        MusicService service = org.robolectric.Robolectric.setupService(MusicService.class);
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, MusicService.class), service.onBind(new android.content.Intent()));
        ExtensionListeningActivity.Companion.start(main, 63, 631, -1, new ModuleParam("LISTEN_AUDIO", "听力"));
        ExtensionListeningActivity listening = screens.follow(main);
        TextView title = listening.findViewById(R.id.study_listening_tv_title);
        screens.until(() -> "The Moon".equals(title.getText().toString()));
        assertEquals("The Moon", title.getText().toString());
    }

    /** Room refuses the main thread: the record is written and removed on another. */
    private static void inDatabase(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    private static boolean played(int episodeId) {
        for (JsonElement e : ProgramHost.server().list("videoPlays")) {
            if (e.getAsJsonObject().get("episodeId").getAsInt() == episodeId) return true;
        }
        return false;
    }
}
