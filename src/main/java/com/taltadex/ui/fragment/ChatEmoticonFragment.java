/*
 * Shows a chat room's emoticon picker. It loads emoticon packages when the fragment resumes, drops
 * some of them, and splits each remaining package into grid pages. All pages from all packages go
 * into one ViewPager through a child-fragment adapter. A row of package tabs and a dot indicator
 * are rebuilt from the pager's flat page index, which is mapped back to a package using each
 * package's page count in _count. Picking an emoticon, or pressing the gallery or camera button,
 * posts an Emoticon stamped with the room id on the event bus under a single tag.
 */
package com.taltadex.ui.fragment;

import app.api.request.MatchChatApi;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltadex.adapter.FragmentPagerAdapter;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ChatroomEmoticon;
import com.taltadex.pojo.ChatroomEmoticon.Emoticon;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.shell.ShopActivity;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.DensityUtil;
import com.taltadex.view.PtrRefreshGridView;
import com.yiisports.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@EFragment(layout = R.layout.fragment_chat_emoticon, inject = true)
public class ChatEmoticonFragment extends BaseFragment {
    public static final String EXTRA_CHAT_ROOM_ID = "chatRoomId";
    public static final String EXTRA_SHOW_GALLERY = "showGallery";

    @Extra(EXTRA_CHAT_ROOM_ID) int chatRoomId;
    /**
     * The initializer gives true when the injection does not override it, so by default both the
     * gallery and camera buttons are shown.
     */
    @Extra(EXTRA_SHOW_GALLERY) boolean showGallery = true;

    @ViewById(R.id.emoticonTab) LinearLayout emoticonTabV;
    @ViewById(R.id.emoticonPager) ViewPager emoticonPager;
    @ViewById(R.id.emoticonIndicator) private LinearLayout emoticonIndicatorV;

