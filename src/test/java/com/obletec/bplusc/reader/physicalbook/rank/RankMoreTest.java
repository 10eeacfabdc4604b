package com.obletec.bplusc.reader.physicalbook.rank;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** The rank screen of a channel's catalog: its ranked books, most read first. */
@RunWith(RobolectricTestRunner.class)
public class RankMoreTest {
    @Test
    public void catalogRankListsItsBooksMostReadFirst() {
        PortalServer.start();
        AppHost host = new AppHost();
        host.launch();
        host.run(4000);
        host.open(new Intent(host.app, RankMore.class).putExtra("tab_type", "48").putExtra("catalogId", "c1")
                .putExtra("blockName", "Featured ranks"));
        host.run(5000);
        String screen = host.screen();
        assertNotNull(PortalServer.lastReceived("getSpecifiedRank"));
        assertTrue(screen, screen.contains("Featured ranks"));
        assertTrue(screen, screen.contains("Sky Pirates") && screen.indexOf("The River Town") < screen.indexOf("Sky Pirates"));
    }
}
