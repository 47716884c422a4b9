/*
 * Byte-size units as powers of 1024, plus a Unit annotation that is kept in source only.
 */
package com.melnolia.offerbar.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 存储单位相关常量值
 */
public final class MemoryConstants {

    public static final int BYTE = 1;
    public static final int KB   = 1024;
    public static final int MB   = 1048576;
    public static final int GB   = 1073741824;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}
