/*
 * Extends Glide's RequestBuilder with chainable option methods and overrides that keep the
 * GlideRequest type. Each option method calls one RequestOptions member with its argument, stores
 * the result in b_3 and returns this same builder, so a chain changes one request rather than
 * creating new ones. The other public methods forward to a superclass a or b and cast the result
 * to GlideRequest, so the chain keeps this type. GlideRequests.as builds instances through the
 * four-argument constructor, while getDownloadOnlyRequest derives a File-typed request through the
 * two-argument one.
 */
package com.taltadex.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * 应用自己的 {@link RequestBuilder}，把 {@link RequestOptions} 中的选项作为链式方法提供。
 * 
 * 该类用来辅助Glide加载图片
 * 
 * 选项方法在当前选项已是 {@link RequestOptions} 时直接修改它，否则先把当前选项复制为 {@link RequestOptions}。
 * 
 * @param <TranscodeType>
 *            同 {@link RequestBuilder}
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

	/**
	 * getDownloadOnlyRequest uses this to build a request of another transcode class, passing the
	 * current builder as other.
	 */
	GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
		super(transcodeClass, other);
	}

	/**
	 * Package-private; GlideRequests.as calls this and passes itself as the RequestManager.
	 */
	GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * Creates a new GlideRequest<File> from this builder and passes a_4 through apply before
	 * returning it.
	 */
	@NonNull
	@CheckResult
	protected GlideRequest<File> getDownloadOnlyRequest() {
		return new GlideRequest<>(File.class, this).apply(a_4);
	}

	/**
	 * Because e() is overridden, any superclass call to it gets the GlideRequest built by
	 * getDownloadOnlyRequest.
	 */
	@NonNull
	@CheckResult
	@Override
	protected RequestBuilder<File> e() {
		return getDownloadOnlyRequest();
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(value);
		} else {
			b_3 = new RequestOptions().b(b_3).d(value);
		}
		return this;
	}

	/**
	 * Same pattern, passing the flag to g.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> skipMemoryCache(boolean value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).g(value);
		} else {
			b_3 = new RequestOptions().b(b_3).g(value);
		}
		return this;
	}

	/**
	 * h is overloaded: the boolean here and the Drawable in placeholder select different members
	 * by argument type.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).h(value);
		} else {
			b_3 = new RequestOptions().b(b_3).h(value);
		}
		return this;
	}

	/**
	 * i is overloaded the same way, taking a boolean here and a Drawable in fallback.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> dontTransition(boolean value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).i(value);
		} else {
			b_3 = new RequestOptions().b(b_3).i(value);
		}
		return this;
	}

	/**
	 * Many options here (strategy, priority, key, class, format and others) call an overload of d,
	 * and the declared parameter type decides which one runs, so that type must stay as it is.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(strategy);
		} else {
			b_3 = new RequestOptions().b(b_3).d(strategy);
		}
		return this;
	}

	/**
	 * Another d overload, selected by the Priority type.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(priority);
		} else {
			b_3 = new RequestOptions().b(b_3).d(priority);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).h(drawable);
		} else {
			b_3 = new RequestOptions().b(b_3).h(drawable);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> placeholderRes(@DrawableRes int resourceId) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).q(resourceId);
		} else {
			b_3 = new RequestOptions().b(b_3).q(resourceId);
		}
		return this;
	}

	/**
	 * Drawable overload of i; a null passes through just as it does in placeholder.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).i(drawable);
		} else {
			b_3 = new RequestOptions().b(b_3).i(drawable);
		}
		return this;
	}

	/**
	 * Resource-id counterpart of fallback, calling r instead of i.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> fallbackRes(@DrawableRes int resourceId) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).r(resourceId);
		} else {
			b_3 = new RequestOptions().b(b_3).r(resourceId);
		}
		return this;
	}

	/**
	 * This overload stores a Drawable option in b_3 via j; the error(RequestBuilder) overload
	 * further down forwards to super.b and does not touch b_3.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).j(drawable);
		} else {
			b_3 = new RequestOptions().b(b_3).j(drawable);
		}
		return this;
	}

	/**
	 * Resource-id counterpart of error(Drawable), calling s.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> errorRes(@DrawableRes int resourceId) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).s(resourceId);
		} else {
			b_3 = new RequestOptions().b(b_3).s(resourceId);
		}
		return this;
	}

	/**
	 * The else branch calls b twice, first b(b_3) and then b(theme), and argument type tells the
	 * two apart.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).b(theme);
		} else {
			b_3 = new RequestOptions().b(b_3).b(theme);
		}
		return this;
	}

	/**
	 * Boolean overload of j; error passes a Drawable to the other j.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> useAnimationPool(boolean value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).j(value);
		} else {
			b_3 = new RequestOptions().b(b_3).j(value);
		}
		return this;
	}

	/**
	 * Two-int overload of d; width and height are passed as given, with no range check here.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> override(int width, int height) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(width, height);
		} else {
			b_3 = new RequestOptions().b(b_3).d(width, height);
		}
		return this;
	}

	/**
	 * No unit or range is enforced here; the value reaches t unchanged.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> timeout(int value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).t(value);
		} else {
			b_3 = new RequestOptions().b(b_3).t(value);
		}
		return this;
	}

	/**
	 * The Key is handed as is to the Key overload of d.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> signature(@NonNull Key value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(value);
		} else {
			b_3 = new RequestOptions().b(b_3).d(value);
		}
		return this;
	}

	/**
	 * Option and value share T, so the compiler requires the value's type to match the option's;
	 * both go to the two-argument d.
	 */
	@NonNull
	@CheckResult
	public <T> GlideRequest<TranscodeType> set(@NonNull Option<T> option,
			@NonNull T value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(option, value);
		} else {
			b_3 = new RequestOptions().b(b_3).d(option, value);
		}
		return this;
	}

	/**
	 * Class overload of d; the Class<?> parameter accepts any class.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> resourceClass(@NonNull Class<?> value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(value);
		} else {
			b_3 = new RequestOptions().b(b_3).d(value);
		}
		return this;
	}

	/**
	 * CompressFormat overload of d; encodeQuality sets the quality separately through u.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(format);
		} else {
			b_3 = new RequestOptions().b(b_3).d(format);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).u(value);
		} else {
			b_3 = new RequestOptions().b(b_3).u(value);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> frameOffset(@IntRange(from = 0) long value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(value);
		} else {
			b_3 = new RequestOptions().b(b_3).d(value);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> decodeFormat(@NonNull DecodeFormat format) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(format);
		} else {
			b_3 = new RequestOptions().b(b_3).d(format);
		}
		return this;
	}

	/**
	 * Takes no argument and calls ad, which differs from the an that noTransformation calls.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> dontTransform() {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).ad();
		} else {
			b_3 = new RequestOptions().b(b_3).ad();
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(strategy);
		} else {
			b_3 = new RequestOptions().b(b_3).d(strategy);
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> retryCount(@IntRange(from = 0) int value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).v(value);
		} else {
			b_3 = new RequestOptions().b(b_3).v(value);
		}
		return this;
	}

	/**
	 * The four shape methods call ae, af, ag and ah in turn; their optional variants below call ai
	 * through al in the same order.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> centerCrop() {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).ae();
		} else {
			b_3 = new RequestOptions().b(b_3).ae();
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> fitCenter() {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).af();
		} else {
			b_3 = new RequestOptions().b(b_3).af();
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> centerInside() {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).ag();
		} else {
			b_3 = new RequestOptions().b(b_3).ag();
		}
		return this;
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> circleCrop() {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).ah();
		} else {
			b_3 = new RequestOptions().b(b_3).ah();
		}
		return this;
	}

	/**
	 * Optional counterpart of centerCrop, calling ai rather than ae.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> optionalCenterCrop() {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).ai();
		} else {
			b_3 = new RequestOptions().b(b_3).ai();
		}
		return this;
	}

	/**
	 * Optional counterpart of fitCenter, calling aj.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> optionalFitCenter() {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).aj();
		} else {
			b_3 = new RequestOptions().b(b_3).aj();
		}
		return this;
	}

	/**
	 * Optional counterpart of centerInside, calling ak.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> optionalCenterInside() {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).ak();
		} else {
			b_3 = new RequestOptions().b(b_3).ak();
		}
		return this;
	}

	/**
	 * Optional counterpart of circleCrop, calling al.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> optionalCircleCrop() {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).al();
		} else {
			b_3 = new RequestOptions().b(b_3).al();
		}
		return this;
	}

	/**
	 * A single Bitmap transformation goes to e; the varargs form below uses b, and the
	 * class-qualified form uses d.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).e(value);
		} else {
			b_3 = new RequestOptions().b(b_3).e(value);
		}
		return this;
	}

	/**
	 * The whole array goes to a single b call, so the transformations are handed over together
	 * rather than through repeated calls.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> transform(
			@NonNull Transformation<Bitmap>... value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).b(value);
		} else {
			b_3 = new RequestOptions().b(b_3).b(value);
		}
		return this;
	}

	/**
	 * An optional Bitmap transformation goes to f, which is separate from the e used by transform.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> optionalTransform(
			@NonNull Transformation<Bitmap> value) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).f(value);
		} else {
			b_3 = new RequestOptions().b(b_3).f(value);
		}
		return this;
	}

	/**
	 * The class-qualified optional form calls c, while the class-qualified transform below calls
	 * d.
	 */
	@NonNull
	@CheckResult
	public <T> GlideRequest<TranscodeType> optionalTransform(
			@NonNull Class<T> resourceClass,
			@NonNull Transformation<T> transformation) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).c(resourceClass, transformation);
		} else {
			b_3 = new RequestOptions().b(b_3).c(resourceClass, transformation);
		}
		return this;
	}

	/**
	 * resourceClass and transformation share T, so the compiler rejects a transformation written
	 * for a different resource type.
	 */
	@NonNull
	@CheckResult
	public <T> GlideRequest<TranscodeType> transform(
			@NonNull Class<T> resourceClass,
			@NonNull Transformation<T> transformation) {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).d(resourceClass, transformation);
		} else {
			b_3 = new RequestOptions().b(b_3).d(resourceClass, transformation);
		}
		return this;
	}

	/**
	 * Calls am with no argument; this is unrelated to dontTransition, which passes a flag to i.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> noAnimation() {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).am();
		} else {
			b_3 = new RequestOptions().b(b_3).am();
		}
		return this;
	}

	/**
	 * Calls an, while dontTransform above calls ad.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> noTransformation() {
		if (a() instanceof RequestOptions) {
			b_3 = ((RequestOptions) a()).an();
		} else {
			b_3 = new RequestOptions().b(b_3).an();
		}
		return this;
	}

	/**
	 * Forwards to super.a; the cast throws ClassCastException if that call returns anything other
	 * than a GlideRequest, and the same holds for every cast below.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> apply(
			@NonNull com.bumptech.glide.request.b requestOptions) {
		return (GlideRequest<TranscodeType>) super.a(requestOptions);
	}

	/**
	 * Uses the same super.a name as apply, selected here by the TransitionOptions argument.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> transition(
			@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		return (GlideRequest<TranscodeType>) super.a(transitionOptions);
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
		return (GlideRequest<TranscodeType>) super.a(requestListener);
	}

	@NonNull
	public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbRequest) {
		return (GlideRequest<TranscodeType>) super.a(thumbRequest);
	}

	/**
	 * Hands the fallback builder to super.b rather than storing anything in b_3.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> error(
			@Nullable RequestBuilder<TranscodeType> errorBuilder) {
		return (GlideRequest<TranscodeType>) super.b(errorBuilder);
	}

	@SafeVarargs
	@SuppressWarnings("unchecked")
	@NonNull
	@CheckResult
	public final GlideRequest<TranscodeType> thumbnail(
			@Nullable RequestBuilder<TranscodeType>... thumbnails) {
		return (GlideRequest<TranscodeType>) super.a(thumbnails);
	}

	/**
	 * The float goes to super.a; the sizeMultiplier option method above writes to b_3 instead.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> thumbnailMultiplier(
			float sizeMultiplier) {
		return (GlideRequest<TranscodeType>) super.a(sizeMultiplier);
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable Object model) {
		return (GlideRequest<TranscodeType>) super.a(model);
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
		return (GlideRequest<TranscodeType>) super.a(bitmap);
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
		return (GlideRequest<TranscodeType>) super.a(drawable);
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable String string) {
		return (GlideRequest<TranscodeType>) super.a(string);
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
		return (GlideRequest<TranscodeType>) super.a(uri);
	}

	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable File file) {
		return (GlideRequest<TranscodeType>) super.a(file);
	}

	/**
	 * Integer rather than int, so null is accepted; the annotations permit either a drawable or a
	 * raw resource id.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> load(
			@DrawableRes @RawRes @Nullable Integer resourceId) {
		return (GlideRequest<TranscodeType>) super.a(resourceId);
	}

	@SuppressWarnings("deprecation")
	@NonNull
	@Deprecated
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable URL url) {
		return (GlideRequest<TranscodeType>) super.a(url);
	}

	/**
	 * The Object load above would also accept a byte[], but this more specific overload is chosen
	 * for a byte[] argument.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
		return (GlideRequest<TranscodeType>) super.a(model);
	}

	/**
	 * Forwards to super.b() and casts the returned builder to GlideRequest like the others.
	 */
	@NonNull
	@CheckResult
	public GlideRequest<TranscodeType> copy() {
		return (GlideRequest<TranscodeType>) super.b();
	}
}
