/*
 * Shows the daily task list. On a pull-to-refresh, or on resume while the list is empty, it loads
 * the current user's achievement data and then the task settings. It keeps only tasks of typeId 1
 * and 2 and stamps each task item with today's progress, user id and day. It then fills an adapter
 * that mixes String group headers with task items. Each row's button state comes from progress
 * against targetNum and from whether a matching record exists in the local SQLite table. Tapping a
 * claimable button calls the claim API, saves the item locally on code 22101 or 88888, and then
 * shows a toast, a web page or a prize popup.
 */
package com.taltadex.ui.shell;

import app.api.request.AppDataApi;
import app.api.request.TaskApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserAchievement;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshListView;
import com.taltadex.view.shape.BgTextView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@EActivity(inject = true, layout = R.layout.v4_app_swipe_listview)
@EWindow(title = "任务")
public class TaskActivity extends BaseShellPage { //đây là trang nhiệm vụ và bài tập mỗi ngày

    @ViewById(R.id.ptrFrame)
    PtrRefreshListView listView;

    /**
     * Holds both String group headers and TaskItem rows. It is created in onCreate, so the isEmpty
     * check in onResume depends on onCreate having run first.
     */
    MyAdapter adapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Divider and selector are made transparent and the divider height zero because each row
        // draws its own divider views (the group divider, topDivider and bottomDivider).
        listView.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.getRefreshableView().setDividerHeight(0);
        // list view adapter
        adapter = new MyAdapter(getActivity());
        listView.getRefreshableView().setAdapter(adapter);
        // refreshTasks is the only reload path wired into the list's handler.
        listView.setPtrHandler(new PtrRefreshListView.PtrHandler2() { //下拉刷新
            @Override
            public void onLoadMore(PtrFrameLayout frame, boolean isReset) {
                refreshTasks();

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // A refresh starts only while no rows are loaded. Once the list has rows, returning to the
        // page keeps them, so later changes appear only through notifyDataSetChanged or a manual
        // pull.
        if (adapter.isEmpty()) {
            listView.autoRefresh();
        }
    }

    void refreshTasks() {
        // userId is read once and captured by both nested callbacks, so every item from one
        // refresh is stamped with the same user.
        final int userId = UserSession.getInstance().getUserId();
        //獲取當前用戶進度
        new AppDataApi(getActivity()).getUserAchievement(userId, new HttpCallback() {
            @Override
            public void onCallback(Object result) {
                UserAchievement achievement = (UserAchievement)result;
                onAchievementLoaded(achievement);
            }
            public void onAchievementLoaded(final UserAchievement achievement) {
                // Stops before the second request when the page is closing.
                if (isFinishing()) {
                    return;
                }

                //加载当前用户的任务信息
                new AppDataApi(getActivity()).fetchSettingBase(new HttpCallback() {
                    @Override
                    public void onRun(Object result) {
                        // onRun filters and stamps the settings in place. showTasks in onCallback
                        // relies on that filtering and on the _ fields set here.
                        applyTaskProgress((SettingBaseInfo) result);
                    }
                    @Override
                    public void onCallback(Object result) {
                        showTasks((SettingBaseInfo) result);
                    }
                    //將用戶今天的成就數據與任務類型匹配
                    public void applyTaskProgress(SettingBaseInfo settings) {
                        // Nothing to stamp. showTasks does its own null check and then leaves the
                        // list untouched.
                        if (settings == null || settings.tasks == null) {
                            return;
                        }
                        // Days are compared as yyyy-MM-dd strings in the device's default time
                        // zone. Progress therefore counts only when it was updated on today's
                        // calendar date.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // Walking backwards lets remove(i) drop a task without skipping the next
                        // one. Going forwards would shift the following task into index i, and it
                        // would never be checked.
                        for (int i = settings.tasks.size() - 1; i >= 0; i--) {
                            SettingBaseInfo.Task task = settings.tasks.get(i);
                            if (task.typeId != 1 && task.typeId != 2) {
                                settings.tasks.remove(i); //只保留 typeId 為 1 和 2 的任務
                                continue;
                            }

                            // currentVal stays 0 when there is no achievement, no datas, or no
                            // entry of this type updated today. The first matching entry wins.
                            // Example: for typeId 2 with entries {type 2, yesterday, 5} and {type
                            // 2, today, 3}, the result is 3.
                            int currentVal = 0;
                            if (achievement != null && achievement.datas != null) {
                                for (UserAchievement.Data m : achievement.datas) {
                                    if (m.typeId != task.typeId) {
                                        continue;
                                    }
                                    if (!dateFormat.format(new Date()).equals(dateFormat.format(m.updateTime))) {
                                        continue; // ignore
                                    }
                                    currentVal = m.value;
                                    break;
                                }
                            }
                            if (task.items != null) {
                                for (int k = 0; k < task.items.size(); k++) {
                                    SettingBaseInfo.TaskItem ti = task.items.get(k);
                                    // _position is the index within the group; getView uses
                                    // _position == 0 to draw bottomDivider. Only the first item
                                    // gets the group's image through _imgUrl.
                                    ti._position = k;
                                    ti._imgUrl = (k == 0) ? task.imgUrl : null;
                                    // All items of one task share the same progress. With
                                    // currentVal 3, an item with targetNum 3 counts as done and
                                    // one with targetNum 5 does not.
                                    ti._currentNum = currentVal;
                                    ti._userId = userId;
                                    // _userId and _day are among the columns that the
                                    // claimed-record query in getView matches on. A record saved
                                    // with today's _day stops matching once items are stamped with
                                    // a later date.
                                    ti._day = dateFormat.format(new Date());
                                }
                            }
                        }
                    }

                    public void showTasks(SettingBaseInfo settings) {
                        if (isFinishing()) {
                            return;
                        }
                        // The refresh indicator is stopped before the null check, so an empty or
                        // failed response still ends the pull-to-refresh.
                        listView.onRefreshComplete();
                        if (settings == null || settings.tasks == null) return; //沒有數據
                        // The rebuilt rows are published by the single notifyDataSetChanged after
                        // the loop.
                        adapter.setNotifyOnChange(false);
                        adapter.clear();
                        for (SettingBaseInfo.Task group : settings.tasks) {
                            // A group with no items is skipped along with its header. Each kept
                            // group adds one String header followed by its items, e.g. ["A", a0,
                            // a1, "B", b0].
                            if (group.items == null || group.items.isEmpty()) continue;
                            adapter.add(group.typeName);
                            adapter.addAll(group.items);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        });

    }


    /**
     * String entries become group header rows and SettingBaseInfo.TaskItem entries become task
     * rows. The adapter itself handles clicks on claim buttons, while the click field handles the
     * go buttons.
     */
    class MyAdapter extends ArrayAdapter<Object> implements View.OnClickListener {
        //「前往」按鈕：按任務類型跳轉
        final View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only unfinished rows set an Integer typeId tag together with this listener.
                // Claimable rows set a TaskItem tag with the adapter as listener, and finished
                // rows are disabled.
                int tag = (Integer)v.getTag();
                // Type 1 opens ShopActivity behind a login requirement, with itemId 1. Type 2
                // closes this page with RESULT_OK. Any other type does nothing.
                if (tag == 1) {
                    IntentNavigator.from(getActivity()).requireLogin()
                            .withInt("itemId", 1)
                            .toShell(ShopActivity.class).start();
                } else if (tag == 2) {
                    setResult(Activity.RESULT_OK); //結束並返回結果
                    finish();
                }

            }
        };
        public MyAdapter(Context context) {
            // getView inflates its own layouts and never calls the superclass version, so the 0
            // resource is not used for rows.
            super(context, 0);
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows never react to taps as a whole; only the button inside a task row does.
            return false;
        }
        @Override
        public int getViewTypeCount() {
            // Two view types keep header and task rows from being recycled into each other, which
            // the casts in getView depend on.
            return 2;
        }
        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof String) { //是分組名不是數據
                return 0; // 用item-group
            } else {
                return 1; // 用item
            }
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                if (convertView == null) {
                    //獲取一個view結構
                    convertView = View.inflate(getContext(), R.layout.activity_task_item_group, null);
                }
                TextView nameView = (TextView) convertView.findViewById(R.id.name);
                View divider = convertView.findViewById(R.id.divider);
                nameView.setText((String)getItem(position));
                divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE); //第一組名字那個空出來的是必須要GONE的
            } else {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.activity_task_item, null);
                    // Recycled task rows read their holder back from getTag, so building a
                    // ViewHolder must leave it in the view's tag.
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }

                SettingBaseInfo.TaskItem item = (SettingBaseInfo.TaskItem)getItem(position);
                // Only the first item of each group carries _imgUrl (set in applyTaskProgress);
                // the other items load null.
                GlideHelper.with(getActivity()).load(item._imgUrl)
                        .placeholder(R.drawable.img_transparent)
                        .into(holder.icon);
                holder.nameView.setText(item.name);
                holder.descView.setText("奖励" + item.prize.formatName(item.prizeCount));

                // topDivider shows on every task row except the one at the list's last position.
                holder.topDivider.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
                // bottomDivider shows only under a group's first item, and not when that item is
                // the last row. Example: for [header, a0, a1], a0 at position 1 of 3 shows both
                // dividers and a1 at position 2 shows neither.
                holder.bottomDivider.setVisibility(item._position == 0 && position < getCount() - 1 ? View.VISIBLE : View.GONE);
                //任務狀態：1 已領取，2 可領取，3 未完成
                boolean completed = new SqlQuery().from(SettingBaseInfo.TaskItem.class)
                        .where("Id = ?", item.Id).and("typeId = ?", item.typeId)
                        .and("_userId = ?", item._userId).and("_day = ?", item._day).exists();
                // Progress is checked before the local record, so an item below targetNum shows go
                // even if a record exists. Examples: _currentNum 2 with targetNum 3 gives 3;
                // _currentNum 3 with a saved record gives 1; _currentNum 3 without a record gives
                // 2. The query runs on every bind, so a claim saved in onClick shows up on the
                // next redraw.
                int status = item._currentNum < item.targetNum ? 3 : // 未完成，前往
                        completed ? 1 : // 已領取，按 user id 和 day 記錄
                                2; // 已完成但沒有領取，就是領取
                //已領取：不可點擊
                if (status == 1) {
                    holder.applyButton.setText("完成");
                    holder.applyButton.setTextColor(0xFF999999);
                    holder.applyButton.getBg().color(0xFFFFFFFF).strokeColor(0xFFEEEEEE).apply();
                    holder.applyButton.setEnabled(false);
                } else if (status == 2) {
                    //未領取 : 領取
                    holder.applyButton.setText("领取"); // 領取
                    holder.applyButton.setTextColor(0xFFFFFFFF);
                    holder.applyButton.getBg().color(0xFFFF6633).strokeColor(0xFFFF6633).apply();
                    holder.applyButton.setEnabled(true);
                    // onClick reads this TaskItem tag back to know which task to claim.
                    holder.applyButton.setTag(item);
                    holder.applyButton.setOnClickListener(this);
                } else {
                    //未完成，前往
                    holder.applyButton.setText("前往");
                    holder.applyButton.setTextColor(0xFFFFFFFF);
                    holder.applyButton.getBg().color(0xFFFF6633).strokeColor(0xFFFF6633).apply();
                    holder.applyButton.setEnabled(true);
                    // Here the tag is the Integer typeId that click reads. Each enabled branch
                    // sets the tag and the listener together, so a recycled button gets a matching
                    // pair.
                    holder.applyButton.setTag(item.typeId);
                    holder.applyButton.setOnClickListener(click);
                }
            }
            return convertView;
        }

