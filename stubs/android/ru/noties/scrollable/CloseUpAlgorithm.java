// Stand-in for ru.noties:scrollable's CloseUpAlgorithm (not served): where ScrollableLayout settles after a
// fling or when the finger is lifted.
package ru.noties.scrollable;

public interface CloseUpAlgorithm {
    int getFlingFinalY(ScrollableLayout layout, boolean isScrollingBottom, int nowY, int suggestedY, int maxY);

    int getIdleFinalY(ScrollableLayout layout, int nowY, int maxY);
}
