/*
 * Shows a chat room's gifts in a swipeable grid of eight per page, lets the user pick a quantity
 * and, when tempType is set, one of two support options, and posts the finished choice as a
 * ChatRoomGiftInfo on the EventBus. On resume, if the pager is empty, the gift list is fetched,
 * split into pages and handed to MyPagerAdapter, which gives each page to a PagerFragment. The
 * selected gift lives in the static GIFT_ID: a grid tap posts the gift id under
 * TAG_SELECT_GIFT_ID, the outer subscriber stores it, and each page subscriber redraws its grid
 * from that field. Every subscriber registers in onResume and unregisters in onPause, so only
 * resumed fragments see selection events.
 */
package com.taltadex.ui.fragment;

import app.api.request.MatchChatApi;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.e;
import com.taltadex.adapter.FragmentPagerAdapter;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.GlideHelper;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ChatRoomGiftInfo;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.ScreenUtil;
import com.taltadex.util.DensityUtil;
import com.taltadex.view.PtrRefreshGridView;
import com.yiisports.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@EFragment(inject = true, layout = R.layout.fragment_chat_gift)
public class ChatGiftFragment extends BaseFragment {

    public static final String EXTRA_CHAT_ROOM_ID = "chatRoomId";
    public static final String EXTRA_TEMP_TYPE = "tempType";
    /**
     * EventBus tag shared by the outer fragment and its pages; the payload is an int gift id, and
     * 0 clears the selection.
     */
    private static final String TAG_SELECT_GIFT_ID = "tag.select.ChatRoomGiftId";

    /**
     * Static, so one value is shared by every instance of this fragment and every PagerFragment; 0
     * means nothing is picked, and submit needs a value above 0.
     */
    private static int GIFT_ID = 0;

    @ViewById(R.id.emoticonIndicator)
    private LinearLayout emoticonIndicatorV;

    @ViewById(R.id.emoticonPager)
    ViewPager emoticonPager;

    /**
     * Created in onActivityCreated; onResume reads its count, so it must exist before the first
     * resume.
     */
    MyPagerAdapter pagerAdapter;

    @Extra(EXTRA_CHAT_ROOM_ID)
    int chatRoomId;

    /**
     * Defaults to true; false hides both support-option rows and sends 0 as the support way.
     */
    @Extra(EXTRA_TEMP_TYPE)
    boolean tempType = true;

    @ViewById(R.id.selectLayout)
    View selectLayoutV;
    @ViewById(R.id.num)
    TextView numV;
    @ViewById(R.id.suportway1)
    TextView suportway1V;
    @ViewById(R.id.suportway2)
    TextView suportway2V;

    /**
     * Initial quantity; it is replaced by the text of whichever item0–item3 view is tapped.
     */
    private final String DEFAULT_NUM_VAL = "99";
    /**
     * 1 or 2 from the two support options, or 0 when tempType is false; sent as _suportway on
     * submit.
     */
    private int suportwayVal = 1;

    private String numVal = DEFAULT_NUM_VAL;

    public ChatGiftFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears the static selection so a choice made in an earlier instance does not carry over.
        GIFT_ID = 0;

