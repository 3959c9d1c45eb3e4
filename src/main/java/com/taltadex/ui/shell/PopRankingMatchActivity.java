/*
 * Shows a popup for a ranking prize won in a single match, built from the RankingPrizeInfo.Item
 * that buildIntent puts in the intent. It shows the current user's avatar with a VIP frame, the
 * rank number, the profit and prize text, and the prize image. onCreate fills the views from the
 * item and asks GameApi for the game's details. If they arrive while the page is still open, it
 * rewrites the first message with the game date and name. The submit button sends a claim through
 * RankingApi, and the reply closes the popup, opens a follow-up page under request code 999, or
 * shows a toast. onActivityResult closes the popup when that page returns.
 */
package com.taltadex.ui.shell;

import app.api.request.GameApi;
import app.api.request.RankingApi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.AppHelper;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.RankingPrizeInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.ui.web.WebBrowserActivity;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

@EActivity(layout = R.layout.v5_pop_ranking_match, inject = true)
@EShell(UIShellPopActivity.class)
public class PopRankingMatchActivity extends BaseShellPage {

    public static Intent buildIntent(RankingPrizeInfo.Item item) {

        Intent intent = new Intent();
        intent.putExtra("item", item);
        return intent;
    }

    @ViewById(R.id.ic_header) ImageView headerImage;

    @ViewById(R.id.ranking) TextView rankingText;
    @ViewById(R.id.message1) TextView message1Text;
    @ViewById(R.id.message2) TextView message2Text;

    /**
     * This id comes from the com.amar.library R class, not the app's R, so the layout must hold a
     * view with that library id.
     */
    @ViewById(com.amar.library.R.id.icon) ImageView prizeIcon;
    @ViewById(R.id.count) TextView countText;

    /**
     * onCreate and the claim flow dereference item.ranking and item.prize with no null checks, so
     * both must be present.
     */
    @Extra("item") RankingPrizeInfo.Item item;

    /**
     * A plain field, so a recreated activity starts again at false and plays the sound once more.
     */
    boolean musicPlayed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getUserInfo and getUserAsset are used with no null checks, so a session user must
        // already exist.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();

        GlideHelper
                .with(getActivity())
                .load(TyfAppUtils.buildResizedImageUrl(userInfo.getHeadImg(),
                        -1, 140))
                .placeholder(R.drawable.nodata_userheader)
                .into(headerImage);
        AppHelper.setVipFrameBackground(headerImage, userInfo.getUserAsset().getVipLevelId(), false);

        // This is the first text shown: a fixed prefix, then the profit from rankingValue via
        // formatCount. showGameInfo may later swap the prefix for date and game name but rebuilds
        // the same profit suffix.
        message1Text.setText("单场竞猜");
        message1Text.append(String.format("盈利%s金币。", TyfAppUtils.formatCount(item.ranking.rankingValue)));
        // The prize name formatted with prizeCount is used twice, here inside the message and
        // below as countText.
        message2Text.setText(String.format("获得%s奖励", item.prize.formatName(item.prizeCount)));

        rankingText.setText(Integer.toString(item.ranking.sortNumber));
        countText.setText(item.prize.formatName(item.prizeCount));

        GlideHelper
                .with(getActivity())
                .load(TyfAppUtils.buildResizedImageUrl(item.prize.getImgurl(),
                        -1, 150))
                .placeholder(R.drawable.nodata_list_zf)
                .into(prizeIcon);

