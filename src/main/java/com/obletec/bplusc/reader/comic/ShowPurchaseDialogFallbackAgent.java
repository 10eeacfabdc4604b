/*
 * Login callback with the same flow as ShowPurchaseDialogAgent: it checks the network, then builds
 * and shows a ShareDialog for the current content, book name and chapter unless one is already
 * showing.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.renvilia.reader.qljx.R;

class ShowPurchaseDialogFallbackAgent extends LoginCallback {
    final ComicReader reader;
    
    ShowPurchaseDialogFallbackAgent(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void execute() {
        // 检查网络
        if (!NetworkStateManager.getInstance(reader.context).isConnected()) {
            // The hint toast uses the reader activity as its context, where the other agents pass
            // reader.context.
            Toast.makeText(reader, reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
            return;
        }
        
        // 对话框未显示时创建并显示
        if (null == reader.shareDialog || !reader.shareDialog.isShowing()) {
            reader.shareDialog = new ShareDialog(reader, false, reader.contentId, null,
                    reader.bookName, reader.chapterId);
            reader.shareDialog.show();
        }
    }
}
