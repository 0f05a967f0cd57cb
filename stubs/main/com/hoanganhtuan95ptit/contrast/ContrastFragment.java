/*
 * Stand-in for the unserved photo-editor library, written for this project: the contrast tool.
 * The slider, 0 to 200 percent, scales each channel's distance from mid-grey (128).
 */
package com.hoanganhtuan95ptit.contrast;

import android.graphics.Bitmap;

import com.hoanganhtuan95ptit.EditToolFragment;

public class ContrastFragment extends EditToolFragment {

    private OnContrastListener listener;

    public static ContrastFragment create(String path, OnContrastListener listener) {
        ContrastFragment fragment = withInput(new ContrastFragment(), path);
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
        return mapChannels(source, channel -> 128 + (channel - 128) * percent / 100);
    }

    @Override
    protected void deliver(String outputPath) {
        listener.onContrast(outputPath);
    }
}
