/*
 * Re-fetches the user detail through a new UserApi built from the stored context and passes the
 * result straight to the caller's callback.
 */
package app.api.request;

import android.content.Context;

import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.UserInfo;

/**
 * 用户设置保存后，重新获取用户详情同步到本地
 */
public class UserSettingSync {

    private Context context;

    public UserSettingSync(Context context) {
        this.context = context;
    }

    public void refresh(HttpCallback<UserInfo> callback) {
        new UserApi(context).getUserDetail(callback);
    }
}
