/*
 * Shows the daily login reward popup: up to seven prize slots from baseInfo.loginPrizes, coloured
 * by the user's continuous login days, and a submit button that claims today's prize through
 * LoginRewardApi. Whether today is already claimed is kept in AppPres as a yyyy-MM-dd string under
 * a key built from the user id and day count. The claim callback writes that key and
 * refreshLoginViews reads it. A claimed box prize (prizeId 3 or 4) is also stored as JSON under a
 * second key. PopPackageBoxActivity or PopEventBoxActivity then opens one box at a time with
 * request code 1099, and onActivityResult opens the next unopened box until none remain, then
 * closes with RESULT_OK.
 */
package com.taltadex.ui.shell;

import app.api.request.LoginRewardApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.AppPres;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.web.WebBrowserActivity;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.UrlUtils;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(layout = R.layout.p_pop_login_receive, inject = true)
@EShell(UIShellPopActivity.class)
public class PopLoginReceiveActivity extends BaseShellPage implements View.OnClickListener {

    @ViewById(R.id.btnSubmit)
    Button submitButton;

    @ViewById(R.id.labelDay)
    TextView dayLabel;

    /**
     * Despite its name this holds the whole UserInfo; its id and continuous login days make up
     * both AppPres keys this page reads and writes.
     */
    @Extra("uid")
    UserInfo uid;

    /**
     * Supplies loginPrizes, where list index i is shown in slot item<i>; prizes past the seventh
     * are never displayed.
     */
    @Extra("baseInfo")
    SettingBaseInfo baseInfo;

    /**
     * Keeps the opening sound to the first onResume of this instance, so returning from the box,
     * browser or asset popups does not replay it.
     */
    boolean musicPlayed;

