/*
 * Loads one gallery by id and parses the reply straight into a ComplexContent object. With no
 * method set, the id is appended to the URL alongside HttpApi's default fields.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ComplexContent;

/**
 * 图集
 */
public class GalleryApi extends HttpApi {

    public GalleryApi(Context context) {
        super(context);
    }

    public void getGalleryDetail(int id, HttpCallback<ComplexContent> callback) {
        String path = "/gallery/gallery_detail";

        RequestParams params = new RequestParams();
        params.put("id", id);

        enqueueTyped(path, params, new TypeToken<ComplexContent>() {
        }, callback);
    }
}
