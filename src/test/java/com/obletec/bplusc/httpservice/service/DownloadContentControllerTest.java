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
import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.reader.ChapterProductInfo;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowDialog;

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

    private static Bundle chapterRequest(String contentId, String chapterId) {
        DownloadTask chapter = new DownloadTask();
        chapter.contentId = contentId;
        chapter.chapterId = chapterId;
        chapter.contentType = "1";
        chapter.chapterName = "Chapter";
        chapter.name = "Morning Songs";
        ArrayList<DownloadTask> chapters = new ArrayList<DownloadTask>();
        chapters.add(chapter);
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
        downloads.handleDownloadRequest(chapterRequest("1002", "100201"));
        await(300);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.download_notenough_space)));
        assertEquals(null, PortalServer.lastReceived("batchDownloadChapter"));

        ShadowStatFs.registerStats(PHONE_ROOT, 100000, 100000, 100000);
        downloads.handleDownloadRequest(chapterRequest("1002", "100201"));
        await(4000);
        PortalServer.Received file = PortalServer.lastReceived("/file/1002/100201");
        assertNotNull(file);
        assertTrue(file.header("Range").startsWith("bytes=0-"));
        Cursor row = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "select type, download_size, size, path from download where content_id=? and chapter_id=?",
                new String[] { "1002", "100201" });
        assertTrue(row.moveToFirst());
        assertEquals(3, row.getInt(0));
        assertEquals(row.getString(2), row.getString(1));
        assertTrue(new File(row.getString(3)).exists());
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
}
