package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Removes the magazine from the favourites when it is there, else adds it.
 */
class FavoriteLoginCallback extends LoginCallback {
    final MagazineReader reader;

    FavoriteLoginCallback(MagazineReader r) {
        reader = r;
    }

    @Override
    public void execute() {
        if (reader.favoriteIds != null && reader.favoriteIds.contains(reader.contentId)) {
            reader.requestDeleteFavorite();
        } else {
            reader.requestAddFavorite();
        }
    }
}
