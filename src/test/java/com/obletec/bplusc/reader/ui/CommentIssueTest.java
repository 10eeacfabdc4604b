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

/** Job 12: feedback from the quit dialog's screen; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class CommentIssueTest {
    @Test
    public void emptyFeedbackIsRefusedAndTypedFeedbackReachesThePortal() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        host.open(new Intent(host.top(), Class.forName("com.obletec.bplusc.reader.ui.CommentIssue")));

        host.tap("commentissue_issue");
        assertEquals("Feedback not empty", ShadowToast.getTextOfLatestToast());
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
}
