package com.obletec.bplusc.memoryresident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderResidentMemoryServiceTest {

    @Test
    public void startedAtBootThePushSignsInAtTheAlarmStoresTheMessageAndShowsItsNotice() throws Exception {
        PortalServer.start();
        PortalServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        ReaderPreferences.load2(app);
        ReaderPreferences.setResidentMemoryTime(new SimpleDateFormat("HHmm").format(new Date()));
        ReaderPreferences.commit();
        AppHost host = new AppHost();
        // the phone's boot starts the push service
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean started = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            started |= i.getComponent() != null
                    && ReaderResidentMemoryService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(started);
        ReaderResidentMemoryService service = Robolectric.buildService(ReaderResidentMemoryService.class)
                .create().get();

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            host.run(100);
            Thread.sleep(50);
        }

        assertTrue(PortalServer.lastReceived("getRecommendMsgList") != null);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SMS_wakeup.class.getName(), opens.getComponent().getClassName());
        Cursor stored = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "select recommend_msg_id from pushinf", null);
        assertTrue(stored.moveToFirst());
        assertTrue(stored.getString(0).startsWith("push-"));
        stored.close();
    }
}