    /**
     * Holds one entry per shown package, in pager order, and each entry's pages take a contiguous
     * run of pager positions. It is created in onActivityCreated, before onResume reads it.
     */
    private ArrayList<ChatroomEmoticon> emoticonList;
    MyPagerAdapter pagerAdapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The gallery and camera buttons are both driven by the one flag.
        findView(R.id.btnGallery).setVisibility(showGallery ? View.VISIBLE : View.GONE);
        findView(R.id.btnCamera).setVisibility(showGallery ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        emoticonList = new ArrayList<>();
        // Child fragment manager is used because every page is a nested PagerFragment.
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        emoticonPager.setAdapter(pagerAdapter);
        // Only page selection matters here, so tab highlight and dots follow swipes as well as tab
        // taps.
        emoticonPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                emoticonTab();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is stored per user id. A fetch happens when nothing is loaded yet or when the
        // flag is true; otherwise a resume keeps the current pages.
        final String emoticonPointKey = String.format("%d_user_emoticon_point", UserSession.getInstance().getUserId());
        boolean isPoint = AppPres.getInstance().getBoolean(emoticonPointKey, false);
        if (!emoticonList.isEmpty() && !isPoint) {
            return;
        }

        // Resetting the flag means later resumes skip the fetch until something sets it to true
        // again.
        AppPres.getInstance().putBoolean(emoticonPointKey, false);

        // The view is captured now so the callback can tell whether the fragment's view changed
        // while the request was in flight.
        final View view = getView();
        MatchChatApi api = new MatchChatApi(getActivity());
        api.getEmoticons(new HttpCallback() {
            @Override
            public void onCallback(Object result) {
                // Unchecked cast: the callback relies on the result being a list of
                // ChatroomEmoticon.
                this.onEmoticonsLoaded((List<ChatroomEmoticon>) result);
            }

            public void onEmoticonsLoaded(List<ChatroomEmoticon> realResult) {
                if (TyfAppUtils.isFragmentViewStale(view, ChatEmoticonFragment.this))
                    return;

                // A null or empty response leaves the previously shown pages untouched, because
                // the list is cleared only after this check.
                if (realResult == null || realResult.isEmpty()) {
                    return;
                }

                emoticonList.clear();

                List<UserInfo.Emoticon> userEmoticonList = UserSession.getInstance().getUserInfo().getEmoticons();
                List<ArrayList<Emoticon>> mItemList = new ArrayList<>();
                for (ChatroomEmoticon pe : realResult) {
                    // markOwned is given the user's own emoticons before the filter below reads
                    // _packageId and _endTime. A package is skipped only when it is unowned or
                    // expired and also has a nonzero prize or weekprize, so a package with both
                    // prices at 0 always stays.
                    pe.markOwned(userEmoticonList);

                    // Only packages the user owns and that have not expired, or free ones, are shown
                    if (pe._packageId != pe.id || (pe._endTime != null && pe._endTime.getTime() <= System.currentTimeMillis()))
                        if (pe.prize != 0 || pe.weekprize != 0)
                            continue;

                    // 20 small emoticons plus a delete key fill 21 cells, a 7x3 grid. Packages
                    // whose first emoticon has mode 3 use 8 per page, a 4x2 grid, matching
                    // PagerFragment's layouts.
                    int pageSize = 20;
                    if (pe.emoticons != null && !pe.emoticons.isEmpty() && pe.emoticons.get(0).mode == 3) {
                        pageSize = 8;
                    }

                    // A package with no emoticons gets 0 pages but is still added, so its tab
                    // points at the first page of the next package.
                    int total = pe.emoticons == null ? 0 : pe.emoticons.size();
                    int page = 0;
                    List<Emoticon> itemList = null;
                    // Example: 45 emoticons with pageSize 20 open pages at i=0, 20 and 40 and
                    // close them at i=19, 39 and 44. That gives page=3, and the last page holds 5
                    // emoticons plus the delete key.
                    for (int i = 0; i < total; i++) {
                        if (i % pageSize == 0) {
                            itemList = new ArrayList<>();
                            page++;
                        }

                        ChatroomEmoticon.Emoticon emoticon = pe.emoticons.get(i);
                        itemList.add(emoticon);

                        if (i % pageSize == pageSize - 1 || i == total - 1) {
                            // Pages of small emoticons end with a delete key
                            if (pageSize == 20) {
                                ChatroomEmoticon.Emoticon del = new ChatroomEmoticon.Emoticon();
                                // Mode -100 marks the delete key, and imgUrl carries a drawable
                                // resource id as text, which PagerFragment parses back to an int.
                                del.mode = -100;
                                del.imgUrl = Integer.toString(R.drawable.h_del);
                                itemList.add(del);
                            }

                            // The cast holds because every page list is built as an ArrayList, and
                            // that type is what the page bundle stores.
                            mItemList.add((ArrayList<Emoticon>) itemList);
                        }
                    }

                    // emoticonTab relies on _count to map pager positions to packages.
                    pe._count = page;
                    emoticonList.add(pe);
                }

                // The adapter swaps in all pages at once; see getItemPosition for why old pages
                // are rebuilt.
                pagerAdapter.notifyDataSetChanged(mItemList);
                // The tabs are rebuilt explicitly because onPageSelected may not fire when the
                // pager is already at position 0.
                emoticonPager.setCurrentItem(0);
                emoticonTab();
            }
        });
    }

