/*
 * Wraps the follow-relationship endpoints and keeps UserFollowCache in step with them. The list
 * methods page through fans or friends, and fetchAllFriends requests every friend in one page and
 * replaces the whole cache. follow and unfollow first save a pending status to the cache, then
 * send the request. On the io thread they set the final status from the reply. On success they
 * also post a FollowChangeEvent under ACTION_CHANGE_USER_FOLLOW_STATUS. Status values used: 0 not
 * following, 1 following, 2 follow in progress, 3 unfollow in progress.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserFollow;
import com.taltadex.pojo.UserInfo;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;
import app.social.cache.UserFollowCache;
import app.rx.AppSchedulers;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

import java.util.List;

/**
 * 用户关注API
 *
 */

public class UserFollowApi extends ServerApi {
    /**
     * 用户关注状态变更事件
     */
    public static final String ACTION_CHANGE_USER_FOLLOW_STATUS = "change_user_follow_status";

    /**
     * 用户关注状态变更事件Bean
     */
    public class FollowChangeEvent {
        /**
         * Set to the server's record after a successful follow. It is left null in unfollow
         * events.
         */
        public UserFollow follow;
        /**
         * 1 after a successful follow, 0 after a successful unfollow.
         */
        public int status;
        /**
         * Id of the user who was followed or unfollowed.
         */
        public int followId;
    }

    /**
     * 获取粉丝列表
     */
    public Flowable<RequestResult<ReplyInfo<List<UserFollow>>>> fetchFansList(final int userId,
                                                                                    final int start,
                                                                                    final int limit) {
        // start is the offset and limit the page size, for the fans of userId.
        return RequestFactory
                .get(resolveUrl("/user/follow/fans_list"))
                .addParam("start", start)
                .addParam("limit", limit)
                .addParam("userId", userId)
                .build()
                .parse(new TypeToken<ReplyInfo<List<UserFollow>>>(){}.getType());
    }

    /**
     * Same paging parameters as fetchFansList, but against the friend list endpoint.
     */
    public Flowable<RequestResult<ReplyInfo<List<UserFollow>>>> fetchFriendList(final int userId,
                                                                                final int start,
                                                                                final int limit) {
        return RequestFactory
                .get(resolveUrl("/user/follow/friend_list"))
                .addParam("start", start)
                .addParam("limit", limit)
                .addParam("userId", userId)
                .build()
                .parse(new TypeToken<ReplyInfo<List<UserFollow>>>(){}.getType())
                ;
    }

