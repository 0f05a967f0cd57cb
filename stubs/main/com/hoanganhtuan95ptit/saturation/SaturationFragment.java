/*
 * Stand-in for the unserved photo-editor library, written for this project: the saturation
 * tool. The slider, 0 to 200 percent, scales each colour's distance from its grey.
 */
package com.hoanganhtuan95ptit.saturation;

import android.graphics.Bitmap;

import com.hoanganhtuan95ptit.EditToolFragment;

public class SaturationFragment extends EditToolFragment {

    private OnSaturationListener listener;

    public static SaturationFragment create(String path, OnSaturationListener listener) {
        SaturationFragment fragment = withInput(new SaturationFragment(), path);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected int maxValue() {
        return 200;
    }

    @Override
    protected int neutralValue() {
        return 100;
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

    @Override
    protected void deliver(String outputPath) {
        listener.onSaturation(outputPath);
    }
}
