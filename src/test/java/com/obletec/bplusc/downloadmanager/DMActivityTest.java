package com.obletec.bplusc.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpDownloadQueue;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.service.DownloadContentControllerTest;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import portal.PortalServer;

/** The newspaper download manager lists the paused issue, starts and pauses it, fetches it again and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class DMActivityTest {

    @Test
    public void aJustStartedDownloadShowsItsSizeInMegabytes() {
        AppHost host = new AppHost();
        host.startToShelf();
        DownloadTask paper = newspaperIssue("300103", "Evening Post", DownloadState.DOWNLOAD_PAUSE, "2097152");
        paper.downloadSize = 1000;
        DownloadDatabase db = new DownloadDatabase(host.app);
        db.insertDownload(paper);

        host.open(new Intent(host.app, DMActivity.class));
        host.tap("download_manage_tab_start");
        String screen = host.screen();
        db.deleteDownloads(" content_id = ? ", new String[] { "3001" });
        assertTrue(screen, screen.contains("\"0.0M/2M\""));
    }

    @Test
    public void listsAPausedNewspaperAndResumesIt() {
        AppHost host = new AppHost();
        host.startToShelf();
        DownloadTask paper = newspaperIssue("300101", "Morning Post", DownloadState.DOWNLOAD_PAUSE, "2048");
        paper.downloadSize = 1024;
        paper.imageUri = "Reader_qljx/Books/3001.meb";
        new DownloadDatabase(host.app).insertDownload(paper);

        host.open(new Intent(host.app, DMActivity.class));
        host.tap("download_manage_tab_start");
        String screen = host.screen();
        assertTrue(screen, screen.contains("\"Morning Post\""));
        String start = host.app.getString(R.string.download_manage_status_start);
        View rows = host.top().getWindow().getDecorView();
        // the transfer waits while the issue is started and paused again from its row
        HttpDownloadQueue.getInstance();
        Looper transfer = DownloadContentControllerTest.thread("DOWNLOAD_THREAD");
        shadowOf(transfer).pause();
        find(rows, start).performClick();
        String pause = host.app.getString(R.string.download_manage_status_pause);
        for (int i = 0; i < 20 && find(rows, pause) == null; i++) {
            host.run(100);
        }
        find(rows, pause).performClick();
        host.run(100);
        shadowOf(DownloadContentControllerTest.thread("DOWNLOAD_SERVICE_THREAD")).idle();
        shadowOf(transfer).unPause();
        for (int i = 0; i < 20 && find(rows, start) == null; i++) {
            host.run(500);
        }
        DownloadDatabase db = new DownloadDatabase(host.app);
        assertEquals(DownloadState.DOWNLOAD_PAUSE.ordinal(), db.queryDownloadByContentId("3001").type);
        long pausedAt = new File(db.queryDownloadByContentId("3001").path).length();
        find(rows, start).performClick();
        // the download service takes the issue up again and says so in a notification
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        String shown = "";
        // (the service works on its own thread)
        for (int i = 0; i < 20 && !shown.contains("Morning Post"); i++) {
            host.run(500);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                shown += n.extras.getCharSequence(Notification.EXTRA_TEXT);
            }
        }
        assertTrue(shown, shown.contains("Morning Post"));

        // the issue is fetched whole from the portal and listed as completed
        for (int i = 0; i < 20 && db.queryDownloadByContentId("3001").type != DownloadState.DOWNLOAD_FINISH.ordinal(); i++) {
            host.run(500);
        }
        File file = new File(db.queryDownloadByContentId("3001").path);
        assertTrue(file.getPath(), file.length() > pausedAt);
        host.tap("download_manage_tab_completed");
        View row = rowOf(host.top().getWindow().getDecorView(), "Morning Post");

        // a tap opens the issue in the newspaper reader, from its file
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.indexOfChild(row), 0);
        Intent open = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.paper.MnPaperReader", open.getComponent().getClassName());
        assertEquals(file.getPath(), open.getStringExtra("MN_PAPER_MEB_PATH"));

        // deleting it (the row's context menu) removes the row, the stored download and the file
        deleteByContextMenu(host, row);
        assertNull(db.queryDownloadByContentId("3001"));
        assertFalse(file.exists());
        assertTrue(host.screen().contains(host.app.getString(R.string.download_manage_none_content)));
    }

    @Test
    public void aFailedDownloadDeletedHereIsFetchedWhenAskedForAgain() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        ShadowStatFs.registerStats("/data/data/com.renvilia.reader.qljx/", 100000, 100000, 100000);
        DownloadTask paper = newspaperIssue("300103", "Evening Post", DownloadState.DOWNLOAD_FAIL, "2048");
        paper.chapterName = "March issue";
        DownloadDatabase db = new DownloadDatabase(host.app);
        db.insertDownload(paper);

        // the failed issue is deleted from its row's context menu
        host.open(new Intent(host.app, DMActivity.class));
        host.tap("download_manage_tab_start");
        View row = rowOf(host.top().getWindow().getDecorView(), "Evening Post");
        deleteByContextMenu(host, row);
        shadowOf(DownloadContentControllerTest.thread("DOWNLOAD_SERVICE_THREAD")).idle();
        assertNull(db.queryDownloadByContentId("3001"));

        // the issue is asked for again, as its chapter list does, and comes whole
        DownloadTask issue = new DownloadTask();
        issue.contentId = "3001";
        issue.chapterId = "300103";
        issue.contentType = "7";
        issue.chapterName = "March issue";
        issue.name = "Evening Post";
        java.util.ArrayList<DownloadTask> issues = new java.util.ArrayList<DownloadTask>();
        issues.add(issue);
        android.os.Bundle request = new android.os.Bundle();
        request.putInt("DownloadType", 3);
        request.putString("contentType", "7");
        request.putSerializable("datas", issues);
        DownloadContentController.getInstance(host.app).handleDownloadRequest(request);
        DownloadTask again = null;
        for (int i = 0; i < 40 && (again == null || again.type != DownloadState.DOWNLOAD_FINISH.ordinal()); i++) {
            host.run(500);
            again = db.queryDownloadByContentAndChapter("3001", "300103");
        }
        db.deleteDownloads(" content_id = ? ", new String[] { "3001" });
        assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), again.type);
        File file = new File(again.path);
        assertTrue(file.getPath(), file.length() > 0 && file.delete());
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The ListView row that holds the shown text. */
    private static View rowOf(View window, String text) {
        View row = find(window, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Deletes a row's download through the first item of its context menu. */
    private static void deleteByContextMenu(AppHost host, View row) {
        row.performLongClick();
        host.run(500);
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        host.run(500);
    }

    /** A paused or failed newspaper issue of content 3001, as the download manager stores it. */
    private static DownloadTask newspaperIssue(String chapterId, String name, DownloadState state, String size) {
        DownloadTask paper = new DownloadTask();
        paper.contentId = "3001";
        paper.chapterId = chapterId;
        paper.name = name;
        paper.contentName = name;
        paper.contentType = "7";
        paper.type = state.ordinal();
        paper.size = size;
        paper.downloadTime = System.currentTimeMillis();
        paper.sendUrl = PortalServer.baseUrl() + "/file/3001/" + chapterId;
        return paper;
    }

    @Test
    public void theIssueLeftAfterAnotherFinishesKeepsItsOwnCover() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        String[] names = { "Morning Post", "Evening Post" };
        String[] chapters = { "300101", "300103" };
        DownloadDatabase db = new DownloadDatabase(host.app);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            File cover = new File(host.app.getFilesDir(), "cover" + i + ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40 * (i + 1), 60,
                    java.awt.image.BufferedImage.TYPE_INT_RGB), "png", cover);
            DownloadTask paper = newspaperIssue(chapters[i], names[i], DownloadState.DOWNLOAD_PAUSE, "2048");
            paper.downloadTime = now + i;
            paper.imagePath = cover.getPath();
            paper.imageUri = "Reader_qljx/Books/" + chapters[i] + ".meb";
            db.insertDownload(paper);
        }

        // the top issue (the newer one) is fetched whole and leaves the downloading list
        host.open(new Intent(host.app, DMActivity.class));
        host.tap("download_manage_tab_start");
        View rows = host.top().getWindow().getDecorView();
        find(rows, host.app.getString(R.string.download_manage_status_start)).performClick();
        for (int i = 0; i < 40 && find(rows, "Evening Post") != null; i++) {
            host.run(500);
        }
        View row = rowOf(rows, "Morning Post");
        android.graphics.drawable.Drawable cover = ((DownloadItemViewHolder) row.getTag()).cover.getBackground();
        DownloadTask done = db.queryDownloadByContentAndChapter("3001", "300103");
        db.deleteDownloads(" content_id = ? ", new String[] { "3001" });
        new File(done.path).delete();
        assertEquals(40, ((android.graphics.drawable.BitmapDrawable) cover).getBitmap().getWidth());
    }
}