    /**
     * Starts at 0 with a limit of Integer.MAX_VALUE, so the whole friend list comes back in one
     * reply.
     */
    public Flowable<RequestResult<ReplyInfo<List<UserFollow>>>> fetchAllFriends(final int userId) {
        return RequestFactory
                .get(resolveUrl("/user/follow/friend_list"))
                .addParam("start", 0)
                .addParam("limit", Integer.MAX_VALUE)
                .addParam("userId", userId)
                .build()
                .parse(new TypeToken<ReplyInfo<List<UserFollow>>>(){}.getType())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<RequestResult<ReplyInfo<List<UserFollow>>>>() {
                    @Override
                    public void accept(RequestResult<ReplyInfo<List<UserFollow>>> requestResultReplyInfo) throws Exception {
                        // The cache is replaced only when the reply has data, so a failed request
                        // leaves the existing entries in place.
                        if (requestResultReplyInfo.getData() != null) {

                            UserFollowCache.getInstance().replaceAll(requestResultReplyInfo.getData().getResults());
                        }
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * 关注目标
     */
    public Flowable<RequestResult<ReplyInfo<UserFollow>>> follow(final int userId) {
        final UserInfo userInfo = UserSession.getInstance().getUserInfo();

        // With no signed-in user, a failure reply is returned without a request and the cache is
        // left untouched.
        if (userInfo == null) {
            ReplyInfo<UserFollow> replyInfo = new ReplyInfo<>();
            replyInfo.setSuccess(false);
            replyInfo.setMsg("操作失败");
            return Flowable.just(new RequestResult<>(replyInfo))
                    .observeOn(AppSchedulers.mainThread());

        } else if (UserFollowCache.getInstance().getStatus(userId) == 1) {
            // 先检查本地是否已关注,避免重复请求
            ReplyInfo<UserFollow> replyInfo = new ReplyInfo<>();
            // This reply reports success without a request and without posting a change event.
            replyInfo.setSuccess(true);
            replyInfo.setMsg("关注成功");
            return Flowable.just(new RequestResult<>(replyInfo))
                    .observeOn(AppSchedulers.mainThread());
        }

        final UserFollow follow = new UserFollow();
        follow.setUserId(userInfo.getId());
        follow.setFollowId(userId);
        follow._status = 2;     // 默认正在关注

        // The pending status is saved before the request, so anything reading the cache sees
        // status 2 while the call is in flight.
        UserFollowCache.getInstance().save(follow);

        return RequestFactory
                .get(resolveUrl("/user/follow/save"))
                .addParam("followId", userId)
                .build()
                .parse(new TypeToken<ReplyInfo<UserFollow>>(){}.getType())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<RequestResult<ReplyInfo<UserFollow>>>() {
                    @Override
                    public void accept(RequestResult<ReplyInfo<UserFollow>> requestResultReplyInfo) throws Exception {
                        // This runs on the io scheduler, so cache writes and the event post below
                        // happen off the main thread.
                        ReplyInfo<UserFollow> replyInfo = requestResultReplyInfo.getData();

                        if (replyInfo == null || !replyInfo.isSuccess()) {
                            // On failure the record is set back to 0, not to whatever status it
                            // had before.
                            follow._status = 0;
                            UserFollowCache.getInstance().save(follow);
                        } else {
                            // On success the record returned by the server, not the local one, is
                            // marked 1 and saved.
                            replyInfo.getData()._status = 1;
                            UserFollowCache.getInstance().save(replyInfo.getData());


                            FollowChangeEvent event = new FollowChangeEvent();
                            event.status = 1;
                            event.followId = replyInfo.getData().getFollowId();
                            event.follow = replyInfo.getData();

                            // The event is posted only on success. Subscribers must listen on this
                            // action tag.
                            EventBus.getDefault().post(event, ACTION_CHANGE_USER_FOLLOW_STATUS);
                        }
                    }
                })
                .observeOn(AppSchedulers.mainThread())
                ;
    }

    /**
     * 取消关注
     */
    public Flowable<RequestResult<ReplyInfo>> unfollow(final int userId) {
        // Unlike follow, there is no local check for an already-unfollowed user, so a signed-in
        // user always triggers a request.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();

        if (userInfo == null) {
            ReplyInfo<UserFollow> replyInfo = new ReplyInfo<>();
            replyInfo.setSuccess(false);
            replyInfo.setMsg("操作失败");
            return Flowable.just(new RequestResult<ReplyInfo>(replyInfo))
                    .observeOn(AppSchedulers.mainThread());
        }

        final UserFollow follow = new UserFollow();
        follow.setUserId(userInfo.getId());
        follow.setFollowId(userId);
        follow._status = 3;     // 默认正在取消关注

        // Status 3 is saved before the request, so readers see the unfollow as pending.
        UserFollowCache.getInstance().save(follow);

        return RequestFactory
                .get(resolveUrl("/user/follow/delete"))
                .addParam("followId", userId)
                .build()
                .parse(ReplyInfo.class)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<RequestResult<ReplyInfo>>() {
                    @Override
                    public void accept(RequestResult<ReplyInfo> requestResultReplyInfo) throws Exception {
                        // The raw ReplyInfo from parse is assigned to a typed variable here. Only
                        // success and the reply object itself are checked.
                        ReplyInfo<UserFollow> replyInfo = requestResultReplyInfo.getData();

                        if (replyInfo == null || !replyInfo.isSuccess()) {
                            // On failure the record is restored to following.
                            follow._status = 1;
                            UserFollowCache.getInstance().save(follow);
                        } else {
                            // On success the record is saved as not following.
                            follow._status = 0;
                            UserFollowCache.getInstance().save(follow);

                            // The event's follow field is left null here. Only status and followId
                            // are set.
                            FollowChangeEvent event = new FollowChangeEvent();
                            event.status = 0;
                            event.followId = follow.getFollowId();

                            EventBus.getDefault().post(event, ACTION_CHANGE_USER_FOLLOW_STATUS);
                        }
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

}
