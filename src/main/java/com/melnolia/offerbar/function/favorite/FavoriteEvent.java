/*
 * Carries no data; FavoriteFragment asks for user info again whenever one is posted on EventBus.
 */
package com.melnolia.offerbar.function.favorite;

public class FavoriteEvent {

    public FavoriteEvent() {
    }

}
