/*
 * Shows a match's guessing odds and prize ranking in a pull-to-refresh list, and lets the user
 * place a coin bet on one option. Odds come from MatchChatApi.getOdds and the ranking from
 * getMatchRanking; each reply is stored in info or rankingInfo, and refreshView rebuilds the
 * adapter's flat list of marker integers, ranking rows and odds rows. MyAdapter maps each entry to
 * a row layout by its class and type id. Tapping an option stores it in selectId/selectItemId and
 * fills the floating bet panel through refreshGet, whose view tags hold the per-bet coin and count
 * until betSubmit sends them through recordSave. While resumed, a Handler message polls the odds
 * every five seconds, and EventBus events redraw the user header or preselect an option.
 */
package com.taltadex.ui.c;

import app.api.request.AppDataApi;
import app.api.request.GuessApi;
import app.api.request.MatchChatApi;
import app.api.request.UserApi;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taltadex.app.AppHelper;
import com.taltadex.app.AppPres;
import com.taltadex.app.EFragment;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserAsset;
import com.taltadex.pojo.UserInfo;
import com.taltadex.pojo.V5MatchProfilePrizes;
import com.taltadex.pojo.V5MatchProfileRanking;
import com.taltadex.pojo.V5MatchRankingInfo;
import com.taltadex.pojo.V5OddsBeforeGame;
import com.taltadex.pojo.V5OddsInfo;
import com.taltadex.pojo.V5OddsOption;
import com.taltadex.pojo.V5Prize;
import com.taltadex.ui.fragment.PopBetSuccessFragment;
import com.taltadex.ui.shell.GameMoneyRankingActivity;
import com.taltadex.ui.shell.GameOddsRecordActivity;
import com.taltadex.ui.shell.GuessRecordLogActivity;
import com.taltadex.ui.shell.ShopActivity;
import com.taltadex.ui.web.JSHotDogInfo;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.adapter.ViewHolder;
import com.taltadex.view.PinnedSectionListView;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * As Handler.Callback the fragment receives the delayed message 201 that drives odds polling. The
 * adapter below is an inner class, so it reads and writes the selection fields, info and expansion
 * directly.
 */
@EFragment(inject = true, layout = R.layout.v5_fragment_match_guess)
public class MatchOddsGuessFragment extends GameFragment implements Handler.Callback {
	public static final String EXTRA_GAME_ID = "gameId";
	public static final String EXTRA_GAME_STATUS = "gameStatus";
	public static final String EXTRA_GAME_INFO = "gameInfo";
	public static final String EXTRA_GAME_IS_LIVE_ODDS = "isLiveOdds";
	public static final String EXTRA_GAME_IS_STANDAR_ODDS = "isStandardOdds";
	public static final String EXTRA_GAME_JOIN_COUNT = "joinCount";
	public static final String EXTRA_ITEM_ID = "itemId";
	@Extra(EXTRA_GAME_ID)
	int gameId;
	/**
	 * gameStatus is compared with 1, 2 and 3 by the header labels, the default expansion of each
	 * section, the merge rules and the cut-off check in selectedOddsItem; no other value gets a
	 * branch of its own.
	 */
	@Extra(EXTRA_GAME_STATUS)
	int gameStatus;
	@Extra(EXTRA_GAME_INFO)
	GameInfo gameInfo;
	@Extra(EXTRA_GAME_IS_LIVE_ODDS)
	int isLiveOdds;
	/**
	 * Only the value 1 matters: it makes refreshView append the -400 marker, drawn as an empty
	 * spacer row, after the expanded live odds rows.
	 */
	@Extra(EXTRA_GAME_IS_STANDAR_ODDS)
	int isStandardOdds;
	/**
	 * Shown as the participant count on the prizes card built for TYPE_PRIZES rows.
	 */
	@Extra(EXTRA_GAME_JOIN_COUNT)
	int joinCount;
	@Extra(EXTRA_ITEM_ID)
	int itemId;
	@ViewById(R.id.ptrFrame)
	PtrRefreshListView ptrFrame;
	/**
	 * Holds a mixed list: Integer markers (-1, -100, -200, -400), a V5MatchRankingInfo card,
	 * ranking and prize rows, and V5OddsBeforeGame rows. getItemViewType picks the layout from the
	 * class and value of each entry.
	 */
	MyAdapter adapter;
	V5MatchRankingInfo rankingInfo;
	/**
	 * Latest odds reply; null until getOdds answers or state is restored. onResume treats null as
	 * nothing loaded and starts a full pull refresh instead of reloading only the ranking.
	 */
	V5OddsInfo info;
	/**
	 * Open or closed state of collapsible parts, shared by three kinds of key: -100 and -200 for
	 * the two odds section headers, a type id for a merged group in addItem, and a negative
	 * synthetic option id for a collapsed win/draw/lose block. It is created once in onCreate, so
	 * it keeps its state across data reloads.
	 */
	SparseBooleanArray expansion;
	@ViewById(R.id.userLayout)
	View userLayout;
	@ViewById(R.id.ic_header)
	ImageView icHeaderV;
	@ViewById(R.id.ic_header_level)
	ImageView icHeaderLevelV;
	@ViewById(R.id.unLoginBanner)
	ImageView unLoginBanner;
	@ViewById(R.id.itemUserAsset)
	View itemUserAssetV;
	/**
	 * Last values passed to onScrollChanged, kept so that onActivityCreated can reapply the same
	 * offset to the floating views once they are bound.
	 */
	int scrollY;
	int oldY;
	int maxY;
	@ViewById(R.id.betLayout)
	View betLayoutV;
	@ViewById(R.id.betEveryCoin)
	TextView betEveryCoinV;
	@ViewById(R.id.betMultiple)
	TextView betMultipleV;
	@ViewById(R.id.betOdds)
	TextView betOddsV;
	@ViewById(R.id.betJionCoin)
	TextView betJionCoinV;
	@ViewById(R.id.betProfit)
	TextView betProfitV;
	/**
	 * Upper limit for one bet's total stake, checked at betSubmit. onCreate replaces the default
	 * with the cached "guess.max.coin" setting when one exists.
	 */
	int guessMaxCoin = 1000000;
	int oddsTypeId;// 待选中的竞猜玩法类型id
	String fieldTypeId;// 待选中的竞猜选项类型
	/**
	 * Row id and option id of the current choice. getView compares them to highlight a cell, and 0
	 * for both means nothing is chosen.
	 */
	int selectId;
	int selectItemId;
	/**
	 * The objects behind that choice. refreshGet sets them, and the bet panel buttons and
	 * betSubmit read them; both become null when the panel is closed.
	 */
	V5OddsBeforeGame selectItem;
	V5OddsOption selectOddsOption;
	/**
	 * Created in onCreate with this fragment as its callback; it carries only message 201.
	 */
	Handler mHandler;
	boolean tabSelected = true;
	@ViewById(R.id.nodata)
	View nodataV;

	/**
	 * Answers for the inner ListView, so the host can tell whether this page still scrolls in the
	 * given direction; the answer is false while the view is not bound.
	 */
	@Override
	public boolean canScrollVertically(int direction) {
		return ptrFrame != null && 
			ptrFrame.getRefreshableView().canScrollVertically(direction);
	}
	
	/**
	 * A zero-distance smooth scroll on the ListView stops any fling still running in the list once
	 * the host reports that its own fling is over.
	 */
	@Override
	public void onFlingOver(int y, long duration) {
		if(ptrFrame != null)
			ptrFrame.getRefreshableView().smoothScrollBy(0, 0);
	}
	
	/**
	 * Each floating view that is visible is shifted by scrollY - maxY. With maxY 300 and scrollY
	 * 100 it moves up 200 px, and at scrollY equal to maxY it sits at its laid-out place. A hidden
	 * view keeps its old offset until a later call finds it visible.
	 */
	@Override
	public void onScrollChanged(int scrollY, int oldY, int maxY) {
		this.scrollY = scrollY;
		this.oldY = oldY;
		this.maxY = maxY;
		if(userLayout != null && userLayout.getVisibility() == View.VISIBLE)
			userLayout.setTranslationY(scrollY - maxY);
		if(betLayoutV != null && betLayoutV.getVisibility() == View.VISIBLE)
			betLayoutV.setTranslationY(scrollY - maxY);
		if(unLoginBanner != null && unLoginBanner.getVisibility() == View.VISIBLE)
			unLoginBanner.setTranslationY(scrollY - maxY);
	}

	@Override
	public void onPageSelected(int position, boolean selected) {
		this.tabSelected = selected;
	}
	
	/**
	 * Overwrites the match state only; nothing is redrawn here, so the new values appear on the
	 * next refreshView or getView pass.
	 */
	@Override
	public void setGameStatus(int status, int isLiveOdds, int
			 isStandardOdds, int joinCount) {
		this.gameStatus = status;
    	this.isLiveOdds = isLiveOdds;
		this.isStandardOdds = isStandardOdds;
		this.joinCount = joinCount;
	}
	
