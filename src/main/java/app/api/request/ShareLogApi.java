/*
 * Saves a share record for a user, and passes no callback, so the outcome is not reported. The
 * optional id, type and sharer fields are sent only when they hold a usable value; the account,
 * content and share type are always put.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.taltadex.http.RequestParams;

public class ShareLogApi extends HttpApi {

    public ShareLogApi(Context context) {
        super(context);
    }

    /**
     * 保存用户分享记录
     *
     * @param contentId    目标id（空时不存）
     * @param contentType  目标类型（空时不存）
     * @param userAccount  用户账号
     * @param shareAccount 分享人账号，可以为空
     * @param shareContent 分享内容
     * @param shareType    分享方式
     */
    public void saveShareLog(Integer contentId, Integer contentType, String userAccount, String shareAccount,
                             String shareContent, int shareType) {
        RequestParams requestParams = new RequestParams();
        // Only positive values are sent: null, 0 or -1 leave the field out. contentType follows
        // the same rule.
        if ((contentId != null) && (contentId > 0)) {
            requestParams.put("contentId", contentId);
        }
        if ((contentType != null) && (contentType > 0)) {
            requestParams.put("contentType", contentType);
        }
        // userAccount and shareContent are put even when null or empty, unlike shareAccount, which
        // is sent only when non-empty.
        requestParams.put("userAccount", userAccount);
        if (!TextUtils.isEmpty(shareAccount)) {
            requestParams.put("shareAccount", shareAccount);
        }
        requestParams.put("shareContent", shareContent);
        requestParams.put("shareType", shareType);
        // A null callback means the result of the save is never reported back.
        enqueueRaw("/share/log/save", requestParams, null);
    }
}
