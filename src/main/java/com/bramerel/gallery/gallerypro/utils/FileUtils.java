/*
 * getPhotoDirectory and generateFileName give a destination for a new photo, and copyFile fills it
 * from another file. addToGallery registers the result as a MediaStore row without waiting for a
 * media scan, and formatTime renders a time of day.
 */
package com.bramerel.gallery.gallerypro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The gallery's own photo directory, file copies, and adding a file to MediaStore.
 */
public class FileUtils {

    /** Pictures/Gallery on external storage, created when missing. */
    public static File getPhotoDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gallery");
        dir.mkdirs();
        return dir;
    }

    /** For example "IMG_20261216_024512.jpg". */
    public static String generateFileName() {
        // Uses the default time zone and second precision, so two names made within the same
        // second are equal.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
    }

    public static void copyFile(File source, File dest) throws IOException {
        // Both streams are closed by try-with-resources, even on failure; an existing dest is
        // overwritten.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Inserts the file as an image row, so that queries see it at once. A height or width of 0 is
     * left for MediaStore to read from the file.
     */
    public static void addToGallery(Context context, File file, int height, int width) {
        // MediaStore keeps DATE_ADDED and DATE_MODIFIED in seconds but DATE_TAKEN in milliseconds,
        // hence the division.
        long seconds = file.lastModified() / 1000;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        // guessContentTypeFromName gives null for an unknown extension.
        values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        values.put(MediaStore.Images.Media.DATE_ADDED, seconds);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, seconds);
        values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        if (height > 0 && width > 0) {
            values.put(MediaStore.Images.Media.HEIGHT, height);
            values.put(MediaStore.Images.Media.WIDTH, width);
        }
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static String formatTime(long millis) {
        // Time of day to the millisecond in the default time zone, such as 14:03:07.045.
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(millis));
    }
}
