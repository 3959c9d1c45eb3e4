/*
 * Wraps the server's settings endpoints in RxJava Flowables, each of which builds a GET request
 * through RequestFactory and turns the response into a RequestResult. The base settings are read
 * from DiskCache first and fetched from the network only when the cache gives no data;
 * fetchSettingBase writes each non-null result back under the same key that getCachedSettingBase
 * reads. getAppConfig sits on top of that chain and picks the config object for the running app's
 * version and channel. The other methods are one-shot requests, some of which reshape the parsed
 * data before emitting it.
 */
package app.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltadex.pojo.ChatRoomGiftInfo;
import com.taltadex.pojo.ChatroomEmoticon;
import com.taltadex.pojo.RankingPrizeInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserAchievement;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import com.taltadex.app.AppContextHolder;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.DiskCache;
import com.taltadex.util.JsonUtil;
import app.rx.AppSchedulers;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.CacheControl;

import java.util.ArrayList;
import java.util.List;

import org.javatuples.Pair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * 用户设置相关api
 */

public class SettingApi2 extends SportsApi {

    /**
     * 获取app配置
     */
    public Flowable<Pair<SettingBaseInfo, JSONObject>> getAppConfig() {
        // Emits the settings together with the config for this build, or null as the second value
        // when any lookup step finds nothing or the JSON cannot be parsed.
        return getCachedSettingBase()
                .map(new Function<RequestResult<SettingBaseInfo>, Pair<SettingBaseInfo, JSONObject>>() {
                    @Override
                    public Pair<SettingBaseInfo, JSONObject> apply(RequestResult<SettingBaseInfo> settingBaseInfoRequestResult) throws Exception {
                        SettingBaseInfo settingBaseInfo = settingBaseInfoRequestResult.getData();
                        // A missing result or a missing "app_android_config" entry both end as a
                        // null config, so the parse below is skipped.
                        SettingBaseInfo.Para para = settingBaseInfo != null
                                ? settingBaseInfoRequestResult.getData().paraOf("app_android_config")
                                : null;
                        String config = para != null
                                ? para.value
                                : null;
                        JSONObject channelConfig = null;

                        if (!TextUtils.isEmpty(config)) {
                            try {
                                JSONObject allConfigs = new JSONObject(config);
                                String version = DensityUtil.getVersionName(AppContextHolder.getContext());
                                String channelId = DensityUtil.getChannelId(AppContextHolder.getContext());

                                // 按照 {version: {channelId: {option: value,...}}}  的格式读取
                                JSONObject temp = allConfigs.optJSONObject(version);
                                // Example: with config {"A":{"B":{"x":1}}}, version name "A" and
                                // channel "B" give {"x":1}; version name "C" gives null, because
                                // optJSONObject returns null instead of throwing.
                                channelConfig = temp != null
                                        ? temp.optJSONObject(channelId)
                                        : null;
                            } catch (Exception ex) {
                            }
                        }

                        return new Pair<>(settingBaseInfo, channelConfig);
                    }
                });
    }

