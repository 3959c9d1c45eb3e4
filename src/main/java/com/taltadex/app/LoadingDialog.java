/*
 * Shows and hides one reusable progress-spinner dialog with no title and a transparent window
 * background. The Dialog is built on the first show and then kept, so it stays bound to the
 * Activity passed that first time.
 */
package com.taltadex.app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框（BaseActivity、UIShellActivity、BaseFragment 的 showDialogFragment/removeDialogFragment 共用）
 */
class LoadingDialog {

    private Dialog dialog;

    void show(Activity activity, boolean cancelable) {
        // A finishing Activity can no longer show windows, so the call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(activity));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Reapplied on every call, so each caller sets its own cancelability even when the dialog
        // is reused.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
