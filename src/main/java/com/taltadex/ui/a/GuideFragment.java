/*
 * Builds a match guide screen: a pull-to-refresh list that mixes the game's preview text, replay
 * videos grouped three to a row, live odds analysis cards, and searched news articles with section
 * content mixed in. loadContent starts up to four independent requests. Each callback stores its
 * results in a list or field and calls refreshView, which rebuilds the whole adapter from that
 * shared state in a fixed section order. The inner adapter maps each kind of entry, including the
 * marker integers 111, 222 and 333, to one of fourteen view types. Its click handler and the
 * list's item listener send taps to video, web, content or purchase screens, and a purchase result
 * with request code 999 starts a new refresh.
 */
package com.taltadex.ui.a;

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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 比赛看点
 */
@EFragment(inject = true, layout = R.layout.v5_fragment_event_guide)
public class GuideFragment extends GameFragment {

    /**
     * Pull-to-refresh wrapper around the ListView. Every list operation here goes through
     * getRefreshableView(), and the handler set on it routes pulls into loadContent.
     */
    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;

    /**
     * Key under which the GameInfo extra is injected into gameInfo. gameInfo supplies the id,
     * start time, preview, keywords and team names used throughout, and it is dereferenced without
     * null checks, so it must be present before loadContent or refreshView runs.
     */
    public static final String EXTRA_GAME_INFO = "gameInfo";
    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;

    /**
     * Read once in onCreate from the cached settings. It stays null when the settings or the
     * parameter are absent.
     */
    private String access_token;
    private MyAdapter adapter;

    /**
     * Backing data for the rebuilt adapter: replays, section content to mix in, and search results
     * appended page by page. Callbacks replace or append these lists and then call refreshView.
     */
    ArrayList<GameDvr> listGameDvr;
    ArrayList<SectionContent> scList;
    ArrayList<UcArticle.Article> listPostInfo;
    /**
     * analysis and orderDetail are stored together by the chained odds callback. Throughout the
     * class, orderDetail.isSuccess() decides whether the analysis is shown as opened or as a
     * purchase prompt.
     */
    LiveOddsAnalysis analysis;
    ReplyInfo orderDetail;
    /**
     * Offset for the next search page. After each response it is set to the number of articles
     * held; a reset request sends 0 instead.
     */
    private int start = 0;
    /**
     * Total count reported by the server, passed together with start to setPullLoadEnabled.
     */
    private int totalCount = 0;
    /**
     * When false, only the first row of three replays is shown. The toggle row flips this flag and
     * rebuilds the list.
     */
    boolean expansion;

    /**
     * Only records the latest scroll values. onActivityCreated feeds the recorded values back
     * through this method once the list is set up.
     */
    @Override
    public void onScrollChanged(int scrollY, int oldY, int maxY) {
        this.scrollY = scrollY;
        this.oldY = oldY;
        this.maxY = maxY;
    }

    /**
     * Reports whether the inner list can still scroll in the given direction. It returns false
     * while the wrapper or its list is not there.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        ListView lv = ptrFrame != null ? ptrFrame.getRefreshableView() : null;
        return lv != null && lv.canScrollVertically(direction);
    }

    /**
     * A zero-distance smooth scroll halts any fling still running on the inner list once the outer
     * fling is over.
     */
    @Override
    public void onFlingOver(int x, long y) {
        ListView lv = ptrFrame != null ? ptrFrame.getRefreshableView() : null;
        if (lv != null) lv.smoothScrollBy(0, 0);
    }

    /**
     * Last values given to onScrollChanged, kept so they can be replayed after the view is
     * created.
     */
    int scrollY, oldY, maxY;

