/*
 * Declares a test that reduces two boolean flags to one boolean answer.
 */
package com.melnolia.offerbar.function.main;

public interface PairPredicate {
    boolean test(boolean flag1, boolean flag2);
}
