package com.melnolia.offerbar.permission.core;

/**
 * Checks runtime permissions and asks for the missing ones.
 */
public interface PermissionHelper {
    /** True when all are granted; otherwise asks for them (result under requestCode) and gives false. */
    boolean checkTwoPermissions(String first, String second, int requestCode);

    boolean checkThreePermissions(String first, String second, String third, int requestCode);

    void requestTwoPermissions(String first, String second, int requestCode);

    void requestThreePermissions(String first, String second, String third, int requestCode);
}
