/*
 * Runs a prize wheel page where the user picks one of three boxes, loads that box's event and
 * wheel picture, then submits a draw. A winning draw spins the picture to the won prize and opens
 * a prize screen. Choosing a box reloads the event, and the submit button stays disabled until the
 * picture is ready; the loaded event rides on the submit button's tag into the draw. While the
 * page is resumed, a Handler rotates server broadcast lines through a TextSwitcher every two
 * seconds. The user header, coin and ingot counts are redrawn on resume and on an EventBus tag,
 * and the busy flag decides what onBackPressed returns.
 */
package com.taltadex.ui.shell;

import app.api.request.BaseApi;
import app.api.request.EventApi;
import app.api.request.PrizeApi;
import app.api.request.UserApi;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.EventInfo;
import com.taltadex.pojo.UserAsset;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.FTextView;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@EActivity(layout = R.layout.v5_ingot_lottery, inject = true)
@EWindow(title = "疯狂轮盘")
public class IngotLotteryActivity extends BaseShellPage {
	/**
	 * Container whose ic_header, coin and ingot children are filled by refreshUserInfo.
	 */
	@ViewById(R.id.userLayout)
	View userLayout;
	/**
	 * Wheel picture of the selected event; it is hidden while it loads and is rotated by
	 * spinWheel.
	 */
	@ViewById(R.id.pic)
	ImageView picImage;

	/**
	 * Enabled only once an event picture is ready and outside a spin; its tag carries the loaded
	 * EventInfo used by the draw, and box clicks are ignored while it is disabled.
	 */
	@ViewById(R.id.btnSubmit)
	ImageView submitButton;
	@ViewById(R.id.textSwitcher)
	private TextSwitcher textSwitcher;

	/**
	 * Box buttons in index order; each gets its index as its tag in onCreate, and that index picks
	 * entries in boxTypeIds and both drawable arrays, so all four must keep the same order and
	 * length.
	 */
	@ViewsById({ R.id.btnId0, R.id.btnId1, R.id.btnId2 })
	List<ImageView> boxViews;

	/**
	 * Event type id per box, sent to both getEventDetail and drawEventBox; for example, the middle
	 * box at index 1 sends 3.
	 */
	private final int[] boxTypeIds = { 2, 3, 4 };
	/**
	 * Overwritten with 1 in onCreate, so the middle box starts selected.
	 */
	private int selectedIndex = 0;

	private final int[] normalDrawables = {
			R.drawable.shop_event_box_id0_n,
			R.drawable.shop_event_box_id1_n,
			R.drawable.shop_event_box_id2_n };
	private final int[] selectedDrawables = {
			R.drawable.shop_event_box_id0_p,
			R.drawable.shop_event_box_id1_p,
			R.drawable.shop_event_box_id2_p };

	/**
	 * Carries the broadcast rotation as message 1101 and also runs refreshTask; onPause drops the
	 * message and onStop drops any pending refreshTask runs.
	 */
	private Handler handler;
	private ArrayList<String> broadcastTexts;
	/**
	 * Counts up without bound and is taken modulo the list size on use; with 3 lines it shows 0,
	 * 1, 2, 0 and so on, and it restarts at 0 when a new list arrives.
	 */
	private int broadcastIndex = 0;

	/**
	 * While false, onBackPressed returns true; it is false from a draw request until its response
	 * arrives and again for the length of the wheel spin.
	 */
	boolean busy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		busy = true;
		selectedIndex = 1;
		// Tags must be set before refreshBoxes, so that onClick can read the box index back.
		for (int i = 0; i < boxViews.size(); i++) {
			boxViews.get(i).setTag(i);
		}
		// Paints the boxes and starts loading the middle box's event.
		refreshBoxes();