        GameApi gameApi = new GameApi(getActivity());
        // specialkey goes through Integer.valueOf to become the id for getGameDetail, so a
        // non-numeric key throws here in onCreate.
        gameApi.getGameDetail(Integer.valueOf(item.ranking.specialkey), new HttpCallback<GameInfo>() {
            @Override
            public void onCallback(GameInfo result) {
                showGameInfo(result);
            }

            public void showGameInfo(GameInfo gameInfo) {
                // The reply can arrive after the popup has closed, so views are only touched while
                // the page is not finishing. A null result keeps the text set in onCreate.
                if (isFinishing() || gameInfo == null) return;

                // A new formatter is built on each call, using the default locale and time zone,
                // and shows only the month and day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

                message1Text.setText(dateFormat.format(gameInfo.getStartTime()));
                message1Text.append(gameInfo.getGameName());
                message1Text.append(String.format("盈利%s金币。", TyfAppUtils.formatCount(item.ranking.rankingValue)));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs again when the user comes back from the follow-up page, and this check
        // stops the sound from replaying.
        if (!musicPlayed) {
            musicPlayed = true;
            TyfAppUtils.playRawSound(getActivity(), R.raw.music1);
        }
    }

    @Click({R.id.btnSubmit, R.id.rootView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // The claim is keyed by the ranking entry's itemId. The dialog shown next is
                // removed in handleClaimResponse, unless the page is already finishing.
                int rankingId = item.ranking.itemId;
                showDialogFragment(true);
                RankingApi rankingApi = new RankingApi(getActivity());
                rankingApi.receiveRankingItem(rankingId, new HttpCallback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject result) {
                        handleClaimResponse(result);
                    }

                    @Override
                    public void onRun(JSONObject result) {
                        recordPrize(result);
                    }

                    // Saves the item through MessageSaver only for the two codes that
                    // handleClaimResponse does not send to the error toast.
                    public void recordPrize(JSONObject jsonObject) {
                        if (jsonObject == null) return;
                        if (jsonObject.optInt("code") == 22101 || jsonObject.optInt("code") == 88888) {
                            new MessageSaver(item).save();
                        }
                    }

                    public void handleClaimResponse(JSONObject jsonObject) {
                        // The reply may arrive after a tap on the root view closed the page.
                        // Returning early skips both the dialog removal and the navigation.
                        if (isFinishing()) return;

                        removeDialogFragment();
                        if (jsonObject != null && jsonObject.optInt("code") == 22101) {
                            // optString returns an empty string for a missing key, so the fixed
                            // fallback text is used in that case.
                            String msg = !TextUtils.isEmpty(jsonObject.optString("msg"))
                                    ? jsonObject.optString("msg")
                                    : "奖励已领取";
                            TyfAppUtils.showToast(getActivity(), msg);
                            setResult(RESULT_OK);
                            finish();
                        } else if (jsonObject != null && jsonObject.optInt("code") == 88888) {
                            // The data object is read three times. optInt gives 0 for a missing
                            // prizeId or prizeCount.
                            int prizeId = jsonObject.optJSONObject("data").optInt("prizeId");
                            int prizeCount = jsonObject.optJSONObject("data").optInt("prizeCount");
                            String label = jsonObject.optJSONObject("data").optString("prizeName");

                            // Example: prizeId 5 with a non-empty descUrl opens the web page.
                            // prizeId 4, or any id with an empty descUrl, shows
                            // PopAssetObtainActivity with the server's name and count but the
                            // local item's image.
                            if (prizeId > 4 && !TextUtils.isEmpty(item.prize.getDescUrl())) {
                                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                                intent.putExtra("extraUrl", item.prize.getDescUrl());
                                // Uses request code 999, the same code as the asset page, which
                                // onActivityResult checks.
                                getActivity().startActivityForResult(intent, 999);
                            } else {
                                Intent intent = PopAssetObtainActivity.buildIntent(prizeId, label, prizeCount, item.prize.getImgurl());
                                IntentNavigator.from(getActivity())
                                        .withExtrasFrom(intent)
                                        .setRequestCode(999)
                                        .toShell(PopAssetObtainActivity.class)
                                        .start();
                            }
                        } else {
                            // A null reply shows the fixed fallback. Otherwise msg is shown as is,
                            // even when it is empty.
                            String msg = jsonObject != null ? jsonObject.optString("msg") : "领取失败";
                            TyfAppUtils.showToast(getActivity(), msg);
                        }
                    }
                });
                break;

            case R.id.rootView:
                // A tap outside the card closes the popup without setting a result.
                finish();
                break;
        }
    }

    // Consume the back key so the popup stays open.
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 999 ends here with RESULT_OK, so the caller sees RESULT_OK
        // even if the follow-up page was cancelled.
        if (requestCode == 999) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
