/* Stand-in for the unserved photo-editor library, written for this project: hears the brightness tool's result. */
package com.hoanganhtuan95ptit.brightness;

public interface OnBrightnessListener {
    void onBrightness(String outputPath);
}
