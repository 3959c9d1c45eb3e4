// Stand-in for the Android support library's v4 DialogFragment (not served): its FragmentHost is a platform
// android.app.DialogFragment, which creates, shows and dismisses the dialog.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Forwards style, show, dismiss, theme and cancelable calls to the FragmentHost from host(),
 * creating it on first use. getDialog and getShowsDialog answer without creating one, and
 * setShowsDialog stores its flag and passes it to any existing host.
 */
public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = android.app.DialogFragment.STYLE_NORMAL;
    public static final int STYLE_NO_TITLE = android.app.DialogFragment.STYLE_NO_TITLE;
    public static final int STYLE_NO_FRAME = android.app.DialogFragment.STYLE_NO_FRAME;
    public static final int STYLE_NO_INPUT = android.app.DialogFragment.STYLE_NO_INPUT;

    boolean mShowsDialog = true;
    boolean mShowsDialogSet;

    public DialogFragment() {
    }

    public void setStyle(int style, int theme) {
        host().setStyle(style, theme);
    }

    public void show(FragmentManager manager, String tag) {
        host().show(manager.mManager, tag);
    }

    public int show(FragmentTransaction transaction, String tag) {
        return host().show(transaction.mTransaction, tag);
    }

    public void dismiss() {
        host().dismiss();
    }

    public void dismissAllowingStateLoss() {
        host().dismissAllowingStateLoss();
    }

    public Dialog getDialog() {
        return mHost == null ? null : mHost.getDialog();
    }

    public int getTheme() {
        return host().getTheme();
    }

    public void setCancelable(boolean cancelable) {
        host().setCancelable(cancelable);
    }

    public boolean isCancelable() {
        return host().isCancelable();
    }

    public void setShowsDialog(boolean showsDialog) {
        mShowsDialog = showsDialog;
        mShowsDialogSet = true;
        if (mHost != null) {
            mHost.setShowsDialog(showsDialog);
        }
    }

    public boolean getShowsDialog() {
        return mHost != null ? mHost.getShowsDialog() : mShowsDialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return host().createPlatformDialog(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
