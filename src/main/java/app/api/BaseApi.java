package app.api;

import android.support.annotation.NonNull;
import android.webkit.URLUtil;

/**
 * Api接口基类
 */
public abstract class BaseApi {

    /**
     * 获取API基础地址
     * @return API基础地址
     */
    @NonNull
    public abstract String getBaseUrl();

    /**
     * 解析访问地址，如果未带协议，则追加服务器地址
     * @param url 访问地址
     * @return 访问地址
     */
    public String resolveUrl(@NonNull String url){
        if (!URLUtil.isNetworkUrl(url))
            url = getBaseUrl() + url;
        return url;
    }
}
