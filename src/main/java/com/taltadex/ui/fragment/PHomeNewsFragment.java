/*
 * Shows news categories as pager tabs: a fixed 推荐 tab followed by the categories the user follows.
 * loadNews fetches all categories from the server and takes the follow list from the user's saved
 * news setting, falling back to every category; refreshView rebuilds listData, which backs
 * MyPagerAdapter, and keeps the current tab by its name hash. The plus button opens
 * NewsEditActivity with both lists, and its result replaces the follow list. While resumed,
 * EventBus relays a center tab click to the current page's item id and forwards refresh
 * completions back on tag.refresh.complete.
 */
package com.taltadex.ui.fragment;

import app.api.request.BaseApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.reflect.TypeToken;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EFragment;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.NewsInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.home.PHomeUczzdSearchFragment;
import com.taltadex.ui.shell.NewsEditActivity;
import com.taltadex.util.JsonUtil;
import com.yiisports.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.EventBus;

/**
 * 首页资讯
 * 
 */
@EFragment(layout = R.layout.p_fragment_home_news_list, inject = true)
public class PHomeNewsFragment extends BaseFragment {
	/**
	 * Posted with the current page's item id (its name hash); onRefreshComplete listens on
	 * TAG_COMPLETE for an item id.
	 */
	public static final String TAG_CLICK_TAB = "tag.click.center.tab.news";
	public static final String TAG_COMPLETE = "tag.refresh.complete.news";
	/**
	 * User id seen at the last load, 0 when logged out; onResume reloads when the session user
	 * differs or no categories have loaded.
	 */
	private int lastUserId;
	/**
	 * Categories shown as tabs after 推荐; replaced by the editor's result or by loadNews.
	 */
	private ArrayList<NewsInfo> followData;
	/**
	 * Every category returned by the server.
	 */
	private ArrayList<NewsInfo> srcData;
	/**
	 * Adapter source: 推荐 followed by followData, rebuilt in refreshView.
	 */
	private ArrayList<NewsInfo> listData; 
	@ViewById(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewById(R.id.pager)
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * Item id of the page current at the last center tab click, so a completion for that page is
	 * still forwarded after the pager moves.
	 */
	private int lastItemId;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		followData = new ArrayList<NewsInfo>();
		srcData = new ArrayList<NewsInfo>();
		listData = new ArrayList<NewsInfo>();
		adapter = new MyPagerAdapter(getChildFragmentManager());
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		findView(R.id.btnPlus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Request code 999 ties this launch to onActivityResult; both lists are passed as
				 // serializable extras.
				 IntentNavigator.from(PHomeNewsFragment.this).requireLogin().setRequestCode(999)
				 	.withSerializable("followData", (Serializable) followData).withSerializable("srcData", (Serializable) srcData)
				 	.toShell(NewsEditActivity.class).start();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Subscribed only while resumed, so tab clicks and completions posted while paused are not
		// handled here.
		EventBus.getDefault().register(this);
		if(UserSession.getInstance().getUserId() != lastUserId || srcData.isEmpty()){
			loadNews();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the editor replaces followData with its followData extra,
		// after which the tabs are rebuilt.
		if(requestCode == 999 && resultCode == Activity.RESULT_OK){
			ArrayList<NewsInfo> list = (ArrayList<NewsInfo>) data.getSerializableExtra("followData");
			followData.clear();
			followData.addAll(list);
			refreshView();
		}
	}
	
	@Subscriber(tag = "tag.click.center.tab")
	public void clickTab(int viewId){
		// Only center tab 1 is handled: with a valid current page, its item id is recorded and
		// posted on TAG_CLICK_TAB.
		if(1 == viewId){
			if(adapter.getCount() > pager.getCurrentItem()){
				if(adapter.getCount() > pager.getCurrentItem()){
					lastItemId = (int) adapter.getItemId(pager.getCurrentItem());
					EventBus.getDefault().post(lastItemId, TAG_CLICK_TAB);
				}else{
					EventBus.getDefault().post(1, "tag.refresh.complete");
				}
			}
		}
	}
	@Subscriber(tag = TAG_COMPLETE)
	private synchronized void onRefreshComplete(int itemId){
		if(adapter.getCount() > pager.getCurrentItem()){
			// Forwarded as 1 on tag.refresh.complete when the completed item is the last clicked
			// one or the one now showing.
			if (lastItemId == itemId || itemId == adapter.getItemId(pager.getCurrentItem())) {
				EventBus.getDefault().post(1, "tag.refresh.complete");
			}
		}
	}
	
	/**
	 * 加载资讯分类
	 */
	private void loadNews() {
		final View view = getView();
		// The timestamp query parameter makes each request URL distinct.
		String url = "/setting/jyty/news.json?t=" + System.currentTimeMillis();
		BaseApi request = new BaseApi(getActivity());
		request.requestWithType(url, null, new TypeToken<List<NewsInfo>>() {}, new com.taltadex.http.HttpCallback<List<NewsInfo>>() {
			@Override
			public void onCallback(List<NewsInfo> data) {
				handleNews(data);
			}

			public void handleNews(List<NewsInfo> data) {
				// Results arriving after the view is gone are dropped.
				if(isFinishing(view)) return;
				
				boolean noFollow = false;
				UserInfo user = UserSession.getInstance().getUserInfo();
				lastUserId = user != null? user.getId() : 0;
				// The saved news setting is a JSON list of categories; when nobody is logged in,
				// or the setting is missing, empty or parses to null, followData becomes every
				// server category, e.g. a logged-out user sees all of them after 推荐.
				if(user != null && !TextUtils.isEmpty((String) user.getSetting().get("news"))){
					TypeToken<ArrayList<NewsInfo>> typeToken = new TypeToken<ArrayList<NewsInfo>>() {};
					List<NewsInfo> follow = JsonUtil.getGson().fromJson((String) user.getSetting().get("news"),
							typeToken.getType());
					if(follow != null){
						followData.clear();
						followData.addAll(follow);
					}else{
						noFollow = true;
					}
				}else{
					noFollow = true;
				}
				
				if(noFollow && data != null){
						followData.clear();
						followData.addAll(data);
				}
				// A null response leaves srcData unchanged but still rebuilds the tabs.
				if(data != null){
					srcData.clear();
					srcData.addAll(data);
				}
				refreshView();
			}
		});

	}
	
	private boolean isFollow(NewsInfo index){
		if(followData != null){
			for(NewsInfo info : followData){
				if(info.name.equals(index.name)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Keeps the user on the same category by id: if the current tab was at index 3 and an earlier
	 * category was removed, the loop finds its id at 2; if it is gone, index 0 (推荐) is selected.
	 */
	private void refreshView(){
		long currentItemId = -1;
		if(adapter.getCount() > pager.getCurrentItem()){
			currentItemId = adapter.getItemId(pager.getCurrentItem());
		}
		listData.clear();
		NewsInfo info = new NewsInfo();
		info.name = "推荐";
		info.keyword = "推荐";
		listData.add(info);
		listData.addAll(followData);
		adapter.notifyDataSetChanged();
		tabs.notifyDataSetChanged();
		
		int index = 0;
		for(int i = 0 ;  i < adapter.getCount() ; i ++){
			if(currentItemId == adapter.getItemId(i)){
				index = i;
				break;
			}
		}
		pager.setCurrentItem(index);
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return listData.get(position).name;
		}

		public String getKeyword(int position) {
			return listData.get(position).keyword;
		}
		
		@Override
		public int getCount() {
			return listData.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-instantiate every page on
			// notifyDataSetChanged; FragmentPagerAdapter finds existing fragments by getItemId, so
			// a category keeps its fragment when its position changes.
			return POSITION_NONE;
		}
		
		@Override
		public long getItemId(int position) {
			// Ids are name hashes, so two categories with the same name share an id and
			// refreshView selects the first.
			return listData.get(position).name.hashCode();
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// The 推荐 tab gets PHomeUczzdFragment; any other tab gets a search fragment with the
			// category keyword, and both receive the tab's itemId.
			if("推荐".equals(getPageTitle(position))){
				fragment = new PHomeUczzdFragment();
				fragment.setArguments(new Bundle());
				fragment.getArguments().putInt("itemId", (int) getItemId(position));
			}else{
				fragment = new PHomeUczzdSearchFragment();
				fragment.setArguments(new Bundle());
				fragment.getArguments().putInt("itemId", (int) getItemId(position));
				fragment.getArguments().putString("keywords", getKeyword(position));
			}
			return fragment;
		}
	}
}
