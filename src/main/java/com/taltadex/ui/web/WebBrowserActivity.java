/*
 * Hosts a WebFragment under its own title bar, which has a fixed action button, an overflow popup
 * grid and a filter popup grid that opens from the title. Intent extras set the first title,
 * whether the menu is shown and whether the title bar is visible. For content type 3, the page URL
 * is first fetched from the topic API and put into the fragment's arguments. Pages drive the bar
 * through hotdog messages relayed by MyWebController: setTitle fixes the title, and setActiveMenu
 * replaces menuInfo and menuShare, after which refreshOptionsMenu rebuilds both adapters from
 * them. initPop must run before refreshOptionsMenu, because refreshOptionsMenu fills the adapters
 * that initPop creates.
 */
package com.taltadex.ui.web;

import app.api.request.TopicApi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.engine.e;
import com.taltadex.app.AppShare;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.TopicInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.JsonUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.umeng.socialize.UMShareListener;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@EActivity(inject = true, layout = R.layout.v4_activity_web_browser)
public class WebBrowserActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Key under which the fragment's arguments carry the page address; on the content-type 3 path
     * it is written with the fetched topic path.
     */
    public static final String EXTRA_URL = "extraUrl";
    public static final String EXTRA_TITLE = "extraTitle";
    /**
     * Intent extra: 是否显示页面加载进度条
     */
    public static final String EXTRA_SHOW_LOADING = "extraShowLoading";
    /**
     * Intent extra: 是否开启菜单
     */
    public static final String EXTRA_DEFAULT_MENU_ENABLED = "extraDefaultMenuEnabled";
    /**
     * Intent extra: 标题是否通过web获取
     */
    public static final String EXTRA_USE_WEBTITLE = "extraUseWebTitle";
    /**
     * Intent extra: 是否显示标题栏
     */
    public static final String EXTRA_SHOW_TITLE_BAR = "extraShowTitleBar";
    /**
     * Intent extra: 是否左右滑动返回
     */
    public static final String EXTRA_SWIPE_ENABLED = "extraSwipeEnabled";

    /**
     * Bound to the same key as EXTRA_TITLE. It holds the title shown when no menu or filter title
     * overrides it, and page titles replace it while useWebTitle is true.
     */
    @Extra("extraTitle")
    private String webTitle;

    /**
     * Only seeds menuShare in onCreate; a later setActiveMenu message overrides it with its
     * "share" value, which defaults to true.
     */
    @Extra(EXTRA_DEFAULT_MENU_ENABLED)
    private boolean defMenuEnabled = true;

    /**
     * Set to false for good once a page sends tyf.setTitle, after which received page titles no
     * longer change the bar.
     */
    @Extra(EXTRA_USE_WEBTITLE)
    private boolean useWebTitle = true;

    @Extra(EXTRA_SHOW_TITLE_BAR)
    private boolean showTitleBar = true;

    /**
     * When contentType is 3, this is the topic id whose detail supplies the page URL.
     */
    @Extra("contentId")
    int contentId;
    @Extra("contentType")
    int contentType;

    @ViewById(android.R.id.title)
    private TextView titleView;
    @ViewById(R.id.btnAlways)
    private ImageView btnAlways;
    @ViewById(R.id.btnOverflow)
    private ImageView btnOverflow;
    @ViewById(R.id.titleBar)
    private View titleBar;

    /**
     * Created once in onCreate; the share, javascript and hotdog menu actions all reach the page
     * through its WebView.
     */
    private WebFragment webFragment;
    /**
     * Parsed from a page's menuParams. While it is null there are no page actions, no filter items
     * and no menu title, so the title falls back to webTitle.
     */
    private MenuParamsInfo menuInfo;

    //////////////////////////filter menu////////////////////////////////////
    private PopupWindow mFilterMenuPop;
    private GridView mFilterMenuGridview;
    private FilterMenuAdapter mFilterMenuAdapter;
    /**
     * Width in dp. It is converted to pixels both for the popup's size and for centring the popup
     * under the title in onClick.
     */
    private final int FILTER_MENU_WIDTH = 180;

    ///////////////////////////overflow menu///////////////////////////////
    private PopupWindow mOverflowPop;
    private GridView mOverflowListview;
    private OverflowAdapter mOverflowAdapter;


    /**
     * JSON form of the last setActiveMenu message that was applied; an identical repeat skips the
     * rebuild.
     */
    private String menuString = "";
    /**
     * Decides whether refreshOptionsMenu appends the built-in share item, which has menu id -1.
     */
    private boolean menuShare = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be copied before refreshOptionsMenu below, which reads menuShare.
        menuShare = defMenuEnabled;
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        titleView.setText(webTitle);

        // initPop creates the adapters that refreshOptionsMenu clears and fills, so swapping these
        // two calls would fail on null adapters.
        initPop();
        refreshOptionsMenu();

        webFragment = new WebFragment();
        // The listener routes page titles to notifyWebTitle and the two tyf hotdog hosts to
        // execHotDogAction.
        webFragment.setOnWebListener(new MyWebController());

        // A progress dialog stays up until the topic detail returns, and only then is the fragment
        // attached; a null result removes the dialog but attaches no fragment.
        if (contentType == 3) {
            showDialogFragment(true);
            new TopicApi(this).getTopicDetail(contentId, new HttpCallback<TopicInfo>() {
                @Override
                public void onCallback(TopicInfo topicInfo) {
                    // Skips all UI work if the activity is already finishing when the response
                    // arrives.
                    if (!isFinishing()) {
                        removeDialogFragment();
                        if (topicInfo != null) {
                            String url = topicInfo.getHtmlPath();
                            Bundle bundle;
                            // Reuses the launch extras so settings such as the title-bar flag
                            // still reach the fragment beside the fetched URL; a new Bundle is
                            // made only when there were no extras.
                            if (getIntent().getExtras() != null) {
                                bundle = getIntent().getExtras();
                            } else {
                                bundle = new Bundle();
                            }
                            bundle.putString(EXTRA_URL, url);
                            webFragment.setArguments(bundle);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content, webFragment);
                            ft.disallowAddToBackStack();
                            // Unlike commit(), commitAllowingStateLoss does not throw if the
                            // response lands after the activity state has been saved.
                            ft.commitAllowingStateLoss();
                        }
                    }
                }
            });
        } else {
            webFragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content, webFragment);
            ft.disallowAddToBackStack();
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Applies a page title only while useWebTitle holds and the filter menu is empty, because a
     * filter menu uses the title slot for its selected item. Even then, a non-empty menuInfo title
     * wins over the page title. webTitle is still updated so that refreshOptionsMenu can fall back
     * to it later.
     */
    public void notifyWebTitle(String title) {
        if (useWebTitle) {
            if (mFilterMenuAdapter.isEmpty()) {
                webTitle = title;
                titleView.setText((menuInfo != null && !TextUtils.isEmpty(menuInfo.getTitle())) ? menuInfo.getTitle() : webTitle);
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleView.setEnabled(false);
            }
        }
    }

    /**
     * Runs on the UI thread, posted there by MyWebController. tyf.setTitle fixes the title and
     * stops later page titles from replacing it. tyf.setActiveMenu rebuilds the menus only when
     * the message differs from the last one applied. Its callback runs either way: a callbackFun
     * of "onMenu(*Val)" is evaluated as "onMenu(true)".
     */
    public void execHotDogAction(@NonNull JSHotDogInfo info) {
        if (!isFinishing()) {
            if ("tyf.setTitle".equals(info.getHost())) {
                useWebTitle = false;
                webTitle = info.getValue("title", "");
                titleView.setText(webTitle);
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleView.setEnabled(false);
            } else if ("tyf.setActiveMenu".equals(info.getHost())) {
                // The whole message is serialised, so a change in any field counts as a new menu.
                String val = JsonUtil.gson().toJson(info);
                if (menuString == null || !menuString.equals(val)) {
                    menuShare = info.getValue("share", true);
                    String menuParams = info.getValue("menuParams", "");
                    // An empty menuParams clears menuInfo, which removes the page actions, the
                    // filter items and the menu title.
                    menuInfo = TextUtils.isEmpty(menuParams) ? null : JsonUtil.gson().fromJson(menuParams, MenuParamsInfo.class);
                    menuString = val;
                    refreshOptionsMenu();
                }

                String callbackFun = info.getValue("callbackFun", "");
                if (!TextUtils.isEmpty(callbackFun) && callbackFun.contains("*Val")) {
                    WebViewCompat.evaluateJavascript(webFragment.getWebView(), callbackFun.replace("*Val", "true"));
                }
            }
        }
    }

    /**
     * Builds both popups once. The overflow popup is a full-screen transparent frame holding a
     * dark panel at the top: a three-column grid, a divider and a cancel button. A tap on the
     * cancel button or on the frame outside the panel dismisses it. The filter popup is a
     * two-column grid. Both grids use this activity as their item listener, and onItemClick tells
     * them apart by parent.
     */
    void initPop() {
        // One dp in pixels; the sizes below are multiples of it, so 214 * pixel makes the grid
        // 214dp wide.
        final int pixel = DensityUtil.dpToPx(this, 1.0F);
        ////////////////////overflow menu/////////////////////////////////////////////////////////
        mOverflowAdapter = new OverflowAdapter(this);
        FrameLayout menuLayout = new FrameLayout(this);
        menuLayout.setBackgroundColor(0);
        menuLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout popLayout = new LinearLayout(this);
        popLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        popLayout.setBackgroundColor(0xff191919);
        popLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.addView(popLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mOverflowListview = new GridView(this);
        mOverflowListview.setId(R.id.gridView);
        mOverflowListview.setNumColumns(3);
        mOverflowListview.setHorizontalSpacing(pixel * 32);
        mOverflowListview.setVerticalSpacing(pixel * 17);
        mOverflowListview.setPadding(0, pixel * 25, 0, pixel * 17);
        mOverflowListview.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mOverflowListview.setAdapter(mOverflowAdapter);
        mOverflowListview.setOnItemClickListener(this);
        popLayout.addView(mOverflowListview, 214 * pixel, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView divierView = new ImageView(this);
        divierView.setBackgroundResource(R.drawable.v5_app_listview_divider);
        LinearLayout.LayoutParams divierParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        divierParams.leftMargin = 15 * pixel;
        divierParams.rightMargin = 15 * pixel;
        popLayout.addView(divierView, divierParams);

        TextView btnCancel = new TextView(this);
        btnCancel.setTextAppearance(this, R.style.App_TextAppearance_Medium);
        btnCancel.setTextColor(0xff737373);
        btnCancel.setText("取消");
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setBackgroundResource(R.drawable.v5_app_listview_selector);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40 * pixel);
        cancelParams.leftMargin = 15 * pixel;
        cancelParams.rightMargin = 15 * pixel;
        popLayout.addView(btnCancel, cancelParams);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOverflowPop.isShowing()) {
                    mOverflowPop.dismiss();
                }
            }
        });

        // Match-parent size lets the transparent frame cover the rest of the screen and catch taps
        // outside the panel.
        mOverflowPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key events such as back while it is shown.
        mOverflowPop.setFocusable(true);
        mOverflowPop.setTouchable(true);
        mOverflowPop.setOutsideTouchable(true);
        mOverflowPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mOverflowPop.setContentView(menuLayout);
        mOverflowPop.setAnimationStyle(0);

        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOverflowPop.isShowing()) {
                    mOverflowPop.dismiss();
                }
            }
        });

        ///////////////////////////////filter menu////////////////////////////////////////////////
        mFilterMenuAdapter = new FilterMenuAdapter(this);
        FrameLayout filterMenuLayout = new FrameLayout(this);

        mFilterMenuGridview = new GridView(this);
        mFilterMenuGridview.setId(R.id.gridView);
        mFilterMenuGridview.setAdapter(mFilterMenuAdapter);
        mFilterMenuGridview.setNumColumns(2);
        mFilterMenuGridview.setSelector(getResources().getDrawable(R.drawable.v4_app_listview_selector));
        mFilterMenuGridview.setBackgroundResource(R.drawable.v4_web_filter_menu_bg);
        int padding = DensityUtil.dpToPx(this, 10.0F);
        mFilterMenuGridview.setVerticalSpacing(padding);
        mFilterMenuGridview.setHorizontalSpacing(padding);
        mFilterMenuGridview.setPadding(padding, DensityUtil.dpToPx(this, 16.0F), padding, padding);
        mFilterMenuGridview.setOnItemClickListener(this);
        filterMenuLayout.addView(mFilterMenuGridview);

        // The width is fixed from FILTER_MENU_WIDTH so that onClick can work out the horizontal
        // offset that centres the popup.
        mFilterMenuPop = new PopupWindow(DensityUtil.dpToPx(this, FILTER_MENU_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        mFilterMenuPop.setFocusable(true);
        mFilterMenuPop.setTouchable(true);
        mFilterMenuPop.setOutsideTouchable(true);
        mFilterMenuPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mFilterMenuPop.setContentView(filterMenuLayout);
    }

    /**
     * Builds the action list from the page's actionMenu items, followed by the share item when
     * menuShare is set. The first entry goes to btnAlways and the rest to the overflow grid. For
     * example, two page actions plus share put the first action on btnAlways and the second action
     * and share in the overflow. With share alone, btnAlways shows share and btnOverflow is
     * hidden.
     */
    void refreshOptionsMenu() {
        mOverflowAdapter.clear();

        List<ActionMenuInfo> menuList = new ArrayList<>();
        if (menuInfo != null && menuInfo.getActionMenu() != null) {
            menuList.addAll(menuInfo.getActionMenu());
        }
        if (menuShare) {
            ActionMenuInfo item = new ActionMenuInfo();
            item.setIcon(Integer.toString(R.drawable.v4_ic_ab_share_n));
            item.setTitle("分享");
            item.setMenuId(-1);
            menuList.add(item);
        }

        if (menuList.isEmpty()) {
            // Only an empty list hides btnAlways; otherwise the first item is always placed on it
            // and made visible.
            btnAlways.setVisibility(View.GONE);
            btnOverflow.setVisibility(View.GONE);
        } else {
            for (int i = 0, size = menuList.size(); i < size; i++) {
                if (i == 0) {
                    // Menu id -1 marks the built-in share item, whose icon string holds a drawable
                    // resource id, so it is parsed back to an int. Page items pass their icon
                    // string unchanged.
                    if (menuList.get(i).getMenuId() == -1) {
                        GlideHelper.with(this).c(Integer.valueOf(menuList.get(i).getIcon())).a(e.b).a(btnAlways);
                    } else {
                        GlideHelper.with(this).c(menuList.get(i).getIcon()).a(btnAlways);
                    }
                    // The tag carries the item so that onClick can run it.
                    btnAlways.setTag(menuList.get(i));
                    btnAlways.setVisibility(View.VISIBLE);
                } else {
                    mOverflowAdapter.add(menuList.get(i));
                }
            }
            btnOverflow.setVisibility(mOverflowAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        }

        mFilterMenuAdapter.clear();
        // -1 means no filter is selected. If several items are flagged, the last one wins: flags
        // on items 1 and 3 select 3.
        mFilterMenuAdapter.setSelectPosition(-1);
        if (menuInfo != null && menuInfo.getFilterMenu() != null) {
            for (int i = 0, size = menuInfo.getFilterMenu().size(); i < size; i++) {
                ActionMenuInfo item = menuInfo.getFilterMenu().get(i);
                if (item.isSelected()) {
                    mFilterMenuAdapter.setSelectPosition(i);
                }
                mFilterMenuAdapter.add(item);
            }
        }

        if (mFilterMenuAdapter.isEmpty()) {
            titleView.setText((menuInfo != null && !TextUtils.isEmpty(menuInfo.getTitle())) ? menuInfo.getTitle() : webTitle);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleView.setEnabled(false);
        } else {
            // With no flagged item, the first filter's title is shown, but the position stays -1,
            // so no row is highlighted or disabled.
            int selectItem = mFilterMenuAdapter.getSelectPosition() == -1 ? 0 : mFilterMenuAdapter.getSelectPosition();
            ActionMenuInfo info = mFilterMenuAdapter.getItem(selectItem);
            titleView.setText(info.getTitle());
            // The arrow drawable and the enabled state mark the title as the opener of the filter
            // popup.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v4_web_filter_menu_img, 0);
            titleView.setEnabled(true);
        }
    }

    /**
     * Dispatches by menu id. Ids -1 and 1 share, using the page's share parameters when present
     * and otherwise the current title text and WebView URL. Id 0 runs the action string according
     * to its prefix, and any other id does nothing.
     */
    void executeActionMenu(ActionMenuInfo actionMenuInfo) {
        switch (actionMenuInfo.getMenuId()) {
            case -1:
            case 1:
                if (menuInfo == null || menuInfo.getSharePama() == null) {
                    AppShare.create(this)
                            .setText(titleView.getText() != null ? titleView.getText().toString() : "")
                            .setUrl(webFragment.getWebView().getUrl())
                            .share2((UMShareListener) null);
                } else {
                    AppShare.create(this)
                            .setText(menuInfo.getSharePama().getText())
                            .setUrl(menuInfo.getSharePama().getShareUrl())
                            .setImageUrl(menuInfo.getSharePama().getCoverUrl())
                            .share2((UMShareListener) null);
                }
                break;
            case 0:
                String action = actionMenuInfo.getAction();
                if (action.indexOf("http") == 0) {
                    IntentNavigator.from(this).toWebUrl(action).start();
                } else if (action.indexOf("javascript") == 0) {
                    webFragment.loadUrl(actionMenuInfo.getAction().replace("javascript://", "javascript:"));
                } else if (action.indexOf("hotdog") == 0) {
                    new JsHotDog(this, webFragment.getWebView()).hotdogAction(action);
                } else if (action.indexOf("file") == 0) {
                    if (action.indexOf("@baseURL") != -1) {
                        action = action.replaceAll("@baseURL", "");
                    }
                    IntentNavigator.from(this).toWebUrl(action).start();
                }
                break;
        }
    }

    /**
     * Shared by both grids. Both popups are dismissed before the tapped item runs. A filter tap
     * also moves the highlight and shows the item's title. FilterMenuAdapter.isEnabled rejects the
     * selected position, so tapping the current filter again does not reach here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOverflowPop.isShowing()) {
            mOverflowPop.dismiss();
        }
        if (mFilterMenuPop.isShowing()) {
            mFilterMenuPop.dismiss();
        }

        ActionMenuInfo info = (ActionMenuInfo) parent.getItemAtPosition(position);
        executeActionMenu(info);

        if (parent == mFilterMenuGridview) {
            titleView.setText(info.getTitle());
            mFilterMenuAdapter.setSelectPosition(position);
            mFilterMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Home finishes the activity, btnAlways runs its tagged item, btnOverflow opens the overflow
     * grid below the button, and the title opens the filter popup only if there are filter items.
     */
    @Click({android.R.id.home, R.id.btnAlways, R.id.btnOverflow, android.R.id.title})
    public void onClick(View view) {
        switch (view.getId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.btnAlways:
                ActionMenuInfo actionMenuInfo = (ActionMenuInfo) view.getTag();
                executeActionMenu(actionMenuInfo);
                break;
            case R.id.btnOverflow: {
                // From API 24 the popup is placed at screen coordinates just under the button. On
                // API 25 its height is also set to the space left below the button: a button
                // bottom at 200px on a 1920px screen gives 1720px.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    int[] viewLcation = new int[2];
                    view.getLocationOnScreen(viewLcation);
                    int locationY = viewLcation[1] + view.getHeight();
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                        int phoneHeight = ScreenUtil.heightPixels;
                        mOverflowPop.setHeight(phoneHeight - locationY);
                    }
                    mOverflowPop.showAtLocation(view, Gravity.NO_GRAVITY, 0, locationY);
                } else {
                    mOverflowPop.showAsDropDown(view);
                }
            }
            break;
            case android.R.id.title:
                if (!mFilterMenuAdapter.isEmpty()) {
                    // Centres the popup under the title: a 600px title and a 540px popup give x =
                    // 30. The popup is also raised by 5dp.
                    int x = (view.getWidth() - DensityUtil.dpToPx(this, FILTER_MENU_WIDTH)) / 2;
                    mFilterMenuPop.showAsDropDown(view, x, -DensityUtil.dpToPx(this, 5.0F));
                }
                break;
        }
    }

    /**
     * Builds each cell in code as a 50dp dark square holding a padded icon above a white label.
     * Recycled cells keep their ViewHolder in the view tag.
     */
    class OverflowAdapter extends ArrayAdapter<ActionMenuInfo> {
        public OverflowAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                final int pixel = DensityUtil.dpToPx(getContext(), 1.0F);
                LinearLayout layout = new LinearLayout(getContext());
                layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                convertView = layout;

                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setBackgroundColor(0xff202020);
                layout.addView(frameLayout, 50 * pixel, 50 * pixel);

                holder.icon = new ImageView(getContext());
                holder.icon.setPadding(7 * pixel, 7 * pixel, 7 * pixel, 7 * pixel);
                frameLayout.addView(holder.icon, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                holder.name = new TextView(getContext());
                holder.name.setTextAppearance(getContext(), R.style.App_TextAppearance_Small_Inverse);
                holder.name.setTextColor(0xffffffff);
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParams.topMargin = 5 * pixel;
                layout.addView(holder.name, nameParams);

                convertView.setTag(holder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            ActionMenuInfo menuInfo = getItem(position);
            // Uses the same id -1 rule as refreshOptionsMenu: the share icon is an int resource
            // id, and page icons are strings.
            if (menuInfo.getMenuId() == -1) {
                GlideHelper.withApplication(getContext()).c(Integer.valueOf(menuInfo.getIcon())).a(e.b).a(R.drawable.nodata_list_zf).a(viewHolder.icon);
            } else {
                GlideHelper.withApplication(getContext()).c(menuInfo.getIcon()).a(R.drawable.nodata_list_zf).a(viewHolder.icon);
            }

            viewHolder.name.setText(menuInfo.getTitle());
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView name;
        }
    }

    class FilterMenuAdapter extends ArrayAdapter<ActionMenuInfo> {
        /**
         * Starts at 0, but refreshOptionsMenu resets it to -1 before filling the adapter.
         */
        private int selectPosition = 0;

        public FilterMenuAdapter(Context context) {
            super(context, 0);
        }

        public void setSelectPosition(int position) {
            selectPosition = position;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView textView = new TextView(getContext());
                textView.setTextAppearance(getContext(), R.style.App_TextAppearance_Large);
                textView.setTextColor(0xffffffff);
                textView.setGravity(Gravity.CENTER);
                int padding = DensityUtil.dpToPx(getContext(), 12.0F);
                textView.setPadding(0, padding, 0, padding);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView = textView;
            }

            TextView viewText = (TextView) convertView;
            ActionMenuInfo menuInfo = getItem(position);
            viewText.setText(menuInfo.getTitle());
            // Only the selected row gets the translucent grey background.
            viewText.setBackgroundColor(position == selectPosition ? 0x88eaeaea : Color.TRANSPARENT);
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling the selected row makes the grid ignore taps on it.
            return position != selectPosition;
        }
    }

    class MyWebController extends WebFragment.OnWebListener {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            notifyWebTitle(title);
        }

        @Override
        public boolean hotDogActionFun(@NonNull final JSHotDogInfo info) {
            List hotDogActionList = Arrays.asList("tyf.setTitle",
                    "tyf.setActiveMenu");
            if (hotDogActionList.contains(info.getHost())) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        execHotDogAction(info);
                    }
                });
                return true;
            } else {
                return super.hotDogActionFun(info);
            }
        }
    }
}
