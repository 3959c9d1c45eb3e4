/*
 * Runs the small-player control overlay: the seek bar and time labels, the play/pause,
 * switch-player and clarity buttons, the clarity popup, the rotation-lock button and the loading
 * spinner. A Handler on the creating thread drives it with three messages: show, hide after a
 * delay, and a progress refresh that repeats every 300 ms. The lock button's visibility doubles as
 * the record of whether the overlay is up, and the controlsEnabled flag decides whether the seek
 * bar takes part. bindPlayer supplies the video view and the IController that receives play,
 * switch and replay requests.
 */
package com.dorvolin.activity.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.taltadex.app.AppSettings;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.util.UrlUtils;
import com.taltadex.util.DensityUtil;
import com.yiisports.app.R;

import java.util.List;
import java.util.Map;

public class MiniMediaController extends ClarityAdapterHolder {

	/**
	 * Message codes handled by the handler built in initHandler.
	 */
	public static final int MSG_SHOW_CONTROLS = 1;
	public static final int MSG_HIDE_CONTROLS = 2;
	public static final int MSG_UPDATE_PROGRESS = 3;
	/**
	 * Milliseconds before the overlay hides. Other call sites multiply it to keep the controls up
	 * much longer, e.g. 100 * 3000 = 300,000 ms while the clarity popup is open.
	 */
	public static final int DEFAULT_TIMEOUT = 3000;
	private QLVideoView videoView;
	public ImageView playPauseButton;
	public View switchPlayerButton;
	public TextView clarityButton;

	private ProgressBar seekBar;

	private TextView totalTimeView;
	private TextView currentTimeView;
	/**
	 * Cached total length in ms, refreshed in showControls only while playing. The seek listener
	 * scales it by progress / 1000 to get a target time.
	 */
	private int duration;
	/**
	 * True while the user drags the seek bar, so the progress refresh does not move the thumb
	 * under the finger.
	 */
	private boolean seeking;
	private AudioManager audioManager;
	private TextView seekTipView;
	private Animation showAnimation;
	/**
	 * When false, the seek bar layout stays hidden and showing the overlay reveals only the lock
	 * button.
	 */
	private boolean controlsEnabled = true;

