/*
 * Searches users by keyword and shows them in a pull-to-refresh list that loads pages of 18. The
 * Enter key or the search button hides the keyboard and starts a refresh. A refresh clears the
 * adapter, re-reads the keyword from the input and loads from offset 0; load-more continues from
 * start. After each page, start and totalCount are updated. These values, the input text and the
 * loaded results are saved in onSaveInstanceState and restored in onCreate. Tapping a row opens
 * that user's profile page. The adapter hides each row's tag layout and follow button; its click
 * handler can follow or unfollow with an optimistic fan count.
 */
package com.taltadex.ui.shell;

import app.api.request.UserApi;
import app.api.request.UserFollowApi;
import app.social.cache.UserFollowCache;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ItemClick;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserFollow;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@EActivity(inject = true, layout = R.layout.v4_activity_search_user)
@EWindow(noActionBar = true)
public class SearchUserActivity extends BaseShellPage {

    @ViewById(R.id.inputText)
    private EditText searchInput;
    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView resultList;
    /**
     * Re-read from the input on every refresh and load-more, so text edited between pages changes
     * the query for the next page.
     */
    private String keyword;
    private MyAdapter adapter;
    /**
     * Offset of the next page; set to the adapter's row count after each successful response.
     */
    private int start = 0;
    private int totalCount = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", searchInput.getText().toString());
        outState.putString("keyword", keyword);
        // The cast relies on getAll returning an ArrayList, and the list goes into the bundle as a
        // Serializable.
        outState.putSerializable("list", (ArrayList<UserInfo>) adapter.getAll());
        outState.putInt("start", start);
        outState.putInt("totalCount", totalCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new MyAdapter(getActivity());
        resultList.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.v4_app_listview_divider_blank));
        resultList.getRefreshableView().setAdapter(adapter);
        resultList.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void onLoadMore(PtrFrameLayout ptrFrame, boolean isRefresh) {
                // Clearing before the request makes a refresh replace the results; load-more keeps
                // them and appends.
                if (isRefresh) adapter.clear();
                keyword = searchInput.getText().toString();
                loadUsers(isRefresh);
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both key down and key up arrive for Enter, so only ACTION_UP starts a search,
                // once per press; returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    resultList.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        // Restores the input text, keyword, rows and paging; setPullLoadEnabled then decides from
        // start and totalCount whether load-more stays available.
        if (savedInstanceState != null) {
            final String text = savedInstanceState.getString("text");
            searchInput.setText(text);
            keyword = savedInstanceState.getString("keyword");
            final ArrayList<UserInfo> list = (ArrayList<UserInfo>) savedInstanceState.getSerializable("list");
            adapter.clear();
            adapter.addAll(list);
            start = savedInstanceState.getInt("start");
            totalCount = savedInstanceState.getInt("totalCount");
            resultList.setPullLoadEnabled(start, totalCount, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no rows, e.g. on first open, this starts a refresh using whatever the input holds,
        // even empty text. Otherwise it only redraws the existing rows.
        if (adapter.isEmpty())
            resultList.autoRefresh();
        else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only calls super; all restoring is done in onCreate from the same bundle.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @ItemClick(R.id.listView)
    void openUserProfile(int position) {
        final UserInfo user = adapter.getItem(position);
        IntentNavigator.from(getActivity())
                .toContent(21, user.getId())
                .start();
    }

    @Click({R.id.btnBack, R.id.btnSearch})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                resultList.autoRefresh();
                break;
        }
    }

    void loadUsers(boolean isRefresh){
        // Example: after a first page of 18 with totalCount 40, start is 18. Load-more fetches
        // from 18, and start becomes 36 once those rows are added.
        final int loadStart = isRefresh ? 0 : start;

        new UserApi(getActivity()).listUsers(keyword, loadStart, 18, new HttpCallback() {
            @Override
            public void onCallback(Object args) {
                handleUserListResponse((ReplyInfo) args);
            }

            public void handleUserListResponse(ReplyInfo<List<UserInfo>> reply) {
                // Stops once the page is closing, so no view is touched after that.
                if (isFinishing()) return;
                // Called before the null check so the refresh indicator stops even on failure;
                // start and totalCount then stay as they were, and a retry asks for the same
                // offset.
                resultList.onRefreshComplete();
                if (reply != null && reply.getResults() != null) {
                    adapter.addAll(reply.getResults());
                    // Using the adapter count rather than adding 18 keeps the offset right when a
                    // page returns fewer rows.
                    start = adapter.getCount();
                    totalCount = reply.getTotalCount();

                    resultList.setPullLoadEnabled(start, totalCount, false);
                }
            }
        });
    }

    /**
     * Binds UserInfo rows, and holds a follow or unfollow handler keyed on a clicked view's tag.
     */
    class MyAdapter extends ArrayAdapter<UserInfo> implements View.OnClickListener {

        public MyAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserViewHolder holder;
            // Recycled rows read the holder back from the view tag, so the UserViewHolder
            // constructor must store itself as that tag.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.v4_item_user_follow, null);
                holder = new UserViewHolder(convertView);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }
            final UserInfo user = getItem(position);
            GlideHelper.with(getActivity())
                    .load(TyfAppUtils.buildResizedImageUrl(user.getHeadImg(), -1, 140))
                    .placeholder(R.drawable.nodata_userheader)
                    .into(holder.headerImage);
            holder.nicknameText.setText(user.getNickname());
            // A user with zero fans gets an empty fans line instead of a count.
            holder.fansText.setText((user.getFansCount() > 0 ? "粉丝:" + user.getFansCount() + "人" : ""));

            holder.tagLayout.setVisibility(View.GONE);

            // The follow button is hidden for every row in this list.
            holder.followButton.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public void onClick(View view) {
            // Needs a logged-in user and a btnFollow view whose tag is an Integer row position;
            // checkLogin runs only after the id matches.
            if (view.getId() == R.id.btnFollow && UserSession.getInstance().checkLogin(getActivity())) {
                final UserInfo me = UserSession.getInstance().getUserInfo();
                final UserInfo user = getItem((Integer) view.getTag());
                // Comparing ids first stops a user from following themselves before any cache
                // lookup.
                if (me.getId() == user.getId()) {
                    TyfAppUtils.showToast(getContext(), "不能关注自己哦！");
                } else {
                    int status = UserFollowCache.getInstance().getStatus(user.getId());
                    // Status 0 follows, any value other than 0, 2 or 3 unfollows, and 2 or 3
                    // change nothing.
                    if (status == 2 || status == 3) {
                        // these states leave the follow relation unchanged
                    } else if (status == 0) {
                        //关注
                        user.setFansCount(user.getFansCount() + 1);
                        new UserFollowApi(getContext()).followUser(user.getId(), new HttpCallback() {
                            @Override
                            public void onCallback(Object args) {
                                handleFollowResponse((ReplyInfo) args);
                            }

                            public void handleFollowResponse(ReplyInfo<UserFollow> reply) {
                                if (isFinishing()) return;
                                if (reply != null && reply.isSuccess()) {
                                    TyfAppUtils.showReplyToast(getContext(), reply, null);
                                } else {
                                    user.setFansCount(user.getFansCount() - 1);
                                    notifyDataSetChanged();
                                    TyfAppUtils.showReplyToast(getContext(), reply, null);
                                }

                            }
                        });
                        // Redraws at once so the optimistic count shows while the request is still
                        // pending.
                        notifyDataSetChanged();
                    } else {
                        // Mirror of the follow path: the count drops first, and
                        // handleUnfollowResponse adds the 1 back on failure.
                        user.setFansCount(user.getFansCount() - 1);
                        new UserFollowApi(getContext()).unfollowUser(user.getId(), new HttpCallback() {
                            @Override
                            public void onCallback(Object args) {
                                handleUnfollowResponse((ReplyInfo) args);
                            }

                            public void handleUnfollowResponse(ReplyInfo<Void> reply) {
                                if (isFinishing()) return;
                                if (reply != null && reply.isSuccess()) {
                                    TyfAppUtils.showReplyToast(getContext(), reply, null);
                                } else {
                                    user.setFansCount(user.getFansCount() + 1);
                                    notifyDataSetChanged();
                                    TyfAppUtils.showReplyToast(getContext(), reply, null);
                                }
                            }
                        });
                        notifyDataSetChanged();
                    }
                }
            }
        }

        class UserViewHolder extends ViewBinder {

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

            public UserViewHolder(View view) {
                super(view);
            }
        }
    }
}
