/*
 * Fetches board listings from three fixed endpoints. Each method sends an empty parameter set
 * through the inherited enqueueTyped, so only the default fields that HttpApi adds reach the
 * server. Gson parses the body straight into a list, with no ReplyInfo wrapper.
 */
package app.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.BoardInfo;
import com.taltadex.pojo.BoardLeagues;

import java.util.List;

/**
 * 贴吧讨论板块
 */
public class BoardApi extends HttpApi {
    public BoardApi(Context context) {
        super(context);
    }

    /**
     * 获取所有板块列表
     */
    public void getBoardList(final HttpCallback<List<BoardInfo>> callback) {
        String path = "/board/board_list";
        RequestParams params = new RequestParams();
        // The anonymous TypeToken subclass keeps the generic List<BoardInfo> type at runtime so
        // Gson can build the list elements. A plain class literal would lose that element type.
        enqueueTyped(path, params, new TypeToken<List<BoardInfo>>() {
        }, callback);
    }

    /**
     * 获取所有推荐板块列表
     */
    public void getRecommendBoards(final HttpCallback<List<BoardInfo>> callback) {
        String path = "/board/recommend_board";
        RequestParams params = new RequestParams();
        enqueueTyped(path, params, new TypeToken<List<BoardInfo>>() {
        }, callback);
    }

    /**
     * 获取所有联赛列表
     */
    public void getBoardLeagues(final HttpCallback<List<BoardLeagues>> callback) {
        String path = "/board/leagues";
        RequestParams params = new RequestParams();
        enqueueTyped(path, params, new TypeToken<List<BoardLeagues>>() {
        }, callback);
    }
}
