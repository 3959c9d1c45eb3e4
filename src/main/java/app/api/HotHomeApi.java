/*
 * Fetches the hot home page from a fixed cache path, resolved against the SportsApi base URL
 * rather than ServerApi's.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.pojo.HotHomeInfo;
import com.taltadex.pojo.ReplyInfo;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import io.reactivex.Flowable;

/**
 * 热门主页接口
 */
public class HotHomeApi extends SportsApi {

    /**
     * 获取热门主页信息
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo<HotHomeInfo>>> fetchHotHome() {
        return RequestFactory.<ReplyInfo<HotHomeInfo>>get(resolveUrl("/cache/106a6c241b8797f52e1e77317b96a201"))
                .build()
                .parse(new TypeToken<ReplyInfo<HotHomeInfo>>() {}.getType());
    }
}