    public static Intent createIntent(UserInfo uid, SettingBaseInfo baseInfo) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("baseInfo", baseInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // item6, the last slot, is wired by hand because the @Click list on onClick names only
        // rootView and btnSubmit; tapping it opens an event box built with ids 0 and 0.
        findViewById(R.id.item6).setOnClickListener(this);
        refreshLoginViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!musicPlayed) {
            musicPlayed = true;
            TyfAppUtils.playRawSound(getActivity(), R.raw.music1);
        }
    }

    private void refreshLoginViews() {
        SettingBaseInfo.LoginPrize loginPrize = null;
        boolean todayClaimed = false;

        // Same format as in saveLoginDay, e.g. user 42 with 3 continuous days reads
        // "42_3_user_login_days"; the day count is part of the key, so a different streak value
        // has its own claim record.
        String key = String.format("%d_%d_user_login_days", uid.getId(), uid.getContinuousLoginDays());
        String ts = AppPres.getInstance().getString(key, "");
        // Today counts as claimed only if the stored date equals today's date, so a date written
        // on an earlier day leaves today unclaimed.
        todayClaimed = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(ts);

        // The day count already includes today, so before claiming the label shows one less: with
        // 3 continuous days it reads 2 unclaimed and 3 once claimed, and a result of 0 hides the
        // label.
        int days;
        if (todayClaimed) {
            days = uid.getContinuousLoginDays();
        } else {
            days = uid.getContinuousLoginDays() - 1;
        }

        if (days > 0) {
            dayLabel.setVisibility(View.VISIBLE);
            dayLabel.setText(String.format("已经连续登录 %d 天", days));
        } else {
            dayLabel.setVisibility(View.INVISIBLE);
        }

        int versionCode = DensityUtil.getVersionCode(getActivity());
        // Seven fixed slots; a slot is hidden when loginPrizes is null or has no entry at its
        // index.
        int[] itemIds = new int[]{R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6};
        for (int i = 0; i < itemIds.length; i++) {
            View item = findViewById(itemIds[i]);
            if (baseInfo.loginPrizes != null && i < baseInfo.loginPrizes.size()) {
                item.setVisibility(View.VISIBLE);
                SettingBaseInfo.LoginPrize it = baseInfo.loginPrizes.get(i);
                ImageView iconView = item.findViewById(com.amar.library.R.id.icon);
                TextView daysView = item.findViewById(R.id.day);
                TextView coinView = item.findViewById(R.id.coin);
                // The app's versionCode is appended to each image URL as a query parameter, so the
                // requested URL changes with the installed version.
                GlideHelper.with(getActivity())
                        .load(UrlUtils.appendParams(it.imgUrl, "versionCode=" + versionCode))
                        .placeholder(R.drawable.nodata_list_zf)
                        .into(iconView);
                coinView.setText(it.prize.formatName2(it.prizeCount));
                // Slots before today's index (continuous days minus one) are past claims and get
                // the highlighted style; with 3 days that is slots 0 and 1, and slot 2 is today.
                if (i < uid.getContinuousLoginDays() - 1) {
                    daysView.setTextColor(0xFFEF3D50);
                    item.setBackgroundResource(R.drawable.p_pop_login_receive_item_bg_1);
                } else if (todayClaimed && i == uid.getContinuousLoginDays() - 1) {
                    daysView.setTextColor(0xFFEF3D50);
                    item.setBackgroundResource(R.drawable.p_pop_login_receive_item_bg_1);
                } else if (i == uid.getContinuousLoginDays() - 1) {
                    // today's prize, not yet claimed
                    loginPrize = it;
                    daysView.setTextColor(0xFF737373);
                    item.setBackgroundResource(R.drawable.p_pop_login_receive_item_bg_0);
                } else {
                    daysView.setTextColor(0xFF737373);
                    item.setBackgroundResource(R.drawable.p_pop_login_receive_item_bg_0);
                }
            } else {
                item.setVisibility(View.INVISIBLE);
            }
        }

        // The button is shown in both cases; its tag decides what a tap does: today's LoginPrize
        // starts a claim, while null (already claimed, or no slot for today's index) reopens
        // stored boxes.
        if (todayClaimed) {
            submitButton.setTag(loginPrize);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setTag(loginPrize);
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Click({R.id.rootView, R.id.btnSubmit})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.item6) {
            Intent intent = PopEventBoxActivity.buildIntent(0, 0);
            IntentNavigator.from(getActivity()).withExtrasFrom(intent).toShell(PopEventBoxActivity.class).start();
            return;
        }

        // Tapping outside the content closes the popup with RESULT_OK.
        if (viewId == R.id.rootView) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        if (viewId == R.id.btnSubmit) {
            SettingBaseInfo.LoginPrize loginPrize = (SettingBaseInfo.LoginPrize) view.getTag();
            if (loginPrize != null) {
                // The progress dialog shown here is removed in handleClaimResult, which skips the
                // removal if the page is already finishing.
                showDialogFragment(true);
                LoginRewardApi api = new LoginRewardApi(getActivity());
                // The current continuous day count is sent as the day being claimed.
                api.receiveLoginReward(uid.getContinuousLoginDays(), new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        handleClaimResult((JSONObject) o);
                    }

                    @Override
                    public void onRun(Object o) {
                        saveLoginDay((JSONObject) o);
                    }

                    // Records today's date under the key refreshLoginViews reads, for both code
                    // 22101 and 88888, so the refresh that follows treats today as claimed and
                    // leaves the button tag null.
                    public void saveLoginDay(JSONObject res) {
                        if (res != null && (res.optInt("code") == 22101 || res.optInt("code") == 88888)) {
                            String key = String.format("%d_%d_user_login_days", uid.getId(), uid.getContinuousLoginDays());
                            String ts = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            AppPres.getInstance().putString(key, ts);
                        }
                    }

                    public void handleClaimResult(JSONObject res) {
                        // The response can arrive after the popup has been closed; view updates
                        // and navigation are skipped then.
                        if (isFinishing()) {
                            return;
                        }
                        removeDialogFragment();
                        // Code 22101: shows the server msg, or a built-in fallback text when it is
                        // empty, redraws the slots and closes the popup with RESULT_OK.
                        if (res != null && res.optInt("code") == 22101) {
                            String msg = TextUtils.isEmpty(res.optString("msg")) ? "今日已签到" : res.optString("msg");
                            TyfAppUtils.showToast(getActivity(), msg);
                            refreshLoginViews();
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (res != null && res.optInt("code") == 88888) {
                            // Redrawn before navigating, so a submit tap after returning takes the
                            // stored-box path instead of claiming again.
                            refreshLoginViews();
                            int prizeId = res.optJSONObject("data").optInt("prizeId");
                            int prizeCount = res.optJSONObject("data").optInt("prizeCount");
                            String prizeName = res.optJSONObject("data").optString("prizeName");
                            // Box prizes: the whole response is stored under the _json key, e.g.
                            // "42_3_user_login_days_json", so boxes can be reopened later; 3 opens
                            // PopPackageBoxActivity and 4 PopEventBoxActivity, each with the first
                            // id in data.prizes, the key and the JSON, and request code 1099.
                            if (prizeId == 3 || prizeId == 4) {
                                String key = String.format("%d_%d_user_login_days_json", uid.getId(), uid.getContinuousLoginDays());
                                AppPres.getInstance().putString(key, res.toString());
                                if (prizeId == 3) {
                                    Intent intent = PopPackageBoxActivity.createIntent(res.optJSONObject("data").optJSONArray("prizes").optInt(0));
                                    intent.putExtra("key", key);
                                    intent.putExtra("json", res.toString());
                                    IntentNavigator.from(getActivity()).withExtrasFrom(intent).setRequestCode(1099).toShell(PopPackageBoxActivity.class).start();
                                }
                                if (prizeId == 4) {
                                    Intent intent = PopEventBoxActivity.buildIntent(res.optJSONObject("data").optInt("prizeExtId"), res.optJSONObject("data").optJSONArray("prizes").optInt(0));
                                    intent.putExtra("key", key);
                                    intent.putExtra("json", res.toString());
                                    IntentNavigator.from(getActivity()).withExtrasFrom(intent).setRequestCode(1099).toShell(PopEventBoxActivity.class).start();
                                }
                            } else if (prizeId > 4 && !TextUtils.isEmpty(loginPrize.prize.getDescUrl())) {
                                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                                intent.putExtra("extraUrl", loginPrize.prize.getDescUrl());
                                getActivity().startActivityForResult(intent, 999);
                            } else {
                                // Every other prize opens the asset popup with the server's id,
                                // name and count and the image of the tapped slot's prize, also
                                // under request code 999.
                                Intent intent = PopAssetObtainActivity.buildIntent(prizeId, prizeName, prizeCount, loginPrize.prize.getImgurl());
                                IntentNavigator.from(getActivity()).withExtrasFrom(intent).setRequestCode(999).toShell(PopAssetObtainActivity.class).start();
                            }
                        } else {
                            // Any other code shows the server msg, or a built-in fallback text
                            // when there was no response; the popup stays open.
                            String msg = res != null ? res.optString("msg") : "领取失败";
                            TyfAppUtils.showToast(getActivity(), msg);
                        }
                    }
                });
            } else {
                // reopen the first box of the stored prize that is not opened yet
                String key2 = String.format("%d_%d_user_login_days_json", uid.getId(), uid.getContinuousLoginDays());
                // Reads the JSON stored by an earlier box-prize claim; a missing or unparsable
                // value leaves res null and ends in the already-claimed toast.
                String ts = AppPres.getInstance().getString(key2, "");
                JSONObject res = null;
                if (!TextUtils.isEmpty(ts)) {
                    try {
                        res = new JSONObject(ts);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (res != null) {
                    int prizeExtId = res.optJSONObject("data").optInt("prizeExtId");
                    int prizeId = res.optJSONObject("data").optInt("prizeId");
                    boolean open = true;
                    JSONArray prizes = res.optJSONObject("data").optJSONArray("prizes");
                    // Finds the first id in data.prizes without a true boxId_<id> flag at the top
                    // level of the stored JSON and opens only that box; e.g. prizes [11, 12] with
                    // boxId_11 true opens box 12.
                    for (int i = 0; i < prizes.length(); i++) {
                        if (!res.optBoolean("boxId_" + prizes.optInt(i))) {
                            if (prizeId == 3) {
                                open = false;
                                Intent intent = PopPackageBoxActivity.createIntent(prizes.optInt(i));
                                intent.putExtra("key", key2);
                                intent.putExtra("json", ts);
                                IntentNavigator.from(getActivity()).withExtrasFrom(intent).setRequestCode(1099).toShell(PopPackageBoxActivity.class).start();
                                break;
                            }
                            if (prizeId == 4) {
                                open = false;
                                Intent intent = PopEventBoxActivity.buildIntent(prizeExtId, prizes.optInt(i));
                                intent.putExtra("key", key2);
                                intent.putExtra("json", ts);
                                IntentNavigator.from(getActivity()).withExtrasFrom(intent).setRequestCode(1099).toShell(PopEventBoxActivity.class).start();
                                break;
                            }
                        }
                    }
                    // open is still true when every box is flagged, or when the stored prizeId is
                    // neither 3 nor 4.
                    if (open) {
                        TyfAppUtils.showToast(getActivity(), "今日已签到");
                    }
                } else {
                    TyfAppUtils.showToast(getActivity(), "今日已签到");
                }
            }
        }
    }

    /**
     * Always returns true and does nothing else, so a back press is reported as handled here; the
     * popup is left through rootView, a claim result or onActivityResult.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 999 (browser or asset popup) closes this popup with RESULT_OK whatever result
        // the child returned.
        if (requestCode == 999) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 1099 && resultCode == Activity.RESULT_OK) {
            JSONObject res = null;
            String key = String.format("%d_%d_user_login_days_json", uid.getId(), uid.getContinuousLoginDays());
            String ts = AppPres.getInstance().getString(key, "");
            if (!TextUtils.isEmpty(ts)) {
                try {
                    res = new JSONObject(ts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (res != null) {
                int prizeExtId = res.optJSONObject("data").optInt("prizeExtId");
                int prizeId = res.optJSONObject("data").optInt("prizeId");
                boolean open = true;
                JSONArray prizes = res.optJSONObject("data").optJSONArray("prizes");
                for (int i = 0; i < prizes.length(); i++) {
                    if (!res.optBoolean("boxId_" + prizes.optInt(i))) {
                        if (prizeId == 3) {
                            open = false;
                            Intent intent = PopPackageBoxActivity.createIntent(prizes.optInt(i));
                            intent.putExtra("key", key);
                            intent.putExtra("json", ts);
                            IntentNavigator.from(getActivity()).withExtrasFrom(intent).setRequestCode(1099).toShell(PopPackageBoxActivity.class).start();
                            break;
                        }
                        if (prizeId == 4) {
                            open = false;
                            Intent intent = PopEventBoxActivity.buildIntent(prizeExtId, prizes.optInt(i));
                            intent.putExtra("key", key);
                            intent.putExtra("json", ts);
                            IntentNavigator.from(getActivity()).withExtrasFrom(intent).setRequestCode(1099).toShell(PopEventBoxActivity.class).start();
                            break;
                        }
                    }
                }
                // Nothing left to open, or not a box prize: the chain ends and the popup closes
                // with RESULT_OK.
                if (open) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } else {
                // With no stored JSON there is nothing to chain, so the popup closes with
                // RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
