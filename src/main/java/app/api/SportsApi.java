/*
 * Supplies a fixed base URL through getBaseUrl for sports clients such as HotHomeApi.
 */
package app.api;

import android.support.annotation.NonNull;

/**
 * 体育服务接口
 */
public class SportsApi extends BaseApi {

    private String baseUrl = "https://i.service.example";

    @Override
    @NonNull
    public String getBaseUrl(){
        return baseUrl;
    }
}