	/**
	 * Both replies are stored as Serializable, so that onActivityCreated can redraw after
	 * recreation without a network round trip.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable("info", this.info);
		savedInstanceState.putSerializable("rankingInfo", this.rankingInfo);
	}
	
	/**
	 * Builds the state that must exist before the view does: the expansion map, the polling
	 * Handler and the adapter. It then reads the stake limit from cached settings.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		expansion = new SparseBooleanArray();
		mHandler = new Handler(this);
		adapter = new MyAdapter(getActivity(), 0);
		SettingBaseInfo config = new AppDataApi(getActivity()).getCachedSettingBase();
		if (config != null) {
			// When the setting exists, its value is parsed with Integer.valueOf, so a non-numeric
			// value throws here; a missing setting keeps 1000000.
			SettingBaseInfo.Para para = config.paraOf("guess.max.coin");
			if (para != null)
				guessMaxCoin = Integer.valueOf(para.value);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets a bottom padding of 15 + 62 dp. With clipToPadding off, rows still draw into that
		// strip while scrolling, so the last row can be scrolled up past it.
		final int paddingBottom = DensityUtil.dpToPx(getActivity(), 15f);
		ptrFrame.getRefreshableView().setClipToPadding(false);
		ptrFrame.getRefreshableView().setPadding(0, 0, 0, paddingBottom + 
				DensityUtil.dpToPx(getActivity(), 62f));
		ptrFrame.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		ptrFrame.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
		ptrFrame.getRefreshableView().setDividerHeight(0);
		ptrFrame.getRefreshableView().setClipToPadding(false);
		ptrFrame.getRefreshableView().setAdapter(adapter);
		// A pull refresh reloads both the ranking and the odds. Each reply calls refreshView on
		// its own, so one refresh can redraw the list twice.
		ptrFrame.setPtrHandler(new PtrDefaultHandler() {
					
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						rankingList();
						contentList();
					}
		});
		// Only ranking rows react to taps. Prize-only rows share their layout but have type
		// TYPE_RANKING_PRIZES, so tapping them does nothing.
		ptrFrame.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(adapter.getItemViewType(position) == MyAdapter.TYPE_RANKING_ITEM && 
						adapter.getItem(position) instanceof V5MatchProfileRanking) {
					V5MatchProfileRanking profileRanking = (V5MatchProfileRanking)adapter.getItem(position);
					// Opens the tapped user's content page through IntentNavigator, with content
					// kind 21 and the user's id.
					IntentNavigator.from(getActivity())
						.toContent(21, profileRanking.getUser().getId())
						.start();
				}
			}
		});
		// The banner shows only when the cached "match.banner" setting has a non-empty value.
		// Glide loads that value as a bitmap.
		SettingBaseInfo cacheSettingBase = new AppDataApi(getActivity()).getCachedSettingBase();
		SettingBaseInfo.Para match_banner = cacheSettingBase != null ? cacheSettingBase.paraOf("match.banner") : null;
		if(match_banner != null && !TextUtils.isEmpty(match_banner.value)) {
			unLoginBanner.setVisibility(View.VISIBLE);
			GlideHelper.with(this)
				.asBitmap()
				.load(match_banner.value)
				.into(new SimpleTarget() {

					@Override
					public void onResourceReady(Object arg0, Transition transition) {
						showBanner((Bitmap)arg0, transition);
					}
					
					public void showBanner(Bitmap bitmap, Transition<? super Bitmap> transition) {
						// Scales the bitmap to screen width and keeps its aspect ratio. On a 1080
						// px wide screen, a 750 x 200 bitmap gives 1080 / 750 * 200 = 288 px.
						int height = (int)(ScreenUtil.widthPixels / Integer.valueOf(bitmap.getWidth()).floatValue() * 
								Integer.valueOf(bitmap.getHeight()).floatValue());
						ViewGroup.LayoutParams layoutParams = unLoginBanner.getLayoutParams();
						layoutParams.height = height;
						unLoginBanner.setLayoutParams(layoutParams);
						unLoginBanner.setImageBitmap(bitmap);
					}
				});
		} else
			unLoginBanner.setVisibility(View.GONE);
		// Reapplies the last scroll offset, because the floating views may have been rebuilt since
		// the host last reported it.
		onScrollChanged(scrollY, oldY, maxY);
		// Restored data is redrawn only when odds are present; a restored ranking alone waits for
		// the next load.
		if(savedInstanceState != null) {
			info = (V5OddsInfo)savedInstanceState.getSerializable("info");
			rankingInfo = (V5MatchRankingInfo)savedInstanceState.getSerializable("rankingInfo");
			if(info != null)
				refreshView();
		}
	}
	
	/**
	 * Registers with EventBus on each resume and unregisters in onPause, so events arrive only
	 * while the page is resumed. refreshUserInfo(1) redraws the header and, for a logged-in
	 * account, renews the login.
	 */
	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		this.refreshUserInfo(1);
		// With no odds yet, the pull refresh loads everything through the handler set in
		// onActivityCreated. With odds present, only a missing ranking is fetched, and the poll
		// below keeps the odds current.
		if (info == null) {
			ptrFrame.autoRefresh();
		} else if(rankingInfo == null) {
			rankingList();
		}
      // The check keeps a single poll chain. handleMessage reposts 201 itself, so a second post
      // here would double the request rate.
      if(!mHandler.hasMessages(201))
    	  mHandler.sendEmptyMessageDelayed(201, 5000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Removing 201 stops the poll chain while paused; onResume starts it again with a fresh
		// five-second delay.
		if(mHandler.hasMessages(201))
	    	  mHandler.removeMessages(201);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Request code 100 is the one set on the btnBetList navigation to GameMoneyRankingActivity. A
	 * result carrying oddsTypeId and fieldTypeId becomes a pending selection, which refreshView
	 * applies now or after the first load.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100 && 
				Activity.RESULT_OK == resultCode && data != null) {
			oddsTypeId = data.getIntExtra("oddsTypeId", 0);
			fieldTypeId = data.getStringExtra("fieldTypeId");
			if(info == null) {
				rankingList();
				contentList();
			} else {
				refreshView();
			}
		}
	}

	/**
	 * Each 201 reloads the odds and schedules the next one five seconds later. Returning false
	 * tells the Handler that the message was not consumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 201) {
			contentList();
			mHandler.sendEmptyMessageDelayed(201, 5000);
		}
		return false;
	}

	/**
	 * Runs for the "refresh_user_point" event and from onResume. It looks up the header's child
	 * views on every call instead of caching them.
	 */
	@Subscriber(tag="refresh_user_point")
	void refreshUserInfo(int refreshType) {
		// A logged-out user sees the login banner only while the bet panel is hidden, so the two
		// are never shown together.
		if(UserSession.getInstance().isLoggedIn()) {
			unLoginBanner.setVisibility(View.GONE);
		} else {
			if(betLayoutV.getVisibility() != View.VISIBLE)
				unLoginBanner.setVisibility(View.VISIBLE);
		}
		
		TextView nickname = (TextView)itemUserAssetV.findViewById(R.id.nickname);
		View coinLayout = itemUserAssetV.findViewById(R.id.coinLayout);
		View userCoinAdd = itemUserAssetV.findViewById(R.id.userCoinAdd);
		TextView coin = (TextView)itemUserAssetV.findViewById(R.id.coin);
		TextView ingot = (TextView)itemUserAssetV.findViewById(R.id.ingot);
	
		UserInfo currentUser = UserSession.getInstance().getUserInfo();
		// Only an account type above 1 gets the profile header with avatar, VIP frame, coins and
		// ingots. A null user or a lower type gets the placeholder avatar, the login/register
		// label and hidden coin views.
		if (currentUser != null && currentUser.getAccountType() > 1) {
			String headUrl = TyfAppUtils.buildResizedImageUrl(currentUser.getHeadImg(), -1, 140);
			GlideHelper.with(this).load(headUrl)
				.placeholder(R.drawable.nodata_userheader).into(icHeaderV);
			AppHelper.setVipFrameBackground(icHeaderV, currentUser.getUserAsset().getVipLevelId(), false);
			icHeaderLevelV.setVisibility(
					AppHelper.loadVipIcon(icHeaderLevelV, currentUser.getUserAsset().getVipLevelId(), false) ? View.VISIBLE : View.GONE
					);

			nickname.setText(currentUser.getNickname());
			UserAsset asset = currentUser.getUserAsset();
			coin.setText(TyfAppUtils.formatCount(asset.getCoinCount()));
			ingot.setText(TyfAppUtils.formatLong(asset.getIngotCount()));
			coinLayout.setVisibility(View.VISIBLE);
			userCoinAdd.setVisibility(View.VISIBLE);
			ingot.setVisibility(View.VISIBLE);
			userLayout.setVisibility(View.GONE);
		} else {
			icHeaderV.setImageResource(R.drawable.nodata_userheader);
			icHeaderV.setBackgroundResource(R.drawable.ic_user_frame_vip0);
			icHeaderLevelV.setVisibility(View.INVISIBLE);
			nickname.setText("登录/注册");
			coinLayout.setVisibility(View.INVISIBLE);
			userCoinAdd.setVisibility(View.INVISIBLE);
			ingot.setVisibility(View.INVISIBLE);
			userLayout.setVisibility(View.GONE);
		}
	
		// Type 1 (the onResume path) also renews the login in the background with an empty
		// callback; calls with any other value skip this.
		if (refreshType == 1 && currentUser != null && currentUser.getAccountType() > 1)
			new UserApi(getActivity()).autoLogin(ignored -> { });
	}

	/**
	 * Shakes a guide view when isSelected, unless the preference flag for index i is already set.
	 * The flag is written when the animation ends, so each guide plays until one run has ended.
	 */
	public synchronized void appGuide(final View view, final int i, boolean isSelected) {
       if (isSelected) {
    	   String guide_key = String.format("app_guide_%d", i);
    	   if (!AppPres.getInstance().getBoolean(guide_key, false)) {
    		   int dis = DensityUtil.dpToPx(view.getContext(), 1.5f);
    		   // Alternating keyframes move the view up and down by 1.5 dp. They start and end at
    		   // 0, so the view comes back to where it was.
    		   PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                   Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.1f, -dis),
                   Keyframe.ofFloat(0.26f, dis), Keyframe.ofFloat(0.42f, -dis),
                   Keyframe.ofFloat(0.58f, dis), Keyframe.ofFloat(0.74f, -dis),
                   Keyframe.ofFloat(0.9f, dis), Keyframe.ofFloat(1.0f, 0.0f));
    		   view.setVisibility(View.VISIBLE);
    		   ObjectAnimator buttonAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvh).setDuration(500);
               // One run lasts 500 ms and is repeated 6 times, so the shake lasts 7 x 500 = 3500
               // ms before the view is hidden.
               buttonAnim.setRepeatCount(6);
               buttonAnim.addListener(new Animator.AnimatorListener() {

                   @Override
                   public void onAnimationStart(Animator animation) {
                   }

                   @Override
                   public void onAnimationEnd(Animator animation) {
                     view.setVisibility(View.GONE);
                	 String closing_key = String.format("app_guide_%d", i);
                	 AppPres.getInstance().putBoolean(closing_key, true);
                   }

                   @Override
                   public void onAnimationCancel(Animator animation) {
                   }

                   @Override
                   public void onAnimationRepeat(Animator animation) {
                   }
               });
               buttonAnim.start();
    	   }
		}
	}

	/**
	 * Handles the "tyf.openGuessPanelSelected" event. It reads the type id and option type from
	 * the reply and stores them as the pending selection, which refreshView resolves against the
	 * loaded odds.
	 */
	@Subscriber(tag = "tyf.openGuessPanelSelected")
	public void openGuessPanel(@NonNull JSHotDogInfo reply) {
		int oddsTypeId = reply.getValue("typeId", 0);
		String fieldTypeId = reply.getValue("optionId", "");
		// Both values are required. A type id of 0 or less, or an empty option type, ignores the
		// event and leaves any earlier pending selection in place.
		if(!(oddsTypeId > 0 && !TextUtils.isEmpty(fieldTypeId))) {
			return;
		}
		this.oddsTypeId = oddsTypeId;
		this.fieldTypeId = fieldTypeId;
		if(reply == null) {
			rankingList();
			contentList();
		} else {
			refreshView();
		}
	}
	
	/**
	 * The one place that opens, fills or closes the bet panel. A null item closes it and shows the
	 * login banner to logged-out users. Otherwise it writes the odds, stake and expected return,
	 * and stores the per-bet coin and the bet count as view tags for the +/- buttons, the coin
	 * picker and betSubmit.
	 */
	void refreshGet(V5OddsBeforeGame item, V5OddsOption option, int everyJionCoin, int jionCoinCount) {
		selectItem = item;
		selectOddsOption = option;
		if(item == null) {
			userLayout.setVisibility(UserSession.getInstance().isLoggedIn() ? View.GONE : View.GONE);
			unLoginBanner.setVisibility(UserSession.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
			betLayoutV.setVisibility(View.GONE);
		} else {
			betOddsV.setText(String.format("下注 : %s@%s", option.getTypeName(), option.getValuePlus()));
			// The stake is the per-bet coin times the count. With 100 coins, 3 bets and an option
			// value of 1.85, the panel shows 300 and 100 * 3 * 1.85 = 555, rounded by %.0f.
			betJionCoinV.setText(String.format("本金 : %d", everyJionCoin * jionCoinCount));
			betProfitV.setText(String.format("预盈 :  %.0f", everyJionCoin * jionCoinCount * option.getValue()));
			betEveryCoinV.setText(String.format("每注 %s金币", TyfAppUtils.formatCount(everyJionCoin)));
			// These tags are the only record of the current coin and count. They are read back as
			// int, so a non-null call must have set them first.
			betEveryCoinV.setTag(everyJionCoin);
			betMultipleV.setText(String.format("%s注", jionCoinCount));
			betMultipleV.setTag(jionCoinCount);
			// The bet-log opt-in row appears only when the total stake reaches 1,000,000;
			// betSubmit reads its checkbox only while the row is visible.
			betLayoutV.findViewById(R.id.isShowBetLogLayout).setVisibility(everyJionCoin * jionCoinCount >= 1000000 ? View.VISIBLE : View.GONE);
			userLayout.setVisibility(View.GONE);
			unLoginBanner.setVisibility(View.GONE);
			betLayoutV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One handler for the user header, the shop and record shortcuts, and every control of the bet
	 * panel.
	 */
	@Click({R.id.ic_header, R.id.unLoginBanner, R.id.userCoinAdd, 
		R.id.coinLayout, R.id.btnRecharge, R.id.btnBetLog,
		R.id.betEveryCoin, R.id.btnReduce, R.id.btnIncrease,
		R.id.betSubmit, R.id.isShowBetLog, R.id.betClose})
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.unLoginBanner:
			UserSession.getInstance().showLogin(getActivity());
			break;
		case R.id.ic_header:
			UserSession.getInstance().checkLogin(getActivity());
			break;
		case R.id.userCoinAdd:
		case R.id.coinLayout:
		// All three recharge entries require login and open the shop with item id 1.
		case R.id.btnRecharge:
			IntentNavigator.from(this)
				.requireLogin()
				.withInt("itemId", 1)
				.toShell(ShopActivity.class)
				.start();
			break;
		case R.id.btnBetLog:
			Intent intent = GuessRecordLogActivity.createIntent(UserSession.getInstance().getUserId(), true, true);
			IntentNavigator.from(this)
				.requireLogin()
				.withExtrasFrom(intent)
				.toShell(GuessRecordLogActivity.class)
				.start();
			break;
		case R.id.betEveryCoin:
			// The picker lists each coin option from TyfAppUtils. datas keeps the values in the
			// same order, so the picked row index maps straight to a coin amount.
			int[] values = TyfAppUtils.getGuessCoinOptions();
			String[] display = new String[values.length];
			int[] datas = new int[values.length];
			for(int i = 0; i < values.length; i++) {
				display[i] = String.format("每注 %s金币",TyfAppUtils.formatCount(values[i]));
				datas[i] = values[i];
			}
			new AlertDialog.Builder(getActivity())
			.setItems(display, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					int everyJionCoin = datas[which];
					// The picked coin replaces only the per-bet amount; the current count is kept
					// from its tag.
					int jionCoinCount = (int)betMultipleV.getTag();
					refreshGet(selectItem, selectOddsOption, everyJionCoin, jionCoinCount);
					TyfAppUtils.playRawSound(getActivity(), R.raw.music6);
				}

			}).show();
			break;
		case R.id.btnReduce:
		case R.id.btnIncrease:
			// Reads both values back from the tags set by refreshGet, so these buttons depend on
			// the panel having been opened with a selection.
			int everyJionCoin = (int)betEveryCoinV.getTag();
			int jionCoinCount = (int)betMultipleV.getTag();
			// The count never drops below 1. Reducing from 1 gives 0, which fails the check, and
			// the panel is redrawn with 1 again.
			int newVal = v.getId() == R.id.btnReduce ? jionCoinCount - 1 : jionCoinCount + 1;
			if(newVal > 0) {
				jionCoinCount = newVal;
			} 
			refreshGet(selectItem, selectOddsOption, everyJionCoin, jionCoinCount);
			TyfAppUtils.playRawSound(getActivity(), R.raw.music6);
			break;
		case R.id.betSubmit:
			// checkLogin returns false when the user is not logged in, and the bet stops here.
			if(!UserSession.getInstance().checkLogin(getActivity()))
				return;
			everyJionCoin = (int)betEveryCoinV.getTag();
			jionCoinCount = (int)betMultipleV.getTag();
			// Compares the total stake with the limit. With 10,000 per bet and 101 bets, the total
			// of 1,010,000 exceeds the default 1,000,000, and only a toast is shown.
			if(everyJionCoin * jionCoinCount > guessMaxCoin) {
				String msg = String.format("青山不倒，绿水长流，您已经超过单场下注额%s金币！", 
						TyfAppUtils.formatCount(guessMaxCoin));
				TyfAppUtils.showToast(getActivity(), msg);
				return;
			}
			// Opt-in to showing the bet in the log. It is false while the row is hidden; when the
			// row is visible it is true until the checkbox has been tapped.
			boolean isShowBetLog = false;
			View isShowBetLogLayout = betLayoutV.findViewById(R.id.isShowBetLogLayout);
			if(isShowBetLogLayout.getVisibility() == View.VISIBLE) {
				View isShowBetLogView = betLayoutV.findViewById(R.id.isShowBetLog);
				isShowBetLog = isShowBetLogView.getTag() != null ? (boolean)isShowBetLogView.getTag() : true;
			}
			// Sends the chosen option with the total stake, the option value as odds and the row's
			// ovalue. Only the reply handling in recordSave resets the panel and the selection.
			recordSave(selectOddsOption, selectItem.getTypeId(), selectItem.getTypename(), 
					selectOddsOption.getId(), everyJionCoin * jionCoinCount, isShowBetLog,
					selectOddsOption.getValue(), selectItem.getOvalue());
			break;
		case R.id.isShowBetLog:
			// The first tap finds no tag and stores false, which matches the default of true that
			// betSubmit assumes for an untouched checkbox. Later taps flip the stored value and
			// swap the icon.
			boolean flag = v.getTag() != null ? !(boolean)v.getTag() : false;
			v.setTag(flag);
			int checxboxInt = flag ? R.drawable.v5_checkbox_on : R.drawable.v5_checkbox_off;
			((TextView)v).setCompoundDrawablesWithIntrinsicBounds(checxboxInt, 0, 0, 0);
			break;
		case R.id.betClose:
			// Closing clears the selection ids, resets the panel and redraws the list, so the
			// highlighted cell loses its background.
			selectId = 0;
			selectItemId = 0;
			refreshGet(null, null, 100, 1);
			adapter.notifyDataSetChanged();
			TyfAppUtils.playRawSound(getActivity(), R.raw.music4);
			break;
		}
	}

	/**
	 * Rebuilds the whole adapter list from info and rankingInfo, then shows or hides the empty
	 * view, and finally applies any pending selection held in oddsTypeId and fieldTypeId. The
	 * method is synchronized on the fragment.
	 */
	private synchronized void refreshView() {
		// A chosen option survives a reload only if the same row id and option id are still
		// present. It is searched for first in getLiveoddList and then in getOddList; if it is not
		// found, the selection is cleared and the bet panel closed.
		if(selectItem != null) {
			boolean flag = true;
			if(info.getLiveoddList() != null) {
				for(V5OddsBeforeGame game : info.getLiveoddList()) {
					if(game.getId() == selectItem.getId()) {
						if(game.getOptions() != null) {
							for(V5OddsOption option : game.getOptions()) {
								if(option.getId() == selectOddsOption.getId()) {
									flag = false;
									break;
								}
							}
						}
						if(!flag)
							break;
					}
				}
			}
			if(flag && info.getOddList() != null) {
				for(V5OddsBeforeGame game : info.getOddList()) {
					if(game.getId() == selectItem.getId()) {
						if(game.getOptions() != null) {
							for(V5OddsOption option : game.getOptions()) {
								if(option.getId() == selectOddsOption.getId()) {
									flag = false;
									break;
								}
							}
						}
						if(!flag)
							break;
					}
				}
			}
			if(flag) {
				selectId = 0;
				selectItemId = 0;
				refreshGet(null, null, 100, 1);
			}
		}
		// With auto-notify off, clear and the adds below do not redraw one by one; the single
		// notifyDataSetChanged further down applies them together.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		// While the ranking has entries, the list shows only the ranking: a -1 marker row, the
		// ranked users, then prize-only rows. The odds sections are not added in this branch.
		if(rankingInfo != null && rankingInfo.getMatchProfileRanking() != null && !rankingInfo.getMatchProfileRanking().isEmpty()) {
			List<Object> items = new ArrayList<Object>();
			for(V5MatchProfileRanking item : rankingInfo.getMatchProfileRanking()) {
				// A ranked user without a prize takes the prize for its sort number. Users still
				// without a prize are left out, so rankingCount counts only rewarded rows.
				if(item.getPrize() == null) 
					item.setPrize(rankingInfo.getMatchPrizeOf(item.getSortNumber()));
				if(item.getPrize() == null) continue;
				items.add(item);
			}
			int rankingCount = items.size();
			// Prize slots whose sort number is above the count of rewarded users become
			// placeholder rows. With 2 rewarded users, prizes ranked 3 and 4 are added after them.
			if(rankingInfo.getMatchProfilePrizes() != null) {
				for(V5MatchProfilePrizes prize : rankingInfo.getMatchProfilePrizes()) {
					if(prize.getSortNumber() > rankingCount)
						items.add(prize);
				}
			}
			adapter.add(-1);
			adapter.addAll(items);
		} else {
			// Without ranking entries, the page shows the prizes card when prizes exist, followed
			// by one odds section.
			if(rankingInfo != null && rankingInfo.getMatchProfilePrizes() != null 
					&& !rankingInfo.getMatchProfilePrizes().isEmpty()) {
				adapter.add(rankingInfo);
			}
			if (info != null) {
				// The default open state of the -100 section is set only once; later reloads keep
				// whatever state it has by then. It is true when that list is STARTED and
				// gameStatus is 1. It is false when the list is not STARTED and the game is at
				// status 2, or at status 1 with the match time passed. In every other case it is
				// true.
				if(expansion.indexOfKey(-100) < 0) {
					boolean flag = ("STARTED".equals(info.getOddStatus()) && gameStatus == 1) ? true :
						(
								!("STARTED".equals(info.getOddStatus())) && 
								(gameStatus == 2 || (gameStatus == 1 && info.getMatchtime().getTime() <= System.currentTimeMillis()))
						) ? false : (
								gameStatus == 1 ? true : true
						);
					expansion.put(-100, flag);
				}
				// Default for the -200 section: true when its status is STARTED, true when it is
				// not STARTED at gameStatus 2, false at gameStatus 1, and true for any other
				// status.
				if(expansion.indexOfKey(-200) < 0) {
					boolean flag = "STARTED".equals(info.getLiveOddStatus()) ? true :
						!("STARTED".equals(info.getLiveOddStatus())) && gameStatus == 2 ? true : 
							(
								gameStatus == 1 ? false : true
							);
					expansion.put(-200, flag);
				}
				// Only one section is shown. The live list is used when it has rows and either it
				// is STARTED or getOddStatus is not; otherwise getOddList is used if it has rows.
				if(info.getLiveoddList() != null && !info.getLiveoddList().isEmpty() && ("STARTED".equals(info.getLiveOddStatus()) || 
						!("STARTED".equals(info.getOddStatus())))) {
					adapter.add(-200);
					if(expansion.get(-200)) {
						// Live rows are merged into type groups only when the live status is not
						// STARTED and gameStatus is neither 1 nor 2, for example at status 3.
						boolean merge = "STARTED".equals(info.getLiveOddStatus()) ? false :
							!("STARTED".equals(info.getLiveOddStatus())) && gameStatus == 2 ? false :
								gameStatus == 1 ? false : true;
						addItem(info.getLiveoddList(), merge);
						if(isStandardOdds == 1)
							adapter.add(-400);
					}
				} else if(info.getOddList() != null && !info.getOddList().isEmpty()) {
					adapter.add(-100);
					if(expansion.get(-100)) {
						// getOddList rows are not merged when STARTED at status 1. They are merged
						// when not STARTED and the game is at status 2, or at status 1 past its
						// match time. In the remaining cases they are merged unless gameStatus is
						// 1.
						boolean merge = "STARTED".equals(info.getOddStatus()) && gameStatus == 1 ? false :
							!("STARTED".equals(info.getOddStatus())) && 
							(gameStatus == 2 || (gameStatus == 1 && info.getMatchtime().getTime() <= System.currentTimeMillis()))
								? true : gameStatus != 1;
						addItem(info.getOddList(), merge);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		// With an empty list, the empty view sits 20 dp down. With only the prizes card it moves
		// to 90 dp, so it appears below the card. Any other content hides it.
		if(adapter.isEmpty()) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)nodataV.getLayoutParams();
			layoutParams.topMargin = DensityUtil.dpToPx(getContext(), 20f);
			nodataV.requestLayout();
			if(nodataV.getVisibility() != View.VISIBLE)
				nodataV.setVisibility(View.VISIBLE);
		} else if(adapter.getCount() == 1 && adapter.getItemViewType(0) == MyAdapter.TYPE_PRIZES) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)nodataV.getLayoutParams();
			layoutParams.topMargin = DensityUtil.dpToPx(getContext(), 90f);
			nodataV.requestLayout();
			if(nodataV.getVisibility() != View.VISIBLE)
				nodataV.setVisibility(View.VISIBLE);
		} else {
			if(nodataV.getVisibility() != View.GONE)
				nodataV.setVisibility(View.GONE);
		}
		// Applies the pending selection. It scans every row whose view type is in the option range
		// 7 to 11 and matches the type id, then the option type. The scan does not stop at the
		// first hit, so a later match replaces an earlier one. The pending values are cleared
		// either way, and a miss shows the closed toast.
		if(info != null && oddsTypeId > 0 && !TextUtils.isEmpty(fieldTypeId)) {
			boolean jiaoda = false;
			for(int i = 0; i < adapter.getCount(); i++) {
				int type = adapter.getItemViewType(i);
				if(type >= MyAdapter.TYPE_ODDS_WEIGHTED_OPTIONS && type <= MyAdapter.TYPE_ODDS_BUDDING_OPTIONS) {
					V5OddsBeforeGame o = (V5OddsBeforeGame)adapter.getItem(i);
					if(o.getTypeId() == oddsTypeId && o.getOptions() != null && !o.getOptions().isEmpty()) {
						for(V5OddsOption option : o.getOptions()) {
							if(fieldTypeId.equals(option.getType())) {
								adapter.selectedOddsItem(o, option);
								ptrFrame.getRefreshableView().setSelection(i);
								jiaoda = true;
								break;
							}
						}
					}
				}
			}
			oddsTypeId = 0;
			fieldTypeId = null;
			if(!jiaoda) {
				TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
			}
		}
	}

	/**
	 * Adds one odds list to the adapter. Without merge, every row stands alone with its title.
	 * With merge, consecutive rows of one type id are gathered under a synthetic header row
	 * (_oddsType -300), and only the group's first row is shown unless expansion has that type id
	 * open.
	 */
	void addItem(List<V5OddsBeforeGame> items, boolean merge) {
		SparseBooleanArray array = new SparseBooleanArray();
		int type = -1;
		V5OddsBeforeGame typeItem = null;
		for(V5OddsBeforeGame item : items) {
			boolean itemMerge = merge;
			// In merge mode, type ids 23 and 24 keep only their first row, shown as a standalone
			// titled row, and later rows of those types are dropped. Type 27 is never merged.
			if(merge) {
				if(item.getTypeId() == 23 || item.getTypeId() == 24) {
					if(!array.get(item.getTypeId())) {
						array.put(item.getTypeId(), true);
						itemMerge = false;
					} else {
						continue;
					}
				} else if(item.getTypeId() == 27) {
					itemMerge = false;
				}
			}
			if(itemMerge) { 
				// A new header starts whenever the type id differs from the previous merged row.
				// The header copies its description, name and ovalue from the first row of its
				// group.
				if(item.getTypeId() != type) {
					type = item.getTypeId();
					typeItem = new V5OddsBeforeGame();
					typeItem._oddsType = -300;
					typeItem._description = item._description;
					typeItem.setTypeId(item.getTypeId());
					typeItem.setTypename(item.getTypename());
					typeItem.setOvalue(item.getOvalue());
					adapter.add(typeItem);
				}
				// The header sums the coin totals of all rows in its group and counts them in
				// _groupLenght, including rows that end up hidden.
				typeItem.setJionCoin(typeItem.getJionCoin() + item.getJionCoin());
				++typeItem._groupLenght;
				boolean flag = expansion.get(item.getTypeId(), false);
				// Of a closed group of three rows, only the first is added; opening the type id in
				// expansion adds all three. Merged rows hide their own title, since the header
				// carries it.
				if(flag || typeItem._groupLenght == 1) {
					item._outcomeId = -1;
					// Merged rows look up the winning option only when cleared is 1. Otherwise
					// _outcomeId stays -1, which getView draws as a draw icon only on cleared
					// rows.
					if(item.getCleared() == 1 && item.getOptions() != null) {
						for(int i = 0, count = item.getOptions().size(); i < count; i++) {
							V5OddsOption option = item.getOptions().get(i);
							if(option.getOutcome() == 1) {
								item._outcomeId = option.getId();
								break;
							}
						}
					}
					item._showTitle = false;
					adapter.add(item);
				}
			} else {
				// Standalone rows take the first option with outcome 1 as the winner whatever
				// their cleared flag; getView shows result icons only on cleared rows.
				item._outcomeId = -1;
				if(item.getOptions() != null) {
					for(int i = 0, count = item.getOptions().size(); i < count; i++) {
						V5OddsOption option = item.getOptions().get(i);
						if(option.getOutcome() == 1) {
							item._outcomeId = option.getId();
							break;
						}
					}
				}
				item._showTitle = true;
				adapter.add(item);
			}
		}
	}

	/**
	 * Adapter for the mixed list. It maps each entry to one of twelve view types, binds each row
	 * through its holder and keeps the random-pick highlight. Its own onClick handles every tap on
	 * option cells, prize items and header buttons, writing the fragment's selection and expansion
	 * state.
	 */
	class MyAdapter extends ArrayAdapter<Object> implements View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {
		/**
		 * View type values 0 to 11, matching getViewTypeCount. Option types 7 to 11 form a range
		 * that refreshView relies on when it looks for odds rows.
		 */
		static final int TYPE_RANKING_ITEM = 5;
		static final int TYPE_RANKING_PRIZES = 4;
		static final int TYPE_PRIZES = 3;
		static final int TYPE_RANKING_LABEL = 6;
		static final int TYPE_RANKING_LABEL1 = 0;
		static final int TYPE_ODDS_LABEL = 1;
		static final int TYPE_SPACE = 2;
		static final int TYPE_ODDS_WEIGHTED_OPTIONS = 7;
		static final int TYPE_ODDS_RANDOM_OPTIONS = 8;
		static final int TYPE_ODDS_FOUR_OPTIONS = 9;
		static final int TYPE_ODDS_THREE_OPTIONS = 10;
		static final int TYPE_ODDS_BUDDING_OPTIONS = 11;

		/**
		 * Row id and option id highlighted during the random-pick animation. Both are reset to 0
		 * when the timer finishes.
		 */
		int randomSelectId;
		int randomSelectItemId;
		CountDownTimer randomTimer;

		public MyAdapter(Context context, int resource) {
			super(context, resource);
		}

		/**
		 * Binds one row by its view type. Option rows reuse the holder stored on the recycled
		 * view, while generic rows go through ViewHolder.get.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			switch(type) {
			case TYPE_RANKING_LABEL1:
				if(convertView == null) {
					convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_ranking_label_item, null);
				}
				// The ranking label's two buttons open the odds record and the bet ranking. The
				// listener is set on every bind; the adapter itself is the listener.
				convertView.findViewById(R.id.btnOddsList).setOnClickListener(this);
				convertView.findViewById(R.id.btnBetList).setOnClickListener(this);
				break;
			case TYPE_ODDS_LABEL:
				{
					ViewHolder holder = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_event_match_odds_guess_label_item0);
					// The entry is the -100 or -200 marker. -100 labels the getOddList section and
					// any other value the live section, each with the home team's name and a
					// status text.
					int mcount = (int)getItem(position);
					if(mcount == -100) {
						String oddsType = String.format("(赛前) - %s主场", gameInfo.getHomeName());
						holder.findTextView(R.id.oddsType).setText(oddsType);
						// Picks one of four status texts under the same conditions as the -100
						// expansion default: STARTED at status 1; not STARTED at status 2, or at
						// status 1 past match time; then status 1; then any other status.
						String status = "STARTED".equals(info.getOddStatus()) && gameStatus == 1 ? "竞猜中" :
							(
									!("STARTED".equals(info.getOddStatus())) && 
									(gameStatus == 2 || (gameStatus == 1 && info.getMatchtime().getTime() <= System.currentTimeMillis()))
							) 
								? "已截止" : (
										gameStatus == 1 ? "未开始" : "已结束"
								);
						holder.findTextView(R.id.status).setText(status);
					} else {
						String oddsType = String.format("(滚球) - %s主场", gameInfo.getHomeName());
						holder.findTextView(R.id.oddsType).setText(oddsType);
						// Live section status, one of four texts: STARTED; not STARTED at status
						// 2; status 1; any other status.
						String status = "STARTED".equals(info.getLiveOddStatus()) ? "竞猜中" :
							!("STARTED".equals(info.getLiveOddStatus())) && gameStatus == 2 ? "锁盘中" : 
								gameStatus == 1 ? "未开始" : "已结束";
						holder.findTextView(R.id.status).setText(status);
					}
					convertView = holder.getRootView();
				}
				break;
			// Spacer rows are a transparent 15 dp frame, built once and then reused as is.
			case TYPE_SPACE:
				if(convertView == null) {
					FrameLayout layout = new FrameLayout(getContext());
					convertView = layout;
					layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							DensityUtil.dpToPx(getContext(), 15f)));
					layout.setBackgroundColor(Color.TRANSPARENT);
				}
				break;
			// Up to three option cells in one row, with an optional random-pick button. Rows with
			// more options than cells show only the first three.
			case TYPE_ODDS_WEIGHTED_OPTIONS:
				{
					WeightedOptionsHolder holder = null;
					if(convertView == null) {
						convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item1, null);
						holder = new WeightedOptionsHolder(convertView);
					} else {
						holder = (WeightedOptionsHolder)convertView.getTag();
					}
					V5OddsBeforeGame item = (V5OddsBeforeGame)getItem(position);
					holder.typeNameView.setText(item.getTypename());
					holder.explainView.setText(item._description);
					holder.coinView.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
					holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
					// lock starts true and stays true only if every shown option is disabled, or
					// if there are no options at all. In either case the random-pick button is
					// locked.
					boolean lock = true;
					List<V5OddsOption> options = item.getOptions();
					int optionsSize = options != null ? options.size() : 0;
					for(int i = 0, count = holder.optionViews.size(); i < count; i++) {
						View v = holder.optionViews.get(i);
						if(optionsSize > i) {
							V5OddsOption option = options.get(i);
							
							TextView name = (TextView)v.findViewById(R.id.name);
							
							// For these type ids, the option name gets a coloured handicap suffix
							// built from the row's ovalue. Option type "1" uses the value as is
							// and other options use its negation. A positive result gets "+" in
							// red, a negative one keeps its sign in blue, and zero gives "+" in
							// red for type "1" and "-" in blue otherwise. With ovalue -0.5, an
							// option of type "2" works with 0.5 and shows a red "+" text.
							if(item.getTypeId() == 1 || 
									item.getTypeId() == 21 || 
									item.getTypeId() == 32 || 
									item.getTypeId() == 37 || 
									item.getTypeId() == 38 || 
									item.getTypeId() == 39 ||
									item.getTypeId() == 40) {
								float ovalue = item.getOvalueFloatValue();
								int spColor = 0;
								String value = null;
								if("1".equals(option.getType())) {
									if(ovalue == 0f) {
										value = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), 0f, item.getTypeId());
										spColor = 0xFFFF5454;
									} else if(ovalue > 0) {
										value = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), ovalue, item.getTypeId());
										spColor = 0xFFFF5454;
									} else {
										value = AppHelper.formatScoreText(gameInfo.getItemId(), ovalue, item.getTypeId());
										spColor = 0xFF4EA1E8;
									}
								} else {
									ovalue = -ovalue;
									if(ovalue == 0f) {
										value = "-" + AppHelper.formatScoreText(gameInfo.getItemId(), 0f, item.getTypeId());
										spColor = 0xFF4EA1E8;
									} else if(ovalue > 0) {
										value = "+" + AppHelper.formatScoreText(gameInfo.getItemId(), ovalue, item.getTypeId());
										spColor = 0xFFFF5454;
									} else {
										value = AppHelper.formatScoreText(gameInfo.getItemId(), ovalue, item.getTypeId());
										spColor = 0xFF4EA1E8;
									}
								}
								SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
								stringBuilder.append(option.getTypeName());
								// The suffix is padded with spaces and drawn at 10 dp, in the
								// chosen colour, after the option name.
								SpannableString sp2 = new SpannableString(String.format(" %s ", value));
	                            sp2.setSpan(new AbsoluteSizeSpan(10, true), 0, sp2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                            sp2.setSpan(new ForegroundColorSpan(spColor), 0, sp2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                            stringBuilder.append(sp2);
								name.setText(stringBuilder);
							} else {
								name.setText(option.getTypeName());
							}
							
							
							TextView value = (TextView)v.findViewById(R.id.value);
							// The same type ids put a fixed prefix before the odds value; other
							// rows show the value alone.
							if(item.getTypeId() == 1 || 
									item.getTypeId() == 21 || 
									item.getTypeId() == 32 || 
									item.getTypeId() == 37 || 
									item.getTypeId() == 38 || 
									item.getTypeId() == 39 ||
									item.getTypeId() == 40) {
								value.setText("胜" + option.getValuePlus());
							} else {
								value.setText(option.getValuePlus());
							}
							ImageView outcome = (ImageView)v.findViewById(R.id.outcome);
							// A cleared row marks the winning option with the win icon. When no
							// option won (_outcomeId -1), every option of the cleared row shows
							// the draw icon.
							if(item.getCleared() == 1 && item._outcomeId == option.getId()) {
								GlideHelper.withApplication(getContext())
									.load(Integer.valueOf(R.drawable.v5_event_match_item_win))
									.diskCacheStrategy(DiskCacheStrategy.b)
									.into(outcome);
								outcome.setVisibility(View.VISIBLE);
							} else if(item.getCleared() == 1 && item._outcomeId == -1) {
								GlideHelper.withApplication(getContext())
								.load(Integer.valueOf(R.drawable.v5_event_match_item_draw))
								.diskCacheStrategy(DiskCacheStrategy.b)
								.into(outcome);
								outcome.setVisibility(View.VISIBLE);
							}else {
								outcome.setVisibility(View.GONE);
							}
							// Type ids below 21 follow getOddStatus: an option is disabled only
							// when that status is STARTED at game status 1 and the row is
							// inactive, cancelled or cleared, or the option is inactive. Ids from
							// 21 follow the live status: disabled when it is not STARTED at game
							// status 2, checked the same way when it is STARTED, and enabled
							// otherwise. This row type reads gameInfo's status rather than the
							// gameStatus field.
							boolean isDisabled = false;
							if(item.getTypeId() < 21) {
								isDisabled = "STARTED".equals(info.getOddStatus()) && gameInfo.getGameStatus() == 1 ? 
										(item.getActive() == 0 || 
										item.getCancel() == 1 ||
										item.getCleared() == 1 ||
										option.getActive() == 0 ? true : false) 
										: false;
							} else {
								isDisabled = !("STARTED".equals(info.getLiveOddStatus())) && gameInfo.getGameStatus() == 2 ? true : false;
								isDisabled = !isDisabled && "STARTED".equals(info.getLiveOddStatus()) ? 
										(item.getActive() == 0 || 
										item.getCancel() == 1 ||
										item.getCleared() == 1 ||
										option.getActive() == 0 ? true : false) 
										: isDisabled;
							}
							lock = (lock && isDisabled);
							v.findViewById(R.id.lock).setVisibility(isDisabled ? View.VISIBLE : View.GONE);
							// The first cell has no divider before it.
							v.findViewById(R.id.itemDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
							// A cell is highlighted when it is the chosen option or the current
							// random-pick option. The drawable depends on its place in the row:
							// single, left, centre or right.
							if((selectId == item.getId() && selectItemId == option.getId()) ||
									(randomSelectId == item.getId() && randomSelectItemId == option.getId())) {
								v.setBackgroundResource(optionsSize == 1 ? R.drawable.v5_macth_odds_guess_item_singel :
									 (
										i == 0 ? R.drawable.v5_macth_odds_guess_item_l : (
											i < optionsSize - 1 ? R.drawable.v5_macth_odds_guess_item_c : 
												R.drawable.v5_macth_odds_guess_item_r
									 )));
							} else {
								v.setBackgroundColor(Color.TRANSPARENT);
							}
							// The row and the option travel in the cell's tags to onClick, which
							// uses them to select, deselect or expand.
							v.setTag(R.id.item0, item);
							v.setTag(R.id.item1, option);
							v.setOnClickListener(this);
							v.setVisibility(View.VISIBLE);
						} else {
							v.setVisibility(View.GONE);
						}
					}
					// The random button is shown locked and disabled when lock ended true. Its tag
					// carries the row for the timer in onClick.
					holder.randomLock.setVisibility(lock ? View.VISIBLE : View.GONE);
					holder.randomSelectButton.setEnabled(!lock);
					holder.randomSelectButton.setTag(R.id.item0, item);
					holder.randomSelectButton.setOnClickListener(this);
					// The random-pick button is offered only for this set of type ids; every other
					// weighted row hides it.
					if(item.getTypeId() == 1 ||
							item.getTypeId() == 21||
							item.getTypeId() == 32||
							item.getTypeId() == 37||
							item.getTypeId() == 38||
							item.getTypeId() == 39||
							item.getTypeId() == 40||
							item.getTypeId() == 3 ||
							item.getTypeId() == 22||
							item.getTypeId() == 34||
							item.getTypeId() == 37||
							item.getTypeId() == 38||
							item.getTypeId() == 39||
							item.getTypeId() == 40||
							item.getTypeId() == 7||
							item.getTypeId() == 26) {
						holder.randomSelectButton.setVisibility(View.VISIBLE);
					} else {
						holder.randomSelectButton.setVisibility(View.GONE);
					}
				}
				break;
			// Same layout idea as the weighted row, but without handicap suffixes. The random
			// button's visibility is left as the layout sets it.
			case TYPE_ODDS_BUDDING_OPTIONS:
				{
					BuddingOptionsHolder holder = null;
					if(convertView == null) {
						convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item0, null);
						holder = new BuddingOptionsHolder(convertView);
					} else {
						holder = (BuddingOptionsHolder)convertView.getTag();
					}
					V5OddsBeforeGame item = (V5OddsBeforeGame)getItem(position);
					holder.typeNameView.setText(item.getTypename());
					holder.explainView.setText(item._description);
					holder.coinView.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
					holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
					boolean lock = true;
					List<V5OddsOption> options = item.getOptions();
					int optionsSize = options != null ? options.size() : 0;
					for (int i = 0, count = holder.optionViews.size(); i < count; i++) {
						View v = holder.optionViews.get(i);
						if (optionsSize > i) {
							V5OddsOption option = options.get(i);

							TextView name = (TextView) v.findViewById(R.id.name);

							name.setText(option.getTypeName());


							TextView value = (TextView) v.findViewById(R.id.value);

							// Options of type "1" and "2" get the fixed prefix here and a wider
							// cell (weight 0.38) further down; the rest get weight 0.24. With two
							// such options and one other, the row splits 0.38 : 0.38 : 0.24.
							if ("1".equals(option.getType()) || "2".equals(option.getType())) {
								value.setText("胜" + option.getValuePlus());
							} else {
								value.setText(option.getValuePlus());
							}
							ImageView outcome = (ImageView) v.findViewById(R.id.outcome);
							if (item.getCleared() == 1 && item._outcomeId == option.getId()) {
								GlideHelper.withApplication(getContext())
										.load(Integer.valueOf(R.drawable.v5_event_match_item_win))
										.diskCacheStrategy(DiskCacheStrategy.b)
										.into(outcome);
								outcome.setVisibility(View.VISIBLE);
							} else if (item.getCleared() == 1 && item._outcomeId == -1) {
								GlideHelper.withApplication(getContext())
										.load(Integer.valueOf(R.drawable.v5_event_match_item_draw))
										.diskCacheStrategy(DiskCacheStrategy.b)
										.into(outcome);
								outcome.setVisibility(View.VISIBLE);
							} else {
								outcome.setVisibility(View.GONE);
							}
							boolean isDisabled = false;
							if (item.getTypeId() < 21) {
								isDisabled = "STARTED".equals(info.getOddStatus()) && gameInfo.getGameStatus() == 1 ?
										(item.getActive() == 0 ||
												item.getCancel() == 1 ||
												item.getCleared() == 1 ||
												option.getActive() == 0 ? true : false)
										: false;
							} else {
								isDisabled = !("STARTED".equals(info.getLiveOddStatus())) && gameInfo.getGameStatus() == 2 ? true : false;
								isDisabled = !isDisabled && "STARTED".equals(info.getLiveOddStatus()) ?
										(item.getActive() == 0 ||
												item.getCancel() == 1 ||
												item.getCleared() == 1 ||
												option.getActive() == 0 ? true : false)
										: isDisabled;
							}
							lock = (lock && isDisabled);
							v.findViewById(R.id.lock).setVisibility(isDisabled ? View.VISIBLE : View.GONE);
							v.findViewById(R.id.itemDivider).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
							if ((selectId == item.getId() && selectItemId == option.getId()) ||
									(randomSelectId == item.getId() && randomSelectItemId == option.getId())) {
								v.setBackgroundResource(optionsSize == 1 ? R.drawable.v5_macth_odds_guess_item_singel : (
										i == 0 ? R.drawable.v5_macth_odds_guess_item_l : (
												i < optionsSize - 1 ? R.drawable.v5_macth_odds_guess_item_c :
														R.drawable.v5_macth_odds_guess_item_r
										)));
							} else {
								v.setBackgroundColor(Color.TRANSPARENT);
							}
							if ("1".equals(option.getType()) || "2".equals(option.getType())) {
								((LinearLayout.LayoutParams) v.getLayoutParams()).weight = 0.38f;
							} else {
								((LinearLayout.LayoutParams) v.getLayoutParams()).weight = 0.24f;
							}

							v.setTag(R.id.item0, item);
							v.setTag(R.id.item1, option);
							v.setOnClickListener(this);
							v.setVisibility(View.VISIBLE);
						} else {
							v.setVisibility(View.GONE);
						}
					}

					holder.randomLock.setVisibility(lock ? View.VISIBLE : View.GONE);
					holder.randomSelectButton.setEnabled(!lock);
					holder.randomSelectButton.setTag(R.id.item0, item);
					holder.randomSelectButton.setOnClickListener(this);
				}
				break;
			// Three blocks of options from getOptionsGroup, one per label. Empty blocks are
			// hidden, and each block is laid out four cells per row in child rows that are reused.
			case TYPE_ODDS_RANDOM_OPTIONS:
				{
					RandomOptionsHolder holder = null;
					if(convertView == null) {
						convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item3, null);
						holder = new RandomOptionsHolder(convertView); 
					} else {
						holder = (RandomOptionsHolder)convertView.getTag();
					}
					V5OddsBeforeGame item = (V5OddsBeforeGame)getItem(position);
					holder.typeNameView.setText(item.getTypename());
					holder.explainView.setText(item._description);
					holder.coinView.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
					holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
					String[] groupLabels = {"胜更多", "平更多", "负更多"};
					List<List<V5OddsOption>> optionsGroup = item.getOptionsGroup();
					for(int i = 0; i < 3; i++) {
						LinearLayout layout = holder.winDrawLoseLayouts.get(i);
						// getOptionsGroup must return at least three lists, one for each block
						// index 0 to 2.
						List<V5OddsOption> options = optionsGroup.get(i);
						if(options.isEmpty()) {
							layout.setVisibility(View.GONE);
							continue;
						}
						String groupKey = groupLabels[i];
						// Each block gets its own negative key from the row id. For row id 50, the
						// blocks use -51, -52 and -53, and the same number is the id of that
						// block's synthetic cell.
						int id = -(item.getId() + i + 1);
						List<V5OddsOption> sulist = new ArrayList<>();
						// A closed block with more than four options shows its first three plus a
						// synthetic cell named with the block's label; tapping that cell opens the
						// block through expansion. Blocks of four or fewer options are shown in
						// full.
						if(options.size() > 4 && !expansion.get(id, false)) {
							sulist.add(options.get(0));
							sulist.add(options.get(1));
							sulist.add(options.get(2));
							V5OddsOption o = new V5OddsOption();
							o.setId(id);
							o.setTypeName(groupKey);
							sulist.add(o);
						} else {
							sulist.addAll(options);
						}
						
						layout.setVisibility(View.VISIBLE);
						// Rows needed at four cells per row: 7 options give ceil(7 / 4) = 2 rows,
						// and the collapsed form of 4 cells gives 1.
						int rowsCount = (int)Math.ceil((sulist != null ? sulist.size() : 0) / 4f);
						for(int j = 0; j < rowsCount; j++) {
							GroupOptionRowHolder rowHolder;
							// Row views are added to the block only when missing and are kept for
							// later binds. Rows beyond the needed count are hidden further down
							// instead of removed.
							if(j >= layout.getChildCount()) {
	                            View rowView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item3_1, null);
	                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	                            layout.addView(rowView, params);
	                            rowHolder = new GroupOptionRowHolder(rowView);
	                        } else {
	                            View rowView = layout.getChildAt(j);
	                            rowView.setVisibility(View.VISIBLE);
	                            rowHolder = (GroupOptionRowHolder)rowView.getTag();
	                        }
							// Cells 0 to 3 of row j hold list indexes j * 4 to j * 4 + 3. Each
							// cell is bound the same way, or hidden with its divider when its
							// index is past the end of the list.
							int holdIndex = j * 4;
							if(sulist.size() >= holdIndex + 1) {
								V5OddsOption option = sulist.get(holdIndex);
								rowHolder.name0.setText(option.getTypeName());
								rowHolder.value0.setText(option.getValuePlus());
								if(item.getCleared() == 1 && item._outcomeId == option.getId()) {
									GlideHelper.withApplication(getContext())
										.load(Integer.valueOf(R.drawable.v5_event_match_item_win))
										.diskCacheStrategy(DiskCacheStrategy.b)
										.into(rowHolder.outcome0);
									rowHolder.outcome0.setVisibility(View.VISIBLE);
								} else {
									rowHolder.outcome0.setVisibility(View.GONE);
								}
								boolean isDisabled = false;
								if(item.getTypeId() < 21) {
									isDisabled = "STARTED".equals(info.getOddStatus()) && gameStatus == 1 ? 
											(item.getActive() == 0 || 
											item.getCancel() == 1 ||
											item.getCleared() == 1 ||
											option.getActive() == 0 ? true : false) 
											: false;
								} else {
									isDisabled = !("STARTED".equals(info.getLiveOddStatus())) && gameStatus == 2 ? true : false;
									isDisabled = !isDisabled && "STARTED".equals(info.getLiveOddStatus()) ? 
											(item.getActive() == 0 || 
											item.getCancel() == 1 ||
											item.getCleared() == 1 ||
											option.getActive() == 0 ? true : false) 
											: isDisabled;
								}
								rowHolder.lock0.setVisibility(isDisabled ? View.VISIBLE : View.GONE);
								rowHolder.item0.setTag(R.id.item0, item);
								rowHolder.item0.setTag(R.id.item1, option);
	                            rowHolder.item0.setOnClickListener(this);
	                            if(selectId == item.getId() && selectItemId == option.getId())
	                            	rowHolder.item0.setBackgroundResource(selectedItemBackground(j, 4, rowsCount, 
	                            			holdIndex, sulist.size()));
	                            else
	                            	rowHolder.item0.setBackgroundColor(Color.TRANSPARENT);
	                            rowHolder.item0.setVisibility(View.VISIBLE);
							} else {
								rowHolder.item0.setVisibility(View.GONE);
							}
							holdIndex = j * 4 + 1;
							if(sulist != null && sulist.size() >= holdIndex + 1) {
								V5OddsOption option = sulist.get(holdIndex);
								rowHolder.name1.setText(option.getTypeName());
								rowHolder.value1.setText(option.getValuePlus());
								if(item.getCleared() == 1 && item._outcomeId == option.getId()) {
									GlideHelper.withApplication(getContext())
										.load(Integer.valueOf(R.drawable.v5_event_match_item_win))
										.diskCacheStrategy(DiskCacheStrategy.b)
										.into(rowHolder.outcome1);
									rowHolder.outcome1.setVisibility(View.VISIBLE);
								} else {
									rowHolder.outcome1.setVisibility(View.GONE);
								}
								boolean isDisabled = false;
								if(item.getTypeId() < 21) {
									isDisabled = "STARTED".equals(info.getOddStatus()) && gameStatus == 1 ? 
											(item.getActive() == 0 || 
											item.getCancel() == 1 ||
											item.getCleared() == 1 ||
											option.getActive() == 0 ? true : false) 
											: false;
								} else {
									isDisabled = !("STARTED".equals(info.getLiveOddStatus())) && gameStatus == 2 ? true : false;
									isDisabled = !isDisabled && "STARTED".equals(info.getLiveOddStatus()) ? 
											(item.getActive() == 0 || 
											item.getCancel() == 1 ||
											item.getCleared() == 1 ||
											option.getActive() == 0 ? true : false) 
											: isDisabled;
								}
								rowHolder.lock1.setVisibility(isDisabled ? View.VISIBLE : View.GONE);
								rowHolder.item1.setTag(R.id.item0, item);
								rowHolder.item1.setTag(R.id.item1, option);
	                            rowHolder.item1.setOnClickListener(this);
	                            if(selectId == item.getId() && selectItemId == option.getId())
	                            	rowHolder.item1.setBackgroundResource(selectedItemBackground(j, 4, rowsCount, 
	                            			holdIndex, sulist.size()));
	                            else
	                            	rowHolder.item1.setBackgroundColor(Color.TRANSPARENT);
	                            rowHolder.item1.setVisibility(View.VISIBLE);
	                            rowHolder.divider1.setVisibility(View.VISIBLE);
							} else {
								rowHolder.item1.setVisibility(View.GONE);
								rowHolder.divider1.setVisibility(View.GONE);
							}
							
							holdIndex = j * 4 + 2;
							if(sulist != null && sulist.size() >= holdIndex + 1) {
								V5OddsOption option = sulist.get(holdIndex);
								rowHolder.name2.setText(option.getTypeName());
								rowHolder.value2.setText(option.getValuePlus());
								if(item.getCleared() == 1 && item._outcomeId == option.getId()) {
									GlideHelper.withApplication(getContext())
										.load(Integer.valueOf(R.drawable.v5_event_match_item_win))
										.diskCacheStrategy(DiskCacheStrategy.b)
										.into(rowHolder.outcome2);
									rowHolder.outcome2.setVisibility(View.VISIBLE);
								} else {
									rowHolder.outcome2.setVisibility(View.GONE);
								}
								boolean isDisabled = false;
								if(item.getTypeId() < 21) {
									isDisabled = "STARTED".equals(info.getOddStatus()) && gameStatus == 1 ? 
											(item.getActive() == 0 || 
											item.getCancel() == 1 ||
											item.getCleared() == 1 ||
											option.getActive() == 0 ? true : false) 
											: false;
								} else {
									isDisabled = !("STARTED".equals(info.getLiveOddStatus())) && gameStatus == 2 ? true : false;
									isDisabled = !isDisabled && "STARTED".equals(info.getLiveOddStatus()) ? 
											(item.getActive() == 0 || 
											item.getCancel() == 1 ||
											item.getCleared() == 1 ||
											option.getActive() == 0 ? true : false) 
											: isDisabled;
								}
								rowHolder.lock2.setVisibility(isDisabled ? View.VISIBLE : View.GONE);
								rowHolder.item2.setTag(R.id.item0, item);
								rowHolder.item2.setTag(R.id.item1, option);
	                            rowHolder.item2.setOnClickListener(this);
	                            if(selectId == item.getId() && selectItemId == option.getId())
	                            	rowHolder.item2.setBackgroundResource(selectedItemBackground(j, 4, rowsCount, 
	                            			holdIndex, sulist.size()));
	                            else
	                            	rowHolder.item2.setBackgroundColor(Color.TRANSPARENT);
	                            rowHolder.item2.setVisibility(View.VISIBLE);
	                            rowHolder.divider2.setVisibility(View.VISIBLE);
							} else {
								rowHolder.item2.setVisibility(View.GONE);
								rowHolder.divider2.setVisibility(View.GONE);
							}
							
							holdIndex = j * 4 + 3;
							if(sulist != null && sulist.size() >= holdIndex + 1) {
								V5OddsOption option = sulist.get(holdIndex);
								// The synthetic cell shows only its label: no value, result or
								// lock, and its transparent background is never highlighted.
								if(option.getId() < 0) {
									rowHolder.name3.setText(option.getTypeName());
									rowHolder.value3.setVisibility(View.GONE);
									rowHolder.outcome3.setVisibility(View.GONE);
									rowHolder.lock3.setVisibility(View.GONE);
									rowHolder.item3.setTag(R.id.item0, item);
									rowHolder.item3.setTag(R.id.item1, option);
		                            rowHolder.item3.setOnClickListener(this);
		                            rowHolder.item3.setBackgroundColor(Color.TRANSPARENT);
		                            rowHolder.item3.setVisibility(View.VISIBLE);
		                            rowHolder.divider3.setVisibility(View.VISIBLE);
								} else {
									rowHolder.name3.setText(option.getTypeName());
									rowHolder.value3.setText(option.getValuePlus());
									rowHolder.value3.setVisibility(View.VISIBLE);
									if(item.getCleared() == 1 && item._outcomeId == option.getId()) {
										GlideHelper.withApplication(getContext())
											.load(Integer.valueOf(R.drawable.v5_event_match_item_win))
											.diskCacheStrategy(DiskCacheStrategy.b)
											.into(rowHolder.outcome3);
										rowHolder.outcome3.setVisibility(View.VISIBLE);
									} else {
										rowHolder.outcome3.setVisibility(View.GONE);
									}
									boolean isDisabled = false;
									if(item.getTypeId() < 21) {
										isDisabled = "STARTED".equals(info.getOddStatus()) && gameStatus == 1 ? 
												(item.getActive() == 0 || 
												item.getCancel() == 1 ||
												item.getCleared() == 1 ||
												option.getActive() == 0 ? true : false) 
												: false;
									} else {
										isDisabled = !("STARTED".equals(info.getLiveOddStatus())) && gameStatus == 2 ? true : false;
										isDisabled = !isDisabled && "STARTED".equals(info.getLiveOddStatus()) ? 
												(item.getActive() == 0 || 
												item.getCancel() == 1 ||
												item.getCleared() == 1 ||
												option.getActive() == 0 ? true : false) 
												: isDisabled;
									}
									rowHolder.lock3.setVisibility(isDisabled ? View.VISIBLE : View.GONE);
									rowHolder.item3.setTag(R.id.item0, item);
									rowHolder.item3.setTag(R.id.item1, option);
		                            rowHolder.item3.setOnClickListener(this);
		                            if(selectId == item.getId() && selectItemId == option.getId())
		                            	rowHolder.item3.setBackgroundResource(selectedItemBackground(j, 4, rowsCount, 
		                            			holdIndex, sulist.size()));
		                            else
		                            	rowHolder.item3.setBackgroundColor(Color.TRANSPARENT);
		                            rowHolder.item3.setVisibility(View.VISIBLE);
		                            rowHolder.divider3.setVisibility(View.VISIBLE);
								}
							} else {
								rowHolder.item3.setVisibility(View.GONE);
								rowHolder.divider3.setVisibility(View.GONE);
							}

							// The bottom divider shows on every row except the last row of the
							// block.
							rowHolder.divider0.setVisibility(j < rowsCount - 1 ? View.VISIBLE : View.GONE);
						}
						// Rows left over from an earlier, longer bind are hidden rather than
						// removed, so they can be reused later.
						if(rowsCount < layout.getChildCount()) {
	                        for(int j = rowsCount, jlen = layout.getChildCount(); j < jlen; j++) {
	                        	layout.getChildAt(j).setVisibility(View.GONE);
	                        }
	                    }
					}
				}
				break;
			// Three options per row in the shared grid layout. Rows are reused from contentLayout
			// and the extras hidden, as in the four-wide case.
			case TYPE_ODDS_THREE_OPTIONS:
				{
					GridOptionsHolder holder = null;
					if(convertView == null) {
						convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2, null);
						holder = new GridOptionsHolder(convertView);
					} else {
						holder = (GridOptionsHolder)convertView.getTag();
					}
					V5OddsBeforeGame item = (V5OddsBeforeGame)getItem(position);
					holder.typeNameView.setText(item.getTypename());
					holder.explainView.setText(item._description);
					holder.coinView.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
					holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
					List<V5OddsOption> options = item.getOptions();
					int optionsSize = options != null ? options.size() : 0;
					int rowsCount = (int)Math.ceil(optionsSize / 3f);
					for(int j = 0; j < rowsCount; j++) {
						ThreeOptionRowHolder rowHolder;
						if(j >= holder.contentLayout.getChildCount()) {
							View rowView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2_2, null);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							holder.contentLayout.addView(rowView, params);
							rowHolder = new ThreeOptionRowHolder(rowView);
						} else {
							View rowView = holder.contentLayout.getChildAt(j);
							rowView.setVisibility(View.VISIBLE);
							rowHolder = (ThreeOptionRowHolder)rowView.getTag();
						}

						rowHolder.divider.setVisibility(j < rowsCount - 1 ? View.VISIBLE : View.GONE);
						for(int k = 0, klen = rowHolder.optionViews.size(); k < klen; k++) {
							View v = rowHolder.optionViews.get(k);
							// Cell k of row j holds option j * 3 + k. With 5 options, row 1 shows
							// options 3 and 4 and hides its third cell.
							int holdIndex = j * 3 + k;
							if(holdIndex < optionsSize) {
								V5OddsOption option = options.get(holdIndex);
								TextView name = (TextView)v.findViewById(R.id.name);
								name.setText(option.getTypeName());
								TextView value = (TextView)v.findViewById(R.id.value);
								value.setText(option.getValuePlus());
								ImageView outcome = (ImageView)v.findViewById(R.id.outcome);
								if(item.getCleared() == 1 && item._outcomeId == option.getId()) {
									GlideHelper.withApplication(getContext())
										.load(Integer.valueOf(R.drawable.v5_event_match_item_win))
										.diskCacheStrategy(DiskCacheStrategy.b)
										.into(outcome);
									outcome.setVisibility(View.VISIBLE);
								} else {
									outcome.setVisibility(View.GONE);
								}
								boolean isDisabled = false;
								if(item.getTypeId() < 21) {
									isDisabled = "STARTED".equals(info.getOddStatus()) && gameStatus == 1 ? 
											(item.getActive() == 0 || 
											item.getCancel() == 1 ||
											item.getCleared() == 1 ||
											option.getActive() == 0 ? true : false) 
											: false;
								} else {
									isDisabled = !("STARTED".equals(info.getLiveOddStatus())) && gameStatus == 2 ? true : false;
									isDisabled = !isDisabled && "STARTED".equals(info.getLiveOddStatus()) ? 
											(item.getActive() == 0 || 
											item.getCancel() == 1 ||
											item.getCleared() == 1 ||
											option.getActive() == 0 ? true : false) 
											: isDisabled;
								}
								v.findViewById(R.id.lock).setVisibility(isDisabled ? View.VISIBLE : View.GONE);
								v.findViewById(R.id.optionDivider).setVisibility(k == 0 ? View.GONE : View.VISIBLE);
								v.setTag(R.id.item0, item);
								v.setTag(R.id.item1, option);
	                            v.setOnClickListener(this);
	                            if(selectId == item.getId() && selectItemId == option.getId())
	                            	v.setBackgroundResource(selectedItemBackground(j, 3, rowsCount, holdIndex, 
	                            			options.size()));
	                            else
	                            	v.setBackgroundColor(Color.TRANSPARENT);
	                            v.setVisibility(View.VISIBLE);
							} else {
								v.setVisibility(View.GONE);
							}
						}
					}
					if(rowsCount < holder.contentLayout.getChildCount()) {
                        for(int j = rowsCount, jlen = holder.contentLayout.getChildCount(); j < jlen; j++) {
                        	holder.contentLayout.getChildAt(j).setVisibility(View.GONE);
                        }
                    }
				}
				break;
			// Same grid as the three-wide case, with four cells per row; the option name gets a
			// fixed suffix.
			case TYPE_ODDS_FOUR_OPTIONS:
				{
					GridOptionsHolder holder = null;
					if(convertView == null) {
						convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2, null);
						holder = new GridOptionsHolder(convertView);
					} else {
						holder = (GridOptionsHolder)convertView.getTag();
					}
					V5OddsBeforeGame item = (V5OddsBeforeGame)getItem(position);
					holder.typeNameView.setText(item.getTypename());
					holder.explainView.setText(item._description);
					holder.coinView.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
					holder.titleLayout.setVisibility(item._showTitle ? View.VISIBLE : View.GONE);
					List<V5OddsOption> options = item.getOptions();
					int optionsSize = options != null ? options.size() : 0;
					int rowsCount = (int)Math.ceil(optionsSize / 4f);
					for(int j = 0; j < rowsCount; j++) {
						FourOptionRowHolder rowHolder;
						if(j >= holder.contentLayout.getChildCount()) {
							View rowView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_item2_1, null);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
									ViewGroup.LayoutParams.WRAP_CONTENT);
							holder.contentLayout.addView(rowView, params);
							rowHolder = new FourOptionRowHolder(rowView);
						} else {
							View rowView = holder.contentLayout.getChildAt(j);
							rowView.setVisibility(View.VISIBLE);
							rowHolder = (FourOptionRowHolder)rowView.getTag();
						}

						rowHolder.divider.setVisibility(j < rowsCount - 1 ? View.VISIBLE : View.GONE);
						for(int k = 0, klen = rowHolder.optionViews.size(); k < klen; k++) {
							View v = rowHolder.optionViews.get(k);
							int holdIndex = j * 4 + k;
							if(holdIndex < optionsSize) {
								V5OddsOption option = options.get(holdIndex);
								TextView name = (TextView)v.findViewById(R.id.name);
								name.setText(option.getTypeName() + "球");
								TextView value = (TextView)v.findViewById(R.id.value);
								value.setText(option.getValuePlus());
								ImageView outcome = (ImageView)v.findViewById(R.id.outcome);
								if(item.getCleared() == 1 && item._outcomeId == option.getId()) {
									GlideHelper.withApplication(getContext())
										.load(Integer.valueOf(R.drawable.v5_event_match_item_win))
										.diskCacheStrategy(DiskCacheStrategy.b)
										.into(outcome);
									outcome.setVisibility(View.VISIBLE);
								} else {
									outcome.setVisibility(View.GONE);
								}
								boolean isDisabled = false;
								if(item.getTypeId() < 21) {
									isDisabled = "STARTED".equals(info.getOddStatus()) && gameStatus == 1 ? 
											(item.getActive() == 0 || 
											item.getCancel() == 1 ||
											item.getCleared() == 1 ||
											option.getActive() == 0 ? true : false) 
											: false;
								} else {
									isDisabled = !("STARTED".equals(info.getLiveOddStatus())) && gameStatus == 2 ? true : false;
									isDisabled = !isDisabled && "STARTED".equals(info.getLiveOddStatus()) ? 
											(item.getActive() == 0 || 
											item.getCancel() == 1 ||
											item.getCleared() == 1 ||
											option.getActive() == 0 ? true : false) 
											: isDisabled;
								}
								v.findViewById(R.id.lock).setVisibility(isDisabled ? View.VISIBLE : View.GONE);
								v.findViewById(R.id.optionDivider).setVisibility(k == 0 ? View.GONE : View.VISIBLE);
								v.setTag(R.id.item0, item);
								v.setTag(R.id.item1, option);
	                            v.setOnClickListener(this);
	                            if(selectId == item.getId() && selectItemId == option.getId())
	                            	v.setBackgroundResource(selectedItemBackground(j, 4, rowsCount, holdIndex, 
	                            			options.size()));
	                            else
	                            	v.setBackgroundColor(Color.TRANSPARENT);
	                            v.setVisibility(View.VISIBLE);
							} else {
								v.setVisibility(View.GONE);
							}
						}
					}
					if(rowsCount < holder.contentLayout.getChildCount()) {
                        for(int j = rowsCount, jlen = holder.contentLayout.getChildCount(); j < jlen; j++) {
                        	holder.contentLayout.getChildAt(j).setVisibility(View.GONE);
                        }
                    }
				}
				break;
			// Prizes card. It shows up to three prize items from the ranking info, with missing
			// slots set to INVISIBLE so the others keep their places, plus the participant count
			// and the bet-ranking button.
			case TYPE_PRIZES:
				{
					ViewHolder holder = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_event_match_odds_guess_prize_item);
					V5MatchRankingInfo info = (V5MatchRankingInfo)getItem(position);
					int viewIds[] = new int[] {R.id.pirzeItem0, R.id.pirzeItem1, R.id.pirzeItem2};
					for(int i = 0; i < viewIds.length; i++) {
						View prizeItem = holder.findView(viewIds[i]);
						if(info.getMatchProfilePrizes() != null && i < info.getMatchProfilePrizes().size()) {
							V5MatchProfilePrizes prize = info.getMatchProfilePrizes().get(i);
							ImageView prizeIcon = (ImageView)prizeItem.findViewById(R.id.prizeIcon);
							TextView prizeName = (TextView)prizeItem.findViewById(R.id.prizeName);
							GlideHelper.with(MatchOddsGuessFragment.this).load(TyfAppUtils.buildResizedImageUrl(prize.getPrize().getImgurl(), -1, 150))
								.placeholder(R.drawable.nodata_list_zf).into(prizeIcon);
							prizeName.setText(prize.getPrize().formatName(prize.getPrizeCount()));
							prizeItem.setTag(prize.getPrize());
							prizeItem.setOnClickListener(this);
							prizeItem.setVisibility(View.VISIBLE);
						} else {
							prizeItem.setVisibility(View.INVISIBLE);
						}
					}

					TextView joinCount = holder.findTextView(R.id.joinCount);
					joinCount.setText(String.format("%s人参与", MatchOddsGuessFragment.this.joinCount));
					holder.findView(R.id.btnBetList).setOnClickListener(this);
					// The floating icon is shown only when the cached "match.flowicon.show"
					// setting is "1". Its image and target come from "match.flowicon.icon" and
					// "match.flowicon.url", and the target is kept in the view's tag for onClick.
					SettingBaseInfo cacheSettingBase = new AppDataApi(MatchOddsGuessFragment.this.getActivity()).getCachedSettingBase();
					if(cacheSettingBase == null) {
						holder.findView(R.id.matchFlowIcon).setVisibility(View.GONE);
					} else if(cacheSettingBase != null) {
						SettingBaseInfo.Para para = cacheSettingBase.paraOf("match.flowicon.show");
						if(para != null && "1".equals(para.value)) {
							para = cacheSettingBase.paraOf("match.flowicon.icon");
							String url = para != null ? para.value : null;
							para = cacheSettingBase.paraOf("match.flowicon.url");
							String match_flowicon_url = para != null ? para.value : null;
							ImageView matchFlowIcon = (ImageView)holder.findView(R.id.matchFlowIcon);
							matchFlowIcon.setTag(match_flowicon_url);
							GlideHelper.with(MatchOddsGuessFragment.this).load(url).into(matchFlowIcon);
							matchFlowIcon.setVisibility(View.VISIBLE);
							matchFlowIcon.setOnClickListener(this);
						}
					}
					convertView = holder.getRootView();
				}
				break;
			// Ranking rows and prize-only rows share one layout. Prize rows leave the avatar
			// invisible and the name and value empty.
			case TYPE_RANKING_PRIZES:
			case TYPE_RANKING_ITEM:
				{
					RankingItemHolder holder = null;
					if(convertView == null) {
						convertView = View.inflate(getContext(), R.layout.v5_event_match_odds_guess_ranking_item, null);
						holder = new RankingItemHolder(convertView);
					} else {
						holder = (RankingItemHolder)convertView.getTag();
					}

					// Sort numbers 1 to 3 pick a medal image at index sortNumber - 1, and larger
					// numbers are shown as text. The code expects sort numbers to start at 1.
					int levelImgsMax[] = new int[] {R.drawable.v5_ic_ranking_level2_1_big,
							R.drawable.v5_ic_ranking_level2_2_big, R.drawable.v5_ic_ranking_level2_3_big};
					int levelImgsMin[] = new int[] {R.drawable.v5_ic_ranking_level2_1_big,
							R.drawable.v5_ic_ranking_level2_2_big, R.drawable.v5_ic_ranking_level2_3_big};
					Object itemObject = getItem(position);
					if(itemObject instanceof V5MatchProfilePrizes) {
						V5MatchProfilePrizes item = (V5MatchProfilePrizes)itemObject;
						if(item.getSortNumber() - 1 < 3) {
							holder.levelImage.setImageResource(levelImgsMax[item.getSortNumber() - 1]);
							holder.levelImage.setVisibility(View.VISIBLE);
							holder.levelText.setVisibility(View.GONE);
						} else {
							holder.levelImage.setVisibility(View.GONE);
							holder.levelText.setText(Integer.toString(item.getSortNumber()));
							holder.levelText.setVisibility(View.VISIBLE);
						}
						holder.avatarView.setVisibility(View.INVISIBLE);
						holder.nicknameView.setText(null);
						holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						holder.rankingValueView.setText(null);
						holder.rankingValueView.setVisibility(View.VISIBLE);
						// A prize whose id is above 4 and that has an image shows the image and
						// name in realPrizeLayout, underlined and linked when it has a description
						// URL. Any other prize shows its formatted name in prizeCountView, linked
						// only when its id is above 4 and it has a description URL.
						if(item.getPrize().getId() > 4 && !TextUtils.isEmpty(item.getPrize().getImgurl())) {
							GlideHelper.with(MatchOddsGuessFragment.this).load(TyfAppUtils.buildResizedImageUrl(item.getPrize().getImgurl(), -1, 150))
								.placeholder(R.drawable.nodata_list_zf).into(holder.realPrizeIcon);
							if(!TextUtils.isEmpty(item.getPrize().getDescUrl())) {
								SpannableString sp = new SpannableString(item.getPrize().formatName(item.getPrizeCount()));
								sp.setSpan(new UnderlineSpan(), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								holder.realPrizeName.setText(sp);
								holder.realPrizeLayout.setTag(item.getPrize().getDescUrl());
								holder.realPrizeLayout.setOnClickListener(this);
							} else {
								holder.realPrizeName.setText(item.getPrize().formatName(item.getPrizeCount()));
								holder.realPrizeLayout.setOnClickListener(null);
								holder.realPrizeLayout.setClickable(false);
							}
							holder.prizeCountView.setVisibility(View.INVISIBLE);
							holder.realPrizeLayout.setVisibility(View.VISIBLE);
							if(holder.levelImage.getVisibility() == View.VISIBLE && 
									item.getSortNumber() - 1 < 3) {
								holder.levelImage.setImageResource(levelImgsMin[item.getSortNumber() - 1]);
							}
						} else {
							if(item.getPrize().getId() > 4 && !TextUtils.isEmpty(item.getPrize().getDescUrl())) {
								SpannableString sp = new SpannableString(item.getPrize().formatName(item.getPrizeCount()));
								sp.setSpan(new UnderlineSpan(), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								holder.prizeCountView.setText(sp);
								holder.prizeCountView.setTag(item.getPrize().getDescUrl());
								holder.prizeCountView.setOnClickListener(this);
							} else {
								holder.prizeCountView.setText(item.getPrize().formatName(item.getPrizeCount()));
								holder.prizeCountView.setOnClickListener(null);
								holder.prizeCountView.setClickable(false);
							}
							holder.prizeCountView.setVisibility(View.VISIBLE);
							holder.realPrizeLayout.setVisibility(View.GONE);
						}
						holder.dividerView.setVisibility(item._hideDivider ? View.INVISIBLE : View.VISIBLE);
					} else if(itemObject instanceof V5MatchProfileRanking) {
						V5MatchProfileRanking item = (V5MatchProfileRanking)itemObject;
						if(item.getSortNumber() - 1 < 3) {
							holder.levelImage.setImageResource(levelImgsMax[item.getSortNumber() - 1]);
							holder.levelImage.setVisibility(View.VISIBLE);
							holder.levelText.setVisibility(View.GONE);
						} else {
							holder.levelImage.setVisibility(View.GONE);
							holder.levelText.setText(Integer.toString(item.getSortNumber()));
							// The text size shrinks as the number grows: 25 sp below 1000, 20 sp
							// below 10000, 18 sp from 10000 up.
							holder.levelText.setTextSize((item.getSortNumber() < 1000 ? 25f : (
									item.getSortNumber() < 10000 ? 20f : 18f
							)));
							holder.levelText.setVisibility(View.VISIBLE);
						}
						String headUrl = TyfAppUtils.buildResizedImageUrl(item.getUser().getHeadImg(), -1, 140);
						GlideHelper.with(MatchOddsGuessFragment.this).load(headUrl)
							.placeholder(R.drawable.nodata_userheader).into(holder.avatarView);
						AppHelper.setVipFrameBackground(holder.avatarView, item.getUser().getLevelId(), true);
						holder.avatarView.setVisibility(View.VISIBLE);
						holder.nicknameView.setText(item.getUser().getNickname());
						int iconLevel = AppHelper.getVipSmallIconRes(item.getUser().getLevelId());
						holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(iconLevel, 0, 0, 0);
						holder.rankingValueView.setText(TyfAppUtils.formatCount(item.getRankingValue()));
						holder.rankingValueView.setVisibility(View.VISIBLE);
						// A ranked user with no prize shows neither prize view.
						if(item.getPrize() != null) {
							if(item.getPrize().getId() > 4 && !TextUtils.isEmpty(item.getPrize().getImgurl())) {
								GlideHelper.with(MatchOddsGuessFragment.this).load(TyfAppUtils.buildResizedImageUrl(item.getPrize().getImgurl(), -1, 150))
									.placeholder(R.drawable.nodata_list_zf).into(holder.realPrizeIcon);
								if(!TextUtils.isEmpty(item.getPrize().getDescUrl())) {
									SpannableString sp = new SpannableString(item.getPrize().formatName(item.getPrizeCount()));
									sp.setSpan(new UnderlineSpan(), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									holder.realPrizeName.setText(sp);
									holder.realPrizeLayout.setTag(item.getPrize().getDescUrl());
									holder.realPrizeLayout.setOnClickListener(this);
								} else {
									holder.realPrizeName.setText(item.getPrize().formatName(item.getPrizeCount()));
									holder.realPrizeLayout.setOnClickListener(null);
									holder.realPrizeLayout.setClickable(false);
								}
								holder.prizeCountView.setVisibility(View.INVISIBLE);
								holder.realPrizeLayout.setVisibility(View.VISIBLE);
								if(holder.levelImage.getVisibility() == View.VISIBLE && 
										item.getSortNumber() - 1 < 3) {
									holder.levelImage.setImageResource(levelImgsMin[item.getSortNumber() - 1]);
								}
							} else {
								if(item.getPrize().getId() > 4 && !TextUtils.isEmpty(item.getPrize().getDescUrl())) {
									SpannableString sp = new SpannableString(item.getPrize().formatName(item.getPrizeCount()));
									sp.setSpan(new UnderlineSpan(), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									holder.prizeCountView.setText(sp);
									holder.prizeCountView.setTag(item.getPrize().getDescUrl());
									holder.prizeCountView.setOnClickListener(this);
								} else {
									holder.prizeCountView.setText(item.getPrize().formatName(item.getPrizeCount()));
									holder.prizeCountView.setOnClickListener(null);
									holder.prizeCountView.setClickable(false);
								}
								holder.prizeCountView.setVisibility(View.VISIBLE);
								holder.realPrizeLayout.setVisibility(View.GONE);
							}
						} else {
							holder.prizeCountView.setVisibility(View.INVISIBLE);
							holder.realPrizeLayout.setVisibility(View.GONE);
						}
						holder.dividerView.setVisibility(item._hideDivider ? View.INVISIBLE : View.VISIBLE);
					}
				}
				break;
			// Header row for a merged group built by addItem. It shows the group name, description
			// and summed coins, hides the second text, and gives btnMore no listener.
			case TYPE_RANKING_LABEL:
				{
					ViewHolder holder = ViewHolder.get(getContext(), convertView, parent, R.layout.v5_event_match_odds_guess_label_item2);
					V5OddsBeforeGame item = (V5OddsBeforeGame)getItem(position);
					holder.findTextView(R.id.typename).setText(item.getTypename());
					holder.findTextView(R.id.explain).setText(item._description);
					View btnMore = holder.findView(R.id.btnMore);
					TextView coin = (TextView)holder.findView(R.id.text1);
					TextView text2 = (TextView)holder.findView(com.amar.library.R.id.text2);
					coin.setText(String.format("%s金币", TyfAppUtils.formatCount(item.getJionCoin())));
					text2.setVisibility(View.GONE);
					btnMore.setOnClickListener(null);
					convertView = holder.getRootView();
				}
				break;
			default:
				convertView = null;
				break;
			}
			return convertView;
		}
		
		/**
		 * Applies a tap or a random pick after checking cut-offs. Rows marked -100 in _oddsType
		 * are closed when that list is not STARTED, the game is at status 2 or more, or the match
		 * time has passed. Rows marked -200 are closed when the live list is not STARTED or the
		 * game is at status 3. An inactive row or option shows the locked toast, a cancelled or
		 * cleared row the closed toast, and only then is the option chosen.
		 */
		public void selectedOddsItem(@NonNull V5OddsBeforeGame typeItem, @NonNull V5OddsOption item) {
			if(typeItem._oddsType == -100 && (
					!("STARTED".equals(info.getOddStatus())) || gameStatus >= 2 || 
							(info.getMatchtime().getTime() <= System.currentTimeMillis())
					)) {
				TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
			} else if(typeItem._oddsType == -200 && 
							!("STARTED".equals(info.getLiveOddStatus()))) {
				TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
			} else if(typeItem._oddsType == -200 && 
					("STARTED".equals(info.getLiveOddStatus()) && 
					gameStatus == 3)) {
				TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
			} else {
				if(typeItem.getActive() != 0 && item.getActive() != 0) {
					if(typeItem.getCancel() == 1 || typeItem.getCleared() == 1) {
						TyfAppUtils.showToast(getContext(), "本项竞猜已截止！");
					} else {
						selectId = typeItem.getId();
						selectItemId = item.getId();
						// A new choice starts with the last coin option from TyfAppUtils and a
						// count of 1.
						int[] coinOptions = TyfAppUtils.getGuessCoinOptions();
						int everyJionCoin = coinOptions[coinOptions.length - 1];
						int jionCoinCount = 1;
						refreshGet(typeItem, item, everyJionCoin, jionCoinCount);
						TyfAppUtils.playRawSound(MatchOddsGuessFragment.this.getActivity(), R.raw.music4);
						notifyDataSetChanged();
					}
				} else {
					TyfAppUtils.showToast(getContext(), "本项竞猜锁盘中");
				}
			}
		}
		
		/**
		 * Picks the rounded-corner drawable for a selected cell in a grid. row is the cell's row,
		 * rowCount the cells per row, count the number of rows, index the cell's position in the
		 * list and count0 the list size. With 4 cells per row, 2 rows and 7 options, index 6 is in
		 * the last row and is the last option, so it gets the bottom-right drawable; index 4
		 * starts the last row with options after it, so it gets bottom-left.
		 */
		private int selectedItemBackground(int row, int rowCount,
                                           int count, int index, int count0) {
	        int r = R.drawable.v5_macth_odds_guess_item_c;
	        int column = index % rowCount;
	        // A single row uses the flat left, right or single drawables, and its middle cells
	        // keep the centre drawable.
	        if (row == 0 && row == count - 1) {
	            if (column == 0) {
	                r = index < count0 - 1 ? R.drawable.v5_macth_odds_guess_item_l : R.drawable.v5_macth_odds_guess_item_singel;
	            } else if (index >= count0 - 1) {
	                r = R.drawable.v5_macth_odds_guess_item_r;
	            }
	        } else if (row == 0) {
	            if (column == 0) {
	                r = R.drawable.v5_macth_odds_guess_item_tl;
	            } else if (column >= rowCount - 1) {
	                r = R.drawable.v5_macth_odds_guess_item_tr;
	            }
	        } else if (row >= count - 1) {
	            if (column == 0) {
	                r = index < count0 - 1 ? R.drawable.v5_macth_odds_guess_item_bl : R.drawable.v5_macth_odds_guess_item_last_singel;
	            } else if (index >= count0 - 1) {
	                r = R.drawable.v5_macth_odds_guess_item_br;
	            }
	        }
	        return r;
	    }

		/**
		 * Twelve types, numbered 0 to 11 by the constants above; the list recycles row views only
		 * within one type.
		 */
		@Override
		public int getViewTypeCount() {
			return 12;
		}

		@Override
		public int getItemViewType(int position) {
		   Object object = getItem(position);
			int type;
			// Integer markers: -1 is the ranking label, -100 and -200 are section headers, and any
			// other integer, such as -400, is a spacer.
			if(object instanceof Integer) {
				int mcount = (int)object;
				if(mcount == -1)
					type = TYPE_RANKING_LABEL1;
				else
					type = mcount != -100 && mcount != -200 ? TYPE_SPACE : TYPE_ODDS_LABEL;
			} else if(object instanceof V5MatchRankingInfo) {
				type = TYPE_PRIZES;
			} else if(object instanceof V5MatchProfilePrizes) {
				type = TYPE_RANKING_PRIZES;
			} else if(object instanceof V5MatchProfileRanking) {
				type = TYPE_RANKING_ITEM;
			} else {
				// Every remaining entry is treated as an odds row. -300 marks a merged-group
				// header, and the type id picks the option layout.
				V5OddsBeforeGame item = (V5OddsBeforeGame)getItem(position);
				if(item._oddsType == -300)
					type = TYPE_RANKING_LABEL;
				else if(item.getTypeId() == 1 || 
								item.getTypeId() == 21 || 
								item.getTypeId() == 32 || 
								item.getTypeId() == 37 || 
								item.getTypeId() == 38 || 
								item.getTypeId() == 39 ||
								item.getTypeId() == 40 ||
								item.getTypeId() == 3 ||
								item.getTypeId() == 22||
								item.getTypeId() == 34||
								item.getTypeId() == 41||
								item.getTypeId() == 42||
								item.getTypeId() == 43||
								item.getTypeId() == 44||
								item.getTypeId() == 7||
								item.getTypeId() == 26||
								item.getTypeId() == 25||
								item.getTypeId() == 27||
								item.getTypeId() == 29||
								item.getTypeId() == 30||
								item.getTypeId() == 35||
								item.getTypeId() == 31||
								item.getTypeId() == 36) {
						type = TYPE_ODDS_WEIGHTED_OPTIONS;
					} else if(item.getTypeId() == 6 || 
							item.getTypeId() == 23) {
						type = TYPE_ODDS_RANDOM_OPTIONS;
					} else if (item.getTypeId() == 4 || item.getTypeId() == 24) {
						type = TYPE_ODDS_FOUR_OPTIONS;
					} else if (item.getTypeId() == 5) {
						type = TYPE_ODDS_THREE_OPTIONS;
					} else if(item.getTypeId() == 2 ||
							  item.getTypeId() == 28 ||
							  item.getTypeId() == 33) {
						type = TYPE_ODDS_BUDDING_OPTIONS;
					} else {
						// Type ids outside these sets are drawn as spacer rows, so their options
						// never appear.
						type = TYPE_SPACE;
					}
			}
			return type;
		}

		/**
		 * Only the entry at position 1 is pinned, whatever its type.
		 */
		@Override
		public boolean isItemViewTypePinned(int position) {
			return position == 1;
		}

		@Override
		public View resetFloatView(View floatView) {
			return null;
		}

		/**
		 * Routes every listener that the adapter set during binding, by view id.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.matchFlowIcon) {
				String url = (String)v.getTag();
				new JsHotDog(MatchOddsGuessFragment.this.getActivity()).hotdogAction(url);
			} else if(id == R.id.btnBetList) {
				// Request code 100 lets onActivityResult pick up a selection returned by
				// GameMoneyRankingActivity.
				IntentNavigator.from(MatchOddsGuessFragment.this)
					.setRequestCode(100)
					.withSerializable("gameInfo", gameInfo)
					.toShell(GameMoneyRankingActivity.class)
					.start();
			} else if(id == R.id.btnOddsList) {
				IntentNavigator.from(getContext())
					.withInt("gameId", gameId)
					.toShell(GameOddsRecordActivity.class)
					.start();
			} else if(id == R.id.pirzeItem0 || id == R.id.pirzeItem2 || id == R.id.pirzeItem1) {
				// A prize with a description URL opens it in the web view. Without one, prize ids
				// 1 and 2 open the shop with item id 2, and any other id does nothing.
				V5Prize prize = (V5Prize)v.getTag();
				if(!TextUtils.isEmpty(prize.getDescUrl())) {
					IntentNavigator.from(MatchOddsGuessFragment.this.getActivity())
						.toWebUrl(prize.getDescUrl())
						.start();
				} else if(prize.getId() == 1 || prize.getId() == 2) {
					IntentNavigator.from(MatchOddsGuessFragment.this.getActivity())
					.withInt("itemId", 2)
					.toShell(ShopActivity.class)
					.start();
				}
			} else if(id == R.id.realPrizeLayout) {
				String url = (String)v.getTag();
				if(!TextUtils.isEmpty(url))
					IntentNavigator.from(MatchOddsGuessFragment.this.getActivity())
						.toWebUrl(url)
						.start();
			} else if(id == R.id.btnMore) {
				int jionCoin = (int)v.getTag();
				boolean flag = expansion.get(jionCoin, false);
				expansion.put(jionCoin, !flag);
				refreshView();
			} else if(id == R.id.item0 || id == R.id.item1 || id == R.id.item2 || id == R.id.item3) {
				// Synthetic cells (negative id) toggle their block open or closed. Tapping the
				// option already chosen clears the choice and closes the panel. Any other tap goes
				// through the checks in selectedOddsItem.
				V5OddsBeforeGame typeItem = (V5OddsBeforeGame)v.getTag(R.id.item0);
				V5OddsOption item = (V5OddsOption)v.getTag(R.id.item1);
				if(item.getId() < 0) {
					boolean flag = expansion.get(item.getId(), false);
					expansion.put(item.getId(), !flag);
					notifyDataSetChanged();
				} else if(typeItem.getId() == selectId && item.getId() == selectItemId) {
					selectId = 0;
					selectItemId = 0;
					refreshGet(null, null, 100, 1);
					TyfAppUtils.playRawSound(MatchOddsGuessFragment.this.getActivity(), R.raw.music4);
					notifyDataSetChanged();
				} else {
					selectedOddsItem(typeItem, item);
				}
			} else if(id == R.id.btnRandomSelected) {
				// Random pick. It clears the current choice and stops a pick already running for
				// this row. It then starts a 3 s timer that highlights a random option every 100
				// ms, about 30 times, before choosing one for real.
				selectId = 0;
				selectItemId = 0;
				refreshGet(null, null, 100, 1);
				V5OddsBeforeGame typeItem = (V5OddsBeforeGame)v.getTag(R.id.item0);
				if(randomTimer != null || randomSelectId == typeItem.getId()) {
					randomTimer.cancel();
					randomSelectId = 0;
					randomSelectItemId = 0;
					notifyDataSetChanged();
				}
				randomTimer = new CountDownTimer(3000, 100) {
					final Random random = new Random();
					int lastIndex = -1;
					@Override
					public void onTick(long mills) {
						if(MatchOddsGuessFragment.this.getActivity() == null || MatchOddsGuessFragment.this.getActivity().isFinishing())
							return;
						randomSelectId = typeItem.getId();
						if(typeItem.getOptions() != null && !typeItem.getOptions().isEmpty()) {
							int optionsSize = typeItem.getOptions().size();
							int index = random.nextInt(optionsSize);
							// Consecutive ticks avoid repeating an index: with 3 options, a repeat
							// of index 2 moves on to (2 + 1) % 3 = 0. With a single option, the
							// step wraps back to the same index.
							if(lastIndex == index) {
								index++;
								index = index % optionsSize;
							}
							lastIndex = index;
							V5OddsOption option = typeItem.getOptions().get(lastIndex);
							randomSelectItemId = option.getId();
						}
						notifyDataSetChanged();
					}
					
					// The final choice is a fresh random index, separate from the last one
					// highlighted. It goes through selectedOddsItem, so a closed or locked option
					// gives a toast instead of the bet panel. Both timer callbacks return early
					// once the activity is gone or finishing.
					@Override
					public void onFinish() {
						if(MatchOddsGuessFragment.this.getActivity() == null || MatchOddsGuessFragment.this.getActivity().isFinishing())
							return;
						if(typeItem.getOptions() != null && !typeItem.getOptions().isEmpty()) {
							int index = new Random().nextInt(typeItem.getOptions().size());
							V5OddsOption option = typeItem.getOptions().get(index);
							selectedOddsItem(typeItem, option);
						}
						randomSelectId = 0;
						randomSelectItemId = 0;
						notifyDataSetChanged();
					}
				};
				randomTimer.start();
			}
		}
		
        // 一行最多3个选项，可随机选择
        class WeightedOptionsHolder extends ViewBinder {
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typeNameView;
            @ViewById(R.id.jionCoin)
            public TextView coinView;
            @ViewById(R.id.explain)
            public TextView explainView;
            @ViewById(R.id.btnRandomSelected)
            public View randomSelectButton;
            @ViewById(R.id.randomLock)
            public View randomLock;
            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> optionViews;

            public WeightedOptionsHolder(View itemView) {
                super(itemView);
            }
        }
        
        // 胜/平/负分组中的一行4个选项
        class GroupOptionRowHolder extends ViewBinder {
            @ViewById(R.id.item0)
            public View item0;
            @ViewById(R.id.outcome0)
            ImageView outcome0;
            @ViewById(R.id.name0)
            public TextView name0;
            @ViewById(R.id.lock0)
            View lock0;
            @ViewById(R.id.value0)
            public TextView value0;
            @ViewById(R.id.itemDivider)
            public View divider0;
            
            @ViewById(R.id.item1)
            public View item1;
            @ViewById(R.id.outcome1)
            ImageView outcome1;
            @ViewById(R.id.name1)
            public TextView name1;
            @ViewById(R.id.lock1)
            View lock1;
            @ViewById(R.id.value1)
            public TextView value1;
            @ViewById(R.id.itemDivider1)
            public View divider1;
            
            @ViewById(R.id.item2)
            public View item2;
            @ViewById(R.id.outcome2)
            ImageView outcome2;
            @ViewById(R.id.name2)
            public TextView name2;
            @ViewById(R.id.lock2)
            View lock2;
            @ViewById(R.id.value2)
            public TextView value2;
            @ViewById(R.id.itemDivider2)
            public View divider2;
            
            @ViewById(R.id.item3)
            public View item3;
            @ViewById(R.id.outcome3)
            ImageView outcome3;
            @ViewById(R.id.name3)
            public TextView name3;
            @ViewById(R.id.lock3)
            View lock3;
            @ViewById(R.id.value3)
            public TextView value3;
            @ViewById(R.id.itemDivider3)
            public View divider3;

            public GroupOptionRowHolder(View itemView) {
                super(itemView);
            }
        }

        // 胜/平/负三组选项
        class RandomOptionsHolder extends ViewBinder {
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typeNameView;
            @ViewById(R.id.jionCoin)
            public TextView coinView;
            @ViewById(R.id.explain)
            public TextView explainView;
            @ViewsById({R.id.winLayout, R.id.drawLayout, R.id.loseLayout})
            List<LinearLayout> winDrawLoseLayouts;

            public RandomOptionsHolder(View itemView) {
                super(itemView);
            }
        }

        // 一行最多3个选项，可随机选择
        class BuddingOptionsHolder extends ViewBinder {
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typeNameView;
            @ViewById(R.id.jionCoin)
            public TextView coinView;
            @ViewById(R.id.explain)
            public TextView explainView;
            @ViewById(R.id.btnRandomSelected)
            public View randomSelectButton;
            @ViewById(R.id.randomLock)
            public View randomLock;
            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> optionViews;

            public BuddingOptionsHolder(View itemView) {
                super(itemView);
            }
        }

        // 多行选项
        class GridOptionsHolder extends ViewBinder {
            @ViewById(R.id.titleLayout)
            public View titleLayout;
            @ViewById(R.id.typename)
            public TextView typeNameView;
            @ViewById(R.id.jionCoin)
            public TextView coinView;
            @ViewById(R.id.explain)
            public TextView explainView;
            @ViewById(R.id.contentView)
            public LinearLayout contentLayout;

            public GridOptionsHolder(View itemView) {
                super(itemView);
            }
        }

        // 一行4个选项
        class FourOptionRowHolder extends ViewBinder {
            @ViewById(R.id.itemDivider)
            public View divider;
            @ViewsById({R.id.item0, R.id.item1, R.id.item2, R.id.item3})
            List<View> optionViews;

            public FourOptionRowHolder(View itemView) {
                super(itemView);
            }
        }

        // 一行3个选项
        class ThreeOptionRowHolder extends ViewBinder {
            @ViewById(R.id.itemDivider)
            public View divider;
            @ViewsById({R.id.item0, R.id.item1, R.id.item2})
            List<View> optionViews;

            public ThreeOptionRowHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Views of one ranking or prize-only row, bound in the TYPE_RANKING_PRIZES and
         * TYPE_RANKING_ITEM case of getView.
         */
        class RankingItemHolder extends ViewBinder {
            @ViewById(R.id.levelText)
            public TextView levelText;
            @ViewById(R.id.levelImg)
            public ImageView levelImage;
            @ViewById(R.id.ic_header)
            public ImageView avatarView;
            @ViewById(R.id.nickname)
            public TextView nicknameView;
            @ViewById(R.id.rankingValue)
            public TextView rankingValueView;
            @ViewById(R.id.prizeCount)
            public TextView prizeCountView;
            @ViewById(R.id.realPrizeLayout)
            public View realPrizeLayout;
            @ViewById(R.id.realPrizeIcon)
            public ImageView realPrizeIcon;
            @ViewById(R.id.realPrizeName)
            public TextView realPrizeName;
            @ViewById(R.id.divider)
            public View dividerView;

            public RankingItemHolder(View itemView) {
                super(itemView);
            }
        }
	}

	/**
	 * Loads the ranking for gameId. The view captured at call time lets the reply be dropped when
	 * the fragment's view has changed since. A null reply keeps the old ranking.
	 */
	void rankingList() {
		final View view = getView();
		new MatchChatApi(getActivity())
		.getMatchRanking(gameId, new HttpCallback() {
			
			@Override
			public void onCallback(Object object) {
				V5MatchRankingInfo rankingInfo = (V5MatchRankingInfo)object;
				if(TyfAppUtils.isFragmentViewStale(view, MatchOddsGuessFragment.this))
					return;
				if(rankingInfo != null) {
					MatchOddsGuessFragment.this.rankingInfo = rankingInfo;
					refreshView();
				}
			}
		});
	}
	
	/**
	 * Loads the odds for gameId, both for a pull refresh and for the five-second poll. Every reply
	 * that arrives while attached ends the refresh indicator, but only a non-null reply replaces
	 * info and redraws.
	 */
	void contentList() {
		new MatchChatApi(getActivity()).getOdds(gameId, new HttpCallback() {

			@Override
			public void onCallback(Object object) {
				V5OddsInfo info = (V5OddsInfo) object;
				if(isDetached() || isFinishing())
					return;

				ptrFrame.onRefreshComplete();
				if(info != null) {
					MatchOddsGuessFragment.this.info = info;
					refreshView();
				}
			}

			// onRun passes the parsed odds to OddsTypeHelper.decorateOddsInfo, together with the
			// game's item id and team names.
			@Override
			public void onRun(Object object) {
				V5OddsInfo info = (V5OddsInfo) object;
				OddsTypeHelper.decorateOddsInfo(info, gameInfo.getItemId(), 
					gameInfo.getHomeName(), gameInfo.getGuestName());
			}
		});
	}

	/**
	 * Sends one bet and shows a dialog fragment until the reply arrives. The parameters are final
	 * so that the odds-change dialog can resend the same bet with the new odds.
	 */
	void recordSave(final V5OddsOption option, 
			final int typeId, final String typeName, final int optionId, 
			final int betCoinTotal, final boolean isShowLog, final float odds, final String ovalue) {
		showDialogFragment(false);
		final View view = getView();
		new GuessApi(getActivity())
		.saveGuessRecord(optionId, betCoinTotal, isShowLog, odds, 0.0f, new HttpCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onCallback(Object object) {
				ReplyInfo<Void> reply = (ReplyInfo<Void>) object;
				handleBetReply(reply);
			}

			public void handleBetReply(ReplyInfo<Void> reply) {
				// Stops when isFinishing reports the captured view as finished, so no dialog or
				// panel change is made on a page that has gone.
				if(isFinishing(view))
					return;
				removeDialogFragment();
				// Code 20904 offers to bet again at new odds. The dialog shows the new value plus
				// 1 with up to two decimals, so new odds of 0.85 are shown as 1.85. Continuing
				// resends the bet with the reply's new odds and ovalue, without the added 1;
				// cancelling clears the choice and reloads.
				if(reply != null && reply.getCode() == 20904) {
					new AlertDialog.Builder(getActivity())
					.setTitle("赔率变动")
					.setMessage(String.format("赔率数据已更新为%s", new DecimalFormat("#####.##").format(reply.getNewOdds() + 1f)))
					.setPositiveButton("继续下注", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							recordSave(option, 
									typeId, typeName, optionId, betCoinTotal, 
									isShowLog, reply.getNewOdds(), reply.getNewOvalue());
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							refreshGet(null, null, 100, 1);
							selectId = 0;
							selectItemId = 0;
							adapter.notifyDataSetChanged();
							ptrFrame.autoRefresh();
						}
					}).show();
				} else if(reply != null && reply.getCode() == 30101) {
					// Code 30101 shows the reply's toast and, one second later, opens the shop
					// with item id 1.
					TyfAppUtils.showReplyToast(getActivity(), reply, null);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						
						@Override
						public void run() {
							IntentNavigator.from(getActivity())
							.requireLogin()
							.withInt("itemId", 1)
							.toShell(ShopActivity.class)
							.start();
						}
					}, 1000);
				} else if (reply != null && reply.isSuccess()) {
					// On success the choice is cleared, the lists reload, PopBetSuccessFragment
					// shows the bet details, a sound plays and the user account is synced.
					// commitAllowingStateLoss lets the popup be added even after state has been
					// saved.
					refreshGet(null, null, 100, 1);
					selectId = 0;
					selectItemId = 0;
					adapter.notifyDataSetChanged();
					ptrFrame.autoRefresh();
					PopBetSuccessFragment fragment = new PopBetSuccessFragment();
					fragment.setArguments(PopBetSuccessFragment.extra(typeId, typeName, 
							gameInfo, option, betCoinTotal, odds, ovalue));
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.add(fragment, null);
					ft.commitAllowingStateLoss();
					TyfAppUtils.playRawSound(getActivity(), R.raw.music5);
					new UserApi(getActivity()).autoLogin(ignored -> { });
					new UserApi(getActivity()).syncUserData();
				} else {
					// Any other reply, including null, shows the reply's message or the fallback
					// network-timeout warning.
					TyfAppUtils.showReplyToastWithFallback(getActivity(),
							reply, null,
							null,
							"网络超时！请谨慎操作,避免重复下注！");
				}
			}
		});
	}
}
