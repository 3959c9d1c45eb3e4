/*
 * Shows a single game's guide as one scrolling pull-to-refresh list built from four independent
 * server requests: replay videos, live odds analyses plus the viewer's order status, section
 * content items, and searched news articles. Each request's callback stores its results in a field
 * and calls refreshView, which rebuilds the adapter's flat item list from all fields at once, so
 * responses may arrive in any order. MyAdapter maps each item to one of 14 view types by its class
 * and value, and both the list's item-click listener and MyAdapter.onClick turn taps into
 * navigation by that type. The purchase popup is opened with request code 999, and a successful
 * result triggers a fresh auto-refresh.
 */
package com.taltadex.ui.b;

import app.api.request.AppDataApi;
import app.api.request.DvrApi;
import app.api.request.HttpApi;
import app.api.request.SectionApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.EFragment;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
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
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.DensityUtil;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@EFragment(inject = true, layout = R.layout.v5_fragment_event_guide)
public class GuideFragment extends GameFragment {
    /**
     * Extra key under which the game whose guide is shown is passed in; every loader and the
     * preview row read from gameInfo.
     */
    public static final String EXTRA_GAME_INFO = "gameInfo";

    @Extra(EXTRA_GAME_INFO)
    GameInfo gameInfo;

    /**
     * Replay videos for the game, replaced as a whole on each DVR response and split into rows of
     * three by refreshView.
     */
    ArrayList<GameDvr> listGameDvr;
    /**
     * Section content items that refreshView interleaves between the news articles; replaced on
     * each section response.
     */
    ArrayList<SectionContent> scList;
    /**
     * Searched news articles, accumulated across load-more pages and cleared only when a refresh
     * response arrives.
     */
    ArrayList<UcArticle.Article> listPostInfo;

    /**
     * Latest live odds analysis response body; its liveOddsAnalyses lists become type 6 rows and
     * its productInfo feeds the purchase popup.
     */
    LiveOddsAnalysis analysis;
    /**
     * Order detail for the analysis product; a non-null value whose isSuccess() is true is treated
     * as purchased, which changes which analysis entry is shown and where a tap leads.
     */
    ReplyInfo orderDetail;

    @ViewById(R.id.ptrFrame)
    private PtrRefreshListView ptrFrame;
    /**
     * Created in onCreate, before onActivityCreated attaches it to the list, so onResume can
     * always ask whether it is empty.
     */
    private MyAdapter adapter;
    /**
     * Toggled by the more button; when false only the first replay row is built, when true all
     * rows are.
     */
    boolean expansion;
    private String access_token;

    /**
     * Offset for the next article page; set to the number of articles held after each article
     * response and ignored when refreshing, which always requests offset 0.
     */
    private int start = 0;
    /**
     * Total article count reported by the last article response, handed with start to
     * setPullLoadEnabled.
     */
    private int totalCount = 0;

    int scrollY;//滚动的列表左上角位置
    int oldY;//上次滚动的列表左上角位置
    int maxY;//列表最大可滚动位置

    /**
     * Only records the three positions in fields; nothing in this class reads them back except the
     * call at the end of onActivityCreated.
     */
    @Override
    public void onScrollChanged(int y, int oldY, int maxY) {
        scrollY = y;
        this.oldY = oldY;
        this.maxY = maxY;
    }

    /**
     * Delegates to the inner ListView so an enclosing scroll container can tell whether this list
     * still has room to scroll; before the view is bound it reports false.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        ListView listView = ptrFrame != null ? ptrFrame.getRefreshableView() : null;
        if (listView != null) {
            return listView.canScrollVertically(direction);
        } else {
            return false;
        }
    }

    /**
     * y and duration are ignored; a zero-distance smoothScrollBy on a ListView replaces any fling
     * in progress, which stops it at once.
     */
    @Override
    public void onFlingOver(int y, long duration) {
        //立即停止fling
        ListView listView = ptrFrame != null ? ptrFrame.getRefreshableView() : null;
        if (listView != null) {
            listView.smoothScrollBy(0, 0);
        }
    }

