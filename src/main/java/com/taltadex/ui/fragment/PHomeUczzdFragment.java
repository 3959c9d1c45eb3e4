/*
 * Shows a pull-to-refresh list of articles from a remote feed, with section content items placed
 * among them. A load first makes sure an access token exists, fetching settings if needed. It then
 * fills scList from two section requests when refreshing or when scList is empty, and finally
 * requests articles in contentList. Articles are kept in articleList: a refresh rebuilds the
 * adapter from it, and load-more appends to it, with section entries at article indices 1, 4, 7
 * and so on while they last. A matching center-tab event or the adapter's refresh callback scrolls
 * to the top and refreshes.
 */
package com.taltadex.ui.fragment;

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
import com.taltadex.pojo.UcArticle.Article;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.OnCallback;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.EventBus;

/**
 * 1800000 ms is 30 minutes.
 */
@EFragment(inject = true, layout = R.layout.p_fragment_home_news)
@ERefresh(outTime = 1800000)
public class PHomeUczzdFragment extends BaseFragment {

    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;

    @ViewById(R.id.updateCount)
    private TextView updateCountV;

    // 第一屏不要广告
    private final int firstInsetIndex = 1;

    /**
     * Next unused entry in scList; reset to 0 whenever the adapter is rebuilt from scratch.
     */
    private int nextAdIndex = 0;
    /**
     * Section items placed among the articles, refilled by loadSectionContent.
     */
    private ArrayList<SectionContent> scList;
    /**
     * Every article shown, newest first: a refresh prepends and load-more appends, and the refresh
     * path rebuilds the adapter from this list.
     */
    private ArrayList<UcArticle.Article> articleList;

    /**
     * Page id from the arguments set by the pager adapter; it matches tab-click events and tags
     * the refresh-complete event.
     */
    @Extra("itemId")
    int itemId;

    private UcSectionContentAdapter adapter;

    /**
     * Sent with every article request; cleared when a reply has status "-1", so the next load
     * fetches settings again.
     */
    private String access_token;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nextAdIndex = 0;
        scList = new ArrayList<SectionContent>();
        articleList = new ArrayList<Article>();
        adapter = new UcSectionContentAdapter(getActivity(), this);

        // Takes the token from cached settings when present; otherwise it stays null and
        // onLoadMore fetches settings first.
        AppDataApi settingLoader = new AppDataApi(getContext());
        SettingBaseInfo setting = settingLoader.getCachedSettingBase();
        if (null != setting) {
            Para ascPara = setting.paraOf("iflow.access.token");
            if (null != ascPara) {
                access_token = ascPara.value;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ptrFrame.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.v4_app_listview_divider_blank));
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        // Load-more stays off while the adapter is empty and is checked again after each non-empty
        // article reply.
        ptrFrame.setPullLoadEnabled(!adapter.isEmpty(), false);

