/*
 * Base for player tabs: saving state sets the user-visible hint, and each tab must refresh its
 * data on request.
 */
package com.dorvolin.activity.player.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    public abstract void notifyDataSetChanged();
}
