/*
 * Looks up topics: the detail of one topic by id, and a paged list of topics within a section.
 * Both build RequestParams and call enqueueTyped with a TypeToken so Gson keeps the generic reply
 * type.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.TopicInfo;

import java.util.List;

public class TopicApi extends HttpApi {
    public TopicApi(Context context) {
        super(context);
    }

    /**
     * 通过话题获取话题详情
     *
     * @param id       话题ID
     * @param callback com.taltadex.http.HttpCallback<TopicInfo>
     */
    public void getTopicDetail(int id, HttpCallback<TopicInfo> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The detail is parsed as a bare TopicInfo, not wrapped in ReplyInfo like the list.
        enqueueTyped("/topic/topic_detail", params, new TypeToken<TopicInfo>() {
        }, callback);
    }

    /**
     * 根据版块id获取话题列表
     *
     * @param sectionId 版块ID
     * @param start     开始条数
     * @param limit     每页条数
     * @param callback  com.taltadex.http.HttpCallback<ReplyInfo<List<TopicInfo>>>
     */
    public void getTopicList(int sectionId, int start, int limit, HttpCallback<ReplyInfo<List<TopicInfo>>> callback) {
        RequestParams params = new RequestParams();
        params.put("sectionId", sectionId);
        params.put("start", start);
        params.put("limit", limit);
        // start is the offset and limit the page size. For example, start 0 with limit 20 asks for
        // the first twenty topics of the section.
        enqueueTyped("/topic/list", params, new TypeToken<ReplyInfo<List<TopicInfo>>>() {
        }, callback);
    }
}
