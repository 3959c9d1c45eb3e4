/*
 * Loads and pages search results for the keyword passed in as an argument, into a pull-to-refresh
 * list. Loading needs an access token: it is read from cached settings at creation, and if it is
 * still empty at refresh time the settings are fetched first. Each reply appends results, or
 * replaces them on a refresh, and updates the paging offset and total so the list can decide
 * whether to allow load-more. The results and paging counters are saved and restored across
 * recreation.
 */
package com.taltadex.ui.fragment;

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
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UcArticle;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@EFragment(inject = true, layout = R.layout.v4_app_swipe_listview)
public class NewsFragment extends BaseFragment {

    public static final String EXTRA_KEYWORDS = "keywords";

    @Extra(EXTRA_KEYWORDS)
    String keywords;

    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;

    private UcSectionContentAdapter adapter;

    /**
     * start is the offset for the next page and always equals the number of loaded items after a
     * reply; totalCount is the total reported by the server.
     */
    private int start = 0, totalCount = 0;
    private String access_token;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("list", (ArrayList) adapter.getAll());
        outState.putInt("start", start);
        outState.putInt("totalCount", totalCount);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new UcSectionContentAdapter(getActivity(), this);
        // The token is taken from the cached settings parameter if present; if it is missing,
        // refresh fetches it over the network.
        SettingBaseInfo input = new AppDataApi(getContext()).getCachedSettingBase();
        if (input != null) {
            SettingBaseInfo.Para access_token = input.paraOf("iflow.access.token");
            if (access_token != null) {
                this.access_token = access_token.value;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ptrFrame.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.v4_app_listview_divider_blank));
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        // Paging state goes to the list view so it can enable or disable pull-to-load from the
        // current offset and total.
        ptrFrame.setPullLoadEnabled(start, totalCount, false);
        ptrFrame.getRefreshableView().setOnItemClickListener(adapter);
        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void onLoadMore(PtrFrameLayout frame, final boolean isRefresh) {
                // Content loads only once a non-empty token is known. If the fetched settings do
                // not contain the parameter, the refresh simply ends.
                if (!TextUtils.isEmpty(access_token)) {
                    loadContent(isRefresh);
                } else {
                    AppDataApi appDataApi = new AppDataApi(getContext());
                    appDataApi.fetchSettingBase(new HttpCallback() {
                        @Override
                        public void onCallback(Object object) {
                            handleSettings((SettingBaseInfo) object);
                        }

                        public void handleSettings(SettingBaseInfo input) {
                            if (isFinishing()) return;
                            if (input != null) {
                                SettingBaseInfo.Para access_token = input.paraOf("iflow.access.token");
                                if (access_token != null) {
                                    NewsFragment.this.access_token = access_token.value;
                                    loadContent(isRefresh);
                                    return;
                                }
                            }
                            ptrFrame.onRefreshComplete();
                        }
                    });
                }
            }
        });
        // Restore replaces the adapter contents and paging counters, so onResume sees a non-empty
        // adapter and skips the automatic refresh.
        if (savedInstanceState != null) {
            start = savedInstanceState.getInt("start", 0);
            totalCount = savedInstanceState.getInt("totalCount", 0);
            ArrayList data = (ArrayList) savedInstanceState.getSerializable("list");
            adapter.clear();
            adapter.addAll(data);
            ptrFrame.setPullLoadEnabled(start, totalCount, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter.isEmpty()) {
            ptrFrame.autoRefresh();
        }
    }

    void loadContent(final boolean isRefresh) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("keywords", keywords);
        // A refresh always asks from offset 0, and load-more asks from the current count, 18 items
        // per page.
        requestParams.put("start", isRefresh ? 0 : start);
        requestParams.put("limit", 18);
        TypeToken<ReplyInfo<List<UcArticle.Article>>> typeToken = new
                TypeToken<ReplyInfo<List<UcArticle.Article>>>() {
                };
        // The root view is captured at request time so the reply can tell whether this view is
        // still current.
        final View mView = getView();
        HttpApi httpApi = new HttpApi(getContext());
        httpApi.enqueueTyped("/common/search", requestParams, typeToken, new HttpCallback() {
            @Override
            public void onCallback(Object object) {
                handleResult((ReplyInfo<List<UcArticle.Article>>) object);
            }

            public void handleResult(ReplyInfo<List<UcArticle.Article>> info) {
                if (isFinishing(mView)) return;
                ptrFrame.onRefreshComplete();
                if (info != null && info.getResults() != null) {
                    adapter.setNotifyOnChange(false);
                    // Only a refresh clears old results; load-more appends the page after the
                    // existing items.
                    if (isRefresh) {
                        adapter.clear();
                    }
                    adapter.addAll(info.getResults());
                    adapter.notifyDataSetChanged();
                    // For example, with 18 items loaded and a totalCount of 40, the next load-more
                    // requests start 18.
                    start = adapter.getCount();
                    totalCount = info.getTotalCount();
                    ptrFrame.setPullLoadEnabled(start, totalCount, false);
                }
            }
        });
    }

}
