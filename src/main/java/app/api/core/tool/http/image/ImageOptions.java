/*
 * Builds Glide image request options; each call returns a new default RequestOptions.
 */
package app.api.core.tool.http.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载选项
 */
public class ImageOptions {

    public RequestOptions build() {
        return new RequestOptions();
    }
}
