/*
 * Stand-in for the unserved sticky-header library, written for this project. Draws the header
 * of the topmost row over the top of the list, and pushes it up as the next header's row comes
 * near. The header's height is that of the lowest full-width row (one spanning every column)
 * on screen.
 */
package widget.sticky.header.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import widget.sticky.header.core.adapter.HeaderAdapter;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface OnStateChangeListener {
        /** 0: the header rests at the top; 1: the next one is pushing it up. */
        void onStateChange(int state);

        void onOffsetChange(float offset);
    }

    private final HeaderAdapter adapter;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private OnStateChangeListener listener;
    private int state = -1;

    public StickyHeaderDecoration(HeaderAdapter adapter) {
        this.adapter = adapter;
        background.setColor(0xEE121212);
        text.setColor(0xFFFFFFFF);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(this);
    }

    public void refresh() {
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State s) {
        if (!adapter.isHeaderEnabled() || !adapter.isStickyEnabled() || parent.getChildCount() == 0) {
            return;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        int headerHeight = headerHeight(parent, density);
        View top = null;
        for (int i = 0; i < parent.getChildCount() && top == null; i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > 0 && parent.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                top = child;
            }
        }
        if (top == null) {
            return;
        }
        String name = adapter.getHeaderName(parent.getChildAdapterPosition(top));
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && child.getTop() > 0 && child.getTop() < headerHeight
                    && !name.equals(adapter.getHeaderName(position))) {
                offset = Math.min(offset, child.getTop() - headerHeight);
            }
        }
        canvas.drawRect(0, offset, parent.getWidth(), offset + headerHeight, background);
        text.setTextSize(14 * density);
        canvas.drawText(name, 8 * density, offset + (headerHeight + text.getTextSize()) / 2 - 2 * density, text);
        setState(offset == 0 ? 0 : 1, offset);
    }

    /** The lowest full-width row on screen, or 40dp when none shows. */
    private int headerHeight(RecyclerView parent, float density) {
        int height = Integer.MAX_VALUE;
        HeaderAdapter.LayoutProvider provider = adapter.getLayoutProvider();
        for (int i = 0; provider != null && i < parent.getChildCount(); i++) {
            int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            if (position != RecyclerView.NO_POSITION && provider.getSpanSize(position) == provider.getSpanCount()
                    && parent.getChildAt(i).getHeight() > 0) {
                height = Math.min(height, parent.getChildAt(i).getHeight());
            }
        }
        return height == Integer.MAX_VALUE ? Math.round(40 * density) : height;
    }

    private void setState(int newState, float offset) {
        if (listener == null) {
            return;
        }
        if (newState != state) {
            state = newState;
            listener.onStateChange(newState);
        }
        if (newState == 1) {
            listener.onOffsetChange(offset);
        }
    }
}
