/*
 * Client for event endpoints: event detail, a user's box status and box draws. Detail is parsed
 * straight into EventInfo, and box status is unwrapped from its ReplyInfo envelope. A draw is
 * parsed by hand from the raw JSON into a ReplyInfo of prizes on a new thread, then moved to the
 * main thread. The first two chains set no scheduler, unlike the draw.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.pojo.EventDrawPrize;
import com.taltadex.pojo.EventInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserFreeDraw;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * 参与活动接口
 */
public class EventApi extends ServerApi {

    /**
     * 获取活动详情
     * @param id 活动Id
     * @return 请求结果
     */
    public Flowable<RequestResult<EventInfo>> fetchEventDetail(int id) {
        // The id travels as the query parameter id, and the reply body maps directly onto
        // EventInfo with no ReplyInfo envelope.
        return RequestFactory.<EventInfo>get(resolveUrl("/event/detail"))
                .addParam("id", id)
                .build()
                .parse(EventInfo.class);
    }

    /**
     * 获取用户宝箱状态
     * @param eventId 活动Id
     * @return 请求结果
     */
    public Flowable<RequestResult<UserFreeDraw>> fetchBoxStatus(int eventId) {
        // The reply arrives as ReplyInfo<UserFreeDraw>, and map keeps only the inner UserFreeDraw.
        // A null envelope yields a RequestResult holding null, and no other field of the incoming
        // result is carried into the new one.
        return RequestFactory.<ReplyInfo<UserFreeDraw>>get(resolveUrl("/event/box/status"))
                .addParam("eventId", eventId)
                .build()
                .parse(new TypeToken<ReplyInfo<UserFreeDraw>>(){}.getType())
                .map(new Function<RequestResult<ReplyInfo<UserFreeDraw>>, RequestResult<UserFreeDraw>>() {
                    @Override
                    public RequestResult<UserFreeDraw> apply(RequestResult<ReplyInfo<UserFreeDraw>> result) throws Exception {
                        UserFreeDraw data = null;
                        if (result.getData() != null) {
                            data = result.getData().getData();
                        }
                        return new RequestResult<>(data);
                    }
                });
    }

    /**
     * 转动宝箱进行抽奖
     * @param eventId 活动Id
     * @param boxId 宝箱Id，大于0时才传递
     * @param drawCount 抽奖次数，为null时不传递
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo<ArrayList<EventDrawPrize>>>> drawEventBox(final int eventId, final int boxId, final Integer drawCount) {
        // The query string is assembled by hand rather than through addParam. eventId is always
        // included, boxId only when it is positive, and drawCount only when it is non-null. For
        // eventId 7, boxId 0 and drawCount 3 this gives /event/box/draw?eventId=7&drawCount=3.
        StringBuilder url = new StringBuilder();
        url.append("/event/box/draw");
        url.append("?eventId=" + eventId);
        if (boxId > 0) {
            url.append("&boxId=" + boxId);
        }
        if (drawCount != null) {
            url.append("&drawCount=" + drawCount);
        }
        // asJson yields the raw JSONObject. flatMap turns it into a single-item Flowable, and that
        // parsing runs on a new thread.
        return RequestFactory.get(resolveUrl(url.toString()))
                .build()
                .asJson()
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<RequestResult<JSONObject>, Publisher<RequestResult<ReplyInfo<ArrayList<EventDrawPrize>>>>>() {
                    @Override
                    public Publisher<RequestResult<ReplyInfo<ArrayList<EventDrawPrize>>>> apply(RequestResult<JSONObject> result) throws Exception {
                        Flowable resultObservable;
                        JSONObject json = result.getData();
                        if (json != null) {
                            ReplyInfo<ArrayList<EventDrawPrize>> replyInfo = new ReplyInfo<>();
                            // The opt getters fall back to 0, an empty string and false when a key
                            // is missing, so a reply without success reads as a failure.
                            replyInfo.setCode(json.optInt("code"));
                            replyInfo.setMsg(json.optString("msg"));
                            replyInfo.setSuccess(json.optBoolean("success"));
                            //抽取奖券
                            JSONArray jsonPrizes = json.optJSONArray("prizes");
                            // When prizes is absent, results stay unset rather than becoming an
                            // empty list.
                            if (jsonPrizes != null) {
                                ArrayList<EventDrawPrize> prizes = new ArrayList<>();
                                for (int i = 0; i < jsonPrizes.length(); i++) {
                                    JSONObject jsonPrize = jsonPrizes.optJSONObject(i);
                                    EventDrawPrize prize = new EventDrawPrize();
                                    prize.prizeId = jsonPrize.optInt("prizeId");
                                    prize.prizeName = jsonPrize.optString("prizeName");
                                    prize.prizePicUrl = jsonPrize.optString("prizePicUrl");
                                    prizes.add(prize);
                                }
                                replyInfo.setResults(prizes);
                            }
                            resultObservable = Flowable.<RequestResult<ReplyInfo<ArrayList<EventDrawPrize>>>>just(new RequestResult<>(replyInfo));
                        } else {
                            // A null body is emitted as RequestResult.empty() instead of a
                            // ReplyInfo.
                            resultObservable = Flowable.<RequestResult<ReplyInfo<ArrayList<EventDrawPrize>>>>just(RequestResult.empty());
                        }
                        return resultObservable;
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }
}
