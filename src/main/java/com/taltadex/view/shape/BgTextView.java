/*
 * Hands its shaped background to a Background object, which every constructor builds from the view
 * and its attributes. Saved state passes through that object: it wraps the TextView's own state on
 * save and unwraps it on restore. Becoming visible asks it to refresh the background, and getBg
 * exposes it to callers.
 */
package com.taltadex.view.shape;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带形状背景的TextView
 */
public class BgTextView extends TextView {
    private final Background mBackground;

    public BgTextView(@NonNull Context context) {
        super(context);
        mBackground = new Background(this, null);
    }

    public BgTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBackground = new Background(this, attrs);
    }

    public BgTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackground = new Background(this, attrs);
    }

    @TargetApi(21)
    public BgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mBackground = new Background(this, attrs);
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superParcelable = super.onSaveInstanceState();

        return mBackground.saveState(superParcelable);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The parcel made by saveState comes back here, so Background must unwrap it to what super
        // produced before super sees it.
        super.onRestoreInstanceState(mBackground.restoreState(state));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            mBackground.refreshBackground();
        }
    }

    public Background getBg() {
        return mBackground;
    }

}
