/*
 * Base class for the game screen's tab fragments: its no-op hooks, for status, keyboard state,
 * page selection and scroll, are called by the activity, and subclasses override what they need.
 */
package com.taltadex.ui.b;

import com.taltadex.app.BaseFragment;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

public abstract class GameFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener {
    public void setGameStatus(int status, int isLiveOdds, int isStandardOdds, int joinCount) {

    }

    public void onInputStatus(boolean status, int t) {

    }

    // 页面可见性
    public void onPageSelected(int position, boolean active) {

    }

    // 滑动
    public void onScrollChanged(int left, int top, int oldtop) {

    }

}
