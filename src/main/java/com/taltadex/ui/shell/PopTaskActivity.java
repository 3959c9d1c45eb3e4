/*
 * Shows a two-tab popup: a daily task board with tiered rewards, and a list of banner images that
 * open content. onCreate wires a FragmentTabHost with TaskFragment at index 0 and ActivityFragment
 * at index 1; the two tab buttons switch between them and swap their stroke colours, and a tap on
 * the root view finishes the page. TaskFragment chains two requests (user achievement, then
 * settings), prunes and expands the settings' task list in place, and lets its adapter work out
 * per-tier progress and claim state from that data, a local database and stored preferences. Both
 * fragments keep their list in the saved instance state and start an automatic refresh on resume
 * only while their adapter is empty.
 */
package com.taltadex.ui.shell;

import app.api.request.AppDataApi;
import app.api.request.SectionApi;
import app.api.request.TaskApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.request.target.l;
import com.bumptech.glide.request.transition.Transition;
import com.makeramen.roundedimageview.RoundedImageView;
import com.taltadex.app.AppPres;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EFragment;
import com.taltadex.app.EShell;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.UserSession;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserAchievement;
import com.taltadex.pojo.UserInfo;
import com.taltadex.pojo.V5Prize;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshListView;
import com.taltadex.view.shape.BgButton;
import com.taltadex.view.shape.BgTextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@EShell(UIShellPopActivity.class)
@EActivity(inject = true, layout = com.yiisports.app.R.layout.v5_pop_task)
public class PopTaskActivity extends BaseShellPage {

    public static final String TITLE_KEY = "title";
    public static final String CURRENT_TAB_KEY = "currentTab";

    @Extra(TITLE_KEY)
    String argTitle;

    /**
     * Tab index shown first: 0 is the task tab, 1 the activity tab, matching the order of addTab
     * in onCreate; it also decides which tab button gets the highlight stroke, so any other value
     * leaves both buttons grey.
     */
    @Extra(CURRENT_TAB_KEY)
    int currentTab;

    @ViewById(com.amar.library.R.id.title)
    private TextView titleView;

    @ViewById(android.R.id.tabhost)
    private FragmentTabHost tabHost;

    @ViewById(com.yiisports.app.R.id.btnTab1)
    private BgButton tab1Button;

    @ViewById(com.yiisports.app.R.id.btnTab2)
    private BgButton tab2Button;

    /**
     * The injected views are used right after super.onCreate, so injection must have bound them by
     * then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText(argTitle);

        // setup has to run before addTab, since FragmentTabHost needs its fragment manager and
        // content container to create the tab fragments.
        tabHost.setup(getActivity(), getActivity().getSupportFragmentManager(), android.R.id.tabcontent);

        // The order of these two calls fixes the indices 0 and 1 used by currentTab and by
        // onClick; both fragments are created from their class with null arguments, so each loads
        // its own data.
        tabHost.addTab(tabHost.newTabSpec("tabItem0").setIndicator("tabItem0"), TaskFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("tabItem1").setIndicator("tabItem1"), ActivityFragment.class, null);
        tabHost.setCurrentTab(currentTab);

        // The selected button gets the first stroke colour and the other one the grey; onClick
        // repeats the same rule, so both places must change together.
        tab1Button.getBg().strokeColor(currentTab == 0 ? 0xFFFF6633 : 0xFFB1B1B1).apply();
        tab2Button.getBg().strokeColor(currentTab == 1 ? 0xFFFF6633 : 0xFFB1B1B1).apply();
    }

    /**
     * A single handler serves three ids: the root view closes the page, and each tab button
     * selects its tab.
     */
    @Click({com.yiisports.app.R.id.rootView, com.yiisports.app.R.id.btnTab1, com.yiisports.app.R.id.btnTab2})
    public void onClick(View v) {
        switch (v.getId()) {
            case com.yiisports.app.R.id.rootView: {
                finish();
                break;
            }
            case com.yiisports.app.R.id.btnTab1:
            case com.yiisports.app.R.id.btnTab2: {
                // btnTab1 maps to index 0 and btnTab2 to index 1; the strokes are then recoloured
                // from that index exactly as in onCreate.
                int index = v.getId() == com.yiisports.app.R.id.btnTab1 ? 0 : 1;
                tabHost.setCurrentTab(index);

                tab1Button.getBg().strokeColor(index == 0 ? 0xFFFF6633 : 0xFFB1B1B1).apply();
                tab2Button.getBg().strokeColor(index == 1 ? 0xFFFF6633 : 0xFFB1B1B1).apply();

                break;
            }
        }
    }

    /**
     * Task tab: each list row is one task type with up to three progress tiers, an optional fourth
     * reward slot and one claim button, and a pull-to-refresh reloads everything from the server.
     */
    @EFragment(inject = true, layout = com.yiisports.app.R.layout.v4_app_swipe_listview)
    public static class TaskFragment extends BaseFragment {

