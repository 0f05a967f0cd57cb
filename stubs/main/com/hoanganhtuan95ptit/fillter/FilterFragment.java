/*
 * Stand-in for the unserved photo-editor library, written for this project: the filter tool. The
 * slider picks none, grey, sepia or negative.
 */
package com.hoanganhtuan95ptit.fillter;

import android.graphics.Bitmap;

import com.hoanganhtuan95ptit.EditToolFragment;

public class FilterFragment extends EditToolFragment {

    public static FilterFragment create(String path, OnFilterListener listener) {
        return withInput(new FilterFragment(), path, 3, 0, listener::onFilter);
    }

    @Override
    protected Bitmap apply(Bitmap source, int filter) {
        if (filter == 0) {
            return source;
        }
        return mapPixels(source, c -> {
            int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            if (filter == 3) {
                return rgb(c, 255 - r, 255 - g, 255 - b);
            }
            int grey = (r * 299 + g * 587 + b * 114) / 1000;
            if (filter == 1) {
                return rgb(c, grey, grey, grey);
            }
            return rgb(c, (r * 393 + g * 769 + b * 189) / 1000, (r * 349 + g * 686 + b * 168) / 1000,
                    (r * 272 + g * 534 + b * 131) / 1000);
        });
    }
}
