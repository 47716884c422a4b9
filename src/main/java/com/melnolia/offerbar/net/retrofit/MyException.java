/*
 * Unchecked exception with an optional message, so callers need not declare or catch it.
 */
package com.melnolia.offerbar.net.retrofit;

public class MyException extends RuntimeException {

    public MyException() {
    }

    public MyException(String message) {
        super(message);
    }
}
