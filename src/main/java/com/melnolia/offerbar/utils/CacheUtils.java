/*
 * Measures and empties the app's internal and external cache directories, either of which may be
 * absent. getCacheSize formats the sum of both. clearCache deletes their contents but keeps the
 * directories themselves.
 */
package com.melnolia.offerbar.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: the internal and external cache directories. The size is shown as text
 * (e.g. "0.0K", "1.5M"); clearing deletes everything inside both directories.
 */
public class CacheUtils {

    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Walks the tree recursively; a null or missing file adds 0, and an unlistable directory
     * counts as empty.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because File.delete removes only empty directories; a failed
            // delete is ignored.
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * Picks the largest unit whose value stays under 1024: 1536 bytes is 1.5K, 1,572,864 bytes is
     * 1.5M, and 0 bytes is 0.0K. Locale.US keeps the decimal point a dot.
     */
    private static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fM", mb);
        }
        return String.format(Locale.US, "%.1fG", mb / 1024.0);
    }
}
