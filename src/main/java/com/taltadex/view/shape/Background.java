/*
 * Builds and owns a state-aware background for a host view. Three GradientDrawables (normal,
 * active, disabled) sit inside a StateListDrawable that becomes the view's background. Their
 * shape, fill, stroke and corner settings come from XML attributes at construction and from
 * chainable setters afterwards. Setters only change fields: nothing is redrawn until
 * refreshBackground, or its alias apply, pushes the fields into all three drawables through
 * applyBackground. Circle mode takes its corner radii from the view's current size, so the apply
 * is posted when the view has no size yet. saveState and restoreState carry every field through a
 * nested SavedState parcel.
 */
package com.taltadex.view.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.yiisports.app.R;

public class Background {
    public static final int SHAPE_RECTANGLE = 0;
    public static final int SHAPE_OVAL = 1;
    public static final int SHAPE_LINE = 2;

    /**
     * The three drawables are created once and only mutated later. The StateListDrawable built in
     * the constructor keeps pointing at them, so each later applyBackground shows up without
     * setting the background again.
     */
    private final GradientDrawable normalDrawable = new GradientDrawable();
    private final GradientDrawable activeDrawable = new GradientDrawable();
    private final GradientDrawable disableDrawable = new GradientDrawable();

    private View view;
    private Context context;

    /**
     * Passed straight to GradientDrawable.setShape, whose RECTANGLE, OVAL and LINE values are 0, 1
     * and 2 like the constants above.
     */
    private int shapeType;

    /**
     * Fill colors per state. A value of 0 is fully transparent, which is what these hold when no
     * color attribute or setter supplied one.
     */
    private int defaultColor;
    private int activeColor;
    private int disableColor;

    /**
     * Stroke width and dash sizes in pixels, shared by all three states. A dash width of 0 gives a
     * solid stroke.
     */
    private int strokeWidth;
    private int strokeDashWidth;
    private int strokeDashGap;
    private int defaultStrokeColor;
    private int activeStrokeColor;
    private int disableStrokeColor;

    /**
     * When true, the four corner fields are ignored and each corner gets half of the view's
     * smaller side at apply time.
     */
    private boolean circle;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    Background(@NonNull View view, @Nullable AttributeSet attrs) {
        this.view = view;
        this.context = view.getContext();

        // StateListDrawable uses the first entry whose states match, so the order matters. An
        // activated, focused, pressed or selected view shows the active drawable even when it is
        // disabled. The empty state set matches everything and must stay last as the fallback.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, activeDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, activeDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, activeDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, activeDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        ViewCompat.setBackground(view, stateListDrawable);

        // android:enabled is read from its own array and defaults to true when it is absent or
        // attrs is null.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.enabled});
        try {
            view.setEnabled(ta.getBoolean(0, true));
        } finally {
            ta.recycle();
        }

        ta = context.obtainStyledAttributes(attrs, R.styleable.Background);
        try {
            // Indexes into R.styleable.Background select single attributes; the shape defaults to
            // a rectangle.
            shapeType = ta.getInt(13, SHAPE_RECTANGLE);

            // comma-separated list: default, active, disabled
            if (ta.hasValue(4) && !TextUtils.isEmpty(ta.getString(4))) {
                // Example: "#FF0000, ,#80FF0000" gives a red default. The second entry trims to
                // empty, so the active color comes from ColorUtil.darken(red, 0.125f). The third
                // entry is parsed for disabled. An unparseable entry makes Color.parseColor throw
                // IllegalArgumentException, which fails the constructor.
                String[] colors = ta.getString(4).split(",");
                defaultColor = Color.parseColor(colors[0].trim());
                activeColor = colors.length >= 2 && !TextUtils.isEmpty(colors[1].trim()) ? Color.parseColor(colors[1].trim()) : ColorUtil.darken(context, defaultColor, 0.125f);
                disableColor = colors.length >= 3 && !TextUtils.isEmpty(colors[2].trim()) ? Color.parseColor(colors[2].trim()) : ColorUtil.withAlpha(context, defaultColor, 165);
            } else if (ta.hasValue(3)) {
                // The plain color attribute is used only when the list string is absent or empty.
                // It gives all three states the same color, so no state change is visible.
                defaultColor = ta.getColor(3, 0);
                activeColor = defaultColor;
                disableColor = defaultColor;
            }

            // Missing dimensions default to 0: no stroke, and a solid line when a stroke is set.
            strokeWidth = ta.getDimensionPixelSize(10, 0);
            strokeDashWidth = ta.getDimensionPixelSize(9, 0);
            strokeDashGap = ta.getDimensionPixelSize(8, 0);

            // Stroke colors follow the same list-or-single-color rules as the fill colors above.
            if (ta.hasValue(7) && !TextUtils.isEmpty(ta.getString(7))) {
                String[] strokeColors = ta.getString(7).split(",");
                defaultStrokeColor = Color.parseColor(strokeColors[0].trim());
                activeStrokeColor = strokeColors.length >= 2 && !TextUtils.isEmpty(strokeColors[1].trim()) ? Color.parseColor(strokeColors[1].trim()) : ColorUtil.darken(context, defaultStrokeColor, 0.125f);
                disableStrokeColor = strokeColors.length >= 3 && !TextUtils.isEmpty(strokeColors[2].trim()) ? Color.parseColor(strokeColors[2].trim()) : ColorUtil.withAlpha(context, defaultStrokeColor, 165);
            } else if (ta.hasValue(6)) {
                defaultStrokeColor = ta.getColor(6, 0);
                activeStrokeColor = defaultStrokeColor;
                disableStrokeColor = defaultStrokeColor;
            }

            circle = ta.getBoolean(2, false);

            // Setting any one per-corner attribute switches to per-corner mode, where the corners
            // left unset become 0. Otherwise the single radius at index 5 goes to all four
            // corners.
            if (ta.hasValue(11) || ta.hasValue(12)
                    || ta.hasValue(0) || ta.hasValue(1)) {
                topLeftRadius = ta.getDimensionPixelSize(11, 0);
                topRightRadius = ta.getDimensionPixelSize(12, 0);
                bottomLeftRadius = ta.getDimensionPixelSize(0, 0);
                bottomRightRadius = ta.getDimensionPixelSize(1, 0);
            } else {
                topLeftRadius = ta.getDimensionPixelSize(5, 0);
                topRightRadius = topLeftRadius;
                bottomLeftRadius = topLeftRadius;
                bottomRightRadius = topLeftRadius;
            }
        } finally {
            ta.recycle();
        }

        // Circle radii depend on the view size, which is usually still 0 during construction. This
        // path therefore goes through refreshBackground, which can defer the apply.
        if (circle) { //圆角对于形状是圆的处理
            refreshBackground(); //刷新整个bg
        } else {
            applyBackground();
        }
    }

