package com.obletec.bplusc.httpservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.bookshelf.LocalBookShelfManager;
import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpDownloadQueue;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.reader.ChapterProductInfo;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadContentControllerTest {
    private static final String PHONE_ROOT = "/data/data/com.renvilia.reader.qljx/";
    private Application app;
    private AppHost host;

    @Before
    public void setUp() {
        PortalServer.start();
        PortalServer.reset();
        app = RuntimeEnvironment.getApplication();
        host = new AppHost();
        AbsPresenter.connectService(app);
        ReaderPreferences.load2(app);
        StorageUtils.setContext(app);
        new File(PHONE_ROOT).mkdirs();
    }

    private static Bundle chapterRequest(String contentId, String... chapterIds) {
        ArrayList<DownloadTask> chapters = new ArrayList<DownloadTask>();
        for (String chapterId : chapterIds) {
            DownloadTask chapter = new DownloadTask();
            chapter.contentId = contentId;
            chapter.chapterId = chapterId;
            chapter.contentType = "1";
            chapter.chapterName = "Chapter";
            chapter.name = "Morning Songs";
            chapters.add(chapter);
        }
        Bundle request = new Bundle();
        request.putInt("DownloadType", 3);
        request.putString("contentType", "1");
        request.putSerializable("datas", chapters);
        return request;
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private void await(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 150) {
            host.run(100);
            Thread.sleep(50);
        }
    }

    @Test
    public void aFreeChapterDownloadsAChargedOneOpensThePurchaseAndAFullDiskIsReported() throws Exception {
        DownloadContentController downloads = DownloadContentController.getInstance(app);
        ShadowStatFs.registerStats(PHONE_ROOT, 100000, 0, 0);
        downloads.handleDownloadRequest(chapterRequest("1002", "100202"));
        for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() == null; i++) {
            await(150);
        }
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.download_notenough_space)));
        assertEquals(null, PortalServer.lastReceived("batchDownloadChapter"));

        ShadowStatFs.registerStats(PHONE_ROOT, 100000, 100000, 100000);
        downloads.handleDownloadRequest(chapterRequest("1002", "100202"));
        // the book (900000 bytes) comes in two ranged parts
        Cursor row = null;
        for (int i = 0; i < 60 && (row == null || !row.moveToFirst() || row.getInt(0) != 3); i++) {
            await(300);
            row = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                    "select type, download_size, size, path from download where content_id=? and chapter_id=?",
                    new String[] { "1002", "100202" });
        }
        List<String> ranges = new ArrayList<String>();
        for (PortalServer.Received r : PortalServer.received()) {
            if (r.path.equals("/file/1002/100202")) {
                ranges.add(r.header("Range"));
            }
        }
        assertEquals(Arrays.asList("bytes=0-819200", "bytes=819201-"), ranges);
        assertEquals(3, row.getInt(0));
        assertEquals(row.getString(2), row.getString(1));
        assertEquals(900000, new File(row.getString(3)).length());
        row.close();
        boolean broadcast = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= "CLIENT_DOWNLOAD_BROADCAST".equals(sent.getAction());
        }
        assertTrue(broadcast);

        downloads.handleDownloadRequest(chapterRequest("1001", "100103"));
        Intent purchase = null;
        for (int i = 0; i < 60 && purchase == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            purchase = shadowOf(app).peekNextStartedActivity();
        }
        assertEquals(ChapterProductInfo.class.getName(), purchase.getComponent().getClassName());
        assertEquals("1001", purchase.getStringExtra("bookId"));
    }

    /** What the store's page sends for a newspaper issue (JSWebView's download). */
    private static Bundle newspaperRequest() {
        java.util.HashMap<String, String> param = new java.util.HashMap<String, String>();
        param.put("contentID", "3001");
        param.put("contentType", "7");
        param.put("chapterID", "300101");
        param.put("chargeMode", "0");
        param.put("contentName", "Morning Post");
        ArrayList<DownloadTask> datas = new ArrayList<DownloadTask>();
        datas.add(DownloadContentController.createDownloadData(param, 1));
        Bundle request = new Bundle();
        request.putInt("DownloadType", 1);
        request.putString("contentType", "7");
        request.putSerializable("datas", datas);
        return request;
    }

    @Test
    public void aNewspaperIssueAlreadyDownloadingIsNotFetchedAgain() throws Exception {
        ShadowStatFs.registerStats(PHONE_ROOT, 100000, 100000, 100000);
        DownloadContentController downloads = DownloadContentController.getInstance(app);
        downloads.handleDownloadRequest(newspaperRequest());
        DownloadDatabase db = new DownloadDatabase(app);
        for (int i = 0; i < 40 && db.queryDownloadByContentId("3001") == null; i++) {
            await(150);
        }
        assertNotNull(db.queryDownloadByContentId("3001"));

        // asked for again, the issue is not downloaded a second time
        downloads.handleDownloadRequest(newspaperRequest());
        String told = app.getString(R.string.newspaper_downloading);
        for (int i = 0; i < 40 && !told.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            await(150);
        }
        assertEquals(told, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Cursor rows = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "select _id from download where content_id=?", new String[] { "3001" });
        assertEquals(1, rows.getCount());
        rows.close();
    }

    /** The looper of the app's worker thread of that name (the newest, for the service's). */
    public static Looper thread(String name) {
        Looper found = null;
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l.getThread().getName().equals(name) && (found == null || l.getThread().getId() > found.getThread().getId())) {
                found = l;
            }
        }
        return found;
    }

    /** What the shelf sends for a book: its url and the task itself. */
    private void send(DownloadType type, DownloadTask book) throws InterruptedException {
        Bundle params = new Bundle();
        params.putString("url", book.sendUrl);
        params.putSerializable("downloadData", book);
        new DownloadContentPresenter(app, null, type).sendRequestWithParams(params);
        host.run(100);
        shadowOf(thread("DOWNLOAD_SERVICE_THREAD")).idle();
    }

    private DownloadTask stored(String chapterId, int state) throws InterruptedException {
        DownloadDatabase db = new DownloadDatabase(app);
        DownloadTask row = db.queryDownloadByContentAndChapter("1002", chapterId);
        for (int i = 0; i < 30 && (row == null || row.type != state); i++) {
            await(150);
            row = db.queryDownloadByContentAndChapter("1002", chapterId);
        }
        return row;
    }

    @Test
    public void aBookDownloadPausesResumesAndIsDeletedWithoutItsFile() throws Exception {
        ShadowStatFs.registerStats(PHONE_ROOT, 100000, 100000, 100000);
        HttpDownloadQueue.getInstance();
        // (the books folder is on the host's disk: an earlier test's download stays there)
        for (File f : new File(StorageUtils.getBooksDir()).listFiles()) {
            f.delete();
        }
        Looper transfer = thread("DOWNLOAD_THREAD");
        // the transfers wait while both books are asked for
        shadowOf(transfer).pause();
        DownloadContentController.getInstance(app).handleDownloadRequest(chapterRequest("1002", "100202", "100201"));
        DownloadTask deleted = stored("100202", DownloadState.DOWNLOAD_STARTING.ordinal());
        DownloadTask paused = stored("100201", DownloadState.DOWNLOAD_WAIT.ordinal());

        paused.type = DownloadState.DOWNLOAD_PAUSE.ordinal();
        send(DownloadType.DOWNLOAD_PAUSE, paused);
        LocalBookShelfManager.getInstance(app).removeBookAndFiles(deleted);
        send(DownloadType.DOWNLOAD_DELETE, deleted);
        shadowOf(transfer).unPause();

        paused = stored("100201", DownloadState.DOWNLOAD_PAUSE.ordinal());
        assertEquals(DownloadState.DOWNLOAD_PAUSE.ordinal(), paused.type);
        assertEquals(null, new DownloadDatabase(app).queryDownloadByContentAndChapter("1002", "100202"));
        File[] books = new File(StorageUtils.getBooksDir()).listFiles();
        for (File f : books) {
            assertTrue(f.getName(), !f.getName().contains(HttpUtils.hashString(deleted.sendUrl)));
        }

        paused.type = DownloadState.DOWNLOAD_STARTING.ordinal();
        send(DownloadType.DOWNLOAD_START, paused);
        DownloadTask done = stored("100201", DownloadState.DOWNLOAD_FINISH.ordinal());
        assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), done.type);
        assertEquals("Light comes over the hill.".length(), new File(done.path).length());
        // the pause was broadcast too
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            DownloadTask t = (DownloadTask) sent.getSerializableExtra("downloadData");
            told |= t != null && "100201".equals(t.chapterId) && t.type == DownloadState.DOWNLOAD_PAUSE.ordinal();
        }
        assertTrue(told);
    }
}
