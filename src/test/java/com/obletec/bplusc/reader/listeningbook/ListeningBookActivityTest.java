package com.obletec.bplusc.reader.listeningbook;

import static com.obletec.bplusc.reader.MediaShelf.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.reader.MediaShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 1: a downloaded chapter of a listening book plays from its file. */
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
}
