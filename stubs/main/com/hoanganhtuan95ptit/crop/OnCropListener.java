/* Stand-in for the unserved photo-editor library, written for this project: hears the crop tool's result. */
package com.hoanganhtuan95ptit.crop;

public interface OnCropListener {
    void onCrop(String outputPath);
}
