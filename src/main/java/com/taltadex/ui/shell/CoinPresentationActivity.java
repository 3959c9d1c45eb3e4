/*
 * Lets a logged-in user give coins to another user, identified by the userId and imId extras,
 * after confirming with an SMS code. Each resume redraws sender, recipient and balance from the
 * session and loads the recipient once, while the coin input keeps its label and the submit button
 * in step. Submit checks the recipient, the balance and a validated phone, then opens the
 * verification panel. There, one button requests an SMS code with a 60-second resend lock and
 * another posts the transfer. A successful transfer finishes with RESULT_OK, and back presses
 * close the panel before leaving the page.
 */
package com.taltadex.ui.shell;

import app.api.request.HttpApi;
import app.api.request.SmsApi;
import app.api.request.UserApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserAsset;
import com.taltadex.pojo.UserInfo;
import com.yiisports.app.R;

@EActivity(inject = true, layout = R.layout.activity_coin_presentation)
@EWindow(title = "金币赠送")
public class CoinPresentationActivity extends BaseShellPage {

    /**
     * userId and imId are passed together to getUserInfo. recipientInfo stays null until that load
     * succeeds, and several steps check it before going on.
     */
    @Extra("userId")
    int userId;
    @Extra("imId")
    String imId;
    UserInfo recipientInfo;

    @ViewById(R.id.ic_header)
    ImageView headerImg;
    @ViewById(R.id.ic_header_level)
    ImageView headerLevelImg;
    @ViewById(R.id.itemUserAsset)
    View userAssetItem;

