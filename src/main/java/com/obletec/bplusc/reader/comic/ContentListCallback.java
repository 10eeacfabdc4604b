/*
 * Stores the loaded favorite id list on the reader. Once both the toolbar and the comic view
 * exist, it marks the toolbar collected only if the list contains the current content id.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.FavoriteCallback;

import java.util.List;

class ContentListCallback implements FavoriteCallback {
    final ComicReader reader;
    
    ContentListCallback(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void onFavoritesLoaded(List list) {
        reader.favoriteIds = list;
        if (reader.toolsBar != null && reader.comicView != null) {
            // A null list or a null content id counts as not collected.
            if (reader.favoriteIds != null && reader.contentId != null) {
                if (reader.favoriteIds.contains(reader.contentId)) {
                    reader.toolsBar.setCollected(true);
                } else {
                    reader.toolsBar.setCollected(false);
                }
            } else {
                reader.toolsBar.setCollected(false);
            }
        }
    }
}
