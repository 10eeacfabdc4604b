/*
 * Routes clicks from the owner's popup menu by the integer tag on the clicked view. Tag 0 reloads
 * the list, 2 opens book recommendations, 7 asks to delete and 33 opens login. Each handled tag
 * dismisses the owner's popup first, so the popup must be present whenever one of them is clicked.
 * Any other tag does nothing.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.RecommendBook;

class RecentlyReadClickListener implements View.OnClickListener {
    final RecentlyReadNoteView owner;

    RecentlyReadClickListener(final RecentlyReadNoteView view) {
        owner = view;
    }

    public void onClick(final View v) {
        // The tag's string form must be a decimal integer; otherwise parseInt throws
        // NumberFormatException.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                owner.popupView.dismiss();
                if (owner.popupView != null) {
                    owner.popupView = null;
                }

                // When the network check fails, the popup is gone but nothing reloads.
                if (owner.checkNetwork()) {
                    owner.isLoadingMore = true;
                    owner.isRefreshing = true;
                    owner.refresh();
                }
                break;

            case 2: // 去书城选书
                owner.popupView.dismiss();
                {
                    Intent intentRecommendBook = new Intent(owner.mParent, RecommendBook.class);
                    // Style 1 is passed through unchanged to the recommendation screen.
                    intentRecommendBook.putExtra("recommend_style", 1);
                    owner.mParent.startActivity(intentRecommendBook);
                }
                break;

            case 7:
                owner.popupView.dismiss();
                if (owner.checkNetwork()) {
                    // The delete type is stored on the owner before the dialog opens, and the
                    // dialog gets the same type 1 with no item arguments.
                    owner.deleteType = 1;
                    owner.showDeleteDialog(1, null, null);
                }
                break;

            case 33: // 登录
                owner.popupView.dismiss();
                // The owner's loginCallback is handed over, so the result of login comes back to
                // the owner.
                LoginManager
                        .openLoginPageWithCallback(owner.mParent,
                                LoginManager.getLoginOption(),
                                owner.loginCallback);
                break;
        }
    }
}
