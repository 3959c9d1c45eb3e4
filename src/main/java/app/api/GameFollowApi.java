/*
 * Client for match follows that mirrors them into GameFollowCache, per category for list fetches
 * and per game for follow changes. Both list methods call the same endpoint but parse it into
 * different models, and each refreshes the cache with its matching replace method. Follow and
 * unfollow write a pending status locally, send a GET with caching disabled, then settle the
 * status to 1 or 0 from the reply. Cache writes run on an io thread, and every chain ends on the
 * main thread.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.GameFollow;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;
import app.social.cache.GameFollowCache;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 赛事关注接口
 */
public class GameFollowApi extends ServerApi {

    /**
     * 获取关注赛事列表
     * @param categoryId 赛事分类Id
     * @return 请求结果
     */
    public Flowable<RequestResult<List<GameFollow>>> fetchGameFollows(final int categoryId) {
        // The category id is sent as type. The parsed list replaces only that category's entries
        // in the cache, and result.getData() is passed as is.
        return RequestFactory.<List<GameFollow>>get(resolveUrl("/game/follow/list"))
                .addParam("type", categoryId)
                .build()
                .parse(new TypeToken<List<GameFollow>>() {}.getType())
                .observeOn(Schedulers.io())
                //保存到缓存
                .doOnNext(new Consumer<RequestResult<List<GameFollow>>>() {
                    @Override
                    public void accept(RequestResult<List<GameFollow>> result) throws Exception {
                        //保存当前分类的赛事关注列表
                        GameFollowCache.getInstance().replaceAll(categoryId, result.getData());
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * 获取关注赛事信息列表
     * @param categoryId 赛事分类Id
     * @return 请求结果
     */
    public Flowable<RequestResult<List<GameInfo>>> fetchFollowedGameInfos(final int categoryId) {
        // This is the same request as fetchGameFollows, read as GameInfo. replaceFromGames
        // receives the GameInfo list for the category instead of GameFollow records.
        return RequestFactory.<List<GameInfo>>get(resolveUrl("/game/follow/list"))
                .addParam("type", categoryId)
                .build()
                .parse(new TypeToken<List<GameInfo>>() {}.getType())
                .observeOn(Schedulers.io())
                //保存到缓存
                .doOnNext(new Consumer<RequestResult<List<GameInfo>>>() {
                    @Override
                    public void accept(RequestResult<List<GameInfo>> result) throws Exception {
                        //保存当前分类的赛事关注列表
                        GameFollowCache.getInstance().replaceFromGames(categoryId, result.getData());
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * 关注赛事
     * @param gameId 赛事Id
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo>> followGame(int gameId) {
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user == null) {
            ReplyInfo replyInfo = new ReplyInfo();
            replyInfo.setSuccess(false);
            replyInfo.setMsg("操作失败");
            // With no logged-in user, a failure reply is emitted locally, and nothing is cached or
            // sent.
            return Flowable.<RequestResult<ReplyInfo>>just(new RequestResult(replyInfo))
                    .observeOn(AppSchedulers.mainThread());

        } else if (GameFollowCache.getInstance().loadStatus(gameId) == 1) {
            //已关注则跳过
            ReplyInfo replyInfo = new ReplyInfo();
            // Only a loadStatus of 1 returns a local success without a request. Statuses 2 and 3
            // fall through, so a follow still in progress is sent again.
            replyInfo.setSuccess(true);
            replyInfo.setMsg("关注成功");
            return Flowable.<RequestResult<ReplyInfo>>just(new RequestResult(replyInfo))
                    .observeOn(AppSchedulers.mainThread());

        } else {
            //标记加入中
            final GameFollow follow = new GameFollow();
            follow.setUserId(user.getId());
            follow.setGameId(gameId);
            // Status 2 is saved before the request so the cache shows the follow in progress.
            // doOnNext later replaces it.
            follow._status = 2;
            GameFollowCache.getInstance().save(new GameFollow[]{follow});

            // noCache keeps the HTTP layer from answering this state-changing call with a stored
            // response.
            return RequestFactory.<ReplyInfo>get(resolveUrl("/game/follow/save"))
                    .setCacheControl(new okhttp3.CacheControl.Builder().noCache().build())
                    .addParam("gameId", gameId)
                    .build()
                    .parse(ReplyInfo.class)
                    .observeOn(Schedulers.io())
                    //保存到缓存
                    .doOnNext(new Consumer<RequestResult<ReplyInfo>>() {
                        @Override
                        public void accept(RequestResult<ReplyInfo> result) throws Exception {
                            //关注成功，否则标记为未关注
                            if (result.getData()!=null && result.getData().isSuccess()) {
                                // Unlike CircleFollowApi, the local follow object is the one saved
                                // with status 1, and no follow record from the server reply is
                                // stored.
                                follow._status = 1;
                                GameFollowCache.getInstance().save(new GameFollow[]{follow});
                            } else {
                                // A null reply or a success flag of false reverts the record to 0.
                                follow._status = 0;
                                GameFollowCache.getInstance().save(new GameFollow[]{follow});
                            }
                        }
                    })
                    .observeOn(AppSchedulers.mainThread());
        }
    }

    /**
     * 取消关注
     * @param gameId 赛事Id
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo>> unfollowGame(int gameId) {
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user == null) {
            ReplyInfo replyInfo = new ReplyInfo();
            replyInfo.setSuccess(false);
            replyInfo.setMsg("操作失败");
            return Flowable.<RequestResult<ReplyInfo>>just(new RequestResult(replyInfo))
                    .observeOn(AppSchedulers.mainThread());

        } else {
            //标记移除中
            final GameFollow follow = new GameFollow();
            follow.setUserId(user.getId());
            follow.setGameId(gameId);
            // Status 3 is saved before the delete request. It becomes 0 on success and 1
            // otherwise, so a failed unfollow always leaves the game marked followed.
            follow._status = 3;
            GameFollowCache.getInstance().save(new GameFollow[]{follow});

            // There is no cached-status shortcut here: the delete request is sent whenever a user
            // is logged in.
            return RequestFactory.<ReplyInfo>get(resolveUrl("/game/follow/delete"))
                    .setCacheControl(new okhttp3.CacheControl.Builder().noCache().build())
                    .addParam("gameId", gameId)
                    .build()
                    .parse(ReplyInfo.class)
                    .observeOn(Schedulers.io())
                    //保存到缓存
                    .doOnNext(new Consumer<RequestResult<ReplyInfo>>() {
                        @Override
                        public void accept(RequestResult<ReplyInfo> result) throws Exception {
                            //取消成功则标记为未关注，否则标记为已关注
                            if (result.getData()!=null && result.getData().isSuccess()) {
                                follow._status = 0;
                                GameFollowCache.getInstance().save(new GameFollow[]{follow});
                            } else {
                                follow._status = 1;
                                GameFollowCache.getInstance().save(new GameFollow[]{follow});
                            }
                        }
                    })
                    .observeOn(AppSchedulers.mainThread());
        }
    }
}
