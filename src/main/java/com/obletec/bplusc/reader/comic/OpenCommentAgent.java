/*
 * Login callback that opens the CommentIssue screen, passing the reader's current content id as
 * the CONTENTID extra. With no network connection it shows the error hint and returns without
 * starting the activity.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.renvilia.reader.qljx.R;

class OpenCommentAgent extends LoginCallback {
    final ComicReader reader;
    
    OpenCommentAgent(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void execute() {
        // 检查网络
        if (!NetworkStateManager.getInstance(reader.context).isConnected()) {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
            return;
        }
        
        // The intent is built from the reader's context but started through the reader itself.
        Intent intent = new Intent(reader.context, CommentIssue.class);
        intent.putExtra("CONTENTID", reader.contentId);
        reader.startActivity(intent);
    }
}
