package com.taltadex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.AppHelper;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.im.IMKitManager;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.UserAsset;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.shell.GameTicketListActivity;
import com.taltadex.ui.shell.GuessRecordLogActivity;
import com.taltadex.ui.shell.MemberActivity;
import com.taltadex.ui.shell.PopTaskActivity;
import com.taltadex.ui.shell.SettingActivity;
import com.taltadex.ui.shell.ShopActivity;
import com.taltadex.ui.shell.UEditActivity;
import com.yiisports.app.R;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.EventBus;

@EFragment(layout = R.layout.p_fragment_home_my, inject = true)
public class PHomeMyFragment extends BaseFragment {

	/**
	 * 头像
	 */
	@ViewById(R.id.ic_header)
	ImageView icHeader;
	/**
	 * 用户昵称
	 */
	@ViewById(R.id.nickname)
	TextView nickname;
	/**
	 * 描述
	 */
	@ViewById(R.id.description)
	TextView description;
	/**
	 * 金币
	 */
	@ViewById(R.id.coin)
	TextView coin;
	/**
	 * 元宝
	 */
	@ViewById(R.id.ingot)
	TextView ingot;
	
	/*资产及任务提醒*/
	/**
	 * 金币提醒点位
	 */
	@ViewById(R.id.coinPoint)
	View coinPoint;
		
	/**
	 * 竞猜记录提醒
	 */
	@ViewById(R.id.betRecordPoint)
	View betRecordPoint;
	
	/**
	 * 元宝提醒
	 */
	@ViewById(R.id.ingotPoint)
	View ingotPoint;
	
	/**
	 * 每日任务提醒点位
	 */
	@ViewById(R.id.taskPoint)
	View taskPoint;
	
