/*
 * Plays a game's video in a VideoView and draws an overlay of layers whose visibility
 * changeScreenStatus sets from one of six states. It also runs a scrolling barrage fed by chat
 * messages. Single taps on the video toggle the control layer, and the buttons choose the source,
 * pause or play, full screen, the barrage, and a data or guess panel hosted in child fragments.
 * The chosen source is held in tempLive, and playback starts only once it is set, through the
 * member button, the play button, a source click or onStart. While resumed, a Handler reruns
 * refreshScreenView every second, and EventBus subscribers refresh the score, the event card and
 * the barrage.
 */
package com.taltadex.ui.a;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.taltadex.app.BaseFragment;
import com.taltadex.app.AppHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.EFragment;
import com.taltadex.app.GameEventControl;
import com.taltadex.app.GameStatusControl;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameEventInfo;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.GameTempLive;
import com.taltadex.pojo.RoomChatInfo;
import com.taltadex.ui.shell.GameTicketListActivity;
import com.taltadex.ui.web.WebFragment;
import com.taltadex.util.OnCallback;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.shape.BgTextView;
import com.yiisports.app.R;
import com.youku.rrtoyewx.barragelibrary.BarrageView;
import com.youku.rrtoyewx.barragelibrary.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.EventBus;

@EFragment(inject = true, layout = R.layout.game_video_live)
/** 直播视频界面 */
public class VideoLiveFragment extends BaseFragment {
	/**
	 * Argument key for the GameInfo that supplies teams, scores, status and ids; refreshGameInfo
	 * reads it directly, so it must be supplied before onResume.
	 */
	public static final String EXTRA_GAME_INFO = "gameInfo";
	@Extra(EXTRA_GAME_INFO)
	GameInfo gameInfo;
	/**
	 * Argument key for the chat room whose messages receiveMsg turns into barrage items; messages
	 * from any other room id are ignored.
	 */
	public static final String EXTRA_CHATROOM_ID = "chatroomId";
	@Extra(EXTRA_CHATROOM_ID)
	int chatroomId;
	
	@ViewById(R.id.videoView)
	VideoView mVideoView;
	@ViewById(R.id.memberLayout)
	View memberLayout;// 会员可见
	@ViewById(R.id.progressBarLayout)
	View progressBarLayout;	// 加载播放源
	@ViewById(R.id.screenLayout)
	View screenLayout;// 播放视频、直播源、显示视频源（全屏、暂停）
	@ViewById(R.id.liveSrcLayout)
	LinearLayout liveSrcLayout;// 切换视频源
	@ViewById(R.id.dataLayout)
	private View dataLayout;// 竞猜、数据选择
	@ViewById(R.id.cardView)
	private View cardView;// 事件卡片
	@ViewById(R.id.btnData)
	private View btnData;
	@ViewById(R.id.btnGuess)
	private View btnGuess;
	@ViewById(R.id.webLayout)
	private View webLayout;// 数据
	@ViewById(R.id.oddsLayout)
	private View oddsLayout;// 赔率
	@ViewById(R.id.gameInfoLayout)
	private View gameInfoLayout;//  tab
	@ViewById(R.id.barrageView)
	BarrageView barrageView;
	@ViewById(R.id.barrageImg)
	ImageButton barrageImg;
	
	/**
	 * Kept so refreshGameInfo can pass the game status on. It is assigned only when this fragment
	 * creates the guess panel, so it stays null if a fragment with that tag already existed.
	 */
	com.dorvolin.v4.media.MatchOddsGuessFragment guessFragment;
	/**
	 * Receives the new fullScreen value each time the screen button toggles it; may be null.
	 */
	private OnCallback<Boolean> fullCallback;
    
	/**
	 * When false, receiveMsg drops chat messages; switching it off also clears the barrage.
	 */
	private boolean openBarrage = true;
	private boolean fullScreen = false;
	/**
	 * Currently selected source. It stays null until a first play and is compared by id to
	 * highlight its button in the source list.
	 */
	private GameTempLive tempLive;
	/**
	 * Starts false and is only set to true by the member button, so a new instance first shows the
	 * member layer.
	 */
	private boolean isMember = false;
	
	public void setFullCallback(OnCallback<Boolean> fullCallback) {
		this.fullCallback = fullCallback;
	}

