/*
 * load picks a power-of-two inSampleSize from a bounds-only decode, and prepare then scales the
 * result to fit the screen size from AppController. Fixed fallback sizes are used while the screen
 * size is unknown.
 */
package com.bramerel.gallery.gallerypro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /** Decodes the file, subsampled by powers of two while it is over twice the screen size. */
    public static Bitmap load(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles only while both halved sides still reach the screen size. A 4000x6000 file on a
        // 1080x1920 screen gives sample 2 (2000x3000), since 4000/4 = 1000 is below 1080.
        while (options.outWidth / (sample * 2) >= maxWidth() && options.outHeight / (sample * 2) >= maxHeight()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Scales the bitmap down, keeping its aspect, until it fits the screen. */
    public static Bitmap prepare(Bitmap bitmap) {
        // Capped at 1, so smaller bitmaps come back as they are. The 2000x3000 bitmap scales by
        // min(0.54, 0.64) = 0.54 to 1080x1620.
        float scale = Math.min(1f, Math.min((float) maxWidth() / bitmap.getWidth(), (float) maxHeight() / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static int maxWidth() {
        return AppController.screenWidth > 0 ? AppController.screenWidth : 1080;
    }

    private static int maxHeight() {
        return AppController.screenHeight > 0 ? AppController.screenHeight : 1920;
    }
}
