/*
 * A compat text view with no added behaviour, offering only the constructor that layout inflation
 * calls.
 */
package com.bramerel.gallery.gallerypro.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
