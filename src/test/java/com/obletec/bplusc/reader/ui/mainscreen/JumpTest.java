package com.obletec.bplusc.reader.ui.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jump dispatcher for notifications and view URIs. */
@RunWith(RobolectricTestRunner.class)
public class JumpTest {
    private AppHost host;

    @Before
    public void newHost() {
        host = new AppHost();
    }

    private Intent jump() throws Exception {
        return new Intent(host.app, Class.forName("com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup"));
    }

    @Test
    public void bookUriOpensTheBookPageWhileTheShelfRuns() throws Exception {
        host.startToShelf();
        host.open(jump().setAction(Intent.ACTION_VIEW).setData(Uri.parse("reader://book?type=1&bid=4711")));
        Intent next = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.web.CommonWebPage", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("URL").endsWith("bid=4711"));
    }

    @Test
    public void reserveNoticeGoesThroughTheShelfWhenItIsNotRunning() throws Exception {
        host.open(jump().putExtra("jump_myspace_reserve", true));
        Intent shelf = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.bookshelf.LocalMainActivity", shelf.getComponent().getClassName());
        Intent store = shelf.getParcelableExtra("SMS_wakeupintent");
        assertEquals("com.obletec.bplusc.reader.ui.mainscreen.MainScreen", store.getComponent().getClassName());
        assertEquals("TAB_TAG_RESERVE", store.getStringExtra("BOTTOM_TAB_TAG_KEY"));
    }
}
