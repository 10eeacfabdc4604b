package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.obletec.bplusc.preferences.ReaderPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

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

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_BAD_REMOVAL);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("phone", ReaderPreferences.getStorePosition());
        assertTrue(StorageUtils.isPhoneStorage());
        assertEquals("/data/data/com.renvilia.reader.qljx/Reader_qljx/Books/", StorageUtils.getBooksDir());
        StorageUtils.unregisterMediaReceiver(app);
    }
}
