/*
 * Fetches one page of content for a section. It returns a Flowable of the typed reply list.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import io.reactivex.Flowable;

import java.util.List;

public class SectionApi extends ServerApi {
    public Flowable<RequestResult<ReplyInfo<List<SectionContent>>>> getSectionContentList(int typeId, int start, int limit) {
        // The section's typeId travels under the query name "id", next to start and limit for
        // paging.
        return RequestFactory.get(resolveUrl("/section/content_list"))
                .addParam("id", typeId).addParam("start", start).addParam("limit", limit)
                .build().parse(new TypeToken<ReplyInfo<List<SectionContent>>>() {
                }.getType());
    }
}
