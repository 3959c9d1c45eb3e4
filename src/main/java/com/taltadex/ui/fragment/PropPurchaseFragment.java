/*
 * Shows the user's avatar and VIP level, progress toward the next VIP level, and a pull-to-refresh
 * list of coin recharge presets. A refresh clears the adapter and fetches the setting base. The
 * HttpCallback's onRun drops every preset that offers neither weixin nor alipay, and onCallback
 * appends the remaining presets to the adapter. onResume starts a refresh while the list is empty
 * and rebuilds the VIP text from the cached settings. Tapping a row or its Buy button opens
 * AppPayActivity with that preset's payCode and paymentMode.
 */
package com.taltadex.ui.fragment;

import app.api.request.AppDataApi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.app.ViewBinder;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.SettingBaseInfo.RechargePreset;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.shell.AppPayActivity;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.util.DensityUtil;
import com.taltadex.view.PtrRefreshListView;
import com.yiisports.app.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 购买游戏币
 */
@EFragment(layout = R.layout.fragment_prop_purchase,inject=true)
public class PropPurchaseFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewById(R.id.ptrFrame)
	private PtrRefreshListView ptrFrame;
	private MyAdapter adapter;
	@ViewById(R.id.ic_header)
	ImageView ic_header;
	@ViewById(R.id.vipText)
	TextView vipText;
	@ViewById(R.id.progressBar)
	RoundCornerProgressBar progressBar;
	@ViewById(R.id.progressBarText)
	TextView progressBarText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created in onCreate, not with the view, and onResume checks whether it is
		// empty to decide whether to auto-refresh.
		adapter = new MyAdapter(getActivity(), 0);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(userInfo.getHeadImg(), -1, 140)).placeholder(R.drawable.nodata_userheader).into(ic_header);
		AppHelper.setVipFrameBackground(ic_header, userInfo.getUserAsset().getVipLevelId(), false);
		vipText.setText("当前等级: ");
		// Level 0 is shown as plain-user text; any other level is shown as a coloured "VIP<n>".
		if (userInfo.getUserAsset().getVipLevelId() == 0) {
			vipText.append("普通用户");
		} else {
			SpannableString ss = new SpannableString(String.format("VIP%d", userInfo.getUserAsset().getVipLevelId()));
			ss.setSpan(new ForegroundColorSpan(0xffcc3300), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			vipText.append(ss);
		}
		// Transparent selector and divider, 15 dp padding and a 7.5 dp gap between rows. With
		// clipToPadding false, rows scroll through the padding area.
		ptrFrame.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		ptrFrame.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
		int paddingPixel = DensityUtil.dpToPx(getActivity(), 15);
		ptrFrame.getRefreshableView().setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
		ptrFrame.getRefreshableView().setDividerHeight(DensityUtil.dpToPx(getActivity(), 7.5f));
		ptrFrame.getRefreshableView().setClipToPadding(false);
		ptrFrame.getRefreshableView().setAdapter(adapter);
		ptrFrame.getRefreshableView().setOnItemClickListener(this);
		ptrFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The adapter is cleared before the request, so a repeated pull replaces the rows
				// instead of duplicating them.
				adapter.clear();
				new AppDataApi(getActivity()).fetchSettingBase(new HttpCallback() {
					@Override
					public void onRun(Object instance) {
						filterPresets((SettingBaseInfo) instance);
					}
					@Override
					public void onCallback(Object result) {
						appendPresets((SettingBaseInfo) result);
					}
					// This edits the fetched list in place. The loop runs backwards so that
					// remove(i) never shifts an index not yet visited. paymentMode is a comma
					// list, and a preset stays if any trimmed entry is weixin or alipay. Example:
					// "card, alipay" stays, "card" is removed, and an empty mode is removed.
					void filterPresets(SettingBaseInfo settingInfo) {
						if (settingInfo == null || settingInfo.rechargePresets == null) {
							return;
						}
						List<RechargePreset> presets = settingInfo.rechargePresets;
						
						for (int i = presets.size() - 1; i >= 0; --i) {
							RechargePreset preset = presets.get(i);
							boolean remove = true;
							if (!TextUtils.isEmpty(preset.paymentMode)) {
								for (String paymentMode : preset.paymentMode.split(",")) {
									// 只保留微信和支付宝购买
									if ("weixin".equals(paymentMode.trim()) || "alipay".equals(paymentMode.trim())) {
										remove = false;
										break;
									}
								}
							}
							if (remove) {
								presets.remove(i);
							}
						}
					}
					void appendPresets(SettingBaseInfo settingInfo) {
						// If the fragment is finishing, it returns before touching any view.
						if (isFinishing()) {
							return;
						}
						
						// The refresh indicator is stopped before the null check, so a failed
						// fetch still ends the pull animation.
						ptrFrame.onRefreshComplete();
						if (settingInfo == null || settingInfo.rechargePresets == null) {
							return;
						}
						List<RechargePreset> presets = settingInfo.rechargePresets;
						
						int count = presets.size();
						for (int i = 0; i < count; i++) {
							adapter.add(presets.get(i));
						}
					}
				});
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Auto-refresh happens only while the list is empty, so coming back to a filled list does
		// not refetch.
		if (adapter.isEmpty()) {
			ptrFrame.autoRefresh();
		}
		// Without cached settings, the header keeps what onActivityCreated wrote and no progress
		// is shown.
		SettingBaseInfo settingInfo = new AppDataApi(getActivity()).getCachedSettingBase();
		if (settingInfo != null) {
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			// The target is the level one above the current one. If no such level exists, vipLevel
			// is null and nothing below is updated.
			SettingBaseInfo.VipLevel vipLevel = settingInfo.vipLevelOf((userInfo.getUserAsset().getVipLevelId() + 1));
			if (vipLevel != null) {
				progressBarText.setText(String.format("%.0f/%.0f", userInfo.getUserAsset().getCharges(), vipLevel.startMoney));
				// Progress is a percentage of the next level's start amount, e.g. charges 30
				// toward a startMoney of 100 gives "30/100" and progress 30.
				float progress = (userInfo.getUserAsset().getCharges() * 100f / vipLevel.startMoney);
				progressBar.setProgress(progress);
				// setText clears the level text written in onActivityCreated, so it is rebuilt
				// here before the remaining amount is added.
				vipText.setText("当前等级: ");
				if (userInfo.getUserAsset().getVipLevelId() == 0) {
					vipText.append("普通用户");
				} else {
					SpannableString ss = new SpannableString(String.format("VIP%d", userInfo.getUserAsset().getVipLevelId()));
					ss.setSpan(new ForegroundColorSpan(0xffcc3300), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					vipText.append(ss);
				}
				// The amount still needed is startMoney minus charges, which is 70 in the example
				// above.
				vipText.append(String.format(", 再充值%.0f元即可成为: ", vipLevel.startMoney - userInfo.getUserAsset().getCharges()));
				SpannableString ss = new SpannableString(String.format("VIP%d", vipLevel.levelId));
				ss.setSpan(new ForegroundColorSpan(0xffcc3300), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				vipText.append(ss);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows of view type 0 are treated as recharge presets.
		if (adapter.getItemViewType(position) == 0) {
			RechargePreset userAccountItem = (RechargePreset) adapter.getItem(position);
			// Login is required before the pay screen opens; payType 1 is sent with the preset's
			// code and payment modes.
			IntentNavigator.from(getActivity())
			.requireLogin()
			.withInt("payType", 1)
			.withString("payCode", userAccountItem.paycode)
			.withString("payMode", userAccountItem.paymentMode)
			.toShell(AppPayActivity.class).start();
		}
		
	}

	@Override
	@Click(2131755947)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBuy:
			RechargePreset rechargePreset=(RechargePreset) v.getTag();
			IntentNavigator.from(getActivity())
			.requireLogin()
			.withInt("payType", 1)
			.withString("payCode", rechargePreset.paycode)
			.withString("payMode", rechargePreset.paymentMode)
			.toShell(AppPayActivity.class).start();
			break;
		case R.id.vipTQ:
			String helpUrl = AppHelper.buildH5Url("/help/help.html#vip");
			IntentNavigator.from(getActivity())
			.toWebUrl(helpUrl).start();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * List adapter for RechargePreset rows. Each row shows the coin amount, the price, and any
	 * bonus or first-charge multiplier, with the number highlighted.
	 */
	class MyAdapter extends ArrayAdapter<SettingBaseInfo.RechargePreset> {
		
		public MyAdapter(Context context, int resource) {
			super(context, resource);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PurchaseItemHolder holder;
			// A new row gets a holder; a recycled row reuses the holder stored as the view's tag.
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.v5_item_prop_purchase_list, null);
				holder = new PurchaseItemHolder(convertView);
			} else {
				holder = (PurchaseItemHolder) convertView.getTag();
			}
			SettingBaseInfo.RechargePreset item = getItem(position);
			holder.name.setText(String.format("%s金币", item.coins));
			holder.description.setText(String.format("%s元一次", item.money));
			if (item.giveRatio > 0) {
				holder.description.append(" 赠送 ");
				// Bonus coins are coins times giveRatio, cut to an int; e.g. 100 coins at ratio
				// 0.15 gives 15.
				int giveCoins = (int) (item.coins * item.giveRatio);
				SpannableString ss = new SpannableString(Integer.toString(giveCoins));
				ss.setSpan(new ForegroundColorSpan(0xffcc9933), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.description.append(ss);
				holder.description.append(" 金币");
			}
			// The first-charge multiplier is shown only when it is above 1.
			if (item.firstMultiple > 1) {
				holder.description.append(" 首冲 ");
				SpannableString ss = new SpannableString(Integer.toString(item.firstMultiple));
				ss.setSpan(new ForegroundColorSpan(0xffcc9933), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.description.append(ss);
				holder.description.append(" 倍");
			}
			
			// Each render stores the current preset in the button's tag, so a recycled button
			// reports the row it now shows.
			holder.buyButton.setTag(item);
			holder.buyButton.setOnClickListener(PropPurchaseFragment.this);
			return convertView;
		}
		class PurchaseItemHolder extends ViewBinder {
			@ViewById(R.id.icon)
			public ImageView icon;
			@ViewById(R.id.name)
			public TextView name;
			@ViewById(R.id.description)
			public TextView description;
			@ViewById(R.id.btnBuy)
			public View buyButton;
			public PurchaseItemHolder(View parent) {
				super(parent);
			}
		}
	}
}