    /**
     * The lists and the adapter are created here, before any view exists. This way loadContent
     * callbacks, refreshView and onResume always find non-null collections.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listGameDvr = new ArrayList<>();
        scList = new ArrayList<>();
        listPostInfo = new ArrayList<>();
        adapter = new MyAdapter(getActivity());
        // Only the cached settings are consulted, with no request. When either the settings or the
        // parameter is missing, access_token keeps its default null.
        SettingBaseInfo settingBase = new AppDataApi(getContext()).getCachedSettingBase();
        if (settingBase != null) {
            SettingBaseInfo.Para newsWeatherPara = settingBase.paraOf("iflow.access.token");
            if (newsWeatherPara != null) {
                access_token = newsWeatherPara.value;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent divider of zero height, together with clipToPadding false, lets rows
        // scroll through the 8dp side padding and 12dp bottom padding instead of being clipped at
        // it.
        ptrFrame.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrFrame.getRefreshableView().setDividerHeight(0);
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setPadding(DensityUtil.dip2px(getActivity(), 8), 0, DensityUtil.dip2px(getActivity(), 8), DensityUtil.dip2px(getActivity(), 12));
        ptrFrame.getRefreshableView().setAdapter(adapter);
        ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps are routed by view type, so the casts below match what getItemViewType
                // chose for this position. isEnabled lets only types 6 and up through, so labels,
                // markers and the spacer never reach this listener.
                int type = adapter.getItemViewType(i);
                if (type == 6) {//分析看点 item 点击
                    // With a successful order, the card's full list of analysis items is copied
                    // into an ArrayList so it can travel as a Serializable extra to the list
                    // screen.
                    boolean isOpen = orderDetail != null && orderDetail.isSuccess();
                    if (isOpen) {
                        List<LiveOddsAnalysis.Item> list = (List<LiveOddsAnalysis.Item>) adapter.getItem(i);
                        IntentNavigator.from(getContext())
                                .withSerializable("list", new ArrayList<>(list))
                                .toShell(LiveOddsAnalysisListActivity.class).start();
                    } else if (analysis != null && analysis.productInfo != null) {
                        // Without a successful order, the product popup opens for a result under
                        // request code 999, which onActivityResult turns into a refresh. With no
                        // product info, the tap does nothing.
                        Intent intent = PopLiveOddsAnalysisActivity.createIntent(analysis.productInfo);
                        IntentNavigator.from(GuideFragment.this)
                                .withExtrasFrom(intent)
                                .setRequestCode(999)
                                .toShell(PopLiveOddsAnalysisActivity.class).start();
                    }
                } else if (type >= 7 && type <= 10) {
                    // Types 7 to 10 are all articles, and each opens its url in a web view
                    // whatever its layout.
                    UcArticle.Article article = (UcArticle.Article) adapter.getItem(i);
                    IntentNavigator.from(getContext())
                            .toWebUrl(article.url).start();
                } else if (type >= 11 && type <= 13) {
                    // Types 11 to 13 are section content, opened by its content type and id.
                    SectionContent sectionContent = (SectionContent) adapter.getItem(i);
                    IntentNavigator.from(getContext())
                            .toContent(sectionContent.getContentType(), sectionContent.getContentId())
                            .start();
                }
            }
        });
        // Both pull-to-refresh and load-more arrive here. reset tells loadContent whether to start
        // the search over or fetch the next page.
        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void onRefresh(PtrFrameLayout ptrFrameLayout, boolean reset) {
                loadContent(reset);
            }
        });
        // Replays any scroll values recorded before the view existed.
        onScrollChanged(scrollY, oldY, maxY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing has been built yet, so coming back to the screen keeps the
        // existing list instead of refetching it.
        if (adapter.isEmpty())
            ptrFrame.autoRefresh();
    }

    /**
     * Rebuilds the whole adapter from current state in a fixed order: preview, replays, analysis,
     * then articles with section items mixed in. It takes a lock on the class object, which the
     * load callbacks also hold when they call it. Java monitors are reentrant, so that nesting is
     * allowed, and the lock is shared by every instance of this fragment.
     */
    void refreshView() {
        synchronized (GuideFragment.class) {
            // Change notification is off during the rebuild, and the list is notified once at the
            // end.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            //赛事看点
            if (!TextUtils.isEmpty(gameInfo.getPreview())) {
                // The label string becomes view type 0, and marker 222 becomes type 2, whose view
                // shows gameInfo's preview text.
                adapter.add("比赛看点");
                adapter.add(222);//view
            }
            //视频回放
            if (!listGameDvr.isEmpty()) {
                // The replay label is added only when at least one replay is held.
                adapter.add("视频回放");
                {
                    // Replays are split into rows of up to three. Example: 7 replays give ceil(7 /
                    // 3.0) = 3 rows, holding indexes 0-2, 3-5 and 6. The index checks below keep
                    // the last row short instead of reading past the end.
                    int count = listGameDvr.size();
                    int pageCount = (int) Math.ceil(count / 3.f);
                    for (int i = 0; i < pageCount; i++) {
                        ArrayList<GameDvr> list = new ArrayList<>();
                        list.add(listGameDvr.get(i * 3));
                        if (i * 3 + 1 < count) list.add(listGameDvr.get(i * 3 + 1));
                        if (i * 3 + 2 < count) list.add(listGameDvr.get(i * 3 + 2));
                        adapter.add(list);
                        // The collapsed state stops after the first row. That row is added before
                        // the break, so at least one row always shows.
                        if (expansion == false) break;
                    }
                    // Marker 111 (type 1, the toggle) is added whenever there is more than one
                    // row, expanded or not, so the user can collapse the list again.
                    if (pageCount > 1) {
                        adapter.add(111);
                    }
                }
            }
            //分析看点
            if (analysis != null && analysis.liveOddsAnalyses != null && !analysis.liveOddsAnalyses.isEmpty()) {
                // Marker 333 is the analysis header (type 4). Empty inner lists are skipped, which
                // keeps the get(0) check in getItemViewType valid for every analysis row.
                adapter.add(333);
                for (int i = 0; i < analysis.liveOddsAnalyses.size(); i++) {
                    if (!analysis.liveOddsAnalyses.get(i).isEmpty()) {
                        adapter.add(analysis.liveOddsAnalyses.get(i));
                    }
                }
            }
            //比赛资讯
            if (!listPostInfo.isEmpty()) {
                // Articles are listed only when the search has returned some. Section content
                // never shows on its own without articles.
                adapter.add("比赛资讯");
                int count = listPostInfo.size();
                // j indexes scList separately from i, moving forward only when a section item is
                // actually inserted.
                for (int i = 0, j = 0; i < count; i++) {
                    adapter.add(listPostInfo.get(i));
                    //每两条资讯插入一条栏目内容
                    if (scList != null && !scList.isEmpty()) {
                        // A section item follows each article at an even index. Example: 5
                        // articles and 2 section items give A0 S0 A1 A2 S1 A3 A4. Once scList runs
                        // out, the articles continue alone.
                        if (i == 0 || (i + 0) % 2 == 0) {
                            if (j < scList.size()) {
                                SectionContent sectionContent = scList.get(j);
                                adapter.add(sectionContent);
                                j++;
                            }
                        }
                    }
                }
            }
            // Single notification after the whole rebuild.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts up to four independent requests. Each callback writes its own state and calls
     * refreshView, so the list fills in as replies return, in any order. Replays, section content
     * and odds analysis are refetched only on reset or when missing, while the article search runs
     * on every call and pages with start.
     */
    void loadContent(final boolean reset) {
        // Replays are fetched on reset or while none are held, so load-more pulls do not refetch
        // them.
        if (reset || listGameDvr.isEmpty()) {
            new DvrApi(getActivity()).getGameDvrList(gameInfo.getId(), new HttpCallback() {
                public void onDvrLoaded(ReplyInfo<List<GameDvr>> replyInfo) {
                    // If the fragment is finishing, or the reply has no results, the current
                    // replays are left untouched.
                    if (isFinishing() || replyInfo == null || replyInfo.getResults() == null) return;
                    // The list is swapped and the view rebuilt under the same lock refreshView
                    // takes, so a rebuild never reads a half-replaced list.
                    synchronized (GuideFragment.class) {
                        listGameDvr.clear();
                        listGameDvr.addAll(replyInfo.getResults());
                        refreshView();
                    }
                }

                @Override
                public void onCallback(Object object) {
                    // The callback hands back an Object, which is cast to the reply type expected
                    // for this request.
                    onDvrLoaded((ReplyInfo<List<GameDvr>>) object);
                }
            });
        }
        // Analysis is reloaded on reset, or until both it and the order detail are held.
        if (reset || orderDetail == null || analysis == null) {
            // Only requested when the start time is less than 15 minutes (900000 ms) away or
            // already past. Example: for a game starting in an hour the difference is 3600000 ms,
            // and nothing is sent.
            if (gameInfo.getStartTime().getTime() - System.currentTimeMillis() < 15 * 60 * 1000) {
                final String url = "/statistics/game/live_odds_analyses?gameId=" + gameInfo.getId();
                // The anonymous TypeToken subclass keeps the generic type, so the reply can be
                // parsed as ReplyInfo<LiveOddsAnalysis>.
                new HttpApi(getActivity()).enqueueTyped(url, null, new TypeToken<ReplyInfo<LiveOddsAnalysis>>() {
                }, new HttpCallback() {
                    public void onAnalysisLoaded(final ReplyInfo<LiveOddsAnalysis> info) {
                        // Without product info the chain stops here, and neither the analysis nor
                        // the order detail changes.
                        if (isFinishing() || info == null || info.getData() == null || info.getData().productInfo == null) return;

                        // The order detail for this product is fetched next. The analysis is
                        // stored only once that reply arrives, so the content state and the
                        // purchase state are set together.
                        String orderUrl = "/product/order/detail?productId=" + info.getData().productInfo.id;
                        new HttpApi(getActivity()).enqueueTyped(orderUrl, null, new TypeToken<ReplyInfo<Void>>() {
                        }, new HttpCallback() {
                            public void onOrderLoaded(ReplyInfo<Void> orderDetail) {

                                // If the fragment is finishing by the time the second reply
                                // arrives, both results are dropped.
                                if (isFinishing()) return;
                                synchronized (GuideFragment.class) {
                                    // A null order reply keeps the earlier orderDetail rather than
                                    // clearing it.
                                    if (orderDetail != null)
                                        GuideFragment.this.orderDetail = orderDetail;
                                    // The analysis is assigned before refreshView so the rebuilt
                                    // list and the count saved below use the new data.
                                    GuideFragment.this.analysis = info.getData();
                                    refreshView();

                                    //分析看点点位
                                    String pointKey = String.format("%d_liveoddsanalysis_point_new", gameInfo.getId());
                                    AppPres.getInstance().putInt(pointKey, analysis.liveOddsAnalysesCount);
                                    // Once the count is stored, a RoomChatInfo with id -999 is
                                    // posted through the simple EventBus on tag "tag.receive.msg".
                                    RoomChatInfo msgInfo = new RoomChatInfo();
                                    msgInfo.id = -999;
                                    org.simple.eventbus.EventBus.getDefault().post(msgInfo, "tag.receive.msg");
                                }
                            }

                            @Override
                            public void onCallback(Object object) {
                                onOrderLoaded((ReplyInfo<Void>) object);
                            }
                        });
                    }

                    @Override
                    public void onCallback(Object object) {
                        onAnalysisLoaded((ReplyInfo<LiveOddsAnalysis>) object);
                    }
                });
            }
        }
        // Section content uses the same condition as the replay request, so it is fetched on reset
        // or while no replays are held.
        if (reset || listGameDvr.isEmpty()) {
            // Always sends the same literal arguments, so each reply replaces scList with the same
            // fixed request's results.
            new SectionApi(getActivity()).loadSectionContentList(2738, 0, 18, null, null, null,null, null, -1, new HttpCallback() {
                public void onSectionLoaded(ReplyInfo<List<SectionContent>> replyInfo) {
                    if (isFinishing() || replyInfo == null || replyInfo.getResults() == null) return;
                    // Replacement and rebuild happen under the shared lock, like the replay
                    // callback.
                    synchronized (GuideFragment.class) {
                        scList.clear();
                        scList.addAll(replyInfo.getResults());
                        refreshView();
                    }
                }

                @Override
                public void onCallback(Object object) {
                    onSectionLoaded((ReplyInfo<List<SectionContent>>) object);
                }
            });
        }

        RequestParams params = new RequestParams();
        // Search keywords come from the game's keywords. Without them, the home and guest names
        // joined by a space are used, e.g. "Lions Tigers".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(gameInfo.getKeywords())) {
            stringBuilder.append(gameInfo.getKeywords());
        } else {
            stringBuilder.append(gameInfo.getHomeName());
            stringBuilder.append(" ");
            stringBuilder.append(gameInfo.getGuestName());
        }
        params.put("keywords", stringBuilder.toString());
        // A reset always asks for offset 0. Otherwise the offset is the number of articles already
        // held, and 18 are requested per page.
        params.put("start", reset ? 0 : start);
        params.put("limit", 18);
        // The view is captured now so the callback can pass it to isFinishing(view) when the reply
        // arrives.
        final View view = getView();
        new HttpApi(getContext()).enqueueTyped("/common/search", params, new TypeToken<ReplyInfo<List<UcArticle.Article>>>() {
        }, new HttpCallback() {
            public void onSearchLoaded(ReplyInfo<List<UcArticle.Article>> replyInfo) {
                if (isFinishing(view)) return;
                // Called before the reply is checked, so it runs even for a null or failed search.
                ptrFrame.onRefreshComplete();
                if (replyInfo != null && replyInfo.getResults() != null) {
                    // Only a reset clears the list; load-more appends. Example: with 18 held, a
                    // reply of 18 more and a total of 40, start becomes 36 and the next page asks
                    // from 36.
                    if (reset) listPostInfo.clear();
                    listPostInfo.addAll(replyInfo.getResults());
                    refreshView();
                    start = listPostInfo.size();
                    totalCount = replyInfo.getTotalCount();
                    // Hands the new offset and the server total to the wrapper after every
                    // successful page.
                    ptrFrame.setPullLoadEnabled(start, totalCount, false);
                }
            }

            @Override
            public void onCallback(Object object) {
                onSearchLoaded((ReplyInfo<List<UcArticle.Article>>) object);
            }
        });
    }


    /**
     * Only the product popup uses code 999. RESULT_OK from it triggers a pull refresh, so the
     * analysis and order state are reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) ptrFrame.autoRefresh();
        }
    }

    /**
     * Adapter over a mixed list of Objects: label strings, marker integers, replay rows, analysis
     * lists, articles and section content. Its items come only from refreshView. getItemViewType
     * derives a type from each item's class and content, and getView builds or recycles a view per
     * type. It is also the click listener for the toggle row, replay tiles and purchase button it
     * creates.
     */
    class MyAdapter extends ArrayAdapter<Object> implements View.OnClickListener {
        /**
         * Set in the constructor only when the "topic.tags" parameter is non-empty; otherwise it
         * stays null.
         */
        String tagValues;

        public MyAdapter(Context context) {
            // Resource 0 is passed because getView builds or inflates every view itself.
            super(context, 0);
            SettingBaseInfo settingBase = new AppDataApi(context).getCachedSettingBase();
            if (settingBase != null) {
                SettingBaseInfo.Para para = settingBase.paraOf("topic.tags");
                if (para != null && !TextUtils.isEmpty(para.value)) {
                    tagValues = para.value;
                }
            }
        }

        /**
         * Handles clicks on views this adapter wires up, told apart by view id.
         */
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.btnMore) {
                // Flipping expansion and rebuilding adds or drops the extra replay rows and swaps
                // the arrow icon on the toggle row.
                expansion = !expansion;
                refreshView();
            } else if (id == R.id.ic_header) {
                // The header view's tag must hold the author's Integer id, which is opened as
                // content type 21.
                Integer authorId = (Integer) v.getTag();
                IntentNavigator.from(getActivity())
                        .toContent(21, authorId)
                        .start();
            } else if (id == R.id.item0 || id == R.id.item1 || id == R.id.item2) {
                // Replay tiles carry their GameDvr as tag, set in getView. A video url is played
                // directly; otherwise a source url opens in a web view; with neither, nothing
                // happens.
                GameDvr gameDvr = (GameDvr) v.getTag();
                if (!TextUtils.isEmpty(gameDvr.getVideoUrl())) {
                    IntentNavigator.from(getContext())
                            .toVideoSource(gameDvr.getTitle(), gameDvr.getVideoUrl(), 0, 0)
                            .start();
                } else if (!TextUtils.isEmpty(gameDvr.getSrcUrl())) {
                    IntentNavigator.from(getContext())
                            .toWebUrl(gameDvr.getSrcUrl()).start();
                }
            } else if (id == R.id.btnProductDetail) {
                // Same popup path as tapping an unopened analysis card, using request code 999 so
                // the result refreshes the list.
                if (analysis != null && analysis.productInfo != null) {
                    Intent intent = PopLiveOddsAnalysisActivity.createIntent(analysis.productInfo);
                    IntentNavigator.from(GuideFragment.this)
                            .withExtrasFrom(intent)
                            .setRequestCode(999)
                            .toShell(PopLiveOddsAnalysisActivity.class).start();
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            // Fourteen types, covering the 0 to 13 range that getItemViewType can return.
            return 14;
        }

        @Override
        public int getItemViewType(int position) {
            // The order of checks matters. Integer markers are matched by value and lists by the
            // class of their first element, so every list item must be non-empty, which
            // refreshView ensures. Anything unmatched falls through to type 5, a spacer.
            Object item = getItem(position);
            if (item instanceof String) return 0;
            if (item instanceof Integer && ((Integer) item) == 111/*use as btnMore*/)
                return 1;
            if (item instanceof Integer && ((Integer) item) == 222/*use as content*/)
                return 2;
            if (item instanceof List && ((List) item).get(0) instanceof GameDvr) return 3;
            if (item instanceof Integer && ((Integer) item) == 333/*use as label*/) return 4;
            if (item instanceof List && ((List) item).get(0) instanceof LiveOddsAnalysis.Item)
                return 6;
            // Articles split by style_type: 1 gives type 7, 5 gives type 8, and any other value
            // gives 9 when the article has videos or 10 otherwise.
            if (item instanceof UcArticle.Article) {
                UcArticle.Article article = (UcArticle.Article) item;
                if (article.style_type == 1) {
                    return 7;/*封面图单图*/
                } else if (article.style_type == 5) {
                    return 8;/*多图*/
                } else {
                    if (article.videos != null && !article.videos.isEmpty()) {
                        return 9;/*播放按钮单图*/
                    } else {
                        return 10;/*封面图单图*/
                    }
                }
            }
            // Section content splits by display mode: 3 gives type 11, 4 gives type 12, and
            // anything else gives type 13.
            if (item instanceof SectionContent) {
                SectionContent sectionContent = (SectionContent) item;
                int displayMode = sectionContent.getDisplayMode();
                if (displayMode == 3) return 11;/*多图*/
                else if (displayMode == 4) return 12;/*单图*/
                else return 13;/*ext*/
            }
            return 5;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only analysis cards, articles and section content (types 6 to 13) are clickable as
            // list items. Headers, markers and the spacer are not, though the toggle row and the
            // purchase button handle their own clicks.
            return getItemViewType(position) >= 6;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // In every branch, convertView can be reused as it is because ListView hands back only
            // views of the same type, as reported by getItemViewType and getViewTypeCount.
            int viewType = getItemViewType(position);
            if (viewType == 0) {//label
                // Section label row; the text is rebound each time, since a recycled label may
                // come from another section.
                View view = convertView != null ? convertView : View.inflate(getContext(), R.layout.v5_item_event_guide_label, null);
                TextView text1 = (TextView) view.findViewById(R.id.label);
                text1.setText((String) getItem(position));
                return view;
            } else if (viewType == 1) {//more 更多
                View view;
                ImageView icon;
                if (convertView != null) {
                    view = convertView;
                    icon = (ImageView) view.findViewById(com.amar.library.R.id.icon);
                } else {
                    // The selectable background is read from the theme attribute, and the
                    // TypedArray is recycled right after.
                    int[] attrs = new int[]{com.amar.library.R.attr.selectableItemBackground};
                    TypedArray ta = getContext().obtainStyledAttributes(attrs);
                    Drawable selectable = ta.getDrawable(0);
                    ta.recycle();
                    FrameLayout layer3 = new FrameLayout(getContext());
                    view = layer3;
                    // The btnMore id lets onClick recognise this row. The 40dp full-width layout
                    // params are set here because the view is built in code rather than inflated.
                    layer3.setId(R.id.btnMore);
                    layer3.setOnClickListener(this);
                    layer3.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 40)));
                    // setBackground exists only from API 16, so older versions use the deprecated
                    // setter.
                    if (Build.VERSION.SDK_INT < 16)
                        layer3.setBackgroundDrawable(selectable);
                    else
                        layer3.setBackground(selectable);
                    FrameLayout layer2 = new FrameLayout(getContext());
                    layer2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // The inner full-size layer draws a faint white tint on top of the
                    // pressed-state background of the outer frame.
                    layer2.setBackgroundColor(0x08FFFFFF);
                    layer3.addView(layer2);
                    icon = new ImageView(getContext());
                    icon.setId(com.amar.library.R.id.icon);
                    icon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    layer2.addView(icon);
                }
                // The arrow is set on every bind, recycled views too, so it always matches the
                // current expansion state.
                icon.setImageResource(expansion ? R.drawable.v4_ic_more_t : R.drawable.v4_ic_more_d);
                return view;
            } else if (viewType == 2) {//content 赛事看点
                View view;
                if (convertView != null) {
                    view = convertView;
                } else {
                    // The preview card is built in code with a 15dp side margin and a 10dp bottom
                    // margin around a single text view.
                    LinearLayout layer1 = new LinearLayout(getContext());
                    view = layer1;
                    layer1.setBackgroundColor(0x08FFFFFF);
                    layer1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    layer1.setOrientation(LinearLayout.VERTICAL);
                    TextView text1 = new TextView(getContext());
                    text1.setId(R.id.text1);
                    text1.setTextAppearance(getContext(), R.style.App_TextAppearance_Medium);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 15);
                    layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 15);
                    layoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 10);
                    layer1.addView(text1, layoutParams);
                }
                // The text view is found by id in both cases, and the preview is set on every
                // bind.
                TextView text1 = (TextView) view.findViewById(R.id.text1);
                text1.setText(gameInfo.getPreview());
                return view;
            } else if (viewType == 3) {//dvr
                DvrRowHolder dvrRowHolder;
                View view;
                if (convertView != null) {
                    view = convertView;
                    // A recycled row gives back its holder from the view's tag.
                    dvrRowHolder = (DvrRowHolder) view.getTag();
                } else {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_dvr, null);
                    view = convertView;
                    dvrRowHolder = new DvrRowHolder(view);
                }
                List<GameDvr> items = (List<GameDvr>) getItem(position);
                // The holder has three tiles. Tiles past the row's size are made INVISIBLE rather
                // than GONE, so a short last row keeps their space.
                for (int i = 0; i < dvrRowHolder.itemViews.size(); ++i) {
                    View itemView = dvrRowHolder.itemViews.get(i);
                    if (i < items.size()) {
                        GameDvr gameDvr = items.get(i);
                        ImageView pic = (ImageView) itemView.findViewById(R.id.pic);
                        TextView name = (TextView) itemView.findViewById(R.id.name);
                        name.setText(gameDvr.getTitle());
                        GlideHelper.with(GuideFragment.this).load(TyfAppUtils.buildResizedImageUrl(gameDvr.getCoverUrl(), 0, 150)).placeholder(R.drawable.nodata_list_cf).into(pic);
                        // The tag and listener let onClick find this tile's replay. Both are
                        // rebound on each bind because recycled tiles may show other replays.
                        itemView.setTag(gameDvr);
                        itemView.setOnClickListener(this);
                        itemView.setVisibility(View.VISIBLE);
                    } else {
                        itemView.setVisibility(View.INVISIBLE);
                    }
                }
                return view;
            } else if (viewType == 4) {//label 分析看点
                // Analysis header; it is restyled on every bind because the purchase state can
                // change between rebuilds.
                View view = convertView != null ? convertView : View.inflate(getContext(), R.layout.v5_item_event_guide_analysis_label, null);
                RoundedImageView btnProductDetailBg = (RoundedImageView) view.findViewById(R.id.btnProductDetailBg);
                TextView btnProductDetail = (TextView) view.findViewById(R.id.btnProductDetail);
                boolean isOpen = orderDetail != null && orderDetail.isSuccess();
                if (isOpen) {
                    btnProductDetail.setText("已开通");
                    // In the opened state the listener is cleared, so a recycled header does not
                    // keep an earlier purchase click handler.
                    btnProductDetail.setOnClickListener(null);
                    btnProductDetailBg.setBorderColor(0x00000000);
                    btnProductDetailBg.setImageDrawable(new ColorDrawable(0x18FFFFFF));
                } else {
                    btnProductDetail.setText("开通包月");
                    btnProductDetail.setOnClickListener(this);
                    // The unopened state shows an outlined button wired to onClick's
                    // btnProductDetail branch.
                    btnProductDetailBg.setBorderColor(0xFFE54211);
                    btnProductDetailBg.setImageDrawable(new ColorDrawable(0x00000000));
                }
                return view;//analysis label
            } else if (viewType == 5) {
                View view;
                if (convertView != null) {
                    view = convertView;
                } else {
                    // Fallback spacer for unmatched items: a transparent row 5dp high.
                    FrameLayout layer = new FrameLayout(getContext());
                    view = layer;
                    layer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 5)));
                    layer.setBackgroundColor(0x00000000);
                }
                return view;
            } else if (viewType == 6) {//analysis item
                OddsAnalysisHolder holder;
                View view;
                if (convertView != null) {
                    view = convertView;
                    holder = (OddsAnalysisHolder) view.getTag();
                } else {
                    view = View.inflate(getContext(), R.layout.v5_item_event_guide_analysis, null);
                    holder = new OddsAnalysisHolder(view);
                }
                // The opened state shows the last item of the card's list. Otherwise the first
                // item is shown as a preview, with the list size plus "+" beside it. Example: a
                // list of 4 shows item 0 and "4+" until the order succeeds, then item 3 with the
                // count hidden.
                boolean isOpen = orderDetail != null && orderDetail.isSuccess();
                List<LiveOddsAnalysis.Item> list = (List<LiveOddsAnalysis.Item>) getItem(position);
                LiveOddsAnalysis.Item item = isOpen ? list.get(list.size() - 1) : list.get(0);
                holder.outcomeView.setText("推荐: " + item.outcome);
                // Period and current minute are joined directly and followed by a prime mark, e.g.
                // minute 35 is shown as the period text followed by 35′.
                holder.matchPeriodView.setText(String.format("%s%s′", item.matchPeriod, item.currentMatchMinute));
                holder.marketTypeView.setText(item.marketType);
                holder.factTextView.setText(item.factText);
                holder.countView.setText(list.size() + "+");
                holder.countView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                return view;
            } else if (viewType == 7) {//封面图单图
                TaggedCoverArticleHolder holder;
                View view;
                if (convertView != null) {
                    view = convertView;
                    holder = (TaggedCoverArticleHolder) view.getTag();
                } else {
                    view = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content2, null);
                    holder = new TaggedCoverArticleHolder(view);
                    // Square picture, a third of the screen width less 20dp. Example: a 1080px
                    // screen at density 3 gives (1080 - 60) / 3 = 340px high. It is sized only
                    // when the view is created, and recycled views keep the height.
                    int[] screen = DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
                    final float ratio = 1.0f;
                    final int width = (int) (screen[0] - DensityUtil.dip2px(getContext(), 20)) / 3;
                    final int height = (int) (width * ratio);
                    holder.picView.getLayoutParams().height = height;
                }
                UcArticle.Article article = (UcArticle.Article) getItem(position);
                holder.titleView.setText(article.title);
                // grab_time is treated as epoch milliseconds by new Date, then formatted as
                // relative time.
                holder.grabTimeView.setText(TyfAppUtils.formatRelativeTime(new Date(article.grab_time)));
                holder.sourceNameView.setText(article.source_name);
                // The mark icon shows only when the article has a bottom-left mark with a
                // non-empty icon url; otherwise it is hidden, which also resets recycled views.
                if (article.bottom_left_mark != null && !TextUtils.isEmpty(article.bottom_left_mark.mark_icon_url)) {
                    GlideHelper.with(GuideFragment.this).load(article.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIconView);
                    holder.markIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.markIconView.setVisibility(View.GONE);
                }
                // The mark text is trimmed and shown only when something remains after trimming.
                if (article.bottom_left_mark != null && article.bottom_left_mark.mark != null && !TextUtils.isEmpty(article.bottom_left_mark.mark.trim())) {
                    holder.markView.setText(article.bottom_left_mark.mark.trim());
                    holder.markView.setVisibility(View.VISIBLE);
                } else {
                    holder.markView.setVisibility(View.GONE);
                }
                // The first thumbnail fills the picture, with the placeholder shown while it
                // loads.
                String picUrl = article.findThumbnailUrl(0);
                GlideHelper.with(GuideFragment.this).load(picUrl).placeholder(R.drawable.nodata_list_cf).into(holder.picView);
                return view;
            } else if (viewType == 8) {//多图
                MultiPhotoArticleHolder holder;
                View view;
                if (convertView != null) {
                    view = convertView;
                    holder = (MultiPhotoArticleHolder) view.getTag();
                } else {
                    view = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content4, null);
                    holder = new MultiPhotoArticleHolder(view);
                    int[] screen = DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
                    // Three pictures with a 4:3 height. Example: 1080px width and 25dp = 75px give
                    // (1080 - 75) / 3 = 335 by integer division, then 335 / 4 × 3 = 251.25, stored
                    // as 251px.
                    final int height = (int) ((screen[0] - DensityUtil.dip2px(getContext(), 25)) / 3 / 4.0f * 3.0f);
                    holder.pic1View.getLayoutParams().height = height;
                    holder.pic2View.getLayoutParams().height = height;
                    holder.pic3View.getLayoutParams().height = height;
                }
                UcArticle.Article article = (UcArticle.Article) getItem(position);
                holder.titleView.setText(article.title);
                holder.grabTimeView.setText(TyfAppUtils.formatRelativeTime(new Date(article.grab_time)));
                holder.sourceNameView.setText(article.source_name);
                if (article.bottom_left_mark != null && !TextUtils.isEmpty(article.bottom_left_mark.mark_icon_url)) {
                    GlideHelper.with(GuideFragment.this).load(article.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIconView);
                    holder.markIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.markIconView.setVisibility(View.GONE);
                }
                if (article.bottom_left_mark != null && article.bottom_left_mark.mark != null && !TextUtils.isEmpty(article.bottom_left_mark.mark.trim())) {
                    holder.markView.setText(article.bottom_left_mark.mark.trim());
                    holder.markView.setVisibility(View.VISIBLE);
                } else {
                    holder.markView.setVisibility(View.GONE);
                }
                // Thumbnails 0, 1 and 2 fill the three pictures in order.
                String pic1 = article.findThumbnailUrl(0);
                GlideHelper.with(GuideFragment.this).load(pic1).placeholder(R.drawable.nodata_list_cf).into(holder.pic1View);
                String pic2 = article.findThumbnailUrl(1);
                GlideHelper.with(GuideFragment.this).load(pic2).placeholder(R.drawable.nodata_list_cf).into(holder.pic2View);
                String pic3 = article.findThumbnailUrl(2);
                GlideHelper.with(GuideFragment.this).load(pic3).placeholder(R.drawable.nodata_list_cf).into(holder.pic3View);
                return view;
            } else if (viewType == 9) {//播放按钮单图
                PhotoArticleHolder holder;
                View view;
                if (convertView != null) {
                    view = convertView;
                    holder = (PhotoArticleHolder) view.getTag();
                } else {
                    view = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content3, null);
                    holder = new PhotoArticleHolder(view);
                    int[] screen = DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
                    // Full-width picture at 16:9. Example: 1080 - 60 = 1020px wide gives 1020 / 16
                    // × 9 = 573.75, stored as 573px.
                    final int width = (int) (screen[0] - DensityUtil.dip2px(getContext(), 20));
                    final int height = (int) (width / 16.0f * 9);
                    holder.picView.getLayoutParams().height = height;
                }
                UcArticle.Article article = (UcArticle.Article) getItem(position);
                holder.titleView.setText(article.title);
                holder.grabTimeView.setText(TyfAppUtils.formatRelativeTime(new Date(article.grab_time)));
                holder.sourceNameView.setText(article.source_name);
                if (article.bottom_left_mark != null && !TextUtils.isEmpty(article.bottom_left_mark.mark_icon_url)) {
                    GlideHelper.with(GuideFragment.this).load(article.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIconView);
                    holder.markIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.markIconView.setVisibility(View.GONE);
                }
                if (article.bottom_left_mark != null && article.bottom_left_mark.mark != null && !TextUtils.isEmpty(article.bottom_left_mark.mark.trim())) {
                    holder.markView.setText(article.bottom_left_mark.mark.trim());
                    holder.markView.setVisibility(View.VISIBLE);
                } else {
                    holder.markView.setVisibility(View.GONE);
                }
                String picUrl = article.findThumbnailUrl(0);
                GlideHelper.with(GuideFragment.this).load(picUrl).placeholder(R.drawable.nodata_list_cf).into(holder.picView);
                return view;
            } else if (viewType == 10) {//封面图单图
                CoverArticleHolder holder;
                View view;
                if (convertView != null) {
                    view = convertView;
                    holder = (CoverArticleHolder) view.getTag();
                } else {
                    // Cover layout with no size change; the picture keeps the height from its
                    // layout.
                    view = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content1, null);
                    holder = new CoverArticleHolder(view);
                }
                UcArticle.Article article = (UcArticle.Article) getItem(position);
                holder.titleView.setText(article.title);
                holder.grabTimeView.setText(TyfAppUtils.formatRelativeTime(new Date(article.grab_time)));
                holder.sourceNameView.setText(article.source_name);
                if (article.bottom_left_mark != null && !TextUtils.isEmpty(article.bottom_left_mark.mark_icon_url)) {
                    GlideHelper.with(GuideFragment.this).load(article.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIconView);
                    holder.markIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.markIconView.setVisibility(View.GONE);
                }
                if (article.bottom_left_mark != null && article.bottom_left_mark.mark != null && !TextUtils.isEmpty(article.bottom_left_mark.mark.trim())) {
                    holder.markView.setText(article.bottom_left_mark.mark.trim());
                    holder.markView.setVisibility(View.VISIBLE);
                } else {
                    holder.markView.setVisibility(View.GONE);
                }
                String picUrl = article.findThumbnailUrl(0);
                GlideHelper.with(GuideFragment.this).load(picUrl).placeholder(R.drawable.nodata_list_cf).into(holder.picView);
                return view;
            } else if (viewType == 11) {//多图
                MultiPhotoArticleHolder holder;
                View view;
                if (convertView != null) {
                    view = convertView;
                    holder = (MultiPhotoArticleHolder) view.getTag();
                } else {
                    view = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content4, null);
                    holder = new MultiPhotoArticleHolder(view);
                    int[] screen = DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
                    final int height = (int) ((screen[0] - DensityUtil.dip2px(getContext(), 25)) / 3 / 4.0f * 3.0f);
                    holder.pic1View.getLayoutParams().height = height;
                    holder.pic2View.getLayoutParams().height = height;
                    holder.pic3View.getLayoutParams().height = height;
                }
                // Section content shares the multi-picture layout with type 8, but is bound from
                // its own fields.
                SectionContent sectionContent = (SectionContent) getItem(position);
                holder.titleView.setText(sectionContent.getName());
                holder.grabTimeView.setText(TyfAppUtils.formatRelativeTime(sectionContent.getCreateTime()));
                // The source name is shown only when the ext params exist, the user type is 4, and
                // the nickname is non-empty and contains neither of the two fixed strings. Any
                // other case clears the text, which also clears text left by a recycled view.
                if (sectionContent.getExtParam() == null || sectionContent.getExtParam().getUserType() != 4 || TextUtils.isEmpty(sectionContent.getExtParam().getNickname())
                        || sectionContent.getExtParam().getNickname().contains("示例传媒") || sectionContent.getExtParam().getNickname().contains("小报童")) {
                    holder.sourceNameView.setText(null);
                } else {
                    holder.sourceNameView.setText(sectionContent.getExtParam().getNickname());
                }

                // Section content has no marks, so both mark views are hidden, overriding any
                // state from a recycled view.
                holder.markIconView.setVisibility(View.GONE);
                holder.markView.setVisibility(View.GONE);

                // The first picture prefers the first pic list entry and falls back to the cover
                // url.
                String picUrl1 = null;
                if (sectionContent.getExtParam() != null && sectionContent.getExtParam().getPicList() != null && !sectionContent.getExtParam().getPicList().isEmpty())
                    picUrl1 = sectionContent.getExtParam().getPicList().get(0);
                else
                    picUrl1 = sectionContent.getCoverUrl();
                GlideHelper.with(GuideFragment.this).load(TyfAppUtils.buildResizedImageUrl(picUrl1, 0, 150)).placeholder(R.drawable.nodata_list_cf).into(holder.pic1View);

                String picUrl2 = null;
                // The second and third pictures use pic list entries 1 and 2 only when the list is
                // long enough; otherwise null is passed to the loader.
                if (sectionContent.getExtParam() != null && sectionContent.getExtParam().getPicList() != null && sectionContent.getExtParam().getPicList().size() >= 2)
                    picUrl2 = sectionContent.getExtParam().getPicList().get(1);
                GlideHelper.with(GuideFragment.this).load(TyfAppUtils.buildResizedImageUrl(picUrl2, 0, 150)).placeholder(R.drawable.nodata_list_cf).into(holder.pic2View);

                String picUrl3 = null;
                if (sectionContent.getExtParam() != null && sectionContent.getExtParam().getPicList() != null && sectionContent.getExtParam().getPicList().size() >= 3)
                    picUrl3 = sectionContent.getExtParam().getPicList().get(2);
                GlideHelper.with(GuideFragment.this).load(TyfAppUtils.buildResizedImageUrl(picUrl3, 0, 150)).placeholder(R.drawable.nodata_list_cf).into(holder.pic3View);

                // Video count defaults to 0 without ext params. The tag text from getContentTag is
                // hidden when empty.
                int videoCount = sectionContent.getExtParam() == null ? 0 : sectionContent.getExtParam().getVideoCount();
                String tag = TyfAppUtils.getContentTag(sectionContent.getTags(), videoCount, sectionContent.getContentType());
                if (TextUtils.isEmpty(tag)) {
                    holder.tagsView.setVisibility(View.GONE);
                } else {
                    holder.tagsView.setText(tag);
                    holder.tagsView.setVisibility(View.VISIBLE);
                }
                return view;
            } else if (viewType == 12) {//单图
                TaggedCoverArticleHolder holder;
                View view;
                if (convertView != null) {
                    view = convertView;
                    holder = (TaggedCoverArticleHolder) view.getTag();
                } else {
                    view = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content2, null);
                    holder = new TaggedCoverArticleHolder(view);
                    int[] screen = DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
                    // Single full-width picture at 16:9, sized only when the view is created, as
                    // in type 9.
                    final int width = (int) (screen[0] - DensityUtil.dip2px(getContext(), 20));
                    final int height = (int) (width / 16.0f * 9);
                    holder.picView.getLayoutParams().height = height;
                }
                SectionContent sectionContent = (SectionContent) getItem(position);
                holder.titleView.setText(sectionContent.getName());
                holder.grabTimeView.setText(TyfAppUtils.formatRelativeTime(sectionContent.getCreateTime()));
                if (sectionContent.getExtParam() == null || sectionContent.getExtParam().getUserType() != 4 || TextUtils.isEmpty(sectionContent.getExtParam().getNickname())
                        || sectionContent.getExtParam().getNickname().contains("示例传媒") || sectionContent.getExtParam().getNickname().contains("小报童")) {
                    holder.sourceNameView.setText(null);
                } else {
                    holder.sourceNameView.setText(sectionContent.getExtParam().getNickname());
                }

                holder.markIconView.setVisibility(View.GONE);
                holder.markView.setVisibility(View.GONE);

                // Unlike type 11, the cover url is preferred here, and the first pic list entry is
                // only the fallback. The resize call gets 300 rather than 150.
                String picUrl = sectionContent.getCoverUrl();
                if (TextUtils.isEmpty(picUrl) && sectionContent.getExtParam() != null && sectionContent.getExtParam().getPicList() != null && !sectionContent.getExtParam().getPicList().isEmpty())
                    picUrl = sectionContent.getExtParam().getPicList().get(0);
                GlideHelper.with(GuideFragment.this).load(TyfAppUtils.buildResizedImageUrl(picUrl, 0, 300)).placeholder(R.drawable.nodata_list_cf).into(holder.picView);

                int videoCount = sectionContent.getExtParam() == null ? 0 : sectionContent.getExtParam().getVideoCount();
                String tag = TyfAppUtils.getContentTag(sectionContent.getTags(), videoCount, sectionContent.getContentType());
                if (TextUtils.isEmpty(tag)) {
                    holder.tagsView.setVisibility(View.GONE);
                } else {
                    holder.tagsView.setText(tag);
                    holder.tagsView.setVisibility(View.VISIBLE);
                }
                return view;
            } else if (viewType == 13) {//封面图单图
                CoverArticleHolder holder;
                View view;
                if (convertView != null) {
                    view = convertView;
                    holder = (CoverArticleHolder) view.getTag();
                } else {
                    view = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content1, null);
                    holder = new CoverArticleHolder(view);
                }
                SectionContent sectionContent = (SectionContent) getItem(position);
                holder.titleView.setText(sectionContent.getName());
                holder.grabTimeView.setText(TyfAppUtils.formatRelativeTime(sectionContent.getCreateTime()));
                if (sectionContent.getExtParam() == null || sectionContent.getExtParam().getUserType() != 4 || TextUtils.isEmpty(sectionContent.getExtParam().getNickname())
                        || sectionContent.getExtParam().getNickname().contains("示例传媒") || sectionContent.getExtParam().getNickname().contains("小报童")) {
                    holder.sourceNameView.setText(null);
                } else {
                    holder.sourceNameView.setText(sectionContent.getExtParam().getNickname());
                }

                holder.markIconView.setVisibility(View.GONE);
                holder.markView.setVisibility(View.GONE);

                // Same cover-first fallback as type 12, but resized with 150 into the cover layout
                // shared with type 10.
                String picUrl = sectionContent.getCoverUrl();
                if (TextUtils.isEmpty(picUrl) && sectionContent.getExtParam() != null && sectionContent.getExtParam().getPicList() != null && !sectionContent.getExtParam().getPicList().isEmpty())
                    picUrl = sectionContent.getExtParam().getPicList().get(0);
                GlideHelper.with(GuideFragment.this).load(TyfAppUtils.buildResizedImageUrl(picUrl, 0, 150)).placeholder(R.drawable.nodata_list_cf).into(holder.picView);

                int videoCount = sectionContent.getExtParam() == null ? 0 : sectionContent.getExtParam().getVideoCount();
                String tag = TyfAppUtils.getContentTag(sectionContent.getTags(), videoCount, sectionContent.getContentType());
                if (TextUtils.isEmpty(tag)) {
                    holder.tagsView.setVisibility(View.GONE);
                } else {
                    holder.tagsView.setText(tag);
                    holder.tagsView.setVisibility(View.VISIBLE);
                }
                return view;
            }
            return convertView;
        }

        /**
         * Binds the five text views of an analysis card by id through ViewBinder. getView reads it
         * back from the view's tag when recycling.
         */
        class OddsAnalysisHolder extends ViewBinder {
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

            public OddsAnalysisHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Used by types 7 and 12: one picture plus mark, source, time and tag views.
         */
        class TaggedCoverArticleHolder extends ViewBinder {
            @ViewById(com.amar.library.R.id.title)
            public TextView titleView;
            @ViewById(R.id.markIcon)
            public ImageView markIconView;
            @ViewById(R.id.mark)
            public TextView markView;
            @ViewById(R.id.grabTime)
            public TextView grabTimeView;
            @ViewById(R.id.sourceName)
            public TextView sourceNameView;
            @ViewById(R.id.pic)
            public ImageView picView;
            @ViewById(R.id.tags)
            public TextView tagsView;
            public TaggedCoverArticleHolder(View itemView) {
                super(itemView);
            }
        }
        /**
         * Used only by type 9. It has no tag view, and that branch never touches one.
         */
        class PhotoArticleHolder extends ViewBinder {
            @ViewById(com.amar.library.R.id.title)
            public TextView titleView;
            @ViewById(R.id.markIcon)
            public ImageView markIconView;
            @ViewById(R.id.mark)
            public TextView markView;
            @ViewById(R.id.grabTime)
            public TextView grabTimeView;
            @ViewById(R.id.sourceName)
            public TextView sourceNameView;
            @ViewById(R.id.pic)
            public ImageView picView;
            public PhotoArticleHolder(View itemView) {
                super(itemView);
            }
        }
        /**
         * Used by types 10 and 13. Its tag view is bound only in the section content branch.
         */
        class CoverArticleHolder extends ViewBinder {
            @ViewById(com.amar.library.R.id.title)
            public TextView titleView;
            @ViewById(R.id.markIcon)
            public ImageView markIconView;
            @ViewById(R.id.mark)
            public TextView markView;
            @ViewById(R.id.grabTime)
            public TextView grabTimeView;
            @ViewById(R.id.sourceName)
            public TextView sourceNameView;
            @ViewById(R.id.pic)
            public ImageView picView;
            @ViewById(R.id.tags)
            public TextView tagsView;
            public CoverArticleHolder(View itemView) {
                super(itemView);
            }
        }
        /**
         * Used by types 8 and 11, with three pictures sized together when the view is created.
         */
        class MultiPhotoArticleHolder extends ViewBinder {
            @ViewById(com.amar.library.R.id.title)
            public TextView titleView;
            @ViewById(R.id.markIcon)
            public ImageView markIconView;
            @ViewById(R.id.mark)
            public TextView markView;
            @ViewById(R.id.grabTime)
            public TextView grabTimeView;
            @ViewById(R.id.sourceName)
            public TextView sourceNameView;
            @ViewById(R.id.pic1)
            public ImageView pic1View;
            @ViewById(R.id.pic2)
            public ImageView pic2View;
            @ViewById(R.id.pic3)
            public ImageView pic3View;
            @ViewById(R.id.tags)
            public TextView tagsView;
            public MultiPhotoArticleHolder(View itemView) {
                super(itemView);
            }
        }
        /**
         * Collects the three tile views in the order item0, item1, item2, so index i in itemViews
         * matches index i in a replay row.
         */
        class DvrRowHolder extends ViewBinder {
            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> itemViews;

            public DvrRowHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
