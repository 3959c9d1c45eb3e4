/*
 * Wraps the circle-follow endpoints and keeps CircleFollowCache in step with them. Each method
 * sends a GET built by RequestFactory against the base URL from the superclass and parses the
 * reply with Gson. In doOnNext it writes the outcome to the cache on an io thread, then hands
 * emissions to the main thread. Follow and unfollow write an interim status to the cache before
 * the request is sent, then overwrite it with 1 or 0 when the reply arrives, so the cache shows a
 * pending state while the request is in flight. With no logged-in user, neither method touches the
 * network or the cache.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.CircleFollow;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;
import app.social.cache.CircleFollowCache;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CircleFollowApi extends ServerApi {

    /**
     * 获取圈子关注列表服务
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo<List<CircleFollow>>>> fetchFollowList() {
        // The whole list replaces the cache content, so a circle missing from the reply is dropped
        // locally. When the parsed data is null the cache is left as it was. The cache write runs
        // on an io thread, and subscribers get the result on the main thread.
        return RequestFactory.<ReplyInfo<List<CircleFollow>>>get(resolveUrl("/circle/follow/list")).build()
                .parse(new TypeToken<ReplyInfo<List<CircleFollow>>>(){}.getType())
                .observeOn(Schedulers.io())
                //保存到缓存
                .doOnNext(new Consumer<RequestResult<ReplyInfo<List<CircleFollow>>>>() {
                    @Override
                    public void accept(RequestResult<ReplyInfo<List<CircleFollow>>> result) throws Exception {
                        if (result.getData() != null) {
                            CircleFollowCache.getInstance().replaceAll(result.getData().getResults());
                        }
                    }
                })
            .observeOn(AppSchedulers.mainThread());
    }

    /**
     * 关注圈子
     * @param circleId 圈子Id
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo<CircleFollow>>> followCircle(final int circleId) {
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user == null) {
            ReplyInfo<CircleFollow> replyInfo = new ReplyInfo<>();
            replyInfo.setSuccess(false);
            replyInfo.setMsg("操作失败");
            // Without a session user, the failure reply is built locally and emitted once. The raw
            // RequestResult constructor takes the ReplyInfo as its data.
            return Flowable.<RequestResult<ReplyInfo<CircleFollow>>>just(new RequestResult(replyInfo))
                    .observeOn(AppSchedulers.mainThread());

        } else if (CircleFollowCache.getInstance().getStatus(circleId) == 1) {
            //已关注则跳过
            ReplyInfo<CircleFollow> replyInfo = new ReplyInfo<>();
            // A cached status of 1 short-circuits to a local success reply, so a repeated follow
            // sends no second request. No CircleFollow is set on this reply.
            replyInfo.setSuccess(true);
            replyInfo.setMsg("关注成功");
            return Flowable.<RequestResult<ReplyInfo<CircleFollow>>>just(new RequestResult(replyInfo))
                    .observeOn(AppSchedulers.mainThread());

        } else {
            //标记加入中
            final CircleFollow follow = new CircleFollow();
            follow.setUserId(user.getId());
            follow.setCircleId(circleId);
            // Status 2 is written before the request and stays in the cache until doOnNext
            // replaces it with 1 or 0.
            follow._status = 2;
            CircleFollowCache.getInstance().save(new CircleFollow[]{follow});

            return RequestFactory.<ReplyInfo<CircleFollow>>get(resolveUrl("/circle/follow/save"))
                    .addParam("circleId", circleId)
                    .build()
                    .parse(new TypeToken<ReplyInfo<CircleFollow>>() {}.getType())
                    .observeOn(Schedulers.io())
                    //保存到缓存
                    .doOnNext(new Consumer<RequestResult<ReplyInfo<CircleFollow>>>() {
                        @Override
                        public void accept(RequestResult<ReplyInfo<CircleFollow>> result) throws Exception {
                            //关注成功，否则标记为未关注
                            if (result.getData()!=null && result.getData().isSuccess()) {
                                // On success, the CircleFollow returned by the server, not the
                                // local one, is stored with status 1, so fields the server fills
                                // in reach the cache.
                                result.getData().getData()._status = 1;
                                CircleFollowCache.getInstance().save(new CircleFollow[]{result.getData().getData()});
                            } else {
                                // Any other outcome, including a null reply, rolls the local
                                // record back to status 0.
                                follow._status = 0;
                                CircleFollowCache.getInstance().save(new CircleFollow[]{follow});
                            }
                        }
                    })
                    .observeOn(AppSchedulers.mainThread());
        }
    }

    /**
     * 取消关注
     * @param circleId 圈子Id
     * @return 请求结果
     */
    public Flowable<RequestResult<ReplyInfo>> unfollowCircle(int circleId) {
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user == null) {
            ReplyInfo<CircleFollow> replyInfo = new ReplyInfo<>();
            replyInfo.setSuccess(false);
            replyInfo.setMsg("操作失败");
            return Flowable.<RequestResult<ReplyInfo>>just(new RequestResult(replyInfo))
                    .observeOn(AppSchedulers.mainThread());

        } else {
            //标记移除中
            final CircleFollow follow = new CircleFollow();
            follow.setUserId(user.getId());
            follow.setCircleId(circleId);
            // Status 3 is written before the delete request. The same follow object is reused in
            // doOnNext, so one instance carries 3, then 0 on success or 1 on failure, which
            // reverts it to followed.
            follow._status = 3;
            CircleFollowCache.getInstance().save(new CircleFollow[]{follow});

            // Unlike followCircle, there is no cached-status shortcut: the delete request is sent
            // whatever the cache holds.
            return RequestFactory.<ReplyInfo>get(resolveUrl("/circle/follow/delete"))
                    .addParam("circleId", circleId)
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
                                CircleFollowCache.getInstance().save(new CircleFollow[]{follow});
                            } else {
                                follow._status = 1;
                                CircleFollowCache.getInstance().save(new CircleFollow[]{follow});
                            }
                        }
                    })
                    .observeOn(AppSchedulers.mainThread());
        }
    }
}
