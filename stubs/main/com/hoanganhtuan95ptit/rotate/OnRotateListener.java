/* Stand-in for the unserved photo-editor library, written for this project: hears the rotate tool's result. */
package com.hoanganhtuan95ptit.rotate;

public interface OnRotateListener {
    void onRotate(String outputPath);
}
