/*
 * One action with no arguments and no result, started through run.
 */
package com.melnolia.offerbar.function.main;

public interface Task {
    void run();
}
