// Stand-in for Glide's RequestBuilder (not served), with the obfuscated member names the app's GlideRequest and the
// call sites use: field `b_3` (the options), a() = getMutableOptions, a(model) = load, a(request.b) = apply,
// a(int) = placeholder, a(DiskCacheStrategy) = diskCacheStrategy, e(int, int) = override, a(ImageView) and
// a(Target) = into, b(Object) = load, b() = clone, b(RequestBuilder) = error, e() = downloadOnly request.
// Real names too (load, placeholder, into, ...). Loads run in ImageLoad.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.net.URL;

public class RequestBuilder<TranscodeType> implements Cloneable {
    /** The options of a download-only request. */
    protected static final RequestOptions a_4 =
            (RequestOptions) new RequestOptions().d(DiskCacheStrategy.DATA).d(Priority.LOW).g(true);

    protected com.bumptech.glide.request.b b_3;
    private final Glide glide;
    private final RequestManager requestManager;
    private final Class<TranscodeType> transcodeClass;
    private final Context context;
    private Object model;
    private boolean isModelSet;
    private RequestListener<TranscodeType> requestListener;
    private RequestBuilder<TranscodeType> errorBuilder;
    /**
     * The thumbnail builder, size multiplier and transition options are stored but never handed to
     * ImageLoad, so no thumbnail or transition runs, unlike Glide.
     */
    private RequestBuilder<TranscodeType> thumbnailBuilder;
    private float thumbSizeMultiplier = -1f;
    private TransitionOptions<?, ? super TranscodeType> transitionOptions;

