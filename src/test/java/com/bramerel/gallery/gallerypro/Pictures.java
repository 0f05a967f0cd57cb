/*
 * Creates folders under the simulated external storage root and writes one-colour PNG files with
 * their modification time set back by a number of days. The date sort and header tests order by
 * that time.
 */
package com.bramerel.gallery.gallerypro;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes real picture files for the tests, in folders of the device's external storage. */
public class Pictures {

    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000.
     */
    public static final long DAY = 24L * 3600 * 1000;

    public static File folder(String name) {
        // mkdirs makes any missing parents, and an existing folder is returned as it is.
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir;
    }

    /** A PNG of one colour, last modified daysAgo days before now. */
    public static File write(File dir, String name, int color, int width, int height, double daysAgo) throws IOException {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The multiplication happens in double before the cast, so fractions survive: 0.01 days is
        // 864,000 ms, about 14 minutes.
        file.setLastModified(System.currentTimeMillis() - (long) (daysAgo * DAY));
        return file;
    }
}
