/*
 * Login callback that, given a network connection, builds and shows a ShareDialog for the current
 * content, book name and chapter. With no connection it shows the error hint and stops.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.renvilia.reader.qljx.R;

class ShowPurchaseDialogAgent extends LoginCallback {
    final ComicReader reader;
    
    ShowPurchaseDialogAgent(ComicReader comicReader) {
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
        
        // 对话框未显示时创建并显示
        if (null == reader.shareDialog || !reader.shareDialog.isShowing()) {
            // A dialog already on screen is kept, so repeated calls do not stack dialogs; a
            // dismissed one is replaced with a fresh instance.
            reader.shareDialog = new ShareDialog(reader, false, reader.contentId, null,
                    reader.bookName, reader.chapterId);
            reader.shareDialog.show();
        }
    }
}
