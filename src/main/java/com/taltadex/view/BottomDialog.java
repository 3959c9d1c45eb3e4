/*
 * Wraps an inflated or supplied view in a new Dialog pinned to the screen edge (bottom by default)
 * and stretched to the full display width. Gravity, animation and dismiss listener are only stored
 * by the setters and read in show(), so they must be set before show() is called to take effect.
 */
package com.taltadex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yiisports.app.R;

public class BottomDialog {
    private Dialog dialog;
    private Context context;

    private View contentView;
    private int theme;
    /**
     * Bottom unless setGravity changes it before show().
     */
    private int gravity = Gravity.BOTTOM;
    private int animStyle;
    private DialogInterface.OnDismissListener dismissListener;

    public BottomDialog(Context context, int theme, int layoutId) {
        this.theme = theme;
        this.context = context;
        this.contentView = View.inflate(context, layoutId, null);
    }

    public BottomDialog(Context context, int theme, View view) {
        this.theme = theme;
        this.context = context;
        this.contentView = view;
    }

    public BottomDialog(Context context, View view) {
        this(context, R.style.V4_BottomView, view);
    }

    public BottomDialog(Context context, int layoutId) {
        this(context, R.style.V4_BottomView, layoutId);
    }

    public void show(boolean canceledOnTouchOutside) {
        // A theme of 0 gives a Dialog with the platform default theme; the short constructors pass
        // R.style.V4_BottomView instead.
        if (theme == 0)
            dialog = new Dialog(context);
        else
            dialog = new Dialog(context, theme);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(dismissListener);

        Window dialogWindow = dialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Multiplier 1.0 keeps the full width, e.g. a 1080 px display gives lp.width 1080.
        lp.width = (int) (d.getWidth() * 1.0); // 宽度为屏幕宽度 * 1.0
        lp.gravity = gravity;

        // 0 means no custom animation, leaving whatever the theme defines.
        if (animStyle != 0) {
            dialogWindow.setWindowAnimations(animStyle);
        }

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }


    public View getContentView() {
        return contentView;
    }

    /**
     * Each show() builds a fresh Dialog, so this only closes the most recent one; before any
     * show() it does nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