    /**
     * Packs every styling field into a SavedState that wraps the caller's state. The parcel order
     * is fixed by SavedState's constructor and writeToParcel.
     */
    public SavedState saveState(@NonNull Parcelable superState) {
        SavedState state = new SavedState(superState);

        state.type = shapeType;

        state.defaultColor = defaultColor;
        state.activeColor = activeColor;
        state.disableColor = disableColor;

        state.defaultStrokeColor = defaultStrokeColor;
        state.activeStrokeColor = activeStrokeColor;
        state.disableStrokeColor = disableStrokeColor;
        state.strokeWidth = strokeWidth;
        state.strokeDashGap = strokeDashGap;
        state.strokeDashWidth = strokeDashWidth;

        state.circle = circle;
        state.topLeftRadius = topLeftRadius;
        state.topRightRadius = topRightRadius;
        state.bottomLeftRadius = bottomLeftRadius;
        state.bottomRightRadius = bottomRightRadius;

        return state;
    }

    public Parcelable restoreState(@NonNull Parcelable superState) {
        // A state not produced by saveState is returned unchanged, so the host can hand it to its
        // own super implementation.
        if (!(superState instanceof SavedState)) return superState; //防御

        SavedState state = (SavedState) superState;

        shapeType = state.type;

        defaultColor = state.defaultColor;
        activeColor = state.activeColor;
        disableColor = state.disableColor;

        defaultStrokeColor = state.defaultStrokeColor;
        activeStrokeColor = state.activeStrokeColor;
        disableStrokeColor = state.disableStrokeColor;

        strokeWidth = state.strokeWidth;
        strokeDashGap = state.strokeDashGap;
        strokeDashWidth = state.strokeDashWidth;

        circle = state.circle;
        topLeftRadius = state.topLeftRadius;
        topRightRadius = state.topRightRadius;
        bottomLeftRadius = state.bottomLeftRadius;
        bottomRightRadius = state.bottomRightRadius;

        // Redraws with the restored fields, then returns the wrapped state for the host view's
        // super call.
        refreshBackground();

        return state.getSuperState();
    }

