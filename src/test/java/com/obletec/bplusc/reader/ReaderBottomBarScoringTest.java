package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Rating a book; a rating must be chosen before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class ReaderBottomBarScoringTest {
    private static final String SCREEN = "com.obletec.bplusc.reader.ReaderBottomBarScoring";
    private AppHost host;

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(SCREEN));
        host = new AppHost();
        host.startToShelf();
    }

    @Test
    public void sendsTheChosenRating() {
        Activity screen = host.open(new Intent().setClassName(host.app, SCREEN).putExtra("CONTENT_ID_TAG", "1001"));
        host.tap("scoring_ok");
        assertEquals(host.app.getString(R.string.score_first), ShadowToast.getTextOfLatestToast());
        assertNull(PortalServer.lastReceived("markContent"));

        // a finger on the fourth of the five stars
        RatingBar bar = (RatingBar) host.view("bookabstract_score_ratingbar");
        float x = bar.getWidth() * 0.7f;
        float y = bar.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        host.tap("scoring_ok");
        host.until(screen::isFinishing);
        PortalServer.Received mark = PortalServer.lastReceived("markContent");
        assertEquals("1001", mark.param("contentId"));
        assertEquals("4", mark.param("mark"));
        assertEquals(host.app.getString(R.string.bookabstract_mark_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
