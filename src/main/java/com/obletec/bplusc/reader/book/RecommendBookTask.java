package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.RecommendBook;
import com.renvilia.reader.qljx.R;

class RecommendBookTask extends LoginCallback {
    final BookReader reader;

    RecommendBookTask(BookReader reader) {
        this.reader = reader;
    }

    /**
     * Offline, only a long toast is shown. Otherwise RecommendBook opens with the book name,
     * content id and a chapter id taken from mDisplayInfo.getChapterId().
     */
    public void execute() {
        if (!NetworkStateManager.getInstance(this.reader.mAppContext).isConnected()) {
            Toast.makeText(this.reader.mAppContext, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this.reader, RecommendBook.class);
        intent.putExtra("BOOKNAME_TAG", this.reader.bookName);
        intent.putExtra("CONTENT_ID_TAG", this.reader.contentId);
        intent.putExtra("CHAPTER_ID_TAG", this.reader.mDisplayInfo.getChapterId());
        this.reader.startActivity(intent);
    }
}
