/*
 * Loads a list of games from a remote JSON array and opens the chosen one in H5JddGameActivity.
 * The pull-to-refresh handler requests the array and swaps all of the adapter's items in one
 * batch. onResume starts that refresh whenever the adapter is empty, so the first visit, and any
 * visit after an empty or failed load, fetches again. Each row shows a game's cover, name and
 * description. A tap passes id, type, name, url and orientation from the same JSON object on as
 * intent extras.
 */
package com.taltadex.ui.shell;

import app.api.request.BaseApi;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.ViewById;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(inject = true, layout = R.layout.v4_app_swipe_listview)
@EWindow(title = "热门游戏")
public class H5GameListActivity extends BaseShellPage {
    @ViewById(R.id.ptrFrame)
    PtrRefreshListView refreshListView;

    MyAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opaque white behind the list.
        refreshListView.setBackgroundColor(0xFFFFFFFF);

        // A blank divider drawable spaces the rows instead of drawing a line.
        Drawable d = getResources().getDrawable(R.drawable.v4_app_listview_divider_blank);
        refreshListView.getRefreshableView().setDivider(d);
        adapter = new MyAdapter(getActivity());
        refreshListView.getRefreshableView().setAdapter(adapter);

        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The opt getters give 0 or an empty string for missing keys, so a game lacking a
                // field still opens, with those defaults.
                JSONObject game = adapter.getItem(position);

                Intent intent = H5JddGameActivity.createIntent(game.optInt("id"), game.optInt("type"),
                        game.optString("name"), game.optString("url"), game.optInt("orientation"));
                IntentNavigator.from(getActivity()).withExtrasFrom(intent).toShell(H5JddGameActivity.class).start();
            }
        });

        refreshListView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // the timestamp keeps the request from being served from cache
                String url = String.format("/setting/%s?t=%s", "games_v2.json", System.currentTimeMillis());
                BaseApi baseApi = new BaseApi(getActivity());
                baseApi.requestJsonArray(url, null, new HttpCallback() {
                    @Override
                    public void onCallback(Object resultObject) {
                        handleGames((JSONArray) resultObject);
                    }

                    public void handleGames(JSONArray replyInfo) {
                        if (isFinishing()) {
                            return;
                        }
                        // The refresh ends even when the reply is null; the list on screen is then
                        // kept as it was.
                        refreshListView.onRefreshComplete();
                        if (replyInfo != null) {
                            // With change notices off, clear and each add do not redraw the list
                            // one by one; the single notifyDataSetChanged below shows the whole
                            // new set at once.
                            adapter.setNotifyOnChange(false);
                            adapter.clear();

                            JSONArray games = replyInfo;
                            for (int i = 0, count = games.length(); i < count; i++) {
                                JSONObject game = games.optJSONObject(i);
                                adapter.add(game);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to a page that already has games keeps them rather than loading again.
        if (adapter.isEmpty()) {
            refreshListView.autoRefresh();
        }
    }

    class MyAdapter extends ArrayAdapter<JSONObject> {

        public MyAdapter(Context context) {
            // getView inflates h5game_list_item itself, so the layout id passed here is not what
            // draws the rows.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; only a missing one is inflated.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.h5game_list_item, null);
            }
            JSONObject game = getItem(position);

            ImageView icon = (ImageView) convertView.findViewById(com.amar.library.R.id.icon);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView desp = (TextView) convertView.findViewById(R.id.desc);

            // The cover is loaded from its "cover" URL, with the placeholder drawable shown until
            // the image arrives.
            GlideHelper
                    .with(getActivity())
                    .load(game.optString("cover"))
                    .placeholder(R.drawable.nodata_list_zf)
                    .into(icon);
            name.setText(game.optString("name"));
            desp.setText(game.optString("desc"));
            return convertView;
        }
    }

}
