// Stand-in for Glide's RequestManager (not served), with the obfuscated member names the app's GlideRequests and
// call sites use: fields `a` (Glide) and `b_3` (Context); a(Class) = as, g() = asBitmap, h() = asGif,
// i() = asDrawable, j() = asFile, k() = downloadOnly, a(Object)/c(Object) = load, b(Object) = download,
// m() = asBitmap, a(request.b) = setRequestOptions, b(request.b) = applyDefaultRequestOptions,
// c(request.b) = setDefaultRequestOptions.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class RequestManager {
    protected final Glide a;
    protected final Context b_3;
    private final Lifecycle lifecycle;
    private final RequestManagerTreeNode treeNode;
    private com.bumptech.glide.request.b requestOptions = new RequestOptions();

    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        this.a = glide;
        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.b_3 = context;
    }

    /** setRequestOptions */
    protected void a(com.bumptech.glide.request.b toSet) {
        requestOptions = toSet.clone();
    }

    /** applyDefaultRequestOptions */
    public RequestManager b(com.bumptech.glide.request.b requestOptions) {
        this.requestOptions = this.requestOptions.clone().b(requestOptions);
        return this;
    }

    /** setDefaultRequestOptions */
    public RequestManager c(com.bumptech.glide.request.b requestOptions) {
        a(requestOptions);
        return this;
    }

    /** A copy of the options every new request starts with. */
    com.bumptech.glide.request.b getDefaultRequestOptions() {
        return requestOptions.clone();
    }

    /** as */
    public <ResourceType> RequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        return new RequestBuilder<>(a, this, resourceClass, b_3);
    }

    /** asBitmap */
    public RequestBuilder<Bitmap> g() {
        return a(Bitmap.class);
    }

    /** asGif */
    public RequestBuilder<GifDrawable> h() {
        return a(GifDrawable.class);
    }

    /** asDrawable */
    public RequestBuilder<Drawable> i() {
        return a(Drawable.class);
    }

    /** asFile */
    public RequestBuilder<File> j() {
        return a(File.class).a(new RequestOptions().g(true));
    }

    /** downloadOnly */
    public RequestBuilder<File> k() {
        return a(File.class).a(RequestBuilder.a_4);
    }

    /** load */
    public RequestBuilder<Drawable> a(Object model) {
        return i().a(model);
    }

    /** download */
    public RequestBuilder<File> b(Object model) {
        return k().a(model);
    }

    /** load, as called from the files: `.c(url)`. */
    public RequestBuilder<Drawable> c(Object model) {
        return i().a(model);
    }

    /** asBitmap, as called from the files: `.m().b(path)`. */
    public RequestBuilder<Bitmap> m() {
        return g();
    }

    /** load, as called from the files: `.withApplication(url)`. */
    public RequestBuilder<Drawable> withApplication(Object model) {
        return i().a(model);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return g();
    }

    public RequestBuilder<Drawable> asDrawable() {
        return i();
    }

    public RequestBuilder<Drawable> load(Object model) {
        return i().a(model);
    }

    public RequestBuilder<Drawable> load(String string) {
        return i().a(string);
    }

    public RequestBuilder<Drawable> load(Integer resourceId) {
        return i().a(resourceId);
    }

    public RequestBuilder<Drawable> load(File file) {
        return i().a(file);
    }

    public RequestBuilder<Drawable> load(android.net.Uri uri) {
        return i().a(uri);
    }
}
