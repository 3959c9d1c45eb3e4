// Stand-in for the Android support library's v4 Fragment (not served). The platform's android.app.Fragment
// can't be its superclass: there getActivity(), getFragmentManager() and getChildFragmentManager() are final and
// typed to the platform, while callers (and the served AndPermission) expect FragmentActivity and the v4
// FragmentManager. So each v4 Fragment is carried by a small platform fragment (FragmentHost) that the platform's
// FragmentManager adds, shows, saves and destroys as usual, and that hands every lifecycle call on to it.
package android.support.v4.app;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the support Fragment API to fragments that a FragmentHost actually runs; host() makes that
 * host on first use and links it back through mFragment. The setters for user-visible hint, menu
 * visibility, options menu and retain keep the value in a field and pass it to any existing host,
 * and host() copies all four when it creates one. setArguments has the host save its identity
 * instead. Queries such as getActivity, getFragmentManager, getId, getTag, getView and the
 * is-flags read the host and give null, 0 or false before it exists, while getChildFragmentManager
 * creates it.
 */
public class Fragment implements ComponentCallbacks, View.OnCreateContextMenuListener {

    FragmentHost mHost;
    Bundle mArguments;
    boolean mUserVisibleHint = true;
    boolean mMenuVisible = true;
    boolean mHasMenu;
    boolean mRetainInstance;

    public Fragment() {
    }

    public static Fragment instantiate(Context context, String fname) {
        return instantiate(context, fname, null);
    }

    /**
     * Loads the class with the context's class loader, or with this class's loader when context is
     * null, and calls its public no-argument constructor. Any failure, including a class that is
     * not a Fragment, becomes a plain RuntimeException here, where the support library throws
     * Fragment.InstantiationException.
     */
    public static Fragment instantiate(Context context, String fname, Bundle args) {
        try {
            Fragment f = (Fragment) Class.forName(fname, true, context == null
                    ? Fragment.class.getClassLoader() : context.getClassLoader()).getConstructor().newInstance();
            if (args != null) {
                args.setClassLoader(f.getClass().getClassLoader());
                f.setArguments(args);
            }
            return f;
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate fragment " + fname
                    + ": make sure class name exists, is public, and has an empty constructor that is public", e);
        }
    }

    /** The platform fragment carrying this one, made on first use. */
    FragmentHost host() {
        if (mHost == null) {
            mHost = createHost();
            mHost.mFragment = this;
            mHost.saveIdentity();
            mHost.setUserVisibleHint(mUserVisibleHint);
            mHost.setMenuVisibility(mMenuVisible);
            mHost.setHasOptionsMenu(mHasMenu);
            mHost.setRetainInstance(mRetainInstance);
        }
        return mHost;
    }

    FragmentHost createHost() {
        return new FragmentHost();
    }

    static Fragment of(android.app.Fragment f) {
        return f instanceof FragmentHost ? ((FragmentHost) f).mFragment : null;
    }

    public void setArguments(Bundle args) {
        if (mHost != null && mHost.isAdded() && mHost.isStateSaved()) {
            throw new IllegalStateException("Fragment already active and state has been saved");
        }
        mArguments = args;
        if (mHost != null) {
            mHost.saveIdentity();
        }
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return mHost == null ? null : (FragmentActivity) mHost.getActivity();
    }

    public Context getContext() {
        return mHost == null ? null : mHost.getContext();
    }

    public final Object getHost() {
        return getActivity();
    }

    public final Resources getResources() {
        if (mHost == null || mHost.getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost.getResources();
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final FragmentManager getFragmentManager() {
        return mHost == null ? null : FragmentManager.of(mHost.getFragmentManager());
    }

    public final FragmentManager getChildFragmentManager() {
        return FragmentManager.of(host().getChildFragmentManager());
    }

    public final Fragment getParentFragment() {
        return mHost == null ? null : of(mHost.getParentFragment());
    }

    public final int getId() {
        return mHost == null ? 0 : mHost.getId();
    }

    public final String getTag() {
        return mHost == null ? null : mHost.getTag();
    }

    public View getView() {
        return mHost == null ? null : mHost.getView();
    }

    public final boolean isAdded() {
        return mHost != null && mHost.isAdded();
    }

    public final boolean isDetached() {
        return mHost != null && mHost.isDetached();
    }

    public final boolean isRemoving() {
        return mHost != null && mHost.isRemoving();
    }

    public final boolean isInLayout() {
        return mHost != null && mHost.isInLayout();
    }

    public final boolean isResumed() {
        return mHost != null && mHost.isResumed();
    }

    public final boolean isVisible() {
        return mHost != null && mHost.isVisible();
    }

    public final boolean isHidden() {
        return mHost != null && mHost.isHidden();
    }

    public final boolean isStateSaved() {
        return mHost != null && mHost.isStateSaved();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
        if (mHost != null) {
            mHost.setUserVisibleHint(isVisibleToUser);
        }
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    public void setMenuVisibility(boolean menuVisible) {
        mMenuVisible = menuVisible;
        if (mHost != null) {
            mHost.setMenuVisibility(menuVisible);
        }
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        mHasMenu = hasMenu;
        if (mHost != null) {
            mHost.setHasOptionsMenu(hasMenu);
        }
    }

    public void setRetainInstance(boolean retain) {
        mRetainInstance = retain;
        if (mHost != null) {
            mHost.setRetainInstance(retain);
        }
    }

    public final boolean getRetainInstance() {
        return mRetainInstance;
    }

    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    public void startActivity(Intent intent, Bundle options) {
        checkAttached();
        mHost.startActivity(intent, options);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        checkAttached();
        mHost.startActivityForResult(intent, requestCode, options);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        checkAttached();
        mHost.requestPermissions(permissions, requestCode);
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return mHost != null && mHost.shouldShowRequestPermissionRationale(permission);
    }

    public void registerForContextMenu(View view) {
        view.setOnCreateContextMenuListener(this);
    }

    public void unregisterForContextMenu(View view) {
        view.setOnCreateContextMenuListener(null);
    }

    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return host().getLayoutInflater();
    }

    private void checkAttached() {
        if (mHost == null || mHost.getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
    }

    // ---- lifecycle, called by FragmentHost ----

    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
    }

    public void onAttachFragment(Fragment childFragment) {
    }

    public void onAttach(Context context) {
        Activity activity = mHost == null ? null : mHost.getActivity();
        if (activity != null) {
            onAttach(activity);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    @Override
    public void onLowMemory() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public void onDestroyOptionsMenu() {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onOptionsMenuClosed(Menu menu) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (getActivity() != null) {
            getActivity().onCreateContextMenu(menu, v, menuInfo);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append(getClass().getSimpleName()).append('{')
                .append(Integer.toHexString(System.identityHashCode(this)));
        if (getId() != 0) {
            sb.append(" id=0x").append(Integer.toHexString(getId()));
        }
        if (getTag() != null) {
            sb.append(' ').append(getTag());
        }
        return sb.append('}').toString();
    }
}
