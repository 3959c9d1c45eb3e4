package com.taltadex.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.BaseFragment;
import com.taltadex.app.EActivity;
import com.taltadex.app.EFragment;
import com.taltadex.app.EParallaxBack;
import com.taltadex.app.GlideHelper;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.CirclePageIndicator;
import com.yiisports.app.R;

@EActivity(inject = true, layout = R.layout.v4_simple_tabstrip_viewpager)
@EParallaxBack(enabled = false)
public class GuideActivity extends BaseActivity {
	
	@ViewById(R.id.tabs) private PagerSlidingTabStrip tabs;
	@ViewById(R.id.pager) private ViewPager pager;
	@SuppressWarnings("deprecation")
	private MyPagerAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabs.setVisibility(View.GONE);
		
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mAdapter);
        
        // 在页面底部居中显示页码指示器
        CirclePageIndicator indicator = new CirclePageIndicator(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicator.setLayoutParams(lp);
        indicator.setPadding(ScreenUtil.dpToPx(10.0F), ScreenUtil.dpToPx(10.0F), ScreenUtil.dpToPx(10.0F), ScreenUtil.dpToPx(10.0F));
        indicator.setRadius(ScreenUtil.dpToPx(4.0F));
        indicator.setFillColor(Color.rgb(0xff, 0x66, 0x33));
        indicator.setPageColor(Color.rgb(0x99, 0x99, 0x99));
        indicator.setStrokeColor(Color.rgb(0x99, 0x99, 0x99));
        indicator.setStrokeWidth(0);
        indicator.setViewPager(pager);
        ((RelativeLayout) pager.getParent()).addView(indicator);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
	}
	
	@EFragment(inject = true, layout= R.layout.app_guide_page)
	public static class PageFragment extends BaseFragment implements View.OnClickListener { 
		
		@DrawableRes
		@Extra("srcId")
		int srcId;
		@Extra("lastPage")
		boolean lastPage;

		@ViewById(com.amar.library.R.id.image) ImageView imageV;
		@ViewById(R.id.btnClose) View btnClose;
		
		@Override
		public void onActivityCreated(@Nullable Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			GlideHelper.with(this).load(srcId).into(imageV);
			btnClose.setOnClickListener(this);
			btnClose.setVisibility(lastPage ? View.VISIBLE : View.GONE);
		}
		@Override
		public void onClick(View v) {
			if(lastPage) {
				String key = "guide_" + DensityUtil.getChannelId(getActivity());
				AppPres.getInstance().putBoolean(key, false);
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		}
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		
		private final int[] DRAWABLE_RES = new int[] { 
			R.drawable.ic_guide_img_0,
			R.drawable.ic_guide_img_1,
			R.drawable.ic_guide_img_2
		};
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return DRAWABLE_RES.length;
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment f = new PageFragment();
			f.setArguments(new Bundle());
			f.getArguments().putBoolean("lastPage", position == getCount() - 1);
			f.getArguments().putInt("srcId", DRAWABLE_RES[position]);
			return f;
		}
	}
	
}
