/*
 * Reacts to actions on selected text in the content view. The selection is captured first for
 * every type. For SHARE, it opens a share dialog with the book's details when online and text is
 * selected. For NOTE, it starts the comment login flow when online. Offline, either action shows a
 * network toast and hides the page flip panel. onContentReset redraws the current page.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.renvilia.reader.qljx.R;

class ReaderToolbarActionListener implements ContentDisplayCallback {
    final BookReader reader;

    ReaderToolbarActionListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onContentChanged(ShareType type) {
        // Stored before the switch, so mShareContent is overwritten even for types that fall to
        // default.
        reader.mShareContent = reader.mContentDisplayView.getSelectText();
        switch (type) {
            case SHARE:
                if (!NetworkStateManager.getInstance(reader.mAppContext).isConnected()) {
                    Toast.makeText(reader, reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG).show();
                    reader.setPageFlipPanelShown(false);
                } else if (reader.mShareContent != null) {
                    // A new dialog is built only when none exists or the last one has closed, so
                    // repeated share taps do not stack dialogs.
                    if (reader.shareDialog == null || !reader.shareDialog.isShowing()) {
                        reader.shareDialog = new ShareDialog(reader, true, reader.contentId,
                                reader.mShareContent, reader.bookName, reader.chapterId,
                                reader.bigLogoUrl, "1");
                        reader.shareDialog.show();
                    }
                } else {
                    // Online but with no selected text, a guide toast is shown instead of the
                    // dialog.
                    Toast.makeText(reader, R.string.bookreader_share_guide, Toast.LENGTH_SHORT).show();
                }
                break;
            case NOTE:
                if (!NetworkStateManager.getInstance(reader.mAppContext).isConnected()) {
                    Toast.makeText(reader, reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG).show();
                    reader.setPageFlipPanelShown(false);
                } else {
                    LoginManager.requireLogin(reader, reader.mCommentLoginCallback);
                }
                break;
            default:
                return;
        }
    }
    
    @Override
    public void onContentReset() {
        reader.refreshCurrentPage();
    }
}
