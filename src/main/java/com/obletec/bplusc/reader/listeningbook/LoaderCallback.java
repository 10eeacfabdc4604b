/*
 * Receives the loaded favorites list, stores it on the activity, and updates the title bar's
 * collected state to show whether the current content is among the favorites.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.reader.FavoriteCallback;

import java.util.List;

class LoaderCallback implements FavoriteCallback {
    final ListeningBookActivity activity;

    LoaderCallback(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoritesLoaded(List favorites) {
        activity.favoriteIds = favorites;
        if(null != activity.titleBar) {
            // A null favorites list or a null contentId counts as not collected, so the title bar
            // is set to false rather than left as it was.
            if(null != activity.favoriteIds && null != activity.contentId && activity.favoriteIds.contains(activity.contentId)) {
                activity.titleBar.setCollected(true);
            } else {
                activity.titleBar.setCollected(false);
            }
        }
    }
}
