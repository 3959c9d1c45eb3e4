// Stand-in for the Android support library's appcompat-v7 AlertDialog (not served): wraps the platform's
// android.app.AlertDialog, which its Builder hands every setting on to and creates.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Unlike appcompat's AlertDialog, which extends Dialog, this stub only implements DialogInterface
 * and hands each call to the wrapped platform android.app.AlertDialog, so it cannot be passed or
 * cast where a Dialog is expected.
 */
public class AlertDialog implements DialogInterface {
    final android.app.AlertDialog mDialog;

    AlertDialog(android.app.AlertDialog dialog) {
        mDialog = dialog;
    }

    /** The platform dialog shown for this one. */
    public android.app.AlertDialog getPlatformDialog() {
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void cancel() {
        mDialog.cancel();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public Context getContext() {
        return mDialog.getContext();
    }

    public Window getWindow() {
        return mDialog.getWindow();
    }

    public Button getButton(int whichButton) {
        return mDialog.getButton(whichButton);
    }

    public ListView getListView() {
        return mDialog.getListView();
    }

    public <T extends View> T findViewById(int id) {
        return mDialog.findViewById(id);
    }

    public void setTitle(CharSequence title) {
        mDialog.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        mDialog.setMessage(message);
    }

    public void setView(View view) {
        mDialog.setView(view);
    }

    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public static class Builder {
        private final android.app.AlertDialog.Builder P;

        public Builder(Context context) {
            P = new android.app.AlertDialog.Builder(context);
        }

        public Builder(Context context, int themeResId) {
            P = new android.app.AlertDialog.Builder(context, themeResId);
        }

        public Context getContext() {
            return P.getContext();
        }

        public Builder setTitle(int titleId) {
            P.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            P.setTitle(title);
            return this;
        }

        public Builder setCustomTitle(View customTitleView) {
            P.setCustomTitle(customTitleView);
            return this;
        }

        public Builder setMessage(int messageId) {
            P.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.setMessage(message);
            return this;
        }

        public Builder setIcon(int iconId) {
            P.setIcon(iconId);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            P.setIcon(icon);
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            P.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            P.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            P.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            P.setNegativeButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(int textId, OnClickListener listener) {
            P.setNeutralButton(textId, listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            P.setNeutralButton(text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            P.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            P.setOnDismissListener(onDismissListener);
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            P.setOnKeyListener(onKeyListener);
            return this;
        }

        public Builder setItems(int itemsId, OnClickListener listener) {
            P.setItems(itemsId, listener);
            return this;
        }

        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            P.setItems(items, listener);
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            P.setAdapter(adapter, listener);
            return this;
        }

        public Builder setCursor(Cursor cursor, OnClickListener listener, String labelColumn) {
            P.setCursor(cursor, listener, labelColumn);
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                           OnMultiChoiceClickListener listener) {
            P.setMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem, OnClickListener listener) {
            P.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
            P.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener) {
            P.setSingleChoiceItems(adapter, checkedItem, listener);
            return this;
        }

        public Builder setView(int layoutResId) {
            P.setView(layoutResId);
            return this;
        }

        public Builder setView(View view) {
            P.setView(view);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(P.create());
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
