/*
 * Shows a pull-to-refresh feed of articles fetched from an iflow channel, with section content
 * items placed between them. The access token comes from cached settings in onCreate; when it is
 * empty, onLoadMore fetches settings before loading. A load runs onLoadMore, then
 * loadSectionContent (for a new load or when no section items are held), then contentList, then
 * the response handler. That handler either prepends new articles and rebuilds the adapter, or
 * appends older ones. articleList, scList and nextAdIndex are shared state across these callbacks,
 * and onAutoRefresh resets them.
 */
package com.taltadex.ui.home;

import app.api.request.AppDataApi;
import app.api.request.HttpApi;
import app.api.request.SectionApi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taltadex.adapter.UcSectionContentAdapter;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.ERefresh;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.SettingBaseInfo.Para;
import com.taltadex.pojo.UcArticle;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.OnCallback;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The outTime is 30 * 60 * 1000 milliseconds, i.e. 30 minutes.
 */
@EFragment(layout = R.layout.p_fragment_home_news, inject = true)
@ERefresh(outTime = 30 * 60 * 1000)
public class PHomeUczzdFragment extends BaseFragment implements TabHomeRefreshListener {
    @Extra("itemId")
    int itemId ;

    private UcSectionContentAdapter adapter;
    @ViewById(R.id.ptrFrame)       private PtrRefreshListView ptrFrame;
    @ViewById(R.id.updateCount)private TextView updateCountV;

