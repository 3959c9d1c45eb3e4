// Stand-in for ru.noties:scrollable's OnScrollChangedListener (not served): told of every change of the layout's scroll.
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
