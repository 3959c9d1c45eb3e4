/*
 * Loads the base settings cache-first. loadSettingBase reads a JSON copy from DiskCache on the io
 * scheduler and falls back to fetchSettingBase when that copy is missing or unreadable.
 * fetchSettingBase writes every non-null reply back under the same key. getVipLevelLimit builds on
 * loadSettingBase to produce one number with a default.
 */
package app.api;

import com.taltadex.pojo.SettingBaseInfo;

import app.http.request.RequestBuilder;
import app.http.request.RequestFactory;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;

import com.taltadex.util.DiskCache;
import com.taltadex.util.JsonUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class SettingApi extends SportsApi {
    /**
     * 获取配置
     */
    public Flowable<RequestResult<SettingBaseInfo>> loadSettingBase() {

        return Flowable.create(new FlowableOnSubscribe<RequestResult<SettingBaseInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<RequestResult<SettingBaseInfo>> emitter) throws Exception {
                // The cache key is the base URL plus the path. It must stay identical to the key
                // used in fetchSettingBase, or cached settings are never found.
                String url = getBaseUrl() + "/setting/base";
                DiskCache diskCache = DiskCache.getInstance();
                String jsonString = diskCache.get(url);
                // Gson returns null for a null JSON string, so a cache miss yields null setting
                // data instead of an exception.
                SettingBaseInfo setting = JsonUtil.getGson().fromJson(jsonString, SettingBaseInfo.class);

                emitter.onNext(new RequestResult<>(setting));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR).onErrorReturn(
                new Function<Throwable, RequestResult<SettingBaseInfo>>() {
                    // Any error in the disk read or the parse becomes a result with null data,
                    // which the flatMap below treats as a miss.
                    @Override
                    public RequestResult<SettingBaseInfo> apply(Throwable throwable) throws Exception {
                        //出错时获取空配置
                        return new RequestResult<>((SettingBaseInfo) null);
                    }
                }
        ).flatMap(new Function<RequestResult<SettingBaseInfo>, Publisher<RequestResult<SettingBaseInfo>>>() {
            @Override
            public Publisher<RequestResult<SettingBaseInfo>> apply(RequestResult<SettingBaseInfo> settingBaseResult) throws Exception {
                SettingBaseInfo setting = settingBaseResult.getData();

                // A null setting means nothing usable was cached, so the network fetch supplies
                // the result. Otherwise the cached result is emitted as is.
                if (setting == null) {
                    return fetchSettingBase();
                } else {
                    return Flowable.just(settingBaseResult);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AppSchedulers.mainThread());
    }

    public Flowable<RequestResult<SettingBaseInfo>> fetchSettingBase() {
        RequestBuilder builder = RequestFactory.get(resolveUrl("/setting/base"));
        builder.addParam("t", System.currentTimeMillis());

        return builder.build().parse(SettingBaseInfo.class).observeOn(Schedulers.io())
                .doOnNext(new Consumer<RequestResult<SettingBaseInfo>>() {
                    @Override
                    public void accept(RequestResult<SettingBaseInfo> infoRequestResult) throws Exception {
                        // Only non-null data is written, so a failed parse never overwrites a good
                        // cached copy.
                        if (infoRequestResult.getData() != null) {
                            // Same key as in loadSettingBase.
                            String url = getBaseUrl() + "/setting/base";
                            String jsonString = JsonUtil.getGson().toJson(infoRequestResult.getData());
                            DiskCache diskCache = DiskCache.getInstance();
                            diskCache.put(url, jsonString);
                        }
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    public Flowable<Integer> getVipLevelLimit() {
        return loadSettingBase()
                .flatMap(new Function<RequestResult<SettingBaseInfo>, Publisher<Integer>>() {

                    @Override
                    public Publisher<Integer> apply(RequestResult<SettingBaseInfo> settingBaseResult) throws Exception {
                        SettingBaseInfo setting = settingBaseResult.getData();
                        // The fallback is 3 when there is no setting or it has no right keyed
                        // "000001". Otherwise the right's lowerLimit_vipid is used; for example, a
                        // right with lowerLimit_vipid 5 emits 5.
                        int vipLevel = setting == null || setting.rightOf("000001") == null
                                ? 3
                                : setting.rightOf("000001").lowerLimit_vipid;

                        return Flowable.just(vipLevel);
                    }
                });
    }
}
