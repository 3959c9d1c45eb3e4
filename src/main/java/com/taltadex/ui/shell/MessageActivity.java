/*
 * Lists the user's messages in a paged pull-to-refresh list. The refresh handler calls
 * loadMessages: a refresh requests from offset 0 and replaces the rows, while a load-more requests
 * from the current row count and appends. On refresh, the id of the first returned message is
 * stored per user in AppPres. Tapping a row hands the message to PushRouter.dispatch.
 */
package com.taltadex.ui.shell;

import app.api.MessageApi;
import app.http.request.RequestResult;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltadex.app.AppPres;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.UserSession;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.MessageInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.push.PushRouter;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.util.EmptyUtil;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.joda.time.DateTime;

@EActivity(inject = true, layout = R.layout.v4_app_swipe_listview)
@EWindow(title = "我的消息")
public class MessageActivity extends BaseShellPage {
    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView listView;

    private ArrayAdapter<MessageInfo> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows use message_item through ViewHolder, which is given convertView for reuse. The
        // creation time is formatted with Joda DateTime.
        adapter = new ArrayAdapter<MessageInfo>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder vh = ViewHolder.get(getContext(), convertView, parent, R.layout.message_item);
                MessageInfo item = getItem(position);

                ((TextView) vh.findView(com.amar.library.R.id.time)).setText(new DateTime(item.getCreateTime()).toString("yyyy-MM-dd HH:mm:ss"));
                ((TextView) vh.findView(R.id.name)).setText(item.getTitle());
                ((TextView) vh.findView(R.id.desc)).setText(item.getContent());

                return vh.getRootView();
            }
        };
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.v4_app_listview_divider_blank));
        listView.getRefreshableView().setAdapter(adapter);
        listView.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void onLoadMore(PtrFrameLayout frame, boolean isRefresh) {
                loadMessages(isRefresh);
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageInfo item = adapter.getItem(position);
                PushRouter.dispatch(getActivity(), item);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads automatically only when nothing is shown yet, so returning to a filled list does
        // not reload it.
        if (adapter.isEmpty()) {
            listView.autoRefresh();
        }
    }

    void loadMessages(final boolean isRefresh) {
        final MessageApi messageApi = new MessageApi();
        // Pages hold 18 messages. After 36 have been loaded, a load-more asks from offset 36.
        messageApi.getMessageList(isRefresh ? 0 : adapter.getCount(), 18)
                .compose(bindUntilDestroy())
                .subscribe(new Consumer<RequestResult<ReplyInfo<List<MessageInfo>>>>() {
                    @Override
                    public void accept(RequestResult<ReplyInfo<List<MessageInfo>>> result) throws Exception {
                        // The refresh indicator is ended before the reply is checked, so it also
                        // stops on an empty reply.
                        listView.onRefreshComplete();
                        ReplyInfo<List<MessageInfo>> reply = result.getData();
                        // A null or empty page leaves the list as it was, including on refresh,
                        // where the old rows are kept.
                        if (reply != null && !EmptyUtil.isEmpty(reply.getResults())) {
                            // Notifications are paused so that clear and addAll cause a single
                            // redraw with notifyDataSetChanged.
                            adapter.setNotifyOnChange(false);
                            if (isRefresh) {
                                // The key includes the user id, so each account keeps its own
                                // stored message id.
                                String key = String.format("%d_user_message_last_id", UserSession.getInstance().getUserId());
                                int lastMsgId = reply.getResults().get(0).getId();
                                AppPres.getInstance().putInt(key, lastMsgId);
                                adapter.clear();
                            }
                            adapter.addAll(reply.getResults());
                            adapter.notifyDataSetChanged();

                            int currentCount = adapter.getCount();
                            int totalCount = reply.getTotalCount();
                            // Compares the loaded count with the server total, for example 36 of
                            // 40, to decide whether further loading stays enabled.
                            listView.setPullLoadEnabled(currentCount, totalCount, false);
                        }
                    }
                });
    }
}
