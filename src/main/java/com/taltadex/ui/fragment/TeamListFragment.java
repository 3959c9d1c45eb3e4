/*
 * Shows the teams of one league, whose id arrives as the leagueId extra, as logo and short name in
 * a four-column pull-to-refresh grid. The adapter is built in onCreate and attached to the grid in
 * onActivityCreated. It is then filled from the list saved by onSaveInstanceState or from TeamApi
 * through loadInfo. A pull clears the adapter and calls loadInfo, whose callback ends the refresh
 * and appends the results. onResume starts a refresh whenever the adapter is empty, so both a
 * first open and a restore with no saved teams fetch from the server.
 */
package com.taltadex.ui.fragment;

import app.api.request.TeamApi;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.IntentNavigator;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ItemClick;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.TeamInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.view.PtrRefreshGridView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.List;

@EFragment(inject = true, layout = R.layout.v4_simple_gridview)
public class TeamListFragment extends BaseFragment {

    public static final String EXTRA_LEAGUE_ID = "leagueId";

    @Extra(value = EXTRA_LEAGUE_ID)
    int leagueId;

    @ViewById(R.id.ptrFrame)
    private PtrRefreshGridView ptrFrame;

    private ArrayAdapter<TeamInfo> adapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shown teams under the key "list", which onActivityCreated reads back. The cast
        // throws ClassCastException if getAll returns any List that is not an ArrayList.
        outState.putSerializable("list", (ArrayList) adapter.getAll());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before onActivityCreated attaches it and before
        // onSaveInstanceState reads it, so it is created here.
        adapter = new ArrayAdapter<TeamInfo>(this.getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // ViewHolder.get receives the recycled convertView so an existing cell can be
                // refilled rather than inflated again.
                ViewHolder holder = ViewHolder.get(getContext(), convertView, parent, R.layout.v4_item_team_grid);
                TeamInfo item = getItem(position);
                ImageView iconView = holder.findView(com.amar.library.R.id.icon, ImageView.class);
                GlideHelper.with(TeamListFragment.this)
                        .load(TyfAppUtils.buildResizedImageUrl(item.getLogoPath(), -1, 100))
                        .placeholder(R.drawable.nodata_events)
                        .into(iconView);
                holder.findView(R.id.name, TextView.class).setText(item.getCnShortName());
                return holder.getRootView();
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dd is the pixel size of 1dp, so the padding is 12dp on the sides, 5dp on top and 12dp at
        // the bottom. At density 3, dd is 3 and the padding is 36, 15, 36 and 36 px.
        int dd = DensityUtil.dpToPx(getActivity(), 1.0F);
        ptrFrame.getRefreshableView().setNumColumns(4);
        ptrFrame.getRefreshableView().setHorizontalSpacing(0);
        ptrFrame.getRefreshableView().setVerticalSpacing(0);
        ptrFrame.getRefreshableView().setPadding(dd * 12, dd * 5, dd * 12, dd * 12);
        // A transparent selector means a pressed cell shows no highlight.
        ptrFrame.getRefreshableView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        ptrFrame.getRefreshableView().setAdapter(adapter);

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The adapter is cleared before loading because the callback only appends, so
                // skipping this would add the fetched teams after the old ones.
                TeamListFragment.this.adapter.clear();
                TeamListFragment.this.loadInfo();
            }
        });
        // On a restore the saved list replaces the adapter's contents, and onResume then skips the
        // automatic refresh unless that list is empty.
        if (savedInstanceState != null) {
            ArrayList<TeamInfo> data = (ArrayList) savedInstanceState.getSerializable("list");
            adapter.clear();
            adapter.addAll(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty adapter at resume means nothing was loaded or restored yet, so a refresh is
        // triggered, which runs the handler set in onActivityCreated.
        if (adapter.isEmpty()) {
            ptrFrame.autoRefresh();
        }
    }

    @ItemClick(2131755019)
    public void onItemClick(int position) {
        TeamInfo item = adapter.getItem(position);
        // Opens content for the tapped team through IntentNavigator, passing the team's id.
        IntentNavigator.from(getActivity()).toContent(18, item.getId()).start();
    }

    void loadInfo() {
        new TeamApi(getActivity()).getTeamList(leagueId, new HttpCallback() {
            @Override
            public void onCallback(Object data) {
                onTeamsLoaded((ReplyInfo<List<TeamInfo>>) data);
            }

            void onTeamsLoaded(ReplyInfo<List<TeamInfo>> data) {
                // The reply can arrive after the fragment is finishing, and in that case the
                // result is dropped.
                if (!TeamListFragment.this.isFinishing()) {
                    // The refresh is ended before the null checks, so the pull indicator stops
                    // even when the reply carries no data or no results.
                    TeamListFragment.this.ptrFrame.onRefreshComplete();
                    if (data != null && data.getResults() != null) {
                        TeamListFragment.this.adapter.addAll(data.getResults());
                    }
                }
            }
        });
    }
}
