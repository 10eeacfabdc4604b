package com.obletec.bplusc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import portal.PortalServer;

/** A block's "more" page loads the block's books from the portal, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class MoreActionViewTest {

    @Test
    public void showsTheBooksOfTheBlockAndTheNextPageOnASwipeUp() {
        AppHost host = new AppHost();
        host.startToShelf();
        Activity page = host.open(new Intent(host.app, MoreActionView.class).putExtra("blockID", "310").putExtra("blockType", "2")
                .putExtra("blockName", "Atlas").putExtra("PAGE_ID_TAG", "208").putExtra("BLOCK_ID_TAG", "310"));
        for (int i = 0; i < 40 && !host.screen().contains("\"Atlas vol. 20\""); i++) {
            host.run(250);
        }
        assertEquals("310", PortalServer.lastReceived("getBlockContent").param("blockId"));
        assertEquals("Atlas", host.text("secondary_title_text"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("\"Atlas vol. 1\"") && screen.contains("\"Atlas vol. 20\""));
        assertFalse(screen, screen.contains("\"Atlas vol. 21\""));

        // the whole first page is on screen: a swipe up asks for the next one
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        for (int i = 0; i < 40 && !host.screen().contains("\"Atlas vol. 21\""); i++) {
            host.run(250);
        }
        assertEquals("21", PortalServer.lastReceived("getBlockContent").param("start"));
        screen = host.screen();
        assertTrue(screen, screen.contains("\"Atlas vol. 1\"") && screen.contains("\"Atlas vol. 21\""));
    }

    /**
     * In a strip too narrow for any saying, the loading hint keeps its text hidden and draws again on its next tick;
     * taken off the screen without being stopped, as a page's content replaces it, it draws no more.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLoadingHintInAStripTooNarrowForAnySayingHidesItsTextAndStopsWhenTakenOff() {
        AppHost host = new AppHost();
        host.startToShelf();
        LogionLoadingHintView hint = (LogionLoadingHintView) LayoutInflater.from(host.top()).inflate(R.layout.logion_loading_data_hint, null);
        host.top().addContentView(hint, new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
        // the first saying may be drawn before the strip is laid out; the next one is not
        host.run(4000);
        assertEquals(View.INVISIBLE, hint.findViewById(R.id.text).getVisibility());
        ((ViewGroup) hint.getParent()).removeView(hint);
        host.run(500);
        assertFalse(hint.handler.hasMessages(0));
    }
}