    /**
     * Creates the data lists and adapter here rather than with the view so they outlive view
     * recreation, and reads the cached base settings synchronously.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        listGameDvr = new ArrayList<>();
        scList = new ArrayList<>();
        listPostInfo = new ArrayList<>();

        adapter = new MyAdapter(getActivity());
        // Cached settings may be absent, and the named parameter may be missing; in either case
        // access_token stays null.
        SettingBaseInfo settingsBase = new AppDataApi(getContext()).getCachedSettingBase();
        if (settingsBase != null) {
            SettingBaseInfo.Para para = settingsBase.paraOf("iflow.access.token");
            if (para != null) {
                access_token = para.value;
            }
        }
    }

    /**
     * Runs once the injected views exist; configures the inner ListView, then wires clicks and the
     * refresh handler.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A transparent drawable with zero height removes the separators so rows supply their own
        // spacing.
        ptrFrame.getRefreshableView().setDivider(new ColorDrawable(0));
        ptrFrame.getRefreshableView().setDividerHeight(0);
        // Padding of 8dp at the sides and 12dp at the bottom, with clipToPadding off so rows
        // scroll through the bottom padding instead of being cut at it.
        ptrFrame.getRefreshableView().setClipToPadding(false);
        ptrFrame.getRefreshableView().setPadding(DensityUtil.dpToPx(getActivity(), 8), 0, DensityUtil.dpToPx(getActivity(), 8), DensityUtil.dpToPx(getActivity(), 12));

        ptrFrame.getRefreshableView().setAdapter(adapter);
        ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Only types 6 and above reach here, since MyAdapter.isEnabled disables the header,
            // more-button, preview, replay-row and analysis-label rows; those handle taps through
            // MyAdapter.onClick.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemViewType = adapter.getItemViewType(position);
                // Analysis row: a buyer gets the full list of this row's entries, anyone else gets
                // the purchase popup.
                if (itemViewType == 6) {
                    boolean isHavePurchased = orderDetail != null && orderDetail.isSuccess();
                    if (isHavePurchased) {
                        // The row item is the analysis entry list itself; it is copied into an
                        // ArrayList so it can travel as a Serializable extra.
                        List list = (List) adapter.getItem(position);
                        IntentNavigator.from(getContext()).
                                withSerializable("list", new ArrayList<>(list)).
                                toShell(LiveOddsAnalysisListActivity.class).
                                start();
                    } else {
                        // Without a loaded product there is nothing to sell, so the tap does
                        // nothing.
                        if (analysis != null && analysis.productInfo != null) {
                            Intent intent = PopLiveOddsAnalysisActivity.createIntent(analysis.productInfo);
                            // Started from the fragment with request code 999 so its result comes
                            // back to onActivityResult here.
                            IntentNavigator.from(GuideFragment.this).
                                    withExtrasFrom(intent).
                                    setRequestCode(999).
                                    toShell(PopLiveOddsAnalysisActivity.class).
                                    start();
                        }
                    }
                } else if (itemViewType >= 7 && itemViewType <= 10) {
                    UcArticle.Article item = (UcArticle.Article) adapter.getItem(position);
                    String url = item.url;
                    IntentNavigator.from(getContext()).
                            toWebUrl(url).
                            start();
                } else if (itemViewType >= 11 && itemViewType <= 13) {
                    SectionContent item = (SectionContent) adapter.getItem(position);
                    IntentNavigator.from(getContext()).toContent(item.getContentType(), item.getContentId()).start();
                }
            }
        });

        // Both pull-to-refresh and load-more go through this handler; the flag tells loadContent
        // whether to start over.
        ptrFrame.setPtrHandler(new PtrRefreshListView.PtrHandler2() {
            @Override
            public void loadData(PtrFrameLayout frame, boolean refresh) {
                loadContent(refresh);
            }
        });

        //刷新滚动位置
        onScrollChanged(scrollY, oldY, maxY);
    }

    /**
     * Loads only when nothing is shown yet, so returning to a filled guide keeps its items instead
     * of reloading.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (adapter.isEmpty()) {
            ptrFrame.autoRefresh();
        }
    }

    /**
     * Rebuilds the whole row list in a fixed order: preview, replays, analyses, then news with
     * section items mixed in. The lock on the class object is the same one the network callbacks
     * take, so a rebuild and a field update inside those blocks do not interleave.
     */
    void refreshView() {
        synchronized (GuideFragment.class) {
            // Adds do not notify one by one; the single notifyDataSetChanged at the end redraws
            // the list once.
            adapter.setNotifyOnChange(false);
            adapter.clear();

            // A String item becomes a type 0 header, and 222 a type 2 row that shows gameInfo's
            // preview text.
            if (!TextUtils.isEmpty(gameInfo.getPreview())) {
                adapter.add("比赛看点");
                adapter.add(222);
            }

            if (!listGameDvr.isEmpty()) {
                adapter.add("视频回放");
                // Rows of three: with 7 videos, ceil(7 / 3f) is 3 rows holding indices 0-2, 3-5
                // and 6 alone; the extra bounds checks keep the last row from reading past the
                // end.
                int dvrTotal = listGameDvr.size();
                int dvrRows = (int) Math.ceil(dvrTotal / 3f);
                for (int i = 0; i < dvrRows; i++) {
                    List row = new ArrayList();
                    row.add(listGameDvr.get(0 + i * 3));
                    if (0 + i * 3 + 1 < dvrTotal) {
                        row.add(listGameDvr.get(0 + i * 3 + 1));
                    }
                    if (0 + i * 3 + 2 < dvrTotal) {
                        row.add(listGameDvr.get(0 + i * 3 + 2));
                    }
                    adapter.add(row);
                    // Collapsed state keeps only the first row, but dvrRows still counts all rows
                    // so the more button below still appears.
                    if (!expansion) {
                        break;
                    }
                }
                // 111 becomes the type 1 more button, added only when a second row exists to
                // expand into.
                if (dvrRows > 1) {
                    adapter.add(111);
                }
            }

            // 333 becomes the type 4 analysis header. Empty entry lists are skipped, which keeps
            // getItemViewType's get(0) from ever seeing an empty list here.
            if (analysis != null && analysis.liveOddsAnalyses != null && !analysis.liveOddsAnalyses.isEmpty()) {
                adapter.add(333);
                for (int i = 0; i < analysis.liveOddsAnalyses.size(); i++) {
                    if (!analysis.liveOddsAnalyses.get(i).isEmpty()) {
                        adapter.add(analysis.liveOddsAnalyses.get(i));
                    }
                }
            }

            if (!listPostInfo.isEmpty()) {
                adapter.add("比赛资讯");
                // A section item follows each even-indexed article while any remain: 5 articles
                // and 2 section items give A0 S0 A1 A2 S1 A3 A4; extra section items are left out.
                int subSize = listPostInfo.size();
                //在第偶数条资讯后依次插入一条栏目内容
                int scIndex = 0;
                for (int i = 0; i < subSize; i++) {
                    adapter.add(listPostInfo.get(i));
                    if (scList != null && !scList.isEmpty()
                            && (i == 0 || (i + 0) % 2 == 0)) {
                        if (scIndex < scList.size()) {
                            SectionContent sc = scList.get(scIndex);
                            adapter.add(sc);
                            scIndex++;
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fires up to four requests at once; on load-more (refresh false) only missing data is
     * fetched, except the article search, which always runs. Each callback returns early if
     * isFinishing() says the fragment is going away, then stores its data and rebuilds the list.
     */
    void loadContent(boolean refresh) {

        {//视频回放
            // Replays are fetched on refresh or when none are held, so a load-more does not
            // refetch them.
            if (refresh || listGameDvr.isEmpty()) {
                DvrApi dvrApi = new DvrApi(getActivity());
                dvrApi.getGameDvrList(gameInfo.getId(), new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        handleResponse((ReplyInfo<List<GameDvr>>) o);
                    }

                    public void handleResponse(ReplyInfo<List<GameDvr>> response) {
                        // The callback can arrive after the fragment is gone; stopping here keeps
                        // it from touching the adapter.
                        if (isFinishing()) return;
                        if (response != null && response.getResults() != null) {
                            synchronized (GuideFragment.class) {
                                // Clear then addAll inside the lock replaces the list in place,
                                // since refreshView reads this same object.
                                listGameDvr.clear();
                                listGameDvr.addAll(response.getResults());

                                refreshView();
                            }
                        }
                    }
                });
            }
        }

        {//诊断
            // Fetched on refresh, or until both the analysis and an order detail have been
            // received.
            if (refresh || orderDetail == null || analysis == null) {
                //比赛开始前15分钟内才加载
                long diffSec = gameInfo.getStartTime().getTime() - System.currentTimeMillis();
                if (diffSec < 15 * 60 * 1000) {
                    String url = "/statistics/game/live_odds_analyses?gameId=" + gameInfo.getId();
                    new HttpApi(getActivity()).enqueueTyped(url, null,
                            new TypeToken<ReplyInfo<LiveOddsAnalysis>>() {
                            }, new HttpCallback() {
                                @Override
                                public void onCallback(Object o) {
                                    handleResponse((ReplyInfo<LiveOddsAnalysis>) o);
                                }

                                // Two chained requests: the analysis response gives the product
                                // id, and only then is the order detail for that product
                                // requested; the analysis is stored together with the order
                                // result.
                                public void handleResponse(final ReplyInfo<LiveOddsAnalysis> response) {
                                    if (isFinishing()) return;
                                    // With no product info the order lookup cannot be built, so
                                    // nothing is stored and the list keeps its previous analysis.
                                    if (response != null && response.getData() != null && response.getData().productInfo != null) {
                                        final String url = "/product/order/detail?productId=" + response.getData().productInfo.id;
                                        new HttpApi(getActivity()).enqueueTyped(url, null,
                                                new TypeToken<ReplyInfo<Void>>() {
                                                }, new HttpCallback() {
                                                    @Override
                                                    public void onCallback(Object o) {
                                                        handleResponse((ReplyInfo<Void>) o);
                                                    }

                                                    public void handleResponse(final ReplyInfo<Void> orderDetail) {
                                                        if (isFinishing()) return;
                                                        synchronized (GuideFragment.class) {
                                                            // A null order response leaves any earlier order
                                                            // detail in place, while the analysis is always
                                                            // replaced.
                                                            if (orderDetail != null) {
                                                                GuideFragment.this.orderDetail = orderDetail;
                                                            }
                                                            GuideFragment.this.analysis = response.getData();
                                                            refreshView();

                                                            // Stores the analysis count under a per-game
                                                            // preference key, then passes a chat object with id
                                                            // -999 and the tag "tag.receive.msg" to the default
                                                            // EventBus instance.
                                                            String liveoddsanalysis_point_key = String.format("%d_liveoddsanalysis_point_new", gameInfo.getId());
                                                            AppPres.getInstance().putInt(liveoddsanalysis_point_key, response.getData().liveOddsAnalysesCount);
                                                            RoomChatInfo chat = new RoomChatInfo();
                                                            chat.id = -999;
                                                            EventBus.getDefault().a(chat, "tag.receive.msg");
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                }
            }
        }

        {//比赛资讯 - 栏目内容
            // Section content is requested with fixed arguments: id 2738, offset 0 and size 18.
            if (refresh || listGameDvr.isEmpty()) {
                int pid = 2738;
                new SectionApi(getActivity()).loadSectionContentList(pid, 0, 18,
                        null, null, null, null, null, -1, new HttpCallback() {
                            @Override
                            public void onCallback(Object o) {
                                handleResponse((ReplyInfo<List<SectionContent>>) o);
                            }

                            public void handleResponse(ReplyInfo<List<SectionContent>> response) {
                                if (isFinishing()) return;
                                if (response != null && response.getResults() != null) {
                                    synchronized (GuideFragment.class) {
                                        scList.clear();
                                        scList.addAll(response.getResults());

                                        refreshView();
                                    }
                                }
                            }
                        });
            }
        }

        {//比赛资讯 - 从UC获取
            // Search keywords come from the game's own keywords, or, when those are empty, from
            // the home and guest names joined by a space.
            RequestParams params = new RequestParams();
            StringBuilder keywords = new StringBuilder();
            if (!TextUtils.isEmpty(gameInfo.getKeywords())) {
                keywords.append(gameInfo.getKeywords());
            } else {
                keywords.append(gameInfo.getHomeName());
                keywords.append(" ");
                keywords.append(gameInfo.getGuestName());
            }
            params.put("keywords", keywords.toString());
            params.put("start", refresh ? 0 : start);
            params.put("limit", 18);
            // The view captured at request time is what isFinishing checks against when the answer
            // arrives.
            final View contentView = getView();
            new HttpApi(getContext()).enqueueTyped("/common/search", params, new TypeToken<ReplyInfo<List<UcArticle.Article>>>() {
                    },
                    new HttpCallback() {
                        @Override
                        public void onCallback(Object o) {
                            handleResponse((ReplyInfo<List<UcArticle.Article>>) o);
                        }

                        public void handleResponse(ReplyInfo<List<UcArticle.Article>> response) {
                            if (isFinishing(contentView)) return;
                            // The refresh indicator is stopped only by this callback, even when
                            // the response is empty, so the spinner ends with the article search.
                            ptrFrame.onRefreshComplete();
                            if (response != null && response.getResults() != null) {
                                // Refresh drops old pages; load-more appends after them.
                                if (refresh) {
                                    listPostInfo.clear();
                                }
                                listPostInfo.addAll(response.getResults());
                                refreshView();

                                // The next page starts after the articles now held: after two
                                // pages of 18, start is 36.
                                start = listPostInfo.size();
                                totalCount = response.getTotalCount();
                                ptrFrame.setPullLoadEnabled(start, totalCount, false);
                            }
                        }
                    });
        }
    }

    /**
     * 999 is the code used to open the purchase popup; a successful purchase reloads so the order
     * detail and unlocked entries are fetched again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            ptrFrame.autoRefresh();
        }
    }

    /**
     * Holds a flat mix of item kinds: String headers, Integer markers 111, 222 and 333, lists of
     * replays or analysis entries, articles and section items. It is also the click listener for
     * buttons inside rows.
     */
    class MyAdapter extends ArrayAdapter<Object> implements View.OnClickListener {
        /**
         * Read once from cached settings in the constructor; stays null when the setting is
         * missing or empty.
         */
        String tagValues;

        public MyAdapter(Context context) {
            // Resource 0 is passed because getView inflates or builds every row itself.
            super(context, 0);


            SettingBaseInfo settingsBase = new AppDataApi(context).getCachedSettingBase();
            if (settingsBase != null) {
                SettingBaseInfo.Para para = settingsBase.paraOf("topic.tags");
                if (para != null && !TextUtils.isEmpty(para.value)) {
                    tagValues = para.value;
                }
            }
        }

        /**
         * Covers the types 0 to 13 that getItemViewType can return; a larger return value would
         * break ListView's view recycling.
         */
        @Override
        public int getViewTypeCount() {
            return 14;
        }

        /**
         * Type is chosen by class and then by value: marker 111 gives 1, 222 gives 2, 333 gives 4;
         * a list gives 3 or 6 by the class of its first entry; articles split by style_type and
         * videos, section items by display mode. Anything else gets 5.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof String) {
                return 0;
            } else if (item instanceof Integer && (Integer) item == 111) {
                return 1;
            } else if (item instanceof Integer && (Integer) item == 222) {
                return 2;
            } else if ((item instanceof List) && (((List) item).get(0) instanceof GameDvr)) {
                return 3;
            } else if (item instanceof Integer && (Integer) item == 333) {
                return 4;
            } else if (item instanceof List && ((List) item).get(0) instanceof LiveOddsAnalysis.Item) {
                return 6;
            } else if (item instanceof UcArticle.Article) {
                UcArticle.Article article = (UcArticle.Article) item;
                // style_type 1 gives the single-picture layout, 5 the three-picture layout; any
                // other value uses the large-picture layout when the article has videos and the
                // plain one when not.
                if (article.style_type == 1) {
                    return 7;
                } else if (article.style_type == 5) {
                    return 8;
                } else {
                    if (article.videos != null && !article.videos.isEmpty()) {
                        return 9;
                    } else {
                        return 10;
                    }
                }
            } else if (item instanceof SectionContent) {
                SectionContent sc = (SectionContent) item;
                // Display mode 3 uses the three-picture layout, 4 the large 16:9 picture, any
                // other mode the plain one.
                if (sc.getDisplayMode() == 3) {
                    return 11;
                } else if (sc.getDisplayMode() == 4) {
                    return 12;
                } else {
                    return 13;
                }
            }
            return 5;
        }

        /**
         * Rows below type 6 are headers and controls; disabling them keeps the list's item click
         * and selection off them.
         */
        @Override
        public boolean isEnabled(int position) {
            if (getItemViewType(position) >= 6) {
                return true;
            }
            return false;
        }

        /**
         * Each branch inflates or builds its row when convertView is null and otherwise reuses it;
         * ListView only hands back a view of the same type, so sizes set at creation stay right
         * for reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == 0) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_label, null);
                }
                TextView label = (TextView) convertView.findViewById(R.id.label);
                label.setText((String) getItem(position));
            } else if (itemViewType == 1) {
                ImageView iconView;
                if (convertView == null) {
                    // Resolves the theme's selectable background so the programmatically built
                    // button gets the standard pressed feedback.
                    int[] attrsArray = {com.amar.library.R.attr.selectableItemBackground};
                    TypedArray typedArray = getContext().obtainStyledAttributes(attrsArray);
                    Drawable selectableItemBackground = typedArray.getDrawable(0);
                    typedArray.recycle();
                    FrameLayout itemView = new FrameLayout(getContext());
                    convertView = itemView;
                    itemView.setId(R.id.btnMore);
                    itemView.setOnClickListener(this);
                    itemView.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dpToPx(getContext(), 40)));
                    // setBackground needs API 16; older devices use the older call.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        itemView.setBackgroundDrawable(selectableItemBackground);
                    } else {
                        itemView.setBackground(selectableItemBackground);
                    }

                    {
                        FrameLayout itemView2 = new FrameLayout(getContext());
                        itemView2.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                        // Inner layer fills the button with translucent white; -1 and -2 are
                        // MATCH_PARENT and WRAP_CONTENT.
                        itemView2.setBackgroundColor(0x08ffffff);
                        itemView.addView(itemView2);

                        iconView = new ImageView(getContext());
                        iconView.setId(com.amar.library.R.id.icon);
                        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER);
                        iconView.setLayoutParams(iconLp);
                        itemView2.addView(iconView);
                    }
                } else {
                    iconView = (ImageView) convertView.findViewById(com.amar.library.R.id.icon);
                }
                // Icon is picked on every bind, so after a toggle the rebuilt row shows the
                // expanded or collapsed arrow.
                iconView.setImageResource(expansion ? R.drawable.v4_ic_more_t : R.drawable.v4_ic_more_d);
            } else if (itemViewType == 2) {
                if (convertView == null) {
                    // Built in code as a full-width, wrap-height column with one text view inset
                    // 15dp at the sides and 10dp at the bottom.
                    LinearLayout itemView = new LinearLayout(getContext());
                    convertView = itemView;
                    itemView.setBackgroundColor(0x08ffffff);
                    itemView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                    itemView.setOrientation(LinearLayout.VERTICAL);

                    TextView text = new TextView(getContext());
                    text.setId(R.id.text1);
                    text.setTextAppearance(getContext(), R.style.App_TextAppearance_Medium);
                    LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(-1, -2);
                    labelLp.leftMargin = DensityUtil.dpToPx(getContext(), 15);
                    labelLp.rightMargin = DensityUtil.dpToPx(getContext(), 15);
                    labelLp.bottomMargin = DensityUtil.dpToPx(getContext(), 10);
                    itemView.addView(text, labelLp);
                }
                TextView text = (TextView) convertView.findViewById(R.id.text1);
                text.setText(gameInfo.getPreview());
            } else if (itemViewType == 3) {
                DvrRowHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_dvr, null);
                    holder = new DvrRowHolder(convertView);
                } else {
                    holder = (DvrRowHolder) convertView.getTag();
                }

                // A row holds one to three replays; cells past its size turn INVISIBLE rather than
                // GONE so the remaining cells keep their places.
                List rowData = (List) getItem(position);

                for (int i = 0; i < holder.itemViews.size(); i++) {
                    View itemView = holder.itemViews.get(i);
                    if (i < rowData.size()) {
                        GameDvr gameDvr = (GameDvr) rowData.get(i);

                        ImageView pic = (ImageView) itemView.findViewById(R.id.pic);
                        TextView name = (TextView) itemView.findViewById(R.id.name);

                        name.setText(gameDvr.getTitle());

                        String picUrl = TyfAppUtils.buildResizedImageUrl(gameDvr.getCoverUrl(), 0, 150);
                        GlideHelper.with(GuideFragment.this).load(picUrl).placeholder(R.drawable.nodata_list_cf).into(pic);

                        // The replay is stored as the cell's tag so onClick can read it back from
                        // the view.
                        itemView.setTag(gameDvr);
                        itemView.setOnClickListener(this);
                        itemView.setVisibility(View.VISIBLE);
                    } else {
                        itemView.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (itemViewType == 4) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_analysis_label, null);
                }
                RoundedImageView btnProductDetailBg = (RoundedImageView) convertView.findViewById(R.id.btnProductDetailBg);
                TextView btnProductDetail = (TextView) convertView.findViewById(R.id.btnProductDetail);

                // Purchased buyers see a plain label with no click handler; others get a bordered
                // button wired to onClick for the purchase popup.
                boolean isHavePurchased = (orderDetail != null && orderDetail.isSuccess());
                if (isHavePurchased) {
                    btnProductDetail.setText("已开通");
                    btnProductDetail.setOnClickListener(null);

                    btnProductDetailBg.setBorderColor(Color.TRANSPARENT);
                    btnProductDetailBg.setImageDrawable(new ColorDrawable(0x18ffffff));
                } else {
                    btnProductDetail.setText("开通包月");
                    btnProductDetail.setOnClickListener(this);

                    btnProductDetailBg.setBorderColor(0xffe54211);
                    btnProductDetailBg.setImageDrawable(new ColorDrawable(0x00000000));
                }
            } else if (itemViewType == 5) {
                // A transparent spacer 5dp high for items that match no other type.
                if (convertView == null) {
                    FrameLayout itemView = new FrameLayout(getContext());
                    convertView = itemView;
                    itemView.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dpToPx(getContext(), 5)));
                    itemView.setBackgroundColor(0x00000000);
                }
            } else if (itemViewType == 6) {
                AnalysisHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_analysis, null);
                    holder = new AnalysisHolder(convertView);
                } else {
                    holder = (AnalysisHolder) convertView.getTag();
                }

                boolean isHavePurchased = (orderDetail != null && orderDetail.isSuccess());

                // Buyers see the last entry of the row's list and no count; others see the first
                // entry and a count such as "4+".
                List listItem = (List) getItem(position);
                LiveOddsAnalysis.Item analysisItem = null;
                if (isHavePurchased) {
                    analysisItem = (LiveOddsAnalysis.Item) listItem.get(listItem.size() - 1);
                } else {
                    analysisItem = (LiveOddsAnalysis.Item) listItem.get(0);
                }
                holder.outcome.setText("推荐:" + " " + analysisItem.outcome);
                holder.matchPeriod.setText(String.format("%s%s′",
                        analysisItem.matchPeriod,
                        analysisItem.currentMatchMinute));
                holder.marketType.setText(analysisItem.marketType);
                holder.factText.setText(analysisItem.factText);
                holder.count.setText(listItem.size() + "+");
                holder.count.setVisibility(isHavePurchased ? View.GONE : View.VISIBLE);
            } else if (itemViewType == 7) {
                ArticleContent2Holder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content2, null);
                    holder = new ArticleContent2Holder(convertView);

                    // Square picture one third of the screen width less 20dp: on a 1080px screen
                    // at density 3, (1080 - 60) / 3 = 340px high.
                    int w = (int) ((DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 20)) / 3f);
                    int h = (int) (w / 1f * 1f);
                    holder.pic.getLayoutParams().height = h;
                } else {
                    holder = (ArticleContent2Holder) convertView.getTag();
                }

                {
                    UcArticle.Article item = (UcArticle.Article) getItem(position);
                    holder.title.setText(item.title);
                    holder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));
                    holder.sourceName.setText(item.source_name);
                    if (item.bottom_left_mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                        GlideHelper.with(GuideFragment.this).load(item.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIcon);
                        holder.markIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.markIcon.setVisibility(View.GONE);
                    }
                    if (item.bottom_left_mark != null &&
                            item.bottom_left_mark.mark != null &&
                            !TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                        holder.mark.setText(item.bottom_left_mark.mark.trim());
                        holder.mark.setVisibility(View.VISIBLE);
                    } else {
                        holder.mark.setVisibility(View.GONE);
                    }
                    String coverUrl = item.findThumbnailUrl(0);
                    GlideHelper.with(GuideFragment.this).load(coverUrl).placeholder(R.drawable.nodata_list_cf).into(holder.pic);
                }
            } else if (itemViewType == 8) {
                ArticleContent4Holder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content4, null);
                    holder = new ArticleContent4Holder(convertView);

                    // Three pictures, each three quarters as tall as a third of the screen less
                    // 25dp: 1080px at density 3 gives (1080 - 75) / 3 = 335, then 335 / 4 * 3 is
                    // about 251px.
                    int w = (int) ((DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 25)) / 3 / 4f * 3);
                    holder.pic1.getLayoutParams().height = w;
                    holder.pic2.getLayoutParams().height = w;
                    holder.pic3.getLayoutParams().height = w;
                } else {
                    holder = (ArticleContent4Holder) convertView.getTag();
                }

                {
                    UcArticle.Article item = (UcArticle.Article) getItem(position);
                    holder.title.setText(item.title);
                    holder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));
                    holder.sourceName.setText(item.source_name);
                    // The mark icon and mark text show only when present; both else branches hide
                    // them, so a reused row never keeps the previous article's mark.
                    if (item.bottom_left_mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                        GlideHelper.with(GuideFragment.this).load(item.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIcon);
                        holder.markIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.markIcon.setVisibility(View.GONE);
                    }
                    if (item.bottom_left_mark != null &&
                            item.bottom_left_mark.mark != null &&
                            !TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                        holder.mark.setText(item.bottom_left_mark.mark.trim());
                        holder.mark.setVisibility(View.VISIBLE);
                    } else {
                        holder.mark.setVisibility(View.GONE);
                    }
                    // Thumbnails 0, 1 and 2 are requested separately, one per picture slot.
                    String coverUrl1 = item.findThumbnailUrl(0);
                    GlideHelper.with(GuideFragment.this).load(coverUrl1).placeholder(R.drawable.nodata_list_cf).into(holder.pic1);
                    String coverUrl2 = item.findThumbnailUrl(1);
                    GlideHelper.with(GuideFragment.this).load(coverUrl2).placeholder(R.drawable.nodata_list_cf).into(holder.pic2);
                    String coverUrl3 = item.findThumbnailUrl(2);
                    GlideHelper.with(GuideFragment.this).load(coverUrl3).placeholder(R.drawable.nodata_list_cf).into(holder.pic3);
                }
            } else if (itemViewType == 9) {
                ArticleContent3Holder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content3, null);
                    holder = new ArticleContent3Holder(convertView);

                    // Full-width 16:9 picture: (1080 - 60) / 16 * 9 is about 573px on a 1080px
                    // screen at density 3.
                    int h = (int) ((DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 20)) / 16f * 9f);
                    holder.pic.getLayoutParams().height = h;
                } else {
                    holder = (ArticleContent3Holder) convertView.getTag();
                }

                {
                    UcArticle.Article item = (UcArticle.Article) getItem(position);
                    holder.title.setText(item.title);
                    holder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));
                    holder.sourceName.setText(item.source_name);
                    if (item.bottom_left_mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                        GlideHelper.with(GuideFragment.this).load(item.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIcon);
                        holder.markIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.markIcon.setVisibility(View.GONE);
                    }
                    if (item.bottom_left_mark != null &&
                            item.bottom_left_mark.mark != null &&
                            !TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                        holder.mark.setText(item.bottom_left_mark.mark.trim());
                        holder.mark.setVisibility(View.VISIBLE);
                    } else {
                        holder.mark.setVisibility(View.GONE);
                    }
                    String coverUrl = item.findThumbnailUrl(0);
                    GlideHelper.with(GuideFragment.this).load(coverUrl).placeholder(R.drawable.nodata_list_cf).into(holder.pic);
                }
            } else if (itemViewType == 10) {
                ArticleContent1Holder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content1, null);
                    holder = new ArticleContent1Holder(convertView);
                } else {
                    holder = (ArticleContent1Holder) convertView.getTag();
                }

                {
                    UcArticle.Article item = (UcArticle.Article) getItem(position);
                    holder.title.setText(item.title);
                    holder.grabTime.setText(TyfAppUtils.formatRelativeTime(new Date(item.grab_time)));
                    holder.sourceName.setText(item.source_name);
                    if (item.bottom_left_mark != null && !TextUtils.isEmpty(item.bottom_left_mark.mark_icon_url)) {
                        GlideHelper.with(GuideFragment.this).load(item.bottom_left_mark.mark_icon_url).placeholder(R.drawable.nodata_list_zf).into(holder.markIcon);
                        holder.markIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.markIcon.setVisibility(View.GONE);
                    }
                    if (item.bottom_left_mark != null &&
                            item.bottom_left_mark.mark != null &&
                            !TextUtils.isEmpty(item.bottom_left_mark.mark.trim())) {
                        holder.mark.setText(item.bottom_left_mark.mark.trim());
                        holder.mark.setVisibility(View.VISIBLE);
                    } else {
                        holder.mark.setVisibility(View.GONE);
                    }
                    String coverUrl = item.findThumbnailUrl(0);
                    GlideHelper.with(GuideFragment.this).load(coverUrl).placeholder(R.drawable.nodata_list_cf).into(holder.pic);
                }
            } else if (itemViewType == 11) {
                ArticleContent4Holder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content4, null);
                    holder = new ArticleContent4Holder(convertView);

                    // Same three-picture sizing as type 8, as both use the same layout.
                    int w = (int) ((DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)) [0]- DensityUtil.dpToPx(getContext(), 25)) / 3 / 4f * 3);
                    holder.pic1.getLayoutParams().height = w;
                    holder.pic2.getLayoutParams().height = w;
                    holder.pic3.getLayoutParams().height = w;
                } else {
                    holder = (ArticleContent4Holder) convertView.getTag();
                }

                {
                    SectionContent item = (SectionContent) getItem(position);
                    holder.title.setText(item.getName());
                    holder.grabTime.setText(TyfAppUtils.formatRelativeTime(item.getCreateTime()));

                    // Nickname shows only for user type 4 when it is non-empty and contains
                    // neither of the two listed strings; otherwise it is set to null so a reused
                    // row drops the previous name.
                    if (item.getExtParam() != null && item.getExtParam().getUserType() == 4 &&
                            !TextUtils.isEmpty(item.getExtParam().getNickname()) &&
                            !item.getExtParam().getNickname().contains("示例官方号") &&
                            !item.getExtParam().getNickname().contains("示例编辑号")) {
                        holder.sourceName.setText(item.getExtParam().getNickname());
                    } else {
                        holder.sourceName.setText(null);
                    }
                    holder.markIcon.setVisibility(View.GONE);
                    holder.mark.setVisibility(View.GONE);

                    // First picture prefers the first entry of the picture list and falls back to
                    // the cover; second and third come only from the list and stay null when it is
                    // shorter.
                    String coverUrl1 = null;
                    if ((item.getExtParam() != null && item.getExtParam().getPicList() != null && !item.getExtParam().getPicList().isEmpty())) {
                        coverUrl1 = item.getExtParam().getPicList().get(0);
                    } else {
                        coverUrl1 = item.getCoverUrl();
                    }
                    coverUrl1 = TyfAppUtils.buildResizedImageUrl(coverUrl1, 0, 150);
                    GlideHelper.with(GuideFragment.this).load(coverUrl1).placeholder(R.drawable.nodata_list_cf).into(holder.pic1);

                    String coverUrl2 = null;
                    if ((item.getExtParam() != null && item.getExtParam().getPicList() != null && item.getExtParam().getPicList().size() >= 2)) {
                        coverUrl2 = item.getExtParam().getPicList().get(1);
                    }
                    coverUrl2 = TyfAppUtils.buildResizedImageUrl(coverUrl2, 0, 150);
                    GlideHelper.with(GuideFragment.this).load(coverUrl2).placeholder(R.drawable.nodata_list_cf).into(holder.pic2);

                    String coverUrl3 = null;
                    if ((item.getExtParam() != null && item.getExtParam().getPicList() != null && item.getExtParam().getPicList().size() >= 3)) {
                        coverUrl3 = item.getExtParam().getPicList().get(2);
                    }
                    coverUrl3 = TyfAppUtils.buildResizedImageUrl(coverUrl3, 0, 150);
                    GlideHelper.with(GuideFragment.this).load(coverUrl3).placeholder(R.drawable.nodata_list_cf).into(holder.pic3);

                    // Tag text is derived from the tags, video count (0 without extra params) and
                    // content type; an empty result hides the tag view.
                    String tag = TyfAppUtils.getContentTag(item.getTags(),
                            (item.getExtParam() == null ? 0 : item.getExtParam().getVideoCount()),
                            item.getContentType());
                    if (TextUtils.isEmpty(tag)) {
                        holder.tags.setVisibility(View.GONE);
                    } else {
                        holder.tags.setText(tag);
                        holder.tags.setVisibility(View.VISIBLE);
                    }
                }
            } else if (itemViewType == 12) {
                ArticleContent2Holder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content2, null);
                    holder = new ArticleContent2Holder(convertView);

                    // Same layout as type 7 but sized 16:9 instead of square; the shared holder
                    // works because each type keeps its own recycled views.
                    int h = (int) ((DensityUtil.getScreenSize((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))[0] - DensityUtil.dpToPx(getContext(), 20)) / 16f * 9f);
                    holder.pic.getLayoutParams().height = h;
                } else {
                    holder = (ArticleContent2Holder) convertView.getTag();
                }

                {
                    SectionContent item = (SectionContent) getItem(position);
                    holder.title.setText(item.getName());
                    holder.grabTime.setText(TyfAppUtils.formatRelativeTime(item.getCreateTime()));

                    if (item.getExtParam() != null && item.getExtParam().getUserType() == 4 &&
                            !TextUtils.isEmpty(item.getExtParam().getNickname()) &&
                            !item.getExtParam().getNickname().contains("示例官方号") &&
                            !item.getExtParam().getNickname().contains("示例编辑号")) {
                        holder.sourceName.setText(item.getExtParam().getNickname());
                    } else {
                        holder.sourceName.setText(null);
                    }
                    holder.markIcon.setVisibility(View.GONE);
                    holder.mark.setVisibility(View.GONE);

                    // Cover first, then the first listed picture when the cover is empty; the
                    // large picture asks for 300 where the small layouts ask for 150.
                    String coverUrl = item.getCoverUrl();
                    if (TextUtils.isEmpty(coverUrl)) {
                        if ((item.getExtParam() != null && item.getExtParam().getPicList() != null && !item.getExtParam().getPicList().isEmpty())) {
                            coverUrl = item.getExtParam().getPicList().get(0);
                        }
                    }
                    coverUrl = TyfAppUtils.buildResizedImageUrl(coverUrl, 0, 300);
                    GlideHelper.with(GuideFragment.this).load(coverUrl).placeholder(R.drawable.nodata_list_cf).into(holder.pic);

                    String tag = TyfAppUtils.getContentTag(item.getTags(),
                            (item.getExtParam() == null ? 0 : item.getExtParam().getVideoCount()),
                            item.getContentType());
                    if (TextUtils.isEmpty(tag)) {
                        holder.tags.setVisibility(View.GONE);
                    } else {
                        holder.tags.setText(tag);
                        holder.tags.setVisibility(View.VISIBLE);
                    }
                }
            } else if (itemViewType == 13) {
                ArticleContent1Holder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.v5_item_event_guide_uc_articles_content1, null);
                    holder = new ArticleContent1Holder(convertView);
                } else {
                    holder = (ArticleContent1Holder) convertView.getTag();
                }

                {
                    SectionContent item = (SectionContent) getItem(position);
                    holder.title.setText(item.getName());
                    holder.grabTime.setText(TyfAppUtils.formatRelativeTime(item.getCreateTime()));

                    if (item.getExtParam() != null && item.getExtParam().getUserType() == 4 &&
                            !TextUtils.isEmpty(item.getExtParam().getNickname()) &&
                            !item.getExtParam().getNickname().contains("示例官方号") &&
                            !item.getExtParam().getNickname().contains("示例编辑号")) {
                        holder.sourceName.setText(item.getExtParam().getNickname());
                    } else {
                        holder.sourceName.setText(null);
                    }
                    holder.markIcon.setVisibility(View.GONE);
                    holder.mark.setVisibility(View.GONE);

                    // Same cover fallback as type 12, resized for the small thumbnail.
                    String coverUrl = item.getCoverUrl();
                    if (TextUtils.isEmpty(coverUrl)) {
                        if ((item.getExtParam() != null && item.getExtParam().getPicList() != null && !item.getExtParam().getPicList().isEmpty())) {
                            coverUrl = item.getExtParam().getPicList().get(0);
                        }
                    }
                    coverUrl = TyfAppUtils.buildResizedImageUrl(coverUrl, 0, 150);
                    GlideHelper.with(GuideFragment.this).load(coverUrl).placeholder(R.drawable.nodata_list_cf).into(holder.pic);

                    String tag = TyfAppUtils.getContentTag(item.getTags(),
                            (item.getExtParam() == null ? 0 : item.getExtParam().getVideoCount()),
                            item.getContentType());
                    if (TextUtils.isEmpty(tag)) {
                        holder.tags.setVisibility(View.GONE);
                    } else {
                        holder.tags.setText(tag);
                        holder.tags.setVisibility(View.VISIBLE);
                    }
                }
            }
            return convertView;
        }

        /**
         * Handles taps on views inside rows that set this adapter as their listener: the more
         * button, replay cells and the purchase button.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnMore) {
                // Flipping expansion and rebuilding shows all replay rows or just the first, and
                // redraws the button's icon.
                expansion = !expansion;
                refreshView();
            } else if (id == R.id.ic_header) {
                // Reads the tag as an int matchId and opens content type 21 for it.
                int matchId = (int) v.getTag();
                {
                    IntentNavigator.from(getActivity())
                            .toContent(21, matchId)
                            .start();
                }
            } else if (id == R.id.item0 || id == R.id.item1 || id == R.id.item2) {
                // Prefers the replay's own video url, then its source web page; with neither, the
                // tap does nothing.
                GameDvr gameDvr = (GameDvr) v.getTag();

                if (!TextUtils.isEmpty(gameDvr.getVideoUrl())) {
                    IntentNavigator.from(getContext()).
                            toVideoSource(gameDvr.getTitle(), gameDvr.getVideoUrl(), 0, 0).
                            start();
                } else if (!TextUtils.isEmpty(gameDvr.getSrcUrl())) {
                    IntentNavigator.from(this.getContext()).
                            toWebUrl(gameDvr.getSrcUrl()).
                            start();
                }
            } else if (id == R.id.btnProductDetail) {
                // Same purchase flow as tapping a locked analysis row, with request code 999 for
                // the reload.
                if (analysis != null && analysis.productInfo != null) {
                    Intent intent = PopLiveOddsAnalysisActivity.createIntent(analysis.productInfo);
                    IntentNavigator.from(GuideFragment.this).
                            withExtrasFrom(intent).
                            setRequestCode(999).
                            toShell(PopLiveOddsAnalysisActivity.class).
                            start();
                }
            }
        }

        /**
         * View holder for the large-picture article layout; the annotated fields are bound from
         * the view passed to the constructor, and getView expects to read the holder back from
         * that view's tag.
         */
        class ArticleContent3Holder extends ViewBinder {
            @ViewById(R.id.markIcon)
            public ImageView markIcon;
            @ViewById(R.id.mark)
            public TextView mark;
            @ViewById(com.amar.library.R.id.title)
            public TextView title;
            @ViewById(R.id.grabTime)
            public TextView grabTime;
            @ViewById(R.id.sourceName)
            public TextView sourceName;
            @ViewById(R.id.pic)
            public ImageView pic;

            public ArticleContent3Holder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holder for the three-picture layout shared by article type 8 and section type 11; tags
         * is set only for section items.
         */
        class ArticleContent4Holder extends ViewBinder {
            @ViewById(R.id.markIcon)
            public ImageView markIcon;
            @ViewById(R.id.mark)
            public TextView mark;
            @ViewById(com.amar.library.R.id.title)
            public TextView title;
            @ViewById(R.id.grabTime)
            public TextView grabTime;
            @ViewById(R.id.sourceName)
            public TextView sourceName;
            @ViewById(R.id.tags)
            public TextView tags;
            @ViewById(R.id.pic1)
            public ImageView pic1;
            @ViewById(R.id.pic2)
            public ImageView pic2;
            @ViewById(R.id.pic3)
            public ImageView pic3;

            public ArticleContent4Holder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holder for the single-picture layout shared by article type 7 and section type 12.
         */
        class ArticleContent2Holder extends ViewBinder {
            @ViewById(R.id.markIcon)
            public ImageView markIcon;
            @ViewById(R.id.mark)
            public TextView mark;
            @ViewById(com.amar.library.R.id.title)
            public TextView title;
            @ViewById(R.id.grabTime)
            public TextView grabTime;
            @ViewById(R.id.sourceName)
            public TextView sourceName;
            @ViewById(R.id.tags)
            public TextView tags;
            @ViewById(R.id.pic)
            public ImageView pic;

            public ArticleContent2Holder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holder for the plain layout shared by article type 10 and section type 13.
         */
        class ArticleContent1Holder extends ViewBinder {
            @ViewById(R.id.markIcon)
            public ImageView markIcon;
            @ViewById(R.id.mark)
            public TextView mark;
            @ViewById(com.amar.library.R.id.title)
            public TextView title;
            @ViewById(R.id.grabTime)
            public TextView grabTime;
            @ViewById(R.id.sourceName)
            public TextView sourceName;
            @ViewById(R.id.tags)
            public TextView tags;
            @ViewById(R.id.pic)
            public ImageView pic;

            public ArticleContent1Holder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holder for one analysis row; count shows the number of entries to viewers who have not
         * purchased.
         */
        class AnalysisHolder extends ViewBinder {
            @ViewById(R.id.outcome)
            TextView outcome;
            @ViewById(R.id.matchPeriod)
            TextView matchPeriod;
            @ViewById(R.id.marketType)
            TextView marketType;
            @ViewById(R.id.factText)
            TextView factText;
            @ViewById(R.id.count)
            TextView count;

            public AnalysisHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Binds the three replay cells in order item0, item1, item2, so index i in itemViews shows
         * entry i of a row.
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
