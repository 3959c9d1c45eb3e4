/*
 * Hosts one match-list fragment under the title passed as an extra, and keeps the page registered
 * with GameStatusControl while it is resumed. The type extra picks the fragment: 1 gives
 * HomeMatchFootballFragment and any other value HomeMatchBasketballFragment. Each onCreate,
 * including a recreation, puts a new fragment into R.id.content.
 */
package com.taltadex.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GameStatusControl;
import com.taltadex.inject.Extra;
import com.yiisports.app.R;

@EActivity(inject = true, layout = R.layout.v4_app_content)
@EWindow(backgroundByRes = R.color.app_item_background)
public class HomeGameActivity extends BaseShellPage {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";

    @Extra(value = EXTRA_TYPE)
    int type;

    @Extra(value = EXTRA_TITLE)
    String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        if (type  == 1) {
            HomeMatchFootballFragment fragment = new HomeMatchFootballFragment();
            // replace removes whatever fragment the container already holds, including one the
            // fragment manager restored. commitAllowingStateLoss does not throw if the state has
            // already been saved.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
                    .commitAllowingStateLoss();
        } else {
            HomeMatchBasketballFragment fragment = new HomeMatchBasketballFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enqueued on resume and dequeued on pause, so the page is registered only while it is in
        // the foreground.
        GameStatusControl.getInstance().enqueue(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        GameStatusControl.getInstance().dequeue(this);
    }
}
