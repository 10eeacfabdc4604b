/*
 * Action that opens the PresentBook screen for the current book. Without a connection it shows a
 * long network-error toast and returns before building the intent.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.PresentBook;
import com.renvilia.reader.qljx.R;

class PresentBookTask extends LoginCallback {
    final BookReader reader;

    PresentBookTask(BookReader reader) {
        this.reader = reader;
    }

    public void execute() {
        if (!NetworkStateManager.getInstance(this.reader.mAppContext).isConnected()) {
            Toast.makeText(this.reader, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            return;
        }
        // Name and id travel under book_name and book_id, unlike the CONTENT_ID_TAG key the other
        // reader actions here use.
        Intent intent = new Intent(this.reader, PresentBook.class);
        intent.putExtra("book_name", this.reader.bookName);
        intent.putExtra("book_id", this.reader.contentId);
        this.reader.startActivity(intent);
    }
}
