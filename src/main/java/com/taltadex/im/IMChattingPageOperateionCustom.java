/*
 * Intercepts link taps inside the chat page. A link that URLUtil.isNetworkUrl accepts opens
 * through the app's IntentNavigator web page, and any other link goes back to the SDK's default
 * handling.
 */
package com.taltadex.im;

import android.support.v4.app.Fragment;
import android.webkit.URLUtil;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.taltadex.app.IntentNavigator;

/**
 * 会话界面操作定制
 */
public class IMChattingPageOperateionCustom extends IMChattingPageOperateion {

	public IMChattingPageOperateionCustom(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 * 拦截聊天窗口中网络链接的点击
	 */
	@Override
	public boolean onUrlClick(Fragment fragment, YWMessage ywMessage, String url, YWConversation conversation) {
		boolean result = false;

		if (URLUtil.isNetworkUrl(url)) {
			IntentNavigator.from(fragment)
					.toWebUrl(url)
					.start();

			// Returning true reports the tap as consumed, so the default handler is not run for
			// it.
			result = true;
		} else {
			result = super.onUrlClick(fragment, ywMessage, url, conversation);
		}

		return result;
	}
}
