/*
 * Customises SDK notifications. needQuiet decides by conversation type whether to stay silent.
 * Vibration and sound follow the user's push settings, read from AppSettings on each call. A fixed
 * drawable is the icon, and no tips, custom intent or app name are supplied.
 */
package com.taltadex.im;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.taltadex.app.AppContextHolder;
import com.taltadex.app.AppSettings;
import com.yiisports.app.R;

import org.simple.eventbus.EventBus;

/**
 * 通知定制
 */
public class IMNotificationCustom extends IMNotification {
	private static boolean mNeedQuiet = false;

	private static boolean mNeedVibrator = true;

	private static boolean mNeedSound = true;

	public IMNotificationCustom(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public boolean needQuiet(YWConversation conversation, YWMessage message) {
		// Silence is the default, so Tribe conversations and any type other than SHOP stay quiet.
		boolean result = true;

		YWConversationType conversationType = conversation.getConversationType();
		// Custom conversations stay quiet, and when the kit exists they are also marked read at
		// once.
		if (conversationType == YWConversationType.Custom) {
			YWIMKit ywIMKit = IMKitManager.getInstance().getKit();
			if (ywIMKit != null) {
				ywIMKit.getIMCore().getConversationService().markReaded(conversation);
			}
		} else if (conversationType != YWConversationType.Tribe) {
			if (conversationType != YWConversationType.Custom
					&& conversationType == YWConversationType.SHOP) {
				EventBus.getDefault().post(0, "refresh_user_point");
				return mNeedQuiet;
			}
		}

		return result;
	}

	@Override
	public String getNotificationTips(YWConversation conversation, YWMessage message, int count) {
		return null;
	}

	@Override
	public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int count) {
		return null;
	}

	@Override
	public int getNotificationIconResID() {
		return R.drawable.ic_share_icon;
	}

	@Override
	public String getAppName() {
		return "";
	}

	@Override
	public boolean needVibrator(YWConversation conversation, YWMessage message) {
		// A new AppSettings is built for each message, so a changed setting applies to the next
		// notification.
		AppSettings settings = new AppSettings(AppContextHolder.getContext());

		return settings.isPushVibrate();
	}

	@Override
	public boolean needSound(YWConversation conversation, YWMessage message) {
		AppSettings settings = new AppSettings(AppContextHolder.getContext());

		return settings.isPushSound();
	}
}
