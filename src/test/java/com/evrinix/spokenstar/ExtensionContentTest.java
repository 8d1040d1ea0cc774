/*
 * Drives the student-show, children's-song and cartoon screens under Robolectric against the stub
 * server reached through ProgramHost. The tests check what each list shows, which player screen a
 * tap starts and with which media address, and that starting a player raises the item's playTotal
 * on the server by exactly one. The Screens helper starts screens, taps, follows started intents
 * and polls with until, and it is closed after each test. The last two tests build the cartoon
 * player directly and hand it a surface as a device would. They then reach its MediaPlayer by
 * reflection to check how it reacts to being left before preparation ends and to a playback error.
 */
package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinix.module_association.activity.AssociationShowActivity;
import com.evrinix.module_cartoon.activity.CartoonAlbumListActivity;
import com.evrinix.module_cartoon.activity.CartoonListActivity;
import com.evrinix.module_cartoon.activity.CartoonPlayHerizontalActivity;
import com.evrinix.module_song.activity.SongListActivity;
import com.evrinix.module_song.activity.SongPlayHerizontalActivity;
import com.evrinix.spokenstar.testsupport.ProgramHost;
import com.evrinix.spokenstar.testsupport.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvimex.commonsdk.base.player_activity.SimpleLoopPlayActivity;
import com.ixvimex.module_main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Student shows, children's songs and cartoons, with the stub server's contents. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionContentTest {
    /**
     * One Screens per test instance; tearDown closes it so screens started by one test don't carry
     * into the next.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() throws InterruptedException {
        screens.close();
    }

    /** A list once it holds {@code count} items, laid out so that its rows can be tapped. */
    private RecyclerView listed(android.app.Activity screen, int id, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        // Waits for exactly count items, then asserts the count so that a timeout still fails with
        // both numbers shown.
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
        // A RecyclerView only creates view holders during layout, so without this measure and
        // layout findViewHolderForAdapterPosition gives null for the rows the tests tap;
        // measure(0, 0) passes unspecified specs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static int plays(String list, int id) {
        // Reads the server's list afresh on each call, so a later call sees counts the app has
        // raised in between; an id absent from the list fails the test with that id as the
        // message.
        for (JsonElement e : ProgramHost.server().list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("id").getAsInt() == id) return item.get("playTotal").getAsInt();
        }
        throw new AssertionError(id);
    }

    @Test
    public void showMoreListsTheShowsByTabAndPlaysOne() throws Exception {
        MainActivity main = screens.start(MainActivity.class, new Intent());
        screens.tap(main.findViewById(R.id.tv_show_more));
        AssociationShowActivity shows = screens.follow(main);
        listed(shows, R.id.rv_list, 2); // AI follow-read shows

        // The tab swaps the contents of the same rv_list, so listed is called again on that id and
        // now waits for the one item of this tab.
        shows.findViewById(R.id.ll_live).performClick();
        RecyclerView live = listed(shows, R.id.rv_list, 1);
        screens.tap(live.findViewHolderForAdapterPosition(0).itemView);
        Intent play = screens.next(shows);
        assertEquals(SimpleLoopPlayActivity.class.getName(), play.getComponent().getClassName());
        // The expected address is built from the stub server's own base URL, so the check holds
        // whatever URL the server was started on.
        assertEquals(ProgramHost.server().url() + "/media/show-3.mp4", play.getStringExtra("url"));
    }

    @Test
    public void songsOfTheChosenLevelPlayAndThePlayIsCounted() throws Exception {
        SongListActivity songs = screens.start(SongListActivity.class, new Intent());
        // Both lists first load with their defaults, two levels and two songs; picking the second
        // level narrows rv_list to one song.
        RecyclerView levels = listed(songs, R.id.rv_type, 2);
        listed(songs, R.id.rv_list, 2);
        levels.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView list = listed(songs, R.id.rv_list, 1);
        assertEquals("Old MacDonald", list.findViewHolderForAdapterPosition(0).itemView.<TextView>findViewById(R.id.tv_name).getText().toString());

        screens.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent play = screens.next(songs);
        assertEquals(SongPlayHerizontalActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(ProgramHost.server().url() + "/media/song-7201.mp4", play.getStringExtra(SongPlayHerizontalActivity.URL));
        // The count is read before the player screen starts, since starting it is what is counted;
        // polling for a rise and then asserting before + 1 catches both a missing and a doubled
        // count, e.g. 4 must become 5, not 6.
        int before = plays("songs", 7201);
        screens.start(SongPlayHerizontalActivity.class, play);
        screens.until(() -> plays("songs", 7201) > before);
        assertEquals(before + 1, plays("songs", 7201));
    }

    @Test
    public void cartoonAlbumOpensItsEpisodesAndAPlayIsCountedOnce() throws Exception {
        CartoonAlbumListActivity albums = screens.start(CartoonAlbumListActivity.class, new Intent());
        RecyclerView levels = listed(albums, R.id.rv_level_album, 1);
        // The album row holds its own RecyclerView, which is measured and laid out on its own so
        // that its first album has a holder to click.
        RecyclerView level = levels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_cartoon_album);
        level.measure(0, 0);
        level.layout(0, 0, 1000, 1000);
        level.findViewHolderForAdapterPosition(0).itemView.performClick();

        CartoonListActivity episodes = screens.follow(albums);
        RecyclerView list = listed(episodes, R.id.rv_list, 2);
        // Taken before the episode is clicked, so any count caused by the click or by the player
        // is included in the difference.
        int before = plays("cartoons", 8101);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = screens.next(episodes);
        assertEquals(ProgramHost.server().url() + "/media/cartoon-8101.mp4", play.getStringExtra(CartoonPlayHerizontalActivity.URL));
        screens.start(CartoonPlayHerizontalActivity.class, play);
        screens.until(() -> plays("cartoons", 8101) > before);
        // After the first rise, five more settle rounds give a second report time to arrive, so
        // the equality below fails if one play is counted twice.
        for (int i = 0; i < 5; i++) screens.settle();
        assertEquals(before + 1, plays("cartoons", 8101));
    }

    @Test
    public void aCartoonLeftWhileItLoadsWaitsForTheChildToComeBack() throws Exception {
        ActivityController<CartoonPlayHerizontalActivity> controller = cartoon(new ShadowMediaPlayer.MediaInfo(60_000, 1000)); // ready after 1 s
        MediaPlayer player = player(controller.get());

        controller.pause().stop(); // the child leaves before the video is ready
        // Two seconds of idle time pass the 1 s preparation delay while the screen is stopped; the
        // player must not have started on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.isPlaying());
        // Coming back through start and resume is what must start playback.
        controller.start().resume();
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
    }

    @Test
    public void aCartoonThatCannotBePlayedStopsAndSaysSo() throws Exception {
        ActivityController<CartoonPlayHerizontalActivity> controller = cartoon(new ShadowMediaPlayer.MediaInfo(60_000, -1));
        ShadowMediaPlayer video = shadowOf(player(controller.get()));
        // The error is raised by hand, so the test doesn't depend on preparation ever finishing.
        video.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); // e.g. the address is bad or the network is gone
        // Five seconds of idle time leave room for any retry the screen schedules; the toast must
        // show the failure text and the player must still be in ERROR.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("播放失败，请返回重试", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.ERROR, video.getState()); // not tried again and again
        controller.pause().stop().destroy();
    }

    /** The cartoon's screen once the device has made its video surface. */
    private ActivityController<CartoonPlayHerizontalActivity> cartoon(ShadowMediaPlayer.MediaInfo media) {
        String url = ProgramHost.server().url() + "/media/cartoon-8101.mp4";
        // Media info is registered for the exact address before the screen is built, since the
        // shadow player picks what to simulate by data source; setup() then runs create, start and
        // resume.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), media);
        ActivityController<CartoonPlayHerizontalActivity> controller = Robolectric.buildActivity(CartoonPlayHerizontalActivity.class,
                new Intent().putExtra(CartoonPlayHerizontalActivity.URL, url).putExtra(CartoonPlayHerizontalActivity.ID, 8101)).setup();
        SurfaceView video = controller.get().findViewById(R.id.sf_course_view);
        Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface; // the device's surface
            }
        };
        // Each callback the screen registered on the shadow's fake holder gets a holder whose
        // getSurface returns this Surface, as a device does once the view's surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs the work the callbacks posted, so the player is set up before the controller is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static MediaPlayer player(CartoonPlayHerizontalActivity screen) throws ReflectiveOperationException {
        // Reads the screen's private mMediaPlayer field; renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field field = CartoonPlayHerizontalActivity.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(screen);
    }
}
