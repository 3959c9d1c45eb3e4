/*
 * Shows the signed-in user's friends in a pull-to-refresh list, fetched from UserFollowApi 20 rows
 * at a time, and opens a user's page when a row is tapped. start holds the offset of the next page
 * and is reset to the adapter count after each successful load. A refresh clears the adapter and
 * sets start to 0 before loading. loadFriends runs on resume when the list is empty and on each
 * pull handled by the PtrHandler2 callback.
 */
package com.taltadex.ui;

import app.api.request.UserFollowApi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserFollow;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 我的好友：当前用户的好友列表（/user/follow/friend_list），点击进入用户主页
 */
@EActivity(layout = R.layout.v4_app_swipe_listview, inject = true)
@EWindow(title = "我的好友")
public class AboutFriendsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;

    private FriendAdapter adapter;
    /**
     * start is the offset sent for the next page; totalCount is the server's total, which is
     * passed to the list with the loaded count.
     */
    private int start = 0, totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FriendAdapter(this);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        ptrFrame.getRefreshableView().setOnItemClickListener(this);
        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void onLoadMore(PtrFrameLayout frame, boolean isRefresh) {
                // A pull-to-refresh drops the loaded rows and restarts from offset 0; a load-more
                // keeps them and continues from start.
                if (isRefresh) {
                    adapter.clear();
                    start = 0;
                }
                loadFriends();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when nothing is shown, so coming back to the screen does not append a
        // duplicate page; after a failed first load, the next resume tries again.
        if (adapter.isEmpty()) {
            loadFriends();
        }
    }

    void loadFriends() {
        UserInfo me = UserSession.getInstance().getUserInfo();
        // With no stored user there is nothing to request, but the refresh indicator is still
        // stopped.
        if (me == null) {
            ptrFrame.onRefreshComplete();
            return;
        }
        // Asks for 20 rows starting at offset start for the current user's id.
        new UserFollowApi(this).getFriendList(me.getId(), start, 20, new HttpCallback<ReplyInfo<List<UserFollow>>>() {
            @Override
            public void onCallback(ReplyInfo<List<UserFollow>> reply) {
                // Ignores replies that arrive after the activity has begun finishing.
                if (isFinishing()) return;
                ptrFrame.onRefreshComplete();
                // A null reply or null results leaves the rows and offsets unchanged.
                if (reply != null && reply.getResults() != null) {
                    adapter.addAll(reply.getResults());
                    // The next offset is the number of rows now held, for example 20 after the
                    // first page and 40 after the second.
                    start = adapter.getCount();
                    totalCount = reply.getTotalCount();
                    // Updates the list's load-more state from the loaded and total counts.
                    ptrFrame.setPullLoadEnabled(start, totalCount, false);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The instanceof check skips any position whose item is not a UserFollow.
        if (item instanceof UserFollow) {
            // Navigates with the constant 21 and the friend's follow id.
            IntentNavigator.from(this).toContent(21, ((UserFollow) item).getFollowId()).start();
        }
    }

    class FriendAdapter extends ArrayAdapter<UserFollow> {

        public FriendAdapter(Context context) {
            // Passes resource id 0 because getView inflates its own row layout.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriendViewHolder holder;
            // New rows are inflated and wrapped in a holder; recycled rows read the holder back
            // from the view tag, which this code expects the ViewBinder constructor to have set.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.v4_item_user_follow, null);
                holder = new FriendViewHolder(convertView);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }
            UserFollow user = getItem(position);
            // Loads the avatar from a resized-image URL built from the user's head image, showing
            // the default header drawable while it loads.
            GlideHelper.with(AboutFriendsActivity.this)
                    .load(TyfAppUtils.buildResizedImageUrl(user.getHeadImg(), -1, 140))
                    .placeholder(R.drawable.nodata_userheader)
                    .into(holder.headerImage);
            holder.nicknameText.setText(user.getNickname());
            // The fans text is blank for a count of 0; 12 fans shows "粉丝:12人".
            holder.fansText.setText(user.getFansCount() > 0 ? "粉丝:" + user.getFansCount() + "人" : "");
            // This list hides the tag row and the follow button from the shared row layout.
            holder.tagLayout.setVisibility(View.GONE);
            holder.followButton.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * The annotated fields name the row views this holder exposes to getView.
     */
    class FriendViewHolder extends ViewBinder {

        @ViewById(R.id.headerImg)
        public ImageView headerImage;
        @ViewById(R.id.nickname)
        public TextView nicknameText;
        @ViewById(R.id.tagLayout)
        public LinearLayout tagLayout;
        @ViewById(R.id.fans)
        public TextView fansText;
        @ViewById(R.id.btnFollow)
        public ImageView followButton;

        public FriendViewHolder(View view) {
            super(view);
        }
    }
}
