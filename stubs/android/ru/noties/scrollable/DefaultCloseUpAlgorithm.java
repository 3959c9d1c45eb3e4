// Stand-in for ru.noties:scrollable's DefaultCloseUpAlgorithm (not served): settles fully open or fully closed,
// whichever is nearer (after a fling: the way it went).
package ru.noties.scrollable;

public class DefaultCloseUpAlgorithm implements CloseUpAlgorithm {

    @Override
    public int getFlingFinalY(ScrollableLayout layout, boolean isScrollingBottom, int nowY, int suggestedY, int maxY) {
        return isScrollingBottom ? 0 : maxY;
    }

    @Override
    public int getIdleFinalY(ScrollableLayout layout, int nowY, int maxY) {
        return nowY < maxY / 2 ? 0 : maxY;
    }
}
