/*
 * Stand-in for the unserved photo-editor library, written for this project: the crop tool. The
 * slider sets how much of the picture to keep, from 10 to 100 percent of each side, around its
 * centre.
 */
package com.hoanganhtuan95ptit.crop;

import android.graphics.Bitmap;

import com.hoanganhtuan95ptit.EditToolFragment;

public class CropFragment extends EditToolFragment {

    public static CropFragment create(String path, OnCropListener listener) {
        return withInput(new CropFragment(), path, 90, 90, listener::onCrop);
    }

    /** value + 10 is the percentage of each side kept. */
    @Override
    protected Bitmap apply(Bitmap source, int value) {
        int width = Math.max(1, source.getWidth() * (value + 10) / 100);
        int height = Math.max(1, source.getHeight() * (value + 10) / 100);
        int left = (source.getWidth() - width) / 2;
        int top = (source.getHeight() - height) / 2;
        int[] kept = new int[width * height];
        source.getPixels(kept, 0, width, left, top, width, height);
        return Bitmap.createBitmap(kept, width, height, Bitmap.Config.ARGB_8888);
    }
}
