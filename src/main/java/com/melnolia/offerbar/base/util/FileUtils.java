/*
 * Copies one file's bytes into another, first making any missing parent folders of the target.
 */
package com.melnolia.offerbar.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * An existing target is truncated and overwritten by FileOutputStream.
     */
    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The nested try blocks close the output before the input, and each stream is closed even
        // when a read or write throws.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the file, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
