/*
 * Wraps three invitation calls: list the user's invitations, submit an invite code, and claim an
 * invite by id. Each returns the parsed ReplyInfo stream as is, with no caching or thread
 * switching.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInvite;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;

import io.reactivex.Flowable;

import java.util.List;

// 用户邀请接口

/**
 * 用户邀请接口
 *
 */

public class UserInviteApi extends ServerApi {
    /**
     * 获取邀请列表
     */
    public Flowable<RequestResult<ReplyInfo<List<UserInvite>>>> fetchInviteList() {
        return RequestFactory
                .get(resolveUrl("/user/invite/list"))
                .build()
                .parse(new TypeToken<ReplyInfo<List<UserInvite>>>(){}.getType());
    }

    /**
     * 上传邀请码
     *
     * @param inviteCode 邀请码
     */
    public Flowable<RequestResult<ReplyInfo<String>>> saveInviteCode(String inviteCode) {
        // The cast makes the call resolve to addParam's Object overload.
        return RequestFactory
                .get(resolveUrl("/user/invite/save"))
                .addParam("inviteCode", (Object) inviteCode)
                .build()
                .parse(new TypeToken<ReplyInfo<String>>(){}.getType());
    }

    /**
     * 领取邀请
     *
     * @param inviteId 邀请ID
     */
    public Flowable<RequestResult<ReplyInfo<Void>>> receiveInvite(int inviteId) {
        // Void as the type argument means the reply carries only success and message, with no data
        // payload.
        return RequestFactory
                .get(resolveUrl("/user/invite/receive"))
                .addParam("inviteId", inviteId)
                .build()
                .parse(new TypeToken<ReplyInfo<Void>>(){}.getType());
    }
}
