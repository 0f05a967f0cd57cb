/*
 * values() returns these in declaration order, so moving a constant moves its tool in the strip.
 * iconResId is the drawable resource for the tool's icon.
 */
package com.bramerel.gallery.gallerypro.model;

import com.bramerel.gallery.gallerypro.R;

/** The editor's tools, in strip order, each with its icon. */
public enum EditTool {
    Crop(R.drawable.ic_edit_crop),
    Filter(R.drawable.ic_edit_filter),
    Rotate(R.drawable.ic_edit_rotate),
    Saturation(R.drawable.ic_edit_saturation),
    Brightness(R.drawable.ic_edit_brightness),
    Contrast(R.drawable.ic_edit_contrast);

    public final int iconResId;

    EditTool(int iconResId) {
        this.iconResId = iconResId;
    }
}
