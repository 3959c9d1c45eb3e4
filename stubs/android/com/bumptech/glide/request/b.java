// Stand-in for Glide's request options base class under its obfuscated name `request.b` (Glide 4 is not served).
// Each option method changes this object and returns it, with the obfuscated names GlideRequest calls
// (q = placeholder id, s = error id, d(int, int) = override, ...). The options the loader uses: placeholder, error,
// fallback, theme, override size, skipMemoryCache, decode format, signature.
package com.bumptech.glide.request;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.util.HashMap;
import java.util.Map;

public class b implements Cloneable {
    public float sizeMultiplier = 1f;
    public boolean skipMemoryCache;
    public boolean onlyRetrieveFromCache;
    public boolean dontTransition;
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    public Priority priority = Priority.NORMAL;
    public Drawable placeholderDrawable;
    public int placeholderId;
    public Drawable fallbackDrawable;
    public int fallbackId;
    public Drawable errorDrawable;
    public int errorId;
    public Resources.Theme theme;
    public boolean useAnimationPool;
    public int overrideWidth = -1;
    public int overrideHeight = -1;
    public int timeoutMs;
    public Key signature;
    public Map<Option<?>, Object> values = new HashMap<>();
    public Class<?> resourceClass = Object.class;
    public Bitmap.CompressFormat encodeFormat;
    public int encodeQuality = 90;
    public long frameOffset = -1;
    public DecodeFormat decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    public DownsampleStrategy downsampleStrategy;
    public int retryCount;
    public String scale;
    public boolean transformRequired;
    public Map<Class<?>, Transformation<?>> transformations = new HashMap<>();

    /** Copies every option set in {@code o} over this one (apply). */
    public b b(b o) {
        // An option in o wins only when it differs from its default here, whereas Glide copies
        // every option that was explicitly set: with this holding Priority.HIGH, applying an o
        // that set Priority.NORMAL leaves HIGH, and the OR-merged flags can never be turned back
        // to false.
        if (o == null || o == this) {
            return this;
        }
        if (o.sizeMultiplier != 1f) sizeMultiplier = o.sizeMultiplier;
        skipMemoryCache |= o.skipMemoryCache;
        onlyRetrieveFromCache |= o.onlyRetrieveFromCache;
        dontTransition |= o.dontTransition;
        if (o.diskCacheStrategy != DiskCacheStrategy.AUTOMATIC) diskCacheStrategy = o.diskCacheStrategy;
        if (o.priority != Priority.NORMAL) priority = o.priority;
        if (o.placeholderDrawable != null || o.placeholderId != 0) {
            placeholderDrawable = o.placeholderDrawable;
            placeholderId = o.placeholderId;
        }
        if (o.fallbackDrawable != null || o.fallbackId != 0) {
            fallbackDrawable = o.fallbackDrawable;
            fallbackId = o.fallbackId;
        }
        if (o.errorDrawable != null || o.errorId != 0) {
            errorDrawable = o.errorDrawable;
            errorId = o.errorId;
        }
        if (o.theme != null) theme = o.theme;
        useAnimationPool |= o.useAnimationPool;
        // Override sizes carry over only when both are positive, so Target.SIZE_ORIGINAL
        // (Integer.MIN_VALUE) set in o is dropped, while Glide copies any override that was set.
        if (o.overrideWidth > 0 && o.overrideHeight > 0) {
            overrideWidth = o.overrideWidth;
            overrideHeight = o.overrideHeight;
        }
        if (o.timeoutMs != 0) timeoutMs = o.timeoutMs;
        if (o.signature != null) signature = o.signature;
        values.putAll(o.values);
        if (o.resourceClass != Object.class) resourceClass = o.resourceClass;
        if (o.encodeFormat != null) encodeFormat = o.encodeFormat;
        if (o.encodeQuality != 90) encodeQuality = o.encodeQuality;
        if (o.frameOffset != -1) frameOffset = o.frameOffset;
        if (o.decodeFormat != DecodeFormat.PREFER_ARGB_8888) decodeFormat = o.decodeFormat;
        if (o.downsampleStrategy != null) downsampleStrategy = o.downsampleStrategy;
        if (o.retryCount != 0) retryCount = o.retryCount;
        if (o.scale != null) scale = o.scale;
        transformRequired |= o.transformRequired;
        transformations.putAll(o.transformations);
        return this;
    }

