/*
 * Stand-in for the unserved sticky-header library, written for this project: the layout
 * provider of a grid list, which the list's owner completes.
 */
package widget.sticky.header.core.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class GridLayoutProvider implements HeaderAdapter.LayoutProvider {

    protected final RecyclerView recyclerView;

    public GridLayoutProvider(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