        //領取
        @Override
        public void onClick(View v) { //點擊領取
            // Captured so the nested callback can redraw this adapter after a claim.
            final MyAdapter adapter = this;
            // Only the claim button is handled; any other view routed here is ignored.
            if (v.getId() == R.id.btnApply) {
                final SettingBaseInfo.TaskItem taskItem = (SettingBaseInfo.TaskItem)v.getTag();
                // 申请领取
                TaskActivity.this.showDialogFragment(true);
                // The reply goes to both onRun and onCallback. handleApplyStatus saves the claim
                // locally, and handleApplyResult redraws the list, whose status in getView depends
                // on that saved record.
                new TaskApi(getActivity()).receiveTaskRecord(taskItem.Id, new HttpCallback() {
                    @Override
                    public void onCallback(Object result) { //這裡更新UI
                        JSONObject jo = (JSONObject)result;
                        handleApplyResult(jo);
                    }
                    @Override
                    public void onRun(Object result) {
                        JSONObject jo = (JSONObject)result;
                        handleApplyStatus(jo); //這裡更新數據庫
                    }
                    public void handleApplyStatus(JSONObject jo) {
                        // Both codes save the item, so the row shows as finished on the next bind.
                        // Any other code, or a null reply, saves nothing and the button stays
                        // claimable.
                        if (jo != null && (jo.optInt("code") == 22101 //已領取
                                || jo.optInt("code") == 88888)) { //剛領取了獎品
                            // 领取过的任务本地保存
                            new MessageSaver(taskItem).save();
                        }
                    }

                    public void handleApplyResult(JSONObject jo) {
                        if (isFinishing()) {
                            return;
                        }
                        // The progress dialog is removed before any branch, so failures also
                        // dismiss it.
                        TaskActivity.this.removeDialogFragment();

                        if (jo != null && jo.optInt("code") == 22101) {
                            // 奖励已领取
                            String separator = jo.optString("msg");
                            // An empty msg falls back to the fixed already-claimed text.
                            if (TextUtils.isEmpty(separator)) {
                                separator = "奖励已领取";
                            } else {
                                separator = jo.optString("msg");
                            }

                            TyfAppUtils.showToast(getActivity(), separator);
                            adapter.notifyDataSetChanged(); //更新界面
                        } else if (jo != null && jo.optInt("code") == 88888) {
                            //剛獲取了獎品
                            adapter.notifyDataSetChanged();
                            // Prize id, count and name come from the reply's data object, while
                            // the image URL comes from the prize already held by the item.
                            int prizeId = jo.optJSONObject("data").optInt("prizeId");
                            int prizeCount = jo.optJSONObject("data").optInt("prizeCount");
                            String name = jo.optJSONObject("data").optString("prizeName");
                            String imgUrl = taskItem.prize.getImgurl();
                            if (taskItem.prize.getId() > 4 && !TextUtils.isEmpty(taskItem.prize.getDescUrl())) {
                                //獎品 id 大於 4 且有說明鏈接時打開鏈接
                                IntentNavigator.from(getActivity()).toWebUrl(taskItem.prize.getDescUrl()).start();
                            } else {
                                // Otherwise the prize popup opens with the reply's prize details
                                // and the item's image.
                                Intent intent = PopAssetObtainActivity.buildIntent(prizeId, name, prizeCount, imgUrl);
                                IntentNavigator.from(getActivity()).withExtrasFrom(intent)
                                        .toShell(PopAssetObtainActivity.class).start();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // 领取失败
                            String msg = jo != null ? jo.optString("msg") : "领取失败";
                            TyfAppUtils.showToast(getActivity(), msg);
                        }
                    }
                });
            }
        }

        /**
         * Binds the task-row views by id through ViewBinder. The icon id comes from a library's R
         * class, not the app's.
         */
        class ViewHolder extends ViewBinder {
            @ViewById(com.amar.library.R.id.icon)
            ImageView icon;
            @ViewById(R.id.name)
            TextView nameView;
            @ViewById(R.id.desc)
            TextView descView;
            @ViewById(R.id.btnApply)
            BgTextView applyButton;
            @ViewById(R.id.divider0)
            View topDivider;
            @ViewById(R.id.divider1)
            View bottomDivider;
            public ViewHolder(View view) {
                super(view);
            }
        }
    }

}
