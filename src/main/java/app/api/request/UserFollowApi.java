/*
 * Calls the follow endpoints and keeps UserFollowCache in step with them. The list methods work in
 * two modes: with a callback the request is queued and null is returned, and without one the
 * result of executeTyped is returned to the caller. followUser and unfollowUser write a pending
 * status into the cache before sending, then set a final status from the reply. On success they
 * post a FollowChange on EventBus under CHANGE_FOLLOW_STATUS_EVENT. Cache statuses used here are 1
 * after a successful follow, 2 and 3 while a follow or removal is pending, and 0 after a
 * successful removal or failed follow.
 */
package app.api.request;

import android.content.Context;

import app.social.cache.UserFollowCache;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserFollow;
import com.taltadex.pojo.UserInfo;

import java.util.List;

import org.simple.eventbus.EventBus;

public class UserFollowApi extends HttpApi {

    /**
     * EventBus tag under which a FollowChange is posted after each successful follow or unfollow.
     */
    public static final String CHANGE_FOLLOW_STATUS_EVENT = "change_user_follow_status";

    public UserFollowApi(Context context) {
        super(context);
    }

    /**
     * With a callback, the fans page is queued and null is returned; with a null callback, the
     * parsed reply comes back from executeTyped.
     */
    public ReplyInfo<List<UserFollow>> getFansList(int userId, int start, int limit,
            HttpCallback<ReplyInfo<List<UserFollow>>> callback) {

        RequestParams params = new RequestParams()
                .put("start", start)
                .put("limit", limit)
                .put("userId", userId);

        if (callback != null) {
            enqueueTyped("/user/follow/fans_list", params, new TypeToken<ReplyInfo<List<UserFollow>>>() {
            }, callback);
            return null;
        } else {
            return executeTyped("/user/follow/fans_list", params, new TypeToken<ReplyInfo<List<UserFollow>>>() {
            });
        }
    }

    /**
     * Same two modes as getFansList, against the friend_list path.
     */
    public ReplyInfo<List<UserFollow>> getFriendList(int userId, int start, int limit,
            HttpCallback<ReplyInfo<List<UserFollow>>> callback) {

        RequestParams params = new RequestParams()
                .put("start", start)
                .put("limit", limit)
                .put("userId", userId);

        if (callback != null) {
            enqueueTyped("/user/follow/friend_list", params, new TypeToken<ReplyInfo<List<UserFollow>>>() {
            }, callback);
            return null;
        } else {
            return executeTyped("/user/follow/friend_list", params, new TypeToken<ReplyInfo<List<UserFollow>>>() {
            });
        }
    }

    /**
     * Requests one page from 0 with limit Integer.MAX_VALUE. In both modes a non-null reply
     * replaces the whole UserFollowCache with getResults(); a null reply leaves the cache as it
     * was.
     */
    public ReplyInfo<List<UserFollow>> getAllFriends(int userId, final HttpCallback<ReplyInfo<List<UserFollow>>> callback) {
        RequestParams params = new RequestParams()
                .put("start", 0)
                .put("limit", Integer.MAX_VALUE)
                .put("userId", userId);
        if (callback != null) {
            enqueueTyped("/user/follow/friend_list", params, new TypeToken<ReplyInfo<List<UserFollow>>>() {
            }, new HttpCallback<ReplyInfo<List<UserFollow>>>() {

                @Override
                public void onRun(ReplyInfo<List<UserFollow>> data) {
                    saveFriends(data);
                }

                @Override
                public void onCallback(ReplyInfo<List<UserFollow>> data) {
                    finishLoad(data);
                }

                public void saveFriends(ReplyInfo<List<UserFollow>> data) {
                    if (data != null) {
                        UserFollowCache.getInstance().replaceAll(data.getResults());
                    }
                }

                public void finishLoad(ReplyInfo<List<UserFollow>> data) {
                    if (callback != null) {
                        callback.onCallback(data);
                    }
                }

            });
            return null;
        } else {
            ReplyInfo<List<UserFollow>> info = executeTyped("/user/follow/friend_list", params, new TypeToken<ReplyInfo<List<UserFollow>>>() {
            });
            if (info != null) {
                UserFollowCache.getInstance().replaceAll(info.getResults());
            }
            return info;
        }
    }

