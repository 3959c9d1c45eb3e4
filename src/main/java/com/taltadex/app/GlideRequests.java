/*
 * Extends Glide's RequestManager so the requests it hands out are GlideRequest instances and any
 * options it is given reach the superclass as RequestOptions. a(Class) is overridden to return
 * as(), so a superclass path that creates requests through it gets a GlideRequest. The typed
 * methods then cast the superclass results back to GlideRequest.
 */
package com.taltadex.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

/**
 * 应用自己的 {@link RequestManager}，创建 {@link GlideRequest}，并把设置的选项转为 {@link RequestOptions}。
 * 
 * 该类用来辅助Glide加载图片
 */
public class GlideRequests extends RequestManager {

	public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@NonNull
	@CheckResult
	public GlideRequests applyOptionsDefault(@NonNull com.bumptech.glide.request.b requestOptions) {
		// Both apply methods forward to the superclass, b here and c in applyOptionsOptional, and
		// cast the result to GlideRequests.
		return (GlideRequests) super.b(requestOptions);
	}

	@NonNull
	@CheckResult
	public GlideRequests applyOptionsOptional(@NonNull com.bumptech.glide.request.b requestOptions) {
		return (GlideRequests) super.c(requestOptions);
	}

	// 让父类创建的请求也都是 GlideRequest
	@Override
	@CheckResult
	public <ResourceType> RequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
		return as(resourceClass);
	}

	@NonNull
	@CheckResult
	public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
		// a fills the constructor's Glide parameter and b_3 its Context parameter, with this
		// manager as the RequestManager.
		return new GlideRequest<>(a, this, resourceClass, b_3);
	}

	@NonNull
	@CheckResult
	public GlideRequest<Bitmap> asBitmap() {
		// The cast succeeds only when super.g() returns a GlideRequest, which holds if it builds
		// its request through the overridden a(Class); the same applies to the other casts here.
		return (GlideRequest<Bitmap>) super.g();
	}

	@NonNull
	@CheckResult
	public GlideRequest<GifDrawable> asGif() {
		return (GlideRequest<GifDrawable>) super.h();
	}

	@NonNull
	@CheckResult
	public GlideRequest<Drawable> asDrawable() {
		return (GlideRequest<Drawable>) super.i();
	}

	@NonNull
	@CheckResult
	public GlideRequest<Drawable> loadWith(@Nullable Object model) {
		return (GlideRequest<Drawable>) super.a(model);
	}

	@NonNull
	@CheckResult
	public GlideRequest<File> asFileRequest() {
		return (GlideRequest<File>) super.j();
	}

	@NonNull
	@CheckResult
	public GlideRequest<File> downloadWith(@Nullable Object model) {
		return (GlideRequest<File>) super.b(model);
	}

	@NonNull
	@CheckResult
	public GlideRequest<File> downloadOnly() {
		return (GlideRequest<File>) super.k();
	}

	@Override
	protected void a(@NonNull com.bumptech.glide.request.b toSet) {
		if (toSet instanceof RequestOptions) {
			super.a(toSet);
		} else {
			// Anything else is copied into a new RequestOptions through b, so this override always
			// passes a RequestOptions to the superclass a.
			super.a(new RequestOptions().b(toSet));
		}
	}
}
