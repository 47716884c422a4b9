/*
 * Checks the runtime permissions the app needs at start: it collects those not yet granted and
 * says whether none are missing.
 */
package com.melnolia.offerbar.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the app asks for at start.
 */
public class PermissionUtil {
    /**
     * A fixed list, checked in this order.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    public static String[] getDeniedPermissions(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Denied permissions come back in list order, and an empty array means all are granted.
        return denied.toArray(new String[0]);
    }

    public static boolean hasAllPermissions(Activity activity) {
        // Runs the full check again on every call, so the result reflects grants made since the
        // last call.
        return getDeniedPermissions(activity).length == 0;
    }
}
