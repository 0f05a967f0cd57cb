/* Stand-in for the unserved photo-editor library, written for this project: hears the saturation tool's result. */
package com.hoanganhtuan95ptit.saturation;

public interface OnSaturationListener {
    void onSaturation(String outputPath);
}
