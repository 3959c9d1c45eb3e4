/*
 * Wraps the message-log endpoints. One pages through received messages and one asks whether
 * messages newer than a known id exist. Both return Flowables of parsed replies.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.pojo.MessageInfo;
import com.taltadex.pojo.ReplyInfo;

import app.http.request.RequestBuilder;
import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 消息Api
 *
 */
public class MessageApi extends ServerApi {
    /**
     * 所有消息
     * @param start 起始条目
     * @param limit 条目数量
     * @return 列表
     */
    public Flowable<RequestResult<ReplyInfo<List<MessageInfo>>>> getMessageList(int start, int limit) {
        // Nothing here sets cache control, unlike the order-creating APIs.
        RequestBuilder builder = RequestFactory.get(resolveUrl("/message/log/list"));
        builder.addParam("start", start);
        builder.addParam("limit", limit);
        return builder.build().parse(new TypeToken<ReplyInfo<List<MessageInfo>>>() {
        }.getType());
    }

    /**
     * 检查新消息
     * @param lastId 上条消息Id
     * @return 检查结果
     */
    public Flowable<RequestResult<ReplyInfo>> checkNewMessages(int lastId) {
        RequestBuilder builder = RequestFactory.get(resolveUrl("/message/log/check_new"));
        builder.addParam("lastId", lastId);

        // Parsed with the raw ReplyInfo class, so no element type is given for its results.
        // Callers get only what the raw type deserializes.
        return builder.build().parse(ReplyInfo.class);
    }

}
