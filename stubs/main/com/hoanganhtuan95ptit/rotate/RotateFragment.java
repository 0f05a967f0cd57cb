/*
 * Stand-in for the unserved photo-editor library, written for this project: the rotate tool. The
 * slider sets 0 to 3 quarter turns clockwise.
 */
package com.hoanganhtuan95ptit.rotate;

import android.graphics.Bitmap;

import com.hoanganhtuan95ptit.EditToolFragment;

public class RotateFragment extends EditToolFragment {

    public static RotateFragment create(String path, OnRotateListener listener) {
        return withInput(new RotateFragment(), path, 3, 0, listener::onRotate);
    }

    @Override
    protected Bitmap apply(Bitmap source, int turns) {
        Bitmap result = source;
        for (int t = 0; t < turns; t++) {
            result = quarterTurn(result);
        }
        return result;
    }

    /** Clockwise: the pixel at (x, y) goes to (height - 1 - y, x). */
    private static Bitmap quarterTurn(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] in = pixels(source);
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[x * height + (height - 1 - y)] = in[y * width + x];
            }
        }
        return Bitmap.createBitmap(out, height, width, Bitmap.Config.ARGB_8888);
    }
}
