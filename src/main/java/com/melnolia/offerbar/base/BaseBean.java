/*
 * Keeps the status code and error text of a server reply, read and written through plain
 * accessors.
 */
package com.melnolia.offerbar.base;

/**
 * The envelope every server reply comes in: {"code":200,"content":...,"error":""}.
 */
public class BaseBean {
    private int code;
    private String error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
