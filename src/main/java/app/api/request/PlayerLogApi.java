/*
 * Reports one playback event for a content item: its id and type, the signed-in user's account and
 * phone, up to four loading and playing timestamps, and the network mode. Any value that is null
 * or empty is left out of the request, so a guest user with no timing data sends only the content
 * fields. The context comes from AppContextHolder, so the class can be built without one.
 */
package app.api.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.AppContextHolder;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.NetworkUtil;
import com.taltadex.util.UrlUtils;

import java.util.Date;

public class PlayerLogApi extends HttpApi {

    public PlayerLogApi() {
        super(AppContextHolder.getContext());
    }

    public void savePlayerLog(int contentId, int contentType, Date startLoadingTime,
                              Date endLoadingTime, Date startPlayTime, Date endPlayTime,
                              HttpCallback<ReplyInfo<Void>> callback) {
        RequestParams params = new RequestParams();

        params.put("contentId", contentId);
        params.put("contentType", contentType);

        // Empty defaults mean a missing session sends neither account field.
        String userAccount = "";
        String mobilePhone = "";

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            userAccount = userInfo.getAccount();
            mobilePhone = userInfo.getMobilePhone();
            // Falls back to the account as the phone number when no phone is stored and either the
            // account type is 2 or UrlUtils judges the account to be a phone number.
            if (TextUtils.isEmpty(mobilePhone)) {
                if (userInfo.getAccountType() == 2 || UrlUtils.isPhoneNumber(userInfo.getAccount())) {
                    mobilePhone = userInfo.getAccount();
                }
            }
        }

        if (!TextUtils.isEmpty(userAccount)) {
            params.put("userAccount", userAccount);
        }
        if (!TextUtils.isEmpty(mobilePhone)) {
            params.put("mobilePhone", mobilePhone);
        }

        if (startLoadingTime != null) {
            // All four times share TyfAppUtils.dateTimeFormat, and a null Date omits its field
            // instead of sending an empty one.
            params.put("startLoadingTime", TyfAppUtils.dateTimeFormat.format(startLoadingTime));
        }
        if (endLoadingTime != null) {
            params.put("endLoadingTime", TyfAppUtils.dateTimeFormat.format(endLoadingTime));
        }
        if (startPlayTime != null) {
            params.put("startPlayTime", TyfAppUtils.dateTimeFormat.format(startPlayTime));
        }
        if (endPlayTime != null) {
            params.put("endPlayTime", TyfAppUtils.dateTimeFormat.format(endPlayTime));
        }

        // Omitted when NetworkUtil returns an empty or null mode.
        String connectMode = NetworkUtil.getNetworkMode(AppContextHolder.getContext());
        if (!TextUtils.isEmpty(connectMode)) {
            params.put("connectMode", connectMode);
        }

        // No method or CacheControl is set on params. The reply is parsed as ReplyInfo<Void>, so
        // only its envelope reaches the callback.
        enqueueTyped("/player/log/save", params, new TypeToken<ReplyInfo<Void>>(){}, callback);
    }
}
