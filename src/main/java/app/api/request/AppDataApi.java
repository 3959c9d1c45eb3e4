/*
 * Wraps the app's read-only data endpoints (rankings, settings, achievements, prizes, hall
 * broadcasts, mini games, event guessing) as asynchronous calls on BaseApi. Each method builds a
 * RequestParams with a no-cache CacheControl and a millisecond "t" timestamp, then hands a
 * relative path and a Gson TypeToken to requestWithType, which resolves it against BASE_URL and
 * parses the reply into the callback's type. The two setting methods also use DiskCache, keyed by
 * the full request URL, so a stored copy can reach the callback before the network reply arrives.
 * getCachedSettingBase reads the entry that fetchSettingBase writes, so it returns null until one
 * fetch has succeeded.
 */
package app.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.Ranking7DayProfileRate;
import com.taltadex.pojo.Ranking7DayWinRate;
import com.taltadex.pojo.RankingPrizeInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.TotalRankingInfo;
import com.taltadex.pojo.UserAchievement;
import com.taltadex.pojo.V5EventGuessing;
import com.taltadex.pojo.V5HallBroadcast;
import com.taltadex.pojo.V5Minigame;
import com.taltadex.util.DiskCache;
import com.taltadex.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class AppDataApi extends BaseApi {
    public AppDataApi(Context context) {
        super(context);
    }

    /**
     * <pre>
     * 查询疯狂收益排行
     * </pre>
     */
    public void getCrazyProfileRanking(HttpCallback<TotalRankingInfo> callback) {
        // The ranking and list methods below all follow the same steps and differ only in path and
        // result type.
        RequestParams params = new RequestParams();
        // The no-cache CacheControl is passed on through buildRequest to the request, and the "t"
        // timestamp on the next line makes each request URL unique.
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson can build a
        // TotalRankingInfo from the reply.
        requestWithType("/ranking/crazyProfileRanking", params, new TypeToken<TotalRankingInfo>(){}, callback);
    }

    /**
     * <pre>
     * 查询收益排行
     * </pre>
     */
    public void getProfileRanking(HttpCallback<TotalRankingInfo> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/ranking/profileRanking", params, new TypeToken<TotalRankingInfo>(){}, callback);
    }

    /**
     * <pre>
     * 查询富豪排行
     * </pre>
     */
    public void getRichRanking(HttpCallback<TotalRankingInfo> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/ranking/richRanking", params, new TypeToken<TotalRankingInfo>(){}, callback);
    }

    /**
     * <pre>
     * 查询充值排行
     * </pre>
     */
    public void getRechargeRanking(HttpCallback<TotalRankingInfo> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/ranking/rechargeRanking", params, new TypeToken<TotalRankingInfo>(){}, callback);
    }

    /**
     * <pre>
     * 7日胜率排行
     * <pre/>
     */
    public void get7DayWinRateRanking(HttpCallback<Ranking7DayWinRate> callback){
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/ranking/7dayWinRateRanking", params, new TypeToken<Ranking7DayWinRate>(){}, callback);
    }

    /**
     * <pre>
     * 7日收益率排行
     * <pre/>
     */
    public void get7DayProfileRateRanking( HttpCallback<Ranking7DayProfileRate> callback){
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/ranking/7dayProfileRateRanking", params, new TypeToken<Ranking7DayProfileRate>(){}, callback);
    }

    /**
     * <pre>
     * 读取缓存的基础配置信息
     * </pre>
     */
    public SettingBaseInfo getCachedSettingBase() {
        // Must stay the same key that fetchSettingBase writes under; the cache is keyed by the
        // full URL, not the relative path.
        final String BASE_SETTING_URL = BaseApi.BASE_URL + "/setting/base";
        String cachedJson = DiskCache.getInstance().get(BASE_SETTING_URL);
        // A missing or empty entry returns null, so callers must handle null until a fetch has
        // stored a value. Malformed JSON is not caught, and Gson's parse error reaches the caller.
        if (!TextUtils.isEmpty(cachedJson)) {
            SettingBaseInfo settingBaseInfo = JsonUtil.getGson().fromJson(cachedJson, SettingBaseInfo.class);
            return settingBaseInfo;
        } else {
            return null;
        }
    }

    /**
     * 有缓存时先回调缓存的配置，再请求最新配置并写入缓存；
     * 已回调缓存时不再回调请求结果
     */
    public void fetchSettingBase(final HttpCallback<SettingBaseInfo> callback) {
        final String BASE_SETTING_URL = BaseApi.BASE_URL + "/setting/base";
        // Set only when a cached value was parsed and a callback exists; it decides whether the
        // network result reaches the caller at all.
        boolean fromCache = false;
        String cachedJson = DiskCache.getInstance().get(BASE_SETTING_URL);
        if (!TextUtils.isEmpty(cachedJson)) {
            SettingBaseInfo settingBaseInfo = JsonUtil.getGson().fromJson(cachedJson, SettingBaseInfo.class);
            // Gson returns null for some inputs, such as a literal "null", and in that case
            // nothing is delivered from cache.
            if (settingBaseInfo != null) {
                if (null != callback) {
                    fromCache = true;
                    // The cached value is delivered synchronously, onRun and then onCallback,
                    // before the request is even queued.
                    callback.onRun(settingBaseInfo);
                    callback.onCallback(settingBaseInfo);
                }
            }
        }

        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());

        // Copied to a final local so the anonymous callback below can read it.
        final boolean finalFromCache = fromCache;
        HttpCallback<SettingBaseInfo> requestCallback = new HttpCallback<SettingBaseInfo>() {
            @Override
            public void onRun(SettingBaseInfo result) {
                // The fresh result goes to disk whether or not the caller already saw cached data,
                // so the next call or getCachedSettingBase sees it.
                cacheAndRun(result);
            }

            @Override
            public void onCallback(SettingBaseInfo result) {
                runCallback(result);
            }

            public void cacheAndRun(SettingBaseInfo result) {
                // A null result leaves the earlier cache entry in place.
                if (result != null) {
                    String json = JsonUtil.getGson().toJson(result);
                    DiskCache.getInstance().put(BASE_SETTING_URL, json);
                }
                // If the caller got the cached copy, the fresh result is not forwarded. The caller
                // then sees at most one result per call, cached or fresh, never both.
                if (!finalFromCache && callback != null) {
                    callback.onRun(result);
                }
            }

            public void runCallback(SettingBaseInfo result) {
                if (!finalFromCache && callback != null) {
                    callback.onCallback(result);
                }
            }
        };
        // requestCallback is used here in place of the caller's callback, so every network result
        // passes through the caching and filtering above.
        requestWithType("/setting/base", params, new TypeToken<SettingBaseInfo>(){}, requestCallback);
    }

    /**
     * 获取视频参数
     */
    public void fetchVideoParams(final HttpCallback<JSONObject> callback) {
        final String VIDEO_PARAMS_URL = BaseApi.BASE_URL + "/setting/video_params.json";
        // Unlike fetchSettingBase, the cached copy here only triggers onCallback, not onRun, and
        // the fresh result is forwarded anyway. A caller with a cache entry can therefore get
        // onCallback twice: first cached, then fresh.
        final String cachedJson = DiskCache.getInstance().get(VIDEO_PARAMS_URL);
        if (!TextUtils.isEmpty(cachedJson)) {
            // Unparsable cached JSON is swallowed, and the network request still goes out.
            try {
                JSONObject jsonObject = new JSONObject(cachedJson);
                if (jsonObject != null && callback != null) {
                    callback.onCallback(jsonObject);
                }
            } catch (Exception ignored) {
                // ignored
            }
        }

        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        HttpCallback<JSONObject> requestCallback = new HttpCallback<JSONObject>() {
            @Override
            public void onRun(JSONObject result) {
                // onRun only stores the fresh JSON and forwards nothing; the caller's onRun is
                // never invoked by this method.
                saveToCache(result);
            }

            @Override
            public void onCallback(JSONObject result) {
                notifyCallback(result);
            }

            public void saveToCache(JSONObject result) {
                if (result != null) {
                    String json = result.toString();
                    DiskCache.getInstance().put(VIDEO_PARAMS_URL, json);
                }
            }

            public void notifyCallback(JSONObject result) {
                // Runs regardless of whether cached data was already delivered.
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        };
        requestJson("/setting/video_params.json", params, requestCallback);
    }

    /**
     * <pre>
     * 查询用户成就
     * </pre>
     */
    public void getUserAchievement(int userId, HttpCallback<UserAchievement> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        // The id becomes a path segment, e.g. userId 42 gives "/userAchievement/42".
        requestWithType("/userAchievement/" + userId, params, new TypeToken<UserAchievement>(){}, callback);
    }

    /**
     * <pre>
     * 查询排行榜奖励配置
     * </pre>
     */
    public void getRankingPrizes(int id, HttpCallback<RankingPrizeInfo> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/rankingPrizes/" + id, params, new TypeToken<RankingPrizeInfo>(){}, callback);
    }

    /**
     * <pre>
     * 查询大厅通知
     * </pre>
     */
    public void getHallBroadcast(HttpCallback<V5HallBroadcast> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/list/hallBroadcast", params, new TypeToken<V5HallBroadcast>(){}, callback);
    }

    /**
     * <pre>
     * 获取小游戏列表
     * </pre>
     */
    public void getMiniGames(HttpCallback<V5Minigame> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/list/miniGames", params, new TypeToken<V5Minigame>(){}, callback);
    }

    /**
     * 查询赛事竞猜
     */
    public void getEventGuessing(HttpCallback<List<V5EventGuessing>> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        // A List TypeToken makes Gson parse a JSON array reply; getEventGuessingOver below differs
        // only in path.
        requestWithType("/list/eventGuessing", params, new TypeToken<List<V5EventGuessing>>(){}, callback);
    }

    /**
     * 查询已结束的赛事竞猜
     */
    public void getEventGuessingOver(HttpCallback<List<V5EventGuessing>> callback) {
        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
        params.put("t", System.currentTimeMillis());
        requestWithType("/list/eventGuessingOver", params, new TypeToken<List<V5EventGuessing>>(){}, callback);
    }
}