	private Context context;
	private View rootView, seekBarLayout;
	private Animation hideAnimation, loadingAnimation;
	private IController controller;
	private Handler handler;
	private int clarityIndex;
	public GestureDetector gestureDetector;
	/**
	 * Feeds every touch on the root view to the gesture detector and returns true to consume it,
	 * so the detector sees the whole down/up sequence it needs to recognise taps and double taps.
	 */
	private OnTouchListener gestureTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			MiniMediaController.this.gestureDetector.onTouchEvent(event);
			return true;
		}
	};
	private ImageView lockButton;
	View popupView;
	private PopupWindow clarityPopup;
	private List<Map<String,String>> clarityList;
	private View controllerView;

	/**
	 * Requires context to be a VideoPlayerActivity, because the lock click casts to it. The lock
	 * click flips the stored auto-rotate setting, swaps the icon to match the new value and asks
	 * the activity to reapply its sensor setting. seekBarLayout is set before initAnimations
	 * because the animation listeners change its visibility.
	 */
	@SuppressWarnings("static-access")
	public MiniMediaController(Context context, View root,
			SurfaceView surfaceView, View controllerView, ImageView locknc) {
		this.context = context;
		this.lockButton = locknc;

		
		this.lockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AppSettings settings = new AppSettings(context);
				settings.setAutoRotate(!settings.isAutoRotate());
				if(settings.isAutoRotate()){
					lockButton.setImageResource(R.drawable.vitamio_mini_player_midbar_lock2);
				}else{
					lockButton.setImageResource(R.drawable.vitamio_mini_player_midbar_lock1);
				}
				((VideoPlayerActivity)context).setsensor();
			}
		});
		
		// The initial lock icon matches the stored auto-rotate setting.
		if(new AppSettings(context).isAutoRotate()){
			locknc.setImageResource(R.drawable.vitamio_mini_player_midbar_lock2);
		}else{
			locknc.setImageResource(R.drawable.vitamio_mini_player_midbar_lock1);
		}

		this.controllerView = controllerView;
		this.rootView = root;
		rootView.setOnTouchListener(gestureTouchListener);
		this.seekBarLayout = root.findViewById(R.id.rl_seekbar);
		initHandler();
		findViews();
		audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
		audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC);
		initAnimations();
		gestureDetector=new GestureDetector(context,new GestureListener());
		
		
		controllerView.findViewById(R.id.layout_opensource).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 if(context instanceof VideoPlayerActivity){
					 ((VideoPlayerActivity)context).openSource();
				 }
			}
		});
	}

	/**
	 * Hide slides the overlay out and, when it ends, removes the seek bar layout and the lock
	 * button from the layout. Show reveals them as soon as it starts, and reveals the seek bar
	 * only when controls are enabled. The loading spinner uses a linear interpolator so it turns
	 * at a constant speed.
	 */
	private void initAnimations() {
		hideAnimation = AnimationUtils.loadAnimation(context,
				R.anim.media_control_translate_out);
		hideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				seekBarLayout.setVisibility(View.GONE);

				lockButton.setVisibility(View.GONE);
			}
		});

		showAnimation = AnimationUtils.loadAnimation(context,
				R.anim.media_control_translate_in);
		showAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (controlsEnabled)
					seekBarLayout.setVisibility(View.VISIBLE);
				lockButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.player_loading);
		LinearInterpolator interpolator = new LinearInterpolator();
		loadingAnimation.setInterpolator(interpolator);
	}

	// loading
	public void setLoading(boolean loading) {
		// Acts only when the visibility changes, so repeated calls neither restart the spinner nor
		// reset the timer. In both directions the hide timer is set to 10000 * 3000 = 30,000,000
		// ms, which keeps the overlay up; passing false means the slide-in is not replayed.
		if (loading) {
			if (rootView.findViewById(R.id.loading_view_mini).getVisibility() == View.GONE) {
				rootView.findViewById(R.id.loading_view_mini).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.loading_view_mini).startAnimation(loadingAnimation);
				showControllerFor(10000 * DEFAULT_TIMEOUT, false,
						"showPlayerLoadding");
			}
		} else {
			if (rootView.findViewById(R.id.loading_view_mini).getVisibility() == View.VISIBLE) {
				rootView.findViewById(R.id.loading_view_mini).clearAnimation();
				rootView.findViewById(R.id.loading_view_mini).setVisibility(View.GONE);
				showControllerFor(10000 * DEFAULT_TIMEOUT, false,
						"showPlayerLoadding");
			}
		}
	}

	/**
	 * Spinner visibility is the only record of the loading state, and hideControls reads it to
	 * postpone hiding.
	 */
	public boolean isLoading() {
		return rootView.findViewById(R.id.loading_view_mini).getVisibility() == View.VISIBLE;
	}

	/**
	 * Until this runs, videoView and controller are null. showControls, hideControls and the
	 * progress refresh check for that and skip their video work.
	 */
	public void bindPlayer(QLVideoView videoView, IController controller) {
		this.controller = controller;
		this.videoView = videoView;
	}

	/**
	 * Buttons are looked up in controllerView, while the seek bar and time labels come from
	 * rootView. All three buttons share buttonClickListener, which tells them apart by id.
	 */
	@SuppressLint("WrongViewCast")
	private void findViews() {
		playPauseButton = (ImageView) controllerView.findViewById(R.id.mini_mediacontroller_play_pause);
		switchPlayerButton = controllerView
					    .findViewById(R.id.mini_mediacontroller_switch_player);
		clarityButton = (TextView) controllerView.findViewById(R.id.mini_mediacontroller_clarity);
		playPauseButton.setOnClickListener(buttonClickListener);
		switchPlayerButton.setOnClickListener(buttonClickListener);
		clarityButton.setOnClickListener(buttonClickListener);

		seekBar = (ProgressBar) rootView
				.findViewById(R.id.mediacontroller_seekbar);
		
		// Consumes touches on the seek bar area, so taps there do not reach the root view's
		// gesture detector and toggle the overlay.
		rootView.findViewById(R.id.rl_seekbar).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				return true;
			}
		});
		
		if (seekBar != null) {
			// The view may be a plain ProgressBar. Only a SeekBar can be dragged, so the listener
			// is attached only in that case.
			if (seekBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) seekBar;
				seeker.setOnSeekBarChangeListener(seekBarListener);
			}
		}

		totalTimeView = (TextView) rootView
				.findViewById(R.id.mediacontroller_time_total);
		currentTimeView = (TextView) rootView
				.findViewById(R.id.mediacontroller_time_current);
	}

	/**
	 * The handler is bound to the looper of the thread that builds the controller, so every
	 * overlay change it triggers runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SHOW_CONTROLS:
					showControls(true);
					break;
				case MSG_HIDE_CONTROLS:
					hideControls(false);
					break;
				case MSG_UPDATE_PROGRESS:
					if (!seeking && controlsEnabled && videoView != null
							&& videoView.isPlaying()) {
						// Progress uses a 0–1000 scale: 45,000 ms played of 90,000 ms gives 0.5 *
						// 1000 = 500. The buffer percentage is multiplied by 10 to match, so 40%
						// gives 400.
						seekBar.setProgress((int) (1.0 * videoView
								.getCurrentPosition()
								/ videoView.getDuration() * 1000));
						seekBar.setSecondaryProgress(videoView
								.getBufferPercentage() * 10);
						currentTimeView.setText(UrlUtils.formatTime(videoView
								.getCurrentPosition()));
						totalTimeView.setText(UrlUtils.formatTime(videoView
								.getDuration()));
					}
					// Rescheduled on every pass, even when nothing was updated, so the loop keeps
					// running until stopProgressUpdates or release removes the message.
					sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 300);
					break;
				}
			}
		};
	}

	/**
	 * Lock visibility stands for the overlay being shown, and the tap gesture uses it to choose
	 * between hiding and showing.
	 */
	public boolean isLockShowing() {
		return lockButton.getVisibility() == View.VISIBLE;
	}

	/**
	 * Does nothing before bindPlayer. Play/pause returns without touching the hide timer.
	 * Switch-player falls through to a 3000 ms timer. Clarity keeps the overlay up for 300,000 ms
	 * while the popup is open.
	 */
	private OnClickListener buttonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (controller != null) {
				switch (v.getId()) {
				case R.id.mini_mediacontroller_play_pause:
					controller.onPlayButtonClick(v);
					return;
				case R.id.mini_mediacontroller_switch_player:
					controller.onSwitchPlayerButtonClick(v);
					break;
				case R.id.mini_mediacontroller_clarity:
					// An empty list shows a toast. A null list goes on to showClarityPopup, which
					// does nothing for null.
					if(clarityList!=null && clarityList.isEmpty()){
						TyfAppUtils.showToast(context, "没有可选的清晰度");
					}else{
					showClarityPopup(controllerView.findViewById(R.id.layout_popwindparent));
					}
					showControllerFor(100 * DEFAULT_TIMEOUT, false,
							"clarityButtonListener");
					return;
				}

				showControllerFor(DEFAULT_TIMEOUT, false, "mButtonListener");
			}
		}


	};

	
	/**
	 * Shows the "name" of the adapter's selected entry; a selected index beyond the end of the
	 * list leaves the label unchanged.
	 */
	public void updateClarityText(){
		if (clarityAdapter != null && clarityList != null
				&& clarityList.size() >= 1) {
			int i = clarityAdapter.getSelectPosition();
			if (i < clarityList.size()) {
				clarityButton.setText(clarityList.get(i).get("name"));
			}
		}
	
	}
	/**
	 * The slide-in runs only while the lock is hidden, so an overlay that is already visible is
	 * not animated again; with controls disabled, only the lock appears. Duration is refreshed
	 * only while playing, so a paused video keeps the last value. With controls disabled, the
	 * labels show zero and no progress loop starts. The lock icon is refreshed from the stored
	 * setting on each call.
	 */
	public void showControls(boolean showbar) {
		if (lockButton.getVisibility() != View.VISIBLE) {
				if (showbar) {
					if (controlsEnabled){
						seekBarLayout.startAnimation(showAnimation);
					}
					else
						lockButton.setVisibility(View.VISIBLE);
				}
		}

		if (videoView != null) {
			if (videoView.isPlaying()) {
				duration = videoView.getDuration();
			}
			if (controlsEnabled) {
				startProgressUpdates();
				totalTimeView.setText(UrlUtils.formatTime(duration));
				currentTimeView.setText(UrlUtils.formatTime(videoView
						.getCurrentPosition()));
			} else {
				totalTimeView.setText(UrlUtils.formatTime(0L));
				currentTimeView.setText(UrlUtils.formatTime(0L));
			}
			updateClarityText();

			if (new AppSettings(context).isAutoRotate()) {
				lockButton.setImageResource(R.drawable.vitamio_mini_player_midbar_lock2);
			} else {
				lockButton.setImageResource(R.drawable.vitamio_mini_player_midbar_lock1);
			}
		}
	}

	/**
	 * Any pending hide is removed before a new one is posted, which restarts the countdown, so the
	 * latest call's timeout wins.
	 */
	public void showControllerFor(int timeout, boolean showcontroller,
			String from) {
		showControls(showcontroller);

		handler.removeMessages(MSG_HIDE_CONTROLS);
		handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, timeout);
	}
	
	public void dismissClarityPopup(){
		if (clarityPopup != null && clarityPopup.isShowing()) {
			clarityPopup.dismiss();
		}
	}

	/**
	 * The clarity popup is closed first. While loading, or when paused and not forced, hiding is
	 * retried 3 * 3000 = 9000 ms later instead, so the overlay stays up. Otherwise the progress
	 * loop stops and the overlay slides out, or, with controls disabled, only the lock disappears.
	 */
	public void hideControls(boolean force) {
		if (clarityPopup != null && clarityPopup.isShowing()) {
			clarityPopup.dismiss();
		}
		if (videoView != null) {
			if (isLoading()) {
				handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3 * 3000);
				return;
			}
			if (!videoView.isPlaying() && !force) {
				handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3 * 3000);
			} else {
				stopProgressUpdates();
				if (controlsEnabled) {
					seekBarLayout.startAnimation(hideAnimation);
				} else {
					lockButton.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Cancels the pending timed hide and forces hiding even while paused; loading still postpones
	 * it.
	 */
	public void hideControllerNow() {
		handler.removeMessages(MSG_HIDE_CONTROLS);
		hideControls(true);
	}

	/**
	 * Removing first keeps a single refresh loop; otherwise each call would start another chain
	 * repeating every 300 ms.
	 */
	private void startProgressUpdates() {
		handler.removeMessages(MSG_UPDATE_PROGRESS);
		handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
	}

	private void stopProgressUpdates() {
		handler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	/**
	 * Clears every pending message, which also ends the progress loop.
	 */
	public void release() {
		handler.removeCallbacksAndMessages(null);
	}

	public int getClarityIndex() {
		return clarityIndex;
	}

	public void setClarityIndex(int clarityIndex) {
		this.clarityIndex = clarityIndex;
	}

	/**
	 * The adapter is created on first use and refilled on each call, then the button label is
	 * refreshed from the selected entry.
	 */
	public void setClarityList(List<Map<String,String>> list) {
		clarityList = list;
		
		if(clarityAdapter == null){
			clarityAdapter = new ClarityAdapter(context);
		}
		
		clarityAdapter.setData(list);
		clarityAdapter.notifyDataSetChanged();
		
		updateClarityText();
		
	}
	
	/**
	 * The window is built on the first call, and later calls reuse the same window and size even
	 * if the list has changed. Its height is the list's natural height but at least 144 dp. It is
	 * centred over obj with its bottom edge on obj's top: obj at x = 600, 100 px wide, with a 200
	 * px popup gives x = 600 - 100 + 50 = 550, and y = obj top - popup height.
	 */
	private void showClarityPopup(View obj) {
		if (clarityList != null) {
			if (clarityPopup == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				popupView = inflater.inflate(R.layout.popupwindow, null);

				ListView lv = (ListView) popupView.findViewById(R.id.lv);
				
				if (clarityAdapter == null) {
					clarityAdapter = new ClarityAdapter(context);
					clarityAdapter.setData(clarityList);
				}
				clarityAdapter.fullScreen = false;
				lv.setAdapter(clarityAdapter);

				/* 当窗口弹出时，lv即可响应点击事件 */
				lv.setFocusableInTouchMode(true);
				lv.setFocusable(true);

				/* 每个item点击事件 */
				lv.setOnItemClickListener(clarityItemListener);

				// UNSPECIFIED specs let the list report its natural size, with no limit imposed by
				// a parent.
				lv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int lvHeight = lv.getMeasuredHeight();
				int lvWidth = lv.getMeasuredWidth();
				int dipH = DensityUtil.dpToPx(context, 144.0F);
				int height = lvHeight < dipH ? dipH : lvHeight;

				/* 构建窗口 */
				clarityPopup = new PopupWindow(popupView, lvWidth, height);
			}

			/* 设置背景，使Back键和点击菜单外部区域时菜单消失 */
			clarityPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_bg));
			/* 获得焦点 */
			clarityPopup.setFocusable(true);
			clarityPopup.setOutsideTouchable(false);
			/* 刷新状态 */
			clarityPopup.update();

			int[] a = new int[2];
			obj.getLocationOnScreen(a);
			clarityPopup.showAtLocation(obj, Gravity.NO_GRAVITY, a[0] - clarityPopup.getWidth()/2 + obj.getWidth()/2,  a[1]- clarityPopup.getHeight());
		}
	}
	
	/**
	 * Closes the popup, marks the picked position as selected, asks the controller to replay with
	 * that position's entry and -1, then refreshes the button label.
	 */
	AdapterView.OnItemClickListener clarityItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			clarityPopup.dismiss();
			

			if (clarityAdapter != null) {
				clarityAdapter.setSelectPosition(position);
				clarityAdapter.notifyDataSetChanged();

				controller
						.rePlay(clarityList.get(position), -1);

				updateClarityText();
			}
		}
	};

	private OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {

		public void onStartTrackingTouch(SeekBar bar) {
			// Keeps the overlay up for 1000 * 3000 = 3,000,000 ms during the drag; setting seeking
			// to true stops the refresh loop from moving the thumb.
			showControllerFor(1000 * DEFAULT_TIMEOUT, false,
					"OnSeekBarChangeListener");
			if (seekTipView != null) {
				seekTipView.setText("");
				seekTipView.setVisibility(View.VISIBLE);
			}

			seeking = true;
			VideoPlayerActivity activity = (VideoPlayerActivity) context;
		}

		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			// Maps progress to time: with a duration of 120,000 ms, progress 250 gives 120,000 *
			// 0.25 = 30,000 ms. fromuser is not checked, so the labels also follow the refresh
			// loop's updates.
			String time = UrlUtils.formatTime((int) (duration * (progress / 1000.0)));
			if (seekTipView != null)
				seekTipView.setText(time);
			if (currentTimeView != null)
				currentTimeView.setText(time);
		}

		// Pauses the video and shows the spinner, then posts the seek and restart to a new Handler
		// on this thread so they run after the current touch event finishes. The overlay then gets
		// the normal 3000 ms timer, and progress refreshes resume.
		public void onStopTrackingTouch(final SeekBar seekbar) {
			VideoPlayerActivity activity = (VideoPlayerActivity) context;
			videoView.pause();
			setLoading(true);
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					controller.updatePlayButton(true);
					videoView.seekTo((int) (duration * (seekbar.getProgress() / 1000.0)));
					videoView.start();
				}
			});
			if (seekTipView != null) {
				seekTipView.setText("");
				seekTipView.setVisibility(View.GONE);
			}

			showControllerFor(DEFAULT_TIMEOUT, false, "OnSeekBarChangeListener");
			seeking = false;
		}
	};
	
	/**
	 * A double tap asks the controller to switch player. A confirmed single tap hides the overlay
	 * at once if the lock shows it is up; otherwise it shows the overlay with the slide-in for
	 * 3000 ms.
	 */
	private class GestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (controller != null) {
				controller.onSwitchPlayerButtonClick(popupView);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The event passed for a confirmed single tap is the down event, so this check holds
			// for taps.
			if(e.getAction() == MotionEvent.ACTION_DOWN) {
				if (isLockShowing()) {
					hideControllerNow();
				} else {
					showControllerFor(DEFAULT_TIMEOUT, true, "surfaceview onTouchListener");
				}
			}
			return true;
		}
	}

	/**
	 * Disabling also greys out the seek bar and hides its layout at once; showControls and
	 * hideControls then work with the lock button only.
	 */
	public void setControlsEnabled(boolean controlsEnabled) {
		seekBar.setEnabled(controlsEnabled);
		this.controlsEnabled = controlsEnabled;
		if (!controlsEnabled) {
			seekBarLayout.setVisibility(View.GONE);
		}
	}
}
