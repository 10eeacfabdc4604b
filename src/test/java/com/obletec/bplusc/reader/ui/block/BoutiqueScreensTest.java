package com.obletec.bplusc.reader.ui.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obletec.bplusc.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * The hot-word page that the hot author grid starts and the author page of the author block: paged
 * getBlockContent lists whose rows open the book.
 */
@RunWith(RobolectricTestRunner.class)
public class BoutiqueScreensTest {
    static final String HOT_WORDS = "com.obletec.bplusc.reader.ui.block.HotWordsIntroduce";
    static final String PKG_NEWSLETTER = "com.obletec.bplusc.reader.ui.block.BoutiqueNewsletter";
    private AppHost host;

    @Before
    public void start() {
        assumeTrue(AppHost.inBuild(HOT_WORDS));
        PortalServer.start();
        host = new AppHost();
        host.launch();
        host.run(3000); // past the shelf's start-up step (it may open the new-function guide)
    }

    @Test
    public void hotWordPageListsTheBlockBooksAndARowOpensOne() {
        host.top().startActivity(new Intent().setClassName(host.app, HOT_WORDS).putExtra("mHotwordsId", "1")
                .putExtra("mHotwordsName", "River").putExtra("blockID", "302"));
        Activity page = host.run(3000);
        String screen = RankOtherPageTest.waitFor(host, "\"The River Town\"");
        assertEquals("302", PortalServer.lastReceived("getBlockContent").param("blockId"));
        assertTrue(screen, screen.contains("\"River\""));
        assertTrue(screen, screen.contains("\"The River Town\""));
        ListView list = findList(page.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract", next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("CONTENT_ID_TAG"));
    }

    @Test
    public void authorPageShowsTheAuthorAndTheirBooks() {
        host.top().startActivity(new Intent().setClassName(host.app, "com.obletec.bplusc.reader.ui.block.AuthorIntroduce")
                .putExtra("authorID", "401"));
        host.run(3000);
        String screen = RankOtherPageTest.waitFor(host, "\"The River Town (paper)\"");
        assertEquals("401", PortalServer.lastReceived("getBlockContent").param("blockId"));
        assertTrue(screen, screen.contains("\"" + host.app.getString(com.renvilia.reader.qljx.R.string.author_name_msg) + "Lin Qiao\""));
        assertTrue(screen, screen.contains("\"The River Town\""));
        assertTrue(screen, screen.contains("\"The River Town (paper)\""));
    }

    @Test
    public void newsletterSalesAndNewsletterListPagesShowTheirCatalogue() {
        String[][] screens = { { "BoutiqueNewsletter", "NEWS_CATALOGID_TAG", "102", null, null },
            { "BoutiqueNewsletterDetail", "NEWS_CATALOGID_TAG", "103", "BOUTIQUE_NEWS_TAG", "Garden news" },
            { "BoutiqueNewsletterMore", "CATALOG_ID_TAG", "104", "TITLE_TAG", "All issues" },
            { "BoutiqueSalesDetail", "CATALOGID_TAG", "101", "TITLE_TAG", "On sale" } };
        String[] blocks = { "Hot comics", "This month", "Audio books", "New books" };
        for (int i = 0; i < screens.length; i++) {
            String[] s = screens[i];
            host.top().startActivity(new Intent().setClassName(host.app, "com.obletec.bplusc.reader.ui.block." + s[0])
                    .putExtra(s[1], s[2]).putExtra(String.valueOf(s[3]), s[4]));
            Activity page = host.run(3000);
            assertEquals("com.obletec.bplusc.reader.ui.block." + s[0], page.getClass().getName());
            assertEquals(s[2], PortalServer.lastReceived("getCatalogInfo").param("catalogId"));
            String title = s[4] != null ? s[4] : host.app.getString(com.renvilia.reader.qljx.R.string.newsletter);
            String screen = RankOtherPageTest.waitFor(host, "\"" + blocks[i] + "\"");
            assertTrue(screen, screen.contains("\"" + title + "\"") && screen.contains("\"" + blocks[i] + "\""));
        }
    }

    @Test
    public void newsletterNextPageLoadsTheCatalogueAgain() {
        host.top().startActivity(new Intent().setClassName(host.app, PKG_NEWSLETTER).putExtra("NEWS_CATALOGID_TAG", "102"));
        Activity page = host.run(3000);
        RankOtherPageTest.waitFor(host, "\"Hot comics\"");
        long asked = PortalServer.received().stream().filter(r -> r.name.equals("getCatalogInfo")).count();
        new NewsletterNextPageClickListener((BoutiqueNewsletter) page).onClick(null);
        assertTrue(host.until(() -> PortalServer.received().stream().filter(r -> r.name.equals("getCatalogInfo")).count() > asked));
        assertEquals(2, ((BoutiqueNewsletter) page).pageIndex);
        // its reply is taken before the test ends, so no later page's reply meets this catalogue in the shared queue
        assertTrue(host.until(RankOtherPage.loadedCatalogs::isEmpty));
    }

    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
