/*
 * Action that adds or removes a bookmark on the open page. Its execute() shows a short
 * network-error toast and returns when offline. It also does nothing while no page is displayed
 * yet. Otherwise it flips the bookmark state shown by the pull-down bookmark view and confirms the
 * change in a short toast.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

class BookmarkToggleTask extends LoginCallback {

    final BookReader reader;
    
    BookmarkToggleTask(BookReader reader) {
        this.reader = reader;
    }

    public void execute() {
        NetworkStateManager statManager = NetworkStateManager.getInstance(reader.mAppContext);
        if (!statManager.isConnected()) {
            Toast.makeText(reader, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        // Any exception from the bookmark calls is printed and swallowed, so a failed toggle shows
        // no toast and leaves the reader running.
        try {
            if (reader.mDisplayInfo == null) {
                return;
            }
            // Toggles: when mPullBookmarkView.bookmarked is set the bookmark is removed, otherwise one is
            // added.
            if (reader.mPullBookmarkView.bookmarked) {
                reader.removeBookMark();
                Toast.makeText(reader.mAppContext, reader.mAppContext.getString(R.string.delete_bookmark_sucess), Toast.LENGTH_SHORT).show();
            } else {
                reader.addBookMark();
                Toast.makeText(reader.mAppContext, reader.mAppContext.getString(R.string.abstract_addbookmark_from_bs_successed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