    /**
     * 从缓存中获取配置信息
     */
    public Flowable<RequestResult<SettingBaseInfo>> getCachedSettingBase() {
        return Flowable.create(new FlowableOnSubscribe<RequestResult<SettingBaseInfo>>(){
            @Override
            public void subscribe(FlowableEmitter<RequestResult<SettingBaseInfo>> e) throws Exception {
                // The cache key is the base URL plus the path, the same string fetchSettingBase
                // uses when it stores the result.
                String url = getBaseUrl() + "/setting/base";
                String cached = DiskCache.getInstance().get(url);

                SettingBaseInfo settingBaseInfo = null;

                // An empty or missing cache entry leaves the data null, which makes the flatMap
                // below go to the network.
                if (!TextUtils.isEmpty(cached)) {
                    settingBaseInfo = JsonUtil.getInstance().fromJson(cached, SettingBaseInfo.class);
                }

                // Emits exactly one item and then completes, so the ERROR backpressure strategy
                // never has a queue to overflow.
                e.onNext(new RequestResult<>(settingBaseInfo));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .onErrorReturn(new Function<Throwable, RequestResult<SettingBaseInfo>>() {
                    @Override
                    public RequestResult<SettingBaseInfo> apply(Throwable throwable) throws Exception {
                        // A cache read or JSON parse failure becomes an empty result, which is
                        // then handled the same as a cache miss. This handler is placed before
                        // flatMap, so it does not catch errors from fetchSettingBase.
                        return new RequestResult<>(null);
                    }
                })
                .flatMap(new Function<RequestResult<SettingBaseInfo>, Publisher<RequestResult<SettingBaseInfo>>>() {
                    @Override
                    public Publisher<RequestResult<SettingBaseInfo>> apply(RequestResult<SettingBaseInfo> listRequestResult) throws Exception {
                        // Cached data is passed through unchanged; only a null payload starts a
                        // server request.
                        return listRequestResult.getData() != null
                                ? Flowable.just(listRequestResult)
                                : fetchSettingBase();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AppSchedulers.mainThread())
                ;
    }

    /**
     * 从服务器加载配置信息
     */
    public Flowable<RequestResult<SettingBaseInfo>> fetchSettingBase() {
        // The "t" timestamp param makes each request URL unique.
        return RequestFactory
                .get(resolveUrl("/setting/base"))
                .addParam("t", System.currentTimeMillis())
                .build()
                .parse(SettingBaseInfo.class)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<RequestResult<SettingBaseInfo>>() {
                    @Override
                    public void accept(RequestResult<SettingBaseInfo> listRequestResult) throws Exception {
                        // Null payloads are not stored, so a failed fetch cannot overwrite a good
                        // cached copy.
                        if (listRequestResult.getData() != null) {
                            String url = getBaseUrl() + "/setting/base";
                            String settingBaseInfo = JsonUtil.getInstance().toJson(listRequestResult.getData());

                            DiskCache.getInstance().put(url, settingBaseInfo);
                        }
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * 获取用户成就
     */
    public Flowable<RequestResult<UserAchievement>> getUserAchievement(int userId) {
        // Returns the parsed achievements for the given user id, which is put in the path.
        return RequestFactory
                .get(resolveUrl("/userAchievement/" + userId))
                .addParam("t", System.currentTimeMillis())
                .build()
                .parse(UserAchievement.class);
    }

    /**
     * 获取排行榜奖励设置
     */
    public Flowable<RequestResult<RankingPrizeInfo>> getRankingPrizes(int gameId) {
        // noCache makes OkHttp check with the server instead of answering from its HTTP cache.
        return RequestFactory
                .get(resolveUrl("/rankingPrizes/" + gameId))
                .setCacheControl(new CacheControl.Builder().noCache().build())
                .addParam("t", System.currentTimeMillis())
                .build()
                .parse(RankingPrizeInfo.class)
                .doOnNext(new Consumer<RequestResult<RankingPrizeInfo>>() {
                    @Override
                    public void accept(RequestResult<RankingPrizeInfo> result) throws Exception {
                        RankingPrizeInfo rankingPrizeInfo = result.getData();

                        // A missing payload or prize list is emitted as-is without changes.
                        if (rankingPrizeInfo != null && rankingPrizeInfo.rankingPrizes != null) {
                            for (RankingPrizeInfo.Item item : rankingPrizeInfo.rankingPrizes) {
                                // Copies each item's nested ranking item id into its own _itemId
                                // field before subscribers see the result.
                                item._itemId = item.ranking.itemId;
                            }
                        }
                    }
                });
    }

    /**
     * 获取大厅的系统消息
     */
    public Flowable<RequestResult<List<String>>> getHallBroadcasts() {
        // Turns the raw JSON response into a list of message texts.
        return RequestFactory
                .get(resolveUrl("/list/hallBroadcast"))
                .addParam("t", System.currentTimeMillis())
                .build()
                .asJson()
                .map(new Function<RequestResult<JSONObject>, RequestResult<List<String>>>() {
                    @Override
                    public RequestResult<List<String>> apply(RequestResult<JSONObject> r) throws Exception {
                        JSONObject jsonObject = r.getData();

                        // A null body or a missing "messages" array gives a length of 0 and so an
                        // empty list, not an error.
                        JSONArray messages = jsonObject != null
                                ? jsonObject.optJSONArray("messages")
                                : null;
                        List<String> messageList = new ArrayList<>();

                        int len = messages != null
                                ? messages.length()
                                : 0;

                        for (int i = 0; i < len; i++) {
                            JSONObject item = messages.optJSONObject(i);
                            // optString gives an empty string when an entry has no "txt" key, so
                            // that entry stays in the list as "".
                            messageList.add(item.optString("txt"));
                        }

                        // The result holds only the list; other fields of the incoming
                        // RequestResult are not copied over.
                        return new RequestResult<>(messageList);
                    }
                })
                ;
    }

    /**
     * 获取大厅的抽奖中奖消息
     */
    public Flowable<RequestResult<List<String>>> getLuckdrawBroadcasts() {
        // Works like getHallBroadcasts, but the texts come from the "minigames" array of a
        // different endpoint.
        return RequestFactory
                .get(resolveUrl("/list/luckdrawBroadcast2"))
                .addParam("t", System.currentTimeMillis())
                .build()
                .asJson()
                .map(new Function<RequestResult<JSONObject>, RequestResult<List<String>>>() {
                    @Override
                    public RequestResult<List<String>> apply(RequestResult<JSONObject> r) throws Exception {
                        JSONObject jsonObject = r.getData();

                        // A null body or a missing "minigames" array yields an empty list.
                        JSONArray minigames = jsonObject != null
                                ? jsonObject.optJSONArray("minigames")
                                : null;
                        List<String> messageList = new ArrayList<>();

                        int len = minigames != null
                                ? minigames.length()
                                : 0;

                        for (int i = 0; i < len; i++) {
                            JSONObject item = minigames.optJSONObject(i);
                            messageList.add(item.optString("txt"));
                        }

                        return new RequestResult<>(messageList);
                    }
                })
                ;
    }

    /**
     * 获取所有聊天室表情
     */
    public Flowable<RequestResult<List<ChatroomEmoticon>>> getEmoticons() {
        // The anonymous TypeToken subclass keeps the generic List element type, so the parser can
        // build ChatroomEmoticon objects and not plain maps.
        return RequestFactory
                .get(resolveUrl("/chatroom/emoticon"))
                .addParam("t", System.currentTimeMillis())
                .build()
                .parse(new TypeToken<List<ChatroomEmoticon>>(){}.getType());
    }

    /**
     * 获取聊天室礼物配置
     */
    public Flowable<RequestResult<List<ChatRoomGiftInfo>>> getGifts() {
        // Uses the same TypeToken approach to parse the gift list into ChatRoomGiftInfo elements.
        return RequestFactory
                .get(resolveUrl("/chatroom/gifts"))
                .addParam("t", System.currentTimeMillis())
                .build()
                .parse(new TypeToken<List<ChatRoomGiftInfo>>(){}.getType());
    }
}
