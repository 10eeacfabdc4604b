/*
 * Opens a tapped search result in a reader. It uses the local reader for formats that
 * LocalFileUtil supports and the other reader for everything else.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.entity.DownloadTask;

class LocalSearchItemClickListener implements AdapterView.OnItemClickListener {
    final LocalSearchActivity activity;

    LocalSearchItemClickListener(LocalSearchActivity activity) {this.activity = activity;}

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final DownloadTask book = (DownloadTask) activity.resultAdapter.getItem(position);
        // Results not flagged fromDatabase are ignored. Opening one marks the search activity as
        // needing a refresh.
        if (book.fromDatabase) {
            activity.needsRefresh = true;
            if (LocalFileUtil.isSupportedBookFormat(book.contentType)) {
                activity.searchHelper.startLocalReader(book);
            }
            else {
                activity.searchHelper.startReader(book);
            }
        }
    }
}
