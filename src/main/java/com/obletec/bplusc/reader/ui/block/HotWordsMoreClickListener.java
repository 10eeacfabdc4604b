/*
 * Loads the next page of hot-word books when the row just after the last book is tapped, more
 * books exist and no request is running; e.g. 20 of 45 books loaded and position 20 tapped raises
 * pageIndex by one and calls requestData.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

class HotWordsMoreClickListener implements AdapterView.OnItemClickListener {

    final HotWordsIntroduce activity;

    HotWordsMoreClickListener(HotWordsIntroduce activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == activity.bookList.size() && activity.bookList.size() < activity.totalCount && !activity.isRequesting()) {
            activity.loadMore = true;
            activity.pageIndex = activity.pageIndex + 1;
            activity.requestData();
        }
    }

}
