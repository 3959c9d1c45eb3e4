/*
 * Drives a video player's on-screen controls. It shows and hides the bottom, seek and title bars
 * with animations, refreshes the clock, position, buffer and time labels, and forwards button
 * presses to an IController. All timing runs through one Handler bound to the constructing thread.
 * MSG_UPDATE_PROGRESS repaints every 300 ms while the controls are up. showControlsFor replaces
 * any pending MSG_HIDE_CONTROLS, and hideControls keeps re-posting that message while loading or
 * not playing. setVideoView supplies the video view and controller that progress, seeking and
 * buttons read, setTopBar must precede any show or hide animation, and release stops the handler
 * and the battery receiver.
 */
package com.dorvolin.activity.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltadex.app.AppSettings;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.util.UrlUtils;
import com.taltadex.view.QLVerticalSeekBar;
import com.yiisports.app.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The HandlerLeak suppression covers the anonymous Handler subclass built in initHandler, which
 * keeps a reference to this overlay.
 */
@SuppressLint("HandlerLeak")
public class MediaControlOverlay extends ClarityAdapterHolder {
	/**
	 * Message codes dispatched in uiHandler's handleMessage.
	 */
	public static final int MSG_SHOW_CONTROLS = 1;
	public static final int MSG_HIDE_CONTROLS = 2;
	public static final int MSG_UPDATE_PROGRESS = 3;
	/**
	 * Base auto-hide delay in milliseconds. Callers scale it: times 3 gives the 9,000 ms retry in
	 * hideControls, times 100 gives 300,000 ms after play/pause or clarity clicks, and times 10000
	 * gives 30,000,000 ms while buffering.
	 */
	public final static int HIDE_DELAY_MS = 3000;

	private View rootView;
	private Context context;
	private IController controller;
	private List<Map<String, String>> clarityList;
	/**
	 * Layout code read by updateScreenModeIcon; only 11, 12 and 13 change the icon.
	 */
	private int screenMode;
	private ProgressBar progressBar;
	public ImageButton playPauseButton;
	public View backButton;
	/**
	 * Cached total length from videoView.getDuration(), refreshed in showControls only while the
	 * video is playing; both seek-bar callbacks multiply it by progress/1000.
	 */
	private int duration;
	/**
	 * True between the start and the end of a seek-bar drag; while set, the progress loop leaves
	 * the bar and time labels alone so the user's thumb is not overwritten.
	 */
	private boolean seekDragging;
	private ListView sourceListView;
	private View sourceListLayout;
	public TextView clarityView;
	private TextView timeView;
	private TextView titleView;
	private Handler uiHandler;

	private BroadcastReceiver batteryReceiver;
	private IntentFilter batteryFilter;
	private View batteryIcon;
	/**
	 * Full-charge pixel width of the battery_icon drawable; 0 means not measured yet, and the
	 * first battery broadcast decodes the bitmap to fill it.
	 */
	private int batteryIconWidth;
	private QLVideoView videoView;
	protected SurfaceView videoSurface;
	private View soundLayout;
	private QLVerticalSeekBar soundSeekBar;
	private AudioManager audioManager;
	private int maxVolume;
	/**
	 * Music volume in the system's own steps; -1 until the constructor reads it.
	 */
	private int currentVolume = -1;
	protected int playbackState = 0;
	private TextView totalTimeView;
	private TextView currentTimeView;
	private View loadingView;
	public ImageButton screenModeButton;
	private TextView dragTimeView;
	private ImageView lockButton;
	/**
	 * Cleared by setSeekEnabled(false); showControls then zeroes both time labels instead of
	 * starting the progress loop.
	 */
	private boolean progressEnabled = true;
	private Animation hideBottomAnim, showBottomAnim, hideTopAnim, showTopAnim;
	private Animation loadingAnim;
	private View topBar;

