/*
 * Shows a dialog confirming a placed bet and lets the user share it as an image. The caller builds
 * the arguments with extra(). onCreate injects them into the @Extra fields, and onViewCreated
 * injects the views. onActivityCreated then runs refreshView twice, once on the visible data
 * layout and once on the share layout, so both show the same summary. On share, onClick renders
 * shareLayout to a bitmap and hands that bitmap to AppShare.
 */
package com.taltadex.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.AppHelper;
import com.taltadex.app.AppShare;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewInjector;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.V5OddsOption;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;

/**
 * 投注成功提示对话框
 */
public class PopBetSuccessFragment extends DialogFragment {

	@ViewById(R.id.shareLayout)
	View shareLayout;
	
	@Extra("typeId")
	int typeId;
	@Extra("typeName")
	String typeName;
	@Extra("gameInfo")
	GameInfo gameInfo;
	@Extra("option")
	V5OddsOption option;
	@Extra("betAmount")
	int betAmount;
	@Extra("odds")
	float odds;
	@Extra("ovalue")
	String ovalue;
	
	public static Bundle extra(int typeId, String typeName, GameInfo gameInfo, V5OddsOption option, int betAmount, float odds, String ovalue) {
		Bundle extras = new Bundle();
		extras.putInt("typeId", typeId);
		extras.putString("typeName", typeName);
		extras.putSerializable("gameInfo", gameInfo);
		extras.putSerializable("option", option);
		extras.putInt("betAmount", betAmount);
		extras.putFloat("odds", odds);
		extras.putString("ovalue", ovalue);
		
		return extras;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.V4_AppTheme_Translucent_POP_Dialog);
		// Extras are injected in onCreate so the fields are filled before refreshView reads them
		// in onActivityCreated.
		new ViewInjector(this, null).injectExtras();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.v5_pop_bet_success, null);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		new ViewInjector(this, view).injectViews();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// refreshView looks up each child by id inside the layout it is given, so both layouts
		// must contain every id it uses.
		refreshView(getView().findViewById(R.id.dataLayout));
		refreshView(getView().findViewById(R.id.shareLayout));
	}
	
	void refreshView(View dataLayout) {
		TextView typeNameView = dataLayout.findViewById(R.id.typeName);
		// A typeId of 21 or more selects the first label and shows text1. Lower ids use the second
		// label and set text1 to INVISIBLE, which hides it but keeps its space.
		typeNameView.setText(String.format("%s - %s", typeId >= 21 ? "滚球玩法" : "赛前玩法", typeName));
		dataLayout.findViewById(R.id.text1).setVisibility(typeId >= 21 ? View.VISIBLE : View.INVISIBLE);
		TextView teamNameHome = dataLayout.findViewById(R.id.homeName);
		TextView teamNameGuest = dataLayout.findViewById(R.id.guestName);
		teamNameHome.setText(gameInfo.getHomeName());
		teamNameGuest.setText(gameInfo.getGuestName());
		
		ImageView homeIcon = dataLayout.findViewById(R.id.homeIcon);
		ImageView guestIcon = dataLayout.findViewById(R.id.guestIcon);
		GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(gameInfo.getHomePicUrl(), -1, 100)).placeholder(R.drawable.nodata_events).into(homeIcon);
		GlideHelper.with(this).load(TyfAppUtils.buildResizedImageUrl(gameInfo.getGuestPicUrl(), -1, 100)).placeholder(R.drawable.nodata_events).into(guestIcon);
		
		TextView text2View = dataLayout.findViewById(R.id.text2);
		// Only these type ids get a signed, coloured handicap suffix after the option name; every
		// other type shows the plain name.
		if (typeId == 1 || typeId == 21 || typeId == 32 || typeId == 37 || typeId == 38 || typeId == 39 || typeId == 40) {
			// An empty ovalue counts as 0; any other text must parse as a float.
			float bet = TextUtils.isEmpty(ovalue) ? 0 : Float.valueOf(ovalue);
			float plus; int bg; String sign;
			// Type "1" keeps ovalue's sign and other types negate it. Example: ovalue "-0.5" with
			// type "2" gives plus 0.5, sign "+" and the first colour. With type "1" it gives plus
			// -0.5, an empty sign and the second colour. A zero value gets "+" for type "1" and
			// "-" otherwise.
			if ("1".equals(option.getType())) {
				if (bet == 0) {
					plus = 0f;
					sign = "+";
					bg = 0xffff5454;
				} else if (bet > 0) {
					plus = bet;
					sign = "+";
					bg = 0xffff5454;
				} else {
					plus = bet;
					sign = "";
					bg = 0xff4ea1e8;
				}
			} else {
				if (bet == 0) {
					plus = 0f;
					sign = "-";
					bg = 0xff4ea1e8;
				} else if (-bet > 0) {
					plus = -bet;
					sign = "+";
					bg = 0xffff5454;
				} else {
					plus = -bet;
					sign = "";
					bg = 0xff4ea1e8;
				}
			}
			String ovaluePlusText = sign + AppHelper.formatScoreText(gameInfo.getItemId(), plus, typeId);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(option.getTypeName());
			SpannableString ss = new SpannableString(String.format("%s", ovaluePlusText));
			// The suffix is drawn at 10 dp (the true flag means density-independent units) in the
			// colour chosen above.
			ss.setSpan(new AbsoluteSizeSpan(10, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(bg), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(ss);
			text2View.setText(ssb);
		} else {
			text2View.setText(option.getTypeName());
		}
		// append adds to whichever text the branch above set, so both branches end with the price
		// and the expected winnings.
		text2View.append(String.format("@%s", option.getValuePlus()));
		// %.0f rounds the product to a whole number, e.g. a bet of 100 at odds 1.85 shows 185.
		text2View.append(String.format("  预盈%.0f金币", betAmount * odds));
		
		TextView text3View = dataLayout.findViewById(R.id.text3);
		text3View.setText(String.format("%s %s / %s", gameInfo.getLeagueName(), gameInfo.getGameRound(), new SimpleDateFormat("MM月dd日").format(gameInfo.getCreateTime())));
	}
	
	/**
	 * Only btnClose and btnShare have cases; any other clicked view falls through with no action.
	 */
	@Click({2131755264, 2131755797, 2131755883})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnClose:
			// The AllowingStateLoss variant avoids an exception if the click arrives after the
			// state has been saved.
			dismissAllowingStateLoss();
			break;
		case R.id.btnShare:
			shareLayout.setDrawingCacheEnabled(true);
			Bitmap drawingCache = shareLayout.getDrawingCache();
			// The cached bitmap is copied before the cache is disabled, because disabling the
			// cache frees it. getDrawingCache can return null, and that case falls through to the
			// failure toast.
			Bitmap shareContentBitmap = drawingCache == null ? null : Bitmap.createBitmap(drawingCache);
			shareLayout.setDrawingCacheEnabled(false);
			if (shareContentBitmap != null) {
				// The share uses the game id as content id with content type 14, and passes no
				// result listener.
				AppShare.create(getActivity())
				.setContentId(gameInfo.getId())
				.setContentType(14)
				.setImage(new UMImage(getActivity(), shareContentBitmap))
				.share2((UMShareListener) null);
			} else {
				TyfAppUtils.showToast(getActivity(), "操作失败");
			}
			break;
		}
	}
	
}
