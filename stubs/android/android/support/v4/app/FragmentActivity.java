// Stand-in for the Android support library's v4 FragmentActivity (not served): a platform Activity whose
// support fragment manager hands on to the platform's own fragment manager (v4 fragments ride in FragmentHost).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return FragmentManager.of(getFragmentManager());
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        Fragment v4 = Fragment.of(fragment);
        if (v4 != null) {
            onAttachFragment(v4);
        }
    }

    public void onAttachFragment(Fragment fragment) {
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    public void supportFinishAfterTransition() {
        finishAfterTransition();
    }
}
