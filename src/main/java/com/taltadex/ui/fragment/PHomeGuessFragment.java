/*
 * Builds a home tab that shows an auto-advancing image banner, a one-line broadcast ticker, and
 * game, mall, lottery and ranking sections, each hidden while it has no data. A pull-to-refresh
 * calls loadBannerList and loadHotList. The broadcast callback in loadHotList starts the other
 * requests, and each of their callbacks stores its result in a field and calls refreshView, which
 * rebuilds every section from the current fields. A Handler cycles messages 101 (banner page) and
 * 102 (ticker text); onResume starts them and registers on the event bus, and onPause undoes both.
 * Banner paging uses a reflected-in fixed-duration scroller and an adapter whose large page count
 * makes the carousel wrap around.
 */
package com.taltadex.ui.fragment;

import a.a.a.t.y.ab.af;
import a.a.a.t.y.ab.ao;
import a.a.a.t.y.ab.ap;
import a.a.a.t.y.ab.w;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.ERefresh;
import com.taltadex.app.d;
import com.taltadex.app.f;
import com.taltadex.app.k;
import com.taltadex.app.s;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ItemInfo;
import com.taltadex.pojo.Ranking7DayProfileRate;
import com.taltadex.pojo.Ranking7DayWinRate;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SectionContent;
import com.taltadex.pojo.TotalRankingInfo;
import com.taltadex.ui.shell.H5GameListActivity;
import com.taltadex.ui.shell.H5JddGameActivity;
import com.taltadex.ui.shell.LotteryListActivity;
import com.taltadex.ui.shell.RankingActivity;
import com.taltadex.ui.shell.ShopActivity;
import com.taltadex.util.m;
import com.taltadex.util.q;
import com.taltadex.view.CirclePageIndicator;
import com.taltadex.view.FTextView;
import com.taltadex.view.PtrRefreshScrollView;
import com.taltadex.view.b;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

@EFragment(layout = R.layout.p_fragment_home_guess, inject = true)
@ERefresh
public class PHomeGuessFragment extends BaseFragment implements Handler.Callback {
	/**
	 * Tab index of this fragment: clickTab compares the posted tab position against it, and the
	 * refresh handler posts it with "tag.refresh.complete".
	 */
	final int currentItem = 3;

	/**
	 * Created in onCreate with this fragment as callback, so every message lands in handleMessage;
	 * 101 advances the banner and 102 steps the ticker.
	 */
	private Handler mHandler;

	@ViewById(R.id.ptrFrame)
	private PtrRefreshScrollView ptrFrame;

	@ViewById(R.id.textSwitcher)
	private TextSwitcher mTextSwitcher;

	@ViewById(R.id.bannerLayout)
	private RelativeLayout bannerLayout;
	/**
	 * Built in code by initBannerView and added into bannerLayout rather than injected;
	 * handleMessage and refreshBannerView depend on them existing before any message 101 runs.
	 */
	ViewPager bannerViewPager;
	BannerPagerAdapter bannerAdapter;
	CirclePageIndicator bannerIndicator;

	@ViewById(R.id.broadcastsLayout)
	private View broadcastsLayout;

	@ViewById(R.id.gamesLayout)
	private View gamesLayout;

	@ViewById(R.id.mallLayout)
	private View mallLayout;

	@ViewById(R.id.lotteryLayout)
	private View lotteryLayout;

	@ViewById(R.id.rankingLayout)
	private View rankingLayout;

	/**
	 * Filled by network callbacks and read by refreshView. The four lists are created in onCreate,
	 * so they are non-null from then on, while gamesArray and the three ranking objects stay null
	 * until a non-null response arrives.
	 */
	private ArrayList<SectionContent> bannerList;
	private ArrayList<String> broadcasts;
	private JSONArray gamesArray;
	private ArrayList<ItemInfo> mallItems;
	private ArrayList<JSONObject> lotteryItems;
	private TotalRankingInfo trInfo;
	private Ranking7DayWinRate r7DayWin;
	private Ranking7DayProfileRate r7DayProfil;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(this);

