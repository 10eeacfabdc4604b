package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.MediaShelf;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Test
    public void booksGoToTheCardUntilItIsPulledOutThenToThePhone() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReaderPreferences.load2(app);
        ReaderPreferences.setStorePosition("");
        ReaderPreferences.commit();
        StorageUtils.setContext(app);
        StorageUtils.registerMediaReceiver(app);

        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/Reader_qljx/Books/",
                StorageUtils.getBooksDir());
        assertEquals("sdcard", ReaderPreferences.getStorePosition());
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/Reader_qljx/Images/", StorageUtils.getImagesDir());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_BAD_REMOVAL);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("phone", ReaderPreferences.getStorePosition());
        assertTrue(StorageUtils.isPhoneStorage());
        assertEquals("/data/data/com.renvilia.reader.qljx/Reader_qljx/Books/", StorageUtils.getBooksDir());
        assertTrue(new File(StorageUtils.getImagesDir()).isDirectory());
        assertEquals("/data/data/com.renvilia.reader.qljx/Reader_qljx/Images/", StorageUtils.getImagesDir());
        StorageUtils.unregisterMediaReceiver(app);
    }

    @Test
    public void aCardPulledOutUnderAnOpenComicSwitchesToThePhoneAndClosesTheReader() throws Exception {
        AppHost host = new AppHost();
        host.recordProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReaderPreferences.load2(host.app);
        ReaderPreferences.setStorePosition("sdcard");
        ReaderPreferences.commit();
        StorageUtils.setContext(host.app);
        StorageUtils.registerMediaReceiver(host.app);
        File comic = new File(Environment.getExternalStorageDirectory(), "heroes.dmh");
        try (FileOutputStream out = new FileOutputStream(comic)) {
            out.write("Page one\nPage two".getBytes("UTF-8"));
        }
        MediaShelf.downloaded("c1", "ch1", "2", comic);
        host.open(new Intent(host.app, ComicReader.class).putExtra("CONTENT_ID_TAG", "c1")
                .putExtra("CHAPTER_ID_TAG", "ch1").putExtra("BOOKNAME_TAG", "Heroes"));
        host.run(1500);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_BAD_REMOVAL);
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("phone", ReaderPreferences.getStorePosition());
        assertEquals(host.app.getString(R.string.checkout_sdcard_message), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top().isFinishing());
        StorageUtils.unregisterMediaReceiver(host.app);
    }

    @Test
    public void aCardPulledOutUnderAnOpenBookClosesTheReader() {
        AppHost host = new AppHost();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.startToShelf();
        ReaderPreferences.setStorePosition("sdcard");
        ReaderPreferences.commit();
        android.app.Activity reader = host.open(new Intent().setClassName(host.app, "com.obletec.bplusc.reader.book.BookReader")
                .putExtra("CONTENT_ID_TAG", "1001").putExtra("CHAPTER_ID_TAG", "100101").putExtra("BOOKNAME_TAG", "The River Town"));
        host.run(1500);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_BAD_REMOVAL);
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("phone", ReaderPreferences.getStorePosition());
        assertEquals("SD卡非正常移除", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        StorageUtils.unregisterMediaReceiver(host.app);
    }
}
