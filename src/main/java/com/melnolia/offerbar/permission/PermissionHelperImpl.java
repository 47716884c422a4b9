/*
 * Handles permission checks for one activity through the support library. A check reports true
 * only when every named permission is already granted. Otherwise it starts a request, and the
 * answer comes back to that activity under the given request code.
 */
package com.melnolia.offerbar.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.melnolia.offerbar.permission.core.PermissionHelper;

/**
 * PermissionHelper over ContextCompat and ActivityCompat for one activity.
 */
public class PermissionHelperImpl implements PermissionHelper {
    private final Activity activity;

    public PermissionHelperImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stops at the first permission that is not granted, asks for the whole list (granted ones
     * included) and reports false. An empty list gives true without asking.
     */
    private boolean check(int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean checkTwoPermissions(String first, String second, int requestCode) {
        return check(requestCode, first, second);
    }

    @Override
    public boolean checkThreePermissions(String first, String second, String third, int requestCode) {
        return check(requestCode, first, second, third);
    }

    /**
     * Asks for both without checking first, even when they are already granted.
     */
    @Override
    public void requestTwoPermissions(String first, String second, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{first, second}, requestCode);
    }

    @Override
    public void requestThreePermissions(String first, String second, String third, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{first, second, third}, requestCode);
    }
}
