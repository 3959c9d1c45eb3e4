/*
 * Keeps CircleFollowCache in step with the server for the signed-in user's followed circles.
 * getCircleFollows replaces the cache from the server list, asynchronously when given a callback
 * and synchronously otherwise. followCircle and unfollowCircle first write a pending status into
 * the cache and then send the request. The wrapper callback stores the final status in onRun and
 * passes the reply to the caller in onCallback. Status values used here are 1 followed, 0 not
 * followed, 2 follow pending and 3 unfollow pending.
 */
package app.api.request;

import android.content.Context;

import app.social.cache.CircleFollowCache;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.CircleFollow;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;

import java.util.List;

/**
 * 版块关注
 */
public class CircleApi extends HttpApi {

    public CircleApi(Context context) {
        super(context);
    }

    /**
     * 获取所有关注的版块
     */
    public ReplyInfo<List<CircleFollow>> getCircleFollows(final HttpCallback<ReplyInfo<List<CircleFollow>>> callback) {
        String path = "/circle/follow/list";
        // Stays null when a callback is given, because the request then runs asynchronously and
        // the reply only reaches the callback. Only the synchronous branch returns the reply.
        ReplyInfo<List<CircleFollow>> result = null;
        if (callback != null) {
            // The wrapper fills the cache in onRun before relaying onCallback to the caller. The
            // caller's own onRun is not invoked.
            enqueueTyped(path, null, new TypeToken<ReplyInfo<List<CircleFollow>>>(){}, new HttpCallback<ReplyInfo<List<CircleFollow>>> () {
                @Override
                public void onRun(ReplyInfo<List<CircleFollow>> result) {
                    cacheFollows(result);
                }

                @Override
                public void onCallback(ReplyInfo<List<CircleFollow>> result) {
                    forwardCallback(result);
                }

                protected void cacheFollows(ReplyInfo<List<CircleFollow>> result) {
                    if (result != null) {
                        // A null reply leaves the cache untouched; otherwise the reply's results
                        // list is handed to replaceAll.
                        CircleFollowCache.getInstance().replaceAll(result.getResults());
                    }
                }

                protected void forwardCallback(ReplyInfo<List<CircleFollow>> result) {
                    if (callback != null) {
                        callback.onCallback(result);
                    }
                }
            });
        } else {
            // With no callback, executeTyped returns the parsed reply directly, and the same cache
            // update is applied here before it is returned.
            result = executeTyped(path, null, new TypeToken<ReplyInfo<List<CircleFollow>>>(){});
            if (result != null) {
                CircleFollowCache.getInstance().replaceAll(result.getResults());
            }
        }

        return result;
    }


    /**
     * 关注版块
     */
    public void followCircle(final int circleId, final HttpCallback<ReplyInfo<CircleFollow>> callback) {
        // Without a signed-in user no request is sent and the cache is not touched; the caller
        // gets a locally built failed ReplyInfo through onCallback.
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user == null) {
            ReplyInfo<CircleFollow> result = new ReplyInfo<>();
            result.setSuccess(false);
            result.setMsg("\u64cd\u4f5c\u5931\u8d25");
            if (callback != null) {
                callback.onCallback(result);
            }
            return;
        }

        // Only status 1 short-circuits, returning a locally built success reply without a request.
        // A pending state such as 2 still sends another save request.
        int status = CircleFollowCache.getInstance().getStatus(circleId);
        if (status == 1) {
            ReplyInfo<CircleFollow> result = new ReplyInfo<>();
            result.setSuccess(true);
            result.setMsg("\u5173\u6ce8\u6210\u529f");
            if (callback != null) {
                callback.onCallback(result);
            }
            return;
        }

        String path = "/circle/follow/save";
        final CircleFollow follow = new CircleFollow();
        // The callback below captures this placeholder, so a failed request can reset the same
        // object to 0.
        follow.setUserId(user.getId());
        follow.setCircleId(circleId);
        // 请求返回前先在本地标记为关注中
        follow._status = 2;
        // Saving the pending entry before the request means readers of the cache see status 2
        // until onRun stores the outcome.
        CircleFollowCache.getInstance().save(follow);

        RequestParams params = new RequestParams()
                .put("circleId", circleId);
        enqueueTyped(path, params, new TypeToken<ReplyInfo<CircleFollow>>() {
        }, new HttpCallback<ReplyInfo<CircleFollow>>() {
            @Override
            public void onRun(ReplyInfo<CircleFollow> result) {
                cacheFollow(result);
            }

            @Override
            public void onCallback(ReplyInfo<CircleFollow> result) {
                forwardCallback(result);
            }

            protected void cacheFollow(ReplyInfo<CircleFollow> result) {
                // On success the server's CircleFollow is stored with status 1 in place of the
                // local placeholder. On a null or failed reply the placeholder is rolled back to
                // 0. Example: following circle 7 goes 2 → 1 on success, or 2 → 0 on failure.
                if (result != null && result.isSuccess()) {
                    result.getData()._status = 1;
                    CircleFollowCache.getInstance().save(result.getData());
                } else {
                    follow._status = 0;
                    CircleFollowCache.getInstance().save(follow);
                }
            }

            protected void forwardCallback(ReplyInfo<CircleFollow> result) {
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }


    /**
     * 取消关注版块
     */
    public void unfollowCircle(final int circleId, final HttpCallback<ReplyInfo<Void>> callback) {
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user == null) {
            ReplyInfo<Void> result = new ReplyInfo<>();
            result.setSuccess(false);
            result.setMsg("\u64cd\u4f5c\u5931\u8d25");
            if (callback != null) {
                callback.onCallback(result);
            }
            return;
        }

        // Unlike followCircle there is no cache check here, so the delete request is sent whatever
        // status the cache holds for this circle.
        String path = "/circle/follow/delete";
        final CircleFollow follow = new CircleFollow();
        follow.setUserId(user.getId());
        follow.setCircleId(circleId);
        // 请求返回前先在本地标记为取消关注中
        follow._status = 3;
        CircleFollowCache.getInstance().save(follow);

        RequestParams params = new RequestParams()
                .put("circleId", circleId);
        enqueueTyped(path, params, new TypeToken<ReplyInfo<Void>>() {
        }, new HttpCallback<ReplyInfo<Void>>() {
            @Override
            public void onRun(ReplyInfo<Void> result) {
                cacheUnfollow(result);
            }

            @Override
            public void onCallback(ReplyInfo<Void> result) {
                forwardCallback(result);
            }

            protected void cacheUnfollow(ReplyInfo<Void> result) {
                // Success stores 0, and a null or failed reply stores 1 regardless of the status
                // held before the call. Example: unfollowing circle 7 goes 3 → 0, or 3 → 1 on
                // failure.
                if (result != null && result.isSuccess()) {
                    follow._status = 0;
                    CircleFollowCache.getInstance().save(follow);
                } else {
                    follow._status = 1;
                    CircleFollowCache.getInstance().save(follow);
                }
            }

            protected void forwardCallback(ReplyInfo<Void> result) {
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });

    }

}
