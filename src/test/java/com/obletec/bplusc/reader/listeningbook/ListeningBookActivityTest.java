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
import android.widget.SeekBar;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.reader.MediaShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/** A downloaded chapter plays from its file, an online one streams; the controls, the favourite. */
@RunWith(RobolectricTestRunner.class)
public class ListeningBookActivityTest {
    private static final String PLAYER = "com.obletec.bplusc.reader.listeningbook.ListeningBookActivity";

    @Test
    public void downloadedChapterPlaysFromItsFileAndPauses() throws Exception {
        assumeTrue(AppHost.inBuild(PLAYER));
        AppHost host = playing("b1", "story.mp3", "Story");
        host.run(500);

        Object local = get(host.top(), "localPlayer");
        MediaPlayer player = (MediaPlayer) get(get(local, "player"), "mediaPlayer");
        assertEquals("01:30", host.text("totaltime"));
        assertTrue(player.isPlaying());
        host.tap("play");
        assertFalse(player.isPlaying());
    }

    @Test
    public void theVolumeBarShownByAVolumeKeyHidesAfterThreeSeconds() throws Exception {
        assumeTrue(AppHost.inBuild(PLAYER));
        AppHost host = playing("b3", "song.mp3", "Song");

        host.top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(host.view("listeningbook_voice_bar").isShown());
        host.run(3500);
        assertFalse(host.view("listeningbook_voice_bar").isShown());
    }

    @Test
    public void aClosedPlayerNoLongerListensForCalls() throws Exception {
        assumeTrue(AppHost.inBuild(PLAYER));
        AppHost host = playing("b4", "call.mp3", "Call");
        // the listeners the phone reports call states to
        java.lang.reflect.Method calls = org.robolectric.shadows.ShadowTelephonyManager.class
                .getDeclaredMethod("getListenersForFlags", int.class);
        calls.setAccessible(true);
        Object phone = shadowOf(host.app.getSystemService(android.telephony.TelephonyManager.class));
        assertTrue(((Iterable<?>) calls.invoke(phone, android.telephony.PhoneStateListener.LISTEN_CALL_STATE)).iterator().hasNext());

        host.back();
        host.run(500);
        assertFalse(((Iterable<?>) calls.invoke(phone, android.telephony.PhoneStateListener.LISTEN_CALL_STATE)).iterator().hasNext());
    }

    @Test
    public void theTitleBarAddsTheBookToTheFavouritesOnceLoggedIn() throws Exception {
        assumeTrue(AppHost.inBuild(PLAYER));
        AppHost host = playing("b2", "tale.mp3", "Tale");

        ((View) get(get(host.top(), "titleBar"), "collectIcon")).performClick();
        assertEquals("com.obletec.bplusc.layout.WLanLogin",
                shadowOf(host.app).peekNextStartedActivity().getComponent().getClassName());
        // what the login screen does once signed in: it runs the callback the player left
        Object callback = Class.forName("com.obletec.bplusc.login.LoginManager").getMethod("getCallback").invoke(null);
        callback.getClass().getMethod("execute").invoke(callback);
        assertEquals("b2", MediaShelf.received(host, "addFavorite").param("contentId"));
    }

    @Test
    public void aWordWiderThanTheDescriptionsLineIsBrokenAcrossLines() {
        android.text.TextPaint paint = new android.text.TextPaint();
        paint.setTextSize(20);
        String word = "Supercalifragilisticexpialidocious";
        LineBreaker breaker = new LineBreaker();
        breaker.layoutText(word, (int) paint.measureText("Supercalif"), paint);
        // every letter shows once, in order, over more than one line
        StringBuilder shown = new StringBuilder();
        for (Object line : breaker.getLines()) {
            shown.append(word, ((int[]) line)[0], ((int[]) line)[1] + 1);
        }
        assertEquals(word, shown.toString());
        assertTrue(breaker.getLines().size() > 1);
    }

