/*
 * Listens for content loading progress and failure in a BookReader. Updates are dropped once the
 * reader is stopped or back in its initial state. Otherwise, non-online books get the loaded
 * chapter and online books get a system bookmark save. On error it clears pending requests and
 * stores the code. When the network is up, it saves local progress and switches to online mode;
 * with fallback code 100 it then resumes fetching at a target chapter or exits. Offline with code
 * 100, it posts a task that shows the error and finishes.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.download.listener.MebLoadListener;
import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class MebLoadCallback implements MebLoadListener {
    final BookReader reader;

    MebLoadCallback(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onLoadUpdate(final Object content, final int index) {
        // 判断退出标记
        if (reader.mReaderStatus == LoadState.EStop || reader.mReaderStatus == LoadState.EInit) {
            return;
        }

        // content is cast to BookChapter only on this branch, so a non-chapter object for an
        // offline book would fail here.
        if (reader.bookType != BookType.ONLINE) {
            reader.onChapterLoaded((BookChapter) content, index);
        } else {
            reader.saveSystemBookmark();
        }
    }
    
    @Override
    public void onLoadError(final int resultCode, int fallbackCode, String readableChapterId) {
        reader.mDataRequestQueue.clear();
        reader.mErrorCode = resultCode;
        
        Logger.debug("BookReader", "can't read meb, result code: " + resultCode);
        if (NetworkStateManager.getInstance(reader.mAppContext).isConnected()) {
            reader.saveLocalReadProgress();
            Logger.debug("BookReader", "turn to online read");
            reader.bookType = BookType.ONLINE;
            reader.mToolsBar.setOnlineMode(reader.bookType == BookType.ONLINE);
            
            // Only fallback code 100 leads to a retry or exit; any other code leaves the reader in
            // online mode without starting a fetch.
            if (fallbackCode == 100) {
                if (reader.mToDisplayChapterId == null)
                    reader.mToDisplayChapterId = readableChapterId;
                
                // An existing target chapter is kept. With no target chapter id, the reader
                // exits.
                if (reader.mToDisplayChapterId == null) {
                    Toast.makeText(reader.mAppContext,
                            R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                    reader.exitReader();
                } else {
                    reader.startDataFetching();
                    reader.showChapterList();
                }
            }
        } else if (fallbackCode == 100) {
            // Offline with code 100, MebErrorFinishTask shows the stored error code and closes the
            // reader; offline with any other code nothing further happens.
            reader.mUiHandler.post(new MebErrorFinishTask(this));
        }
    }
}
