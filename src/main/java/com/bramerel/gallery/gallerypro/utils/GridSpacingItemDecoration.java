/*
 * Pads every grid cell by half the spacing on each of its four sides, so two neighbouring cells
 * together leave the full gap between them.
 */
package com.bramerel.gallery.gallerypro.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves the given spacing, in pixels, between grid cells. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halves: a spacing of 5 gives 2 per side, so neighbours end up 4 pixels apart and
        // an odd spacing loses one pixel.
        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
    }
}