        // INVISIBLE rather than GONE keeps the rows' space in the layout when tempType is false.
        if (tempType) {
            suportwayVal = 1;
            ((ViewGroup)suportway1V.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup)suportway2V.getParent()).setVisibility(View.VISIBLE);
        } else {
            suportwayVal = 0;
            ((ViewGroup)suportway1V.getParent()).setVisibility(View.INVISIBLE);
            ((ViewGroup)suportway2V.getParent()).setVisibility(View.INVISIBLE);
        }

        // Must run after the views are bound, since it writes numV and the option colors.
        refreshParams();

        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        emoticonPager.setAdapter(pagerAdapter);
        // Only page selection matters here; it moves the highlighted indicator dot.
        emoticonPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                indicator();
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Only GONE is acted on, and other values are ignored; posting 0 clears the selection in this
     * fragment and in resumed pages, and the quantity picker is closed.
     */
    public void setVisibility(int visibility) {
        if(visibility == View.GONE){
            EventBus.getDefault().post(0, TAG_SELECT_GIFT_ID);
            selectLayoutV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause.
        EventBus.getDefault().register(this);

        // Fetches only while there are no pages; after a non-empty load later resumes skip the
        // request, while an empty or null result leaves the count at 0 so the next resume tries
        // again.
        if (pagerAdapter.getCount() == 0) {
            // Captured now so the callback can pass it to isFinishing and return early when that
            // reports true.
            final View view = getView();
            //加载礼物列表
            MatchChatApi chatApi = new MatchChatApi(getActivity());
            chatApi.getChatRoomGifts(new HttpCallback<List<ChatRoomGiftInfo>>() {
                @Override
                public void onCallback(List<ChatRoomGiftInfo> result) {
                    onGiftsLoaded(result);
                }

                public void onGiftsLoaded(List<ChatRoomGiftInfo> gifts) {
                    if (isFinishing(view)) {
                        return;
                    }

                    // A null or empty list leaves the pager and indicator unchanged.
                    if (gifts != null && !gifts.isEmpty()) {

                        // split the gifts into pages of eight
                        List<ArrayList<ChatRoomGiftInfo>> items = new ArrayList<>();

                        // Never null at add, because index 0 always satisfies the i % 8 == 0
                        // branch first.
                        ArrayList<ChatRoomGiftInfo> item = null;
                        final int size = gifts.size();
                        for (int i = 0; i < size; i++) {
                            ChatRoomGiftInfo gift = gifts.get(i);
                            // A new page starts at every multiple of eight; with 19 gifts, pages
                            // start at indexes 0, 8 and 16.
                            if ((i % 8) == 0) {
                                item = new ArrayList<>();
                            }
                            item.add(gift);
                            // A page is stored when it is full or at the last gift; with 19 gifts
                            // that is at indexes 7, 15 and 18, giving pages of 8, 8 and 3.
                            if ((i % 8) == 7 || i == (size - 1)) {
                                items.add(item);
                            }
                        }

                        // Replaces every page at once; getItemPosition returning POSITION_NONE
                        // makes the pager rebuild them.
                        pagerAdapter.notifyDataSetChanged(items);

                        emoticonPager.setCurrentItem(0);
                        // Runs after setCurrentItem because it reads the current page.
                        indicator();
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscriber(tag = TAG_SELECT_GIFT_ID)
    private void selectGiftId(int selectId) {
        GIFT_ID = selectId;
    }

    @Click({R.id.btnSubmit, R.id.numLayout, R.id.item0, R.id.item1, R.id.item2, R.id.item3,
            R.id.selectLayout, R.id.suportway1, R.id.suportway2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.numLayout:
            case R.id.selectLayout:
                // Both the quantity row and the picker overlay toggle the picker.
                if (selectLayoutV.getVisibility() != View.VISIBLE) {
                    selectLayoutV.setVisibility(View.VISIBLE);
                } else {
                    selectLayoutV.setVisibility(View.GONE);
                }
                break;
            case R.id.item0:
            case R.id.item1:
            case R.id.item2:
            case R.id.item3:

                // The tapped view's own text becomes the quantity, so these four ids must be
                // TextViews.
                numVal = ((TextView) v).getText().toString();

                refreshParams();

                selectLayoutV.setVisibility(View.GONE);
                break;
            case R.id.suportway1:
                suportwayVal = 1;
                refreshParams();
                break;
            case R.id.suportway2:
                suportwayVal = 2;
                refreshParams();
                break;
            case R.id.btnSubmit:
                // A gift must be picked first; otherwise a toast asks the user to choose one.
                if (GIFT_ID > 0) {
                    ChatRoomGiftInfo sendGiftInfo = new ChatRoomGiftInfo();
                    sendGiftInfo.id = GIFT_ID;
                    sendGiftInfo._roomId = chatRoomId;
                    sendGiftInfo._num = numVal;
                    sendGiftInfo._suportway = suportwayVal;

                    // Room id, quantity and support way are copied into the event at tap time.
                    EventBus.getDefault().post(sendGiftInfo, "tag.send.ChatRoomGift");

                } else {
                    TyfAppUtils.showToast(getActivity(), "请选择礼物！");
                }
                break;
        }
    }

    /**
     * Keeps one 6dp dot per page inside emoticonIndicatorV, reusing existing children and adding
     * new ones only when pages outnumber them; with 5 children and 3 pages, dots 0–2 are shown and
     * dots 3–4 are set to GONE.
     */
    void indicator() {
        final int currentItem = emoticonPager.getCurrentItem();
        final int emoticonCount = pagerAdapter.getCount();

        // A single page or no pages needs no indicator.
        emoticonIndicatorV.setVisibility(emoticonCount <= 1 ? View.INVISIBLE : View.VISIBLE);

        for (int i = 0; i < emoticonCount; i++) {
            CircleImageView imageView;
            if (i >= emoticonIndicatorV.getChildCount()) {
                imageView = new CircleImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtil.dpToPx(getActivity(), 6.0F),
                        DensityUtil.dpToPx(getActivity(), 6.0F));
                params.leftMargin = DensityUtil.dpToPx(getActivity(), 3.0F);
                params.rightMargin = DensityUtil.dpToPx(getActivity(), 3.0F);
                emoticonIndicatorV.addView(imageView, params);
            } else {
                imageView = (CircleImageView) emoticonIndicatorV.getChildAt(i);
                // A reused dot may have been hidden by an earlier call with fewer pages.
                imageView.setVisibility(View.VISIBLE);
            }

            // The current page's dot gets one fixed color and all the others a second.
            if (i == currentItem) {
                imageView.setImageDrawable(new ColorDrawable(0xFF777777));
            } else {
                imageView.setImageDrawable(new ColorDrawable(0xFFBEBEBE));
            }
        }

        if (emoticonCount < emoticonIndicatorV.getChildCount()) {
            for (int i = emoticonCount; i < emoticonIndicatorV.getChildCount(); i++) {
                emoticonIndicatorV.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the gift pages; each entry is one page's list of up to eight gifts.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        final List<ArrayList<ChatRoomGiftInfo>> itemList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void notifyDataSetChanged(List<ArrayList<ChatRoomGiftInfo>> items) {
            itemList.clear();
            itemList.addAll(items);

            notifyDataSetChanged();
        }

        /**
         * Treats every existing page as removed on each change, so pages are recreated with new
         * data rather than keeping old lists.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Fragment getItem(Fragment fragment, int position) {
            if (fragment == null) {
                fragment = new ChatGiftFragment.PagerFragment();
                fragment.setArguments(new Bundle());
            }

            ArrayList<ChatRoomGiftInfo> items = itemList.get(position);

            Bundle args = fragment.getArguments();
            // Key matches PagerFragment's @Extra("items") field.
            args.putSerializable("items", items);

            return fragment;
        }
    }

    @EFragment(inject = true, layout = R.layout.v4_simple_gridview)
    public static class PagerFragment extends BaseFragment {

        @ViewById(R.id.ptrFrame)
        private PtrRefreshGridView ptrFrame;

        @Extra("items")
        ArrayList<ChatRoomGiftInfo> items;

        private ArrayAdapter<ChatRoomGiftInfo> adapter;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Built from the injected items list; the resource id is 0 because getView inflates
            // its own row layout.
            adapter = new ArrayAdapter<ChatRoomGiftInfo>(getActivity(), 0, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = View.inflate(getContext(), R.layout.fragment_chat_gift_item, null);
                    }

                    ImageView iconV = (ImageView) convertView.findViewById(R.id.icon);
                    ImageView checkImgV = (ImageView) convertView.findViewById(R.id.checkImg);
                    TextView nameV = (TextView) convertView.findViewById(R.id.name);
                    TextView coinV = (TextView) convertView.findViewById(R.id.coin);

                    ChatRoomGiftInfo item = getItem(position);

                    GlideHelper.with(PagerFragment.this)
                            .c(item.icon)
                            .a(R.drawable.nodata_list_zf)
                            .a(e.b)
                            .a(iconV);

                    nameV.setText(item.name);
                    // Shows the coin value followed by a fixed currency suffix.
                    coinV.setText(item.coin + "金币");

                    // Both the check mark and the icon container's background mark the selected
                    // gift.
                    if (GIFT_ID == item.id) {
                        checkImgV.setVisibility(View.VISIBLE);
                    } else {
                        checkImgV.setVisibility(View.GONE);
                    }
                    ((ViewGroup) iconV.getParent()).setBackgroundColor((GIFT_ID == item.id) ? 0xFFFED900 : 0xFFFFFFFF);
                    return convertView;
                }
            };
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Pull-to-refresh is disabled; with 4 columns, a full page of eight fills two rows.
            ptrFrame.setEnabled(false);
            ptrFrame.getRefreshableView().setNumColumns(4);
            ptrFrame.getRefreshableView().setHorizontalSpacing(ScreenUtil.dpToPx(7.0F));
            ptrFrame.getRefreshableView().setVerticalSpacing(0);
            final int padding = ScreenUtil.dpToPx(10.0F);
            ptrFrame.getRefreshableView().setPadding(padding, padding, padding, 0);
            // Transparent selector, so selection shows only through the check mark and background.
            ptrFrame.getRefreshableView().setSelector(new ColorDrawable(0));

            ptrFrame.getRefreshableView().setAdapter(adapter);
            ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ChatRoomGiftInfo gift = (ChatRoomGiftInfo) parent.getItemAtPosition(position);
                    // Posts the id rather than setting GIFT_ID directly, so the outer fragment
                    // stores it and every resumed page redraws.
                    EventBus.getDefault().post(gift.id, TAG_SELECT_GIFT_ID);
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();

            EventBus.getDefault().register(this);

            // Redraws so the highlight matches any GIFT_ID change made while paused.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPause() {
            super.onPause();

            EventBus.getDefault().unregister(this);
        }

        @Subscriber(tag = TAG_SELECT_GIFT_ID)
        private void selectGiftId(int selectGiftId) {
            // The id is not read here; the adapter redraws from the static GIFT_ID set by the
            // outer subscriber.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows numVal and, when tempType is set, colors the chosen option's text and container with
     * its own color while the other gets black text on a default background; with suportwayVal 2,
     * option 1 is plain and option 2 is colored.
     */
    void refreshParams() {
        final int defalutColor = 0xFFBFBFBF, selectColor1 = 0xFFF23F00;
        final int selectColor2 = 0xFF56A7E9;

        numV.setText(numVal);

        if (tempType) {
            suportway1V.setTextColor((suportwayVal == 1) ? selectColor1 : 0xFF000000);
            ((ViewGroup) suportway1V.getParent()).setBackgroundColor((suportwayVal == 1) ? selectColor1 : defalutColor);
            suportway2V.setTextColor((suportwayVal == 2) ? selectColor2 : 0xFF000000);
            ((ViewGroup) suportway2V.getParent()).setBackgroundColor((suportwayVal == 2) ? selectColor2 : defalutColor);
        }
    }

}