    /**
     * Without a session user, a failure reply is built locally and no request is sent.
     */
    public void followUser(int followId, final HttpCallback<ReplyInfo<UserFollow>> callback) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null) {
            ReplyInfo<UserFollow> info = new ReplyInfo<>();
            info.setSuccess(false);
            info.setMsg("操作失败");
            if (callback != null) {
                callback.onCallback(info);
            }
        } else {

            // Only status 1 short-circuits with a local success reply. Any other status, including
            // 2 from an earlier pending follow, saves status 2 and sends a new request.
            int status = UserFollowCache.getInstance().getStatus(followId);
            if (status == 1) {
                ReplyInfo<UserFollow> info = new ReplyInfo<UserFollow>();
                info.setSuccess(true);
                info.setMsg("关注成功");
                if (callback != null) {
                    callback.onCallback(info);
                }
            } else {
                // status 2 marks the follow as pending until the server answers
                final UserFollow follow = new UserFollow();
                follow.setUserId(userInfo.getId());
                follow.setFollowId(followId);
                follow._status = 2;
                UserFollowCache.getInstance().save(follow);

                RequestParams params = new RequestParams().put("followId", followId);
                enqueueTyped("/user/follow/save", params, new TypeToken<ReplyInfo<UserFollow>>() {
                }, new HttpCallback<ReplyInfo<UserFollow>>() {

                    @Override
                    public void onRun(ReplyInfo<UserFollow> data) {
                        saveFollow(data);
                    }

                    @Override
                    public void onCallback(ReplyInfo<UserFollow> data) {
                        finishFollow(data);
                    }

                    // On success, the server's UserFollow, not the local pending one, is saved
                    // with status 1 and carried in the event. On failure, the local object falls
                    // back to 0.
                    public void saveFollow(ReplyInfo<UserFollow> data) {
                        if (data != null && data.isSuccess()) {
                            data.getData()._status = 1;
                            UserFollowCache.getInstance().save(data.getData());
                            FollowChange change = new FollowChange();
                            change.type = 1;
                            change.followId = data.getData().getFollowId();
                            change.userFollow = data.getData();
                            EventBus.getDefault().post(change, CHANGE_FOLLOW_STATUS_EVENT);
                        } else {
                            follow._status = 0;
                            UserFollowCache.getInstance().save(follow);
                        }
                    }

                    public void finishFollow(ReplyInfo<UserFollow> data) {
                        if (callback != null) {
                            callback.onCallback(data);
                        }
                    }

                });
            }
        }
    }

    /**
     * No cached status is checked, so every call with a session user saves status 3 and sends the
     * delete request.
     */
    public void unfollowUser(final int followId, final HttpCallback<ReplyInfo<Void>> callback) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null) {
            ReplyInfo<Void> info = new ReplyInfo<Void>();
            info.setSuccess(false);
            info.setMsg("操作失败");
            if (callback != null) {
                callback.onCallback(info);
            }
        } else {

            // status 3 marks the removal as pending until the server answers
            final UserFollow follow = new UserFollow();
            follow.setUserId(userInfo.getId());
            follow.setFollowId(followId);
            follow._status = 3;
            UserFollowCache.getInstance().save(follow);

            RequestParams params = new RequestParams().put("followId", followId);
            enqueueTyped("/user/follow/delete", params, new TypeToken<ReplyInfo<Void>>() {
            }, new HttpCallback<ReplyInfo<Void>>() {

                @Override
                public void onRun(ReplyInfo<Void> data) {
                    saveUnfollow(data);
                }

                @Override
                public void onCallback(ReplyInfo<Void> data) {
                    finishUnfollow(data);
                }

                public void saveUnfollow(ReplyInfo<Void> data) {
                    if (data != null && data.isSuccess()) {
                        // On success, status becomes 0 and a type 0 change is posted whose
                        // userFollow is left unset.
                        follow._status = 0;
                        UserFollowCache.getInstance().save(follow);
                        FollowChange change = new FollowChange();
                        change.type = 0;
                        change.followId = follow.getFollowId();
                        EventBus.getDefault().post(change, CHANGE_FOLLOW_STATUS_EVENT);
                    } else {
                        // On failure, status is set back to 1 whatever it was before this call.
                        follow._status = 1;
                        UserFollowCache.getInstance().save(follow);
                    }
                }

                public void finishUnfollow(ReplyInfo<Void> data) {
                    if (callback != null) {
                        callback.onCallback(data);
                    }
                }

            });
        }
    }

    /**
     * Event payload: type 1 carries the server's UserFollow for a new follow, and type 0 carries
     * only followId for a removal.
     */
    public class FollowChange {

        public int type;
        public int followId;
        public UserFollow userFollow;

    }
}
