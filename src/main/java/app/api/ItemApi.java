/*
 * Fetches a page of items and drops unwanted entries before the list reaches subscribers. The
 * parsed reply is filtered on the io scheduler and then handed to subscribers on
 * AppSchedulers.mainThread().
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.taltadex.pojo.ItemInfo;
import com.taltadex.pojo.ReplyInfo;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ItemApi extends ServerApi {
    public Flowable<RequestResult<ReplyInfo<List<ItemInfo>>>> getItemList(int start, int limit) {

        // start and limit page the list. For example, start 20 with limit 10 asks for the third
        // page of ten.
        return RequestFactory.get(resolveUrl("/item/list"))
                .addParam("start", start).addParam("limit", limit)
                .build().parse(new TypeToken<ReplyInfo<List<ItemInfo>>>() {
        }.getType())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<RequestResult<ReplyInfo<List<ItemInfo>>>>() {
                    @Override
                    public void accept(RequestResult<ReplyInfo<List<ItemInfo>>> result) throws Exception {
                        // The reply's list is mutated in place, so subscribers see it already
                        // filtered.
                        ignoreHideItem(result);
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * A missing reply or missing results list leaves the result untouched.
     */
    private void ignoreHideItem(
            RequestResult<ReplyInfo<List<ItemInfo>>> result) {
        ReplyInfo<List<ItemInfo>> reply = result.getData();
        if (reply == null || reply.getResults() == null) {
            return;
        }

        //为什么不enhancedforloop呢？避免并发修改异常
        for (int i = reply.getResults().size() - 1; i >= 0; i--) {
            // Walking from the last index down means remove(i) only shifts entries that were
            // already checked. Every entry whose id equals 14 is removed, including repeats.
            if (reply.getResults().get(i).getId() == 14) {
                reply.getResults().remove(i);
            }

        }
    }
}
