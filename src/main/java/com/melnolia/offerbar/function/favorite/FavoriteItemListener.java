/*
 * Row callbacks, given the adapter position, for delete and click actions.
 */
package com.melnolia.offerbar.function.favorite;

public interface FavoriteItemListener {
   void onItemDelete(int position);

   void onItemClick(int position);
}
