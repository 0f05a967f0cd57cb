/*
 * Stand-in for the unserved photo-editor library, written for this project: the brightness
 * tool. The slider, 0 to 200 with 100 neutral, adds from -255 to +255 to each channel.
 */
package com.hoanganhtuan95ptit.brightness;

import android.graphics.Bitmap;

import com.hoanganhtuan95ptit.EditToolFragment;

public class BrightnessFragment extends EditToolFragment {

    public static BrightnessFragment create(String path, OnBrightnessListener listener) {
        return withInput(new BrightnessFragment(), path, 200, 100, listener::onBrightness);
    }

    @Override
    protected Bitmap apply(Bitmap source, int value) {
        int shift = (value - 100) * 255 / 100;
        return mapChannels(source, channel -> channel + shift);
    }
}
