/*
 * Manages the avatar's files: the saved avatar sits in the app's private files folder, and one
 * shared temp photo on external storage is written by the camera and the crop. The helpers turn a
 * file into a bitmap, rotate it by its EXIF orientation and save it as JPEG; getFileUri gives the
 * content Uri that other apps need to write the temp file.
 */
package com.melnolia.offerbar.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The avatar's files (the saved avatar, the one temp photo the camera and the crop write) and the
 * bitmap steps between them.
 */
public class ImageUtils {
    /**
     * FileProvider requires this authority to match a provider declared for the app, or
     * getUriForFile throws.
     */
    private static final String AUTHORITY = "com.melnolia.offerbar.fileProvider";

    public static String getAvatarPath(Context context) {
        return new File(context.getFilesDir(), "avatar.jpg").getAbsolutePath();
    }

    /** Always the same file, so the crop's output and the copy's source are one. */
    public static String getTempPhotoPath() {
        // Asking for the path also creates the folder, so later writes to the file have somewhere
        // to go.
        File dir = new File(Environment.getExternalStorageDirectory(), "offerbar");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "temp_photo.jpg").getAbsolutePath();
    }

    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /**
     * Only the three plain rotations are mapped; mirrored orientations and a missing tag give 0,
     * so such photos are left unturned.
     */
    public static int getRotationDegree(String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * BitmapFactory returns null when the file is missing or not a readable image.
     */
    public static Bitmap decodeBitmap(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the turned pixels; for 90 or 270 degrees the sides swap, so a 400x300
        // bitmap comes back 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            // Quality 90 of 100; an existing file at the path is overwritten, and the stream is
            // closed even if compressing throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    public static void clearTempPhoto() {
        // Getting the path may create the folder even when there is no photo to delete.
        File file = new File(getTempPhotoPath());
        if (file.exists()) {
            file.delete();
        }
    }
}
