/*
 * Stand-in for the unserved timelineview library, written for this project: a vertical line
 * down the middle of the view with a round marker near its top, beside each day of the recent
 * screen.
 */
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Unlike the library's TimelineView, attrs only reach View here, so the marker, line width and
     * colour stay fixed.
     */
    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFB300);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float x = getWidth() / 2f;
        float markerY = 20 * density;
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(x, 0, x, getHeight(), paint);
        canvas.drawCircle(x, markerY, 6 * density, paint);
    }
}