    /**
     * The articles alone, in display order; the adapter also holds section items and a marker, and
     * is rebuilt from this list on a new load.
     */
    private ArrayList<UcArticle.Article> articleList;
    /**
     * Section items waiting to be placed; refilled by loadSectionContent and reused unchanged for
     * history pages.
     */
    private ArrayList<SectionContent> scList;
    /**
     * Cleared when a reply's status is "-1", which makes the next onLoadMore fetch settings again.
     */
    private String access_token;
    /**
     * Index into scList of the next section item to place; reset to 0 whenever the adapter is
     * rebuilt or cleared.
     */
    private int nextAdIndex = 0;
    /**
     * Section items go before the articles at indices 1, 4, 7 and so on; index 0 gets none,
     * because (0 - 1) % 3 is -1 in Java.
     */
    private final int firstInsetIndex = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nextAdIndex = 0;
        scList      = new ArrayList<>();
        articleList = new ArrayList<>();
        adapter     = new UcSectionContentAdapter(getActivity(), this);
        // With no cached settings, or no "iflow.access.token" para, the token stays null until
        // onLoadMore fetches it.
        SettingBaseInfo settingBase = new AppDataApi(getContext()).getCachedSettingBase();
        if(settingBase != null) {
            Para tokenPara = settingBase.paraOf("iflow.access.token");
            if(tokenPara != null) access_token = tokenPara.value;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ptrFrame.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.v4_app_listview_divider_blank));
        ptrFrame.getRefreshableView().setPadding(0, 0, 0, ScreenUtil.dpToPx(20));
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        // Pull-to-load stays off until the adapter has items; it is checked again after each
        // non-empty reply.
        ptrFrame.setPullLoadEnabled(!adapter.isEmpty(), false);
        ptrFrame.getRefreshableView().setOnItemClickListener(adapter);
        // Lets the adapter ask for a scroll to the top followed by a refresh; the event is cast to
        // Void, so it is expected to be null.
        adapter.setRefreshListener(new OnCallback() {
            @Override
            public void onReply(Object event) {
                scrollToTopAndRefresh((Void)event);
            }

            public void scrollToTopAndRefresh(Void v) {
                ((ListView)ptrFrame.getRefreshableView()).setSelectionAfterHeaderView();
                ptrFrame.autoRefresh();
            }
        });
        // isNew chooses the "new" request method and the prepend path; otherwise older items are
        // requested and appended.
        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void onLoadMore(PtrFrameLayout frame, final boolean isNew) {
                if(!TextUtils.isEmpty(access_token)) {
                    // Section items are reloaded on each new load and whenever none are held;
                    // history pages keep the current ones.
                    if(isNew || scList.isEmpty()){
                        loadSectionContent(getView(), isNew);
                    }
                    else{
                        contentList(getView(), isNew);
                    }
                }
                else {
                    new AppDataApi(getContext()).fetchSettingBase(new HttpCallback() {
                        @Override
                        public void onCallback(Object response) {
                            handleTokenInfo((SettingBaseInfo) response);
                        }

                        public void handleTokenInfo(SettingBaseInfo settingBase) {
                            if(!isFinishing()) {
                                // A null settings object or a missing token para ends the refresh,
                                // so the indicator does not spin forever.
                                Para tokenPara = settingBase != null ? settingBase.paraOf("iflow.access.token") : null;
                                if(tokenPara != null) {
                                    access_token = tokenPara.value;
                                    if(isNew || scList.isEmpty()){
                                        loadSectionContent(getView(), isNew);
                                    }
                                    else{
                                        contentList(getView(), isNew);
                                    }
                                }
                                else {
                                    ptrFrame.onRefreshComplete();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onRefreshComplete() {
                super.onRefreshComplete();
                // Posts the value 1 under "tag.refresh.complete" each time a refresh ends.
                EventBus.getDefault().post(Integer.valueOf(1), "tag.refresh.complete");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // An empty adapter on resume, as on first display, starts a load automatically.
        if(adapter.isEmpty()){
            ptrFrame.autoRefresh();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAutoRefresh(){
        // Clearing both lists and the counter sends the next reply down the append branch, because
        // the adapter is empty.
        nextAdIndex = 0;
        articleList.clear();
        adapter.clear();
        ptrFrame.autoRefresh();
    }

    @Override
    public boolean onRefresh(int currentTab) {
        // Scrolls to the top first so the refresh header is visible; returning true reports the
        // request as handled.
        ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
        ptrFrame.autoRefresh();
        return true;
    }

    void loadSectionContent(final View rootV, final boolean isNew){
        // Cleared before the request, so a failed or empty reply leaves no section items while
        // contentList still runs.
        scList.clear();
        new SectionApi(getActivity()).loadSectionContentList(
                348,
                0, 10, null, null, null, null, null, -1, new HttpCallback() {
                    @Override
                    public void onCallback(Object response) {
                        handleSectionList((ReplyInfo<List<SectionContent>>) response);
                    }

                    public void handleSectionList(ReplyInfo<List<SectionContent>> reply) {
                        if(!isFinishing(rootV)) {
                            if(reply != null && reply.getResults() != null) {
                                scList.addAll(reply.getResults());
                            }
                            // Runs whatever the section result was, so articles load even without
                            // section items.
                            contentList(rootV, isNew);
                        }
                    }
        });
    }

    void contentList(final View rootV, final boolean isNew){
        RequestParams paras = new RequestParams();
        paras.put("dn", DensityUtil.getImei(getContext()));
        paras.put("imei", DensityUtil.getImei(getContext()));
        paras.put("fr","android");
        paras.put("access_token", access_token);
        paras.put("app", "yiisports-iflow");
        paras.put("method", isNew ? "new" : "his");
        if(isNew) {
            paras.put("method", "new");
            // The adapter picks a reference article whose recoid and grab_time become the paging
            // cursor; with an empty adapter no cursor is sent.
            UcArticle.Article article = adapter.find(true);
            if(article != null) {
                paras.put("recoid", article.recoid);
                paras.put("ftime", article.grab_time);
            }
        }
        else{
            paras.put("method","his");
            UcArticle.Article article = adapter.find(false);
            if(article != null){
                paras.put("recoid", article.recoid);
                paras.put("ftime", article.grab_time);
            }
        }

        // The reply is parsed as ReplyInfo<UcArticle> and passed to the callback as an Object.
        new HttpApi(getContext()).enqueueTyped("https://open.uczzd.cn/openiflow/openapi/v2/channel/923258246", paras, new TypeToken<ReplyInfo<UcArticle>>() {}, new HttpCallback() {
            @Override
            public void onCallback(Object response) {
                handleContentResponse((ReplyInfo<UcArticle>) response);
            }

            public void handleContentResponse(ReplyInfo<UcArticle> reply){
                if(!isFinishing(rootV)) {
                    // The refresh ends for any reply once the view is still present, including
                    // null or empty replies.
                    ptrFrame.onRefreshComplete();
                    if(reply != null && "-1".equals(reply.getStatus())){
                        access_token = null;
                    }
                    // A reply without items leaves the adapter and the pull-to-load setting
                    // unchanged.
                    if(reply != null && reply.getData() != null && reply.getData().items != null && !reply.getData().items.isEmpty()) {
                        adapter.setNotifyOnChange(false);
                        // Only a new load onto existing content takes this prepend-and-rebuild
                        // path; a first load, with an empty adapter, appends.
                        if(isNew && !adapter.isEmpty()) {
                            UcArticle ucArticle = reply.getData();
                            int insetCount = 0;
                            // Walking backwards and inserting at 0 keeps server order at the top:
                            // items A, B, C are inserted as C, then B, then A, giving A, B, C
                            // before the older articles.
                            for (int i = ucArticle.items.size() - 1; i >= 0; i--) {
                                // Items with no matching article are skipped and not counted in
                                // insetCount.
                                UcArticle.Article article = ucArticle.findArticle(ucArticle.items.get(i).id);
                                if (article != null) {
                                    articleList.add(0, article);
                                    insetCount += 1;
                                }
                            }
                            adapter.setNotifyOnChange(false);
                            adapter.clear();
                            nextAdIndex = 0;
                            // With insetCount 2, five articles and three section items, the
                            // rebuild yields a0, s0, a1, marker, a2, a3, s1, a4; the Integer
                            // marker follows the last new article, and none is added when
                            // insetCount is 0.
                            for (int i = 0; i < articleList.size(); i++) {
                                if(scList != null && !scList.isEmpty() && (i == firstInsetIndex || (i - firstInsetIndex) % 3 == 0) && (nextAdIndex < scList.size())) {
                                    SectionContent sc = scList.get(nextAdIndex);
                                    adapter.add(sc);
                                    nextAdIndex += 1;
                                }
                                adapter.add(articleList.get(i));
                                if(i == insetCount - 1) adapter.add(new Integer(1));
                            }
                            adapter.notifyDataSetChanged();

                            // Shows the number of new items for 1000 ms; removing the pending hide
                            // first keeps an earlier post from cutting the new message short.
                            updateCountV.setText(String.format("更新了%d条内容", insetCount));
                            updateCountV.setVisibility(View.VISIBLE);
                            updateCountV.removeCallbacks(hideUpdateCount);
                            updateCountV.postDelayed(hideUpdateCount, 1000);
                        }
                        else {
                            adapter.setNotifyOnChange(false);
                            // Starting at the number of articles already held continues the
                            // insertion pattern across pages: with 3 held, the next article (index
                            // 3) gets none and the one after (index 4) gets a section item.
                            int adapterIdx = articleList.size();
                            UcArticle ucArticle = reply.getData();
                            for (int i = 0, l = ucArticle.items.size(); i < l; i++) {
                                UcArticle.Article article = ucArticle.findArticle(ucArticle.items.get(i).id);
                                if (article != null) {
                                    if (scList != null && !scList.isEmpty() && (adapterIdx == firstInsetIndex || (adapterIdx - firstInsetIndex) % 3 == 0) && (nextAdIndex < scList.size())) {
                                        SectionContent sc = scList.get(nextAdIndex);
                                        adapter.add(sc);
                                        nextAdIndex += 1;
                                    }
                                    articleList.add(article);
                                    adapter.add(article);
                                    adapterIdx += 1;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Pull-to-load is enabled once the adapter holds anything.
                        ptrFrame.setPullLoadEnabled(!adapter.isEmpty(), false);
                    }
                }
            }
        });
    }

    private final Runnable hideUpdateCount = new Runnable() {
        @Override
        public void run() {
            // The hide runs 1000 ms later, so it checks that the view reference is still set.
            if(updateCountV != null) {
                updateCountV.setVisibility(View.GONE);
            }
        }
    };
}
