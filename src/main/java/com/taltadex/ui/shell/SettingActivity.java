/*
 * Builds the settings screen: initView binds three checkboxes that write straight through to
 * AppSettings, an image toggle whose on/off state lives in its view tag, and click handlers for
 * push time, update check, cache cleaning, logout and the about page. The toggle sends its new
 * value to the server and changes its tag and icon only after a successful reply. Cache size is
 * summed on a background thread over the internal, webview and external cache directories and
 * posted to the cacheSize label. Cleaning runs in an AsyncTask whose last step calls
 * refreshCacheSize again, so the label shows what deletion left behind.
 */
package com.taltadex.ui.shell;

import app.api.request.ClientSettingApi;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.AppSettings;
import com.taltadex.app.AppUpdateManager;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.OnCallback;
import com.yiisports.app.R;

import java.io.File;
import java.io.FileFilter;
import java.math.BigDecimal;
import java.util.concurrent.Executors;

/**
 * 系统设置
 * 
 */
@EActivity(inject = true, layout = R.layout.v4_setting)
@EWindow(title = "系统设置")
public class SettingActivity extends BaseShellPage implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	@ViewById(R.id.push2time)
	private TextView push2time;
	@ViewById(R.id.cacheSize)
	private TextView cacheSize;

	/**
	 * Created at the start of initView; every listener below reads or writes through it, so it
	 * must exist before any listener can fire.
	 */
	private AppSettings pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		pref = new AppSettings(getActivity());
		// Each listener is set before setChecked, so a setChecked that changes the box's state
		// fires onCheckedChanged and writes the stored value back to pref unchanged.
		CheckBox push2sound = (CheckBox) findViewById(R.id.push2sound);
		push2sound.setOnCheckedChangeListener(this);
		push2sound.setChecked(pref.isPushSound());
		CheckBox push2vibrate = (CheckBox) findViewById(R.id.push2vibrate);
		push2vibrate.setOnCheckedChangeListener(this);
		push2vibrate.setChecked(pref.isPushVibrate());
		CheckBox appSound = (CheckBox) findViewById(R.id.appSound);
		appSound.setOnCheckedChangeListener(this);
		appSound.setChecked(pref.isAppSound());

		ImageView openBet = (ImageView) findViewById(R.id.openBet);
		// The setting counts as on only when its stored string is exactly "1"; any other value or
		// a missing key means off. The Boolean is kept in the view tag so onClick can flip it
		// without another lookup.
		boolean betEnable = "1".equals(UserSession.getInstance()
				.getUserInfo().getSetting().get("openBet"));
		openBet.setTag(betEnable);
		openBet.setOnClickListener(this);
		openBet.setImageResource(betEnable ? R.drawable.setting_checkbox_on
				: R.drawable.setting_checkbox_off);

		push2time.setOnClickListener(this);
		push2time.setText(pref.getPushTimeLabel());

		// 版本号
		TextView versionName = (TextView) findViewById(R.id.versionName);
		versionName.setText("V" + DensityUtil.getVersionName(getActivity()));

		// 清除缓存
		findViewById(R.id.cleanCache).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.pushTimeLayout).setOnClickListener(this);
		findViewById(R.id.clientUpdate).setOnClickListener(this);
		findViewById(R.id.btnLogout).setOnClickListener(this);
		refreshCacheSize();
		// The bet toggle row and the logout button are shown only to a signed-in user and are
		// hidden otherwise.
		if (UserSession.getInstance().isLoggedIn()) {
			findViewById(R.id.openBetLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.btnLogout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.openBetLayout).setVisibility(View.GONE);
			findViewById(R.id.btnLogout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box saves as soon as it changes, with no confirmation step; unknown ids are
		// ignored.
		switch (buttonView.getId()) {
		case R.id.push2sound:
			pref.setPushSound(isChecked);
			break;
		case R.id.push2vibrate:
			pref.setPushVibrate(isChecked);
			break;
		case R.id.appSound:
			pref.setAppSound(isChecked);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pushTimeLayout:
		case R.id.push2time:
			AlertDialog.Builder abDialog = new AlertDialog.Builder(
					getActivity());
			abDialog.setTitle("请选择");
			// The index is captured when the dialog opens, and choosing the already selected row
			// only dismisses it, so pref is written only on a real change. The label and range
			// arrays are read at the same index, so their order and length must match.
			final int currentIndex = pref.getPushTimeIndex();
			abDialog.setSingleChoiceItems(AppSettings.PUSH_TIME_LABELS,
					currentIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which != currentIndex) {
								push2time
										.setText(AppSettings.PUSH_TIME_LABELS[which]);
								pref.setPushTime(AppSettings.PUSH_TIME_RANGES[which]);
							}
						}
					});
			abDialog.show();
			break;
		case R.id.openBet:
			final UserInfo user = UserSession.getInstance().getUserInfo();
			// 检测vip等级
			if (user.getUserAsset().getVipLevelId() < 6) {
				TyfAppUtils.showToast(getActivity(), "V6+ 用户才享有此功能");
				return;
			}
			showDialogFragment(false);
			final ImageView openBetIcon = (ImageView) v;
			// The value sent is the opposite of the tag: a tag of true sends "0". The tag and icon
			// change only in the success branch of the callback, so a failed request leaves the
			// old state on screen.
			boolean betEnable = !((Boolean) v.getTag());
			final boolean on = betEnable;
			String openBet = betEnable ? "1"
					: "0";
			new ClientSettingApi(getActivity()).saveClientSetting(user.getId(),
					"openBet", openBet, new HttpCallback<ReplyInfo<Void>>() {
						@Override
						public void onCallback(ReplyInfo<Void> reply) {
							// The reply can arrive after the page has closed, so all UI work is
							// skipped then.
							if (isFinishing()) {
								return;
							}
							removeDialogFragment();
							TyfAppUtils.showReplyToast(getActivity(),
									reply, null);
							if (reply != null && reply.isSuccess()) {
								openBetIcon.setTag(on);
								openBetIcon.setImageResource(on ? R.drawable.setting_checkbox_on
										: R.drawable.setting_checkbox_off);
							}
						}

					});
			break;
		case R.id.clientUpdate:
			// 软件更新
			showDialogFragment(true);
			AppUpdateManager.checkUpdateWithDialog(getActivity(),
					new OnCallback<Integer>() {
						@Override
						public void onReply(Integer result) {
							if (isFinishing()) {
								return;
							}
							removeDialogFragment();
							// A result of 0 shows a network failure toast and 1 an up-to-date
							// toast; any other value only closes the progress dialog here.
							switch (result) {
							case 0:
								TyfAppUtils.showToast(getActivity(),
										"联网不成功");
								break;
							case 1:
								TyfAppUtils.showToast(getActivity(),
										"当前已是最新版本");
								break;
							}
						}
					});
			break;
		case R.id.cleanCache:
			// 清除缓存
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showDialogFragment(true);
				}

				@Override
				protected Void doInBackground(Void... params) {
					// Runs off the UI thread. The external cache is cleared only when storage is
					// mounted and the page is still open.
					cleanCache(getActivity().getDir("webview", Context.MODE_PRIVATE));
					// 清除内部缓存
					cleanCache(getActivity().getCacheDir());

					// SD卡缓存
					if (!isFinishing()
							&& Environment.MEDIA_MOUNTED
									.equals(Environment.getExternalStorageState())) {
						// SD卡已装入
						cleanCache(getActivity().getExternalCacheDir());
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (isFinishing()) {
						return;
					}
					removeDialogFragment();
					TyfAppUtils.showToast(getActivity(), "清理完成");
					refreshCacheSize();
				}
			};
			// From Honeycomb on, execute() runs tasks one after another, so a new cached pool lets
			// cleaning start without waiting behind other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(Executors.newCachedThreadPool());
			} else {
				task.execute();
			}
			break;
		case R.id.btnLogout:
			// Ends the session and then closes this screen.
			UserSession.getInstance().logout();
			finish();
			break;
		case R.id.about:
			// 关于我们
			IntentNavigator.from(getActivity()).toShell(AboutActivity.class)
					.start();
			break;
		default:
			break;
		}
	}

	/**
	 * The directory walk runs on a plain thread because it can be slow, and the text is set
	 * through runOnUiThread because views may only be changed on the UI thread.
	 */
	private void refreshCacheSize() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long size = 0L;
				size += findCacheSize(getActivity().getCacheDir());
				// WebView缓存
				size += findCacheSize(getActivity().getDir("webview", Context.MODE_PRIVATE));
				if (!isFinishing()
						&& Environment.MEDIA_MOUNTED
								.equals(Environment.getExternalStorageState())) {
					size += findCacheSize(getActivity().getExternalCacheDir());
				}

				// Skips posting the result if the page closed while the walk was running.
				if (isFinishing()) {
					return;
				}
				final long finalSize = size;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Example: 5,400,000 bytes / 1,048,576 gives 5.149…, which rounds half-up
						// to one decimal and shows as "5.1M". Any total under 1 MiB clears the
						// label.
						if (finalSize >= 1024 * 1024) {
							double value = finalSize / (1024.0d * 1024.0d);
							// 保留一位小数
							BigDecimal bd = new BigDecimal(value).setScale(1,
									BigDecimal.ROUND_HALF_UP);
							cacheSize.setText(bd.doubleValue() + "M");
						} else {
							cacheSize.setText(null);
						}
					}
				});
			}
		}).start();

	}

	/**
	 * Recursively adds up file lengths. A plain file counts its own length, a missing path counts
	 * 0, and a directory whose listFiles returns null adds nothing.
	 */
	private long findCacheSize(File path) {
		long size = 0L;
		if (path.exists()) {
			if (path.isFile()) {
				size += path.length();
			} else if (path.isDirectory()) {
				File[] cacheFiles = path.listFiles();
				if (cacheFiles != null && cacheFiles.length > 0) {
					for (File file : cacheFiles) {
						if (file.isFile()) {
							size += file.length();
						} else if (file.isDirectory()) {
							size += findCacheSize(file);
						}
					}
				}
			}
		}
		return size;
	}

	/**
	 * listFiles with a filter is used only to visit each entry, and the returned array is ignored.
	 * The filter deletes files and recurses into subdirectories, so directories are emptied of
	 * files but not removed.
	 */
	private void cleanCache(File path) {
		if (path.exists()) {
			path.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					boolean deleted = false;
					if (pathname.isFile()) {
						pathname.delete();
						deleted = true;
					} else if (pathname.isDirectory()) {
						// 递归
						cleanCache(pathname);
					}
					// true marks a file that was deleted; directories are never accepted.
					return deleted;
				}
			});
		}
	}
}
