package com.prisazo.phonelocator.recievers;

/**
 * Told when the favourites table has changed, so the favourites page can reload.
 */
public interface FavourateAddedListener {
	void onFavourateAdded();
}