		bannerList = new ArrayList<>();
		broadcasts = new ArrayList<>();
		mallItems = new ArrayList<>();
		lotteryItems = new ArrayList<>();
	}

	/**
	 * Counts ticker steps and is reduced modulo broadcasts.size() when read, so it never needs
	 * clamping; loadHotList sets it back to 0 when it replaces the list.
	 */
	private int hallBroadcastIndex = 0;

	/**
	 * Sets up the ticker views, the banner and the pull handler, then draws the sections from
	 * whatever data the fields already hold.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Animation inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.switch_in);
		Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.switch_out);
		mTextSwitcher.setInAnimation(inAnim);
		mTextSwitcher.setOutAnimation(outAnim);
		// TextSwitcher calls this factory for each of its two child views; setText then alternates
		// between them, playing the in and out animations.
		mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				final FTextView label = new FTextView(getActivity());
				label.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				label.setSingleLine(true);
				label.setGravity(Gravity.CENTER_VERTICAL);
				label.setTextSize(11);
				label.setTextColor(0xFF363636);

				m.a(label, 4f, 0f, 10f, 0f);
				return label;
			}
		});

		// Must run before onResume posts message 101, because handleMessage reads bannerAdapter
		// and bannerViewPager.
		initBannerView();

		// Both loads start on every pull; getView() is the value later handed to isFinishing
		// inside loadHotList's callbacks.
		ptrFrame.setPtrHandler(new b() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadBannerList();
				loadHotList(getView());
			}

			@Override
			public void a() {
				// The override keeps the base behaviour from super.a() and then posts this tab's
				// index so listeners on "tag.refresh.complete" can react.
				super.a();
				org.simple.eventbus.EventBus.getDefault().post(Integer.valueOf(currentItem), "tag.refresh.complete");
			}
		});

		// On a fresh fragment the lists are still empty here, so every section starts hidden until
		// data arrives.
		refreshView();
	}

	void initBannerView() {
		// Scales the difference between the first value from q.a(windowManager) and q.a(activity,
		// 20) by 230/660; a difference of 1320 gives a height of 460.
		int bannerHeight = (int) ((q.a(getActivity().getWindowManager())[0] - q.a(getActivity(), 20)) / 660f * 230f); // 宽高比为23：66

		// requestLayout is needed because changing the existing LayoutParams height alone does not
		// trigger a new layout pass.
		bannerLayout.getLayoutParams().height = bannerHeight;
		bannerLayout.requestLayout();

		bannerViewPager = new ViewPager(getContext());
		bannerLayout.addView(bannerViewPager, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Replaces ViewPager's private mScroller through reflection so that every page change,
		// swiped or automatic, lasts 500 ms; if the lookup or set throws, the trace is printed and
		// the default scroller stays.
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);

			FixedSpeedScroller mScroller = new FixedSpeedScroller(bannerViewPager.getContext(), new AccelerateInterpolator());
			mScroller.setmDuration(500);
			mField.set(bannerViewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Keeps one page on each side of the current one alive, so the next auto-advance target
		// already exists.
		bannerViewPager.setOffscreenPageLimit(1);
		bannerAdapter = new BannerPagerAdapter(getActivity());
		bannerViewPager.setAdapter(bannerAdapter);
		// Moving a finger cancels any pending advance, and lifting it schedules one 4500 ms later
		// unless one is already queued; returning false lets the ViewPager still handle the swipe.
		bannerViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (!mHandler.hasMessages(101)) {
							mHandler.sendEmptyMessageDelayed(101, 4500);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						mHandler.removeMessages(101);
						break;
				}
				return false;
			}
		});

		// Starts invisible; refreshBannerView shows it only when there is more than one banner.
		bannerIndicator = new CirclePageIndicator(getActivity());
		bannerIndicator.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerIndicator.setLayoutParams(llp);
		int padding = q.a(getActivity(), 5);
		bannerIndicator.setPadding(padding, padding, padding, padding);
		bannerIndicator.setRadius(q.a(getActivity(), 3));
		bannerIndicator.setFillColor(0xffe26a42);
		bannerIndicator.setPageColor(0xfff7f7f7);
		bannerIndicator.setStrokeColor(0xfff7f7f7);
		bannerIndicator.setViewPager(bannerViewPager);
		bannerLayout.addView(bannerIndicator);

		// Returns at once while bannerList is empty; if the view is rebuilt after banners were
		// loaded, this restores them.
		refreshBannerView(bannerList);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is paired with unregister in onPause, so clickTab only receives tab clicks
		// while the fragment is resumed.
		org.simple.eventbus.EventBus.getDefault().register(this);

		// The hasMessages checks keep each timer to a single pending message; 101 is sent without
		// delay, so the banner moves one page right at resume when it has items.
		if (!mHandler.hasMessages(101)) {
			mHandler.sendEmptyMessage(101);
		}

		if (!mHandler.hasMessages(102)) {
			mHandler.sendEmptyMessage(102);
		}

		// An empty mallItems is treated as not loaded yet and triggers a full refresh; otherwise
		// the cached data is redrawn without a request.
		if(mallItems.isEmpty()) {
			ptrFrame.autoRefresh();
		}else {
			refreshView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		org.simple.eventbus.EventBus.getDefault().unregister(this);

		// Removing both messages stops the banner and ticker loops, because each loop reschedules
		// itself only from handleMessage.
		mHandler.removeMessages(101);
		mHandler.removeMessages(102);
	}

	@Override
	protected void onAutoRefresh() {
		// Scrolls to the top first so the pull header is in view when the refresh starts.
		ptrFrame.getRefreshableView().scrollTo(0, 0);
		ptrFrame.autoRefresh();
	}

	@Subscriber(tag = "tag.click.center.tab")
	public void clickTab(int pos) {
		if (currentItem == pos) {
			ptrFrame.getRefreshableView().scrollTo(0, 0);
			ptrFrame.autoRefresh();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean r = false;
		if (msg.what == 101) {
			if (bannerAdapter.getCount() > 0) {
				// With one banner getCount is 1, so ViewPager clamps the target back to page 0;
				// with two or more the count is 99999 and the next position maps to the next
				// banner in turn.
				bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() + 1);
			}

			mHandler.sendEmptyMessageDelayed(101, 10000);
			r = true;
		} else if (msg.what == 102) {
			// Uses the same class-wide lock as refreshView while reading broadcasts and the index.
			synchronized (PHomeGuessFragment.class) {
				if (!broadcasts.isEmpty() && mTextSwitcher != null) {
					// With three broadcasts, the indexes 0, 1, 2, 3 show entries 0, 1, 2 and then
					// 0 again.
					String text = broadcasts.get(hallBroadcastIndex % broadcasts.size());
					mTextSwitcher.setText(text);

					hallBroadcastIndex++;
				}
				// Rescheduled even while broadcasts is empty, so the ticker starts by itself once
				// loadHotList fills the list.
				mHandler.sendEmptyMessageDelayed(102, 3000);
				r = true;
			}
		}

		return r;
	}

	/**
	 * 点击事件
	 */
	private final View.OnClickListener gameClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the JSON object refreshView attached to the slot; missing keys fall back
			// to 0 or an empty string through the opt calls.
			JSONObject gameInfo = (JSONObject) v.getTag();
			Intent intent = H5JddGameActivity.a(gameInfo.optInt("id"), gameInfo.optInt("type"), gameInfo.optString("name"), gameInfo.optString("url"), gameInfo.optInt("orientation"));
			s.a(getActivity()).a(intent).b(H5JddGameActivity.class).c();
		}
	};

	private final View.OnClickListener itemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Null tags and ids of 0 or less are ignored. Types 1, 2 and 4 open the virtual goods
			// page and others the physical one; id 37 of type 2 gives
			// "/mall/virtual_goods_detail.html#id=37" before f.b is applied.
			ItemInfo item = (ItemInfo) v.getTag();

			if (item != null && item.getId() > 0) {
				String url = null;
				if (item.getItemType() == 1 || item.getItemType() == 2 || item.getItemType() == 4) {
					// 虚拟物品
					url = f.b(String.format("/mall/virtual_goods_detail.html#id=%d", item.getId()));
				} else {
					// 实体物品
					url = f.b(String.format("/mall/goods_detail.html#id=%d", item.getId()));
				}

				s.a(getActivity()).b(url).c();
			}
		}
	};

	private final View.OnClickListener userClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the Integer refreshView stored on a ranking slot, which is 0 when the
			// entry has no user, so those slots do nothing when clicked.
			int userId = (Integer) view.getTag();

			if (userId > 0) {
				s.a(getActivity()).a(21, userId).c();
			}
		}
	};

	private final View.OnClickListener lotteryClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag holds the "url" value from a lottery entry, set in refreshView.
			String url = (String) view.getTag();
			s.a(getContext()).a(url, false, false, true, "彩票开奖记录", false).c();
		}
	};

	@Click({R.id.btnGameList, R.id.btnMallList, R.id.btnLotteryList, R.id.btnRankingList})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnGameList:
				s.a(this).b(H5GameListActivity.class).c();
				break;
			case R.id.btnMallList:
				s.a(this).a().a("itemId", 2).b(ShopActivity.class).c();
				break;
			case R.id.btnLotteryList:
				s.a(this).b(LotteryListActivity.class).c();
				break;
			case R.id.btnRankingList:
				s.a(this).b(RankingActivity.class).c();
				break;
		}
	}

	/**
	 * Null or empty input is ignored, so a failed load keeps the banners already shown.
	 */
	void refreshBannerView(List<SectionContent> list) {
		if (list == null || list.isEmpty()) {
			return;
		}

		// Clearing the pages together with getItemPosition returning POSITION_NONE makes every
		// page rebuild with the new data.
		bannerViewPager.removeAllViews();

		bannerAdapter.setData(list);
		bannerAdapter.notifyDataSetChanged();

		bannerIndicator.notifyDataSetChanged();
		// Matches getCount, which does not wrap for a single banner, so one dot would add nothing.
		bannerIndicator.setVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Rebuilds every section from the current fields. Callbacks call it as each result arrives, in
	 * any order, so sections appear one by one; a section stays hidden until its data exists.
	 */
	void refreshView() {
		synchronized (PHomeGuessFragment.class) {
			// 公告栏
			broadcastsLayout.setVisibility(!broadcasts.isEmpty() ? View.VISIBLE : View.GONE);

			// Games are hidden when d.a returns true for the activity or when no game list has
			// arrived.
			if (d.a((Context) getActivity()) || gamesArray == null || gamesArray.length() == 0) {
				gamesLayout.setVisibility(View.GONE);
			} else {
				gamesLayout.setVisibility(View.VISIBLE);

				// Four fixed slots: with two games, item0 and item1 are filled and item2 and item3
				// are GONE; games past the fourth are never shown.
				int[] ids = new int[]{R.id.item0, R.id.item1, R.id.item2, R.id.item3};
				for (int i = 0; i < ids.length; i++) {
					View item = gamesLayout.findViewById(ids[i]);
					if (i >= gamesArray.length()) {
						item.setVisibility(View.GONE);
					} else {
						item.setVisibility(View.VISIBLE);

						ImageView icon = (ImageView) item.findViewById(R.id.icon);
						TextView name = (TextView) item.findViewById(R.id.name);

						JSONObject game = gamesArray.optJSONObject(i);
						k.a(this).c(game.optString("cover")).a(R.drawable.nodata_list_zf).a(icon);
						name.setText(game.optString("name"));

						// gameClick reads this object back from the tag to build the game screen's
						// intent.
						item.setTag(game);
						item.setOnClickListener(gameClick);
					}
				}
			}

			if (mallItems.isEmpty()) {
				mallLayout.setVisibility(View.GONE);
			} else {
				mallLayout.setVisibility(View.VISIBLE);

				// The mall uses three slots, so a list of ten items shows only the first three.
				int[] ids = new int[]{R.id.item0, R.id.item1, R.id.item2};
				for (int i = 0; i < ids.length; i++) {
					View item = mallLayout.findViewById(ids[i]);
					if (i >= mallItems.size()) {
						item.setVisibility(View.GONE);
					} else {
						item.setVisibility(View.VISIBLE);

						ImageView icon = (ImageView) item.findViewById(R.id.icon);
						TextView name = (TextView) item.findViewById(R.id.name);
						TextView price = (TextView) item.findViewById(R.id.itemPrice);

						ItemInfo itemInfo = mallItems.get(i);

						k.a(this).c(d.a(itemInfo.getPicUrl(), -1, 200)).a(R.drawable.nodata_list_zf).a(icon);
						name.setText(itemInfo.getItemName());
						price.setText(itemInfo.getItemPrice() + "元宝");

						item.setTag(itemInfo);
						item.setOnClickListener(itemClick);
					}
				}
			}

			// Lottery uses the same d.a check as games, plus the emptiness of lotteryItems.
			if (d.a((Context) getActivity()) || lotteryItems.isEmpty()) {
				lotteryLayout.setVisibility(View.GONE);
			} else {
				lotteryLayout.setVisibility(View.VISIBLE);

				int[] ids = new int[]{R.id.item0, R.id.item1, R.id.item2, R.id.item3};
				for (int i = 0; i < ids.length; i++) {
					View item = lotteryLayout.findViewById(ids[i]);
					if (i >= lotteryItems.size()) {
						item.setVisibility(View.GONE);
					} else {
						item.setVisibility(View.VISIBLE);

						ImageView icon = (ImageView) item.findViewById(R.id.icon);
						TextView name = (TextView) item.findViewById(R.id.name);

						JSONObject game = lotteryItems.get(i);
						k.a(this).c(game.optString("icon")).a(icon);
						name.setText(game.optString("name"));

						item.setTag(game.opt("url"));
						item.setOnClickListener(lotteryClick);
					}
				}
			}

			// Shown once any of the three rankings has loaded; itemLayout is cleared and one block
			// is inflated for each non-null ranking, always in the order daily profit, 7-day win
			// rate, 7-day profit rate.
			if (trInfo == null && r7DayWin == null && r7DayProfil == null) {
				rankingLayout.setVisibility(View.GONE);
			} else {
				rankingLayout.setVisibility(View.VISIBLE);

				LinearLayout itemLayout = (LinearLayout) rankingLayout.findViewById(R.id.itemLayout);

				itemLayout.removeAllViews();

				if (trInfo != null) {
					View tempView = View.inflate(getContext(), R.layout.p_fragment_home_guess_ranking_item, null);
					itemLayout.addView(tempView);

					((TextView) tempView.findViewById(R.id.title)).setText("每日盈利榜");

					int[] ids = new int[]{R.id.item0, R.id.item1, R.id.item2};
					for (int i = 0; i < ids.length; i++) {
						View item = tempView.findViewById(ids[i]);
						// INVISIBLE rather than GONE keeps the empty slots' space, so the filled
						// ones stay in their columns.
						if (trInfo.todayTemp == null || i >= trInfo.todayTemp.size()) {
							item.setVisibility(View.INVISIBLE);
						} else {
							item.setVisibility(View.VISIBLE);

							ImageView icon = (ImageView) item.findViewById(R.id.icon);
							TextView name = (TextView) item.findViewById(R.id.name);
							TextView price = (TextView) item.findViewById(R.id.itemPrice);

							TotalRankingInfo.DayRanking info = trInfo.todayTemp.get(i);

							String portrait = info.user != null ? info.user.getHeadImg() : null;
							k.a(this).c(d.a(portrait, -1, 140)).a(R.drawable.nodata_list_zf).a(icon);
							name.setText(info.user != null ? info.user.getNickname() : "");
							price.setText("盈利" + d.b(info.rankingValue));

							// 0 stands in for a missing user, and userClick skips ids of 0 or
							// less.
							item.setTag(info.user != null ? info.user.getId() : 0);
							item.setOnClickListener(userClick);
						}
					}
				}

				if (r7DayWin != null) {
					View tempView = View.inflate(getContext(), R.layout.p_fragment_home_guess_ranking_item, null);
					itemLayout.addView(tempView);

					((TextView) tempView.findViewById(R.id.title)).setText("7日胜场率");

					int[] ids = new int[]{R.id.item0, R.id.item1, R.id.item2};
					for (int i = 0; i < ids.length; i++) {
						View item = tempView.findViewById(ids[i]);
						if (r7DayWin.todayTemp == null || i >= r7DayWin.todayTemp.size()) {
							item.setVisibility(View.INVISIBLE);
						} else {
							item.setVisibility(View.VISIBLE);

							ImageView icon = (ImageView) item.findViewById(R.id.icon);
							TextView name = (TextView) item.findViewById(R.id.name);
							TextView price = (TextView) item.findViewById(R.id.itemPrice);

							Ranking7DayWinRate.Item info = r7DayWin.todayTemp.get(i);

							String portrait = info.user != null ? info.user.getHeadImg() : null;
							k.a(this).c(d.a(portrait, -1, 140)).a(R.drawable.nodata_list_zf).a(icon);
							name.setText(info.user != null ? info.user.getNickname() : "");
							// The value is printed with a trailing percent sign, so a rankingValue
							// that prints as 62.5 shows "62.5%".
							price.setText(String.format("%s%%", info.rankingValue));

							item.setTag(info.user != null ? info.user.getId() : 0);
							item.setOnClickListener(userClick);
						}
					}
				}

				if (r7DayProfil != null) {
					View tempView = View.inflate(getContext(), R.layout.p_fragment_home_guess_ranking_item, null);
					itemLayout.addView(tempView);

					((TextView) tempView.findViewById(R.id.title)).setText("7日盈利率");

					int[] ids = new int[]{R.id.item0, R.id.item1, R.id.item2};
					for (int i = 0; i < ids.length; i++) {
						View item = tempView.findViewById(ids[i]);
						if (r7DayProfil.todayTemp == null || i >= r7DayProfil.todayTemp.size()) {
							item.setVisibility(View.INVISIBLE);
						} else {
							item.setVisibility(View.VISIBLE);

							ImageView icon = (ImageView) item.findViewById(R.id.icon);
							TextView name = (TextView) item.findViewById(R.id.name);
							TextView price = (TextView) item.findViewById(R.id.itemPrice);

							Ranking7DayProfileRate.Item info = r7DayProfil.todayTemp.get(i);

							String portrait = info.user != null ? info.user.getHeadImg() : null;
							k.a(this).c(d.a(portrait, -1, 140)).a(R.drawable.nodata_list_zf).a(icon);
							name.setText(info.user != null ? info.user.getNickname() : "");
							price.setText(String.format("%s%%", info.rankingValue));

							item.setTag(info.user != null ? info.user.getId() : 0);
							item.setOnClickListener(userClick);
						}
					}
				}
			}
		}
	}

	/**
	 * On a non-null result the banner list is replaced and redrawn unless the fragment is
	 * detached; a null reply or null results leaves the old banners in place.
	 */
	void loadBannerList() {
		af http = new af(getActivity());
		http.a(3034, 0, 18, null, null, null, null, null, -1, new com.taltadex.http.b<ReplyInfo<List<SectionContent>>>() {
			@Override
			public void onCallback(ReplyInfo<List<SectionContent>> replyInfo) {
				if (isFinishing() || replyInfo == null || replyInfo.getResults() == null) {
					return;
				}

				bannerList.clear();
				bannerList.addAll(replyInfo.getResults());

				if (!isDetached()) {
					refreshBannerView(bannerList);
				}
			}
		});
	}

	/**
	 * The parameter is only passed to isFinishing. The broadcast request goes first, and every
	 * other request starts inside its callback, so they wait for it whether or not it returned
	 * data; the "t" timestamp gives each request URL a new value.
	 */
	void loadHotList(View progressBar) {
		String vUrl = "/list/gameBroadcast?t=" + System.currentTimeMillis();

		ap httpClient = new ap(getActivity());
		httpClient.c(vUrl, null, new com.taltadex.http.b<JSONArray>() {
			@Override
			public void onCallback(JSONArray array) {
				if (isFinishing(progressBar)) {
					return;
				}

				// Broadcasts are replaced only by a non-empty reply, and the index is reset so the
				// ticker starts from the first new entry.
				if (array != null && array.length() > 0) {
					hallBroadcastIndex = 0;

					broadcasts.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jobj = array.optJSONObject(i);
						String str = jobj.optString("txt");
						broadcasts.add(str);
					}
				}

				String dataUrl = String.format("/setting/%s?t=%s", "games_v2.json", System.currentTimeMillis());
				new ap(getActivity()).c(dataUrl, null, new com.taltadex.http.b<JSONArray>() {
					@Override
					public void onCallback(JSONArray array) {
						if (isFinishing(progressBar)) {
							return;
						}

						// This callback, the mall callback and the 7-day profit callback all call
						// onRefreshComplete, so the pull indicator closes when the first of them
						// returns.
						ptrFrame.onRefreshComplete();

						if (array != null) {
							// A null reply keeps the previous game list.
							gamesArray = array;
						}

						refreshView();
					}
				});

				// 获取商城物品
				new w(getActivity()).a(0, 1000, new com.taltadex.http.b<ReplyInfo<List<ItemInfo>>>() {
					@Override
					public void onCallback(ReplyInfo<List<ItemInfo>> replyInfo) {
						// This callback checks isFinishing() without an argument, unlike the game
						// and lottery callbacks.
						if (isFinishing()) {
							return;
						}

						ptrFrame.onRefreshComplete();

						// Only a non-empty list replaces mallItems, so an empty reply keeps the
						// old items and refreshView is not called.
						if (replyInfo != null && replyInfo.getResults() != null && !replyInfo.getResults().isEmpty()) {
							mallItems.clear();
							mallItems.addAll(replyInfo.getResults());

							refreshView();
						}
					}

					@Override
					public void onRun(ReplyInfo<List<ItemInfo>> replyInfo) {
						if (replyInfo != null && replyInfo.getResults() != null && !replyInfo.getResults().isEmpty()) {
							for (int i = replyInfo.getResults().size() - 1; i >= 0; i--) {
								if (replyInfo.getResults().get(i).getId() == 14) { // 过滤 id 为 14 的物品
									replyInfo.getResults().remove(i);
								}
							}
						}
					}
				});

				// 获取总榜
				new ao(getActivity()).b(new com.taltadex.http.b<TotalRankingInfo>() {
					@Override
					public void onCallback(TotalRankingInfo rankingInfo) {
						if (isFinishing()) {
							return;
						}

						if (rankingInfo != null) {
							trInfo = rankingInfo;
							refreshView();
						}
					}
				});

				new ao(getActivity()).e(new com.taltadex.http.b<Ranking7DayWinRate>() {
					@Override
					public void onCallback(Ranking7DayWinRate ranking7DayWinRate) {
						if (isFinishing()) {
							return;
						}

						if (ranking7DayWinRate != null) {
							r7DayWin = ranking7DayWinRate;
							refreshView();
						}
					}
				});

				new ao(getActivity()).f(new com.taltadex.http.b<Ranking7DayProfileRate>() {
					@Override
					public void onCallback(Ranking7DayProfileRate ranking7DayProfileRate) {
						if (isFinishing()) {
							return;
						}

						// Unlike the other two ranking callbacks, this one also closes the pull
						// indicator.
						ptrFrame.onRefreshComplete();

						if (ranking7DayProfileRate != null) {
							r7DayProfil = ranking7DayProfileRate;
							refreshView();
						}
					}
				});

				// 彩票列表
				final String lotteryUrl = "/setting/jyty/lottery_log.json?t=" + System.currentTimeMillis();
				new ap(getActivity()).c(lotteryUrl, null, new com.taltadex.http.b<JSONArray>() {
					@Override
					public void onCallback(JSONArray array) {
						if (isFinishing(progressBar) || array == null) {
							return;
						}

						if (array != null && array.length() > 0) {
							lotteryItems.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jobj = array.optJSONObject(i);
								lotteryItems.add(jobj);
							}
						}

						refreshView();
					}
				});
			}
		});
	}

	/**
	 * Makes the banner wrap around: with two or more banners getCount reports 99999 pages, and
	 * getItemId maps each page to a data index modulo the list size, so page 7 of three banners is
	 * index 1.
	 */
	class BannerPagerAdapter extends CirclePageIndicator.CyclePagerAdapter implements View.OnClickListener {
		private final ArrayList<SectionContent> bannerData;
		private Context context;

		public BannerPagerAdapter(Context context) {
			this.context = context;
			this.bannerData = new ArrayList<>();
		}

		public void setData(List<SectionContent> list) {
			bannerData.clear();
			bannerData.addAll(list);
		}

		/**
		 * Only valid while bannerData is non-empty, since getItemId takes the position modulo the
		 * list size; getCount returns 0 in that case, so ViewPager asks for no pages.
		 */
		public SectionContent getItem(int pos) {
			return bannerData.get(getItemId(pos));
		}

		public boolean isEmpty() {
			return getTrueCount() == 0;
		}

		/**
		 * POSITION_NONE makes notifyDataSetChanged drop and recreate every page instead of reusing
		 * stale ones.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public int getItemId(int position) {
			return position % bannerData.size();
		}

		@Override
		public int getCount() {
			// A single banner reports its real count of 1, so it neither wraps nor auto-scrolls
			// past itself.
			return bannerData == null ? 0 : (bannerData.size() <= 1 ? bannerData.size() : 99999);
		}

		@Override
		public int getTrueCount() {
			return bannerData == null ? 0 : bannerData.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PHomeGuessFragment.this.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewPager.LayoutParams());

			SectionContent content = getItem(position);

			imageView.setTag(position);
			imageView.setOnClickListener(this);

			k.a(PHomeGuessFragment.this).c(d.a(content.getCoverUrl(), -1, 200)).a(R.drawable.nodata_list_zf).a(imageView);
			container.addView(imageView, 0);

			return imageView;
		}

		@Override
		public void onClick(View view) {
			SectionContent content = getItem((Integer) view.getTag());
			s.a(context).a(content.getContentType(), content.getContentId()).c();
		}
	}

	/**
	 * Overrides both startScroll forms to ignore the requested duration and use mDuration; the
	 * default is 2000 ms, but initBannerView sets 500.
	 */
	class FixedSpeedScroller extends Scroller {
		private int mDuration = 2000;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
								int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}

	}
}
