// Stand-in for the Android support library's appcompat-v7 ActionBar (not served): wraps the activity's platform
// android.app.ActionBar and hands every call on to it.
package android.support.v7.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class ActionBar {
    public static final int DISPLAY_USE_LOGO = android.app.ActionBar.DISPLAY_USE_LOGO;
    public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
    public static final int DISPLAY_HOME_AS_UP = android.app.ActionBar.DISPLAY_HOME_AS_UP;
    public static final int DISPLAY_SHOW_TITLE = android.app.ActionBar.DISPLAY_SHOW_TITLE;
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    final android.app.ActionBar mActionBar;

    ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setCustomView(View view) {
        mActionBar.setCustomView(view);
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(
                layoutParams.width, layoutParams.height, layoutParams.gravity);
        lp.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                layoutParams.bottomMargin);
        mActionBar.setCustomView(view, lp);
    }

    public void setCustomView(int resId) {
        mActionBar.setCustomView(resId);
    }

    public View getCustomView() {
        return mActionBar.getCustomView();
    }

    public void setIcon(int resId) {
        mActionBar.setIcon(resId);
    }

    public void setLogo(int resId) {
        mActionBar.setLogo(resId);
    }

    public void setBackgroundDrawable(Drawable d) {
        mActionBar.setBackgroundDrawable(d);
    }

    public void setTitle(CharSequence title) {
        mActionBar.setTitle(title);
    }

    public void setTitle(int resId) {
        mActionBar.setTitle(resId);
    }

    public CharSequence getTitle() {
        return mActionBar.getTitle();
    }

    public void setSubtitle(CharSequence subtitle) {
        mActionBar.setSubtitle(subtitle);
    }

    public void setDisplayOptions(int options) {
        mActionBar.setDisplayOptions(options);
    }

    public void setDisplayOptions(int options, int mask) {
        mActionBar.setDisplayOptions(options, mask);
    }

    public int getDisplayOptions() {
        return mActionBar.getDisplayOptions();
    }

    public void setDisplayUseLogoEnabled(boolean useLogo) {
        mActionBar.setDisplayUseLogoEnabled(useLogo);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        mActionBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mActionBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        mActionBar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        mActionBar.setHomeButtonEnabled(enabled);
    }

    public void setElevation(float elevation) {
        mActionBar.setElevation(elevation);
    }

    public int getHeight() {
        return mActionBar.getHeight();
    }

    public void show() {
        mActionBar.show();
    }

    public void hide() {
        mActionBar.hide();
    }

    public boolean isShowing() {
        return mActionBar.isShowing();
    }

    public Context getThemedContext() {
        return mActionBar.getThemedContext();
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            // Unlike appcompat, which reads android:layout_gravity from attrs here, this stub
            // ignores the attributes for gravity, so gravity stays NO_GRAVITY.
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            this.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(int gravity) {
            this(WRAP_CONTENT, MATCH_PARENT, gravity);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            this.gravity = source.gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
