/*
 * Lists, checks and uses game tickets; the check and use calls put their ids into the path's query
 * string, and all three calls pass null instead of RequestParams.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.GameTicket;
import com.taltadex.pojo.ReplyInfo;

import java.util.List;

public class TicketApi extends HttpApi {

    public TicketApi(Context mContext) {
        super(mContext);
    }

    public void getTicketList(HttpCallback<ReplyInfo<List<GameTicket>>> callback) {
        this.enqueueTyped("/game/ticket/list", null, new TypeToken<ReplyInfo<List<GameTicket>>>() {}, callback);
    }


    public void checkTicket(final int gameId, HttpCallback<ReplyInfo<Void>> callback) {
        // gameId 7 gives the path /game/ticket/check?gameId=7.
        String url = "/game/ticket/check?gameId=" + gameId;
        this.enqueueTyped(url, null, new TypeToken<ReplyInfo<Void>>() {}, callback);
    }

    public void useTicket(final int gameId, final int ticketId, HttpCallback<ReplyInfo<Void>> callback) {
        // gameId 7 and ticketId 3 give /game/ticket/use?gameId=7&ticketId=3.
        String url = String.format("/game/ticket/use?gameId=%d&ticketId=%d", gameId, ticketId);
        this.enqueueTyped(url, null, new TypeToken<ReplyInfo<Void>>() {}, callback);
    }

}
