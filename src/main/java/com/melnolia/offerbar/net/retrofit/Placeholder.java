/*
 * Declares an empty class with no fields or methods.
 */
package com.melnolia.offerbar.net.retrofit;

public class Placeholder {
}
