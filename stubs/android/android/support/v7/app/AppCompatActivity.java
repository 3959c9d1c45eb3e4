// Stand-in for the Android support library's appcompat-v7 AppCompatActivity (not served). As appcompat does, when
// the theme asks for an action bar it leaves the platform's window decor without one and puts its own Toolbar
// (android.support.v7.widget.Toolbar) above the content, set as the activity's action bar; getSupportActionBar()
// wraps the platform ActionBar that results (a custom view set on it therefore sits in that Toolbar).
package android.support.v7.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AppCompatActivity extends FragmentActivity {
    private boolean mWantsToolbar;
    private ViewGroup mContentParent;
    private ActionBar mSupportActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the platform android:windowActionBar and android:windowNoTitle attributes, whereas
        // appcompat reads its own windowActionBar and windowNoTitle theme attributes.
        TypedArray a = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowActionBar, android.R.attr.windowNoTitle});
        mWantsToolbar = a.getBoolean(0, false) && !a.getBoolean(1, false);
        a.recycle();
        if (mWantsToolbar) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
    }

    private ViewGroup ensureSubDecor() {
        if (mContentParent == null) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            Toolbar toolbar = new Toolbar(this);
            TypedValue tv = new TypedValue();
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            FrameLayout content = new FrameLayout(this);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            super.setContentView(root);
            setActionBar(toolbar);
            mContentParent = content;
        }
        return mContentParent;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!mWantsToolbar) {
            super.setContentView(layoutResID);
            return;
        }
        ViewGroup parent = ensureSubDecor();
        parent.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, parent);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (!mWantsToolbar) {
            super.setContentView(view, params);
            return;
        }
        ViewGroup parent = ensureSubDecor();
        parent.removeAllViews();
        parent.addView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (!mWantsToolbar) {
            super.addContentView(view, params);
            return;
        }
        ensureSubDecor().addView(view, params);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        // Unlike appcompat, which throws IllegalStateException when the window decor already
        // supplies an action bar, this stub just hands the toolbar to the platform setActionBar
        // and drops its cached wrapper.
        setActionBar(toolbar);
        mSupportActionBar = null;
    }

    public ActionBar getSupportActionBar() {
        if (mWantsToolbar) {
            ensureSubDecor();
        }
        android.app.ActionBar platform = getActionBar();
        if (platform == null) {
            return null;
        }
        if (mSupportActionBar == null || mSupportActionBar.mActionBar != platform) {
            mSupportActionBar = new ActionBar(platform);
        }
        return mSupportActionBar;
    }

    public void supportRequestWindowFeature(int featureId) {
        // Unlike appcompat's, which returns a boolean, this stub returns nothing and passes the
        // request straight to the platform requestWindowFeature.
        requestWindowFeature(featureId);
    }
}
