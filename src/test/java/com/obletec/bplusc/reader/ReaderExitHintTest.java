package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obletec.bplusc.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving the book reader asks first: leave, stay, or rate (after signing in). */
@RunWith(RobolectricTestRunner.class)
public class ReaderExitHintTest {
    private static final String SCREEN = "com.obletec.bplusc.reader.ReaderExitHint";
    private AppHost host;

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(SCREEN));
        host = new AppHost();
        host.startToShelf();
    }

    private Activity open() {
        return host.open(new Intent().setClassName(host.app, SCREEN).putExtra("BOOKNAME_TAG", "The River Town")
                .putExtra("CONTENT_ID_TAG", "1001"));
    }

    @Test
    public void leaveStayOrRate() {
        Activity hint = open();
        assertEquals("The River Town", host.text("title_text"));
        host.tap("button_exit");
        assertTrue(hint.isFinishing());
        assertEquals(5, shadowOf(hint).getResultCode());

        hint = open();
        host.tap("button_cancel");
        assertTrue(hint.isFinishing());
        assertEquals(0, shadowOf(hint).getResultCode());

        // rating needs a signed-in user: a guest is sent to sign in first
        open();
        host.tap("button_score");
        assertEquals("com.obletec.bplusc.layout.WLanLogin", host.lastStarted());
    }
}
