/*
 * Abstract base for game page fragments that also act as vertical-scroll delegates and fling-over
 * listeners; its game status, input, page-selection and scroll callbacks are empty hooks for
 * subclasses to override.
 */
package com.taltadex.ui.a;

import com.taltadex.app.BaseFragment;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

public abstract class GameFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener {

    public void setGameStatus(int gameId, int gameStatus, int homeScore, int awayScore) {

    }

    public void onInputStatus(boolean show, int height) {

    }

    public void onPageSelected(int pos, boolean isHorizontal) {

    }

    public void onScrollChanged(int currentY, int maxY, int deltaY) {

    }
}
