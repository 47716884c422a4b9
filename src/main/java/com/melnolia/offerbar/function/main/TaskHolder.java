/*
 * Lets an object store one Task and hand it back on request.
 */
package com.melnolia.offerbar.function.main;

public interface TaskHolder {
    public void setTask(Task task);

    public Task getTask();
}