    @ViewById(R.id.headerImg0)
    ImageView selfHeaderImg;
    @ViewById(R.id.nickname0)
    TextView selfNickname;
    @ViewById(R.id.headerImg1)
    ImageView recipientHeaderImg;
    @ViewById(R.id.nickname1)
    TextView recipientNickname;
    @ViewById(R.id.inputText)
    EditText coinInput;
    @ViewById(R.id.coinNum)
    TextView coinNumText;
    @ViewById(R.id.btnSubmit)
    Button submitButton;
    @ViewById(R.id.sendLayout)
    View verifyLayout;
    @ViewById(R.id.mobilePhone)
    TextView mobilePhoneText;
    @ViewById(R.id.btnSendVerifyCode)
    TextView sendVerifyCodeButton;
    @ViewById(R.id.editVerifyCode)
    EditText verifyCodeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        coinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // 输入的金币数以零开头时，去除开头的零
                if (!TextUtils.isEmpty(editable.toString()) && editable.toString().length() > 1 && editable.toString().startsWith("0")) {
                    coinInput.setText("" + Integer.parseInt(editable.toString()));
                } else {
                    int coinValue = TextUtils.isEmpty(coinInput.getText()) ? 0 : Integer.parseInt(coinInput.getText().toString());
                    coinNumText.setText("金币:" + coinValue);
                    // Submit is enabled only from 100000 coins up: 99999 leaves it disabled and
                    // 100000 enables it. Empty input counts as 0.
                    submitButton.setEnabled(coinValue < 100000 ? false : true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshViews runs on every resume and reads the session afresh, so session changes made
        // while the page was hidden show on return. The recipient is fetched only while it is
        // still missing.
        refreshViews();
        if (recipientInfo == null) {
            loadRecipient();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled;
        // An open verification panel is closed first and consumes the back press. Only when the
        // panel is hidden does back go to the base page.
        if (verifyLayout.getVisibility() == View.VISIBLE) {
            verifyLayout.setVisibility(View.GONE);
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    void refreshViews() {

        UserInfo userInfo0 = UserSession.getInstance().getUserInfo();

        // Without a login the page closes with a toast. Because this runs from onResume, it also
        // closes if the session ended while the page was hidden.
        if (!UserSession.getInstance().checkLogin(getActivity())) {
            TyfAppUtils.showToast(getActivity(), "请先登录");
            finish();
            return;
        } else {
            // The sender's own avatar and nickname fill the sender slot of the transfer header.
            // The same avatar is loaded again below into the asset item's header.
            GlideHelper.with(getActivity())
                    .load(TyfAppUtils.buildResizedImageUrl(userInfo0.getHeadImg(), -1, 140))
                    .placeholder(R.drawable.nodata_userheader)
                    .into(selfHeaderImg);
            AppHelper.setVipFrameBackground(selfHeaderImg, userInfo0.getUserAsset().getVipLevelId(), false);
            selfNickname.setText(userInfo0.getNickname());

            // Until loadRecipient succeeds, the recipient slot shows the default avatar, a frame
            // drawn with 0 passed as the VIP level, and "--" as the nickname.
            if (recipientInfo == null) {
                recipientHeaderImg.setImageResource(R.drawable.nodata_userheader);
                AppHelper.setVipFrameBackground(recipientHeaderImg, 0, false);
                recipientNickname.setText("--");
            } else {
                GlideHelper.with(getActivity())
                        .load(TyfAppUtils.buildResizedImageUrl(recipientInfo.getHeadImg(), -1, 140))
                        .placeholder(R.drawable.nodata_userheader)
                        .into(recipientHeaderImg);
                AppHelper.setVipFrameBackground(recipientHeaderImg, recipientInfo.getUserAsset().getVipLevelId(), false);
                recipientNickname.setText(recipientInfo.getNickname());
            }

            TextView nickname = (TextView) userAssetItem.findViewById(R.id.nickname);
            View coinLayout = userAssetItem.findViewById(R.id.coinLayout);
            View userCoinAdd = userAssetItem.findViewById(R.id.userCoinAdd);
            TextView coin = (TextView) userAssetItem.findViewById(R.id.coin);
            TextView ingot = (TextView) userAssetItem.findViewById(R.id.ingot);

            // 头像
            GlideHelper.with(getActivity())
                    .load(TyfAppUtils.buildResizedImageUrl(userInfo0.getHeadImg(), -1, 140))
                    .placeholder(R.drawable.nodata_userheader)
                    .into(headerImg);
            // 头像会员框
            AppHelper.setVipFrameBackground(headerImg, userInfo0.getUserAsset().getVipLevelId(), false);
            // The level icon is shown only when loadVipIcon reports that it set one for the user's
            // VIP level.
            headerLevelImg.setVisibility(AppHelper.loadVipIcon(headerLevelImg, userInfo0.getUserAsset().getVipLevelId(), false) ? View.VISIBLE : View.GONE);
            nickname.setText(userInfo0.getNickname());

            UserAsset userAsset = userInfo0.getUserAsset();
            // Coin and ingot counts come from the session asset, so they show the balance as of
            // the last session update rather than a fresh query.
            coin.setText(TyfAppUtils.formatCount(userAsset.getCoinCount()));
            ingot.setText(TyfAppUtils.formatLong(userAsset.getIngotCount()));
            coinLayout.setVisibility(View.VISIBLE);
            userCoinAdd.setVisibility(View.VISIBLE);
            ingot.setVisibility(View.VISIBLE);
        }
    }

    @Click({R.id.ic_header, R.id.userCoinAdd, R.id.coinLayout, R.id.btnRecharge, R.id.btnCancel, R.id.btnSubmit, R.id.btnSendVerifyCode, R.id.btnConfirm})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ic_header) {

            // Tapping the avatar runs the login check, and its result is ignored.
            UserSession.getInstance().checkLogin(getActivity());

        } else if (id == R.id.userCoinAdd || id == R.id.coinLayout || id == R.id.btnRecharge) {

            // All three recharge entry points open the shop shell page with itemId set to 1.
            IntentNavigator.from(getActivity())
                    .requireLogin()
                    .withInt("itemId", 1)
                    .toShell(ShopActivity.class)
                    .start();

        } else if (id == R.id.btnCancel) {

            verifyLayout.setVisibility(View.GONE);

        } else if (id == R.id.btnSubmit) {

            UserInfo userInfo0 = UserSession.getInstance().getUserInfo();

            if (!UserSession.getInstance().checkLogin(getActivity())) {
                TyfAppUtils.showToast(getActivity(), "请先登录");
                finish();
                return;
            }

            // With no recipient loaded yet, the tap only retries the load and returns. The user
            // must tap submit again once the recipient arrives.
            if (recipientInfo == null) {
                loadRecipient();
                return;
            }

            // The soft keyboard is dismissed before any outcome is shown.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(coinInput.getWindowToken(), 0);

            int coinValue = TextUtils.isEmpty(coinInput.getText()) ? 0 : Integer.parseInt(coinInput.getText().toString());

            // The balance is checked against the session's coin count. The transfer then needs a
            // non-empty phone with isValidated equal to 1; otherwise the user is sent to bind a
            // phone and no panel opens.
            if (userInfo0.getUserAsset().getCoinCount() < coinValue) {
                TyfAppUtils.showToast(getActivity(), "您的金币余额不足");
            } else if (!TextUtils.isEmpty(userInfo0.getMobilePhone()) && userInfo0.getIsValidated() == 1) {
                mobilePhoneText.setText(userInfo0.getMobilePhone());
                verifyLayout.setVisibility(View.VISIBLE);
            } else {
                Intent intent       = new Intent();
                intent.putExtra("userInfo", userInfo0);
                IntentNavigator.from(getActivity())
                        .withExtrasFrom(intent)
                        .toShell(UBindPhoneActivity.class)
                        .start();
                TyfAppUtils.showToast(getActivity(), "请先绑定手机号");
            }
        } else if (id == R.id.btnSendVerifyCode) {
            showDialogFragment(true);
            SmsApi smsApi = new SmsApi(getActivity());
            smsApi.sendSmsCode(null, null, null, new HttpCallback<ReplyInfo<Void>>() {
                @Override
                public void onCallback(ReplyInfo<Void> object) {
                    if (!isFinishing()) {
                        removeDialogFragment();
                        if (object != null && object.isSuccess()) {
                            // Once the code is sent, the button is disabled and greyed for 60
                            // seconds. The timer ticks once per second and shows whole seconds
                            // left, so 59400 ms remaining displays "重新发送 59s".
                            final int total = 60;
                            sendVerifyCodeButton.setEnabled(false);
                            sendVerifyCodeButton.setBackgroundColor(0xffb2b2b2);
                            sendVerifyCodeButton.setText(String.format("重新发送 %ss", total));
                            new CountDownTimer(total * 1000, 1 * 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // The timer is not tied to the page's lifetime, so each
                                    // callback skips the views once the page is finishing.
                                    if (!isFinishing()) {
                                        sendVerifyCodeButton.setText(String.format("重新发送 %ss", millisUntilFinished / 1000));
                                    }
                                }
                                @Override
                                public void onFinish() {
                                    if (!isFinishing()) {
                                        sendVerifyCodeButton.setEnabled(true);
                                        sendVerifyCodeButton.setBackgroundColor(0xffcb6700);
                                        sendVerifyCodeButton.setText("获取验证码");
                                    }
                                }
                            }.start();
                        } else {
                            TyfAppUtils.showReplyToast(getActivity(), object, null);
                        }
                    }
                }
            });
        } else if (id == R.id.btnConfirm) {
            // An empty code stops here with a toast before any request is made.
            String verifyCode = verifyCodeInput.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                TyfAppUtils.showToast(getActivity(), "请输入短信验证码");
                return;
            }

            // The amount is read again from the input. Below 100000 the tap does nothing, matching
            // the rule that keeps submit disabled.
            final int coinValue = TextUtils.isEmpty(coinInput.getText()) ? 0 : Integer.parseInt(coinInput.getText().toString());
            if (coinValue >= 100000) {
                showDialogFragment(false);

                RequestParams requestParams = new RequestParams();
                // recipientInfo is non-null here because the verification panel opens only after
                // submit has confirmed the recipient was loaded.
                requestParams.put("receiveId", recipientInfo.getId());
                requestParams.put("amount", coinValue);
                requestParams.put("verifyCode", verifyCode);

                HttpApi httpApi = new HttpApi(getActivity());
                TypeToken<ReplyInfo<Void>> type = new TypeToken<ReplyInfo<Void>>() {};
                httpApi.enqueueTyped("/coin/change/present", requestParams, type, new HttpCallback<ReplyInfo<Void>>() {
                    @Override
                    public void onCallback(ReplyInfo<Void> object) {
                        if (!isFinishing()) {
                            removeDialogFragment();
                            // The reply is toasted before the success check, so failures and
                            // timeouts are reported too. Only success clears the input, closes the
                            // panel, requests the user detail again and finishes with RESULT_OK.
                            TyfAppUtils.showReplyToastWithFallback(getActivity(), object, null, null, "网络超时！请谨慎操作,避免重复提交！");

                            if (object != null && object.isSuccess()) {
                                coinInput.setText("");
                                verifyLayout.setVisibility(View.GONE);
                                new UserApi(getActivity()).getUserDetail(null);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    }
                });
            }
        }
    }

    void loadRecipient() {
        showDialogFragment(true);
        UserApi userApi = new UserApi(getActivity());
        userApi.getUserInfo(userId, imId, new HttpCallback<UserInfo>() {
            @Override
            public void onCallback(UserInfo data) {
                // On a null result the recipient stays null, so the next resume or submit tap
                // retries the load.
                if (!isFinishing()) {
                    removeDialogFragment();
                    if (data != null) {
                        recipientInfo = data;
                        refreshViews();
                    } else {
                        TyfAppUtils.showToast(getActivity(), "加载失败！");
                    }
                }
            }
        });
    }
}
