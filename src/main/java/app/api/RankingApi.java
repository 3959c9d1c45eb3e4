/*
 * Fetches the ranking boards. Three of them fill in missing prize fields from the board's own
 * prize table before delivery. For those three, parsing is followed by a map on the io scheduler
 * that mutates each entry of todayTemp, and the result is then delivered on
 * AppSchedulers.mainThread(). loadAllRankings fires five of the requests together through zip.
 * Every request adds a time parameter, so no two calls share a URL.
 */
package app.api;

import com.taltadex.pojo.Ranking7DayProfileRate;
import com.taltadex.pojo.Ranking7DayWinRate;
import com.taltadex.pojo.TotalRankingInfo;

import app.http.request.RequestBuilder;
import app.http.request.RequestFactory;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function5;
import io.reactivex.schedulers.Schedulers;

public class RankingApi extends SportsApi {
    /**
     * 战绩榜
     */
    public Flowable<RequestResult<TotalRankingInfo>> getCrazyProfileRanking() {
        RequestBuilder builder = RequestFactory.get(resolveUrl("/ranking/crazyProfileRanking"));
        // The timestamp makes each request URL unique per call.
        builder.addParam("t", System.currentTimeMillis());

        return builder.build().parse(TotalRankingInfo.class).observeOn(Schedulers.io())
                .map(new Function<RequestResult<TotalRankingInfo>, RequestResult<TotalRankingInfo>>() {
                    @Override
                    public RequestResult<TotalRankingInfo> apply(RequestResult<TotalRankingInfo> requestResult) throws Exception {
                        //在后台获取奖励item计算结果
                        TotalRankingInfo data = requestResult.getData();
                        // Only entries whose prize is null are touched; prizes sent by the server
                        // are kept. A null data object or a null todayTemp passes through
                        // unchanged.
                        if (data != null && data.todayTemp != null) {
                            for (TotalRankingInfo.DayRanking t : data.todayTemp) {
                                if (t.prize == null) {
                                    // The prize is looked up by the entry's sortNumber. When
                                    // getRankingPrizeOf returns null, the entry keeps a null prize
                                    // and an unchanged prizeCount.
                                    TotalRankingInfo.RankingPrize info = data.getRankingPrizeOf(t.sortNumber);
                                    if (info != null) {
                                        t.prize = info.prize;
                                        t.prizeCount = info.prizeCount;
                                    }

                                }
                            }
                        }
                        // The same result object is returned; only its entries were changed.
                        return requestResult;
                    }

                })
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * 盈利榜
     */
    public Flowable<RequestResult<TotalRankingInfo>> getProfileRanking() {
        RequestBuilder builder = RequestFactory.get(resolveUrl("/ranking/profileRanking"));
        builder.addParam("t", System.currentTimeMillis());

        // Same io-then-main pipeline and prize filling as getCrazyProfileRanking, applied to the
        // profit board.
        return builder.build().parse(TotalRankingInfo.class).observeOn(Schedulers.io())
                .map(new Function<RequestResult<TotalRankingInfo>, RequestResult<TotalRankingInfo>>() {
                    @Override
                    public RequestResult<TotalRankingInfo> apply(RequestResult<TotalRankingInfo> requestResult) throws Exception {
                        //在后台获取奖励item计算结果
                        TotalRankingInfo data = requestResult.getData();
                        if (data != null && data.todayTemp != null) {
                            for (TotalRankingInfo.DayRanking t : data.todayTemp) {
                                if (t.prize == null) {
                                    TotalRankingInfo.RankingPrize info = data.getRankingPrizeOf(t.sortNumber);
                                    if (info != null) {
                                        t.prize = info.prize;
                                        t.prizeCount = info.prizeCount;
                                    }

                                }
                            }
                        }
                        return requestResult;
                    }

                })
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * 豪富榜
     */
    public Flowable<RequestResult<TotalRankingInfo>> getRichRanking() {
        RequestBuilder builder = RequestFactory.get(resolveUrl("/ranking/richRanking"));
        builder.addParam("t", System.currentTimeMillis());

        // No prize filling and no thread switch here, so delivery happens on whatever scheduler
        // parse uses.
        return builder.build().parse(TotalRankingInfo.class);
    }

    /**
     * 充值榜
     */
    public Flowable<RequestResult<TotalRankingInfo>> getRechargeRanking() {
        RequestBuilder builder = RequestFactory.get(resolveUrl("/ranking/rechargeRanking"));
        builder.addParam("t", System.currentTimeMillis());

        // Same prize filling as the other two boards. Entries of the recharge board get prize and
        // prizeCount from its prize table when the server left them empty.
        return builder.build().parse(TotalRankingInfo.class).observeOn(Schedulers.io())
                .map(new Function<RequestResult<TotalRankingInfo>, RequestResult<TotalRankingInfo>>() {
                    @Override
                    public RequestResult<TotalRankingInfo> apply(RequestResult<TotalRankingInfo> requestResult) throws Exception {
                        //在后台获取奖励item计算结果
                        TotalRankingInfo data = requestResult.getData();
                        if (data != null && data.todayTemp != null) {
                            for (TotalRankingInfo.DayRanking t : data.todayTemp) {
                                if (t.prize == null) {
                                    TotalRankingInfo.RankingPrize info = data.getRankingPrizeOf(t.sortNumber);
                                    if (info != null) {
                                        t.prize = info.prize;
                                        t.prizeCount = info.prizeCount;
                                    }

                                }
                            }
                        }
                        return requestResult;
                    }

                })
                .observeOn(AppSchedulers.mainThread());

    }

    /**
     * 7日胜率
     */
    public Flowable<RequestResult<Ranking7DayWinRate>> get7DayWinRateRanking() {
        RequestBuilder builder = RequestFactory.get(resolveUrl("/ranking/7dayWinRateRanking"));
        builder.addParam("t", System.currentTimeMillis());

        // Parsed straight into Ranking7DayWinRate with no post-processing.
        return builder.build().parse(Ranking7DayWinRate.class);
    }

    /**
     * 7日收益率榜
     */
    public Flowable<RequestResult<Ranking7DayProfileRate>> get7DayProfileRateRanking() {
        RequestBuilder builder = RequestFactory.get(resolveUrl("/ranking/7dayProfileRateRanking"));
        builder.addParam("t", System.currentTimeMillis());

        // Parsed straight into Ranking7DayProfileRate with no post-processing.
        return builder.build().parse(Ranking7DayProfileRate.class);
    }

    public void loadAllRankings() {
        // zip subscribes to all five sources and calls the combiner once each has emitted. If any
        // source fails, the zipped Flowable fails. Two of the five sources, profit and recharge,
        // run their prize-filling map in the process.
        Flowable<Object> richRank = Flowable.zip(
                getRichRanking(),//0
                getProfileRanking(),//1
                get7DayWinRateRanking(),//2
                get7DayProfileRateRanking(),//3
                getRechargeRanking(),//4
                new Function5<
                        RequestResult<TotalRankingInfo>,
                        RequestResult<TotalRankingInfo>,
                        RequestResult<Ranking7DayWinRate>,
                        RequestResult<Ranking7DayProfileRate>,
                        RequestResult<TotalRankingInfo>,
                        Object>() {

                    @Override
                    public Object apply(RequestResult<TotalRankingInfo> ranking0,
                                        RequestResult<TotalRankingInfo> ranking1,
                                        RequestResult<Ranking7DayWinRate> ranking2,
                                        RequestResult<Ranking7DayProfileRate> ranking3,
                                        RequestResult<TotalRankingInfo> ranking4) throws Exception {


                        // The combiner returns a new Object and does not read the five results.
                        return new Object();
                    }

                }
        );

        // Subscription starts on a new thread. The caller gets nothing back, because the method
        // only triggers the requests.
        richRank.subscribeOn(Schedulers.newThread()).subscribe();
    }

}
