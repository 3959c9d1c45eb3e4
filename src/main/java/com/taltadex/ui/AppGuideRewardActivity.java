package com.taltadex.ui;

import app.api.request.AppDataApi;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.SettingBaseInfo;
import com.yiisports.app.R;

@EActivity(layout = R.layout.app_guide_user_reward, inject = true)
public class AppGuideRewardActivity extends BaseActivity {

    @ViewById(R.id.layout0)
    View layout0;

    @ViewById(R.id.layout1)
    View layout1;

	@ViewById(R.id.coin)
	TextView coinV;

	@ViewById(R.id.ingot)
	TextView ingotV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        layout0.setVisibility(View.VISIBLE);
        layout1.setVisibility(View.GONE);

		SettingBaseInfo s = new AppDataApi(this).getCachedSettingBase();
		int coin = (s != null && s.paraOf("register.coin") != null)
				? Integer.parseInt(s.paraOf("register.coin").value) : 2001;
		coinV.setTag(coin);
		int ingot = (s != null && s.paraOf("register.ingot") != null)
				? Integer.parseInt(s.paraOf("register.ingot").value) : 11;
		ingotV.setTag(ingot);

		String headUrl = UserSession.getInstance().getUserInfo().getHeadImg();
		ImageView headerView = (ImageView) layout0.findViewById(R.id.ic_header);
		GlideHelper.with(this)
				.load(TyfAppUtils.buildResizedImageUrl(headUrl, -1, 140))
				.placeholder(R.drawable.nodata_userheader)
				.into(headerView);

		ImageView headerView1 = (ImageView) layout1.findViewById(R.id.ic_header);
		GlideHelper.with(this)
				.load(TyfAppUtils.buildResizedImageUrl(headUrl, -1, 140))
				.placeholder(R.drawable.nodata_userheader)
				.into(headerView1);
	}

	@Override
	public void onBackPressed() {}

	private void numberAnimator(final TextView desc, int start, int end) {

		ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
		valueAnimator.setDuration(1000);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				desc.setText(valueAnimator.getAnimatedValue().toString());
			}
		});
		valueAnimator.start();
	}

	@Click(value = {R.id.prizeBg, R.id.btnSubmit})
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prizeBg:
                layout0.setVisibility(View.GONE);
                layout1.setVisibility(View.VISIBLE);
				int coin = (int) coinV.getTag();
				numberAnimator(coinV, 0, coin);
				int ingot = (int) ingotV.getTag();
				numberAnimator(ingotV, 0, ingot);
                break;
            case R.id.btnSubmit:
				setResult(Activity.RESULT_OK);
                finish();
                break;
        }

	}
}
