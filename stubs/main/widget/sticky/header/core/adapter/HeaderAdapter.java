/*
 * Stand-in for the unserved sticky-header library, written for this project: what the sticky
 * header asks of the list (whether headers and the sticky one show, and each position's header
 * text) and the provider of the list's layout.
 */
package widget.sticky.header.core.adapter;

public abstract class HeaderAdapter {

    /** The list's grid: how many spans a position takes of how many, and its height. */
    public interface LayoutProvider {
        int getItemHeight(int position);

        int getSpanSize(int position);

        int getSpanCount();
    }

    private LayoutProvider layoutProvider;

    public abstract boolean isHeaderEnabled();

    public abstract String getHeaderName(int position);

    public abstract boolean isStickyEnabled();

    public void setLayoutProvider(LayoutProvider layoutProvider) {
        this.layoutProvider = layoutProvider;
    }

    public LayoutProvider getLayoutProvider() {
        return layoutProvider;
    }
}
