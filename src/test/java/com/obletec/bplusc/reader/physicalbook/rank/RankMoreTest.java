package com.obletec.bplusc.reader.physicalbook.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** The ranks: a channel's catalog, most read first; the paper-book providers' rank tab of the store and its spinners. */
@RunWith(RobolectricTestRunner.class)
public class RankMoreTest {
    @Test
    public void catalogRankListsItsBooksMostReadFirst() {
        PortalServer.start();
        AppHost host = new AppHost();
        host.launch();
        host.run(4000);
        host.open(new Intent(host.app, RankMore.class).putExtra("tab_type", "48").putExtra("catalogId", "101")
                .putExtra("blockName", "Featured ranks"));
        for (int i = 0; i < 30 && !host.screen().contains("Sky Pirates"); i++) {
            host.run(300);
        }
        String screen = host.screen();
        assertNotNull(PortalServer.lastReceived("getSpecifiedRank"));
        assertTrue(screen, screen.contains("Featured ranks"));
        assertTrue(screen, screen.contains("Sky Pirates") && screen.indexOf("The River Town") < screen.indexOf("Sky Pirates"));

        // the time spinner asks for the month; the catalog spinner shows another catalog's rank
        ((android.widget.Spinner) host.view("timespinner")).setSelection(1);
        for (int i = 0; i < 20 && !"m".equals(PortalServer.lastReceived("getSpecifiedRank").param("rankTime")); i++) {
            host.run(300);
        }
        assertEquals("101", PortalServer.lastReceived("getSpecifiedRank").param("catalogId"));
        assertEquals("m", PortalServer.lastReceived("getSpecifiedRank").param("rankTime"));
        ((android.widget.Spinner) host.view("leftspinner")).setSelection(1);
        for (int i = 0; i < 20 && host.screen().contains("The River Town"); i++) {
            host.run(300);
        }
        assertEquals("102", PortalServer.lastReceived("getSpecifiedRank").param("catalogId"));
        assertTrue(host.screen(), host.screen().contains("Sky Pirates") && !host.screen().contains("The River Town"));
    }

    @Test
    public void paperBookRankTabListsAProvidersBooksAndARowOpensTheBook() {
        PortalServer.start();
        AppHost host = new AppHost();
        host.launch();
        host.run(4000);
        Activity screen = host.open(new Intent().setClassName(host.app,
                "com.obletec.bplusc.reader.ui.mainscreen.MainScreen").putExtra("CHANNEL_TAG_KEY", "47"));
        host.run(4000);
        screen.findViewById(R.id.channel_navigation_item_physical_layout).performClick();
        host.run(4000);
        ((ViewGroup) screen.findViewById(R.id.bottom_navigation_view)).getChildAt(2)
                .findViewById(R.id.bottom_navigation_item_imageview).performClick();
        for (int i = 0; i < 30 && !host.screen().contains("The River Town (paper)"); i++) {
            host.run(300);
        }
        String shown = host.screen();
        assertTrue(shown, shown.contains("Garden Year") && shown.indexOf("Garden Year") < shown.indexOf("The River Town (paper)"));

        // the standard spinner ranks by stock, the time spinner asks for the month, the provider spinner another provider
        ((android.widget.Spinner) screen.findViewById(R.id.rightspinner)).setSelection(1);
        for (int i = 0; i < 30 && (shown = host.screen()).indexOf("Garden Year") < shown.indexOf("The River Town (paper)"); i++) {
            host.run(300);
        }
        assertEquals("stock", PortalServer.lastReceived("getCpSpecifiedRank").param("rankStandardId"));
        assertTrue(shown, shown.contains("Garden Year") && shown.indexOf("Garden Year") > shown.indexOf("The River Town (paper)"));
        ((android.widget.Spinner) screen.findViewById(R.id.timespinner)).setSelection(1);
        host.run(1000);
        assertEquals("month", PortalServer.lastReceived("getCpSpecifiedRank").param("rankType"));
        ((android.widget.Spinner) screen.findViewById(R.id.leftspinner)).setSelection(1);
        for (int i = 0; i < 30 && host.screen().contains("Garden Year"); i++) {
            host.run(300);
        }
        assertEquals("cp2", PortalServer.lastReceived("getCpSpecifiedRank").param("cpId"));
        assertTrue(host.screen(), host.screen().contains("The River Town (paper)") && !host.screen().contains("Garden Year"));

        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "The River Town (paper)", android.view.View.FIND_VIEWS_WITH_TEXT);
        ((android.view.View) found.get(0).getParent()).performClick();
        for (int i = 0; i < 30 && !(host.top() instanceof PhysicalBookAbstract); i++) {
            host.run(300);
        }
        assertEquals(PhysicalBookAbstract.class, host.top().getClass());
        assertEquals("9001", host.top().getIntent().getStringExtra("CONTENT_ID_TAG"));
    }
}
