package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** A note is written, changed and deleted on the portal from the note screen. */
@RunWith(RobolectricTestRunner.class)
public class NoteIssueTest {
    private static final String NOTE = "com.obletec.bplusc.reader.book.NoteIssue";

    /** Runs the main looper until the condition holds (replies from the portal need real time), for up to about 10 s. */
    private static void until(AppHost host, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            host.run(200);
        }
    }

    private static Activity open(AppHost host, String... extras) {
        Activity shelf = host.startToShelf();
        Intent intent = new Intent().setClassName(shelf, NOTE).putExtra("CONTENT_ID_TAG", "1001");
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return host.open(intent);
    }

    /** Writes a new note and saves it; its screen, once that finishes. */
    private static Activity addNote(AppHost host, String text) throws Exception {
        Activity note = open(host, "NOTE_CONTENT_ID", "");
        ((EditText) host.view("note_issue_info")).setText(text);
        host.tap("note_issue_save");
        until(host, () -> note.isFinishing());
        return note;
    }

    @Test
    public void noteWithAnAmpersandIsAddedAsWritten() throws Exception {
        assumeTrue(AppHost.inBuild(NOTE));
        AppHost host = new AppHost();
        addNote(host, "Salt & pepper <3");
        assertEquals("Salt & pepper <3", PortalServer.lastReceived("addUserNotes").param("noteContent"));
        assertEquals(host.app.getString(R.string.note_issue_success_no_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noteIsAddedThenChangedThenDeleted() throws Exception {
        assumeTrue(AppHost.inBuild(NOTE));
        AppHost host = new AppHost();
        Activity note = addNote(host, "A quiet river");
        assertEquals("A quiet river", PortalServer.lastReceived("addUserNotes").param("noteContent"));
        assertEquals(host.app.getString(R.string.note_issue_success_no_share), ShadowToast.getTextOfLatestToast());
        assertTrue(note.isFinishing());

        note = open(host, "mIsUpdateFlag", "update", "NOTE_ID_TAG", "7", "NOTE_CONTENT_ID", "A quiet river");
        ((EditText) host.view("note_issue_info")).setText("A wide river");
        host.tap("note_issue_save");
        until(host, () -> PortalServer.lastReceived("updateUserNote") != null);
        PortalServer.Received update = PortalServer.lastReceived("updateUserNote");
        assertEquals("7", update.param("noteId"));
        assertEquals("A wide river", update.param("noteContent"));

        note = open(host, "mIsUpdateFlag", "update", "NOTE_ID_TAG", "7", "NOTE_CONTENT_ID", "A wide river");
        long t = SystemClock.uptimeMillis();
        host.view("note_issue_delete_layout").dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.view("note_issue_delete_layout").dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity deleted = note;
        until(host, () -> deleted.isFinishing());
        assertEquals("7", PortalServer.lastReceived("deleteUserNotes").param("noteId"));
        assertEquals(6, shadowOf(note).getResultCode());
        assertTrue(note.isFinishing());
    }

    /** Opened again while the earlier note screen is still there, the new screen saves its note and offers to share it. */
    @Test
    public void noteScreenOpenedAgainStillOffersToShareItsNote() throws Exception {
        assumeTrue(AppHost.inBuild(NOTE));
        AppHost host = new AppHost();
        Activity first = open(host, "NOTE_CONTENT_ID", "");
        host.open(new Intent().setClassName(host.app, NOTE).putExtra("CONTENT_ID_TAG", "1001").putExtra("NOTE_CONTENT_ID", ""));
        host.run(500);
        assertTrue(first.isDestroyed());
        host.tap("note_issue_sina_logo");
        ((EditText) host.view("note_issue_info")).setText("A second river");
        host.tap("note_issue_save");
        until(host, () -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().findViewById(R.id.alert_text) != null);
        assertEquals("A second river", PortalServer.lastReceived("addUserNotes").param("noteContent"));
        TextView ask = ShadowAlertDialog.getLatestDialog() == null ? null
                : (TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.alert_text);
        assertTrue(ask != null && ask.getText().toString().startsWith(host.app.getString(R.string.note_issue_success1)));
    }
}
