// Stand-in for the Android support library's v4 FragmentTransaction (not served): records each step on the
// platform's android.app.FragmentTransaction that it wraps, with the FragmentHost of each v4 fragment.
package android.support.v4.app;

public class FragmentTransaction {
    public static final int TRANSIT_NONE = android.app.FragmentTransaction.TRANSIT_NONE;
    public static final int TRANSIT_FRAGMENT_OPEN = android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
    public static final int TRANSIT_FRAGMENT_CLOSE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE;
    public static final int TRANSIT_FRAGMENT_FADE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE;

    final android.app.FragmentTransaction mTransaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        mTransaction = transaction;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        mTransaction.add(fragment.host(), tag);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mTransaction.add(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mTransaction.add(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mTransaction.replace(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mTransaction.replace(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mTransaction.remove(fragment.host());
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mTransaction.hide(fragment.host());
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mTransaction.show(fragment.host());
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mTransaction.detach(fragment.host());
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mTransaction.attach(fragment.host());
        return this;
    }

    public boolean isEmpty() {
        return mTransaction.isEmpty();
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        mTransaction.setCustomAnimations(enter, exit);
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    public FragmentTransaction setTransition(int transit) {
        mTransaction.setTransition(transit);
        return this;
    }

    public FragmentTransaction setTransitionStyle(int styleRes) {
        mTransaction.setTransitionStyle(styleRes);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mTransaction.addToBackStack(name);
        return this;
    }

    public FragmentTransaction disallowAddToBackStack() {
        mTransaction.disallowAddToBackStack();
        return this;
    }

    public int commit() {
        return mTransaction.commit();
    }

    public int commitAllowingStateLoss() {
        return mTransaction.commitAllowingStateLoss();
    }

    public void commitNow() {
        mTransaction.commitNow();
    }

    public void commitNowAllowingStateLoss() {
        mTransaction.commitNowAllowingStateLoss();
    }
}