	/**
	 * Must run on a thread with a Looper, because initHandler builds a Handler on the current
	 * thread. The context must be an Activity for the view lookups, and a VideoPlayerActivity for
	 * the lock button and seek handlers.
	 */
	public MediaControlOverlay(Context context, View root,
			final SurfaceView videoSurface, ImageView lockButton) {
		this.context = context;
		this.rootView = root;
		initHandler();
		initViews();
		this.videoSurface = videoSurface;
		// Returning false from this listener lets the root view's own touch handling still run.
		rootView.setOnTouchListener(emptyTouchListener);
		// 声音控制
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Both values are in system volume steps; the volume bar uses a fixed 0–15 scale and
		// converts through them.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值

		initAnimations();

		// The lock button's parent layout receives taps on the video area.
		final RelativeLayout videorirectone = (RelativeLayout) lockButton
				.getParent();
		/** 播放器单击事件 */
		videorirectone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With auto-rotate on, the touch is not consumed and falls through. With it off,
				// every touch is consumed and each ACTION_UP toggles the lock button.
				if (new AppSettings(MediaControlOverlay.this.context)
						.isAutoRotate()) {
					return false;
				} else {
					if (MotionEvent.ACTION_UP == event.getAction()) {
						if (MediaControlOverlay.this.lockButton
								.getVisibility() == View.VISIBLE) {
							MediaControlOverlay.this.lockButton
									.setVisibility(View.GONE);
						} else {
							MediaControlOverlay.this.lockButton
									.setVisibility(View.VISIBLE);
						}

					}
					return true;
				}
			}
		});
		// These views are looked up through the Activity rather than under root. loadingView must
		// be set before the hideControls call below reads it.
		loadingView = ((Activity) context).findViewById(R.id.loading_view);
		sourceListLayout = ((Activity) context)
				.findViewById(R.id.layout_sourcelist);
		sourceListView = (ListView) ((Activity) context)
				.findViewById(R.id.listView_sourcelist);
		this.lockButton = lockButton;
		this.lockButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the stored auto-rotate setting. It then shows lock2 when the setting is
				// on, or lock1 plus a hide attempt when it is off, and finally calls setsensor on
				// the activity.
				AppSettings appSettings = new AppSettings(
						MediaControlOverlay.this.context);
				appSettings.setAutoRotate(!appSettings.isAutoRotate());
				if (appSettings.isAutoRotate()) {
					MediaControlOverlay.this.lockButton
							.setImageResource(R.drawable.vitamio_mini_player_midbar_lock2);
				} else {
					MediaControlOverlay.this.lockButton
							.setImageResource(R.drawable.vitamio_mini_player_midbar_lock1);
					MediaControlOverlay.this.hideControls();
				}
				((VideoPlayerActivity) MediaControlOverlay.this.context)
						.setsensor();
			}

		});

		// Same icon choice at startup. videoView is still null here, so hideControls only
		// schedules another hide attempt 9,000 ms later.
		if (new AppSettings(context).isAutoRotate()) {
			lockButton
					.setImageResource(R.drawable.vitamio_mini_player_midbar_lock2);
		} else {
			lockButton
					.setImageResource(R.drawable.vitamio_mini_player_midbar_lock1);
			hideControls();
		}

	}

	/**
	 * Called from setVideoView. ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets
	 * the current state as soon as it registers and again on each change.
	 */
	private void registerBatteryReceiver() {
		batteryReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				StringBuilder sb = new StringBuilder();
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				int status = intent
						.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
						-1);

				// per stays -1 when level is missing or scale is missing or 0; level 45 of scale
				// 100 gives 45.
				int per = -1;
				if (level >= 0 && scale > 0) {
					per = (level * 100) / scale;
				}
				sb.append("The phone");
				if (BatteryManager.BATTERY_HEALTH_OVERHEAT == health) {
					sb.append("'s battery feels very hot!");
				} else {
					switch (status) {
					case BatteryManager.BATTERY_STATUS_UNKNOWN:
						sb.append("no battery.");
						break;
					case BatteryManager.BATTERY_STATUS_CHARGING:
						sb.append("'s battery");
						if (per <= 33) {
							sb.append(" is charging, battery level is low[" + per
									+ "]");
						} else if (per <= 84) {
							sb.append(" is charging.[" + per + "]");
						} else {
							sb.append(" will be fully charged.");
						}
						break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						if (per == 0) {
							sb.append(" needs charging right away.");
						} else if (per > 0 && per <= 33) {
							sb.append(" is about ready to be recharged, battery level is low["
									+ per + "]");
						} else {
							sb.append("'s battery level is[" + per + "]");
						}
						break;
					case BatteryManager.BATTERY_STATUS_FULL:
						sb.append(" is fully charged.");
						break;
					default:
						sb.append("'s battery is indescribable!");
						break;
					}
				}
				sb.append(' ');
				if(MediaControlOverlay.this.batteryIconWidth==0){
					MediaControlOverlay.this.batteryIconWidth = BitmapFactory
							.decodeResource(context.getResources(),
									R.drawable.battery_icon).getWidth();
				}
				ViewGroup.LayoutParams params = MediaControlOverlay.this.batteryIcon
						.getLayoutParams();
				// The icon width follows the charge: per 45 with a 120 px drawable gives
				// (int)(0.45 × 120) = 54 px. With per -1 the current width is kept.
				if (per != -1) {
					params.width = (int) (per / 100.0 * MediaControlOverlay.this.batteryIconWidth);
				}
				MediaControlOverlay.this.batteryIcon.setLayoutParams(params);
			}
		};
		batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A registration failure is printed and otherwise ignored.
		try {
			this.context.registerReceiver(batteryReceiver,
					MediaControlOverlay.this.batteryFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a 0–15 bar position onto the system range and truncates: 10 of 15 with a system maximum
	 * of 7 gives (int)4.67 = 4. Flag 0 means the system volume panel is not shown.
	 */
	private void adjustVolume(float volume) {
		float maxSystem = maxVolume;// 当前系统最大值
		double ratio = volume / 15.0;
		double volumePersent = 1.0 * ratio * maxSystem;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) volumePersent, 0);// 调整音量
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 重置最大值
	}

	/** 动画 */
	private void initAnimations() {
		hideBottomAnim = AnimationUtils.loadAnimation(context,
				R.anim.media_control_translate_out);
		// Only this animation has an end listener. Root, lock button and sound panel therefore
		// become hidden when the bottom hide animation finishes; the top animations just play.
		hideBottomAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rootView.setVisibility(View.INVISIBLE);
				lockButton.setVisibility(View.GONE);
				soundLayout.setVisibility(View.GONE);
			}
		});
		showBottomAnim = AnimationUtils.loadAnimation(context,
				R.anim.media_control_translate_in);

		hideTopAnim = AnimationUtils.loadAnimation(context,
				R.anim.media_control_translate_top_out);
		showTopAnim = AnimationUtils.loadAnimation(context,
				R.anim.media_control_translate_top_in);
		loadingAnim = AnimationUtils.loadAnimation(context,
				R.anim.player_loading);
		// The linear interpolator keeps the loading animation at a constant rate.
		LinearInterpolator lin = new LinearInterpolator();
		loadingAnim.setInterpolator(lin);

	}

	/**
	 * Besides storing both references, this registers the battery receiver that release
	 * unregisters.
	 */
	public void setVideoView(QLVideoView videoView, IController controller) {
		this.controller = controller;
		this.videoView = videoView;
		registerBatteryReceiver();
	}

	public void setController(IController controller) {
		this.controller = controller;
	}

	public void setTopBar(View topBar) {
		this.topBar = topBar;
	}

	/**
	 * Acts only on a change of state. A GONE loading view is shown with its animation, and the
	 * controls are held for 30,000,000 ms. A VISIBLE one is hidden along with ly_welcome_h, and
	 * the 3,000 ms timer replaces that long hold. An INVISIBLE loading view is left untouched.
	 */
	public void showLoading(boolean isBuffering) {
		final Activity activity = (Activity) context;
		if (isBuffering) {
			if (loadingView.getVisibility() == View.GONE) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.startAnimation(loadingAnim);
				showControlsFor(HIDE_DELAY_MS * 10000, false);
			}
		} else {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.clearAnimation();
				loadingView.setVisibility(View.GONE);
				activity.findViewById(R.id.ly_welcome_h).setVisibility(
						View.GONE);
				showControlsFor(HIDE_DELAY_MS, false);
			}
		}
	}

	/**
	 * Does nothing until the inherited adapter exists and the list has entries; the bounds check
	 * keeps a selection from indexing past a shorter list.
	 */
	public void updateClarityText() {
		if (clarityAdapter == null || clarityList == null
				|| clarityList.size() < 1)
			return;
		int position = clarityAdapter.getSelectPosition();
		clarityAdapter.notifyDataSetChanged();
		if (position < clarityList.size()) {
			clarityView.setText(clarityList.get(clarityAdapter
					.getSelectPosition()).get("name"));
		}
	}

	/**
	 * Any other screenMode value leaves the current icon in place.
	 */
	public void updateScreenModeIcon() {
		switch (screenMode) {
		case 11:
			screenModeButton
					.setImageResource(R.drawable.mediacontroller_scmodule_full_button);
			break;
		case 12:
			screenModeButton
					.setImageResource(R.drawable.mediacontroller_scmodule_height_button);
			break;
		case 13:
			screenModeButton
					.setImageResource(R.drawable.mediacontroller_scmodule_width_button);
			break;

		default:
			break;
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	@SuppressLint("WrongViewCast")
	private void initViews() {
		playPauseButton = (ImageButton) rootView
				.findViewById(R.id.mediacontroller_play_pause);
		screenModeButton = (ImageButton) rootView
				.findViewById(R.id.mediacontroller_scmodule);
		backButton = rootView.findViewById(R.id.btnBack);
		clarityView = (TextView) rootView
				.findViewById(R.id.mediacontroller_clarity);
		playPauseButton.setOnClickListener(buttonClickListener);
		screenModeButton.setOnClickListener(buttonClickListener);
		backButton.setOnClickListener(buttonClickListener);
		clarityView.setOnClickListener(buttonClickListener);
		rootView.findViewById(R.id.mediacontroller_forword)
				.setOnClickListener(buttonClickListener);
		rootView.findViewById(R.id.mediacontroller_back).setOnClickListener(
				buttonClickListener);

		// Only a SeekBar gets the drag listener; a plain ProgressBar just displays progress.
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.mediacontroller_seekbar);
		if (progressBar != null && progressBar instanceof SeekBar) {
			((SeekBar) progressBar).setOnSeekBarChangeListener(seekBarListener);
		}

		soundSeekBar = (QLVerticalSeekBar) rootView
				.findViewById(R.id.mediacontroller_seekbar_sound);
		soundSeekBar.setOnSeekBarChangeListener(volumeSeekListener);
		totalTimeView = (TextView) rootView
				.findViewById(R.id.mediacontroller_time_total);
		titleView = (TextView) rootView.findViewById(android.R.id.title);
		currentTimeView = (TextView) rootView
				.findViewById(R.id.mediacontroller_time_current);
		batteryIcon = rootView.findViewById(R.id.iv_battery_icon);
		timeView = (TextView) rootView.findViewById(R.id.tv_time);
		View rl_seekbar = rootView
				.findViewById(R.id.rl_seekbar);
		// Consuming every touch on the seek row keeps taps there from reaching the views
		// underneath.
		rl_seekbar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		soundLayout = rootView.findViewById(R.id.layout_sound);
		rootView.findViewById(R.id.button_sound).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (soundLayout.getVisibility() == View.GONE) {
							soundLayout.setVisibility(View.VISIBLE);
						} else {
							soundLayout.setVisibility(View.GONE);
						}
					}
				});

	}

	/**
	 * Nothing happens until a controller is set. Play/pause and clarity return early with a
	 * 300,000 ms hide timer; the other buttons fall through to the 3,000 ms timer at the end.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			if (controller == null)
				return;

			switch (v.getId()) {
			case R.id.btnBack:
				controller.onSwitchPlayerButtonClick(v);
				break;

			case R.id.mediacontroller_play_pause:
				controller.onPlayButtonClick(v);
				showControlsFor(HIDE_DELAY_MS * 100, false);
				return;

			case R.id.mediacontroller_forword:
				controller.nextOne(v);
				break;
			case R.id.mediacontroller_back:
				controller.lastOne(v);
				break;
			case R.id.mediacontroller_scmodule:
				controller.onSwitchLayout(v);
				updateScreenModeIcon();

				break;
			case R.id.mediacontroller_clarity:
				// A null list passes this test, but showClarityList then returns at once. Only a
				// non-null empty list shows the toast saying no clarity can be chosen.
				if (clarityList == null || !clarityList.isEmpty()) {
					if (sourceListLayout.getVisibility() == View.VISIBLE) {
						sourceListLayout.setVisibility(View.GONE);
					} else {
						showClarityList(rootView
								.findViewById(R.id.layout_popwindparent));
					}
				} else {
					TyfAppUtils.showToast(context, "没有可选的清晰度");
				}
				showControlsFor(HIDE_DELAY_MS * 100, false);
				return;
			}
			showControlsFor(HIDE_DELAY_MS, false);
		}
	};

	private View.OnTouchListener emptyTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	private void initHandler() {
		// Handler() binds to the current thread's looper, so every message here runs on the thread
		// that built the overlay.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SHOW_CONTROLS:
					showControls(true);
					break;

				case MSG_HIDE_CONTROLS:
					hideControls();
					break;
				case MSG_UPDATE_PROGRESS:
					timeView.setText(TyfAppUtils.timeFormat.format(new Date(
							System.currentTimeMillis())));
					if (!seekDragging) {
						// Progress is in thousandths: position 45000 of duration 180000 gives 250,
						// and a 40% buffer gives a secondary progress of 400. A zero duration
						// makes the double division NaN or Infinity, which the int cast turns into
						// 0 or Integer.MAX_VALUE.
						progressBar.setProgress((int) (1.0
								* videoView.getCurrentPosition()
								/ videoView.getDuration() * 1000.0));
						progressBar.setSecondaryProgress(videoView
								.getBufferPercentage() * 10);
						currentTimeView.setText(UrlUtils.formatTime(videoView.getCurrentPosition()));
						totalTimeView.setText(UrlUtils.formatTime(videoView.getDuration()));
					}
					// The loop re-posts itself and stops only when stopProgressUpdates or release
					// removes the pending message.
					sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 300);
					break;
				}
			}

		};
	}

	public boolean isShowing() {
		return rootView.getVisibility() == View.VISIBLE;
	}

	public void showControls(boolean isAnimaShow) {
		timeView.setText(TyfAppUtils.timeFormat.format(new Date(System
				.currentTimeMillis())));
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
		// The volume bar uses the 0–15 scale: current 4 of a maximum of 7 gives (int)8.57 = 8.
		this.soundSeekBar.setProgress((int) (1.0 * currentVolume / maxVolume * 15));
		// The first-show work runs only when the root was hidden, so repeated calls just refresh
		// labels and timers.
		if (rootView.getVisibility() != View.VISIBLE) {
			rootView.setVisibility(View.VISIBLE);
			// With more than one clarity entry, the clarity list opens along with the controls.
			if (clarityAdapter != null && clarityAdapter.getCount() > 1)
				showClarityList(null);
			lockButton.setVisibility(View.VISIBLE);
			if (isAnimaShow) {
				rootView.findViewById(R.id.lybottom)
						.startAnimation(showBottomAnim);
				rootView.findViewById(R.id.rl_seekbar).startAnimation(
						showBottomAnim);
				rootView.findViewById(R.id.rl_title_l).startAnimation(
						showTopAnim);
				// topBar must have been set through setTopBar before an animated show.
				topBar.startAnimation(showTopAnim);
			}
		}

		if (videoView != null) {
			// While not playing, the previous cached duration is shown and used for seeking.
			if (videoView.isPlaying())
				duration = videoView.getDuration();
			totalTimeView.setText(UrlUtils.formatTime(duration));
			currentTimeView.setText(UrlUtils.formatTime(videoView.getCurrentPosition()));
			if (progressEnabled)
				startProgressUpdates();
			else {
				totalTimeView.setText(UrlUtils.formatTime(0L));
				currentTimeView.setText(UrlUtils.formatTime(0L));
			}
			updateClarityText();
			updateScreenModeIcon();
			// With the auto-rotate setting off, hideControls runs at once. If the video is playing
			// and no loading view is visible, the controls start animating out right after
			// appearing.
			if (new AppSettings(context).isAutoRotate()) {
				lockButton
						.setImageResource(R.drawable.vitamio_mini_player_midbar_lock2);
			} else {
				lockButton
						.setImageResource(R.drawable.vitamio_mini_player_midbar_lock1);
				hideControls();
			}
		}
	}

	public void showControlsFor(int millis, boolean isAnimaShow) {
		showControls(isAnimaShow);
		// Removing before posting leaves this call's timer as the only hide scheduled through
		// here, so a later call lengthens or shortens the hold.
		uiHandler.removeMessages(MSG_HIDE_CONTROLS);
		uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, millis);
	}

	public void hideSourceList() {
		if (sourceListLayout != null
				&& sourceListLayout.getVisibility() == View.VISIBLE)
			sourceListLayout.setVisibility(View.GONE);
	}

	/**
	 * While loading or not playing, it re-posts itself every 9,000 ms instead of hiding, without
	 * removing other pending hide messages. Otherwise it stops the progress loop and starts the
	 * hide animations; visibility changes only when hideBottomAnim ends.
	 */
	public void hideControls() {
		if (loadingView.getVisibility() == View.VISIBLE) {
			uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS,
					HIDE_DELAY_MS * 3);
			return;
		}
		if (videoView == null || !videoView.isPlaying()) {
			uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS,
					HIDE_DELAY_MS * 3);
			return;
		}
		stopProgressUpdates();
		if (loadingView.getVisibility() != View.VISIBLE)
			sourceListLayout.setVisibility(View.GONE);
		rootView.findViewById(R.id.lybottom).startAnimation(hideBottomAnim);
		rootView.findViewById(R.id.rl_seekbar).startAnimation(hideBottomAnim);
		rootView.findViewById(R.id.rl_title_l).startAnimation(hideTopAnim);
		topBar.startAnimation(hideTopAnim);
		stopProgressUpdates();
	}

	private void startProgressUpdates() {
		// Removing first keeps a single loop message queued, so repeated calls do not speed up the
		// 300 ms refresh.
		uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
		uiHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
	}

	private void stopProgressUpdates() {
		uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	private QLVerticalSeekBar.OnSeekBarChangeListener volumeSeekListener = new QLVerticalSeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(QLVerticalSeekBar seekBar) {
			// On release the volume is set through the bar's own maximum and the current system
			// maximum.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int) (1.0 * seekBar.getProgress() / seekBar.getMax() * audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
					0);
			showControlsFor(HIDE_DELAY_MS, false);
		}

		@Override
		public void onStartTrackingTouch(QLVerticalSeekBar seekBar) {
			// Holds the controls for 3,600,000 ms while the volume thumb is being dragged.
			showControlsFor(3600000, false);
		}

		@Override
		public void onProgressChanged(QLVerticalSeekBar seekBar, int progress,
				boolean fromUser) {
			// fromUser is not checked, so every reported change is applied to the system volume.
			adjustVolume(progress);

		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {
			VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) MediaControlOverlay.this.context;
			// The video is paused and the loading view shown before the seek. The posted runnable
			// runs on the current thread after this callback returns. The target is duration ×
			// progress/1000, so 180000 × 250/1000 = 45000.
			videoView.pause();
			showLoading(true);
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					controller.updatePlayButton(true);
					videoView.seekTo((int) (duration * (seekBar.getProgress() / 1000.0)));
					videoView.start();
				}
			});

			if (dragTimeView != null) {
				dragTimeView.setText("");
				dragTimeView.setVisibility(View.GONE);
			}

			showControlsFor(HIDE_DELAY_MS, false);
			// Clearing the flag lets the progress loop drive the bar again.
			seekDragging = false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Holds the controls for 3,000,000 ms while dragging; the stop callback replaces that
			// with the 3,000 ms timer.
			showControlsFor(HIDE_DELAY_MS * 1000, false);
			if (dragTimeView != null) {
				dragTimeView.setText("");
				dragTimeView.setVisibility(View.VISIBLE);
			}
			seekDragging = true;
			VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) MediaControlOverlay.this.context;

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Previews the target time during the drag, using the same conversion as the seek:
			// progress 500 of duration 120000 gives 60000.
			String pos = UrlUtils.formatTime((int) (duration * (progress / 1000.0)));
			if (dragTimeView != null) {
				dragTimeView.setText(pos);
			}
			if (currentTimeView != null) {
				currentTimeView.setText(pos);
			}
		}
	};

	public void release() {
		// Passing null removes every queued message, including the progress loop and pending
		// hides.
		uiHandler.removeCallbacksAndMessages(null);
		if (batteryReceiver != null)
			context.unregisterReceiver(batteryReceiver);

	}

	public int getScreenMode() {
		return screenMode;
	}

	public void setScreenMode(int screenMode) {
		this.screenMode = screenMode;
	}

	/**
	 * The adapter is created only in showClarityList and takes the list it sees then; a later call
	 * here does not pass a new list to an existing adapter. On the first call the adapter is still
	 * null, so the label and list stay unchanged until the clarity button is pressed.
	 */
	public void setClarityList(List<Map<String, String>> clarityList) {
		this.clarityList = clarityList;
		updateClarityText();
		if (clarityAdapter != null && clarityAdapter.getCount() > 1)
			showClarityList(null);
	}

	AdapterView.OnItemClickListener clarityItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if (clarityAdapter == null)
				return;
			// The selection is stored before rePlay so that the label refresh below reads the
			// chosen entry.
			clarityAdapter.setSelectPosition(pos);
			clarityAdapter.notifyDataSetChanged();
			controller.rePlay(clarityList.get(pos), -1);
			updateClarityText();
		}

	};

	/**
	 * Creates the adapter lazily from the current clarityList and re-attaches the adapter and
	 * click listener on every call before showing the list layout.
	 */
	private void showClarityList(View anchorView) {

		if (clarityList == null)
			return;
		if (clarityAdapter == null) {
			clarityAdapter = new ClarityAdapter(context);
			clarityAdapter.setData(clarityList);
		}
		clarityAdapter.fullScreen = true;

		sourceListView.setAdapter(clarityAdapter);
		sourceListView.setOnItemClickListener(clarityItemClickListener);
		sourceListLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Disabling also makes showControls skip the progress loop and hides the seek row; enabling
	 * again does not change the row's visibility here.
	 */
	public void setSeekEnabled(boolean enable) {
		progressBar.setEnabled(enable);
		progressEnabled = enable;
		if (!progressEnabled)
			rootView.findViewById(R.id.rl_seekbar).setVisibility(View.GONE);
	}
}
