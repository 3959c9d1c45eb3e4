package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.taltadex.pojo.SectionInfo;

import java.util.List;

public class SectionApi extends HttpApi {
    public SectionApi(Context context) {
        super(context);
    }

    /**
     * 获取版块内容列表
     *
     * @param id          版块id
     * @param start       开始条数
     * @param limit       每页条数
     * @param contentType 内容类型
     * @param keywords    关键字
     * @param tag         标签
     * @param area        国家
     * @param year        年份
     * @param sort        排序方式
     * @return ReplyInfo<List < SectionContent>>
     */
    public ReplyInfo<List<SectionContent>> getSectionContentList(
            int id,
            int start,
            int limit,
            String contentType,
            String keywords,
            String tag,
            String area,
            String year,
            int sort) {
        // This returns the result of executeTyped instead of taking a callback. Keep its parameter
        // rules in step with loadSectionContentList, which sends the same query.
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("start", start);
        params.put("limit", limit);
        // A null or empty filter string is left out of the query entirely rather than sent as an
        // empty value.
        if (!TextUtils.isEmpty(contentType)) params.put("contentType", contentType);
        if (!TextUtils.isEmpty(keywords)) params.put("keywords", keywords);
        // The argument is named tag but is sent under the key "tags", the same key
        // loadSectionContentList uses.
        if (!TextUtils.isEmpty(tag)) params.put("tags", tag);
        if (!TextUtils.isEmpty(area)) params.put("area", area);
        if (!TextUtils.isEmpty(year)) params.put("year", year);
        // A negative sort means no ordering is requested and the key is omitted. Zero is sent as a
        // real value.
        if (sort >= 0) params.put("sort", sort);
        return executeTyped("/section/content_list", params, new TypeToken<ReplyInfo<List<SectionContent>>>() {
        });
    }

    /**
     * 获取版块内容列表
     *
     * @param id          版块id
     * @param start       开始条数
     * @param limit       每页条数
     * @param contentType 内容类型
     * @param keywords    关键字
     * @param tags        标签
     * @param area        国家
     * @param year        年份
     * @param sort        排序方式
     * @param callback    com.taltadex.http.HttpCallback<ReplyInfo<List<SectionContent>>>
     */
    public void loadSectionContentList(
            int id,
            int start,
            int limit,
            String contentType,
            String keywords,
            String tags,
            String area,
            String year,
            int sort,
            HttpCallback<ReplyInfo<List<SectionContent>>> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("start", start);
        params.put("limit", limit);
        if (!TextUtils.isEmpty(contentType)) params.put("contentType", contentType);
        if (!TextUtils.isEmpty(keywords)) params.put("keywords", keywords);
        if (!TextUtils.isEmpty(tags)) params.put("tags", tags);
        if (!TextUtils.isEmpty(area)) params.put("area", area);
        if (!TextUtils.isEmpty(year)) params.put("year", year);
        if (sort >= 0) params.put("sort", sort);
        enqueueTyped("/section/content_list", params, new TypeToken<ReplyInfo<List<SectionContent>>>() {
        }, callback);
    }

    /**
     * 根据版块ID获得版块详情
     *
     * @param id       根据版块ID获得版块详情,版块ID
     * @param callback com.taltadex.http.HttpCallback<SectionInfo>
     */
    public void getSectionDetail(int id, HttpCallback<SectionInfo> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // This reply is read as a bare SectionInfo, not wrapped in ReplyInfo.
        enqueueTyped("/section/section_detail", params, new TypeToken<SectionInfo>() {
        }, callback);
    }

    /**
     * 根据版块ID获取子版块列表
     *
     * @param id       根据版块id获取子版块列表,父版块ID
     * @param sort     排序方式
     * @param callback com.taltadex.http.HttpCallback<List<SectionInfo>>
     */
    public void getSubsectionList(int id, int sort, HttpCallback<List<SectionInfo>> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // As in the content list, the sort key is sent only when sort is zero or greater.
        if (sort >= 0) params.put("sort", sort);
        enqueueTyped("/section/subsection_list", params, new TypeToken<List<SectionInfo>>() {
        }, callback);
    }
}