    /** Runs the app until its stream plays; the parts come on the service's threads. */
    private static boolean streaming(AppHost host) throws Exception {
        for (int i = 0; i < 100; i++) {
            host.run(200);
            Object stream = get(host.top(), "streamPlayer");
            MediaPlayer player = stream == null ? null : (MediaPlayer) get(stream, "mMediaPlayer");
            if (player != null && player.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /** A host whose chapters last 12 s, with room on the device for the parts a stream loads. */
    private static AppHost hostForStreams() {
        AppHost host = new AppHost();
        host.recordProcess();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        ShadowStatFs.registerStats(host.app.getFilesDir(), 100000, 50000, 50000);
        return host;
    }

    /** A host whose player has played a downloaded 90 s chapter of a book for a second. */
    private static AppHost playing(String contentId, String fileName, String bookName) throws Exception {
        AppHost host = new AppHost();
        host.recordProcess();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        MediaShelf.downloaded(contentId, "ch1", "5", MediaShelf.file(fileName, "audio"));
        host.open(chapter(host, contentId, "ch1", bookName));
        host.run(1000);
        return host;
    }

    /** The player's intent for a chapter of a book. */
    private static Intent chapter(AppHost host, String contentId, String chapterId, String bookName) {
        return new Intent().setClassName(host.app, PLAYER).putExtra("CONTENT_ID_TAG", contentId)
                .putExtra("CHAPTER_ID_TAG", chapterId).putExtra("BOOKNAME_TAG", bookName);
    }

    /** Drags the progress bar to a place as a finger does: a touch, the change, the lift. */
    private static void seekTo(AppHost host, int progress) {
        SeekBar bar = (SeekBar) host.view("bookprogress");
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        seek.onProgressChanged(bar, progress, true);
        seek.onStopTrackingTouch(bar);
    }

    @Test
    public void onlineChapterStreamsByRangesSeeksAndItsChargedNextOpensThePurchaseScreen() throws Exception {
        assumeTrue(AppHost.inBuild(PLAYER));
        AppHost host = hostForStreams();
        host.open(chapter(host, "5001", "500101", "Tales"));

        // the chapter's first ranged part plays while the rest comes
        assertTrue(streaming(host));
        assertEquals("bytes=0-40960", portal.PortalServer.received().stream()
                .filter(r -> r.name.equals("PartDownloadContent")).findFirst().get().header("Range"));
        assertEquals("00:12", host.text("totaltime"));
        seekTo(host, 750);
        host.run(500);
        assertEquals("00:09", host.text("currenttime"));

        // the next chapter is charged: the purchase screen opens
        host.tap("next_image");
        String product = "com.obletec.bplusc.reader.ChapterProductInfo";
        for (int i = 0; i < 100 && !product.equals(host.lastStarted()); i++) {
            host.run(200);
        }
        assertEquals(product, host.lastStarted());
    }

    @Test
    public void aStreamOpenedAtItsMarkAndDraggedBackBeforeItLoadsAndPlaysFromThere() throws Exception {
        assumeTrue(AppHost.inBuild(PLAYER));
        AppHost host = hostForStreams();
        // opened at its mark, 6 s in: the stream loads from there
        host.open(chapter(host, "5001", "500101", "Tales").putExtra("CHAPTER_NUM_TAG", 6000));
        assertTrue(streaming(host));

        // the bar dragged back to 1.2 s, before what was loaded: the stream loads from there and plays
        seekTo(host, 100);
        assertTrue(streaming(host));
        assertTrue(portal.PortalServer.received().stream().anyMatch(r -> r.name.equals("PartDownloadContent")
                && "bytes=4800-45760".equals(r.header("Range"))));
    }

    @Test
    public void previousOfADownloadedChapterStreamsAndItsBookmarkIsSentOnceLoggedIn() throws Exception {
        assumeTrue(AppHost.inBuild(PLAYER));
        AppHost host = hostForStreams();
        MediaShelf.downloaded("5001", "500102", "5", MediaShelf.file("tale2.mp3", "audio"), "Tales||500101,null,0,1");
        host.open(chapter(host, "5001", "500102", "Tales"));
        host.run(1500);

        host.tap("prev_image");
        assertTrue(streaming(host));
        assertEquals("Tale 1", host.text("chpater_name"));
        ((View) get(get(host.top(), "titleBar"), "bookmarkIcon")).performClick();
        Object callback = Class.forName("com.obletec.bplusc.login.LoginManager").getMethod("getCallback").invoke(null);
        callback.getClass().getMethod("execute").invoke(callback);
        assertEquals("500101", MediaShelf.received(host, "addUserBookmark").param("chapterID"));
    }
}
