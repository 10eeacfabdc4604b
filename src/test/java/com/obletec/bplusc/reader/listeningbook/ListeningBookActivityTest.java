package com.obletec.bplusc.reader.listeningbook;

import static com.obletec.bplusc.reader.MediaShelf.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.reader.MediaShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 1: a downloaded chapter of a listening book plays from its file; its favourite. */
@RunWith(RobolectricTestRunner.class)
public class ListeningBookActivityTest {
    private static final String PLAYER = "com.obletec.bplusc.reader.listeningbook.ListeningBookActivity";

    @Test
    public void downloadedChapterPlaysFromItsFileAndPauses() throws Exception {
        assumeTrue(AppHost.inBuild(PLAYER));
        AppHost host = new AppHost();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        MediaShelf.downloaded("b1", "ch1", "5", MediaShelf.file("story.mp3", "audio"));
        host.open(new Intent().setClassName(host.app, PLAYER).putExtra("CONTENT_ID_TAG", "b1")
                .putExtra("CHAPTER_ID_TAG", "ch1").putExtra("BOOKNAME_TAG", "Story"));
        host.run(1500);

        Object local = get(host.top(), "localPlayer");
        MediaPlayer player = (MediaPlayer) get(get(local, "player"), "mediaPlayer");
        assertEquals("01:30", host.text("totaltime"));
        assertTrue(player.isPlaying());
        host.tap("play");
        assertFalse(player.isPlaying());
    }

    @Test
    public void theTitleBarAddsTheBookToTheFavouritesOnceLoggedIn() throws Exception {
        assumeTrue(AppHost.inBuild(PLAYER));
        AppHost host = new AppHost();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        MediaShelf.downloaded("b2", "ch1", "5", MediaShelf.file("tale.mp3", "audio"));
        host.open(new Intent().setClassName(host.app, PLAYER).putExtra("CONTENT_ID_TAG", "b2")
                .putExtra("CHAPTER_ID_TAG", "ch1").putExtra("BOOKNAME_TAG", "Tale"));
        host.run(1000);

        ((View) get(get(host.top(), "titleBar"), "collectIcon")).performClick();
        assertEquals("com.obletec.bplusc.layout.WLanLogin",
                shadowOf(host.app).peekNextStartedActivity().getComponent().getClassName());
        // what the login screen does once signed in: it runs the callback the player left
        Object callback = Class.forName("com.obletec.bplusc.login.LoginManager").getMethod("getCallback").invoke(null);
        callback.getClass().getMethod("execute").invoke(callback);
        host.run(1500);
        assertEquals("b2", portal.PortalServer.lastReceived("addFavorite").param("contentId"));
    }
}