    /**
     * 强制刷新
     */
    public void refreshBackground() {
        // Only circle mode needs a size. When width and height are both 0, the apply is posted to
        // run later, after layout may have sized the view. Every other case applies at once,
        // including a circle with just one zero side.
        if (circle && (view.getWidth() == 0 && view.getHeight() == 0)) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    applyBackground();
                }
            });
        } else {
            applyBackground();
        }
    }

    /**
     * 应用
     */
    private void applyBackground() {
        // Line shapes switch the host view to a software layer; the layer type is left as it is
        // for other shapes.
        if (shapeType == SHAPE_LINE) view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        normalDrawable.setShape(shapeType);
        activeDrawable.setShape(shapeType);
        disableDrawable.setShape(shapeType);

        normalDrawable.setColor(defaultColor);
        activeDrawable.setColor(activeColor);
        disableDrawable.setColor(disableColor);

        normalDrawable.setStroke(strokeWidth, defaultStrokeColor, strokeDashWidth, strokeDashGap);
        activeDrawable.setStroke(strokeWidth, activeStrokeColor, strokeDashWidth, strokeDashGap);
        disableDrawable.setStroke(strokeWidth, disableStrokeColor, strokeDashWidth, strokeDashGap);

        float[] radii;
        if (circle) {
            int width = view.getWidth();
            int height = view.getHeight();

            // The radius is half the smaller side. A 200x80 view gives r = 40, so the short ends
            // become full semicircles; a zero side gives radius 0.
            int squareRadius = width < height ? width : height;
            float r = squareRadius / 2f;
            radii = new float[]{r, r, r, r, r, r, r, r};
        } else {
            // GradientDrawable.setCornerRadii takes x/y pairs clockwise from top-left, so
            // bottom-right comes before bottom-left here.
            radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        }

        // The same array instance goes to all three drawables.
        normalDrawable.setCornerRadii(radii);
        activeDrawable.setCornerRadii(radii);
        disableDrawable.setCornerRadii(radii);

        view.invalidate();
    }


    /**
     * Like every setter below, this only stores the value and returns this for chaining; call
     * refreshBackground or apply to draw it.
     */
    public Background setShapeType(int shapeType) {

        this.shapeType = shapeType;

        return this;
    }

    /**
     * One color for all three states, so pressing or disabling shows no change in the fill.
     */
    public Background setDefaultColor(@ColorInt int defaultColor) {
        this.defaultColor = defaultColor;

        this.activeColor = defaultColor;
        this.disableColor = defaultColor;

        return this;
    }

    /**
     * Derives the other two states with the same ColorUtil calls and arguments the attribute
     * parser uses.
     */
    public Background setDefaultColorDerived(@ColorInt int defaultColor) {
        this.defaultColor = defaultColor;

        this.activeColor = ColorUtil.darken(context, this.defaultColor, 0.125f);
        this.disableColor = ColorUtil.withAlpha(context, this.defaultColor, 165);

        return this;
    }

    /**
     * Same format as the XML list: up to three comma-separated entries for default, active and
     * disabled. Missing or blank later entries are derived from the first, and the first must
     * parse or Color.parseColor throws.
     */
    public Background setColorsFromString(@NonNull String defaultColor) {
        String[] colors = defaultColor.split(",");
        this.defaultColor = Color.parseColor(colors[0].trim());
        this.activeColor = colors.length >= 2 && !TextUtils.isEmpty(colors[1].trim()) ? Color.parseColor(colors[1].trim()) : ColorUtil.darken(context, this.defaultColor, 0.125f);
        this.disableColor = colors.length >= 3 && !TextUtils.isEmpty(colors[2].trim()) ? Color.parseColor(colors[2].trim()) : ColorUtil.withAlpha(context, this.defaultColor, 165);

        return this;
    }

    public Background setColors(@ColorInt int defaultColor, @ColorInt int activeColor, @ColorInt int disableColor) {
        this.defaultColor = defaultColor;
        this.activeColor = activeColor;
        this.disableColor = disableColor;

        return this;
    }

    /**
     * Radii are computed in applyBackground. A later setCornerRadius or setCornerRadii turns
     * circle mode back off.
     */
    public Background setCircle(boolean circle) {

        this.circle = circle;

        return this;
    }

    /**
     * Clears circle mode so that this radius is the one actually used.
     */
    public Background setCornerRadius(@Px int cornerRadius) {
        this.circle = false;

        this.topLeftRadius = cornerRadius;
        this.topRightRadius = cornerRadius;
        this.bottomLeftRadius = cornerRadius;
        this.bottomRightRadius = cornerRadius;

        return this;
    }

    public Background setCornerRadii(@Px int topLeftRadius, @Px int topRightRadius, @Px int bottomLeftRadius, @Px int bottomRightRadius) {
        this.circle = false;

        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;

        return this;
    }

    /**
     * The stroke setters mirror the fill setters: one color for all states, derived colors, colors
     * parsed from a list, or three explicit colors.
     */
    public Background setStrokeColor(@ColorInt int strokeColor) {
        this.defaultStrokeColor = strokeColor;

        this.activeStrokeColor = strokeColor;
        this.disableStrokeColor = strokeColor;

        return this;
    }

    public Background setStrokeColorDerived(@ColorInt int strokeColor) {
        this.defaultStrokeColor = strokeColor;

        this.activeStrokeColor = ColorUtil.darken(context, this.defaultStrokeColor, 0.125f);
        this.disableStrokeColor = ColorUtil.withAlpha(context, this.defaultStrokeColor, 165);

        return this;
    }

    public Background setStrokeColorsFromString(@NonNull String strokeColors) {
        String[] colors = strokeColors.split(",");
        this.defaultStrokeColor = Color.parseColor(colors[0].trim());
        this.activeStrokeColor = colors.length >= 2 && !TextUtils.isEmpty(colors[1].trim()) ? Color.parseColor(colors[1].trim()) : ColorUtil.darken(context, this.defaultStrokeColor, 0.125f);
        this.disableStrokeColor = colors.length >= 3 && !TextUtils.isEmpty(colors[2].trim()) ? Color.parseColor(colors[2].trim()) : ColorUtil.withAlpha(context, this.defaultStrokeColor, 165);

        return this;
    }

    public Background setStrokeColors(@ColorInt int strokeColor, @ColorInt int activeStrokeColor, @ColorInt int disableStrokeColor) {
        this.defaultStrokeColor = strokeColor;
        this.activeStrokeColor = activeStrokeColor;
        this.disableStrokeColor = disableStrokeColor;

        return this;
    }

    public Background setStrokeWidth(@Px int strokeWidth) {
        this.strokeWidth = strokeWidth;

        return this;
    }

    /**
     * A dash width of 0 keeps the stroke solid; both values apply to every state.
     */
    public Background setStrokeDash(@Px int dashWidth, @Px int dashGap) {
        this.strokeDashWidth = dashWidth;
        this.strokeDashGap = dashGap;

        return this;
    }

    // 调用方使用的别名 (color = 填充色, apply = 刷新)
    public Background color(@ColorInt int color) { return setDefaultColor(color); }
    public Background cornerRadius(@Px int radius) { return setCornerRadius(radius); }
    public Background strokeColor(@ColorInt int color) { return setStrokeColor(color); }
    public Background strokeWidth(@Px int width) { return setStrokeWidth(width); }
    public Background radii(@Px int topLeft, @Px int topRight, @Px int bottomLeft, @Px int bottomRight) { return setCornerRadii(topLeft, topRight, bottomLeft, bottomRight); }
    /**
     * The alias that applies changes; it keeps refreshBackground's deferral for unsized circles.
     */
    public void apply() { refreshBackground(); }


    /**
     * Parcelable snapshot of every Background field, stored after the state it wraps. The Creator
     * always goes through the loader-taking constructor and passes null when no loader is given.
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

        int type;

        int defaultColor;
        int activeColor;
        int disableColor;

        int defaultStrokeColor;
        int activeStrokeColor;
        int disableStrokeColor;
        int strokeWidth;
        int strokeDashGap;
        int strokeDashWidth;

        boolean circle;
        int topLeftRadius;
        int topRightRadius;
        int bottomLeftRadius;
        int bottomRightRadius;

        protected SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. A new field must be
         * added at the same position in both.
         */
        protected SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);

            type = in.readInt();

            defaultColor = in.readInt();
            activeColor = in.readInt();
            disableColor = in.readInt();

            defaultStrokeColor = in.readInt();
            activeStrokeColor = in.readInt();
            disableStrokeColor = in.readInt();
            strokeWidth = in.readInt();
            strokeDashGap = in.readInt();
            strokeDashWidth = in.readInt();

            // The boolean travels as an int, 1 for true.
            circle = in.readInt() == 1;
            topLeftRadius = in.readInt();
            topRightRadius = in.readInt();
            bottomLeftRadius = in.readInt();
            bottomRightRadius = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(type);

            dest.writeInt(defaultColor);
            dest.writeInt(activeColor);
            dest.writeInt(disableColor);

            dest.writeInt(defaultStrokeColor);
            dest.writeInt(activeStrokeColor);
            dest.writeInt(disableStrokeColor);
            dest.writeInt(strokeWidth);
            dest.writeInt(strokeDashGap);
            dest.writeInt(strokeDashWidth);

            dest.writeInt(circle ? 1 : 0);
            dest.writeInt(topLeftRadius);
            dest.writeInt(topRightRadius);
            dest.writeInt(bottomLeftRadius);
            dest.writeInt(bottomRightRadius);
        }
    }
}
