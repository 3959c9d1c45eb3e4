// Part of the stand-in for the Android support library's v4 fragments (not served): the platform fragment that
// carries one v4 Fragment (see Fragment). The platform's FragmentManager adds, shows and destroys it as usual;
// it hands each lifecycle call on to its v4 Fragment. It is an android.app.DialogFragment so that a v4
// DialogFragment can show its dialog through it; for any other fragment it never shows one.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class FragmentHost extends android.app.DialogFragment {
    static final String KEY_CLASS = "android.support:fragment.class";
    static final String KEY_ARGS = "android.support:fragment.args";

    Fragment mFragment;

    public FragmentHost() {
    }

    /** The v4 fragment carried here, made again from the saved class name after the platform recreated this host. */
    public Fragment getSupportFragment() {
        return mFragment;
    }

    private void ensureFragment(Context context) {
        if (mFragment == null) {
            Bundle b = getArguments();
            String name = b == null ? null : b.getString(KEY_CLASS);
            if (name == null) {
                throw new IllegalStateException("FragmentHost without a fragment");
            }
            mFragment = Fragment.instantiate(context, name, b.getBundle(KEY_ARGS));
            mFragment.mHost = this;
        }
    }

    void saveIdentity() {
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
            setArguments(b);
        }
        b.putString(KEY_CLASS, mFragment.getClass().getName());
        if (mFragment.mArguments != null) {
            b.putBundle(KEY_ARGS, mFragment.mArguments);
        }
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        if (mFragment != null) {
            mFragment.onInflate(context, attrs, savedInstanceState);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureFragment(context);
        mFragment.onAttach(context);
    }

    @Override
    public void onAttachFragment(android.app.Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Fragment child = Fragment.of(childFragment);
        if (child != null) {
            mFragment.onAttachFragment(child);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the library a v4 DialogFragment decides for itself whether it shows a dialog. Here
        // the platform host does, so the v4 choice is copied after super.onCreate, because the
        // platform DialogFragment resets showsDialog there from its container id.
        if (mFragment instanceof DialogFragment) {
            DialogFragment df = (DialogFragment) mFragment;
            if (df.mShowsDialogSet) {
                setShowsDialog(df.mShowsDialog);
            }
        } else {
            setShowsDialog(false);
        }
        mFragment.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mFragment instanceof DialogFragment) {
            return ((DialogFragment) mFragment).onCreateDialog(savedInstanceState);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    Dialog createPlatformDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mFragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragment.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFragment.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mFragment.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mFragment.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragment.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragment.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mFragment.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFragment.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFragment.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mFragment.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mFragment.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFragment.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragment.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragment.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mFragment.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        mFragment.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroyOptionsMenu() {
        mFragment.onDestroyOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mFragment.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        mFragment.onOptionsMenuClosed(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mFragment.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return mFragment.onContextItemSelected(item);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mFragment instanceof DialogFragment) {
            ((DialogFragment) mFragment).onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mFragment instanceof DialogFragment) {
            ((DialogFragment) mFragment).onDismiss(dialog);
        }
    }

    @Override
    public String toString() {
        return "FragmentHost{" + mFragment + "}";
    }
}
