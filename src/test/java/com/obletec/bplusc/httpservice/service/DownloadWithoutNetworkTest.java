package com.obletec.bplusc.httpservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.util.AppHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * A download asked for without a network is refused with the network error (a class of its own:
 * the network state is kept once a process).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadWithoutNetworkTest {

    @Test
    public void aDownloadWithoutNetworkReportsTheNetworkError() throws Exception {
        AppHost host = new AppHost();
        Application app = host.app;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        DownloadTask chapter = new DownloadTask();
        chapter.contentId = "1002";
        chapter.chapterId = "100201";
        chapter.contentType = "1";
        ArrayList<DownloadTask> chapters = new ArrayList<DownloadTask>();
        chapters.add(chapter);
        Bundle request = new Bundle();
        request.putInt("DownloadType", 3);
        request.putSerializable("datas", chapters);
        DownloadContentController.getInstance(app).handleDownloadRequest(request);
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            host.run(200);
        }

        assertEquals(AppHelper.getErrorMessage("-2"), ShadowToast.getTextOfLatestToast());
        assertNull(PortalServer.lastReceived("batchDownloadChapter"));
    }
}
