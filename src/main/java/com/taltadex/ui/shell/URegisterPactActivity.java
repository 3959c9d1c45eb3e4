/*
 * Shows the user terms by placing a WebFragment in the page's content container. The fragment
 * loads an HTML file bundled in the app's assets, with swipe and the loading indicator turned off
 * through its argument bundle.
 */
package com.taltadex.ui.shell;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.ui.web.WebFragment;
import com.yiisports.app.R;

@EActivity(inject = true, layout = R.layout.v4_app_content)
@EWindow(title = "示例运动用户守则")
public class URegisterPactActivity extends BaseShellPage {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebFragment f = new WebFragment();
        Bundle b = new Bundle();
        b.putString("extraUrl", "file:///android_asset/user_pact.html");
        b.putBoolean("extraSwipeEnabled", false);
        b.putBoolean("extraShowLoading", false);
        f.setArguments(b);
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content, f);
        // The fragment is not put on the back stack, so pressing back leaves the activity
        // directly.
        trans.disallowAddToBackStack();
        // commitAllowingStateLoss commits even if the activity state was already saved, where a
        // plain commit would throw.
        trans.commitAllowingStateLoss();
    }
}
