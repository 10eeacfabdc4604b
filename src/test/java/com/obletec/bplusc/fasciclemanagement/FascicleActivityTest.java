package com.obletec.bplusc.fasciclemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A comic's downloaded volumes, as the shelf opens them. */
@RunWith(RobolectricTestRunner.class)
public class FascicleActivityTest {

    @Test
    public void listsTheDownloadedVolumesOfTheBookOpensAndDeletesOne() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        DownloadDatabase db = new DownloadDatabase(host.app);
        DownloadTask first = null;
        DownloadTask last = null;
        for (int i = 1; i <= 2; i++) {
            DownloadTask volume = new DownloadTask();
            volume.contentId = "2001";
            volume.contentType = "2";
            volume.chapterId = "20010" + i;
            volume.name = "Sky Pirates";
            volume.contentName = "Sky Pirates";
            volume.chapterName = "Volume " + i;
            volume.type = DownloadState.DOWNLOAD_FINISH.ordinal();
            volume.size = "1048576";
            volume.downloadSize = 1048576;
            volume.downloadTime = System.currentTimeMillis();
            volume.path = new java.io.File(host.app.getFilesDir(), "20010" + i + ".p2f").getPath();
            java.nio.file.Files.write(new java.io.File(volume.path).toPath(), "Page one".getBytes());
            db.insertDownload(volume);
            first = first == null ? volume : first;
            last = volume;
        }
        host.open(new Intent(host.app, FascicleActivity.class).putExtra("DownloadData", first));
        String screen = host.screen();
        assertTrue(screen, screen.contains("Volume 1") && screen.contains("Volume 2"));

        // a tap opens the volume in the comic reader (the last volume is listed first); back on the
        // list, the other volume opens too
        android.widget.ListView list = list(host.top().getWindow().getDecorView());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("com.obletec.bplusc.reader.comic.ComicReader", host.run(1000).getClass().getName());
        assertEquals("200102", host.started.get(host.started.size() - 1).getStringExtra("CHAPTER_ID_TAG"));
        back(host);
        assertTrue(host.top() instanceof FascicleActivity);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("com.obletec.bplusc.reader.comic.ComicReader", host.run(1000).getClass().getName());
        assertEquals("200101", host.started.get(host.started.size() - 1).getStringExtra("CHAPTER_ID_TAG"));
        back(host);

        // the row's context menu deletes it: row, stored download and file
        list.getChildAt(0).performLongClick();
        host.run(500);
        android.widget.ListView menu = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        host.run(500);
        screen = host.screen();
        assertTrue(screen, screen.contains("Volume 1") && !screen.contains("Volume 2"));
        assertFalse(new java.io.File(last.path).exists());
        assertEquals(null, db.queryDownloadByContentAndChapter("2001", "200102"));

        // a download update of a task without a content id leaves the list as it is
        host.app.sendBroadcast(new Intent("CLIENT_DOWNLOAD_BROADCAST").putExtra("downloadData", new DownloadTask()));
        host.run(500);
        assertTrue(host.screen().contains("Volume 1"));
    }

    /** Back as a phone sends it, timed (the reader takes a key up only 500 ms after its last one). */
    private static void back(AppHost host) {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.View window = host.top().getWindow().getDecorView();
        window.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
        host.run(1000);
    }

    private static android.widget.ListView list(android.view.View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = list(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