        ptrFrame.getRefreshableView().setOnItemClickListener(adapter);
        // Callback from the adapter: jump to the top and start a pull refresh.
        adapter.setRefreshListener(new OnCallback<Void>() {

            @Override
            public void onReply(Void result) {
                ListView refreshableListView = (ListView) ptrFrame.getRefreshableView();
                refreshableListView.setSelectionAfterHeaderView();
                ptrFrame.autoRefresh();
            }
        });

        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {

            @Override
            public void onLoadMore(PtrFrameLayout frame, final boolean refresh) {
                if (TextUtils.isEmpty(access_token)) { // 没有access_token时先加载设置
                    new AppDataApi(getContext()).fetchSettingBase(new HttpCallback<SettingBaseInfo>() {

                        @Override
                        public void onCallback(SettingBaseInfo settingInfo) {
                            if (isFinishing()) {
                                return;
                            }

                            if (null != settingInfo) {
                                Para ascParam = settingInfo.paraOf("iflow.access.token");
                                if (null != ascParam) {

                                    access_token = ascParam.value;
                                    // Section content is reloaded on refresh or when none is held
                                    // yet; otherwise articles are requested straight away.
                                    if (refresh || scList.isEmpty()) {
                                        loadSectionContent(getView(), refresh);
                                    } else {
                                        contentList(getView(), refresh);
                                    }
                                    return;
                                }

                            }
                            // Reached when settings are missing or hold no token; this ends the
                            // refresh indicator without requesting articles.
                            ptrFrame.onRefreshComplete();

                        }

                    });
                } else {
                    if (refresh || scList.isEmpty()) {
                        loadSectionContent(getView(), refresh);
                    } else {
                        contentList(getView(), refresh);
                    }
                }
            }

            @Override
            public void onRefreshComplete() {
                super.onRefreshComplete();
                // Tells listeners this page, by its id, finished refreshing.
                EventBus.getDefault().post(itemId, "tag.refresh.complete.news");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // A load starts on resume only when nothing is listed yet.
        if (adapter.isEmpty()) {
            ptrFrame.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAutoRefresh() {
        // Resets the section counter and both article stores so the next load builds the list
        // anew.
        nextAdIndex = 0;
        articleList.clear();
        adapter.clear();
        ptrFrame.autoRefresh();
    }

    @Subscriber(tag = "tag.click.center.tab.news")
    public void clickTab(int itemId) {
        // Only the page whose id matches the event scrolls up and refreshes.
        if (this.itemId == itemId) {
            ListView refreshableListView = (ListView) ptrFrame.getRefreshableView();
            refreshableListView.setSelectionAfterHeaderView();
            ptrFrame.autoRefresh();
        }
    }

    /**
     * Runs two section requests one after the other and appends their results to scList in request
     * order, then calls contentList. A null or empty reply adds nothing, but the chain still goes
     * on; it stops only if the view is gone.
     */
    void loadSectionContent(final View view, final boolean refresh) {
        scList.clear();
        new SectionApi(getActivity()).loadSectionContentList(2738, 0, 10, null, null, null, null, null, -1, new HttpCallback<ReplyInfo<List<SectionContent>>>() {

            @Override
            public void onCallback(ReplyInfo<List<SectionContent>> reply) {

                if (isFinishing(view)) {
                    return;
                }

                if (null != reply && null != reply.getResults()) {
                    scList.addAll(reply.getResults());
                }

                new SectionApi(getActivity()).loadSectionContentList(348, 0, 10, null, null, null, null, null, -1, new HttpCallback<ReplyInfo<List<SectionContent>>>() {

                    @Override
                    public void onCallback(ReplyInfo<List<SectionContent>> reply) {

                        if (isFinishing(view)) {
                            return;
                        }

                        if (null != reply && null != reply.getResults()) {
                            scList.addAll(reply.getResults());
                        }

                        contentList(view, refresh);
                    }

                });
            }

        });
    }

    void contentList(final View view, final boolean refresh) {

        // The device id is sent under both "dn" and "imei".
        RequestParams params = new RequestParams();

        params.put("dn", DensityUtil.getImei(getContext()));
        params.put("imei", DensityUtil.getImei(getContext()));
        params.put("fr", "android");
        params.put("access_token", access_token);
        params.put("app", "APP_ID_PLACEHOLDER");
        // A refresh sends "new", anchored on the first listed article; load-more sends "his",
        // anchored on the last. With an empty adapter no recoid or ftime is sent.
        params.put("method", refresh ? "new" : "his");// 刷新用new，加载更多用his
        Article fa;
        // 如果是刷新，则用列表第一条的信息和操作；如果是加载更多，则最后一条的信息和操作
        if (refresh) {
            params.put("method", "new");// 刷新用new，加载更多用his
            fa = adapter.find(true);
            if (null != fa) {
                params.put("recoid", fa.recoid);
                params.put("ftime", fa.grab_time);
            }
        } else {
            params.put("method", "his");// 刷新用new，加载更多用his
            fa = adapter.find(false);
            if (null != fa) {
                params.put("recoid", fa.recoid);
                params.put("ftime", fa.grab_time);
            }
        }

        String url = "https://open.uczzd.cn/openiflow/openapi/v2/channel/923258246";
        new HttpApi(getContext()).enqueueTyped(url, params, new TypeToken<ReplyInfo<UcArticle>>() {
        }, new HttpCallback<ReplyInfo<UcArticle>>() {

            @Override
            public void onCallback(ReplyInfo<UcArticle> reply) {
                if (isFinishing(view)) {
                    return;
                }
                // Ends the indicator for any reply, failed ones included, before the content is
                // checked.
                ptrFrame.onRefreshComplete();

                if (null != reply && "-1".equals(reply.getStatus())) {
                    access_token = null;
                }

                if (null != reply && null != reply.getData() && null != reply.getData().items && !reply.getData().items.isEmpty()) {
                    int total = 0, refreshCount = 0;
                    adapter.setNotifyOnChange(false);
                    // Refresh with items already shown: the reply is walked backwards, and each
                    // article is inserted at the front. For example, reply [a,b,c] before old
                    // [x,y] gives [a,b,c,x,y]. The adapter is then rebuilt from the whole list.
                    if (refresh && !adapter.isEmpty()) {
                        UcArticle ua = reply.getData();
                        total = ua.items.size();
                        for (int i = total - 1; i >= 0; i--) {
                            // 通过id获取
                            Article a = ua.findArticle(ua.items.get(i).id);
                            if (null != a) {
                                articleList.add(0, a);
                                refreshCount++;
                            }
                        }
                        adapter.setNotifyOnChange(false);
                        adapter.clear();
                        nextAdIndex = 0;
                        int index = 0;// 与i相同
                        for (int i = 0; i < articleList.size(); i++, index++) {
                            // A section item goes before the article at index 1 and every third
                            // one after it (1, 4, 7, ...), while scList has unused entries; index
                            // 0 never gets one, since (0 - 1) % 3 is -1 in Java.
                            if (null != scList && !scList.isEmpty() && ((index == 1) || (index - 1) % 3 == 0) && nextAdIndex < scList.size()) {
                                SectionContent sc = scList.get(nextAdIndex);
                                adapter.add(sc);
                                nextAdIndex++;
                            }
                            adapter.add(articleList.get(i));
                            // 如果刷新后是最后一条，追加
                            if (i == refreshCount - 1) {
                                adapter.add(new Integer(1));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The count shows for one second; removing the pending hide first restarts
                        // the timer on quick repeated refreshes.
                        updateCountV.setText(String.format("更新了%d条内容", refreshCount));
                        updateCountV.setVisibility(View.VISIBLE);
                        updateCountV.removeCallbacks(hideUpdateCount);
                        updateCountV.postDelayed(hideUpdateCount, 1000);
                    } else {
                        adapter.setNotifyOnChange(false);
                        // First load or load-more: index continues from the current article count,
                        // so insertion spacing carries across pages. With 10 articles loaded, for
                        // example, the next section item goes before article index 10, because (10
                        // - 1) % 3 is 0.
                        int index = articleList.size();
                        UcArticle ua = reply.getData();
                        total = ua.items.size();
                        for (int i = 0; i < total; ++i) {
                            // 通过id获取
                            Article a = ua.findArticle(ua.items.get(i).id);
                            if (null != a) {
                                if (null != scList && !scList.isEmpty() && ((index == 1) || (index - 1) % 3 == 0) && nextAdIndex < scList.size()) {
                                    SectionContent sc = scList.get(nextAdIndex);
                                    adapter.add(sc);
                                    nextAdIndex++;
                                }
                                articleList.add(a);
                                adapter.add(a);
                                index++;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Load-more turns on once the list holds something.
                    ptrFrame.setPullLoadEnabled(!adapter.isEmpty(), false);
                }
            }
        });
    }

    /**
     * Posted one second after a refresh count is shown; it does nothing if the view reference is
     * null.
     */
    private final Runnable hideUpdateCount = new Runnable() {

        @Override
        public void run() {
            if (null != updateCountV) {
                updateCountV.setVisibility(View.GONE);
            }
        }
    };

}
