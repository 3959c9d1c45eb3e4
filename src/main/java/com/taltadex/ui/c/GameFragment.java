/*
 * Base for game page fragments whose four hooks do nothing by default, so subclasses override only
 * the ones they need; the scroll and fling queries come from the two implemented interfaces.
 */
package com.taltadex.ui.c;

import com.taltadex.app.BaseFragment;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

public abstract class GameFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener {

    public void setGameStatus(int scores, int team1Score, int team2Score, int period) {
    }

    public void onPageSelected(int position, boolean disableScroll) {

    }

    public void onInputStatus(boolean isOpen, int offset) {
    }

    public void onScrollChanged(int x, int y, int oldx) {
    }
}
