/*
 * Builds the guide tab for one game: a single scrolling list of preview text, replay videos, live
 * odds analysis and search-based articles mixed with section content. loadContent fires up to four
 * independent HTTP requests and each callback stores its result in a field list or object. Each
 * callback then calls refreshView, which rebuilds the whole adapter from those fields in a fixed
 * section order. MyAdapter turns the heterogeneous list entries into fourteen view types and
 * routes clicks, while the item click listener and onActivityResult hand off to other screens. The
 * refresh is started from onResume when the list is empty, from the pull handler, or after a
 * successful purchase screen returns.
 */
package com.taltadex.ui.c;

import app.api.request.AppDataApi;
import app.api.request.DvrApi;
import app.api.request.HttpApi;
import app.api.request.SectionApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.taltadex.app.AppPres;
import com.taltadex.app.EFragment;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.GameDvr;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.LiveOddsAnalysis;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.RoomChatInfo;
import com.taltadex.pojo.SectionContent;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UcArticle;
import com.taltadex.ui.shell.LiveOddsAnalysisListActivity;
import com.taltadex.ui.shell.PopLiveOddsAnalysisActivity;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@EFragment(layout = R.layout.v5_fragment_event_guide, inject = true)
public class GuideFragment extends GameFragment {

    /**
     * Extra key under which the caller passes the GameInfo that every request and the preview
     * section read.
     */
    public static final String EXTRA_GAME_INFO = "gameInfo";

    /**
     * Pull-to-refresh wrapper whose inner ListView hosts the adapter; its pull handler calls
     * loadContent and its completion is signalled by the article search callback.
     */
    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;

    /**
     * Injected from the EXTRA_GAME_INFO extra; refreshView, loadContent and getView dereference it
     * without a null check, so it must be present.
     */
    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;
    /**
     * Created in onCreate and rebuilt from scratch by every refreshView call, so its contents are
     * always derived from the field lists below.
     */
    private MyAdapter adapter;

    /**
     * Replay videos for the game, replaced wholesale by each DVR callback; refreshView groups them
     * into rows of three.
     */
    ArrayList<GameDvr> listGameDvr;
    /**
     * Section content items that refreshView interleaves between articles; replaced wholesale by
     * the section callback.
     */
    ArrayList<SectionContent> scList;

    /**
     * Articles from the search request; pull-down replaces them, otherwise each page is appended,
     * and its size becomes the next paging offset.
     */
    ArrayList<UcArticle.Article> listPostInfo;
    /**
     * Offset sent as "start" on non-pull-down searches; set to the number of articles held after
     * each response.
     */
    private int start = 0;
    /**
     * Total reported by the last search response, passed with start to decide whether load-more
     * stays enabled.
     */
    private int totalCount = 0;

    /**
     * Whether the replay section shows all rows or only the first; flipped by the more button in
     * MyAdapter.onClick.
     */
    boolean expansion;

    /**
     * Result of the order-detail request; the purchased state everywhere is orderDetail non-null
     * and isSuccess(). Only overwritten by a non-null reply.
     */
    ReplyInfo orderDetail;

    /**
     * Live odds analysis data; set only inside the order-detail callback, so it stays null until
     * both chained requests have answered.
     */
    LiveOddsAnalysis analysis;

    /**
     * Last values passed to onScrollChanged, kept so onActivityCreated can re-apply them once the
     * view exists.
     */
    int scrollY;
    int oldY;
    int maxY;
    /**
     * Only records the scroll position; nothing here moves the list.
     */
    @Override
    public void onScrollChanged(int scrollY, int oldY, int maxY) {
        this.scrollY = scrollY;
        this.oldY = oldY;
        this.maxY = maxY;
    }
    /**
     * Answers from the inner ListView, returning false while the view is not yet injected or has
     * no refreshable list.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        ListView listView = (ptrFrame != null) ? ptrFrame.getRefreshableView() : null;
        return listView != null && listView.canScrollVertically(direction);
    }

    /**
     * The fling target y and duration are not used; the inner list gets a zero-distance smooth
     * scroll.
     */
    @Override
    public void onFlingOver(int y, long duration) {
        ListView listView = (ptrFrame != null) ? ptrFrame.getRefreshableView() : null;
        if (listView != null){
            listView.smoothScrollBy(0,0);
        }
    }
    /**
     * Filled in onCreate from the cached setting "iflow.access.token"; stays null when no settings
     * are cached or the parameter is missing.
     */
    private String access_token;