	/*服务与帮助*/
	/**
	 * 客服聊天签收提醒点位
	 */
	@ViewById(R.id.contactPoint)
	TextView contactPoint;
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, since login state and reminder flags can change on other screens.
		refreshUserInfo(0);
		// Registered only while resumed; events posted while paused are not received.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 999 is the request code used when opening PopTaskActivity; on RESULT_OK, 2 is posted on
		// tag.app.current.tab.
		if(requestCode == 999 && resultCode == Activity.RESULT_OK){
			EventBus.getDefault().post(Integer.valueOf(2), "tag.app.current.tab");
		}
	}
	
	/**
	 * 刷新用户信息
	 */
	@Subscriber(tag = "refresh_user_point")
	void refreshUserInfo(int id) {
		// Reached from onResume and from the refresh_user_point event; the id argument is not
		// used.
		refreshUserPoint();

		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		// Signed out or not a full user: placeholder header, login prompt and "-" for both
		// balances.
		if (userInfo == null || !userInfo.isUser()) {
			GlideHelper.with(this)
					.c(Integer.valueOf(R.drawable.nodata_userheader))
					.a(R.drawable.nodata_userheader).a(icHeader);
			nickname.setText("登录/注册");
			description.setText("");
			description.setVisibility(View.GONE);
			coin.setText("-");
			ingot.setText("-");
		} else {
			GlideHelper.with(this)
					.c(TyfAppUtils.buildResizedImageUrl(userInfo.getHeadImg(), -1, 140))
					.a(R.drawable.nodata_userheader)
					.a(icHeader);
			nickname.setText(userInfo.getNickname());
			description.setText(userInfo.getDescription());
			description.setVisibility(View.VISIBLE);
			UserAsset userAsset = userInfo.getUserAsset();
			coin.setText(TyfAppUtils.formatCount(userAsset.getCoinCount()));
			ingot.setText(TyfAppUtils.formatLong(userAsset.getIngotCount()));
		}
	}

	/**
	 * 刷新用户提醒点位
	 */
	void refreshUserPoint() {
		// Flags are keyed by user id and default to false, e.g. user 42 reads
		// "42_user_asset_coin_point".
		int userId = UserSession.getInstance().getUserId();
		/*资产提醒点位*/
		boolean coinPointFlag = AppPres.getInstance().getBoolean(
				String.format("%d_user_asset_coin_point", userId), false);
		boolean ingotPointFlag = AppPres.getInstance().getBoolean(
				String.format("%d_user_asset_ingot_point", userId), false);
		boolean taskPointFlag = AppPres.getInstance().getBoolean(
				String.format("%d_user_task_point", userId), false);
		
		/*系统账号点位(核对客服消息)*/
		YWIMKit imKit = IMKitManager.getInstance().getKit();
		int unread = 0;
		if(imKit != null){
			IYWConversationService conversationService = imKit.getConversationService();
			if(conversationService != null){
				// Unread messages from the fixed customer service contact; stays 0 when the kit,
				// service or conversation is missing.
				YWConversation conversation = conversationService.getConversation(new EServiceContact("京蚁体育001", 162716697));
				if(conversation != null){
					conversation.getUnreadCount();
					unread += conversation.getUnreadCount();
				}
			}
		}
		
		coinPoint.setVisibility(coinPointFlag? View.VISIBLE : View.GONE);
		// The bet record dot reuses the coin flag, so opening either bet record or coin detail
		// clears both.
		betRecordPoint.setVisibility(coinPointFlag? View.VISIBLE : View.GONE);
		ingotPoint.setVisibility(ingotPointFlag? View.VISIBLE : View.GONE);
		taskPoint.setVisibility(taskPointFlag? View.VISIBLE : View.GONE);
		// Counts above 99 show as "99+", e.g. 150 gives "99+"; the badge is hidden at 0.
		contactPoint.setText(unread > 99 ? "99+" : Integer.toString(unread));
		contactPoint.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	@Click({ R.id.btnServiceContact, R.id.btnHelp, R.id.btnBuyVip, R.id.btnUserInfo,
			R.id.btnSetting, R.id.ic_header, R.id.nickname, R.id.description, R.id.btnBetRecord,
			R.id.btnCoin, R.id.btnIngot, R.id.btnMall, R.id.btnRecharge, 
			R.id.btnTask, R.id.btnIptvZd , R.id.btnGyq, R.id.btnYkq})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnUserInfo:
		case R.id.ic_header:
		case R.id.nickname:
		case R.id.description:
			// 编辑用户资料
			IntentNavigator.from(this).requireLogin().toShell(UEditActivity.class).start();
			
			break;
		case R.id.btnBetRecord:
			//竞猜记录
			Intent intent = GuessRecordLogActivity.createIntent(UserSession.getInstance().getUserId(), true, true);
			// The flag is cleared only when start() returns true.
			if(IntentNavigator.from(this).requireLogin().withExtrasFrom(intent).toShell(GuessRecordLogActivity.class).start()){
				AppPres.getInstance().putBoolean(
				String.format("%d_user_asset_coin_point",
						UserSession.getInstance().getUserId()), false);
			}
			break;
		case R.id.btnSetting:
			// 设置
			IntentNavigator.from(this).toShell(SettingActivity.class).start();
			
			break;
		case R.id.btnBuyVip:
			// 购买VIP
			IntentNavigator.from(this).requireLogin().toShell(MemberActivity.class).start();
			break;
		case  R.id.btnCoin:
			//金币明细
			Intent intentCoin = GuessRecordLogActivity.createIntent(UserSession.getInstance().getUserId(), true, true);
			// Same intent as the bet record button, plus index 1.
			intentCoin.putExtra("index", 1);
			if(IntentNavigator.from(getActivity()).requireLogin().withExtrasFrom(intentCoin).toShell(GuessRecordLogActivity.class).start()){
				AppPres.getInstance().putBoolean(
					String.format("%d_user_asset_coin_point",
							UserSession.getInstance().getUserId()), false);
			}
			break;
		case  R.id.btnIngot:
			// 元宝明细
			if(IntentNavigator.from(getActivity()).requireLogin().withInt("itemId", 3).toShell(ShopActivity.class).start()){
				AppPres.getInstance().putBoolean(
						String.format("%d_user_asset_ingot_point",
								UserSession.getInstance().getUserId()), false);
			}
			break;
		case R.id.btnRecharge:
			// 购买元宝
			IntentNavigator.from(this).requireLogin().withInt("itemId", 1).toShell(ShopActivity.class).start();
			break;
		case R.id.btnMall:
			// 我的商城
			IntentNavigator.from(this).requireLogin().withInt("itemId", 2).toShell(ShopActivity.class).start();
			break;
		case R.id.btnTask:
			//每日任务
			IntentNavigator.from(this).requireLogin().setRequestCode(999)
			.toShell(PopTaskActivity.class).start();
			break;
		case R.id.btnHelp:
			// 帮助
			IntentNavigator.from(this).toWebUrl(AppHelper.buildH5Url("/help/help.html")).start();
			break;
		case R.id.btnServiceContact:
			//在线客服
			AppHelper.openCustomerService(getActivity());
			break;
		case R.id.btnIptvZd:
		case R.id.btnYkq:
			//IPTV助手 
			TyfAppUtils.showToast((Context) getActivity(), (CharSequence) "敬请期待");
			break;
		case R.id.btnGyq:
			// 电子券 
			IntentNavigator.from(this).requireLogin().toShell(GameTicketListActivity.class).start();
			break;
		}

	}
}
