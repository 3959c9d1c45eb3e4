/*
 * Posts a user setting to the server and, when the server reports success, starts a refresh of the
 * user detail.
 */
package app.api;

import com.taltadex.pojo.ReplyInfo;

import app.http.request.RequestBuilder;
import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

public class ClientSettingApi extends ServerApi {

    /**
     * 保存用户配置数据
     * @param userId 用户Id，为null时不传递
     * @param keyword 配置关键字
     * @param params 配置参数
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo>> saveClientSetting(Integer userId, String keyword, String params) {
        RequestBuilder request = RequestFactory.<ReplyInfo>post(resolveUrl("/client/setting/save"));
        // noCache makes the HTTP layer revalidate, so the save is not answered from a stored
        // response.
        request.setCacheControl(new okhttp3.CacheControl.Builder().noCache().build());
        // userId is optional, and null leaves the parameter out. keyword and params are always
        // added.
        if (userId != null) {
            request.addParam("userId", userId);
        }
        request.addParam("keyword", keyword);
        request.addParam("params", params);
        return request.build()
                .parse(ReplyInfo.class)
                .doOnNext(new Consumer<RequestResult<ReplyInfo>>() {
                    @Override
                    public void accept(RequestResult<ReplyInfo> result) throws Exception {
                        if (result.getData()!=null && result.getData().isSuccess()) {
                            //重新获取用户详情
                            new UserApi().fetchUserDetail().subscribe();
                        }
                    }
                });
    }
}
