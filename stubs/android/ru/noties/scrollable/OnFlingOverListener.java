// Stand-in for ru.noties:scrollable's OnFlingOverListener (not served): gets the rest of a fling that went past
// the layout's max scroll, to go on in the content.
package ru.noties.scrollable;

public interface OnFlingOverListener {
    void onFlingOver(int y, long duration);
}
