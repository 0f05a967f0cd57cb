/*
 * Lets the normal measure pass set the width, then replaces the measured height with it.
 */
package com.bramerel.gallery.gallerypro.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** A square image view: its height follows its width. */
public class AspectImageView extends AppCompatImageView {

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // heightMeasureSpec is ignored: a cell measured 270 px wide becomes 270 by 270 whatever
        // height the layout asked for.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
