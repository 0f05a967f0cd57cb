/*
 * Stand-in for the unserved photo-editor library, written for this project: the contrast tool.
 * The slider, 0 to 200 percent, scales each channel's distance from mid-grey (128).
 */
package com.hoanganhtuan95ptit.contrast;

import android.graphics.Bitmap;

import com.hoanganhtuan95ptit.EditToolFragment;

public class ContrastFragment extends EditToolFragment {

    public static ContrastFragment create(String path, OnContrastListener listener) {
        return withInput(new ContrastFragment(), path, 200, 100, listener::onContrast);
    }

    @Override
    protected Bitmap apply(Bitmap source, int percent) {
        return mapChannels(source, channel -> 128 + (channel - 128) * percent / 100);
    }
}
