/*
 * Adds nothing to its parent and offers only the context-and-attributes constructor, so code that
 * creates one directly must pass both.
 */
package com.bramerel.gallery.gallerypro.views;

import android.content.Context;
import android.util.AttributeSet;

/** gesture-views' zoomable image view under the project's name. */
public class GestureImageView extends com.alexvasilkov.gestures.views.GestureImageView {

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
