package com.obletec.bplusc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Account job 14: a block's "more" page loads the block's books from the portal. */
@RunWith(RobolectricTestRunner.class)
public class MoreActionViewTest {

    @Test
    public void showsTheBooksOfTheBlock() {
        AppHost host = new AppHost();
        host.startToShelf();
        host.open(new Intent(host.app, MoreActionView.class).putExtra("blockID", "302").putExtra("blockType", "2")
                .putExtra("blockName", "New books").putExtra("PAGE_ID_TAG", "201").putExtra("BLOCK_ID_TAG", "302"));
        for (int i = 0; i < 40 && !host.screen().contains("\"Tales by the Fire\""); i++) {
            host.run(250);
        }
        assertEquals("302", PortalServer.lastReceived("getBlockContent").param("blockId"));
        assertEquals("New books", host.text("secondary_title_text"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("\"The River Town\"") && screen.contains("\"Tales by the Fire\""));
    }
}
