/*
 * A button that pairs a Background helper for its shape with state-aware text colors, read from
 * its own attributes or set through the updateTextColor(s) methods. The custom colors hold only
 * while useCustomColor is true. They are built into a ColorStateList and applied through
 * super.setTextColor, and any outside setTextColor call turns the flag off. Constructors run init
 * before creating the helper, so padding and text color are settled first. Saved state nests the
 * helper's own SavedState inside the button's and restores both.
 */
package com.taltadex.view.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.AbsSavedState;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.yiisports.app.R;

public class BgButton extends AppCompatButton {
    private final Background mBackground;

    /**
     * True while the text colors below are in effect; either public setTextColor override clears
     * it.
     */
    private boolean useCustomColor;
    private int defaultColor;
    private int activeColor;
    private int disableColor;

    public BgButton(@NonNull Context context) {
        super(context);
        init(null);
        mBackground = new Background(this, null);
    }

    public BgButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        mBackground = new Background(this, attrs);
    }

    public BgButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
        mBackground = new Background(this, attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.padding, android.R.attr.paddingLeft,
                android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom});
        // Any one padding attribute keeps the padding from the style; only when all five are
        // absent is it zeroed.
        if (!ta.hasValue(0) && !ta.hasValue(1) && !ta.hasValue(2)
                && !ta.hasValue(3) && !ta.hasValue(4)) {
            setPadding(0, 0, 0, 0); //默认取消了padding
        }
        ta.recycle();

        ta = getContext().obtainStyledAttributes(attrs, R.styleable.BgButton);
        // comma-separated list: default, active, disabled
        if (ta.hasValue(12) && !TextUtils.isEmpty(ta.getString(12))) {
            // Same format as Background's color list. For example, "#333333,#000000" gives default
            // #333333, active #000000, and a disabled color from ColorUtil.withAlpha(default,
            // 165).
            String[] colors = ta.getString(12).split(",");
            defaultColor = Color.parseColor(colors[0].trim());
            activeColor = colors.length >= 2 && !TextUtils.isEmpty(colors[1].trim()) ? Color.parseColor(colors[1].trim()) : ColorUtil.darken(getContext(), defaultColor, 0.125f);
            disableColor = colors.length >= 3 && !TextUtils.isEmpty(colors[2].trim()) ? Color.parseColor(colors[2].trim()) : ColorUtil.withAlpha(getContext(), defaultColor, 165);

            useCustomColor = true;

            updateTextColor();
        } else if (ta.hasValue(11)) {
            // The single color at index 11 is used only when the list at index 12 is absent or
            // empty, and it covers all three states.
            defaultColor = ta.getColor(11, 0);
            activeColor = defaultColor;
            disableColor = defaultColor;

            useCustomColor = true;

            updateTextColor();
        }
        ta.recycle();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superParcelable = super.onSaveInstanceState();
        SavedState state = new SavedState(superParcelable);

        // The helper's state is saved against an empty super state and nested here, because the
        // button's own super state already lives in this outer object.
        state.bgSavedState = mBackground.saveState(AbsSavedState.EMPTY_STATE);

        state.useCustomColor = useCustomColor;

        state.defaultColor = defaultColor;
        state.activeColor = activeColor;
        state.disableColor = disableColor;

        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState) state;
            // The outer super state goes to the superclass. The helper's restoreState returns the
            // empty wrapper, which is not needed.
            super.onRestoreInstanceState(savedState.getSuperState());

            mBackground.restoreState(savedState.bgSavedState);

            useCustomColor = savedState.useCustomColor;

            defaultColor = savedState.defaultColor;
            activeColor = savedState.activeColor;
            disableColor = savedState.disableColor;

            // Reapplies the ColorStateList only when the restored flag is true.
            updateTextColor();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            // Redraws on becoming visible so circle radii follow the current size.
            mBackground.refreshBackground();
        }
    }

    public Background getBg() {
        return mBackground;
    }


    @Override
    public void setTextColor(@ColorInt int color) {
        // An outside text color takes over: clearing the flag stops updateTextColor from
        // overriding it later.
        super.setTextColor(color);
        useCustomColor = false;
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        useCustomColor = false;
    }

    private void updateTextColor() {
        if (useCustomColor) {
            // Calls super.setTextColor directly, because this class's override would clear
            // useCustomColor.
            super.setTextColor(new ColorStateList(getStateList(), getColorList(defaultColor, activeColor, disableColor)));
        }
    }

    /**
     * Row i of the state list pairs with entry i of getColorList. ColorStateList takes the first
     * matching row, so hover, activated, focused, selected and pressed all win over disabled. The
     * empty row last is the default.
     */
    private int[][] getStateList() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new int[][]{
                new int[]{android.R.attr.state_hovered}, new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_hovered},
                new int[]{-android.R.attr.state_enabled}, new int[]{}} :
                new int[][]{new int[]{android.R.attr.state_activated}, new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_hovered}, new int[]{-android.R.attr.state_enabled}, new int[]{}};

    }

    /**
     * Both branches must keep the length and order of getStateList: 8 entries from SDK 14 on, 7
     * before.
     */
    private int[] getColorList(int defaultColor, int activeColor, int disableColor) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
                new int[]{activeColor, activeColor, activeColor,
                        activeColor, activeColor, activeColor,
                        disableColor, defaultColor} :
                new int[]{activeColor, activeColor, activeColor,
                        activeColor, activeColor, disableColor,
                        defaultColor};
    }

    /**
     * Same color in every state; it also marks the custom colors as active and applies them at
     * once.
     */
    public void updateTextColor(@ColorInt int defaultColor) {
        this.defaultColor = defaultColor;

        this.activeColor = defaultColor;
        this.disableColor = defaultColor;

        useCustomColor = true;

        updateTextColor();
    }

    /**
     * Derives the active and disabled colors through ColorUtil with the same arguments Background
     * uses.
     */
    public void updateTextColors(@ColorInt int defaultColor) {
        this.defaultColor = defaultColor;

        this.activeColor = ColorUtil.darken(getContext(), this.defaultColor, 0.125f);
        this.disableColor = ColorUtil.withAlpha(getContext(), this.defaultColor, 165);

        useCustomColor = true;

        updateTextColor();
    }

    /**
     * Same comma-list rules as the attribute. Unlike Background's setters, the text color is
     * applied immediately.
     */
    public void updateTextColors(@NonNull String defaultColor) {
        String[] colors = defaultColor.split(",");
        this.defaultColor = Color.parseColor(colors[0].trim());
        this.activeColor = colors.length >= 2 && !TextUtils.isEmpty(colors[1].trim()) ? Color.parseColor(colors[1].trim()) : ColorUtil.darken(getContext(), this.defaultColor, 0.125f);
        this.disableColor = colors.length >= 3 && !TextUtils.isEmpty(colors[2].trim()) ? Color.parseColor(colors[2].trim()) : ColorUtil.withAlpha(getContext(), this.defaultColor, 165);

        useCustomColor = true;

        updateTextColor();
    }

    public void updateTextColors(@ColorInt int defaultColor, @ColorInt int activeColor, @ColorInt int disableColor) {
        this.defaultColor = defaultColor;
        this.activeColor = activeColor;
        this.disableColor = disableColor;

        useCustomColor = true;

        updateTextColor();
    }


    /**
     * Wraps the TextView state and nests Background's SavedState as a parcelable, which is read
     * back with the given class loader.
     */
    public static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            public SavedState createSavedState(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return createSavedState(source);
            }

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return createSavedState(source, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return newSavedStateArray(size);
            }

            public SavedState createSavedState(Parcel in) {
                return new SavedState(in, null);
            }

            public SavedState[] newSavedStateArray(int size) {
                return new SavedState[size];
            }
        };

        Background.SavedState bgSavedState;

        boolean useCustomColor;

        int defaultColor;
        int activeColor;
        int disableColor;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);

            // Read order matches writeToParcel: the nested helper state, the flag as 1 or 0, then
            // the three colors.
            bgSavedState =  in.readParcelable(loader);
            useCustomColor = in.readInt() == 1;

            defaultColor = in.readInt();
            activeColor = in.readInt();
            disableColor = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeParcelable(bgSavedState, flags);
            dest.writeInt(useCustomColor ? 1 : 0);

            dest.writeInt(defaultColor);
            dest.writeInt(activeColor);
            dest.writeInt(disableColor);
        }
    }
}
