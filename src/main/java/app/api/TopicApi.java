/*
 * Fetches one topic's details by id with a GET request and parses the reply into TopicInfo.
 */
package app.api;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;
import com.taltadex.pojo.TopicInfo;

import io.reactivex.Flowable;

public class TopicApi extends ServerApi {

    /**
     * 得到话题详情
     */
    public Flowable<RequestResult<TopicInfo>> getTopicDetail(int Id) {
        return RequestFactory.get(resolveUrl("/topic/topic_detail"))
                .addParam("id", Id)
                .build()
                .parse(TopicInfo.class);
    }
}
