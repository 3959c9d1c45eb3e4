/*
 * Fetches the member data with no request parameters and lets Gson parse the reply as a ReplyInfo
 * holding one MemberInfo, not a list.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.MemberInfo;
import com.taltadex.pojo.ReplyInfo;

public class MemberApi extends HttpApi {

    public MemberApi(Context mContext) {
        super(mContext);
    }

    public void getMemberList(HttpCallback<ReplyInfo<MemberInfo>> callback) {
        this.enqueueTyped("/member/list", null, new TypeToken<ReplyInfo<MemberInfo>>() {}, callback);
    }

}
