/*
 * Keeps the local GameFollowCache in step with the server's follow list and with follow and
 * unfollow actions. The two list methods read /game/follow/list with HTTP caching disabled and
 * overwrite the cache entries for the given user. Each follow change first writes a pending status
 * into the cache, then sends the request, then rewrites the status from the reply in onRun, while
 * onCallback hands the reply on to the caller. The status values used here are 0 not followed, 1
 * followed, 2 pending follow and 3 pending unfollow, and both change methods answer locally
 * without a request when UserSession has no user info.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.GameFollow;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;

import java.util.List;

import app.social.cache.GameFollowCache;

public class FollowApi extends HttpApi {

    public FollowApi(Context mContext) {
        super(mContext);
    }

    /**
     * Works in two modes: with a callback the request is queued and null is returned at once, with
     * the cache filled in onRun; with a null callback the list is fetched through executeTyped,
     * cached and returned. userId is never sent to the server; it only keys the cache entries,
     * while clientToken selects the list.
     */
    public List<GameFollow> getFollowList(int userId, String clientToken, final HttpCallback<List<GameFollow>> callback) {
        // noCache makes the response come from the server rather than an HTTP cache before it
        // overwrites the local cache.
        RequestParams params = new RequestParams().setHeaders(new okhttp3.CacheControl.Builder().noCache().build()).put("clientToken", clientToken);
        List<GameFollow> list = null;
        if (callback != null) {
            this.enqueueTyped("/game/follow/list", params, new TypeToken<List<GameFollow>>() {}, new HttpCallback<List<GameFollow>>() {
                @Override public void onRun(List<GameFollow> response) {
                    this.cacheList(response);
                }

                @Override public void onCallback(List<GameFollow> response) {
                    this.dispatch(response);
                }

                public void cacheList(List<GameFollow> list) {
                    GameFollowCache cache = GameFollowCache.getInstance();
                    cache.replaceAll(userId, list);
                }

                public void dispatch(List<GameFollow> list) {
                    if (callback != null) {
                        callback.onCallback(list);
                    }
                }
            });
        } else {
            // The parsed result replaces the cache entries for userId before it is returned to the
            // caller.
            list = this.executeTyped("/game/follow/list", params, new TypeToken<List<GameFollow>>() {});
            GameFollowCache cache = GameFollowCache.getInstance();
            cache.replaceAll(userId, list);
        }
        // Null whenever the request was queued, so async callers must read the list from their
        // callback, not from this return value.
        return list;
    }

    /**
     * Reads the same endpoint as getFollowList but parses each entry as GameInfo and refills the
     * cache through replaceFromGames; this path is always queued, and a null callback only skips
     * the dispatch step, not the cache update.
     */
    public void getFollowGameList(int userId, String clientToken, final HttpCallback<List<GameInfo>> callback) {
        RequestParams params = new RequestParams().setHeaders(new okhttp3.CacheControl.Builder().noCache().build()).put("clientToken", clientToken);
        this.enqueueTyped("/game/follow/list", params, new TypeToken<List<GameInfo>>() {}, new HttpCallback<List<GameInfo>>() {
            @Override public void onRun(List<GameInfo> response) {
                this.cacheList(response);
            }

            @Override public void onCallback(List<GameInfo> response) {
                this.dispatch(response);
            }

            public void cacheList(List<GameInfo> list) {
                GameFollowCache cache = GameFollowCache.getInstance();
                cache.replaceFromGames(userId, list);
            }

            public void dispatch(List<GameInfo> list) {
                if (callback != null) {
                    callback.onCallback(list);
                }
            }
        });
    }

    /**
     * Answers locally without a request when there is no session user, or when the cache already
     * holds status 1 for the game, in which case the local reply reports success.
     */
    public void followGame(int gameId, final HttpCallback<ReplyInfo<Void>> callback) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null) {
            // The reply is built here and delivered directly on the calling thread.
            ReplyInfo<Void> response = new ReplyInfo();
            response.setSuccess(false);
            response.setMsg("操作失败");
            if (callback != null) {
                callback.onCallback(response);
            }
            return;
        }
        GameFollowCache cache = GameFollowCache.getInstance();
        // Only status 1 short-circuits; a pending 2 or 3 still sends a new save request.
        if (cache.loadStatus(gameId) == 1) {
            ReplyInfo<Void> response = new ReplyInfo();
            response.setSuccess(true);
            response.setMsg("关注成功");
            if (callback != null) {
                callback.onCallback(response);
            }
            return;
        }
        // Status 2 marks a pending follow until the server answers
        final GameFollow follow = new GameFollow();
        follow.setUserId(userInfo.getId());
        follow.setGameId(gameId);
        follow._status = 2;
        // Written before the request so cache readers see the pending state while the call is in
        // flight.
        cache.save(new GameFollow[]{follow});
        RequestParams params = new RequestParams().setHeaders(new okhttp3.CacheControl.Builder().noCache().build()).put("gameId", gameId);
        this.enqueueTyped("/game/follow/save", params, new TypeToken<ReplyInfo<Void>>() {}, new HttpCallback<ReplyInfo<Void>>() {
            @Override public void onRun(ReplyInfo<Void> response) {
                this.onSaved(response);
            }

            @Override public void onCallback(ReplyInfo<Void> response) {
                this.dispatch(response);
            }

            public void onSaved(ReplyInfo<Void> response) {
                // A null reply counts as a failure; the same follow object is changed and saved
                // again, so the entry ends at 1 on success or 0 otherwise.
                if (response != null && response.isSuccess()) {
                    follow._status = 1;
                    GameFollowCache cache = GameFollowCache.getInstance();
                    cache.save(new GameFollow[]{follow});
                } else {
                    follow._status = 0;
                    GameFollowCache cache = GameFollowCache.getInstance();
                    cache.save(new GameFollow[]{follow});
                }
            }

            public void dispatch(ReplyInfo<Void> response) {
                if (callback != null) {
                    callback.onCallback(response);
                }
            }
        });
    }

    /**
     * Unlike followGame there is no cache check, so a delete request is sent even when the game is
     * not followed.
     */
    public void unfollowGame(int gameId, final HttpCallback<ReplyInfo<Void>> callback) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null) {
            ReplyInfo<Void> response = new ReplyInfo();
            response.setSuccess(false);
            response.setMsg("操作失败");
            if (callback != null) {
                callback.onCallback(response);
            }
            return;
        }
        // Status 3 marks a pending unfollow until the server answers
        final GameFollow follow = new GameFollow();
        follow.setUserId(userInfo.getId());
        follow.setGameId(gameId);
        follow._status = 3;
        GameFollowCache cache = GameFollowCache.getInstance();
        cache.save(new GameFollow[]{follow});
        RequestParams params = new RequestParams().setHeaders(new okhttp3.CacheControl.Builder().noCache().build()).put("gameId", gameId);
        this.enqueueTyped("/game/follow/delete", params, new TypeToken<ReplyInfo<Void>>() {}, new HttpCallback<ReplyInfo<Void>>() {
            @Override public void onRun(ReplyInfo<Void> response) {
                this.onSaved(response);
            }

            @Override public void onCallback(ReplyInfo<Void> response) {
                this.dispatch(response);
            }

            public void onSaved(ReplyInfo<Void> response) {
                // Success writes 0; any failure, null included, writes 1 whatever status the entry
                // held before status 3 was written.
                if (response != null && response.isSuccess()) {
                    follow._status = 0;
                    GameFollowCache cache = GameFollowCache.getInstance();
                    cache.save(new GameFollow[]{follow});
                } else {
                    follow._status = 1;
                    GameFollowCache cache = GameFollowCache.getInstance();
                    cache.save(new GameFollow[]{follow});
                }
            }

            public void dispatch(ReplyInfo<Void> response) {
                if (callback != null) {
                    callback.onCallback(response);
                }
            }
        });
    }
}
