/*
 * Shows a pull-to-refresh list of search results for the keywords extra, fetched 18 at a time from
 * the /common/search endpoint. onCreate reads an access token from cached settings. The list's
 * load handler calls loadContent only when that token is non-empty; otherwise it fetches the
 * settings first and loads once a token is found. loadContent either replaces the list (on
 * refresh) or appends to it, then records the adapter count as the next offset and the server
 * total, which together set whether pull-to-load stays on. The offset, total and loaded articles
 * are saved to the instance state and restored in onActivityCreated.
 */
package com.taltadex.ui.home;

import app.api.request.AppDataApi;
import app.api.request.HttpApi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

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
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UcArticle;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
@ERefresh(outTime = 30 * 60 * 1000)
public class PHomeUczzdSearchFragment extends BaseFragment
    implements TabHomeRefreshListener {

    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;
    @Extra("itemId")
    int itemId;
    @Extra(PHomeUczzdSearchFragment.EXTRA_KEYWORDS)
    String keywords;
    public static final String EXTRA_KEYWORDS = "keywords";
    private UcSectionContentAdapter adapter;
    private String access_token;
    /**
     * Offset of the next page to request; after each successful load it equals the number of
     * articles the adapter holds.
     */
    private int start = 0;
    /**
     * Total result count from the last reply; it is compared with start to decide whether more
     * pages exist.
     */
    private int totalCount = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast assumes getAll returns an ArrayList, which can be stored as a Serializable;
        // onActivityCreated reads it back under the same key.
        ArrayList<UcArticle.Article> list = (ArrayList) adapter.getAll();
        outState.putSerializable("list", list);
        outState.putInt("start", start);
        outState.putInt("totalCount", totalCount);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here, before any view exists, so it is ready both for restoring
        // state and for saving it.
        adapter = new UcSectionContentAdapter(getActivity(), this);
        final AppDataApi api = new AppDataApi(this.getContext());
        SettingBaseInfo settingBase = api.getCachedSettingBase();
        if (settingBase != null) {
            // If there is no cached settings object or no such parameter, access_token stays null
            // and the first load fetches settings over the network.
            SettingBaseInfo.Para tokenPara = settingBase.paraOf("iflow.access.token");
            if (tokenPara != null) {
                this.access_token = tokenPara.value;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ptrFrame.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.v4_app_listview_divider_blank));
        ptrFrame.getRefreshableView().setPadding(0, 0, 0, ScreenUtil.dpToPx(20.0F));
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        // Applies the initial paging state of 0 and 0 before any data arrives; it is applied again
        // after a restore and after each load.
        ptrFrame.setPullLoadEnabled(start, totalCount, false);
        ptrFrame.getRefreshableView().setOnItemClickListener(adapter);
        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {

            @Override
            public void onLoadMore(PtrFrameLayout frame, final boolean refresh) {
                // The token only decides whether loading may start; loadContent does not put it in
                // the request.
                if(!TextUtils.isEmpty(access_token)) {
                    loadContent(refresh);
                } else {
                    final AppDataApi api = new AppDataApi(PHomeUczzdSearchFragment.this.getContext());
                    api.fetchSettingBase(new HttpCallback<SettingBaseInfo>() {
                        @Override
                        public void onCallback(SettingBaseInfo obj) {
                            onSettingLoaded(obj);
                        }

                        protected void onSettingLoaded(SettingBaseInfo settingBase) {
                            // The settings reply can arrive after the fragment is gone, and it is
                            // dropped then.
                            if (PHomeUczzdSearchFragment.this.isFinishing()) {
                                return;
                            }
                            if (settingBase != null) {
                                SettingBaseInfo.Para tokenPara = settingBase.paraOf("iflow.access.token");
                                if (tokenPara != null) {
                                    PHomeUczzdSearchFragment.this.access_token = tokenPara.value;
                                    loadContent(refresh);
                                    return;
                                }
                            }
                            // Without a token the spinner is stopped and nothing is requested, so
                            // the next pull tries the settings again.
                            ptrFrame.onRefreshComplete();
                        }
                    });
                }
            }

            @Override
            public void onRefreshComplete() {
                super.onRefreshComplete();
                // Posts 1 on the shared refresh-complete tag, while the league follow fragment
                // posts 2, so listeners can tell which list finished.
                EventBus.getDefault().post(Integer.valueOf(1), "tag.refresh.complete");
            }
        });

        // 恢复状态
        if (savedInstanceState != null) {
            // Restores the paging state together with the article list saved in
            // onSaveInstanceState.
            start = savedInstanceState.getInt("start", 0);
            totalCount = savedInstanceState.getInt("totalCount", 0);
            ArrayList<UcArticle.Article> list = (ArrayList<UcArticle.Article>)savedInstanceState.getSerializable("list");
            adapter.clear();
            adapter.addAll(list);
            ptrFrame.setPullLoadEnabled(start, totalCount, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Loads only when nothing is shown, so a list restored from state is not fetched again.
        if (adapter.isEmpty()) ptrFrame.autoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAutoRefresh()  {
        ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
        ptrFrame.autoRefresh();
    }

    @Override
    public boolean onRefresh(int priority) {
        ptrFrame.getRefreshableView().setSelectionAfterHeaderView();
        ptrFrame.autoRefresh();
        return Boolean.TRUE;
    }

    void loadContent(final boolean refresh) {
        RequestParams params = new RequestParams();
        params.put("keywords", keywords);
        // A refresh always asks from offset 0, and a load-more continues from start; for example,
        // after two full pages it asks from 36.
        params.put("start", refresh ? 0 : start);
        params.put("limit", 18);
        final View view = getView();
        final HttpApi api = new HttpApi(getContext());
        api.enqueueTyped("/common/search", params, new TypeToken<ReplyInfo<List<UcArticle.Article>>>(){}, new HttpCallback<ReplyInfo<List<UcArticle.Article>>>() {
            @Override public void onCallback(ReplyInfo<List<UcArticle.Article>> obj) {
                onReplyLoaded(obj);
            }
            public void onReplyLoaded(ReplyInfo<List<UcArticle.Article>> reply) {
                // Checks against the view captured when the request was sent, so a reply that
                // arrives for a view that has since changed is ignored.
                if(isFinishing(view)) return;
                ptrFrame.onRefreshComplete();
                if(reply != null) {
                    List<UcArticle.Article> result = reply.getResults();
                    if(result != null) {
                        // Change notification is paused so that the clear and addAll together
                        // cause a single redraw.
                        adapter.setNotifyOnChange(false);
                        if (refresh) adapter.clear();
                        adapter.addAll(result);
                        adapter.notifyDataSetChanged();
                        // For example, start is 18 after a refresh and 36 after one load-more; a
                        // reply with null results leaves start and totalCount unchanged.
                        start = adapter.getCount();
                        totalCount = reply.getTotalCount();
                        ptrFrame.setPullLoadEnabled(start, totalCount, false);
                    }
                }
            }
        });
    }
}
