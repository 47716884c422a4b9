/*
 * Holds one int in a public field that callers can read and change.
 */
package com.melnolia.offerbar.function.login;

public class IntHolder {
    public int value = 0;

    public IntHolder(int value) {
        this.value = value;
    }
}
