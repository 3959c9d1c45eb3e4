/*
 * Wraps two chat-room calls: loading a room by the content it belongs to, identified by contentId
 * and contentType, and sending a heartbeat for a room id. Neither sets a method, so HttpApi puts
 * their parameters on the URL.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ChatRoom;
import com.taltadex.pojo.ReplyInfo;

/**
 * 聊天室
 */
public class ChatRoomApi extends HttpApi {


    public ChatRoomApi(Context context) {
        super(context);
    }


    /**
     * 获取聊天室信息
     */
    public void getChatRoomDetail(int contentId, int contentType, final HttpCallback<ReplyInfo<ChatRoom>> callback) {
        String path = "/chat/room/detail";
        RequestParams params = new RequestParams();
        params.put("contentId", contentId);
        params.put("contentType", contentType);
        enqueueTyped(path, params, new TypeToken<ReplyInfo<ChatRoom>>() {
        }, callback);
    }

    /**
     * 心跳事件
     *
     * @param roomId 聊天室ID
     */
    public void sendHeartbeat(final int roomId, int onlineType, final HttpCallback<ReplyInfo<Void>> callback) {
        String path = "/chat/room/heartbeat";

        RequestParams params = new RequestParams();
        params.put("roomId", roomId);
        // The caller's onlineType is sent under the key type, passed through without any check.
        params.put("type", onlineType);

        enqueueTyped(path, params, new TypeToken<ReplyInfo<Void>>(){}, callback);
    }

}