    protected RequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
            Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
        this.b_3 = requestManager.getDefaultRequestOptions();
    }

    protected RequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        this.glide = other.glide;
        this.requestManager = other.requestManager;
        this.transcodeClass = transcodeClass;
        this.context = other.context;
        this.model = other.model;
        this.isModelSet = other.isModelSet;
        this.b_3 = other.b_3.clone();
    }

    /** getMutableOptions */
    protected com.bumptech.glide.request.b a() {
        return b_3;
    }

    /** apply */
    public RequestBuilder<TranscodeType> a(com.bumptech.glide.request.b requestOptions) {
        b_3 = a().b(requestOptions);
        return this;
    }

    public RequestBuilder<TranscodeType> apply(com.bumptech.glide.request.b requestOptions) {
        return a(requestOptions);
    }

    /** transition */
    public RequestBuilder<TranscodeType> a(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        this.transitionOptions = transitionOptions;
        return this;
    }

    /** listener */
    public RequestBuilder<TranscodeType> a(RequestListener<TranscodeType> requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    /** error: the request to run into the same target when this one fails */
    public RequestBuilder<TranscodeType> b(RequestBuilder<TranscodeType> errorBuilder) {
        this.errorBuilder = errorBuilder;
        return this;
    }

    /** thumbnail */
    public RequestBuilder<TranscodeType> a(RequestBuilder<TranscodeType> thumbnailRequest) {
        this.thumbnailBuilder = thumbnailRequest;
        return this;
    }

    /** thumbnail (several: the first that is not null) */
    @SafeVarargs
    public final RequestBuilder<TranscodeType> a(RequestBuilder<TranscodeType>... thumbnails) {
        // Only the first non-null thumbnail is kept; Glide chains them all, each as the thumbnail
        // of the one before it.
        RequestBuilder<TranscodeType> first = null;
        if (thumbnails != null) {
            for (RequestBuilder<TranscodeType> t : thumbnails) {
                if (t != null) {
                    first = t;
                    break;
                }
            }
        }
        return a(first);
    }

    /** thumbnail (size multiplier) */
    public RequestBuilder<TranscodeType> a(float sizeMultiplier) {
        // Any value is kept here; Glide throws IllegalArgumentException for a multiplier outside 0
        // to 1.
        this.thumbSizeMultiplier = sizeMultiplier;
        return this;
    }

    /** load */
    public RequestBuilder<TranscodeType> a(Object model) {
        return loadGeneric(model);
    }

    public RequestBuilder<TranscodeType> a(Bitmap bitmap) {
        return loadGeneric(bitmap).a(new RequestOptions().d(DiskCacheStrategy.NONE));
    }

    public RequestBuilder<TranscodeType> a(Drawable drawable) {
        return loadGeneric(drawable).a(new RequestOptions().d(DiskCacheStrategy.NONE));
    }

    public RequestBuilder<TranscodeType> a(String string) {
        return loadGeneric(string);
    }

    public RequestBuilder<TranscodeType> a(Uri uri) {
        return loadGeneric(uri);
    }

    public RequestBuilder<TranscodeType> a(File file) {
        return loadGeneric(file);
    }

    public RequestBuilder<TranscodeType> a(Integer resourceId) {
        return loadGeneric(resourceId);
    }

    public RequestBuilder<TranscodeType> a(URL url) {
        return loadGeneric(url);
    }

    public RequestBuilder<TranscodeType> a(byte[] model) {
        return loadGeneric(model).a(new RequestOptions().d(DiskCacheStrategy.NONE).g(true));
    }

    /** load, as called from the files: `.m().b(path)`. */
    public RequestBuilder<TranscodeType> b(Object model) {
        return loadGeneric(model);
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        return a(model);
    }

    public RequestBuilder<TranscodeType> load(String string) {
        return a(string);
    }

    public RequestBuilder<TranscodeType> load(Integer resourceId) {
        return a(resourceId);
    }

    public RequestBuilder<TranscodeType> load(File file) {
        return a(file);
    }

    public RequestBuilder<TranscodeType> load(Uri uri) {
        return a(uri);
    }

    private RequestBuilder<TranscodeType> loadGeneric(Object model) {
        this.model = model;
        this.isModelSet = true;
        return this;
    }

    /** clone */
    @SuppressWarnings("unchecked")
    public RequestBuilder<TranscodeType> b() {
        try {
            RequestBuilder<TranscodeType> result = (RequestBuilder<TranscodeType>) super.clone();
            result.b_3 = b_3.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The request that downloads this one's model to a file. */
    protected RequestBuilder<File> e() {
        return new RequestBuilder<>(File.class, this).a(a_4);
    }

    /** placeholder, as called from the files: `.a(R.drawable.x)`. */
    public RequestBuilder<TranscodeType> a(int resourceId) {
        b_3 = a().q(resourceId);
        return this;
    }

    public RequestBuilder<TranscodeType> placeholder(int resourceId) {
        return a(resourceId);
    }

    public RequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        b_3 = a().h(drawable);
        return this;
    }

    public RequestBuilder<TranscodeType> error(int resourceId) {
        b_3 = a().s(resourceId);
        return this;
    }

    /** diskCacheStrategy, as called from the files: `.a(e.b)`. */
    public RequestBuilder<TranscodeType> a(DiskCacheStrategy strategy) {
        b_3 = a().d(strategy);
        return this;
    }

    public RequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return a(strategy);
    }

    /** override, as called from the files: `.e(480, 800)`. */
    public RequestBuilder<TranscodeType> e(int width, int height) {
        b_3 = a().d(width, height);
        return this;
    }

    public RequestBuilder<TranscodeType> override(int width, int height) {
        return e(width, height);
    }

    /** into an ImageView, as called from the files: `.a(imageView)`. */
    public Target<TranscodeType> a(ImageView view) {
        // There is no main-thread check, and the view's scale type adds nothing; Glide asserts the
        // main thread and, when no transform was set, derives an optional scaling transformation
        // from the ImageView's scale type.
        return a(new com.bumptech.glide.request.target.e<TranscodeType>(view));
    }

    public Target<TranscodeType> into(ImageView view) {
        return a(view);
    }

    /** into a target, as called from the files: `.a(new l() {...})`. */
    public Target<TranscodeType> a(Target<TranscodeType> target) {
        if (target == null) {
            throw new IllegalArgumentException("You must pass in a non null Target");
        }
        if (!isModelSet) {
            throw new IllegalArgumentException("You must call #load() before calling #into()");
        }
        new ImageLoad<>(glide, context, model, transcodeClass, b_3.clone(), target, requestListener,
                errorBuilder).begin();
        return target;
    }

    public Target<TranscodeType> into(Target<TranscodeType> target) {
        return a(target);
    }
}
