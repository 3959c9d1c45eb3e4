/*
 * Fetches match listings, standings, odds, bet logs and chat room resources, and posts chat room
 * actions. Read calls go through requestWithType with relative paths resolved against BASE_URL.
 * The chat room write calls use absolute URLs on a separate host, so buildRequest leaves those
 * URLs as given. Those write calls send no "t" timestamp, and the three emoticon, gift and status
 * reads set no CacheControl, unlike the other calls.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ChatRoomGiftInfo;
import com.taltadex.pojo.ChatroomEmoticon;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.V5MatchRankingInfo;
import com.taltadex.pojo.V5MatchUsertBetLog;
import com.taltadex.pojo.V5OddsInfo;
import com.taltadex.pojo.V5ReplyInfo;
import com.taltadex.util.BytesCodec;

import java.util.List;

import org.json.JSONObject;

public class MatchChatApi extends BaseApi {
    public MatchChatApi(Context context) {
        super(context);
    }
    /**
     * <pre>
     * 查询比赛首页（已完场比赛）
     * </pre>
     */
    public void getMatchHomeOver(HttpCallback<V5ReplyInfo<List<GameInfo>>> callback){
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        // The result type nests a list inside V5ReplyInfo; the anonymous TypeToken keeps both
        // generic levels for Gson.
        requestWithType("/list/matchHomeOver", params, new TypeToken<V5ReplyInfo<List<GameInfo>>>(){}, callback);
    }

    /**
     * <pre>
     * 查询比赛首页
     * </pre>
     */
    public void getMatchHome(HttpCallback<V5ReplyInfo<List<GameInfo>>> callback){
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/list/matchHome", params, new TypeToken<V5ReplyInfo<List<GameInfo>>>(){}, callback);
    }

    /**
     * <pre>
     * 查询热门比赛
     * </pre>
     */
    public void getMatchHot(HttpCallback<V5ReplyInfo<List<GameInfo>>> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/list/matchHot", params, new TypeToken<V5ReplyInfo<List<GameInfo>>>(){}, callback);
    }

    /**
     * <pre>
     * 查询积分榜
     * </pre>
     */
    public void getMatchRanking(int externalId,HttpCallback<V5MatchRankingInfo> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        // externalId is appended as a path segment, e.g. 1001 gives "/matchRanking/1001"; getOdds
        // and getMatchUserBetLog build their paths the same way.
        requestWithType("/matchRanking/" + externalId, params, new TypeToken<V5MatchRankingInfo>(){}, callback);
    }

    /**
     * <pre>
     * 查询赔率数据
     * </pre>
     */
    public void getOdds(int externalId,HttpCallback<V5OddsInfo> callback){
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/odds/" + externalId, params, new TypeToken<V5OddsInfo>(){}, callback);
    }

    /**
     * <pre>
     * 查询用户下注记录
     * </pre>
     */
    public void getMatchUserBetLog(int externalId, HttpCallback<V5MatchUsertBetLog> callback){
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/matchUsertBetList/" + externalId, params, new TypeToken<V5MatchUsertBetLog>(){}, callback);
    }

    /**
     * 获取表情包列表
     */
    public void getEmoticons(HttpCallback<List<ChatroomEmoticon>> callback) {
        RequestParams params = new RequestParams();
        // No CacheControl is set for this call or the next two, so the request carries whatever
        // RequestParams holds by default.
        params.put("t", System.currentTimeMillis());
        requestWithType("/chatroom/emoticon", params, new TypeToken<List<ChatroomEmoticon>>(){}, callback);
    }

    /**
     * 获取礼物列表
     */
    public void getChatRoomGifts(HttpCallback<List<ChatRoomGiftInfo>> callback) {
        RequestParams params = new RequestParams();

        params.put("t", System.currentTimeMillis());
        requestWithType("/chatroom/gifts", params, new TypeToken<List<ChatRoomGiftInfo>>(){}, callback);
    }

    /**
     * 获取聊天室状态
     * @param chatroomId 聊天室id
     */
    public void getChatRoomStatus(int chatroomId, HttpCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.put("t", System.currentTimeMillis());
        // requestJson hands the callback an untyped JSONObject, leaving field access to the
        // caller.
        requestJson("/chatroom/status/" + chatroomId, params, callback);
    }

    /**
     * 上报用户在聊天室在线
     * @param chatroomId 聊天室id
     * @param imId 用户IM ID，为空时不上传
     * @param suportway 支持途径，仅为 1 或 2 时上传
     */
    public void enterChatRoom(int chatroomId, String imId, int suportway, HttpCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("chatroomId", chatroomId);
        // A null or empty imId is simply left out.
        if (!TextUtils.isEmpty(imId)) {
            params.put("imId", imId);
        }
        // Any other value, e.g. 0, is left out of the request.
        if(suportway == 1 || suportway == 2) {
            params.put("suportway", suportway);
        }
        // The absolute URL skips the BASE_URL prefix. The default clientToken and portalId are
        // still added.
        requestJson("https://h5.portal.example/chatroom/online", params, callback);
    }

    /**
     * 送礼物
     *
     * @param chatroomId  聊天室id
     * @param imId        用户IM ID
     * @param suportway   支持途径
     * @param giftId      礼物id
     * @param num         赠送数量
     */
    public void sendGift(int chatroomId, String imId, int suportway, int giftId, String num, HttpCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("chatroomId", chatroomId);
        // Unlike enterChatRoom, every field is sent unconditionally, even a null imId or num.
        params.put("imId", imId);
        params.put("suportway", suportway);
        params.put("giftId", giftId);
        params.put("num", num);
        requestJson("https://h5.portal.example/chatroom/sendGift", params, callback);
    }

    /**
     * 直播室用户文字聊天。
     *
     * @param chatroomId 聊天室id
     * @param imId       用户NIM  ID
     * @param msg        消息内容
     */
    public void sendTextMessage(int chatroomId, String imId, String msg, String at, HttpCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        // The same sendMessage endpoint gets type 1 from this method and type 2 from
        // sendImageMessage, with the content under "txt" or "imgUrl" respectively.
        params.put("type", 1);
        params.put("chatroomId", chatroomId);
        params.put("imId", imId);
        // 编码后上传
        String encodeMsg = BytesCodec.encode(msg.getBytes());
        params.put("txt", encodeMsg);
        // The at field is sent only when non-empty; sendImageMessage below handles it the same
        // way.
        if (!TextUtils.isEmpty(at)) {
            params.put("at", at);
        }
        requestJson("https://h5.portal.example/chatroom/sendMessage", params, callback);
    }

    /**
     * 发送图片
     *
     * @param chatroomId 聊天室id
     * @param imId       用户NIM  ID
     * @param imgUrl     图片地址
     */
    public void sendImageMessage(int chatroomId, String imId, String imgUrl, String at, HttpCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("type", 2);
        params.put("chatroomId", chatroomId);
        params.put("imId", imId);
        // 编码后上传
        String encodeMsg = BytesCodec.encode(imgUrl.getBytes());
        params.put("imgUrl", encodeMsg);
        if (!TextUtils.isEmpty(at)) {
            params.put("at", at);
        }
        requestJson("https://h5.portal.example/chatroom/sendMessage", params, callback);
    }
}
