package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.FavoriteCallback;

import java.util.List;

/**
 * Keeps the user's favourites and marks the magazine as collected when it is one of them.
 */
class FavoriteLoadCallback implements FavoriteCallback {
    final MagazineReader reader;

    FavoriteLoadCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void onFavoritesLoaded(List favorites) {
        reader.favoriteIds = favorites;
        if (reader.toolsBar != null) {
            reader.toolsBar.setCollected(favorites != null && reader.contentId != null
                    && favorites.contains(reader.contentId));
        }
    }
}