		broadcastTexts = new ArrayList<>();
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// 1101: show the next broadcast line and schedule the one after it
				if (msg.what == 1101) {
					// An empty list ends the message chain here; loadBroadcast or onResume start
					// it again.
					if (!broadcastTexts.isEmpty() && textSwitcher != null) {
						String text = broadcastTexts.get(broadcastIndex % broadcastTexts.size());
						textSwitcher.setText(text);
						broadcastIndex++;

						handler.sendEmptyMessageDelayed(1101, 2000);
					}
					return true;
				}
				return false;
			}
		});
		// The factory below builds the views the switcher alternates between; each is a
		// single-line, vertically centered, white marquee line at size 11.
		Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.switch_in);
		Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.switch_out);
		textSwitcher.setInAnimation(in);
		textSwitcher.setOutAnimation(out);
		textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				FTextView textView = new FTextView(getActivity());
				textView.setLayoutParams(new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				textView.setSingleLine(true);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setTextSize(11);
				textView.setTextColor(Color.WHITE);

				ScreenUtil.setPadding(textView, 4, 0, 10, 0);

				return textView;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so refresh_user_point events reach refreshUserInfo
		// only between start and stop.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The argument is not read by refreshUserInfo.
		refreshUserInfo(1);

		// Broadcast lines are fetched once per activity instance, or again while the last fetch
		// left the list empty.
		if (broadcastTexts.isEmpty()) {
			loadBroadcast();
		}

		// The check keeps a second chain of 1101 messages from starting when loadBroadcast has
		// already sent one.
		if (!handler.hasMessages(1101)) {
			handler.sendEmptyMessage(1101);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the rotation while the page is hidden; onResume sends a new message.
		handler.removeMessages(1101);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops any refreshTask run still pending, such as the one posted 15 seconds after a win.
		handler.removeCallbacks(refreshTask);
		EventBus.getDefault().unregister(this);
	}

	@Subscriber(tag = "refresh_user_point")
	void refreshUserInfo(int type) {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();

		ImageView imageView = ((ImageView) userLayout.findViewById(R.id.ic_header));
		// Shows the placeholder until the head image arrives; its URL comes from
		// buildResizedImageUrl with -1 and 140.
		GlideHelper.with(getActivity())
							 .load(TyfAppUtils.buildResizedImageUrl(
									 userInfo.getHeadImg(), -1, 140))
							 .placeholder(R.drawable.nodata_userheader)
							 .into(imageView);
		AppHelper.setVipFrameBackground(imageView, userInfo.getUserAsset().getVipLevelId(), false);

		TextView tvCoin = ((TextView) userLayout.findViewById(R.id.coin));
		TextView tvIngot = ((TextView) userLayout.findViewById(R.id.ingot));

		UserAsset userAsset = userInfo.getUserAsset();

		tvCoin.setText(TyfAppUtils.formatCount(userAsset.getCoinCount()));
		tvIngot.setText(TyfAppUtils.formatLong(userAsset.getIngotCount()));
	}

	/**
	 * Calls autoLogin with a null callback; the draw callback posts it at once and again after 15
	 * seconds.
	 */
	final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			UserApi un = new UserApi(IngotLotteryActivity.this.getActivity());
			un.autoLogin(null);
		}
	};

	@Click({ R.id.btnOpenMall, R.id.btnSubmit, R.id.btnId0, R.id.btnId1, R.id.btnId2 })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOpenMall:
				// Opens the shop page with itemId 2.
				IntentNavigator
						.from(getActivity())
						.withInt("itemId", 2)
						.toShell(ShopActivity.class)
						.start();
				break;
			case R.id.btnId0:
			case R.id.btnId1:
			case R.id.btnId2:
				// Box changes are accepted only while submit is enabled, so the event cannot be
				// switched while it is loading or while the wheel spins.
				if (submitButton.isEnabled()) {
					selectedIndex = (int) v.getTag();
					refreshBoxes();
				}
				break;
			case R.id.btnSubmit:
				// busy stays false until the response callback sets it back to true.
				busy = false;
				showDialogFragment(false);

				// The EventInfo stored by loadBoxEvent once the picture loaded; handleDrawResult
				// matches the won prize against its prize list.
				final EventInfo eventInfo = (EventInfo) (v.getTag());
				PrizeApi pa = new PrizeApi(getActivity());
				// Draws from the selected box's event type, with 0 as the second argument.
				pa.drawEventBox(boxTypeIds[selectedIndex], 0, new HttpCallback() {
					@Override
					public void onCallback(Object o) {
						handleDrawResponse((JSONObject) o);
					}

					public void handleDrawResponse(JSONObject resp) {
						// A response arriving while the activity is finishing is ignored, so busy
						// and the dialog are left as they are.
						if (!isFinishing()) {
							removeDialogFragment();
							busy = true;

							String msg;
							// Code 21202 shows the server's msg, or a fixed fallback text when msg
							// is empty.
							if (resp != null && resp.optInt("code") == 21202) {
								msg = TextUtils.isEmpty(resp.optString("msg")) ?
												"奖励已领取" : resp.optString("msg");
								TyfAppUtils.showToast(getActivity(), msg);
							} else if (resp != null && resp.optInt("code") == 88888) {
								// successful draw: refresh the user's assets now and again later
								handler.post(refreshTask);
								handler.postDelayed(refreshTask, 15000);

								handleDrawResult(eventInfo, resp);
							} else {
								// Any other code shows the server's msg as given; a null response
								// shows a generic failure text.
								if (resp != null) {
									msg = resp.optString("msg");
								} else {
									msg = "操作失败！";
								}
								TyfAppUtils.showToast(getActivity(), msg);
							}
						}
					}
				});
				break;
		}
	}

	/**
	 * Uses the pressed drawable for the selected box and the normal one for the rest, hides the
	 * wheel and submit button, then reloads the event for the selected box.
	 */
	void refreshBoxes() {
		for (int i = 0; i < boxViews.size(); i++) {
			ImageView boxView = boxViews.get(i);
			if (i == selectedIndex) {
				boxView.setBackgroundResource(selectedDrawables[i]);
			} else {
				boxView.setBackgroundResource(normalDrawables[i]);
			}
		}

		picImage.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.INVISIBLE);

		loadBoxEvent();
	}


	void loadBroadcast() {
		// Appending the current time makes each request URL differ.
		String url = "/list/luckdrawBroadcast?t=" + System.currentTimeMillis();
		BaseApi baseApi = new BaseApi(getActivity());
		baseApi.requestJson(url, null, new HttpCallback() {
			@Override
			public void onCallback(Object o) {
				handleBroadcast((JSONObject) o);
			}

			public void handleBroadcast(JSONObject root) {
				if (!isFinishing() && root != null) {
					// A missing or empty minigames array keeps the current lines.
					JSONArray minigames = root.optJSONArray("minigames");
					if (minigames != null && minigames.length() > 0) {
						// Resetting the index starts the new list from its first line.
						broadcastIndex = 0;
						broadcastTexts.clear();
						for (int i = 0; i < minigames.length(); i++) {
							JSONObject object = minigames.optJSONObject(i);
							// Entries are kept in array order, and one without a txt value still
							// takes a slot in the rotation.
							String text = object.optString("txt");
							broadcastTexts.add(text);
						}

						// If a 1101 message is already pending, the running chain picks up the new
						// list by itself.
						if (!handler.hasMessages(1101)) {
							handler.sendEmptyMessage(1101);
						}
					}
				}
			}
		});
	}

	/**
	 * Matches the response's prizeId against the event's prize list; the match's position and the
	 * list size set where the wheel stops. An unmatched id shows a failure toast and leaves the
	 * wheel still.
	 */
	void handleDrawResult(EventInfo eventInfo, JSONObject resp) {
		int prizeIndex = 0;
		int prizeCount = eventInfo.prizeList.size();
		EventInfo.EventPrize eventPrize = null;

		int prizeId = resp.optInt("prizeId");
		for (int i = 0; i < eventInfo.prizeList.size(); i++) {
			if (eventInfo.prizeList.get(i).id == prizeId) {
				prizeIndex = i;
				eventPrize = eventInfo.prizeList.get(i);
				break;
			}
		}

		if (eventPrize == null) {
			TyfAppUtils.showToast(getActivity(), "操作失败！");
			return;
		}

		spinWheel(eventPrize, prizeIndex, prizeCount);
	}

	void spinWheel(final EventInfo.EventPrize eventPrize, final int prizeIndex, final int prizeCount) {
		// Blocks box changes and new draws until the animation ends or is cancelled.
		busy = false;
		submitButton.setEnabled(false);

		// Waits 300 ms on a new Handler before starting the rotation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 20 full turns, stopping on the sector of the won prize
				float mDegree = 7200.0f - Integer.valueOf(prizeIndex).floatValue() / Integer.valueOf(prizeCount).floatValue() * 360.0f;
				ObjectAnimator rotate = ObjectAnimator.ofFloat(picImage, "rotation", 0f, mDegree);
				// Runs for 8 seconds, and the sound starts when the animation starts.
				rotate.setDuration(8000);
				rotate.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {
						TyfAppUtils.playRawSound(getActivity(), R.raw.music8);
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						busy = true;
						submitButton.setEnabled(true);
						// Opens the prize screen with request code 999 and the eventBoxPrize flag,
						// built from the won prize's type, name, payout count and picture.
						Intent extras = PopAssetObtainActivity.buildIntent(eventPrize.prizeType, eventPrize.prizeName, eventPrize.payoutCount, eventPrize.picUrl);
						extras.putExtra("eventBoxPrize", true);
						IntentNavigator
								.from(getActivity())
								.withExtrasFrom(extras)
								.setRequestCode(999)
								.toShell(PopAssetObtainActivity.class)
								.start();
					}

					@Override
					public void onAnimationCancel(Animator animator) {
						// Restores the same state as a finished spin but opens no prize screen.
						busy = true;
						submitButton.setEnabled(true);
					}

					@Override
					public void onAnimationRepeat(Animator animator) {
					}
				});
				rotate.start();
			}
		}, 300);
	}

	void showLoadFailedDialog() {
		// Non-cancelable, so the user must choose between retry, which reloads the same box's
		// event, and exit.
		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setMessage("资源加载失败了！")
				.setPositiveButton("重新载入", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadBoxEvent();
					}
				})
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// busy is set to true first, so onBackPressed returns false for this back
						// press.
						busy = true;
						getActivity().onBackPressed();
					}
				})
				.show();
	}

	void loadBoxEvent() {
		// Each outcome below removes this loading dialog, unless the activity is finishing.
		showDialogFragment(false);
		submitButton.setEnabled(false);
		EventApi api = new EventApi(getActivity());
		api.getEventDetail(boxTypeIds[selectedIndex], new HttpCallback() {
			@Override
			public void onCallback(Object o) {
				handleEvent((EventInfo) o);
			}

			public void handleEvent(final EventInfo eventInfo) {
				if (!isFinishing()) {
					// A null event shows the retry dialog in place of the loading dialog.
					if (eventInfo == null) {
						removeDialogFragment();
						showLoadFailedDialog();
					} else {
						final String url = eventInfo.picUrl;
						GlideHelper.with(getActivity())
										 .load(url)
										 .into(new DrawableImageViewTarget(picImage) {
											 @Override
											 public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
												 // Only a loaded picture enables submit and stores
												 // the event in its tag, so a draw uses the event
												 // whose picture is shown.
												 super.onResourceReady(resource, transition);
												 if (!isFinishing()) {
													 removeDialogFragment();
													 picImage.setVisibility(View.VISIBLE);
													 submitButton.setTag(eventInfo);
													 submitButton.setEnabled(true);
													 submitButton.setVisibility(View.VISIBLE);
												 }
											 }

											 @Override
											 public void onLoadFailed(@Nullable Drawable errorDrawable) {
												 // On a failed picture, submit stays disabled, and
												 // the wheel and the button stay hidden.
												 super.onLoadFailed(errorDrawable);
												 if (!isFinishing()) {
													 removeDialogFragment();
													 submitButton.setEnabled(false);
													 TyfAppUtils.showToast(getActivity(), "操作失败！");
												 }
											 }
										 });
					}
				}

			}
		});
	}

	@Override
	public boolean onBackPressed() {
		return !busy;
	}
}