        @ViewById(com.yiisports.app.R.id.ptrFrame)
        private PtrRefreshListView ptrFrame;

        /**
         * Created in onCreate, so it already exists when onActivityCreated binds it and when
         * onSaveInstanceState reads it.
         */
        private MyAdapter adapter;

        /**
         * Filled by buildTaskList from the user's VIP level id and read by getView to add a prize
         * multiplier; while it is null, prize counts are shown without any multiplier.
         */
        private SettingBaseInfo.VipLevel mVipLevel; // Vip等级信息

        /**
         * The casts require getAll to return an ArrayList, and both the VIP level and the tasks
         * must be Serializable to go into the bundle.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putSerializable("mVipLevel", mVipLevel);
            outState.putSerializable("list", (ArrayList<SettingBaseInfo.Task>) adapter.getAll());
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The resource id 0 is never used by getView, which inflates its own row layout.
            adapter = new MyAdapter(getActivity(), 0);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Transparent selector and divider with 10dp padding and 10dp divider height give
            // separated cards; setClipToPadding(false) lets rows scroll through the padding
            // instead of being cut at its edge.
            ptrFrame.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            ptrFrame.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
            ptrFrame.getRefreshableView().setPadding(ScreenUtil.dpToPx(10f), ScreenUtil.dpToPx(10f), ScreenUtil.dpToPx(10f), ScreenUtil.dpToPx(10f));
            ptrFrame.getRefreshableView().setDividerHeight(ScreenUtil.dpToPx(10f));
            ptrFrame.getRefreshableView().setClipToPadding(false);
            ptrFrame.getRefreshableView().setAdapter(adapter);

            // Each pull passes the fragment's current view to contentList, which hands it to
            // isFinishing before touching the list.
            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    contentList(getView());
                }
            });

            // Restoring the saved list makes the adapter non-empty, so onResume then skips the
            // automatic refresh.
            if (savedInstanceState != null) {
                mVipLevel = (SettingBaseInfo.VipLevel) savedInstanceState.getSerializable("mVipLevel");
                ArrayList<SettingBaseInfo.Task> list = (ArrayList<SettingBaseInfo.Task>) savedInstanceState.getSerializable("list");
                adapter.clear();
                adapter.addAll(list);
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // Auto-refresh only when there is nothing to show: on first display, or after a load
            // that produced no tasks.
            if (adapter.isEmpty()) {
                ptrFrame.autoRefresh();
            }
        }

        /**
         * Loads in two chained requests; expectView is the view at refresh time, and each stage
         * passes it to isFinishing and returns early when that reports true, so a late response
         * does not update the list.
         */
        void contentList(final View expectView) {
            // 1.获取用户信息
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            // The VIP level id and user id are captured as finals so the nested callbacks can use
            // them later.
            final int vipLevelId = userInfo.getUserAsset().getVipLevelId();
            final int userId = userInfo.getId();

            AppDataApi appDataApi = new AppDataApi(getActivity());
            appDataApi.getUserAchievement(userId, new HttpCallback() {

                @Override
                public void onCallback(Object response) {
                    onAchievementLoaded((UserAchievement) response);
                }

                // A null achievement, or one without datas, does not stop the second request;
                // every task is then built with progress 0.
                public void onAchievementLoaded(final UserAchievement userAchievement) {
                    if (isFinishing(expectView))
                        return;

                    //2.获取任务列表
                    AppDataApi appDataApi = new AppDataApi(getActivity());
                    // The response is pruned and expanded by buildTaskList in the onRun hook, and
                    // the same SettingBaseInfo object is given to the adapter by showTasks in the
                    // onCallback hook.
                    appDataApi.fetchSettingBase(new HttpCallback() {

                        @Override
                        public void onRun(Object response) {
                            buildTaskList((SettingBaseInfo) response);
                        }

                        @Override
                        public void onCallback(Object response) {
                            showTasks((SettingBaseInfo) response);
                        }

                        // Works in place on the response: drops unsupported task types, stamps
                        // every item with progress, user and day, and inserts an extra entry after
                        // each item that has a second prize.
                        public void buildTaskList(SettingBaseInfo settingBaseInfo) {
                            if (settingBaseInfo != null && settingBaseInfo.tasks != null) {
                                mVipLevel = settingBaseInfo.vipLevelOf(vipLevelId);

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String tmpTime;

                                //循环任务
                                for (int i = settingBaseInfo.tasks.size() - 1; i >= 0; i--) {
                                    SettingBaseInfo.Task task = settingBaseInfo.tasks.get(i);

                                    // 只保留 typeId 为 1、2 的任务
                                    if (task.typeId <= 0 || task.typeId > 2) {
                                        settingBaseInfo.tasks.remove(i);
                                        continue;
                                    }

                                    // Progress is the value of the first achievement entry with
                                    // the same typeId whose updateTime falls on today's date in
                                    // the yyyy-MM-dd form; an entry updated yesterday is skipped,
                                    // and with no match the progress stays 0.
                                    int currentNum = 0;
                                    if (userAchievement != null && userAchievement.datas != null) {
                                        for (UserAchievement.Data data : userAchievement.datas) {
                                            if (data.typeId != task.typeId)
                                                continue;

                                            tmpTime = sdf.format(new Date());
                                            if (!tmpTime.equals(sdf.format(data.updateTime)))
                                                continue;

                                            currentNum = data.value;
                                            break;
                                        }
                                    }

                                    // A task without items is kept in the list but gets no
                                    // stamping or extra entries.
                                    if (task.items == null)
                                        continue;

                                    // The bound task.items.size() is read again on each pass, so
                                    // an entry inserted at j + 1 is visited on the next pass as
                                    // well.
                                    for (int j = 0; j < task.items.size(); j++) {
                                        final SettingBaseInfo.TaskItem item = task.items.get(j);

                                        // Id, typeId, _userId and _day are the columns getView
                                        // queries to find out whether a tier was already claimed,
                                        // so every item needs them stamped here.
                                        item._currentNum = currentNum;
                                        item._userId = userId;
                                        item._day = sdf.format(new Date());

                                        // Builds the extra entry from the second prize: its count
                                        // comes from prizeCount2 and its targetNum is j + 1, so
                                        // for an item at j = 0 the new entry sits at index 1 with
                                        // targetNum 1.
                                        if (item.prizeCount2 > 0) {
                                            SettingBaseInfo.TaskItem taskItem = new SettingBaseInfo.TaskItem();
                                            taskItem.addExp = item.addExp;
                                            taskItem.affectByIntegral = item.affectByIntegral;
                                            taskItem.affectByVip = item.affectByVip;
                                            taskItem.name = item.name;
                                            taskItem.unitName = item.unitName;
                                            taskItem.prizeCount = item.prizeCount2;
                                            taskItem.targetNum = j + 1;

                                            // The second prize is copied field by field into a new
                                            // V5Prize, giving the extra entry a prize object of
                                            // its own.
                                            V5Prize prize = new V5Prize();
                                            prize.setId(item.prize2.getId());
                                            prize.setName(item.prize2.getName());
                                            prize.setDescription(item.prize2.getDescription());
                                            prize.setImgurl(item.prize2.getImgurl());
                                            prize.setDescUrl(item.prize2.getDescUrl());

                                            taskItem.prize = prize;
                                            // The extra entry starts with progress 0, and _Id2 set
                                            // to the source item's Id is what onClick and getView
                                            // use to tell it apart from a normal tier.
                                            taskItem._currentNum = 0;
                                            taskItem.Id = item.Id;
                                            taskItem.typeId = item.typeId;
                                            taskItem._userId = item._userId;
                                            taskItem._day = item._day;
                                            taskItem._Id2 = item.Id;

                                            task.items.add(j + 1, taskItem);
                                        }
                                    }
                                }
                            }
                        }

                        // Stops the refresh indicator first; the adapter is replaced only when the
                        // response carries a task list, so a failed load leaves the old rows in
                        // place.
                        public void showTasks(SettingBaseInfo settingBaseInfo) {
                            if (isFinishing(expectView))
                                return;

                            ptrFrame.onRefreshComplete();

                            if (settingBaseInfo != null && settingBaseInfo.tasks != null) {
                                adapter.clear();
                                adapter.addAll(settingBaseInfo.tasks);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // 1099 is the request code used when the claim button opens a box page; on RESULT_OK
            // the rows are rebound so getView re-reads the stored box flags.
            if (requestCode == 1099 && resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * One row per task; the adapter is also the click listener for the fourth slot and the
         * claim button, so onClick tells them apart by view id.
         */
        class MyAdapter extends ArrayAdapter<SettingBaseInfo.Task> implements View.OnClickListener {

            public MyAdapter(Context context, int resource) {
                super(context, resource);
            }


            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.yiisports.app.R.id.item3: {
                        // The fourth slot opens the box page with id -1 and without a request
                        // code, so no result comes back to onActivityResult.
                        Intent intent = PopPackageBoxActivity.createIntent(-1);
                        IntentNavigator.from(TaskFragment.this)
                                .withExtrasFrom(intent)
                                .toShell(PopPackageBoxActivity.class)
                                .start();
                        break;
                    }
                    case com.yiisports.app.R.id.btnSubmit: {
                        // The tag is the enabled item that getView attached to the claim button.
                        final SettingBaseInfo.TaskItem taskItem = (SettingBaseInfo.TaskItem) v.getTag();

                        // Entries with _Id2 set are never claimed from the server; they read the
                        // JSON that handleClaimResult stored under the same key and open the first
                        // box still pending.
                        if (taskItem._Id2 != 0) {
                            final String key = taskItem.createKey();
                            final String str = AppPres.getInstance().getString(key, null);
                            JSONObject root = null;

                            try {
                                root = new JSONObject(str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A box is opened only when prizeId2 is 3 and its "boxId_<id>" flag is
                            // not true; with prizes2 [5, 7] and boxId_5 true, box 7 is opened with
                            // request code 1099 and gets the key and the stored JSON.
                            int prizeId2 = root.optJSONObject("data").optInt("prizeId2");

                            JSONArray prizes2 = root.optJSONObject("data").optJSONArray("prizes2");

                            for (int i = 0; i < prizes2.length(); i++) {
                                int boxId = prizes2.optInt(i);
                                if (!root.optBoolean("boxId_" + boxId) && prizeId2 == 3) {
                                    Intent intent = PopPackageBoxActivity.createIntent(boxId);
                                    intent.putExtra("key", key);
                                    intent.putExtra("json", str);
                                    IntentNavigator.from(TaskFragment.this)
                                            .withExtrasFrom(intent)
                                            .setRequestCode(1099)
                                            .toShell(PopPackageBoxActivity.class)
                                            .start();
                                    return;
                                }
                            }

                            // Returns whether or not a box was opened, so an extra entry never
                            // reaches the claim request below.
                            return;
                        }

                        // The current view is captured for the staleness check in
                        // handleClaimResult, and the progress dialog stays up until that check
                        // passes.
                        final View expectView = TaskFragment.this.getView();
                        TaskFragment.this.showDialogFragment(true);

                        final TaskApi taskApi = new TaskApi(TaskFragment.this.getActivity());
                        taskApi.receiveTaskRecord(taskItem.Id, new HttpCallback() {

                            @Override
                            public void onRun(Object response) {
                                onClaimChecked((JSONObject) response);
                            }

                            @Override
                            public void onCallback(Object response) {
                                handleClaimResult((JSONObject) response);
                            }

                            //领取成功或已领取时记录到本地数据库
                            public void onClaimChecked(JSONObject res) {
                                // These are the two codes that handleClaimResult treats as handled
                                // claims; the local row written here is what getView's query later
                                // finds to mark the tier as claimed.
                                if (res != null && (res.optInt("code") == 22101 || res.optInt("code") == 88888)) {
                                    MessageSaver messageSaver = new MessageSaver(taskItem);
                                    messageSaver.save();
                                }
                            }

                            // Shows the outcome of the claim: code 22101 shows a message and
                            // rebinds; code 88888 opens a prize screen and may store a
                            // second-prize JSON; anything else shows the server message, or the
                            // default text when there is no response.
                            public void handleClaimResult(JSONObject res) {
                                if (TyfAppUtils.isFragmentViewStale(expectView, TaskFragment.this))
                                    return;

                                TaskFragment.this.removeDialogFragment();
                                CharSequence info = "领取失败";

                                if (res != null && res.optInt("code") == 22101) {
                                    // An empty server message falls back to the built-in text.
                                    info = TextUtils.isEmpty(res.optString("msg")) ? "奖励已领取" : res.optString("msg");

                                    TyfAppUtils.showToast(TaskFragment.this.getActivity(), info);
                                    MyAdapter.this.notifyDataSetChanged();
                                    return;
                                } else if (res != null && res.optInt("code") == 88888) {

                                    MyAdapter.this.notifyDataSetChanged();

                                    // Prize id, count and name come from the response's data
                                    // object, while the image comes from the local item's prize.
                                    int prizeId = res.optJSONObject("data").optInt("prizeId");
                                    int prizeCount = res.optJSONObject("data").optInt("prizeCount");
                                    String prizeName = res.optJSONObject("data").optString("prizeName");

                                    String imgurl = taskItem.prize.getImgurl();

                                    // A prize with id above 4 and a description URL opens that URL
                                    // in the in-app browser; every other prize opens the asset
                                    // popup, both with request code 999.
                                    if (taskItem.prize.getId() > 4 && !TextUtils.isEmpty(taskItem.prize.getDescUrl())) {
                                        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                                        intent.putExtra("extraUrl", taskItem.prize.getDescUrl());
                                        getActivity().startActivityForResult(intent, 999);

                                    } else {
                                        Intent intent = PopAssetObtainActivity.buildIntent(prizeId, prizeName, prizeCount, imgurl);
                                        IntentNavigator.from(getActivity())
                                                .withExtrasFrom(intent)
                                                .setRequestCode(999)
                                                .toShell(PopAssetObtainActivity.class)
                                                .start();
                                    }

                                    int prizeId2 = res.optJSONObject("data").optInt("prizeId2");

                                    // The new item gets the same Id, typeId, _userId, _day and
                                    // _Id2 values that buildTaskList gives the extra entry, so
                                    // createKey on either one is fed identical fields and the
                                    // whole response JSON lands under the key the extra entry
                                    // reads.
                                    if (prizeId2 > 0) {
                                        SettingBaseInfo.TaskItem item = new SettingBaseInfo.TaskItem();
                                        item.Id = taskItem.Id;
                                        item.typeId = taskItem.typeId;
                                        item._userId = taskItem._userId;
                                        item._day = taskItem._day;
                                        item._Id2 = taskItem.Id;

                                        String key = item.createKey();
                                        AppPres.getInstance().putString(key, res.toString());

                                    }

                                    // Rebinding after the JSON is stored lets the fourth slot and
                                    // the extra entry pick up the new box list.
                                    notifyDataSetChanged();

                                } else {
                                    if (res != null)
                                        info = res.optString("msg");

                                    TyfAppUtils.showToast(TaskFragment.this.getActivity(), info);
                                }
                            }
                        });

                        break;
                    }
                }
            }

            /**
             * Binds one task row: up to three tiers with progress bars and reward icons, an
             * optional fourth slot, and a claim button bound to at most one item.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                class TaskViewHolder extends ViewBinder {

                    @ViewById(com.yiisports.app.R.id.typeName)
                    TextView typeNameView;

                    @ViewsById({com.yiisports.app.R.id.item0, com.yiisports.app.R.id.item1, com.yiisports.app.R.id.item2})
                    List<View> itemViews;

                    @ViewById(com.yiisports.app.R.id.item3)
                    View item3View;

                    @ViewsById({com.yiisports.app.R.id.progressBar0, com.yiisports.app.R.id.progressBar1, com.yiisports.app.R.id.progressBar2})
                    List<RoundCornerProgressBar> progressBars;

                    @ViewsById({com.yiisports.app.R.id.point0, com.yiisports.app.R.id.point1, com.yiisports.app.R.id.point2})
                    List<BgTextView> pointViews;

                    @ViewsById({com.yiisports.app.R.id.targetItem0, com.yiisports.app.R.id.targetItem1, com.yiisports.app.R.id.targetItem2})
                    List<View> targetViews;

                    @ViewById(com.yiisports.app.R.id.btnSubmit)
                    BgButton submitButton;

                    public TaskViewHolder(View container) {
                        super(container);
                    }
                }

                TaskViewHolder holder;

                // Reuse casts the view's tag back to the holder, so building the holder has to
                // leave it stored as the tag.
                if (convertView == null) {
                    holder = new TaskViewHolder(convertView = View.inflate(getContext(), com.yiisports.app.R.layout.v5_pop_task_item, null));
                } else {
                    holder = (TaskViewHolder) convertView.getTag();
                }

                // 1. 绑定数据
                final SettingBaseInfo.Task task = getItem(position);
                holder.typeNameView.setText(task.typeName);

                // The first claimable item wins; later reached tiers show as waiting until it is
                // claimed, so the button only ever claims one item at a time.
                SettingBaseInfo.TaskItem enableSubmitItem = null;

                for (int i = 0; task.items != null && i < Math.min(3, task.items.size()); i++) {

                    final SettingBaseInfo.TaskItem taskItem = task.items.get(i);

                    // Each tier shows progress inside its own band: with targets 3, 5, 10 and
                    // progress 4, tier 0 gets 4/3, tier 1 gets (4-3)/(5-3) = 50% and tier 2 gets
                    // 4-5 = -1, which is shown as 0.
                    int currentNum = i == 0 ? taskItem._currentNum : taskItem._currentNum - task.items.get(i - 1).targetNum;
                    int targetNum = i == 0 ? taskItem.targetNum : taskItem.targetNum - task.items.get(i - 1).targetNum;

                    // 2. 设置进度百分比
                    if (currentNum <= 0) {
                        holder.progressBars.get(i).setProgress(0f);
                    } else {
                        holder.progressBars.get(i).setProgress(currentNum * 100f / targetNum);
                    }

                    //3.任务状态
                    final BgTextView pointView = holder.pointViews.get(i);
                    final ImageView mIconImg = (ImageView) holder.itemViews.get(i).findViewById(com.amar.library.R.id.icon);
                    final TextView countView = (TextView) holder.itemViews.get(i).findViewById(com.yiisports.app.R.id.count);
                    final ImageView lightImg = (ImageView) holder.itemViews.get(i).findViewById(com.yiisports.app.R.id.lightImg);
                    // The glow image's background has to be an AnimationDrawable for this cast.
                    final AnimationDrawable animationDrawable = (AnimationDrawable) lightImg.getBackground();

                    final TextView mTargetNumView = (TextView) holder.targetViews.get(i).findViewById(com.yiisports.app.R.id.targetNum);
                    mTargetNumView.setText(taskItem.targetNum + taskItem.unitName);

                    // Recycled rows may still show a glow or a running animation from another
                    // task, so both are reset before the state is applied.
                    if (lightImg.getVisibility() == View.VISIBLE)
                        lightImg.setVisibility(View.INVISIBLE);

                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }

                    final int state;
                    final boolean saved;

                    // saved is true when the local database already has a row for this Id, typeId,
                    // user and day, i.e. a row written by MessageSaver after a handled claim.
                    SqlQuery query = new SqlQuery();
                    query.from(SettingBaseInfo.TaskItem.class);
                    query.where("Id = ?", taskItem.Id);
                    query.and("typeId = ?", taskItem.typeId);
                    query.and("_userId = ?", taskItem._userId);
                    query.and("_day = ?", taskItem._day);

                    saved = query.exists();

                    // State 3 means not reached or waiting, 1 already claimed, 2 claimable; with
                    // targets 3, 5, 10, progress 6 and tier 0 saved, the tiers get states 1, 2 and
                    // 3.
                    if (taskItem._currentNum < taskItem.targetNum) {
                        state = 3;
                    } else if (saved) {
                        state = 1;
                    } else if (enableSubmitItem != null) {
                        state = 3;
                    } else {
                        state = 2;
                        enableSubmitItem = taskItem;
                    }

                    final String prizeArgs;

                    // With a VIP multiple above 1, the formatted count is followed by "x" and the
                    // multiple, for example a multiple of 2 adds "x2".
                    if (mVipLevel != null && mVipLevel.taskPrizeMultiple > 1) {
                        prizeArgs = String.format("%sx%d", TyfAppUtils.formatCount(taskItem.prizeCount), mVipLevel.taskPrizeMultiple);
                    } else {
                        prizeArgs = TyfAppUtils.formatCount(taskItem.prizeCount);
                    }

                    // Claimed tier: struck-through grey count and a smaller icon, greyed once it
                    // has loaded.
                    if (state == 1) {
                        pointView.setScaleX(1);
                        pointView.setScaleY(1);
                        pointView.getBg().color(0xFFFFEA56).apply();

                        SpannableString spannableString = new SpannableString(prizeArgs);
                        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        countView.setText(spannableString);
                        countView.setTextColor(0xFF666666);
                        countView.setTextSize(13);

                        mIconImg.setScaleX(0.8f);
                        mIconImg.setScaleY(0.8f);

                        GlideHelper.with(TaskFragment.this)
                                .c(TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150))
                                .a(com.yiisports.app.R.drawable.nodata_list_zf)
                                .a(new l<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition transition) {
                                        mIconImg.setImageDrawable(resource);
                                        if (resource == null) {
                                            return;
                                        }

                                        // mutate keeps the colour filter from reaching other users
                                        // of the same drawable's shared state, and saturation 0
                                        // turns the icon grey.
                                        resource.mutate();
                                        ColorMatrix cm = new ColorMatrix();
                                        cm.setSaturation(0);
                                        ColorMatrixColorFilter mFilter = new ColorMatrixColorFilter(cm);
                                        resource.setColorFilter(mFilter);
                                    }
                                });

                        mTargetNumView.setTextSize(15);
                        mTargetNumView.setTextColor(0xFF666666);

                    } else if (state == 2) {
                        pointView.setScaleX(1.2f);
                        pointView.setScaleY(1.2f);
                        pointView.getBg().color(0xFFFFEA56).apply();

                        lightImg.setScaleX(1.5f);
                        lightImg.setScaleY(1.5f);
                        lightImg.setVisibility(View.VISIBLE);
                        animationDrawable.start();

                        countView.setText(prizeArgs);
                        countView.setTextColor(0xFFFFF102);
                        countView.setTextSize(16);

                        mIconImg.setScaleX(1.0f);
                        mIconImg.setScaleY(1.0f);

                        GlideHelper.withApplication(getContext()).c(TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150)).a(com.yiisports.app.R.drawable.nodata_list_zf).a(mIconImg);

                        mTargetNumView.setTextSize(18);
                        mTargetNumView.setTextColor(0xFFFF6634);

                    } else {
                        pointView.setScaleX(1);
                        pointView.setScaleY(1);
                        pointView.getBg().color(0xFFEEEEEE).apply();

                        countView.setText(prizeArgs);
                        countView.setTextColor(0xFFFFFFFF);
                        countView.setTextSize(13);

                        mIconImg.setScaleX(0.8f);
                        mIconImg.setScaleY(0.8f);

                        GlideHelper.withApplication(getContext()).c(TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150)).a(com.yiisports.app.R.drawable.nodata_list_zf).a(mIconImg);

                        mTargetNumView.setTextSize(15);
                        mTargetNumView.setTextColor(0xFF999999);

                    }
                }

                // The fourth slot is used only when the list has at least four entries and takes
                // entry 3; otherwise it is hidden but still keeps its space.
                if (task.items != null && task.items.size() >= 4) {
                    holder.item3View.setVisibility(View.VISIBLE);
                    holder.item3View.setOnClickListener(this);

                    final SettingBaseInfo.TaskItem taskItem3 = task.items.get(3);

                    final ImageView mIconImg3 = (ImageView) holder.item3View.findViewById(com.amar.library.R.id.icon);

                    final TextView countView3 = (TextView) holder.item3View.findViewById(com.yiisports.app.R.id.count);
                    final ImageView lightImg3 = (ImageView) holder.item3View.findViewById(com.yiisports.app.R.id.lightImg);
                    final AnimationDrawable animationDrawable3 = (AnimationDrawable) lightImg3.getBackground();

                    if (lightImg3.getVisibility() == View.VISIBLE)
                        lightImg3.setVisibility(View.INVISIBLE);

                    if (animationDrawable3.isRunning()) {
                        animationDrawable3.stop();
                    }

                    // A missing or empty stored string, or one that fails to parse, leaves root
                    // null and the slot in state 3.
                    String key = taskItem3.createKey();
                    String str = AppPres.getInstance().getString(key, null);
                    JSONObject root = null;

                    if (!TextUtils.isEmpty(str)) {
                        try {
                            root = new JSONObject(str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    final int state;

                    // The slot can be claimable only when no tier above took the button and stored
                    // JSON exists; it is claimable while any box in prizes2 lacks a true
                    // "boxId_<id>" flag, and claimed once all flags are true.
                    if (enableSubmitItem == null && root != null) {
                        JSONArray prizes2 = root.optJSONObject("data").optJSONArray("prizes2");

                        boolean flag = false;

                        if (prizes2 != null) {
                            for (int i = 0; i < prizes2.length(); i++) {
                                if (!root.optBoolean("boxId_" + prizes2.optInt(i))) {
                                    flag = true;
                                    break;
                                }
                            }
                        }

                        if (flag) {
                            state = 2;
                            enableSubmitItem = taskItem3;
                        } else {
                            state = 1;
                        }

                    } else {
                        state = 3;
                    }

                    if (state == 1) {
                        // Prize ids above 2 use formatName for the label; the rest show the bare
                        // count.
                        final String prizeArgs1 = taskItem3.prize.getId() > 2 ? taskItem3.prize.formatName(taskItem3.prizeCount) : Integer.toString(taskItem3.prizeCount);
                        SpannableString spannableString1 = new SpannableString(prizeArgs1);
                        spannableString1.setSpan(new StrikethroughSpan(), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        countView3.setText(spannableString1);
                        countView3.setTextColor(0xFF666666);
                        countView3.setTextSize(13);

                        mIconImg3.setScaleX(0.8f);
                        mIconImg3.setScaleY(0.8f);

                        GlideHelper.with(TaskFragment.this).
                                c(TyfAppUtils.buildResizedImageUrl(taskItem3.prize.getImgurl(), -1, 150)).
                                a(com.yiisports.app.R.drawable.nodata_list_zf).
                                a(new l<Drawable>() {

                                    @Override
                                    public void onResourceReady(Drawable resource, Transition transition) {
                                        mIconImg3.setImageDrawable(resource);
                                        if (resource == null) {
                                            return;
                                        }

                                        resource.mutate();
                                        ColorMatrix cm = new ColorMatrix();
                                        cm.setSaturation(0);
                                        ColorMatrixColorFilter mFilter = new ColorMatrixColorFilter(cm);
                                        resource.setColorFilter(mFilter);

                                    }
                                });

                    } else if (state == 2) {
                        lightImg3.setScaleX(1.5f);
                        lightImg3.setScaleY(1.5f);
                        lightImg3.setVisibility(View.VISIBLE);
                        animationDrawable3.start();

                        String prizeArgs1 = taskItem3.prize.getId() > 2 ? taskItem3.prize.formatName(taskItem3.prizeCount) : Integer.toString(taskItem3.prizeCount);
                        countView3.setText(prizeArgs1);
                        countView3.setTextColor(0xFFFFF102);
                        countView3.setTextSize(16);

                        mIconImg3.setScaleX(1.0f);
                        mIconImg3.setScaleY(1.0f);

                        GlideHelper.with(TaskFragment.this).
                                c(TyfAppUtils.buildResizedImageUrl(taskItem3.prize.getImgurl(), -1, 150)).
                                a(com.yiisports.app.R.drawable.nodata_list_zf).a(mIconImg3);

                    } else {
                        String prizeArgs1 = taskItem3.prize.getId() > 2 ? taskItem3.prize.formatName(taskItem3.prizeCount) : Integer.toString(taskItem3.prizeCount);
                        countView3.setText(prizeArgs1);
                        countView3.setTextColor(0xFFFFFFFF);
                        countView3.setTextSize(13);

                        mIconImg3.setScaleX(0.8f);
                        mIconImg3.setScaleY(0.8f);

                        GlideHelper.with(TaskFragment.this).
                                c(TyfAppUtils.buildResizedImageUrl(taskItem3.prize.getImgurl(), -1, 150)).
                                a(com.yiisports.app.R.drawable.nodata_list_zf).a(mIconImg3);
                    }

                } else {
                    holder.item3View.setVisibility(View.INVISIBLE);
                }

                // 4. 处理操作
                if (enableSubmitItem != null) {
                    holder.submitButton.setEnabled(true);
                    holder.submitButton.setTag(enableSubmitItem);
                    holder.submitButton.setOnClickListener(this);
                } else {
                    holder.submitButton.setEnabled(false);
                    holder.submitButton.setOnClickListener(null);
                }

                return convertView;
            }
        }
    }

    /**
     * Activity tab: a list of banner images, each opening its content when tapped.
     */
    @EFragment(inject = true, layout = com.yiisports.app.R.layout.v4_app_swipe_listview)
    public static class ActivityFragment extends BaseFragment {

        @ViewById(com.yiisports.app.R.id.ptrFrame)
        private PtrRefreshListView ptrFrame;

        private MyAdapter adapter;


        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putSerializable("list", (ArrayList<SectionContent>) adapter.getAll());
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            adapter = new MyAdapter(getActivity(), 0);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ptrFrame.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            ptrFrame.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
            // Padding is one dp multiplied by 20 on the sides and 15 on top, with no bottom
            // padding, and rows are 15dp apart.
            ptrFrame.getRefreshableView().setPadding(DensityUtil.dpToPx(getActivity(), 1f) * 20, DensityUtil.dpToPx(getActivity(), 1f) * 15, DensityUtil.dpToPx(getActivity(), 1f) * 20, 0);
            ptrFrame.getRefreshableView().setDividerHeight(DensityUtil.dpToPx(getActivity(), 15f));
            ptrFrame.getRefreshableView().setClipToPadding(false);
            ptrFrame.getRefreshableView().setAdapter(adapter);
            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Clearing before the request empties the list while it loads, unlike the task
                    // tab, which keeps its old rows until new data arrives.
                    adapter.clear();
                    contentList();
                }
            });

            ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the tapped content through IntentNavigator by its content type and id.
                    SectionContent sectionContent = (SectionContent) adapter.getItem(position);
                    IntentNavigator
                            .from(getActivity())
                            .toContent(sectionContent.getContentType(), sectionContent.getContentId())
                            .start();
                }
            });

            // Restoring the saved list makes the adapter non-empty, so onResume skips the
            // automatic refresh.
            if (savedInstanceState != null) {
                ArrayList<SectionContent> list = (ArrayList<SectionContent>) savedInstanceState.getSerializable("list");
                adapter.clear();
                adapter.addAll(list);
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            if (adapter.isEmpty()) {
                ptrFrame.autoRefresh();
            }

        }

        /**
         * Requests one fixed section's content list in a single page; the result replaces the
         * adapter contents.
         */
        void contentList() {
            final SectionApi sectionApi = new SectionApi(getActivity());
            sectionApi.loadSectionContentList(3018, 0, 1000, null, null, null, null, null, -1, new HttpCallback() {
                @Override
                public void onCallback(Object response) {
                    onContentLoaded((ReplyInfo<List<SectionContent>>) response);
                }

                public void onContentLoaded(ReplyInfo<List<SectionContent>> response) {
                    if (isFinishing())
                        return;

                    ptrFrame.onRefreshComplete();

                    // A missing response or result list leaves the list empty, since the refresh
                    // already cleared it.
                    if (response == null || response.getResults() == null)
                        return;

                    adapter.clear();
                    adapter.addAll(response.getResults());
                }
            });
        }

        class MyAdapter extends ArrayAdapter<SectionContent> {

            public MyAdapter(Context context, int resource) {
                super(context, resource);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // New rows are built in code as rounded images 250dp wide with 16:9 height; at
                    // a density of 2 that is 500px wide and 500 / 16 * 9 = 281.25, cast to 281px
                    // high.
                    int maxWidth = (int) DensityUtil.dpToPx(getActivity(), 250f);

                    RoundedImageView imageView = new RoundedImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setBorderWidth(0f);
                    imageView.setBorderColor(0xFF0064D9);
                    imageView.setCornerRadius(DensityUtil.dpToPx(getContext(), 7f));
                    imageView.setLayoutParams(new AbsListView.LayoutParams(maxWidth, (int) (maxWidth / 16f * 9)));
                    convertView = imageView;
                }

                SectionContent sectionContent = (SectionContent) getItem(position);

                // Recycled and new rows alike are bound here; the cover URL is resized to 250 and
                // shows the banner placeholder until the image loads.
                GlideHelper.with(ActivityFragment.this).
                        c(TyfAppUtils.buildResizedImageUrl(sectionContent.getCoverUrl(), -1, 250)).
                        a(com.yiisports.app.R.drawable.nodata_banner).
                        a((RoundedImageView) convertView);

                return convertView;
            }
        }
    }
}
