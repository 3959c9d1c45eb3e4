/*
 * Posts one chat message to a room through enqueueTyped, with optional mention and picture fields;
 * the reply carries only a success state and no data.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;

/**
 * 聊天
 */
public class ChatApi extends HttpApi {


    public ChatApi(Context context) {
        super(context);
    }

    /**
     * 发送聊天信息 带@
     */
    public void saveChat(int chatRoomId, String content, String userIds, String images, final HttpCallback<ReplyInfo<Void>> callback) {
        String path = "/chat/save";
        RequestParams params = new RequestParams();
        params.put("roomId", chatRoomId);
        params.put("content", content);
        // A null or empty userIds string leaves mentionIds out of the request rather than sending
        // an empty value, and pictures below follows the same rule.
        if (!TextUtils.isEmpty(userIds)) {
            params.put("mentionIds", userIds);
        }
        if (!TextUtils.isEmpty(images)) {
            params.put("pictures", images);
        }
        enqueueTyped(path, params, new TypeToken<ReplyInfo<Void>>() {
        }, callback);
    }
}