    @Click({R.id.btnEmoticonShop, R.id.btnGallery, R.id.btnCamera})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEmoticonShop:
                // Opens the shop shell with itemId 4.
                IntentNavigator.from(this)
                        .withInt("itemId", 4).toShell(ShopActivity.class).start();
                break;
            case R.id.btnGallery: {
                // Gallery and camera send an Emoticon with no image, only the room id and a mode
                // of -200 or -300. They use the same tag as real picks, so a receiver must tell
                // them apart by mode.
                Emoticon emoticon = new Emoticon();
                emoticon._roomId = chatRoomId;
                emoticon.mode = -200;
                org.simple.eventbus.EventBus.getDefault().post(emoticon, "tag.add.ChatRoom.Emoticon");
                break;
            }
            case R.id.btnCamera: {
                Emoticon emoticon = new Emoticon();
                emoticon._roomId = chatRoomId;
                emoticon.mode = -300;
                org.simple.eventbus.EventBus.getDefault().post(emoticon, "tag.add.ChatRoom.Emoticon");
                break;
            }
        }
    }

    /**
     * Reuses existing dot views and creates missing ones as 6dp circles with 3dp side margins. It
     * colors the dot at position dark grey and the others light grey, then hides the surplus; for
     * example, count 3 with 5 children hides children 3 and 4.
     */
    void emoticonIndicator(int position, int count) {
        for (int i = 0; i < count; i++) {
            CircleImageView view;
            if (i >= emoticonIndicatorV.getChildCount()) {
                view = new CircleImageView(getActivity());
                LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getActivity(), 6.0F),
                        DensityUtil.dpToPx(getActivity(), 6.0F));
                pa.leftMargin = DensityUtil.dpToPx(getActivity(), 3.0F);
                pa.rightMargin = DensityUtil.dpToPx(getActivity(), 3.0F);
                emoticonIndicatorV.addView(view, pa);
            } else {
                view = (CircleImageView) emoticonIndicatorV.getChildAt(i);
                view.setVisibility(View.VISIBLE);
            }

            if (i == position) {
                view.setImageDrawable(new ColorDrawable(0xFF777777));
            } else {
                view.setImageDrawable(new ColorDrawable(0xFFBEBEBE));
            }
        }

        if (count < emoticonIndicatorV.getChildCount()) {
            for (int i = count; i < emoticonIndicatorV.getChildCount(); i++)
                emoticonIndicatorV.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Finds the package that owns the current page by accumulating page counts. Example: with
     * _count values 2, 3 and 1 and current page 3, c becomes 2 and then 5; since 3 lies in [2,5),
     * the second tab is highlighted and the indicator shows dot 1 of 3.
     */
    void emoticonTab() {
        int current = emoticonPager.getCurrentItem();
        int total = emoticonList.size();

        // Running count of pages up to and including the current package
        int c = 0;
        for (int i = 0; i < total; i++) {
            LinearLayout v;
            // Tabs are created lazily as 50dp cells, each holding a weighted icon and a 0.5dp
            // divider, and are reused on later calls.
            if (i >= emoticonTabV.getChildCount()) {
                v = new LinearLayout(getActivity());
                LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getActivity(), 50.0F), ViewGroup.LayoutParams.FILL_PARENT);
                v.setLayoutParams(pa);
                v.setOrientation(LinearLayout.HORIZONTAL);
                emoticonTabV.addView(v);

                ImageView img = new ImageView(getActivity());
                img.setId(R.id.iv_icon);
                pa = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
                img.setPadding(0, DensityUtil.dpToPx(getActivity(), 6.0F), 0, DensityUtil.dpToPx(getActivity(), 6.0F));
                v.addView(img, pa);

                ImageView divider = new ImageView(getActivity());
                divider.setId(R.id.divider);
                divider.setBackgroundColor(0xFFCFCFCF);
                pa = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getActivity(), 0.5f), LinearLayout.LayoutParams.FILL_PARENT);
                v.addView(divider, pa);
            } else {
                v = (LinearLayout) emoticonTabV.getChildAt(i);
                v.setVisibility(View.VISIBLE);
            }

            ChatroomEmoticon emoticon = emoticonList.get(i);
            ImageView img = (ImageView) v.findViewById(R.id.iv_icon);
            GlideHelper.with(this).c(emoticon.iconUrl)
                    .a(R.drawable.nodata_list_zf)
                    .a(img);

            // c now ends after this package, so c minus _count is its first page index.
            c += emoticon._count;
            if (current >= (c - emoticon._count) && current < c) {
                v.setBackgroundColor(0xFFD8D8D8);
                emoticonIndicator(current - (c - emoticon._count), emoticon._count);
            } else {
                v.setBackgroundColor(0xFFEEEEEE);
            }
            // The tag stores the package's first page index, and a tap jumps there without
            // animation. The listener is replaced on every rebuild.
            v.setTag(c - emoticon._count);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = (int) v.getTag();
                    emoticonPager.setCurrentItem(p, false);
                }
            });
        }

        // Surplus tabs from an earlier, longer list are hidden rather than removed so they can be
        // reused.
        if (total < emoticonTabV.getChildCount()) {
            for (int i = total; i < emoticonTabV.getChildCount(); i++)
                emoticonTabV.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Serves one PagerFragment per page list. The list is copied in by notifyDataSetChanged, and
     * getCount equals the total pages across all packages.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        final List<ArrayList<Emoticon>> itemList;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.itemList = new ArrayList<>();
        }

        public void notifyDataSetChanged(List<ArrayList<Emoticon>> list) {
            this.itemList.clear();
            this.itemList.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as removed on each data change, so
            // pages are recreated with the new lists instead of keeping stale items.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return this.itemList.size();
        }

        @Override
        public Fragment getItem(Fragment fragment, int index) {
            // When no fragment is supplied, a new PagerFragment is created with an empty bundle so
            // the puts below have somewhere to go.
            if (fragment == null) {
                fragment = new PagerFragment();
                fragment.setArguments(new Bundle());
            }

            // index must be below getCount; the page's emoticons and the room id are written into
            // the fragment's arguments.
            ArrayList<Emoticon> itemList = this.itemList.get(index);
            fragment.getArguments().putInt(ChatEmoticonFragment.PagerFragment.EXTRA_CHAT_ROOM_ID, chatRoomId);
            fragment.getArguments().putSerializable(ChatEmoticonFragment.PagerFragment.EXTRA_ITEMS, itemList);
            return fragment;
        }
    }

    /**
     * Shows one page of emoticons in a non-refreshing grid and posts the tapped item.
     */
    @EFragment(layout = R.layout.v4_simple_gridview, inject = true)
    public static class PagerFragment extends BaseFragment {
        public static final String EXTRA_CHAT_ROOM_ID = "chatRoomId";
        public static final String EXTRA_ITEMS = "items";

        @Extra(EXTRA_CHAT_ROOM_ID) int chatRoomId;
        @Extra(EXTRA_ITEMS) ArrayList<Emoticon> items;
        @ViewById(R.id.ptrFrame) private PtrRefreshGridView ptrFrame;

        private int itemHeight;
        private ArrayAdapter<Emoticon> adapter;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // items must already be injected here. Cells are built lazily as a FrameLayout of
            // height itemHeight with a centered square image 16dp smaller than the cell.
            adapter = new ArrayAdapter<Emoticon>(getActivity(), 0, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        FrameLayout layout = new FrameLayout(getContext());
                        convertView = layout;
                        // itemHeight is set in onActivityCreated, which runs after onCreate and
                        // before the grid is given this adapter.
                        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

                        ImageView iv = new ImageView(getContext());
                        iv.setId(R.id.pic);
                        int size = itemHeight - DensityUtil.dpToPx(getContext(), 16.0F);
                        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(size, size);
                        pa.gravity = Gravity.CENTER;
                        iv.setLayoutParams(pa);
                        layout.addView(iv);
                    }

                    ImageView img = (ImageView) convertView.findViewById(R.id.pic);
                    Emoticon emoticon = getItem(position);
                    // The delete key holds a drawable resource id instead of a URL
                    if (Integer.valueOf(emoticon.mode) == -100) {
                        GlideHelper.with(PagerFragment.this).c(Integer.valueOf(emoticon.imgUrl))
                                .a(R.drawable.nodata_list_zf)
                                .a(com.bumptech.glide.load.engine.e.b)
                                .a(img);
                    } else {
                        GlideHelper.with(PagerFragment.this).c(emoticon.imgUrl)
                                .a(R.drawable.nodata_list_zf)
                                .a(img);
                    }
                    return convertView;
                }
            };
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Pull-to-refresh is disabled; the view is used only as a grid container.
            ptrFrame.setEnabled(false);

            // items.get(0) assumes a non-empty page, which the loader guarantees because a page is
            // created only when an item is added to it.
            if (items.get(0).mode == 3) {
                ptrFrame.getRefreshableView().setNumColumns(4);
                ptrFrame.getRefreshableView().setHorizontalSpacing(0);
                ptrFrame.getRefreshableView().setVerticalSpacing(0);
                int pl = DensityUtil.dpToPx(getActivity(), 10.0F);
                ptrFrame.getRefreshableView().setPadding(pl, pl, pl, pl);
                // Both branches fit a 160dp box: minus 10dp padding top and bottom leaves 140dp.
                // That gives 2 rows of 70dp for 4x2 large cells, or 3 rows of about 46dp for 7x3
                // small cells.
                itemHeight = (DensityUtil.dpToPx(getActivity(), 160.0F) - pl * 2) / 2;
            } else {
                ptrFrame.getRefreshableView().setNumColumns(7);
                ptrFrame.getRefreshableView().setHorizontalSpacing(0);
                ptrFrame.getRefreshableView().setVerticalSpacing(0);
                int pl = DensityUtil.dpToPx(getActivity(), 10.0F);
                ptrFrame.getRefreshableView().setPadding(pl, pl, pl, pl);
                itemHeight = (DensityUtil.dpToPx(getActivity(), 160.0F) - pl * 2) / 3;
            }

            ptrFrame.getRefreshableView().setSelector(R.drawable.v4_app_listview_selector);
            ptrFrame.getRefreshableView().setAdapter(adapter);
            ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The delete key is posted the same way as an emoticon, with mode -100. The
                    // item object from the adapter's list is mutated with the room id before
                    // posting.
                    Emoticon emoticon = (Emoticon) parent.getItemAtPosition(position);
                    emoticon._roomId = chatRoomId;
                    org.simple.eventbus.EventBus.getDefault().post(emoticon, "tag.add.ChatRoom.Emoticon");
                }
            });
        }
    }

}
