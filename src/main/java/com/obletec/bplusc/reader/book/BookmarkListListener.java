/*
 * Receives the loaded favorite content ids for a BookReader, stores the list on the reader, and
 * sets the title bar's collected mark to whether the reader's current content id is in that list.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.FavoriteCallback;

import java.util.List;

class BookmarkListListener implements FavoriteCallback {

    final BookReader reader;

    BookmarkListListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onFavoritesLoaded(List contentIds) {
        // Once the reader has set its finish flag, a late callback neither stores the list nor
        // touches the title bar.
        if ( !reader.mFinishFlag )
        {
            reader.mFavoriteContentIds = contentIds;
            if ( reader.mFavoriteContentIds != null && reader.contentId != null )
            {
                if ( reader.mFavoriteContentIds.contains(reader.contentId) )
                {
                    reader.mToolsBar.titleBar.setCollected(true);
                }
                else
                {
                    reader.mToolsBar.titleBar.setCollected(false);
                }
            }
            else
            {
                // A null list or a null content id counts as not collected.
                reader.mToolsBar.titleBar.setCollected(false);
            }
        }
    }

}
