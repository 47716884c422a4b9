package com.melnolia.offerbar.function.favorite;

/**
 * Callbacks from favorite list rows, keyed by adapter position.
 */
public interface FavoriteItemListener {
   void onCompanyClick(int position);

   void onItemDelete(int position);
}
