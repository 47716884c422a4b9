/*
 * Holds no fields and declares only a public no-argument constructor.
 */
package com.melnolia.offerbar.function.favorite.adapter;

public class Placeholder {

    public Placeholder() {
    }

}
