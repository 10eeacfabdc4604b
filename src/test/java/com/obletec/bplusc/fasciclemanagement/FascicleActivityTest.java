package com.obletec.bplusc.fasciclemanagement;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account job 13: a comic's downloaded volumes, as the shelf opens them. */
@RunWith(RobolectricTestRunner.class)
public class FascicleActivityTest {

    @Test
    public void listsTheDownloadedVolumesOfTheBook() {
        AppHost host = new AppHost();
        host.startToShelf();
        DownloadDatabase db = new DownloadDatabase(host.app);
        DownloadTask first = null;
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
            db.insertDownload(volume);
            first = first == null ? volume : first;
        }
        host.open(new Intent(host.app, FascicleActivity.class).putExtra("DownloadData", first));
        String screen = host.screen();
        assertTrue(screen, screen.contains("Volume 1") && screen.contains("Volume 2"));
    }
}