    /**
     * Creates the data lists and adapter here, before onActivityCreated attaches the adapter and
     * before any request callback can add to the lists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listGameDvr = new ArrayList<>();
        scList = new ArrayList<>();
        listPostInfo = new ArrayList<>();
        adapter = new MyAdapter(getActivity());

        // Reads only the already cached settings, so nothing is requested over the network at this
        // point.
        SettingBaseInfo settingBaseInfo = new AppDataApi(getContext()).getCachedSettingBase();
        if (settingBaseInfo != null) {
            SettingBaseInfo.Para para = settingBaseInfo.paraOf("iflow.access.token");
            if (para != null) {
                access_token = para.value;
            }
        }
    }

    /**
     * Configures the injected list, attaches the adapter and installs the click and pull handlers;
     * ptrFrame must already be injected here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removes the default divider so entries sit flush and spacing comes from the item layouts
        // and the spacer type.
        ptrFrame.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrFrame.getRefreshableView().setDividerHeight(0);
        ptrFrame.getRefreshableView().setClipToPadding(false);
        // Horizontal 8 dp and bottom 12 dp padding; clipToPadding false lets rows scroll through
        // the padding instead of being cut at it.
        ptrFrame.getRefreshableView().setPadding(DensityUtil.dpToPx(getActivity(),8),0,DensityUtil.dpToPx(getActivity(),8),DensityUtil.dpToPx(getActivity(),12));
        ptrFrame.getRefreshableView().setAdapter(adapter);
        ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only enabled types reach here (isEnabled returns true for type 6 and above), so
                // the type alone decides which branch handles the tap.
                int itemType = adapter.getItemViewType(position);
                if (itemType == 6) {
                    // Same purchase check as the adapter uses, so the tap target matches what the
                    // analysis row shows.
                    boolean purchased = orderDetail != null && orderDetail.isSuccess();
                    if (purchased) {
                        // The entry is the whole group of analysis items for one row; it is copied
                        // into an ArrayList so it can be passed as a Serializable extra.
                        List item = (List) adapter.getItem(position);
                        IntentNavigator.from(getContext())
                                .withSerializable("list", (Serializable) new ArrayList<>(item))
                                .toShell(LiveOddsAnalysisListActivity.class).start();
                    } else if (analysis != null && analysis.productInfo != null) {
                        // Unpurchased taps open the purchase screen with request code 999, which
                        // onActivityResult matches to trigger a refresh.
                        Intent intent = PopLiveOddsAnalysisActivity.createIntent(analysis.productInfo);
                        IntentNavigator.from(GuideFragment.this).withExtrasFrom(intent).setRequestCode(999).toShell(PopLiveOddsAnalysisActivity.class).start();
                    }
                }  else if (itemType >= 7 && itemType <= 10) {
                    // Types 7 to 10 are all UcArticle.Article entries (see getItemViewType), so
                    // the cast holds for the whole range.
                    UcArticle.Article article = (UcArticle.Article) adapter.getItem(position);
                    String link = article.url;
                    IntentNavigator.from(getContext()).toWebUrl(link).start();
                }  else if (itemType >= 11 && itemType <= 13) {
                    // Types 11 to 13 are all SectionContent entries, opened by their content type
                    // and id.
                    SectionContent item = (SectionContent) adapter.getItem(position);
                    IntentNavigator.from(getContext())
                            .toContent(item.getContentType(), item.getContentId())
                            .start();
                }
            }
        });
        // Every pull, whether down to refresh or up to load more, goes through loadContent with
        // the direction flag.
        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void onLoadMore(PtrFrameLayout frame, boolean isPullDown) {
                loadContent(isPullDown);
            }
        });
        onScrollChanged(scrollY,oldY,maxY);
    }

    /**
     * Refreshes only when the adapter holds nothing, so coming back to a filled tab keeps the
     * existing data and position.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter.isEmpty()) {
            ptrFrame.autoRefresh();
        }
    }
    /**
     * Rebuilds every list entry from the field data in a fixed order: preview, replays, analysis,
     * then articles mixed with section content. String entries become header labels and the
     * integers 111, 222 and 333 are markers that getItemViewType maps to the more button, the
     * preview text and the analysis label.
     */
    void refreshView() {
        // Every callback that changes the field data also holds this class lock when calling in,
        // so the clear-and-rebuild sees one consistent set of fields.
        synchronized (GuideFragment.class) {
            // Turns off per-add notifications so the list is told about the change once, after the
            // rebuild, instead of after every add.
            adapter.setNotifyOnChange(false);
            adapter.clear();

            // The preview section appears only when the game has preview text; marker 222 renders
            // that text in getView.
            if(!TextUtils.isEmpty(gameInfo.getPreview())){
                adapter.add("比赛看点");
                adapter.add(222);
            }

            // Groups replays into rows of three. With 7 replays, end = ceil(7 / 3) = 3 rows:
            // [0,1,2], [3,4,5] and [6]. The bounds checks keep a short last row from reading past
            // the list.
            if(!listGameDvr.isEmpty()){
                adapter.add("视频回放");
                int total = listGameDvr.size();
                int end = (int) Math.ceil(total / 3f);
                for (int i = 0; i < end; i++) {
                    ArrayList<GameDvr> items = new ArrayList<>();
                    items.add(listGameDvr.get(i * 3));
                    if (i * 3 + 1 < total) {
                        items.add(listGameDvr.get(i * 3 + 1));
                    }
                    if (i * 3 + 2 < total) {
                        items.add(listGameDvr.get(i * 3 + 2));
                    }
                    adapter.add(items);
                    // Collapsed mode stops after the first row, so at most three replays show
                    // until the more button sets expansion.
                    if (!expansion) {
                        break;
                    }
                }
                // The more button is added only when there is more than one row, so 1 to 3 replays
                // never show it; it stays visible in both states to let the user collapse again.
                if (end > 1) {
                    adapter.add(111);
                }
            }

            // Marker 333 becomes the analysis label row with the purchase button.
            if (analysis != null && analysis.liveOddsAnalyses != null && !analysis.liveOddsAnalyses.isEmpty()) {
                adapter.add(333);
                for (int i = 0; i < analysis.liveOddsAnalyses.size(); i++) {
                    // Empty groups are skipped, which keeps every list entry handed to
                    // getItemViewType non-empty for its get(0) check.
                    if (!analysis.liveOddsAnalyses.get(i).isEmpty()) {
                        adapter.add(analysis.liveOddsAnalyses.get(i));
                    }
                }
            }
            // Articles are listed in order with section content interleaved.
            if(!listPostInfo.isEmpty()){
                adapter.add("比赛资讯");
                int total = listPostInfo.size();
                int j = 0;
                for (int i = 0; i < total; i++) {
                    adapter.add(listPostInfo.get(i));

                    // The test is true for even article indexes, so a section item follows
                    // articles 0, 2, 4 and so on until scList runs out. With 5 articles and 2
                    // section items the order is A0 S0 A1 A2 S1 A3 A4.
                    if (scList != null && !scList.isEmpty() && (i == 0 || (i + 0) % 2 == 0) && j < scList.size()) {
                        SectionContent info = scList.get(j);
                        adapter.add(info);
                        j++;
                    }
                }
            }

            // The single notification after all adds, since per-add notifications were turned off
            // above.
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Starts up to four asynchronous requests; each callback writes its own field and calls
     * refreshView, so the list fills section by section as replies arrive, in any order.
     * isPullDown true means a refresh from the top and resets article paging; false continues the
     * article search from start.
     */
    void loadContent(boolean isPullDown) {
        // Replays are refetched on pull-down, or when none are loaded yet, so a load-more leaves
        // an existing replay list alone.
        if (isPullDown || listGameDvr.isEmpty()) {
            new DvrApi(getActivity()).getGameDvrList(gameInfo.getId(), new HttpCallback<ReplyInfo<List<GameDvr>>>() {
                @Override
                public void onCallback(ReplyInfo<List<GameDvr>> result) {
                    // A failed or empty reply returns before clearing, so the replays already
                    // shown are kept.
                    if (isFinishing() || result == null || result.getResults() == null) {
                        return;
                    }
                    synchronized (GuideFragment.class) {
                        listGameDvr.clear();
                        listGameDvr.addAll(result.getResults());
                        refreshView();
                    }
                }
            });
        }

        // Analysis is fetched only when the game starts less than 15 × 60 × 1000 ms (15 minutes)
        // from now, which includes games already under way because the difference is then
        // negative. It is also fetched only on pull-down or when either the order detail or the
        // analysis is still missing.
        if ((isPullDown || orderDetail == null || analysis == null) && gameInfo.getStartTime().getTime() - System.currentTimeMillis() < 15 * 60 * 1000) {
            String url = "/statistics/game/live_odds_analyses?gameId=" + gameInfo.getId();
            new HttpApi(getActivity()).enqueueTyped(url, null, new TypeToken<ReplyInfo<LiveOddsAnalysis>>() {
            }, new HttpCallback<ReplyInfo<LiveOddsAnalysis>>() {
                @Override
                public void onCallback(final ReplyInfo<LiveOddsAnalysis> result) {
                    // The order-detail request is chained on the analysis reply because it needs
                    // the product id; with no productInfo neither field is updated.
                    if (!isFinishing() && result != null && result.getData() != null && result.getData().productInfo != null) {
                        String detailUrl = "/product/order/detail?productId=" + result.getData().productInfo.id;
                        // The reply body type is Void, so only the reply status matters; it is
                        // read later through isSuccess().
                        new HttpApi(getActivity()).enqueueTyped(detailUrl, null, new TypeToken<ReplyInfo<Void>>() {
                        }, new HttpCallback<ReplyInfo<Void>>() {
                            @Override
                            public void onCallback(ReplyInfo<Void> orderDetail) {
                                if (isFinishing()) {
                                    return;
                                }
                                synchronized (GuideFragment.class) {
                                    // A null reply keeps any earlier orderDetail, so a failed
                                    // check does not clear a known purchase.
                                    if (orderDetail != null) {
                                        GuideFragment.this.orderDetail = orderDetail;
                                    }
                                    // Analysis is stored only after the order detail answers, so
                                    // the rows and the purchase state are drawn together in one
                                    // refreshView.
                                    GuideFragment.this.analysis = result.getData();
                                    refreshView();

                                    // The key is built per game id, and the stored value is this
                                    // reply's liveOddsAnalysesCount.
                                    String key = String.format("%d_liveoddsanalysis_point_new", gameInfo.getId());
                                    AppPres.getInstance().putInt(key, result.getData().liveOddsAnalysesCount);

                                    // Posts a RoomChatInfo with id -999 on the "tag.receive.msg"
                                    // tag through the simple EventBus, so any subscriber on that
                                    // tag receives it after each analysis update.
                                    RoomChatInfo roomChatInfo = new RoomChatInfo();
                                    roomChatInfo.id = -999;
                                    org.simple.eventbus.EventBus.getDefault().post(roomChatInfo, "tag.receive.msg");
                                }
                            }
                        });
                    }
                }
            });
        }

        // Section content uses the same condition as the replay request, so it is loaded with the
        // replays on pull-down or first load.
        if (isPullDown || listGameDvr.isEmpty()) {
            new SectionApi(getActivity()).loadSectionContentList( 2738,0, 18, null, null,  null, null,
                    null,-1,  new HttpCallback<ReplyInfo<List<SectionContent>>>() {
                @Override
                public void onCallback(ReplyInfo<List<SectionContent>> result) {
                    if (isFinishing() || result == null || result.getResults() == null) {
                        return;
                    }
                    synchronized (GuideFragment.class) {
                        scList.clear();
                        scList.addAll(result.getResults());
                        refreshView();
                    }
                }
            });
        }

        // The article search runs on every call, both pull-down and load-more.
        RequestParams params = new RequestParams();
        StringBuilder sbKeywords = new StringBuilder();
        // Uses the game's keywords when present; otherwise the query is the home and guest names
        // joined by a space.
        if (!TextUtils.isEmpty(gameInfo.getKeywords())) {
            sbKeywords.append(gameInfo.getKeywords());
        } else {
            sbKeywords.append(gameInfo.getHomeName()).append(" ");
            sbKeywords.append(gameInfo.getGuestName());
        }
        params.put("keywords", sbKeywords.toString());
        // Pull-down always asks from offset 0; load-more uses the count of articles already held.
        // Each page asks for 18 articles.
        params.put("start", isPullDown ? 0 : start);
        params.put("limit", 18);

        // The view is captured now so that the finishing check in the callback looks at the view
        // the request was made for.
        final View finalContent = getView();
        new HttpApi(getContext()).enqueueTyped("/common/search", params, new TypeToken<ReplyInfo<List<UcArticle.Article>>>() {
        }, new HttpCallback<ReplyInfo<List<UcArticle.Article>>>() {
            @Override
            public void onCallback(ReplyInfo<List<UcArticle.Article>> value) {
                // Runs before onRefreshComplete so that no refresh state is touched after the
                // check fails.
                if (isFinishing(finalContent)) {
                    return;
                }
                // Ends the pull indicator even when the reply is empty or failed; this request is
                // the only one that does so.
                ptrFrame.onRefreshComplete();

                // A failed reply leaves the articles, paging offset and total unchanged.
                if (value == null || value.getResults() == null) {
                    return;
                }

                // Pull-down replaces the articles; load-more appends the new page after the
                // existing ones.
                if (isPullDown) {
                    listPostInfo.clear();
                }
                listPostInfo.addAll(value.getResults());
                refreshView();
                // The next offset equals the articles held; for example, after two pages of 18
                // start is 36 and the next load-more asks from 36.
                start = listPostInfo.size();
                totalCount = value.getTotalCount();
                // Passes the loaded and total counts so the layout can turn off load-more once
                // every article is held.
                ptrFrame.setPullLoadEnabled(start, totalCount, false);
            }
        });
    }
    /**
     * Only the purchase screen started with request code 999 triggers a refresh, and only when it
     * returns RESULT_OK, so the order state and the analysis rows are reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            ptrFrame.autoRefresh();
        }
    }

    /**
     * Holds a mixed list of Strings, marker Integers, Lists of GameDvr, Lists of analysis items,
     * articles and section content. It maps each entry to one of 14 view types and also acts as
     * the click listener for buttons inside rows.
     */
    class MyAdapter extends ArrayAdapter<Object> implements View.OnClickListener {

        /**
         * Set from the "topic.tags" setting when it is cached and non-empty; stays null otherwise.
         */
        String tagValues;

        /**
         * The resource id 0 is passed to the base adapter because getView inflates or builds every
         * view itself.
         */
        public MyAdapter(Context context) {
            super(context, 0);
            SettingBaseInfo settingBaseInfo = new AppDataApi(context).getCachedSettingBase();
            if (settingBaseInfo != null) {
                SettingBaseInfo.Para para = settingBaseInfo.paraOf("topic.tags");
                if (para != null && !TextUtils.isEmpty(para.value)) {
                    tagValues = para.value;
                }
            }
        }
        /**
         * Handles clicks from views inside rows, which the list's item listener does not get
         * because those row types are disabled.
         */
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // The more button's root view carries this id (set in getView type 1), so it toggles
            // between one replay row and all rows and rebuilds.
            if (id == R.id.btnMore) {
                expansion = !expansion;
                refreshView();
            } else if (id == R.id.ic_header) {
                // The tag must hold an Integer label id when the view is clicked; the unboxing
                // cast fails otherwise.
                int labelId = (int) v.getTag();
                IntentNavigator.from(getActivity()).toContent(21,labelId).start();
            } else if (id == R.id.item0 || id == R.id.item1 || id == R.id.item2) {
                // getView type 3 tags each replay cell with its GameDvr before attaching this
                // listener.
                GameDvr gameDvr = (GameDvr) v.getTag();
                // A direct video URL takes priority and opens the video player; otherwise the
                // source page opens in the web view; with neither, the tap does nothing.
                if (!TextUtils.isEmpty(gameDvr.getVideoUrl())) {
                    IntentNavigator.from(getContext()).toVideoSource(gameDvr.getTitle(), gameDvr.getVideoUrl(), 0, 0).start();
                } else if (!TextUtils.isEmpty(gameDvr.getSrcUrl())) {
                    IntentNavigator.from(getContext()).toWebUrl(gameDvr.getSrcUrl()).start();
                }
            } else if (id == R.id.btnProductDetail) {
                // Same purchase hand-off as the list click on an unpurchased analysis row,
                // including request code 999 for the refresh on return.
                if (analysis != null && analysis.productInfo != null) {
                    Intent intent = PopLiveOddsAnalysisActivity.createIntent(analysis.productInfo);
                    IntentNavigator.from(GuideFragment.this).withExtrasFrom(intent).setRequestCode(999).toShell(PopLiveOddsAnalysisActivity.class).start();
                }
            }
        }

        /**
         * Must cover every value getItemViewType returns, which runs from 0 to 13.
         */
        @Override
        public int getViewTypeCount() {
            return 14;
        }

        /**
         * Checks run in order, and each must match what refreshView adds. All Strings are labels
         * (0), the markers 111, 222 and 333 give 1, 2 and 4, and lists are told apart by the class
         * of their first element. Anything unmatched falls back to the 5 dp spacer (5).
         */
        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            // Every String in the list is a section header added by refreshView.
            if (item instanceof String) {
                return 0;
            } else if (item instanceof Integer && (int)item == 111) {
                return 1;
            } else if (item instanceof Integer && (int)item == 222) {
                return 2;
            } else if (item instanceof List && ((List) item).get(0) instanceof GameDvr) {
                return 3;
            }else if (item instanceof Integer && (int)item == 333) {
                return 4;
            }else if (item instanceof List && ((List) item).get(0) instanceof LiveOddsAnalysis.Item) {
                return 6;
            }else if (item instanceof UcArticle.Article) {
                UcArticle.Article article = (UcArticle.Article) item;
                if (article.style_type == 1) {
                    return 7;
                } else if (article.style_type == 5) {
                    return 8;
                } else if (article.videos == null || article.videos.isEmpty()) {
                    return 10;
                }else{
                    return 9;
                }
            }else if (item instanceof SectionContent) {
                // Section content splits by display mode: 3 is the three-picture type 11, 4 is the
                // large-picture type 12, and any other mode is the plain type 13.
                SectionContent page = (SectionContent) item;
                if (page.getDisplayMode() == 3) {
                    return 11;
                }else if(page.getDisplayMode() == 4) {
                    return 12;
                }else{
                    return 13;
                }
            }
            // Fallback for entries none of the checks match, rendered as a transparent 5 dp
            // spacer.
            return 5;
        }

        /**
         * Types 0 to 5 (labels, more button, preview, replay rows, analysis label and spacer)
         * never fire the list's item click, so the more button and replay cells rely on their own
         * listeners.
         */
        @Override
        public boolean isEnabled(int position) {
            int itemType = getItemViewType(position);
            if (itemType >= 6) {
                return true;
            }
            return false;
        }

        /**
         * Each type branch reuses convertView if given, which the list only passes for a view of
         * the same type, and otherwise inflates or builds one. The branch then binds the entry.
         * Holder types depend on ViewBinder making the holder retrievable with
         * convertView.getTag().
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemType = getItemViewType(position);

            // Header label rows show the section title string added by refreshView.
            if (itemType == 0) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_label, null);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.label);
                String label = (String) getItem(position);
                textView.setText(label);
            } else if(itemType == 1) {
                // The more button is built in code: a 40 dp high root with the theme's selectable
                // background, a tinted full-size child, and a centered icon.
                ImageView iv;
                if (convertView == null) {
                    // Reads the theme's selectable background so the button shows touch feedback;
                    // the TypedArray is recycled once the drawable has been taken.
                    TypedArray a = getContext().obtainStyledAttributes(new int[]{com.amar.library.R.attr.selectableItemBackground});
                    Drawable d = a.getDrawable(0);
                    a.recycle();

                    FrameLayout root = new FrameLayout(getContext());
                    convertView = root;
                    // Giving the root the btnMore id and this adapter as listener is what routes
                    // its taps to the toggle in onClick.
                    root.setId(R.id.btnMore);
                    root.setOnClickListener(this);
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 40));
                    root.setLayoutParams(layoutParams);
                    // setBackground exists only from API 16, so older versions use the deprecated
                    // setter.
                    if (Build.VERSION.SDK_INT < 16) {
                        root.setBackgroundDrawable(d);
                    } else {
                        root.setBackground(d);
                    }

                    // A full-size child carries the background tint, so the selectable background
                    // on the root stays as the touch feedback layer.
                    FrameLayout child = new FrameLayout(getContext());
                    child.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    child.setBackgroundColor(0x08FFFFFF);
                    root.addView(child);

                    iv = new ImageView(getContext());
                    iv.setId(com.amar.library.R.id.icon);
                    iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    child.addView(iv);
                } else {
                    iv = (ImageView) convertView.findViewById(com.amar.library.R.id.icon);
                }
                // Rebound on every call, so a recycled button always shows the current expanded or
                // collapsed icon.
                iv.setImageResource(expansion ? R.drawable.v4_ic_more_t : R.drawable.v4_ic_more_d);
            } else if(itemType == 2) {
                // The preview row is built in code; giving the TextView the text1 id lets a
                // recycled row find it again below.
                if (convertView == null) {
                    LinearLayout root = new LinearLayout(getContext());
                    convertView = root;
                    root.setBackgroundColor(0x08FFFFFF);
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    root.setLayoutParams(layoutParams);
                    root.setOrientation(LinearLayout.VERTICAL);


                    TextView text1 = new TextView(getContext());
                    text1.setId(R.id.text1);
                    text1.setTextAppearance(getContext(), R.style.App_TextAppearance_Medium);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.leftMargin = DensityUtil.dpToPx(getContext(), 15);
                    params1.rightMargin = DensityUtil.dpToPx(getContext(), 15);
                    params1.bottomMargin = DensityUtil.dpToPx(getContext(), 10);
                    root.addView(text1, params1);
                }
                // The text comes from gameInfo, not the list entry, because the 222 marker only
                // marks where the preview goes.
                TextView textView=((TextView) convertView.findViewById(R.id.text1));
                textView.setText(gameInfo.getPreview());
            } else if (itemType == 3) {
                // A replay row always has three cells; with fewer replays the extra cells are
                // hidden.
                DvrRowHolder viewHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_dvr, null);
                    viewHolder = new DvrRowHolder(convertView);
                } else {
                    // The holder comes back from the recycled view's tag.
                    viewHolder = (DvrRowHolder) convertView.getTag();
                }
                List<GameDvr> items = (List) getItem(position);
                // Loops over the row's three cells, not over the replays, so every cell is either
                // bound or hidden.
                for (int i = 0; i < viewHolder.itemViews.size(); i++) {
                    View itemView = viewHolder.itemViews.get(i);

                    if (i < items.size()) {
                        GameDvr dvr = items.get(i);

                        ImageView pic = (ImageView) itemView.findViewById(R.id.pic);
                        TextView name = (TextView) itemView.findViewById(R.id.name);

                        name.setText(dvr.getTitle());

                        GlideHelper.with(GuideFragment.this)
                                .load(TyfAppUtils.buildResizedImageUrl(dvr.getCoverUrl(), 0, 150))
                                .placeholder(R.drawable.nodata_list_cf)
                                .into(pic);

                        // The tag and listener let onClick find which replay was tapped.
                        itemView.setTag(dvr);
                        itemView.setOnClickListener(this);

                        itemView.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the empty cells' space, so a short last
                        // row stays aligned with the full rows above it.
                        itemView.setVisibility(View.INVISIBLE);
                    }
                }
            } else if(itemType == 4) {
                // Analysis header with the purchase button; its look depends on the purchase
                // state.
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_analysis_label, null);
                }
                RoundedImageView btnBg = (RoundedImageView) convertView.findViewById(R.id.btnProductDetailBg);
                TextView btn = (TextView) convertView.findViewById(R.id.btnProductDetail);

                // Purchased means a non-null order detail whose reply reports success.
                boolean purchased = orderDetail != null && orderDetail.isSuccess();
                if (purchased) {
                    btn.setText("已开通");
                    // Once purchased the button is inert and loses its border; otherwise it routes
                    // to onClick's btnProductDetail branch.
                    btn.setOnClickListener(null);

                    btnBg.setBorderColor(0);
                    btnBg.setImageDrawable(new ColorDrawable(0x18FFFFFF));
                } else {
                    btn.setText("开通包月");
                    btn.setOnClickListener(this);

                    btnBg.setBorderColor(0xFFE54211);
                    btnBg.setImageDrawable(new ColorDrawable(0));
                }
            } else if(itemType == 5) {
                // Spacer for unmatched entries: a transparent 5 dp row with nothing bound.
                if (convertView == null) {
                    FrameLayout root = new FrameLayout(getContext());
                    convertView = root;
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 5));
                    root.setLayoutParams(layoutParams);
                    root.setBackgroundColor(0);
                }
            } else if (itemType == 6) {
                // One analysis row stands for a whole group of items.
                AnalysisItemHolder viewHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_analysis, null);
                    viewHolder = new AnalysisItemHolder(convertView);
                } else {
                    viewHolder = (AnalysisItemHolder) convertView.getTag();
                }
                // The purchased state decides which item of the group is shown.
                boolean purchased = orderDetail != null && orderDetail.isSuccess();
                List<LiveOddsAnalysis.Item> items = (List) getItem(position);
                // Purchased users see the group's last item, others its first. The count badge
                // shows the group size with a plus and is hidden once purchased.
                LiveOddsAnalysis.Item item = purchased ? items.get(items.size() - 1) : items.get(0);

                viewHolder.outcomeView.setText("推荐: " + item.outcome);
                viewHolder.matchPeriodView.setText(String.format("%s%s′", item.matchPeriod, item.currentMatchMinute));
                viewHolder.marketTypeView.setText(item.marketType);
                viewHolder.factTextView.setText(item.factText);
                // The badge text is the group size followed by a plus, so a group of 4 shows "4+".
                viewHolder.countView.setText(items.size() + "+");
                viewHolder.countView.setVisibility(purchased ? View.GONE : View.VISIBLE);
            } else if (itemType == 7) {
                // Article style 1: a single picture whose height is a third of the usable width.
                SingleImageTagHolder viewHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content2, null);
                    viewHolder = new SingleImageTagHolder(convertView);

                    // The usable width is the screen width minus 20 dp, and it is computed once,
                    // when the view is created; recycled views keep this height.
                    int screenWidth = (int) (DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 20));
                    // Height is one third of the usable width; for 1020 px usable that is 340 px.
                    int picHeight = (int) (screenWidth / 3f * 1.0f);
                    viewHolder.pic.getLayoutParams().height = picHeight;
                } else {
                    viewHolder = (SingleImageTagHolder) convertView.getTag();
                }
                UcArticle.Article item = (UcArticle.Article) getItem(position);

                viewHolder.title.setText(item.title);
                viewHolder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));
                viewHolder.sourceName.setText(item.source_name);

                // The mark icon and mark text are hidden or shown on each bind, so a recycled view
                // does not keep the previous article's marks.
                if (item.bottom_left_mark == null || TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                    viewHolder.markIcon.setVisibility(View.GONE);
                } else {
                    GlideHelper.with(GuideFragment.this)
                            .load(item.bottom_left_mark.mark_icon_url)
                            .placeholder(R.drawable.nodata_list_zf)
                            .into(viewHolder.markIcon);
                    viewHolder.markIcon.setVisibility(View.VISIBLE);
                }
                // Mark text is trimmed, and text that is only whitespace counts as no mark.
                if (item.bottom_left_mark == null || item.bottom_left_mark.mark == null || TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                    viewHolder.mark.setVisibility(View.GONE);
                } else {
                    viewHolder.mark.setText(item.bottom_left_mark.mark.trim());
                    viewHolder.mark.setVisibility(View.VISIBLE);
                }
                // The first thumbnail fills the single picture.
                String pic = item.findThumbnailUrl(0);

                GlideHelper.with(GuideFragment.this)
                        .load(pic)
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(viewHolder.pic);
            } else if (itemType == 8) {
                // Three-picture article (style 5); each picture is 4:3 within a third of the
                // usable width.
                TripleImageArticleHolder viewHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content4, null);
                    viewHolder = new TripleImageArticleHolder(convertView);
                    // The usable width here is the screen width minus 25 dp, set once at creation.
                    int screenWidth = (int) (DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 25));
                    // The integer division by 3 comes first. For 1005 px usable width, 1005 / 3 =
                    // 335, and 335 / 4f * 3 = 251.25, stored as 251 px.
                    int picHeight = (int) (screenWidth / 3 / 4f * 3);
                    viewHolder.pic1.getLayoutParams().height = picHeight;
                    viewHolder.pic2.getLayoutParams().height = picHeight;
                    viewHolder.pic3.getLayoutParams().height = picHeight;
                } else {
                    viewHolder = (TripleImageArticleHolder) convertView.getTag();
                }
                UcArticle.Article item = (UcArticle.Article) getItem(position);

                viewHolder.title.setText(item.title);
                viewHolder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));
                viewHolder.sourceName.setText(item.source_name);

                if (item.bottom_left_mark == null || TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                    viewHolder.markIcon.setVisibility(View.GONE);
                } else {
                    GlideHelper.with(GuideFragment.this)
                            .load(item.bottom_left_mark.mark_icon_url)
                            .placeholder(R.drawable.nodata_list_zf)
                            .into(viewHolder.markIcon);
                    viewHolder.markIcon.setVisibility(View.VISIBLE);
                }
                if (item.bottom_left_mark == null || item.bottom_left_mark.mark == null || TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                    viewHolder.mark.setVisibility(View.GONE);
                } else {
                    viewHolder.mark.setText(item.bottom_left_mark.mark.trim());
                    viewHolder.mark.setVisibility(View.VISIBLE);
                }

                // Thumbnails 0, 1 and 2 go to the three picture slots in order.
                String pic1 = item.findThumbnailUrl(0);

                GlideHelper.with(GuideFragment.this)
                        .load(pic1)
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(viewHolder.pic1);

                String pic2 = item.findThumbnailUrl(1);

                GlideHelper.with(GuideFragment.this)
                        .load(pic2)
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(viewHolder.pic2);

                String pic3 = item.findThumbnailUrl(2);

                GlideHelper.with(GuideFragment.this)
                        .load(pic3)
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(viewHolder.pic3);
            } else if (itemType == 9) {
                // An article with videos gets a single 16:9 picture.
                SingleImageArticleHolder viewHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content3, null);
                    viewHolder = new SingleImageArticleHolder(convertView);
                    // Same 20 dp inset as type 7, measured once when the view is created.
                    int screenWidth = (int) (DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 20));
                    // For 1020 px usable width, 1020 / 16f * 9 = 573.75, stored as 573 px.
                    int picHeight = (int) (screenWidth / 16f * 9);
                    viewHolder.pic.getLayoutParams().height = picHeight;
                } else {
                    viewHolder = (SingleImageArticleHolder) convertView.getTag();
                }
                UcArticle.Article item = (UcArticle.Article) getItem(position);

                viewHolder.title.setText(item.title);
                viewHolder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));
                viewHolder.sourceName.setText(item.source_name);

                if (item.bottom_left_mark == null || TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                    viewHolder.markIcon.setVisibility(View.GONE);
                } else {
                    GlideHelper.with(GuideFragment.this)
                            .load(item.bottom_left_mark.mark_icon_url)
                            .placeholder(R.drawable.nodata_list_zf)
                            .into(viewHolder.markIcon);
                    viewHolder.markIcon.setVisibility(View.VISIBLE);
                }
                if (item.bottom_left_mark == null || item.bottom_left_mark.mark == null || TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                    viewHolder.mark.setVisibility(View.GONE);
                } else {
                    viewHolder.mark.setText(item.bottom_left_mark.mark.trim());
                    viewHolder.mark.setVisibility(View.VISIBLE);
                }
                String pic = item.findThumbnailUrl(0);

                GlideHelper.with(GuideFragment.this)
                        .load(pic)
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(viewHolder.pic);
            } else if (itemType == 10) {
                // Plain article row, used for other styles without videos; it keeps the layout's
                // own picture size.
                PlainArticleHolder viewHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content1, null);
                    viewHolder = new PlainArticleHolder(convertView);
                } else {
                    viewHolder = (PlainArticleHolder) convertView.getTag();
                }
                UcArticle.Article item = (UcArticle.Article) getItem(position);

                viewHolder.title.setText(item.title);
                viewHolder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));
                viewHolder.sourceName.setText(item.source_name);

                if (item.bottom_left_mark == null || TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                    viewHolder.markIcon.setVisibility(View.GONE);
                } else {
                    GlideHelper.with(GuideFragment.this)
                            .load(item.bottom_left_mark.mark_icon_url)
                            .placeholder(R.drawable.nodata_list_zf)
                            .into(viewHolder.markIcon);
                    viewHolder.markIcon.setVisibility(View.VISIBLE);
                }
                if (item.bottom_left_mark == null || item.bottom_left_mark.mark == null || TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                    viewHolder.mark.setVisibility(View.GONE);
                } else {
                    viewHolder.mark.setText(item.bottom_left_mark.mark.trim());
                    viewHolder.mark.setVisibility(View.VISIBLE);
                }
                // Still loads the first thumbnail, into the layout's own picture slot.
                String pic = item.findThumbnailUrl(0);

                GlideHelper.with(GuideFragment.this)
                        .load(pic)
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(viewHolder.pic);
            } else if (itemType == 11) {
                // Section content with display mode 3, reusing the three-picture article layout
                // and the same 4:3 picture heights.
                TripleImageArticleHolder viewHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content4, null);
                    viewHolder = new TripleImageArticleHolder(convertView);
                    int screenWidth = (int) (DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 25));
                    int picHeight = (int) (screenWidth / 3 / 4f * 3);
                    viewHolder.pic1.getLayoutParams().height = picHeight;
                    viewHolder.pic2.getLayoutParams().height = picHeight;
                    viewHolder.pic3.getLayoutParams().height = picHeight;
                } else {
                    viewHolder = (TripleImageArticleHolder) convertView.getTag();
                }
                // Section content fills the same holder fields as articles, from its own getters.
                SectionContent item = (SectionContent) getItem(position);

                viewHolder.title.setText(item.getName());
                viewHolder.grabTime.setText(TyfAppUtils.formatRelativeTime(item.getCreateTime()));
                // The nickname is shown only for user type 4, when it is non-empty and contains
                // neither of the two listed substrings. In every other case the source is cleared,
                // so a recycled view does not show an old name.
                if (item.getExtParam() != null && item.getExtParam().getUserType() == 4 && !TextUtils.isEmpty(item.getExtParam().getNickname())
                        && !item.getExtParam().getNickname().contains("示例传媒") && !item.getExtParam().getNickname().contains("样例账号")) {
                    viewHolder.sourceName.setText(item.getExtParam().getNickname());
                } else {
                    // Clearing the text is needed because the holder may still show the previous
                    // entry's source name.
                    viewHolder.sourceName.setText(null);
                }

                // Section content never shows the article marks, so both are hidden in case the
                // view came from an article.
                viewHolder.markIcon.setVisibility(View.GONE);
                viewHolder.mark.setVisibility(View.GONE);

                // The first picture prefers the first picture-list entry and falls back to the
                // cover URL.
                String pic1 = item.getExtParam() == null || item.getExtParam().getPicList() == null || item.getExtParam().getPicList().isEmpty() ?
                        item.getCoverUrl() : item.getExtParam().getPicList().get(0);
                GlideHelper.with(GuideFragment.this)
                        .load(TyfAppUtils.buildResizedImageUrl(pic1, 0, 150))
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(viewHolder.pic1);

                // The second and third pictures are null when the picture list has fewer than two
                // or three entries, and they are still passed to the loader so each slot is reset.
                String pic2 = item.getExtParam() == null || item.getExtParam().getPicList() == null || item.getExtParam().getPicList().size() < 2 ?
                        null : item.getExtParam().getPicList().get(1);
                GlideHelper.with(GuideFragment.this)
                        .load(TyfAppUtils.buildResizedImageUrl(pic2, 0, 150))
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(viewHolder.pic2);

                String pic3 = item.getExtParam() == null || item.getExtParam().getPicList() == null || item.getExtParam().getPicList().size() < 3 ?
                        null : item.getExtParam().getPicList().get(2);
                GlideHelper.with(GuideFragment.this)
                        .load(TyfAppUtils.buildResizedImageUrl(pic3, 0, 150))
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(viewHolder.pic3);

                // The tag text is built from the tags, the video count (0 without extra params)
                // and the content type; the tag view is hidden when that text is empty.
                String tagContent = TyfAppUtils.getContentTag(item.getTags(),item.getExtParam() == null ? 0 : item.getExtParam().getVideoCount(), item.getContentType());
                if (TextUtils.isEmpty(tagContent)) {
                    viewHolder.tags.setVisibility(View.GONE);
                }else{
                    viewHolder.tags.setText(tagContent);
                    viewHolder.tags.setVisibility(View.VISIBLE);
                }
            } else if (itemType == 12) {
                // Display mode 4: a single 16:9 picture loaded at the larger 300 size.
                SingleImageTagHolder viewHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content2, null);
                    viewHolder = new SingleImageTagHolder(convertView);

                    int screenWidth = (int) (DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 20));
                    // Same 16:9 height as the video article type; 1020 px usable width gives 573
                    // px.
                    int picHeight = (int) (screenWidth / 16f * 9);
                    viewHolder.pic.getLayoutParams().height = picHeight;
                } else {
                    viewHolder = (SingleImageTagHolder) convertView.getTag();
                }
                SectionContent item = (SectionContent) getItem(position);
                viewHolder.title.setText(item.getName());
                viewHolder.grabTime.setText(TyfAppUtils.formatRelativeTime(item.getCreateTime()));
                if (item.getExtParam() != null && item.getExtParam().getUserType() == 4 && !TextUtils.isEmpty(item.getExtParam().getNickname())
                        && !item.getExtParam().getNickname().contains("示例传媒") && !item.getExtParam().getNickname().contains("样例账号")) {
                    viewHolder.sourceName.setText(item.getExtParam().getNickname());
                } else {
                    viewHolder.sourceName.setText(null);
                }

                viewHolder.markIcon.setVisibility(View.GONE);
                viewHolder.mark.setVisibility(View.GONE);
                // The cover is preferred here, and the first picture-list entry is used only when
                // the cover is empty, which is the reverse of type 11.
                String coverUrl = item.getCoverUrl();
                if (TextUtils.isEmpty(coverUrl) && item.getExtParam() != null && item.getExtParam().getPicList() != null && !item.getExtParam().getPicList().isEmpty()) {
                    coverUrl = item.getExtParam().getPicList().get(0);
                }
                // The size argument is 300 here, against 150 for the other section types, to suit
                // the full-width picture.
                GlideHelper.with(GuideFragment.this)
                        .load(TyfAppUtils.buildResizedImageUrl(coverUrl, 0, 300))
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(viewHolder.pic);

                String tagContent = TyfAppUtils.getContentTag(item.getTags(),item.getExtParam() == null ? 0 : item.getExtParam().getVideoCount(), item.getContentType());
                if (TextUtils.isEmpty(tagContent)) {
                    viewHolder.tags.setVisibility(View.GONE);
                }else{
                    viewHolder.tags.setText(tagContent);
                    viewHolder.tags.setVisibility(View.VISIBLE);
                }
            } else if (itemType == 13) {
                // Display mode other than 3 or 4: the plain article layout with one small picture.
                PlainArticleHolder viewHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content1, null);
                    viewHolder = new PlainArticleHolder(convertView);
                } else {
                    viewHolder = (PlainArticleHolder) convertView.getTag();
                }
                SectionContent item = (SectionContent) getItem(position);
                viewHolder.title.setText(item.getName());
                viewHolder.grabTime.setText(TyfAppUtils.formatRelativeTime(item.getCreateTime()));
                if (item.getExtParam() != null && item.getExtParam().getUserType() == 4 && !TextUtils.isEmpty(item.getExtParam().getNickname())
                        && !item.getExtParam().getNickname().contains("示例传媒") && !item.getExtParam().getNickname().contains("样例账号")) {
                    viewHolder.sourceName.setText(item.getExtParam().getNickname());
                } else {
                    viewHolder.sourceName.setText(null);
                }

                viewHolder.markIcon.setVisibility(View.GONE);
                viewHolder.mark.setVisibility(View.GONE);
                // Same cover-first fallback as type 12, but loaded at size 150.
                String coverUrl = item.getCoverUrl();
                if (TextUtils.isEmpty(coverUrl) && item.getExtParam() != null && item.getExtParam().getPicList() != null && !item.getExtParam().getPicList().isEmpty()) {
                    coverUrl = item.getExtParam().getPicList().get(0);
                }
                // The 150 size matches the small picture in the plain layout.
                GlideHelper.with(GuideFragment.this)
                        .load(TyfAppUtils.buildResizedImageUrl(coverUrl, 0, 150))
                        .placeholder(R.drawable.nodata_list_cf)
                        .into(viewHolder.pic);

                String tagContent = TyfAppUtils.getContentTag(item.getTags(), item.getExtParam() == null ? 0 : item.getExtParam().getVideoCount(), item.getContentType());
                if (TextUtils.isEmpty(tagContent)) {
                    viewHolder.tags.setVisibility(View.GONE);
                }else{
                    viewHolder.tags.setText(tagContent);
                    viewHolder.tags.setVisibility(View.VISIBLE);
                }
            }

            // Returns a view for every type, because getItemViewType never returns a value without
            // a branch above.
            return convertView;
        }

        /**
         * Binds the text fields of one analysis row; the annotation ids must exist in the analysis
         * layout.
         */
        class AnalysisItemHolder extends ViewBinder {

            @ViewById(R.id.outcome)
            TextView outcomeView;
            @ViewById(R.id.matchPeriod)
            TextView matchPeriodView;
            @ViewById(R.id.marketType)
            TextView marketTypeView;
            @ViewById(R.id.factText)
            TextView factTextView;

            @ViewById(R.id.count)
            TextView countView;

            public AnalysisItemHolder(View itemView) {
                super(itemView);
            }
        }
        /**
         * Holds the three replay cells in id order item0, item1 and item2, which getView matches
         * by index to the replays in a row.
         */
        class DvrRowHolder extends ViewBinder {

            /**
             * getView's loop relies on this list having exactly three views in that order.
             */
            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> itemViews;

            public DvrRowHolder(View itemView) {
                super(itemView);
            }
        }
        /**
         * Shared by article type 8 and section type 11, so the content4 layout must define every
         * id below, including tags.
         */
        class TripleImageArticleHolder extends ViewBinder {
            @ViewById(com.amar.library.R.id.title)
            public TextView title;

            @ViewById(R.id.markIcon)
            public ImageView markIcon;
            @ViewById(R.id.mark)
            public TextView mark;

            @ViewById(R.id.grabTime)
            public TextView grabTime;

            @ViewById(R.id.sourceName)
            public TextView sourceName;

            @ViewById(R.id.pic1)
            public ImageView pic1;

            @ViewById(R.id.pic2)
            public ImageView pic2;

            @ViewById(R.id.pic3)
            public ImageView pic3;

            @ViewById(R.id.tags)
            public TextView tags;

            public TripleImageArticleHolder(View itemView) {
                super(itemView);
            }
        }
        /**
         * Used only for the video article type 9; it has no tags field, so that layout need not
         * define one.
         */
        class SingleImageArticleHolder extends ViewBinder {
            @ViewById(com.amar.library.R.id.title)
            public TextView title;

            @ViewById(R.id.markIcon)
            public ImageView markIcon;
            @ViewById(R.id.mark)
            public TextView mark;

            @ViewById(R.id.grabTime)
            public TextView grabTime;

            @ViewById(R.id.sourceName)
            public TextView sourceName;

            @ViewById(R.id.pic)
            public ImageView pic;

            public SingleImageArticleHolder(View itemView) {
                super(itemView);
            }
        }
        /**
         * Shared by article type 7 and section type 12; only the section branch writes the tags
         * view.
         */
        class SingleImageTagHolder extends ViewBinder {
            @ViewById(com.amar.library.R.id.title)
            public TextView title;

            @ViewById(R.id.markIcon)
            public ImageView markIcon;
            @ViewById(R.id.mark)
            public TextView mark;

            @ViewById(R.id.grabTime)
            public TextView grabTime;

            @ViewById(R.id.sourceName)
            public TextView sourceName;

            @ViewById(R.id.pic)
            public ImageView pic;

            @ViewById(R.id.tags)
            public TextView tags;

            public SingleImageTagHolder(View itemView) {
                super(itemView);
            }
        }
        /**
         * Shared by article type 10 and section type 13; the plain article layout must also define
         * the pic and tags ids.
         */
        class PlainArticleHolder extends ViewBinder {
            @ViewById(com.amar.library.R.id.title)
            public TextView title;

            @ViewById(R.id.markIcon)
            public ImageView markIcon;
            @ViewById(R.id.mark)
            public TextView mark;

            @ViewById(R.id.grabTime)
            public TextView grabTime;

            @ViewById(R.id.sourceName)
            public TextView sourceName;

            @ViewById(R.id.pic)
            public ImageView pic;

            @ViewById(R.id.tags)
            public TextView tags;

            public PlainArticleHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