	/**
	 * Builds a fresh list of three fixed sources on every call, with ids 1 to 3 in that order.
	 * Index 0 is the default source, and refreshScreenView lays out one button per entry.
	 */
	private List<GameTempLive> getLive() {
		List<GameTempLive> list = new ArrayList<GameTempLive>();

		GameTempLive temp1 = new GameTempLive();
		temp1.setId(1);
		temp1.setName("标清");
		temp1.setLiveUrl("https://img.yiisports.com/movie/1.mp4");
		list.add(temp1);
		
		GameTempLive temp2 = new GameTempLive();
		temp2.setId(2);
		temp2.setName("高清");
		temp2.setLiveUrl("https://img.yiisports.com/movie/2.mp4");
		list.add(temp2);

		GameTempLive temp = new GameTempLive();
		temp.setId(3);
		temp.setName("超清");
		temp.setLiveUrl("https://img.yiisports.com/movie/3.mp4");
		list.add(temp);

		return list;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so mRunnable can be posted in onResume and removed in onPause for the
		// fragment's whole life.
		mHandler = new Handler();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Paired with the unregister in onDestroyView, so the subscribers below only run while the
		// views exist.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 单击切换控制层显示
		final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (screenLayout.getVisibility() != View.VISIBLE) {
					changeScreenStatus(STATUS_SCREEN);
				} else {
					changeScreenStatus(STATUS_HIDE);
				}
				return true;
			}
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}
		});
		// Always consumes the touch so the gesture detector sees the whole down/up sequence it
		// needs to confirm a single tap.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
		// Non-members get the member layer. Members get a default source and a hidden overlay, and
		// onStart then plays that source.
		if (isMember) {
			if (tempLive == null) {
				tempLive = getLive().get(0);
			}
			changeScreenStatus(STATUS_HIDE);
		} else {
			changeScreenStatus(STATUS_MEMBER);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Replays the chosen source after onStop stopped playback.
		if (tempLive != null) {
			playUrl(tempLive.getLiveUrl());
		}
		barrageView.start(); // 开启弹幕
	}

	@Override
	public void onResume() {
		super.onResume();
		barrageView.resume(); // resume弹幕
		// Registered only while resumed; the matching dequeue is in onPause.
		GameEventControl.getInstance().enqueue(this);
		refreshGameInfo();
		refreshScreenView();
		// Starts the one-second refresh loop, which onPause removes.
		mHandler.postDelayed(mRunnable, 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		barrageView.pause(); // 暂停弹幕
		GameEventControl.getInstance().dequeue(this);
		mHandler.removeCallbacks(mRunnable);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Playback is stopped rather than paused, so onStart reloads the source through playUrl.
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}		
		barrageView.stop();// 停止弹幕
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears pending barrage items before the subscribers that add them are unregistered.
		barrageView.reset(); // 清空弹幕
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Stops any current playback, then installs listeners that hide the progress layer once the
	 * player is prepared or reports an error, then shows that layer and starts loading mUrl. The
	 * error listener returns false, so VideoView still runs its default error handling.
	 */
	private void playUrl(String mUrl) {
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				if (progressBarLayout.getVisibility() != View.GONE) {
					progressBarLayout.setVisibility(View.GONE);
				}
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (progressBarLayout.getVisibility() != View.GONE) {
					progressBarLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// Set before loading so the progress state replaces whatever overlay was showing; the
		// listeners above clear it.
		changeScreenStatus(STATUS_PROGRESS);
		mVideoView.setVideoPath(mUrl);
		mVideoView.requestFocus();
		mVideoView.start();
	}

	void refreshGameInfo() {
		GameStatusControl.getInstance().applyStatus(this.gameInfo);
		if (guessFragment != null) {
			// Keeps an open guess panel in step with the refreshed status.
			guessFragment.setGameStatus(this.gameInfo.getGameStatus());
		}
		// 球队名称
		((TextView) findView(R.id.homeName)).setText(this.gameInfo.getHomeName());
		((TextView) findView(R.id.guestName)).setText(this.gameInfo.getGuestName());
		// 球队图标
		ImageView imageView = (ImageView) findView(R.id.homeIcon);
		GlideHelper.with(this)
				.load(TyfAppUtils.buildResizedImageUrl(this.gameInfo.getHomePicUrl(), 0, 100))
				.placeholder(R.drawable.nodata_events).into(imageView);
		imageView = (ImageView) findView(R.id.guestIcon);
		GlideHelper.with(this)
				.load(TyfAppUtils.buildResizedImageUrl(this.gameInfo.getGuestPicUrl(), 0, 100))
				.placeholder(R.drawable.nodata_events).into(imageView);
		// 球队大小比分
		TextView homeScore = (TextView) findView(R.id.homeScore);
		TextView guestScore = (TextView) findView(R.id.guestScore);
		// Status 1 shows dashes instead of numbers. Otherwise the leading side is white and the
		// other 0xFF717171. On a tie both are white: for 2-2, home is white via >=, and guest is
		// white because 2 > 2 is false.
		if (this.gameInfo.getGameStatus() == 1) {
			homeScore.setText("-");
			guestScore.setText("-");
			homeScore.setTextColor(0xFF717171);
			guestScore.setTextColor(0xFF717171);
		} else {
			homeScore.setText(Integer.toString(this.gameInfo.getHomeScore()));
			guestScore.setText(Integer.toString(this.gameInfo.getGuestScore()));
			homeScore.setTextColor(this.gameInfo.getHomeScore() >= this.gameInfo.getGuestScore() ? Color.WHITE : 0xFF717171);
			guestScore.setTextColor(this.gameInfo.getHomeScore() > this.gameInfo.getGuestScore() ? 0xFF717171 : Color.WHITE);
		}
	}

	/**
	 * Values passed to changeScreenStatus, each choosing which overlay layer is visible.
	 */
	private final int STATUS_HIDE = 0;// 隐藏
	private final int STATUS_SCREEN = 1;// 播放视频、直播源、显示视频源（全屏、暂停）
	private final int STATUS_LIVE_SRC = 2;// 切换视频源
	private final int STATUS_DATA = 3;// 竞猜、数据选择
	private final int STATUS_MEMBER = 4;// 会员可见
	private final int STATUS_PROGRESS = 5;// 加载播放源

	/**
	 * Does nothing until a source is chosen. It then updates the full-screen and play icons and
	 * the source name, and gives each source a button in liveSrcLayout. Buttons are reused by
	 * index, so the one-second loop does not keep adding views.
	 */
	private void refreshScreenView() {
		if (tempLive != null) {
			// 全屏
			((ImageButton) screenLayout.findViewById(R.id.screenImg))
					.setImageResource(fullScreen ? R.drawable.game_video_live_screen_full
							: R.drawable.game_video_live_screen_mini);
			// 播放源
			((TextView) screenLayout.findViewById(R.id.liveSrc)).setText(tempLive.getName());
			// 暂停
			((ImageView) screenLayout.findViewById(R.id.btnPause))
								.setImageResource(mVideoView.isPlaying() ? R.drawable.game_video_live_pause_1
							: R.drawable.game_video_live_play_1);

			List<GameTempLive> lives = getLive();
			int size = lives.size();
			for (int i = 0; i < size; i++) {
				GameTempLive live = lives.get(i);

				BgTextView v;
				// With 3 sources and no children, the first call creates 3 buttons; later calls
				// reuse children 0 to 2.
				if (i >= liveSrcLayout.getChildCount()) {
					v = new BgTextView(getContext());
					v.setGravity(Gravity.CENTER);
					v.setTextSize(18);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(80), ScreenUtil.dpToPx(36));
					params.leftMargin = ScreenUtil.dpToPx(10);
					params.rightMargin = ScreenUtil.dpToPx(10);
					liveSrcLayout.addView(v, params);
				} else {
					v = (BgTextView) liveSrcLayout.getChildAt(i);
					v.setVisibility(View.VISIBLE);
				}

				v.setText(live.getName());
				// The selected source, matched by id, gets 0xFFFF6633 text and a 1dp stroke in
				// that colour; the others get white text and no stroke.
				v.setTextColor(live.getId() == tempLive.getId() ? 0xFFFF6633	: Color.WHITE);
				v.getBg()
						.cornerRadius(ScreenUtil.dpToPx(36))
						.strokeWidth(live.getId() == tempLive.getId() ? ScreenUtil.dpToPx(1) : 0)
						.strokeColor(live.getId() == tempLive.getId() ? 0xFFFF6633 : Color.TRANSPARENT)
						.apply();
				// The tag carries the source to liveClick.
				v.setTag(live);
				v.setOnClickListener(liveClick);
			}

			// Hides any children beyond the current number of sources.
			for (int i = size; i < liveSrcLayout.getChildCount(); i++) {
				View v  = liveSrcLayout.getChildAt(i);
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every branch sets all five layers, so each status fully replaces the previous one. An
	 * unknown value hides everything, as STATUS_HIDE does.
	 */
	private void changeScreenStatus(int status) {
		switch (status) {
		case STATUS_HIDE:// 隐藏
			progressBarLayout.setVisibility(View.GONE);
			memberLayout.setVisibility(View.GONE);
			liveSrcLayout.setVisibility(View.GONE);
			screenLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.GONE);
			break;
		case STATUS_SCREEN:// 播放视频、直播源、显示视频源（全屏、暂停）
			progressBarLayout.setVisibility(View.GONE);
			memberLayout.setVisibility(View.GONE);
			liveSrcLayout.setVisibility(View.GONE);
			screenLayout.setVisibility(View.VISIBLE);
			// In full screen the data/guess selector shows with the controls. Both tabs are reset
			// to unselected, and their panels are hidden.
			dataLayout.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
			
			btnData.setBackgroundResource(R.drawable.img_transparent);
			btnGuess.setBackgroundResource(R.drawable.img_transparent);
			gameInfoLayout.setVisibility(View.GONE);
			webLayout.setVisibility(View.GONE);
			oddsLayout.setVisibility(View.GONE);
			break;
		case STATUS_LIVE_SRC:// 切换视频源
			progressBarLayout.setVisibility(View.GONE);
			memberLayout.setVisibility(View.GONE);
			liveSrcLayout.setVisibility(View.VISIBLE);
			screenLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.GONE);
			break;
		case STATUS_DATA:// 竞猜、数据选择
			progressBarLayout.setVisibility(View.GONE);
			memberLayout.setVisibility(View.GONE);
			liveSrcLayout.setVisibility(View.GONE);
			screenLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);
			break;
		case STATUS_MEMBER:// 会员可见
			progressBarLayout.setVisibility(View.GONE);
			memberLayout.setVisibility(View.VISIBLE);
			liveSrcLayout.setVisibility(View.GONE);
			screenLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.GONE);
			break;
		case STATUS_PROGRESS:// 加载播放源
			progressBarLayout.setVisibility(View.VISIBLE);
			memberLayout.setVisibility(View.GONE);
			liveSrcLayout.setVisibility(View.GONE);
			screenLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.GONE);
			break;
		default:
			progressBarLayout.setVisibility(View.GONE);
			memberLayout.setVisibility(View.GONE);
			liveSrcLayout.setVisibility(View.GONE);
			screenLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	private Handler mHandler;
	// 每秒刷新一次控制层
	private final Runnable mRunnable = new Runnable() {
		public void run() {
			refreshScreenView();
			// Reposting from inside run keeps the loop going until onPause removes the callback.
			mHandler.postDelayed(this, 1000);
		}
	};

	private final View.OnClickListener liveClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Switches to the tapped source. playUrl replaces the source-list state with the
			// progress state.
			tempLive = (GameTempLive) v.getTag();
			playUrl(tempLive.getLiveUrl());
			refreshScreenView();
		}
	};

	@Subscriber(tag = "game_event_refresh_subscriber")
	public void showGameEvent(@Nullable GameEventInfo eventInfo) {
		// eventInfo may be null and is passed straight to bindView.
		GameEventControl.getInstance().bindView(VideoLiveFragment.this, cardView, eventInfo);
	}
	
	@Subscriber(tag = "game_status_refresh_subscriber")
	public void statusRefresh(int gameId) {
		// Refreshes from the held gameInfo, not from the gameId argument.
		if(gameInfo != null){
			refreshGameInfo();
		}
	}
	
	@Subscriber(tag = "tag.receive.msg")
	public void receiveMsg(RoomChatInfo msg){
		try {
			// Only type-1 messages with text from this fragment's chat room are shown, and only
			// while the barrage is switched on.
			if(msg != null && msg.roomId == chatroomId && msg._typeId == 1 && openBarrage && !TextUtils.isEmpty(msg._txt)){
				// nextInt(4) + 4 gives a value from 4 to 7 for each item.
				c item = new c.a_2().a(msg._txt).i(new Random().nextInt(4) + 4).b(ScreenUtil.dpToPx(18)).a(Color.WHITE)
						.a(getContext());
				barrageView.addItem(item);
			}
		} catch (Exception e) {
		}
	}

	@Click({ R.id.btnMember, R.id.btnGameTicket, R.id.btnData, R.id.btnGuess, 
		R.id.barrageImg, R.id.btnPause, R.id.liveSrc, R.id.screenImg, R.id.screenLayout, R.id.liveSrcLayout })
	public void onClick(View view) {
		int id = view.getId();
		// Hides the member layer, marks the user as a member, and plays the chosen source or, if
		// none is chosen, the default.
		if (id == R.id.btnMember) {
			memberLayout.setVisibility(View.GONE);
			isMember = true;
			if (tempLive == null) {
				tempLive = getLive().get(0);
			}
			playUrl(tempLive.getLiveUrl());
			refreshScreenView();
		} else if (id == R.id.btnGameTicket) {// 竞猜购彩
			IntentNavigator.from(this).requireLogin().toShell(GameTicketListActivity.class).start();
		} else if (id == R.id.btnData) {// 数据
			btnData.setBackgroundResource(R.drawable.match_video_live_bg2);
			btnGuess.setBackgroundResource(R.drawable.match_video_live_bg1);
			
			this.gameInfoLayout.setVisibility(View.VISIBLE);
			this.webLayout.setVisibility(View.VISIBLE);
			this.oddsLayout.setVisibility(View.GONE);
			
			changeScreenStatus(STATUS_DATA);
			// The web fragment is created once and found again by tag, so later taps only switch
			// which panels are visible.
			Fragment fragment = getChildFragmentManager().findFragmentByTag("webFragment");
			if (fragment == null) {
				fragment = new WebFragment();
				fragment.setArguments(new Bundle());
				
				// Item id 2 selects the football path and any other id the basketball path. For
				// example, item 2 with game id 15 gives /data/football/live_game_data.html?id=15
				// before buildH5Url.
				String url = AppHelper.buildH5Url(String.format("/data/%s/live_game_data.html?id=%d", 
						this.gameInfo.getItemId() == 2 ? "football" : "basketball",
						this.gameInfo.getId()));
				fragment.getArguments().putString("extraUrl", url);
				// commitAllowingStateLoss lets the commit run even after state has been saved.
				getChildFragmentManager().beginTransaction().replace(R.id.webLayout, fragment, "webFragment").disallowAddToBackStack().commitAllowingStateLoss();
			}
		} else if (id == R.id.btnGuess) {// 竞猜
			btnData.setBackgroundResource(R.drawable.match_video_live_bg1);
			btnGuess.setBackgroundResource(R.drawable.match_video_live_bg2);

			this.gameInfoLayout.setVisibility(View.VISIBLE);
			this.webLayout.setVisibility(View.GONE);
			this.oddsLayout.setVisibility(View.VISIBLE);
			
			changeScreenStatus(STATUS_DATA);
			Fragment fragment = getChildFragmentManager().findFragmentByTag("guessFragment");
			if (fragment == null) {
				// The guess panel receives the whole GameInfo plus its id and status as separate
				// arguments.
				guessFragment = new com.dorvolin.v4.media.MatchOddsGuessFragment();
				guessFragment.setArguments(new Bundle());
				guessFragment.getArguments().putSerializable("gameInfo", this.gameInfo);
				guessFragment.getArguments().putInt("gameId", this.gameInfo.getId());
				guessFragment.getArguments().putInt("gameStatus", this.gameInfo.getGameStatus());
				getChildFragmentManager().beginTransaction().replace(R.id.oddsLayout, guessFragment, "guessFragment").disallowAddToBackStack().commitAllowingStateLoss();
			}
		} else if (id == R.id.barrageImg) {// 弹幕
			// Toggling off swaps the icon and clears items already on screen.
			openBarrage = !openBarrage;
			if(openBarrage) {
				barrageImg.setImageResource(R.drawable.game_video_live_barrage_on);
			} else {
				barrageImg.setImageResource(R.drawable.game_video_live_barrage_off);
				barrageView.reset(); // 清空弹幕
			}
		} else if (id == R.id.btnPause) {// 暂停/播放
			// 暂停
			if (mVideoView.isPlaying()) {
				// Stopping releases the player, so the next play reloads the source through
				// playUrl.
				mVideoView.stopPlayback();
			} else {// 播放
				if (tempLive == null) {
					tempLive = getLive().get(0);
				}
				playUrl(tempLive.getLiveUrl());
				refreshScreenView();
			}
		} else if (id == R.id.liveSrc) {// 切换视频源
			changeScreenStatus(STATUS_LIVE_SRC);
		} else if (id == R.id.screenImg) {	// 切换全屏
			// Only the icon changes here; fullCallback is told the new value.
			fullScreen = !fullScreen;
			refreshScreenView();
			if (fullCallback != null) {
				fullCallback.onReply(fullScreen);
			}
		} else if (id == R.id.screenLayout) {
			// Tapping the background of the controls or the source list hides the overlay.
			changeScreenStatus(STATUS_HIDE);
		} else if (id == R.id.liveSrcLayout) {
			changeScreenStatus(STATUS_HIDE);
		}
	}

}
