/*
 * A popup page that shows a user's progress toward up to three stepped reward targets for one task
 * type and lets them claim the lowest tier they have reached but not yet claimed. onResume starts
 * a pull-refresh while no task is loaded. refreshTaskData then chains an achievement request and a
 * settings request: the settings onRun hook filters tasks to mTypeId and stamps each item with
 * today's progress, user id and day, and the onCallback hook keeps the first task and binds it.
 * Claiming calls receiveTaskRecord; on the two accepted codes a MessageSaver record is written,
 * and the SqlQuery lookup in the binding code reads it back to mark a tier claimed. The nested
 * TaskFragment draws the same tiers for every task in a list and adds a fourth item whose state
 * comes from a server response saved in AppPres.
 */
package com.taltadex.ui.shell;

import app.api.request.AppDataApi;
import app.api.request.TaskApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.makeramen.roundedimageview.RoundedImageView;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EFragment;
import com.taltadex.app.EShell;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.UserSession;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserAchievement;
import com.taltadex.pojo.UserInfo;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshLayout;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Popup shell page for one task type, whose tiers are bound into a single content view. It shares
 * currentTask and vipLevel between the refresh callbacks, which write them, and bindTaskViews,
 * which reads them.
 */
@EActivity(inject = true, layout = com.yiisports.app.R.layout.v5_pop_youxi_task)
@EShell(UIShellPopActivity.class)
public class PopYouxiTaskActivity extends BaseShellPage implements View.OnClickListener {

    /**
     * Task type to show, taken from the "typeId" intent extra; assignTaskValues drops every task
     * whose typeId differs from it.
     */
    @Extra("typeId") int mTypeId;
    /**
     * Pull-to-refresh container. Its handler starts refreshTaskData, and onTasksLoaded calls
     * onRefreshComplete to end the refresh.
     */
    @ViewById(R.id.ptrFrame) PtrRefreshLayout refreshLayout;
    /**
     * Stays hidden until the first successful bind makes it visible; its tag is checked for an
     * existing PopTaskViewHolder.
     */
    @ViewById(R.id.contentView) View contentView;

    /**
     * First task left after filtering. It stays null until a load returns at least one task, which
     * makes onResume keep auto-refreshing; bindTaskViews dereferences it, so it must be set before
     * any bind.
     */
    private SettingBaseInfo.Task currentTask;
    /**
     * VIP level matched from the settings for the user's vipLevelId. When its taskPrizeMultiple is
     * above 1, prize counts get an "x<multiple>" suffix.
     */
    private SettingBaseInfo.VipLevel vipLevel;

