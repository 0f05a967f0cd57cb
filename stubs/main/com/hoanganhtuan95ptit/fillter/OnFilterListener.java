/* Stand-in for the unserved photo-editor library, written for this project: hears the filter tool's result. */
package com.hoanganhtuan95ptit.fillter;

public interface OnFilterListener {
    void onFilter(String outputPath);
}
