package com.obletec.bplusc.reader;

import java.util.List;

/**
 * Receives the favourites list FavoriteLoader gathered, which may be partial or null.
 */
public interface FavoriteCallback {
		public abstract void onFavoritesLoaded(List favorites);
}
