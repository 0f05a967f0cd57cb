/*
 * Stand-in for the unserved photo-editor library, written for this project: the saturation
 * tool. The slider, 0 to 200 percent, scales each colour's distance from its grey.
 */
package com.hoanganhtuan95ptit.saturation;

import android.graphics.Bitmap;

import com.hoanganhtuan95ptit.EditToolFragment;

public class SaturationFragment extends EditToolFragment {

    public static SaturationFragment create(String path, OnSaturationListener listener) {
        return withInput(new SaturationFragment(), path, 200, 100, listener::onSaturation);
    }

    @Override
    protected Bitmap apply(Bitmap source, int percent) {
        return mapPixels(source, c -> {
            int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            int grey = (r * 299 + g * 587 + b * 114) / 1000;
            return rgb(c, grey + (r - grey) * percent / 100, grey + (g - grey) * percent / 100,
                    grey + (b - grey) * percent / 100);
        });
    }
}
