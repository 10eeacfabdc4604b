package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the quit dialog's screen; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class CommentIssueTest {
    @Test
    public void emptyFeedbackIsRefusedAndTypedFeedbackReachesThePortal() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        host.open(new Intent(host.top(), Class.forName("com.obletec.bplusc.reader.ui.CommentIssue")));

        host.tap("commentissue_issue");
        assertEquals("Please write your feedback first.", ShadowToast.getTextOfLatestToast());
        assertNull(portal.PortalServer.lastReceived("feedback"));

        ((EditText) host.view("commentissue_info")).setText("Pages load slowly");
        host.tap("commentissue_issue");
        for (int i = 0; i < 20 && portal.PortalServer.lastReceived("feedback") == null; i++) {
            host.run(300);
        }
        host.run(500);
        assertTrue(portal.PortalServer.lastReceived("feedback").param("content").startsWith("Pages load slowly("));
        assertEquals("com.obletec.bplusc.bookshelf.LocalMainActivity", host.top().getClass().getName());
    }

    /** A comment on a book (as the comic reader opens the screen) is answered and the screen closes. */
    @Test
    public void aCommentOnABookIsTakenAndTheScreenCloses() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        host.open(new Intent(host.top(), Class.forName("com.obletec.bplusc.reader.ui.CommentIssue"))
                .putExtra("CONTENTID", "2001"));
        ((EditText) host.view("commentissue_info")).setText("Great storm pages");
        host.tap("commentissue_issue");
        host.until(() -> host.top().getClass().getName().endsWith("LocalMainActivity"));
        assertEquals("com.obletec.bplusc.bookshelf.LocalMainActivity", host.top().getClass().getName());
        assertEquals("Great storm pages", portal.PortalServer.lastReceived("submitComment").param("comment"));
        assertEquals(1, portal.PortalServer.received().stream().filter(r -> r.name.equals("submitComment")).count());
    }

    /** A share platform switched on and off again leaves no platform code behind. */
    @Test
    public void aSharePlatformSwitchedOnAndOffAgainLeavesNoneChosen() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        CommentIssue issue = (CommentIssue) host.open(new Intent(host.top(), CommentIssue.class).putExtra("CONTENTID", "2001"));
        host.tapShown("comentissue_renren_logo");
        assertEquals("5", issue.pendingText);
        host.tapShown("comentissue_renren_logo");
        assertEquals("", issue.pendingText);
        host.tapShown("comentissue_tencent_logo");
        assertEquals("3", issue.pendingText);
        host.tapShown("comentissue_tencent_logo");
        assertEquals("", issue.pendingText);
    }
}
