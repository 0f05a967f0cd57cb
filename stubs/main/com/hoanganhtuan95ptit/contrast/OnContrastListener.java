/* Stand-in for the unserved photo-editor library, written for this project: hears the contrast tool's result. */
package com.hoanganhtuan95ptit.contrast;

public interface OnContrastListener {
    void onContrast(String outputPath);
}
