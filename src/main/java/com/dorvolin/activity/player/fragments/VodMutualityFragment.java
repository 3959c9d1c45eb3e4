/*
 * Shows details of the video playing in VideoPlayerActivity as a list header, above a
 * pull-to-refresh list of related items fetched page by page from the server. The related list is
 * driven by refresh, which the pull handler calls and which tracks the next offset in start.
 * notifyDataSetChanged fills the header from the activity's videoInfo whenever it is called.
 * Tapping a related item asks the hosting VideoPlayerActivity to switch to that item's content id.
 */
package com.dorvolin.activity.player.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorvolin.activity.player.VideoPlayerActivity;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ComplexContent;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import app.api.request.HttpApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class VodMutualityFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Object whose related items are requested; restored from the arguments in onCreateView.
     */
    private int id;
    /**
     * Offset of the next page to request, kept equal to the number of items already in the
     * adapter.
     */
    private int start;

    private View contentView;
    private PtrRefreshListView ptrFrame;
    private MyAdapter adapter;

    private View haederView;

    private TextView tvName;
    private TextView tvInfo;
    private TextView tvLength;
    private TextView tvUpdateDate;
    private TextView tvGood;
    private TextView tvBad;
    private TextView tvCount;
    private TextView tvMark;
    private TextView tvYear;
    private TextView tvDirector;
    private TextView tvArea;
    private TextView tvActor;
    private TextView tvCopyright;
    private TextView tvScrod;

    private ComplexContent videoInfo;

    private View loaddingLayout;

    /**
     * Puts the id both in the field and in the arguments. The arguments survive the fragment being
     * recreated by the system, while the field would come back as 0.
     */
    public static VodMutualityFragment newInstance(int id) {
        VodMutualityFragment fragment = new VodMutualityFragment();
        fragment.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Falls back to the current field value when the arguments lack the key.
            id = getArguments().getInt("id", id);
        }
        contentView = inflater.inflate(R.layout.fragment_vod_mutuality_parade, null, false);

        ptrFrame = (PtrRefreshListView) contentView.findViewById(R.id.listView);
        adapter = new MyAdapter(getActivity());
        haederView = View.inflate(getActivity(), R.layout.fragment_vod_info_parade, null);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        ptrFrame.getRefreshableView().addHeaderView(haederView);
        ptrFrame.getRefreshableView().setAdapter(adapter);
        initView();
        ptrFrame.getRefreshableView().setOnItemClickListener(this);
        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void onLoadMore(PtrFrameLayout frame, boolean isRefresh) {
                refresh(VodMutualityFragment.this.id, isRefresh);
            }
        });
        loaddingLayout = contentView.findViewById(R.id.loadding);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts a refresh once the activity exists, so the first page can load without a user
        // pull.
        ptrFrame.autoRefresh();
    }

    private void initView() {
        tvName = (TextView) haederView.findViewById(R.id.tv_name);
        tvInfo = (TextView) haederView.findViewById(R.id.tv_info);
        tvLength = (TextView) haederView.findViewById(R.id.tv_length);
        tvUpdateDate = (TextView) haederView.findViewById(R.id.tv_date);
        tvGood = (TextView) haederView.findViewById(R.id.tv_good);
        tvBad = (TextView) haederView.findViewById(R.id.tv_bad);
        tvCount = (TextView) haederView.findViewById(R.id.tv_count);
        tvMark = (TextView) haederView.findViewById(R.id.tv_mark);
        tvYear = (TextView) haederView.findViewById(R.id.tv_year);
        tvDirector = (TextView) haederView.findViewById(R.id.tv_director);
        tvArea = (TextView) haederView.findViewById(R.id.tv_area);
        tvActor = (TextView) haederView.findViewById(R.id.tv_actor);
        tvCopyright = (TextView) haederView.findViewById(R.id.tv_copyright);
        tvScrod = (TextView) haederView.findViewById(R.id.tv_scord);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // For a ListView with a header, the id is the wrapped adapter's item id, which
        // ArrayAdapter makes equal to the position inside it. A click on the header yields a
        // negative id and is ignored. That is why id, not i, indexes the adapter: i also counts
        // the header row.
        if (id < 0) return;
        // Only a VideoPlayerActivity host can switch content; in any other host the click does
        // nothing.
        if (getActivity() instanceof VideoPlayerActivity) {
            ((VideoPlayerActivity) getActivity()).resetData(1, adapter.getItem((int) id).getContentId());
        }
    }

    private void refresh(int id, final boolean isRefresh) {
        // A refresh starts again from offset 0, while loading more continues from start. The
        // request asks for up to 18 items from that offset, in ascending order.
        int nowpage = isRefresh ? 0 : start;
        RequestParams params = new RequestParams();
        params.put("objectId", id + "");
        params.put("objectType", "1");
        params.put("contentType", "1");
        params.put("sort", "1");
        params.put("dir", "asc");
        params.put("start", nowpage);
        params.put("limit", 18);

        HttpApi httpApi = new HttpApi(getActivity());
        httpApi.enqueueTyped("/common/search_related", params,
                new TypeToken<ReplyInfo<List<SectionContent>>>() {
                }, new HttpCallback() {
                    @Override
                    public void onCallback(Object object) {
                        handleResult((ReplyInfo) object);
                    }

                    public void handleResult(ReplyInfo<List<SectionContent>> result) {
                        // The pull indicator is stopped on every reply, including a null one, so a
                        // failed load does not leave it spinning. The list itself changes only
                        // when results are present.
                        ptrFrame.onRefreshComplete();
                        if (result != null && result.getResults() != null) {
                            // A refresh drops the old items before appending, while a load-more
                            // appends to the ones already shown.
                            if (isRefresh) adapter.clear();
                            adapter.addAll(result.getResults());
                            start = adapter.getCount();
                            // Load-more stays on only while some but not all items are loaded.
                            // Example: with totalCount 40 and 18 per page, start goes to 18, then
                            // 36 (still enabled), then 40, which disables it. A first reply with
                            // no items leaves start at 0 and also disables it.
                            ptrFrame.setPullLoadEnabled(start == 0 || start >= result.getTotalCount() ? false : true, false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Fills the header from the host activity's videoInfo. It returns early while there is no
     * activity or no info yet, which leaves the loading layout visible. The header view is kept
     * across calls, so each field and visibility is set again on every call.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void notifyDataSetChanged() {
        if (getActivity() == null) return;
        videoInfo = ((VideoPlayerActivity) getActivity()).videoInfo;
        if (videoInfo == null) return;
        loaddingLayout.setVisibility(View.GONE);
        if (videoInfo != null) {
            tvName.setText(videoInfo.getTitle());
            tvCopyright.setText(videoInfo.getCopyright() == null ? "星河传媒" : videoInfo.getCopyright());
            tvInfo.setText(videoInfo.getDescription());
            tvLength.setText("");
            if (videoInfo.getCreateTime() != null) {
                tvUpdateDate.setText(TyfAppUtils.dateFormat.format(videoInfo.getCreateTime()));
                haederView.findViewById(R.id.tv_date_lable).setVisibility(View.VISIBLE);
                tvUpdateDate.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space of the date row in the layout.
                haederView.findViewById(R.id.tv_date_lable).setVisibility(View.INVISIBLE);
                tvUpdateDate.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(videoInfo.getSrcSite())) {
                haederView.findViewById(R.id.srcSiteLayout).setVisibility(View.GONE);
            } else {
                haederView.findViewById(R.id.srcSiteLayout).setVisibility(View.VISIBLE);
                // Without a URL, the site name is plain text and any earlier listener is removed,
                // since the header may already have been bound to another video. With a URL, the
                // name is underlined and the URL rides in the view tag, which the click handler
                // reads back.
                if (TextUtils.isEmpty(videoInfo.getSrcUrl())) {
                    ((TextView) haederView.findViewById(R.id.srcSite)).setText(videoInfo.getSrcSite());
                    ((TextView) haederView.findViewById(R.id.srcSite)).setOnClickListener(null);
                } else {
                    ((TextView) haederView.findViewById(R.id.srcSite)).setText(Html.fromHtml("<u>" + videoInfo.getSrcSite() + "</u>"));
                    ((TextView) haederView.findViewById(R.id.srcSite)).setTag(videoInfo.getSrcUrl());
                    ((TextView) haederView.findViewById(R.id.srcSite)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String srcSiteUrl = (String) v.getTag();
                            if (!TextUtils.isEmpty(srcSiteUrl))
                                IntentNavigator.from(getActivity()).toWebUrl(srcSiteUrl).start();
                        }
                    });
                }
            }


            tvGood.setText("" + videoInfo.getUpCount());
            tvBad.setText("" + videoInfo.getDownCount());
            tvCount.setText("" + videoInfo.getPlayCount());
            tvMark.setText("" + videoInfo.getTags());
            tvYear.setText("");
            tvDirector.setText("");
            tvArea.setText(videoInfo.getArea() == null ? "" : videoInfo.getArea());
            String score;
            // The grade is stored in tenths: 85 shows as 8.5, and zero or a negative value shows
            // as 0. String.format uses the default locale, so the decimal separator follows the
            // device setting.
            score = videoInfo.getGrade() > 0 ? String.format("%.1f", videoInfo.getGrade() / 10d) : "0";

            tvScrod.setText(" " + score + "分");
            tvActor.setText("");
            tvCopyright.setText(videoInfo.getCopyright() == null ? "" : videoInfo.getCopyright());
            // The actor, director, year and area rows are hidden on every call; their texts are
            // blanked above.
            haederView.findViewById(R.id.ly_actor).setVisibility(View.GONE);
            haederView.findViewById(R.id.ly_director).setVisibility(View.GONE);
            haederView.findViewById(R.id.ly_year).setVisibility(View.GONE);
            haederView.findViewById(R.id.ly_area).setVisibility(View.GONE);
        }
    }

    /**
     * Adapter for the related list. The resource id 0 passed to the superclass is not used,
     * because getView inflates its own row layout.
     */
    private class MyAdapter extends ArrayAdapter<SectionContent> {
        public MyAdapter(Context context) {
            super(context, 0, new ArrayList<SectionContent>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(getContext(), convertView, parent,
                    R.layout.item_mutuality_parade);
            SectionContent content = getItem(position);

            // 名称
            holder.findView(R.id.tv_name, TextView.class).setText(content.getName());

            // The view with id tv_score shows the item's creation date, or is left blank when
            // there is none.
            Date date = content.getCreateTime();
            holder.findView(R.id.tv_score, TextView.class).setText(date != null ?
                    TyfAppUtils.dateFormat.format(date) : "");
            holder.findView(R.id.textView_comment_count, TextView.class).setText(content.getCommentCount() + "");
            // The cover URL is rewritten for a 120 by 90 size before loading, and a placeholder
            // shows until the image arrives.
            String coverUrl = TyfAppUtils.buildResizedImageUrl(content.getCoverUrl(), 120,
                    90);

            GlideHelper.with(VodMutualityFragment.this)
                    .load(coverUrl).placeholder(R.drawable.nodata_list_cf).into((ImageView) holder.findView(R.id.iv_icon));
            return holder.getRootView();
        }
    }
}
