// Stand-in for ru.noties:scrollable's CanScrollVerticallyDelegate (not served): tells ScrollableLayout whether its
// content can still scroll in a direction (negative = up), so the layout scrolls itself only when it can't.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
