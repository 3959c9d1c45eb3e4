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
import com.taltadex.app.d;
import com.taltadex.app.f;
import com.taltadex.app.k;
import com.taltadex.app.s;
import com.taltadex.app.t;
import com.taltadex.im.a_2;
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
import org.simple.eventbus.b;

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
		refreshUserInfo(0);
		b.a().a(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		b.a().c(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 999 && resultCode == Activity.RESULT_OK){
			b.a().a(Integer.valueOf(2), "tag.app.current.tab");
		}
	}
	
	/**
	 * 刷新用户信息
	 */
	@Subscriber(tag = "refresh_user_point")
	void refreshUserInfo(int id) {
		refreshUserPoint();

		UserInfo userInfo = t.a().e();
		if (userInfo == null || !userInfo.isUser()) {
			k.a(this)
					.c(Integer.valueOf(R.drawable.nodata_userheader))
					.a(R.drawable.nodata_userheader).a(icHeader);
			nickname.setText("登录/注册");
			description.setText("");
			description.setVisibility(View.GONE);
			coin.setText("-");
			ingot.setText("-");
		} else {
			k.a(this)
					.c(d.a(userInfo.getHeadImg(), -1, 140))
					.a(R.drawable.nodata_userheader)
					.a(icHeader);
			nickname.setText(userInfo.getNickname());
			description.setText(userInfo.getDescription());
			description.setVisibility(View.VISIBLE);
			UserAsset userAsset = userInfo.getUserAsset();
			coin.setText(d.b(userAsset.getCoinCount()));
			ingot.setText(d.a(userAsset.getIngotCount()));
		}
	}

	/**
	 * 刷新用户提醒点位
	 */
	void refreshUserPoint() {
		int userId = t.a().d();
		/*资产提醒点位*/
		boolean coinPointFlag = AppPres.a().a(
				String.format("%d_user_asset_coin_point", userId), false);
		boolean ingotPointFlag = AppPres.a().a(
				String.format("%d_user_asset_ingot_point", userId), false);
		boolean taskPointFlag = AppPres.a().a(
				String.format("%d_user_task_point", userId), false);
		
		/*系统账号点位(核对客服消息)*/
		YWIMKit imKit = a_2.a().b();
		int unread = 0;
		if(imKit != null){
			IYWConversationService conversationService = imKit.getConversationService();
			if(conversationService != null){
				YWConversation conversation = conversationService.getConversation(new EServiceContact("京蚁体育001", 162716697));
				if(conversation != null){
					conversation.getUnreadCount();
					unread += conversation.getUnreadCount();
				}
			}
		}
		
		coinPoint.setVisibility(coinPointFlag? View.VISIBLE : View.GONE);
		betRecordPoint.setVisibility(coinPointFlag? View.VISIBLE : View.GONE);
		ingotPoint.setVisibility(ingotPointFlag? View.VISIBLE : View.GONE);
		taskPoint.setVisibility(taskPointFlag? View.VISIBLE : View.GONE);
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
			s.a(this).a().b(UEditActivity.class).c();
			
			break;
		case R.id.btnBetRecord:
			//竞猜记录
			Intent intent = GuessRecordLogActivity.a(t.a().d(), true, true);
			if(s.a(this).a().a(intent).b(GuessRecordLogActivity.class).c()){
				AppPres.a().b(
				String.format("%d_user_asset_coin_point",
						t.a().d()), false);
			}
			break;
		case R.id.btnSetting:
			// 设置
			s.a(this).b(SettingActivity.class).c();
			
			break;
		case R.id.btnBuyVip:
			// 购买VIP
			s.a(this).a().b(MemberActivity.class).c();
			break;
		case  R.id.btnCoin:
			//金币明细
			Intent intentCoin = GuessRecordLogActivity.a(t.a().d(), true, true);
			intentCoin.putExtra("index", 1);
			if(s.a(getActivity()).a().a(intentCoin).b(GuessRecordLogActivity.class).c()){
				AppPres.a().b(
					String.format("%d_user_asset_coin_point",
							t.a().d()), false);
			}
			break;
		case  R.id.btnIngot:
			// 元宝明细
			if(s.a(getActivity()).a().a("itemId", 3).b(ShopActivity.class).c()){
				AppPres.a().b(
						String.format("%d_user_asset_ingot_point",
								t.a().d()), false);
			}
			break;
		case R.id.btnRecharge:
			// 购买元宝
			s.a(this).a().a("itemId", 1).b(ShopActivity.class).c();
			break;
		case R.id.btnMall:
			// 我的商城
			s.a(this).a().a("itemId", 2).b(ShopActivity.class).c();
			break;
		case R.id.btnTask:
			//每日任务
			s.a(this).a().a(999)
			.b(PopTaskActivity.class).c();
			break;
		case R.id.btnHelp:
			// 帮助
			s.a(this).b(f.b("/help/help.html")).c();
			break;
		case R.id.btnServiceContact:
			//在线客服
			f.a(getActivity());
			break;
		case R.id.btnIptvZd:
		case R.id.btnYkq:
			//IPTV助手 
			d.a((Context) getActivity(), (CharSequence) "敬请期待");
			break;
		case R.id.btnGyq:
			// 电子券 
			s.a(this).a().b(GameTicketListActivity.class).c();
			break;
		}

	}
}