    @Override
    public b clone() {
        try {
            b c = (b) super.clone();
            c.values = new HashMap<>(values);
            c.transformations = new HashMap<>(transformations);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** sizeMultiplier */
    public b d(float value) {
        // Any value is stored; Glide throws IllegalArgumentException for a multiplier outside 0 to
        // 1.
        sizeMultiplier = value;
        return this;
    }

    /** skipMemoryCache */
    public b g(boolean value) {
        skipMemoryCache = value;
        return this;
    }

    /** onlyRetrieveFromCache */
    public b h(boolean value) {
        onlyRetrieveFromCache = value;
        return this;
    }

    /** dontTransition */
    public b i(boolean value) {
        dontTransition = value;
        return this;
    }

    /** diskCacheStrategy */
    public b d(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    /** priority */
    public b d(Priority value) {
        priority = value;
        return this;
    }

    /** placeholder */
    public b h(Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderId = 0;
        return this;
    }

    /** placeholder (resource id) */
    public b q(int resourceId) {
        placeholderId = resourceId;
        placeholderDrawable = null;
        return this;
    }

    /** fallback */
    public b i(Drawable drawable) {
        fallbackDrawable = drawable;
        fallbackId = 0;
        return this;
    }

    /** fallback (resource id) */
    public b r(int resourceId) {
        fallbackId = resourceId;
        fallbackDrawable = null;
        return this;
    }

    /** error */
    public b j(Drawable drawable) {
        errorDrawable = drawable;
        errorId = 0;
        return this;
    }

    /** error (resource id) */
    public b s(int resourceId) {
        errorId = resourceId;
        errorDrawable = null;
        return this;
    }

    /** theme */
    public b b(Resources.Theme value) {
        theme = value;
        return this;
    }

    /** useAnimationPool */
    public b j(boolean value) {
        useAnimationPool = value;
        return this;
    }

    /** override */
    public b d(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    /** timeout */
    public b t(int value) {
        timeoutMs = value;
        return this;
    }

    /** signature */
    public b d(Key value) {
        signature = value;
        return this;
    }

    /** set */
    public <T> b d(Option<T> option, T value) {
        values.put(option, value);
        return this;
    }

    /** decode (resource class) */
    public b d(Class<?> value) {
        resourceClass = value;
        return this;
    }

    /** encodeFormat */
    public b d(Bitmap.CompressFormat format) {
        encodeFormat = format;
        return this;
    }

    /** encodeQuality */
    public b u(int value) {
        encodeQuality = value;
        return this;
    }

    /** frame */
    public b d(long value) {
        frameOffset = value;
        return this;
    }

    /** format */
    public b d(DecodeFormat format) {
        decodeFormat = format;
        return this;
    }

    /** dontTransform */
    public b ad() {
        transformations.clear();
        transformRequired = false;
        scale = null;
        return this;
    }

    /** downsample */
    public b d(DownsampleStrategy strategy) {
        downsampleStrategy = strategy;
        return this;
    }

    /** retry count */
    public b v(int value) {
        retryCount = value;
        return this;
    }

    /** centerCrop */
    public b ae() {
        return scale("centerCrop", true);
    }

    /** fitCenter */
    public b af() {
        return scale("fitCenter", true);
    }

    /** centerInside */
    public b ag() {
        return scale("centerInside", true);
    }

    /** circleCrop */
    public b ah() {
        return scale("circleCrop", true);
    }

    /** optionalCenterCrop */
    public b ai() {
        return scale("centerCrop", false);
    }

    /** optionalFitCenter */
    public b aj() {
        return scale("fitCenter", false);
    }

    /** optionalCenterInside */
    public b ak() {
        return scale("centerInside", false);
    }

    /** optionalCircleCrop */
    public b al() {
        return scale("circleCrop", false);
    }

    private b scale(String name, boolean required) {
        // Only the name and the required flag are recorded; no transformation or downsample
        // strategy is added, unlike Glide's centerCrop, fitCenter, centerInside and circleCrop.
        scale = name;
        transformRequired |= required;
        return this;
    }

    /** transform */
    public b e(Transformation<Bitmap> value) {
        transformations.put(Bitmap.class, value);
        transformRequired = true;
        return this;
    }

    /** transforms */
    @SafeVarargs
    public final b b(Transformation<Bitmap>... value) {
        // Each transformation replaces the one before under the Bitmap.class key, so only the last
        // one stays; Glide combines several into one MultiTransformation.
        for (Transformation<Bitmap> t : value) {
            e(t);
        }
        return this;
    }

    /** optionalTransform */
    public b f(Transformation<Bitmap> value) {
        transformations.put(Bitmap.class, value);
        return this;
    }

    /** optionalTransform (resource class) */
    public <T> b c(Class<T> resourceClass, Transformation<T> transformation) {
        transformations.put(resourceClass, transformation);
        return this;
    }

    /** transform (resource class) */
    public <T> b d(Class<T> resourceClass, Transformation<T> transformation) {
        transformations.put(resourceClass, transformation);
        transformRequired = true;
        return this;
    }

    /** dontAnimate */
    public b am() {
        // This turns off transitions, whereas Glide's dontAnimate instead disables decoding of
        // animated resources such as GIFs.
        dontTransition = true;
        return this;
    }

    /** noTransformation */
    public b an() {
        return ad();
    }
}
