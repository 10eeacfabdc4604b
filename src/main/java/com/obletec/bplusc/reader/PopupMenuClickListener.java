/*
 * Handles taps in the chapter list's options popup, chosen by the view's numeric tag.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 点击Tab按钮
 */
class PopupMenuClickListener implements View.OnClickListener {
    final BookChapterList chapterList;

    PopupMenuClickListener(BookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    public void onClick(View view) {
        // The tag must parse as an int. Only 0 acts: it closes the popup and, when online, stores
        // the current page in lastPageIndex before refreshing.
        switch (Integer.parseInt(view.getTag().toString())) {
            case 0:
                chapterList.optionsPopup.dismiss();
                if (chapterList.isOnline) {
                    chapterList.lastPageIndex = chapterList.currentPage;
                    chapterList.refreshChapterList();
                    return;
                }
                break;
        }
    }
}