    /**
     * Routes both manual pulls and autoRefresh calls through refreshTaskData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshTaskData();
            }
        });
    }

    /**
     * Refreshes automatically only while nothing has loaded. Once a task is bound, coming back to
     * the page does not refetch; new data then needs a manual pull or a rebind after a claim.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (currentTask == null)
            refreshLayout.autoRefresh();
    }

    /**
     * The annotation wires rootView and btnClose. btnSubmit reaches this method only because
     * bindTaskViews sets this page as its listener and tags it with the claimable item.
     */
    @Click({R.id.rootView, R.id.btnClose})
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnSubmit: {
                // The tag holds the item chosen as itemFinished in bindTaskViews; the listener is
                // only attached when such an item exists.
                final SettingBaseInfo.TaskItem taskItem = (SettingBaseInfo.TaskItem)view.getTag();
                // The dialog stays up until handleResult removes it, which happens after the
                // finishing check.
                showDialogFragment(true);
                new TaskApi(getActivity()).receiveTaskRecord(taskItem.Id, new HttpCallback<JSONObject>() {
                    @Override
                    public void onRun(JSONObject jo) {
                        preProcess(jo);

                    }

                    void preProcess(JSONObject jo){
                        // For either accepted code, a local record of the item is saved. Its Id,
                        // typeId, _userId and _day are what the SqlQuery in bindTaskViews matches,
                        // so after a rebind this tier shows as claimed and the next reached tier
                        // can become claimable.
                        if (jo != null && (jo.optInt("code") == 22101 || jo.optInt("code") == 88888)) {
                            MessageSaver saver = new MessageSaver(taskItem);
                            saver.save();
                        }
                    }

                    @Override
                    public void onCallback(JSONObject resp) {
                        handleResult(resp);
                    }

                    void handleResult(JSONObject resp) {
                        // Skips all view work once the page is closing.
                        if (isFinishing())
                            return;

                        removeDialogFragment();
                        // Code 22101 shows the server message, or the default text when msg is
                        // empty, then rebinds so the saved record changes this tier's status.
                        if (resp != null && resp.optInt("code") == 22101) {
                            String message = TextUtils.isEmpty(resp.optString("msg")) ? "奖励已领取" : resp.optString("msg");
                            TyfAppUtils.showToast(getActivity(), message);
                            bindTaskViews();
                        }
                        else if (resp != null && resp.optInt("code") == 88888) {
                            // Code 88888: the prize id, count and name come from the response's
                            // data object, while the image URL comes from the prize in the local
                            // item.
                            int prizeId = resp.optJSONObject("data").optInt("prizeId");
                            int prizeCount = resp.optJSONObject("data").optInt("prizeCount");
                            String prizeName = resp.optJSONObject("data").optString("prizeName");
                            String imgUrl = taskItem.prize.getImgurl();

                            // A prize whose id is above 4 and that has a non-empty description URL
                            // opens that URL in the web browser page; every other prize opens the
                            // asset-obtain popup. Both are started with request code 999.
                            if ( taskItem.prize.getId() > 4 && !TextUtils.isEmpty(taskItem.prize.getDescUrl())) {
                                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                                intent.putExtra("extraUrl", taskItem.prize.getDescUrl());
                                getActivity().startActivityForResult(intent,999);
                            }else {
                                Intent intent = PopAssetObtainActivity.buildIntent(prizeId, prizeName, prizeCount, imgUrl);
                                IntentNavigator.from(getActivity()).withExtrasFrom(intent).setRequestCode(999).toShell(PopAssetObtainActivity.class).start();
                            }

                            // When data.prizeId2 is positive, the whole response string is stored
                            // in AppPres. The key comes from createKey on a copy of the item whose
                            // _Id2 is set to the item's Id, and TaskFragment reads stored
                            // responses of this shape (data.prizes2 and boxId_ flags).
                            if (resp.optJSONObject("data").optInt("prizeId2") > 0){
                                SettingBaseInfo.TaskItem item = new SettingBaseInfo.TaskItem();
                                item.Id = taskItem.Id;
                                item.typeId = taskItem.typeId;
                                item._userId = taskItem._userId;
                                item._day = taskItem._day;
                                item._Id2 = taskItem.Id;
                                String key = item.createKey();
                                AppPres.getInstance().putString(key,resp.toString());
                            }
                            bindTaskViews();
                        }
                        else {
                            // Any other code, or a null response, shows the server msg or the
                            // default failure text. No rebind is done, so the tier keeps its
                            // current status.
                            String message = resp != null ? resp.optString("msg") : "领取失败";
                            TyfAppUtils.showToast(getActivity(), message);

                        }
                    }
                });
                break;
            }
            // A tap on the backdrop or the close button closes the popup.
            case R.id.rootView:
            case R.id.btnClose:
                finish();
                break;
        }
    }

    /**
     * Two requests run in sequence: the user's achievements, then the settings base, so that every
     * item can be stamped with today's progress. The session user and its asset are dereferenced
     * without checks, so a logged-in session is a precondition.
     */
    void refreshTaskData() {

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        final int vipLevelId = userInfo.getUserAsset().getVipLevelId();
        final int userId = userInfo.getId();
        new AppDataApi(getActivity()).getUserAchievement(userId, new HttpCallback<UserAchievement>() {
            @Override
            public void onCallback(UserAchievement achievement) {
                handleAchievement(achievement);
            }

            void handleAchievement(final UserAchievement achievement) {
                // Stops the chain before the settings request if the page is closing.
                if (isFinishing())
                    return;

                AppDataApi dataApi = new AppDataApi(getActivity());
                dataApi.fetchSettingBase(new HttpCallback<SettingBaseInfo>() {
                    @Override
                    public void onRun(SettingBaseInfo settingInfo) {
                        assignTaskValues(settingInfo);

                    }

                    // Mutates the settings in place: it removes the tasks of other types and fills
                    // the transient fields on the remaining items. It returns early when the
                    // settings or their task list are null.
                    void assignTaskValues(SettingBaseInfo settingInfo) {
                        if (settingInfo == null || settingInfo.tasks == null)
                            return;

                        vipLevel = settingInfo.vipLevelOf(vipLevelId);
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        // The loop walks backwards so a removal never shifts an index that has not
                        // been visited yet. For example, typeIds [1,2,1] with mTypeId 1: index 2
                        // is kept, index 1 is removed, index 0 is kept, leaving [1,1].
                        for (int idx = settingInfo.tasks.size() - 1; idx >= 0; idx--) {
                            SettingBaseInfo.Task task = settingInfo.tasks.get(idx);
                            if (task.typeId != mTypeId) {
                                settingInfo.tasks.remove(idx);
                                continue;
                            }

                            // Progress is the value of the first achievement entry with the same
                            // typeId whose updateTime falls on today's yyyy-MM-dd date. Anything
                            // else leaves 0, so an entry last updated yesterday shows every bar
                            // empty.
                            int value = 0;
                            if (achievement != null && achievement.datas != null) {
                                for (UserAchievement.Data data : achievement.datas) {
                                    if (data.typeId == task.typeId) {
                                        if (df.format(new Date()).equals(df.format(data.updateTime))) {
                                            value = data.value;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (task.items != null) {
                                for (int i = 0; i < task.items.size(); i++) {
                                    SettingBaseInfo.TaskItem item = task.items.get(i);
                                    // Every tier gets the same cumulative value; tiers differ only
                                    // in targetNum. _userId and _day are stamped so that claim
                                    // records are kept apart per user and per calendar day.
                                    item._currentNum = value;
                                    item._userId = userId;
                                    item._day = df.format(new Date());
                                }
                            }
                        }

                    }

                    @Override
                    public void onCallback(SettingBaseInfo result) {
                        onTasksLoaded(result);
                    }

                    // Ends the refresh animation first, then binds only the first remaining task.
                    // When the list is empty, currentTask keeps its previous value and nothing is
                    // rebound.
                    void onTasksLoaded(SettingBaseInfo settingInfo) {
                        if (isFinishing())
                            return;

                        refreshLayout.onRefreshComplete();
                        if (settingInfo != null && settingInfo.tasks != null && !settingInfo.tasks.isEmpty()) {
                            currentTask = settingInfo.tasks.get(0);
                            bindTaskViews();
                        }

                    }
                });
            }
        });
    }

    /**
     * Precondition: currentTask is non-null. It reuses a holder found in the content view's tag,
     * otherwise binds a new one, then sets the progress bars, the tier visuals and the submit
     * button state.
     */
    void bindTaskViews() {

        if (contentView.getVisibility() != View.VISIBLE)
            contentView.setVisibility(View.VISIBLE);

        PopTaskViewHolder holder = (PopTaskViewHolder)contentView.getTag();
        if (holder == null)
            holder = new PopTaskViewHolder(contentView);

        SettingBaseInfo.TaskItem itemFinished = null;
        // At most three tiers are drawn, matching the three views of each kind in the holder.
        // Items after the third are ignored here.
        for (int i = 0; currentTask.items != null && i < Math.min(3, currentTask.items.size()); i++) {
            SettingBaseInfo.TaskItem taskItem = currentTask.items.get(i);
            // Targets are cumulative, so each bar covers only the span from the previous target to
            // its own. With targets 10, 30 and 60 and a current value of 20, the second bar gets
            // (20-10)*100/(30-10) = 50, and the third gets 20-30 < 0, which sets it to 0.
            int itemNum = i == 0 ? taskItem._currentNum : taskItem._currentNum - currentTask.items.get(i - 1).targetNum;
            int maxNum = i == 0 ? taskItem.targetNum : taskItem.targetNum - currentTask.items.get(i - 1).targetNum;
            if(itemNum<=0){
                holder.progressBars.get(i).setProgress(0);
            }
            else {
                holder.progressBars.get(i).setProgress(itemNum*100.0f/maxNum);
            }


            RoundedImageView pointView = holder.pointViews.get(i);
            final ImageView iconView = (ImageView)holder.taskItemViews.get(i).findViewById(com.amar.library.R.id.icon);
            TextView countView = (TextView)holder.taskItemViews.get(i).findViewById(R.id.count);
            ImageView lightView = (ImageView)holder.taskItemViews.get(i).findViewById(R.id.lightImg);
            AnimationDrawable animationDrawable = (AnimationDrawable)lightView.getBackground();

            TextView targetText = (TextView)holder.targetItemViews.get(i).findViewById(R.id.targetNum);

            // Views are reused across binds, so the glow and its animation are cleared first; only
            // status 2 turns them back on.
            if (lightView.getVisibility() == View.VISIBLE)
                lightView.setVisibility(View.INVISIBLE);
            if (animationDrawable.isRunning())
                animationDrawable.stop();

            // True when a MessageSaver record exists for this item, user and day, that is, when a
            // claim was accepted earlier today on this device.
            boolean complete = new SqlQuery().from(SettingBaseInfo.TaskItem.class)
                    .where("Id = ?", taskItem.Id).and("typeId = ?", taskItem.typeId)
                    .and("_userId = ?", taskItem._userId).and("_day = ?", taskItem._day).exists();

            // Below target always gives status 3, even when a record exists. Reached and recorded
            // gives status 1. Reached and unrecorded gives status 2 only for the first such tier,
            // which becomes itemFinished; later ones get 3. With targets 10, 30 and 60, current 35
            // and tier 0 recorded, the statuses are 1, 2 and 3.
            final int status;
            if (taskItem._currentNum < taskItem.targetNum) {
                status = 3;
            }
            else if (complete) {
                status = 1;
            }
            else if (itemFinished != null) {
                status = 3;
            }
            else {
                status = 2;
                itemFinished = taskItem;
            }

            final String prizeCount;
            // With taskPrizeMultiple 2, and if formatCount gives "100", the label reads "100x2". A
            // missing VIP level or a multiple of 1 or less shows only the formatted count.
            if (vipLevel != null && vipLevel.taskPrizeMultiple > 1) {
                prizeCount = String.format("%sx%d", TyfAppUtils.formatCount(taskItem.prizeCount), vipLevel.taskPrizeMultiple);
            }
            else {
                prizeCount = TyfAppUtils.formatCount(taskItem.prizeCount);
            }

            // 状态1: 已领取
            // 状态2: 可领取
            // 状态3: 不可领取
            if (status == 1) {
                // Claimed look: grey point, struck-through grey count, icon shrunk to 0.8, and the
                // image greyed out when it loads.
                pointView.setScaleX(1.0f);
                pointView.setScaleY(1.0f);
                pointView.setImageDrawable(new ColorDrawable(0xFFDEDEDE));
                SpannableString countStr = new SpannableString(prizeCount);
                countStr.setSpan(new StrikethroughSpan(), 0, countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countView.setText(countStr);
                countView.setTextColor(0xFFB5B5B5);
                countView.setTextSize(13);
                iconView.setScaleX(0.8f);
                iconView.setScaleY(0.8f);
                String imageUrl = TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150);
                // A custom target is used so the loaded drawable can be desaturated. mutate()
                // comes before setColorFilter so that the filter does not leak into other
                // drawables sharing the same cached state.
                GlideHelper.with(getActivity()).withApplication(imageUrl).placeholder(R.drawable.nodata_list_zf).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        iconView.setImageDrawable(resource);
                        if (resource != null) {
                            resource.mutate();
                            ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0);
                            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                            resource.setColorFilter(filter);
                        }
                    }
                });
                // The span range 0 to 2 covers the two-character prefix (the character and the
                // following space), drawn smaller and grey; the number after it keeps the view's
                // own size and colour.
                SpannableString countStr2 = new SpannableString("满 " + TyfAppUtils.formatCount(taskItem.targetNum));
                countStr2.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(11)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countStr2.setSpan(new ForegroundColorSpan(0xFFDEDEDE), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                targetText.setText(countStr2);
                targetText.setTextSize(18);
                targetText.setTextColor(0xFFFD2F6B);
                targetText.setShadowLayer(2f, 4f, 4f, 0xFF000000);
            }
            else if (status == 2) {
                // Claimable look: enlarged yellow point, a glow scaled 1.5 with its frame
                // animation running, a larger yellow count, and the full-size icon in colour.
                pointView.setScaleX(1.2f);
                pointView.setScaleY(1.2f);
                pointView.setImageDrawable(new ColorDrawable(0xFFFFF200));
                lightView.setScaleX(1.5f);
                lightView.setScaleY(1.5f);
                lightView.setVisibility(View.VISIBLE);
                animationDrawable.start();
                countView.setText(prizeCount);
                countView.setTextColor(0xFFFFF200);
                countView.setTextSize(16);
                iconView.setScaleX(1.0f);
                iconView.setScaleY(1.0f);
                String imageUrl = TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150);
                GlideHelper.with(getActivity()).withApplication(imageUrl).placeholder(R.drawable.nodata_list_zf).into(iconView);
                SpannableString countStr2 = new SpannableString("满 " + TyfAppUtils.formatCount(taskItem.targetNum));
                countStr2.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(13)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countStr2.setSpan(new ForegroundColorSpan(0xFFDEDEDE), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                targetText.setText(countStr2);
                targetText.setTextSize(22);
                targetText.setTextColor(0xFFFD2F6B);
                targetText.setShadowLayer(2f, 4f, 4f, 0xFF000000);
            }
            else {
                // Unavailable look: grey point, gold count and small icon, with the target number
                // also grey rather than highlighted.
                pointView.setScaleX(1.0f);
                pointView.setScaleY(1.0f);
                pointView.setImageDrawable(new ColorDrawable(0xFFDEDEDE));
                countView.setText(prizeCount);
                countView.setTextColor(0xFFC2A34E);
                countView.setTextSize(13);
                iconView.setScaleX(0.8f);
                iconView.setScaleY(0.8f);
                String imageUrl = TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150);
                GlideHelper.with(getActivity()).withApplication(imageUrl).placeholder(R.drawable.nodata_list_zf).into(iconView);
                SpannableString countStr2 = new SpannableString("满 " + TyfAppUtils.formatCount(taskItem.targetNum));
                countStr2.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(11)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countStr2.setSpan(new ForegroundColorSpan(0xFFDEDEDE), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                targetText.setText(countStr2);
                targetText.setTextSize(18);
                targetText.setTextColor(0xFFDEDEDE);
                targetText.setShadowLayer(2f, 4f, 4f, 0xFF000000);
            }
        }

        // The button looks active and gets a listener only when some tier is claimable; its tag
        // carries that item for onClick. Otherwise the listener is cleared, so taps do nothing.
        if (itemFinished != null) {
            holder.submitButton.setTextColor(0xFFFFFFFF);
            holder.submitButton.setBackgroundResource(R.drawable.v5_pop_btn1);
            holder.submitButton.setTag(itemFinished);
            holder.submitButton.setOnClickListener(this);
        }
        else {
            holder.submitButton.setTextColor(0xFFDDDDDD);
            holder.submitButton.setBackgroundResource(R.drawable.v5_pop_btn2);
            holder.submitButton.setOnClickListener(null);
        }
    }

    /**
     * List screen that draws each task as a row of up to three tiers plus an optional fourth box
     * item. It shares the claim and box-opening logic through its adapter's click handler.
     */
    @EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
    public static class TaskFragment extends BaseFragment {

        /**
         * Swipe list whose inner ListView shows the adapter's rows.
         */
        @ViewById(R.id.ptrFrame) private PtrRefreshListView ptrFrame;
        /**
         * VIP level used for the "x<multiple>" suffix on tier counts; it is only set when
         * restoring from saved state.
         */
        private SettingBaseInfo.VipLevel mVipLevel;
        private MyAdapter adapter;

        /**
         * Saves the VIP level and the adapter's tasks as Serializable values. The cast assumes
         * getAll returns an ArrayList.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putSerializable("mVipLevel", mVipLevel);
            outState.putSerializable("list", (ArrayList)adapter.getAll());
        }
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // The adapter is created here so that it exists before onActivityCreated attaches it
            // and before any state save.
            adapter = new MyAdapter(getActivity(), 0);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {

            super.onActivityCreated(savedInstanceState);
            // Transparent selector and divider. Padding is 10/15/10/10 dp, with 15 dp gaps between
            // rows, and clipToPadding is false so rows scroll through the padding.
            ptrFrame.getRefreshableView().setSelector(new ColorDrawable(0));
            ptrFrame.getRefreshableView().setDivider(new ColorDrawable(0));
            int margin = DensityUtil.dpToPx(getActivity(), 1);
            ptrFrame.getRefreshableView().setPadding(margin * 10, margin * 15, margin * 10, margin * 10);
            ptrFrame.getRefreshableView().setDividerHeight(DensityUtil.dpToPx(getActivity(), 15));
            ptrFrame.getRefreshableView().setClipToPadding(false);
            ptrFrame.getRefreshableView().setAdapter(adapter);
            ptrFrame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {

                }
            });
            // On recreation, the saved VIP level and task list replace the adapter's contents, so
            // onResume finds the adapter non-empty and skips the auto-refresh.
            if(savedInstanceState != null){
                SettingBaseInfo.VipLevel level = (SettingBaseInfo.VipLevel) savedInstanceState.getSerializable("mVipLevel");
                ArrayList<SettingBaseInfo.Task> list = (ArrayList<SettingBaseInfo.Task>) savedInstanceState.getSerializable("list");
                mVipLevel = level;
                adapter.clear();
                adapter.addAll(list);

            }
        }

        @Override
        public void onResume() {

            super.onResume();
            // Auto-refreshes only while the adapter has no tasks.
            if (adapter.isEmpty())
                ptrFrame.autoRefresh();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // 1099 is the request code used when a package box is opened from btnSubmit. A
            // successful result redraws the rows so the fourth item re-reads its stored JSON.
            if (requestCode == 1099 && resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Adapter for Task rows and the click listener for each row's extra item and submit
         * button; clicks find their item through the view tag.
         */
        class MyAdapter extends ArrayAdapter<SettingBaseInfo.Task> implements View.OnClickListener {

            /**
             * Binds a row's title image, three tier item views, the extra fourth item, points,
             * bars, target labels and submit button.
             */
            class TaskItemViewHolder extends ViewBinder {

                @ViewById(R.id.typeName) ImageView typeNameView;
                @ViewsById({R.id.item0, R.id.item1, R.id.item2}) List<View> itemViews;
                @ViewById(R.id.item3) View extraItemView;
                @ViewsById({R.id.point0, R.id.point1, R.id.point2}) List<RoundedImageView> pointViews;
                @ViewsById({R.id.progressBar0, R.id.progressBar1, R.id.progressBar2}) List<RoundCornerProgressBar> progressBars;
                @ViewsById({R.id.targetItem0, R.id.targetItem1, R.id.targetItem2}) List<View> targetItemViews;
                @ViewById(R.id.btnSubmit) Button submitButton;

                public TaskItemViewHolder(View layout) {
                    super(layout);
                }
            }

            public MyAdapter(Context context, int resId) {
                super(context, resId);
            }

            /**
             * item3 opens the package box page with id -1. btnSubmit either opens the first
             * unopened box from a stored response or sends a claim request for the tagged item.
             */
            @Override
            public void onClick(View view) {

                int vid = view.getId();
                if (vid == R.id.item3) {
                    Intent intent = PopPackageBoxActivity.createIntent(-1);
                    IntentNavigator.from(TaskFragment.this).withExtrasFrom(intent).toShell(PopPackageBoxActivity.class).start();
                }
                else if (vid == R.id.btnSubmit) {
                    final SettingBaseInfo.TaskItem taskItem = (SettingBaseInfo.TaskItem)view.getTag();
                    // A non-zero _Id2 on the tagged item takes the stored-response path; zero
                    // sends a claim request.
                    if (taskItem._Id2 != 0) {
                        String key = taskItem.createKey();
                        String value = null;
                        // Reads the response text that the claim handler saved under this item's
                        // createKey key.
                        value = AppPres.getInstance().getString(key, null);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only when data.prizeId2 is 3 does a box open. The first id in
                        // data.prizes2 whose top-level boxId_<id> flag is not true is passed to
                        // the box page, together with the key and the JSON, under request code
                        // 1099. If no id qualifies, the click does nothing.
                        int type = jsonObject.optJSONObject("data").optInt("prizeId2");
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("prizes2");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int id = jsonArray.optInt(i);
                            boolean isOpen = jsonObject.optBoolean("boxId_" + id);
                            if (isOpen == false && type == 3) {
                                Intent intent = PopPackageBoxActivity.createIntent(id);
                                intent.putExtra("key",key);
                                intent.putExtra("json",value);
                                IntentNavigator.from(TaskFragment.this).withExtrasFrom(intent).setRequestCode(1099).toShell(PopPackageBoxActivity.class).start();
                                break;
                            }
                        }
                    }else {
                        // The fragment's current view is captured now so that handleResult can
                        // tell whether the fragment was rebuilt while the request was running.
                        final View fragmentView = TaskFragment.this.getView();
                        showDialogFragment(true);
                        new TaskApi(getActivity()).receiveTaskRecord(taskItem.Id, new HttpCallback<JSONObject>() {
                            @Override
                            public void onRun(JSONObject jo) {
                                preProcess(jo);

                            }

                            void preProcess(JSONObject jo) {
                                if (jo != null && (jo.optInt("code") == 22101 || jo.optInt("code") == 88888)) {
                                    MessageSaver saver = new MessageSaver(taskItem);
                                    saver.save();
                                }
                            }

                            @Override
                            public void onCallback(JSONObject resp) {
                                handleResult(resp);
                            }

                            void handleResult(JSONObject resp) {
                                // Drops the result when the captured view is stale for this
                                // fragment, which keeps the callback away from a detached or
                                // recreated UI.
                                if (TyfAppUtils.isFragmentViewStale(fragmentView, TaskFragment.this))
                                    return;

                                removeDialogFragment();
                                if (resp != null && resp.optInt("code") == 22101) {
                                    String message = TextUtils.isEmpty(resp.optString("msg")) ? "奖励已领取" : resp.optString("msg");
                                    TyfAppUtils.showToast(getActivity(), message);
                                    // Redrawing lets getView's SqlQuery find the newly saved
                                    // record and show this tier as claimed.
                                    notifyDataSetChanged();
                                } else if (resp != null && resp.optInt("code") == 88888) {
                                    notifyDataSetChanged();

                                    // Same prize handling as the popup page: ids above 4 with a
                                    // description URL open the web page; otherwise the
                                    // asset-obtain popup opens with request code 999.
                                    int prizeId = resp.optJSONObject("data").optInt("prizeId");
                                    int prizeCount = resp.optJSONObject("data").optInt("prizeCount");
                                    String prizeName = resp.optJSONObject("data").optString("prizeName");
                                    String imgUrl = taskItem.prize.getImgurl();
                                    if ( taskItem.prize.getId() > 4 && !TextUtils.isEmpty(taskItem.prize.getDescUrl())) {
                                        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                                        intent.putExtra("extraUrl", taskItem.prize.getDescUrl());
                                        getActivity().startActivityForResult(intent,999);
                                    }else {
                                        Intent intent = PopAssetObtainActivity.buildIntent(prizeId, prizeName, prizeCount, imgUrl);
                                        IntentNavigator.from(getActivity()).withExtrasFrom(intent).setRequestCode(999).toShell(PopAssetObtainActivity.class).start();
                                    }
                                    // Saves the full response for the box flow when data.prizeId2
                                    // is positive, under the key built from a copy of the item
                                    // with _Id2 set to its Id.
                                    if (resp.optJSONObject("data").optInt("prizeId2") > 0){
                                        SettingBaseInfo.TaskItem item = new SettingBaseInfo.TaskItem();
                                        item.Id = taskItem.Id;
                                        item.typeId = taskItem.typeId;
                                        item._userId = taskItem._userId;
                                        item._day = taskItem._day;
                                        item._Id2 = taskItem.Id;
                                        String key = item.createKey();
                                        AppPres.getInstance().putString(key, resp.toString());
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    // Any other code, or a null response, shows the server msg or
                                    // the default failure text.
                                    String message = resp != null ? resp.optString("msg") : "领取失败";
                                    TyfAppUtils.showToast(getActivity(), message);
                                }
                            }
                        });
                    }
                }
            }

            /**
             * Binds one task row: three tiers with the same status rules as the popup page, an
             * optional fourth item driven by stored JSON, and the submit button. A recycled row
             * reads its holder from the view's tag.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final TaskItemViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_pop_task_item, null);
                    holder = new TaskItemViewHolder(convertView);
                }
                else {
                    holder = (TaskItemViewHolder)convertView.getTag();
                }

                SettingBaseInfo.Task task = getItem(position);
                // typeId 1 gets the first title image; every other typeId gets the second.
                int resId = task.typeId==1 ? R.drawable.v5_pop_task_title_type_id1 : R.drawable.v5_pop_task_title_type_id2;
                holder.typeNameView.setImageResource(resId);

                SettingBaseInfo.TaskItem itemFinished = null;
                for (int i = 0; task.items != null && i < Math.min(3, task.items.size()); i++) {
                    SettingBaseInfo.TaskItem taskItem = task.items.get(i);
                    // Same cumulative-segment progress as bindTaskViews: each bar covers the span
                    // from the previous tier's target to its own.
                    int itemNum = i == 0 ? taskItem._currentNum : taskItem._currentNum - task.items.get(i - 1).targetNum;
                    int maxNum = i == 0 ? taskItem.targetNum : taskItem.targetNum - task.items.get(i - 1).targetNum;
                    if(itemNum<=0){
                        holder.progressBars.get(i).setProgress(0);
                    }
                    else {
                        holder.progressBars.get(i).setProgress(itemNum*100.0f/maxNum);
                    }


                    RoundedImageView pointView = holder.pointViews.get(i);
                    final ImageView iconView = (ImageView)holder.itemViews.get(i).findViewById(com.amar.library.R.id.icon);
                    TextView countView = (TextView)holder.itemViews.get(i).findViewById(R.id.count);
                    ImageView lightView = (ImageView)holder.itemViews.get(i).findViewById(R.id.lightImg);
                    AnimationDrawable animationDrawable = (AnimationDrawable)lightView.getBackground();

                    TextView targetText = (TextView)holder.targetItemViews.get(i).findViewById(R.id.targetNum);
                    // The target label is the number followed by unitName, so a targetNum of 30
                    // with unitName "m" reads "30m".
                    String text = taskItem.targetNum+taskItem.unitName;
                    targetText.setText(text);

                    // Recycled rows may still carry a running glow from another task, so it is
                    // cleared before the status is decided.
                    if (lightView.getVisibility() == View.VISIBLE)
                        lightView.setVisibility(View.INVISIBLE);
                    if (animationDrawable.isRunning())
                        animationDrawable.stop();

                    boolean complete = new SqlQuery().from(SettingBaseInfo.TaskItem.class)
                            .where("Id = ?", taskItem.Id).and("typeId = ?", taskItem.typeId)
                            .and("_userId = ?", taskItem._userId).and("_day = ?", taskItem._day).exists();

                    // Same rules as the popup page: only the lowest reached tier with no record
                    // today becomes claimable and sets itemFinished.
                    final int status;
                    if (taskItem._currentNum < taskItem.targetNum) {
                        status = 3;
                    }
                    else if (complete) {
                        status = 1;
                    }
                    else if (itemFinished != null) {
                        status = 3;
                    }
                    else {
                        status = 2;
                        itemFinished = taskItem;
                    }

                    final String prizeCount;
                    // Before a restore, mVipLevel is null, so no multiplier suffix is shown.
                    if (mVipLevel != null && mVipLevel.taskPrizeMultiple > 1) {
                        prizeCount = String.format("%sx%d", TyfAppUtils.formatCount(taskItem.prizeCount), mVipLevel.taskPrizeMultiple);
                    }
                    else {
                        prizeCount = TyfAppUtils.formatCount(taskItem.prizeCount);
                    }

                    // 状态1: 已领取
                    // 状态2: 可领取
                    // 状态3: 不可领取
                    if (status == 1) {
                        pointView.setScaleX(1.0f);
                        pointView.setScaleY(1.0f);
                        pointView.setImageDrawable(new ColorDrawable(0xFFDEDEDE));
                        SpannableString countStr = new SpannableString(prizeCount);
                        countStr.setSpan(new StrikethroughSpan(), 0, countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        countView.setText(countStr);
                        countView.setTextColor(0xFFB5B5B5);
                        countView.setTextSize(13);
                        iconView.setScaleX(0.8f);
                        iconView.setScaleY(0.8f);
                        String imageUrl = TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150);
                        GlideHelper.with(TaskFragment.this).withApplication(imageUrl).placeholder(R.drawable.nodata_list_zf).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                iconView.setImageDrawable(resource);
                                if (resource != null) {
                                    resource.mutate();
                                    ColorMatrix matrix = new ColorMatrix();
                                    matrix.setSaturation(0);
                                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                                    resource.setColorFilter(filter);
                                }
                            }
                        });
                        targetText.setTextSize(18);
                        targetText.setTextColor(0xFFFD2F6B);
                        targetText.setShadowLayer(2f, 4f, 4f, 0xFF000000);
                    }
                    else if (status == 2) {
                        pointView.setScaleX(1.2f);
                        pointView.setScaleY(1.2f);
                        pointView.setImageDrawable(new ColorDrawable(0xFFFFF200));
                        lightView.setScaleX(1.5f);
                        lightView.setScaleY(1.5f);
                        lightView.setVisibility(View.VISIBLE);
                        animationDrawable.start();
                        countView.setText(prizeCount);
                        countView.setTextColor(0xFFFFF200);
                        countView.setTextSize(16);
                        iconView.setScaleX(1.0f);
                        iconView.setScaleY(1.0f);
                        String imageUrl = TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150);
                        GlideHelper.withApplication(getContext()).withApplication(imageUrl).placeholder(R.drawable.nodata_list_zf).into(iconView);
                        targetText.setTextSize(22);
                        targetText.setTextColor(0xFFFD2F6B);
                        targetText.setShadowLayer(2f, 4f, 4f, 0xFF000000);
                    }
                    else {
                        pointView.setScaleX(1.0f);
                        pointView.setScaleY(1.0f);
                        pointView.setImageDrawable(new ColorDrawable(0xFFDEDEDE));
                        countView.setText(prizeCount);
                        countView.setTextColor(0xFFC2A34E);
                        countView.setTextSize(13);
                        iconView.setScaleX(0.8f);
                        iconView.setScaleY(0.8f);
                        String imageUrl = TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150);
                        GlideHelper.withApplication(getContext()).withApplication(imageUrl).placeholder(R.drawable.nodata_list_zf).into(iconView);
                        targetText.setTextSize(18);
                        targetText.setTextColor(0xFFDEDEDE);
                        targetText.setShadowLayer(2f, 4f, 4f, 0xFF000000);
                    }
                }
                // The fourth item appears only when the task has at least four items. Its state
                // comes from the stored JSON for items.get(3), not from progress.
                if (task.items != null && task.items.size() >= 4) {
                    holder.extraItemView.setVisibility(View.VISIBLE);
                    holder.extraItemView.setOnClickListener(this);
                    SettingBaseInfo.TaskItem taskItem = task.items.get(3);
                    final ImageView iconView = (ImageView)holder.extraItemView.findViewById(com.amar.library.R.id.icon);
                    TextView countView = (TextView)holder.extraItemView.findViewById(R.id.count);
                    ImageView lightView = (ImageView)holder.extraItemView.findViewById(R.id.lightImg);
                    AnimationDrawable animationDrawable = (AnimationDrawable)lightView.getBackground();
                    if (lightView.getVisibility() == View.VISIBLE)
                        lightView.setVisibility(View.INVISIBLE);
                    if (animationDrawable.isRunning())
                        animationDrawable.stop();

                    // A missing or empty stored value leaves jsonObject null, and a parse failure
                    // does the same after printing the stack trace.
                    String key = taskItem.createKey();
                    String value = AppPres.getInstance().getString(key, null);
                    JSONObject jsonObject = null;
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            jsonObject = new JSONObject(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    final int status;
                    // The fourth item can only be claimed or claimable when no tier from 0 to 2 is
                    // claimable and a stored response exists; otherwise it gets status 3.
                    boolean matchedSate = itemFinished == null && jsonObject != null;
                    if (matchedSate) {
                        // isOpen starts true and the loop stops at the first unopened id. A
                        // missing or empty prizes2 array therefore gives status 1, and any
                        // unopened box gives status 2 and makes this item the submit target.
                        boolean isOpen = true;
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("prizes2");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                int id = jsonArray.optInt(i);
                                isOpen = jsonObject.optBoolean("boxId_" + id);
                                if (!isOpen) {
                                    break;
                                }
                            }
                        }
                        if (isOpen == false) {
                            status = 2;
                            itemFinished = taskItem;
                        } else {
                            status = 1;
                        }
                    } else {
                        status = 3;
                    }

                    // 状态1: 已领取
                    // 状态2: 可领取
                    // 状态3: 不可领取
                    if (status == 1) {
                        // Prize ids above 2 use the prize's formatName for the count; others show
                        // the plain integer. No VIP multiplier applies here.
                        String count = taskItem.prize.getId() > 2 ? taskItem.prize.formatName(taskItem.prizeCount) : Integer.toString(taskItem.prizeCount);
                        SpannableString countStr = new SpannableString(count);
                        countStr.setSpan(new StrikethroughSpan(), 0, countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        countView.setText(countStr);
                        countView.setTextColor(0xFFB5B5B5);
                        countView.setTextSize(13);
                        iconView.setScaleX(0.8f);
                        iconView.setScaleY(0.8f);
                        String imageUrl = TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150);
                        GlideHelper.with(TaskFragment.this).withApplication(imageUrl).placeholder(R.drawable.nodata_list_zf).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                iconView.setImageDrawable(resource);
                                if (resource != null) {
                                    resource.mutate();
                                    ColorMatrix matrix = new ColorMatrix();
                                    matrix.setSaturation(0);
                                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                                    resource.setColorFilter(filter);
                                }
                            }
                        });
                    }
                    else if (status == 2) {
                        // The claimable extra item glows and enlarges its icon the same way a
                        // claimable tier does, but it has no point or target label to update.
                        lightView.setScaleX(1.5f);
                        lightView.setScaleY(1.5f);
                        lightView.setVisibility(View.VISIBLE);
                        animationDrawable.start();
                        String count = taskItem.prize.getId() > 2 ? taskItem.prize.formatName(taskItem.prizeCount) : Integer.toString(taskItem.prizeCount);
                        countView.setText(count);
                        countView.setTextColor(0xFFFFF200);
                        countView.setTextSize(16);
                        iconView.setScaleX(1.0f);
                        iconView.setScaleY(1.0f);
                        String imageUrl = TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150);
                        GlideHelper.with(TaskFragment.this).withApplication(imageUrl).placeholder(R.drawable.nodata_list_zf).into(iconView);
                    }
                    else {
                        String count = taskItem.prize.getId() > 2 ? taskItem.prize.formatName(taskItem.prizeCount) : Integer.toString(taskItem.prizeCount);
                        countView.setText(count);
                        countView.setTextColor(0xFFC2A34E);
                        countView.setTextSize(13);
                        iconView.setScaleX(0.8f);
                        iconView.setScaleY(0.8f);
                        String imageUrl = TyfAppUtils.buildResizedImageUrl(taskItem.prize.getImgurl(), -1, 150);
                        GlideHelper.with(TaskFragment.this).withApplication(imageUrl).placeholder(R.drawable.nodata_list_zf).into(iconView);
                    }
                }
                else {
                    // INVISIBLE keeps the item's layout space, so rows with and without a fourth
                    // item line up the same.
                    holder.extraItemView.setVisibility(View.INVISIBLE);
                }

                // When the fourth item is the claimable one, the button's tag is items.get(3), and
                // onClick routes it by its _Id2.
                if (itemFinished != null) {
                    holder.submitButton.setTextColor(0xFFFFFFFF);
                    holder.submitButton.setBackgroundResource(R.drawable.v5_pop_btn1);
                    holder.submitButton.setTag(itemFinished);
                    holder.submitButton.setOnClickListener(this);
                }
                else {
                    holder.submitButton.setTextColor(0xFFDDDDDD);
                    holder.submitButton.setBackgroundResource(R.drawable.v5_pop_btn2);
                    holder.submitButton.setOnClickListener(null);
                }
                return convertView;
            }
        }
    }

    /**
     * Holder for the popup page's content view: three tier views, points, bars and target labels,
     * plus the submit button. Unlike the list row holder, it has no title image and no extra item.
     */
    class PopTaskViewHolder extends ViewBinder {

        @ViewsById({R.id.item0, R.id.item1, R.id.item2}) List<View> taskItemViews;
        @ViewsById({R.id.point0, R.id.point1, R.id.point2}) List<RoundedImageView> pointViews;
        @ViewsById({R.id.progressBar0, R.id.progressBar1, R.id.progressBar2}) List<RoundCornerProgressBar> progressBars;
        @ViewsById({R.id.targetItem0, R.id.targetItem1, R.id.targetItem2}) List<View> targetItemViews;
        @ViewById(R.id.btnSubmit) Button submitButton;

        public PopTaskViewHolder(View layout) {
            super(layout);
        }
    }
}
