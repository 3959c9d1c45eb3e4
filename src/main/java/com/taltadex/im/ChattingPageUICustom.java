/*
 * Customises how the SDK chat page looks. Contact avatars are drawn as rounded rectangles with a
 * small corner radius converted from dp, and a local drawable is the default avatar. No custom
 * title view is supplied, and the title bar is not hidden.
 */
package com.taltadex.im;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.taltadex.app.AppContextHolder;
import com.taltadex.util.DensityUtil;
import com.yiisports.app.R;

/**
 * 会话界面定制
 */
public class ChattingPageUICustom extends IMChattingPageUI {

	public ChattingPageUICustom(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 * 是否需要将联系人头像显示为带圆角矩形的形状
	 *
	 * @return false:联系人头像显示为圆形 true:联系人头像显示为带圆角矩形的形状
	 */
	@Override
	public boolean isNeedRoundRectHead() {
		return true;
	}

	/**
	 * 带圆角矩形的矩形圆角半径
	 */
	@Override
	public int getRoundRectRadius() {
		// The 1.25 dp radius is converted to pixels using the app-wide context. At a density of
		// 2.0 that is about 2.5 px before DensityUtil returns an int.
		return DensityUtil.dpToPx(AppContextHolder.getContext(), 1.25f);
	}

	/**
	 * 自定义头像图片
	 *
	 * @return 返回图片的resource id
	 */
	@Override
	public int getDefaultHeadImageResId() {
		return R.drawable.nodata_userheader;
	}

	@Override
	public View getCustomTitleView(Fragment fragment, Context mContext,
			LayoutInflater inflater, YWConversation conversation) {
		return null;
	}

	@Override
	public boolean needHideTitleView(Fragment fragment,
			YWConversation conversation) {
		return false;
	}
}
