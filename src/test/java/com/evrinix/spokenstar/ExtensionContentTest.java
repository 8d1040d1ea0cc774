package com.evrinix.spokenstar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
import org.robolectric.RobolectricTestRunner;

/** Student shows, children's songs and cartoons, with the stub server's contents. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionContentTest {
    private final Screens screens = new Screens();

    @After
    public void tearDown() throws InterruptedException {
        screens.close();
    }

    /** A list once it holds {@code count} items, laid out so that its rows can be tapped. */
    private RecyclerView listed(android.app.Activity screen, int id, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static int plays(String list, int id) {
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

        shows.findViewById(R.id.ll_live).performClick();
        RecyclerView live = listed(shows, R.id.rv_list, 1);
        screens.tap(live.findViewHolderForAdapterPosition(0).itemView);
        Intent play = screens.next(shows);
        assertEquals(SimpleLoopPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(ProgramHost.server().url() + "/media/show-3.mp4", play.getStringExtra("url"));
    }

    @Test
    public void songsOfTheChosenLevelPlayAndThePlayIsCounted() throws Exception {
        SongListActivity songs = screens.start(SongListActivity.class, new Intent());
        RecyclerView levels = listed(songs, R.id.rv_type, 2);
        listed(songs, R.id.rv_list, 2);
        levels.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView list = listed(songs, R.id.rv_list, 1);
        assertEquals("Old MacDonald", list.findViewHolderForAdapterPosition(0).itemView.<TextView>findViewById(R.id.tv_name).getText().toString());

        screens.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent play = screens.next(songs);
        assertEquals(SongPlayHerizontalActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(ProgramHost.server().url() + "/media/song-7201.mp4", play.getStringExtra(SongPlayHerizontalActivity.URL));
        int before = plays("songs", 7201);
        screens.start(SongPlayHerizontalActivity.class, play);
        screens.until(() -> plays("songs", 7201) > before);
        assertEquals(before + 1, plays("songs", 7201));
    }

    @Test
    public void cartoonAlbumOpensItsEpisodesAndAPlayIsCountedOnce() throws Exception {
        CartoonAlbumListActivity albums = screens.start(CartoonAlbumListActivity.class, new Intent());
        RecyclerView levels = listed(albums, R.id.rv_level_album, 1);
        RecyclerView level = levels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_cartoon_album);
        level.measure(0, 0);
        level.layout(0, 0, 1000, 1000);
        level.findViewHolderForAdapterPosition(0).itemView.performClick();

        CartoonListActivity episodes = screens.follow(albums);
        RecyclerView list = listed(episodes, R.id.rv_list, 2);
        int before = plays("cartoons", 8101);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = screens.next(episodes);
        assertEquals(ProgramHost.server().url() + "/media/cartoon-8101.mp4", play.getStringExtra(CartoonPlayHerizontalActivity.URL));
        screens.start(CartoonPlayHerizontalActivity.class, play);
        screens.until(() -> plays("cartoons", 8101) > before);
        for (int i = 0; i < 5; i++) screens.settle();
        assertEquals(before + 1, plays("cartoons", 8101));
    }
}
