/*
 * Shows a popup for one ranking prize entry received as the "item" extra. It displays the current
 * user's avatar with a VIP frame, the ranking date and amount, the rank number, and the prize name
 * and image. A sound plays on the first resume. The submit button claims the prize through
 * RankingApi. Depending on the reply code, the page then closes, opens a prize description web
 * page, or opens the asset-obtained popup; both use request code 999. When request 999 returns,
 * this popup reports RESULT_OK and closes. Tapping the root view closes the popup without
 * claiming.
 */
package com.taltadex.ui.shell;

import app.api.request.RankingApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.RankingPrizeInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.ui.web.WebBrowserActivity;
import com.yiisports.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@EActivity(inject = true, layout = R.layout.v5_pop_ranking_recharge)
@EShell(UIShellPopActivity.class)
public class PopRankingRechargeActivity extends BaseShellPage {

    @ViewById(R.id.ic_header)
    ImageView headerImage;
    @ViewById(R.id.ranking)
    TextView rankingText;
    @ViewById(R.id.message1)
    TextView message1Text;
    @ViewById(R.id.message2)
    TextView message2Text;
    @ViewById(com.amar.library.R.id.icon)
    ImageView prizeIcon;
    @ViewById(R.id.count)
    TextView countText;
    /**
     * Injected from the "item" extra; onCreate and the claim handler dereference item.ranking and
     * item.prize without checks, so both must be set.
     */
    @Extra("item")
    RankingPrizeInfo.Item item;

    /**
     * Makes the sound play once per instance; the flag is not written to the saved state, so a
     * recreated page plays it again.
     */
    boolean musicPlayed;



    public static Intent createIntent(RankingPrizeInfo.Item item){
        final  Intent intent=new Intent();
        intent.putExtra("item",item);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes a logged-in session, since the user and its asset are used without null checks.
        UserInfo user = UserSession.getInstance().getUserInfo();

        // 头像框
        GlideHelper.with(getActivity())
                .load(TyfAppUtils.buildResizedImageUrl(user.getHeadImg(), -1, 140))
                .placeholder(R.drawable.nodata_userheader)
                .into(headerImage);
        AppHelper.setVipFrameBackground(headerImage, user.getUserAsset().getVipLevelId(), false);

        try {
            // specialkey must be in yyyy-MM-dd form; it is reformatted as month and day in
            // Chinese, and the recharge amount is appended, e.g. rankingValue 100 appends
            // "充值100元。".
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            final SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
            final Date date = sdf.parse(item.ranking.specialkey);
            message1Text.setText(sdf1.format(date));
            message1Text.append(String.format("充值%s元。", item.ranking.rankingValue));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // countText below gets the same formatName result; message2 only wraps it in the reward
        // sentence.
        message2Text.setText(String.format("获得%s奖励",item.prize.formatName(item.prizeCount)));
        rankingText.setText(Integer.toString(item.ranking.sortNumber));

        countText.setText(item.prize.formatName(item.prizeCount));
        GlideHelper.with(getActivity())
                .load(TyfAppUtils.buildResizedImageUrl(item.prize.getImgurl(), -1, 150))
                .placeholder(R.drawable.nodata_list_zf)
                .into(this.prizeIcon);



    }


    @Override
    public void onResume() {
        super.onResume();

        if (!musicPlayed) {
            musicPlayed = true;
            TyfAppUtils.playRawSound(getActivity(), R.raw.music1);
                }
    }

    @Click({R.id.rootView, R.id.btnSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // The id is read before the request so the callback sends nothing else from the
                // item but the MessageSaver record.
                final int itemId = item.ranking.itemId;
                // The dialog shown here is removed only in handleClaimResponse, and only when the
                // page is not finishing.
                showDialogFragment(true);
                new RankingApi(getActivity()).receiveRankingItem(itemId, new HttpCallback() {
                    @Override
                    public void onCallback(Object args) {
                        handleClaimResponse((JSONObject) args);
                    }

                    @Override
                    public void onRun(Object args) {
                        handleRunResponse((JSONObject) args);
                    }

                    // Stores the item through MessageSaver for codes 22101 and 88888, the same two
                    // codes handleClaimResponse treats as handled; unlike that method it has no
                    // isFinishing check.
                    public void handleRunResponse(JSONObject reply) {

                        if (reply != null && (reply.optInt("code") == 22101 || reply.optInt("code") == 88888)) {
                            new MessageSaver(item).save();
                        }

                    }

                    public void handleClaimResponse(JSONObject reply) {
                        if (isFinishing()) return;
                        removeDialogFragment();

                        // Code 22101 shows the server message, or a default text when msg is
                        // empty, then closes with RESULT_OK.
                        if (reply != null && reply.optInt("code") == 22101) {
                            final String msg = TextUtils.isEmpty(reply.optString("msg")) ? "奖励已领取" : reply.optString("msg");
                            TyfAppUtils.showToast(getActivity(), msg);
                            setResult(Activity.RESULT_OK);
                            finish();

                        } else if (reply != null && reply.optInt("code") == 88888) {
                            // optInt returns 0 when a key is missing, so an absent prizeId always
                            // takes the asset popup branch below.
                            final int prizeId = reply.optJSONObject("data").optInt("prizeId");
                            final int prizeCount = reply.optJSONObject("data").optInt("prizeCount");
                            final String prizeName = reply.optJSONObject("data").optString("prizeName");

                            // Only a prizeId above 4 with a non-empty description URL opens the
                            // web page. Every other case, e.g. prizeId 3, opens
                            // PopAssetObtainActivity. Both branches use request code 999, which
                            // onActivityResult matches.
                            if (prizeId > 4 && !TextUtils.isEmpty(item.prize.getDescUrl())) {
                                final Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                                intent.putExtra("extraUrl", item.prize.getDescUrl());

                                getActivity().startActivityForResult(intent, 999);
                            } else {
                                final Intent intent = PopAssetObtainActivity.buildIntent(prizeId, prizeName, prizeCount,item.prize.getImgurl());
                                IntentNavigator.from(getActivity())
                                        .withExtrasFrom(intent)
                                        .setRequestCode(999)
                                        .toShell(PopAssetObtainActivity.class)
                                        .start();
                            }
                        } else {
                            // Any other code shows the server message, and a null reply shows the
                            // default failure text; the popup stays open, so the user can submit
                            // again.
                            final String message = reply != null ? reply.optString("msg") : "领取失败";
                            TyfAppUtils.showToast(getActivity(), message);
                        }
                    }
                });
                break;
            case R.id.rootView:
                finish();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true without calling super, so the base page's back handling never runs for this
        // popup.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 999 closes this popup with RESULT_OK, even if the child page
        // was cancelled.
        if (requestCode == 999) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
