/*
 * Broadcast receiver that turns an ORDER_NUM chapter position into a BookChapterList page number.
 * When that page differs from the current one, it stores it and sets resumePending.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderNumReceiver extends BroadcastReceiver {
    final BookChapterList chapterList;

    OrderNumReceiver(BookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int orderNum = intent.getIntExtra("ORDER_NUM", 1);
        // Chapter lists are paged 20 entries per page
        int pageIndex = (1 + (orderNum - 1) / 20);
        // Example: order 20 gives 1 + 19/20 = page 1, order 21 gives 1 + 20/20 = page 2, and a
        // missing extra defaults to 1, which is page 1.
        if (pageIndex != this.chapterList.currentPage) {
            this.chapterList.currentPage = pageIndex;
            this.chapterList.resumePending = true;
        }
    }
}
