/*
 * Binds a phone number to the account passed in the userInfo extra. It prefills the number, shows
 * the password row only when the extra's password is the string "0", and loads an image captcha
 * for the client token. Sending an SMS code needs a valid phone number and captcha text, refreshes
 * the captcha either way, and on success locks the send button for a 60-second countdown. Applying
 * checks the phone number, the SMS code and, when the row is shown, a 6 to 16 character password.
 * A reply carrying user data replaces the session user and finishes with RESULT_OK.
 */
package com.taltadex.ui.shell;

import app.api.request.UserApi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.CryptoUtil;
import com.taltadex.util.UrlUtils;
import com.yiisports.app.R;

/**
 * 绑定手机号
 */
@EActivity(inject = true, layout = R.layout.v4_user_bind_phone)
@EWindow(title = "绑定手机")
public class UBindPhoneActivity extends BaseShellPage {

    /**
     * Used both for the incoming extra and for the saved-state entry, so a restored page reads
     * userInfo back under the same key.
     */
    public static final String EXTRA_USER_INFO = "userInfo";

    @ViewById(R.id.editAccount)
    private EditText accountEdit;

    @ViewById(R.id.editVerifyCode)
    private EditText verifyCodeEdit;

    @ViewById(R.id.editPassword)
    private EditText passwordEdit;

    @ViewById(R.id.editCaptcha)
    private EditText captchaEdit;

    @ViewById(R.id.btnSendVerifyCode)
    private View sendCodeButton;

    @ViewById(R.id.passwordLayout)
    private View passwordLayout;

    @ViewById(R.id.captchaIcon)
    private ImageView captchaIcon;

    // params
    @Extra(EXTRA_USER_INFO)
    UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String name = null;
        // An account that already looks like a phone number is shown as is; otherwise the stored
        // mobile phone is shown.
        if (UrlUtils.isPhoneNumber(userInfo.getAccount())) {
            name = userInfo.getAccount();
        } else {
            name = userInfo.getMobilePhone();
        }
        accountEdit.setText(name);
        accountEdit.setSelection(accountEdit.length());

        // The apply checks, the password parameter and the save after binding all read this row's
        // visibility rather than userInfo again.
        passwordLayout.setVisibility("0".equals(userInfo.getPassword()) ? View.VISIBLE : View.GONE);

        refreshCaptcha();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onRestoreInstanceState runs after onCreate, so the restored copy replaces the one
        // onCreate used and is what later clicks and refreshCaptcha see.
        outState.putSerializable(EXTRA_USER_INFO, userInfo);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        userInfo = (UserInfo) savedInstanceState.getSerializable(EXTRA_USER_INFO);
    }

    @Click({R.id.captchaIcon, R.id.preview, R.id.btnSendVerifyCode, R.id.btnApply})
    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.captchaIcon) {
            refreshCaptcha();
        } else if (id == R.id.preview) {
            // The icon's tag holds the current shown state. A null tag counts as hidden, so the
            // first tap shows the password.
            boolean preview = false;
            if (v.getTag() != null) {
                preview = (Boolean) v.getTag();
            }
            // The tag is flipped first; the branch below still acts on the previous value.
            v.setTag(!preview);
            if (!preview) {
                // 显示密码
                passwordEdit.setInputType(0x91);
                ((ImageView) v).setImageResource(R.drawable.v4_login_preview_pwd_on);
            } else {
                // 隐藏密码
                passwordEdit.setInputType(0x81);
                ((ImageView) v).setImageResource(R.drawable.v4_login_preview_pwd_off);
            }
            // 切换后，光标置于末尾
            passwordEdit.setSelection(passwordEdit.length());
        } else if (id == R.id.btnSendVerifyCode) {
            final String account = accountEdit.getText().toString();
            // Phone format is checked first, then captcha text. The first failure shows a toast
            // and returns without sending a request.
            if (!UrlUtils.isPhoneNumber(account)) {
                TyfAppUtils.showToast(getActivity(), "账号格式不正确");
                return;
            }
            final String captcha = captchaEdit.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                TyfAppUtils.showToast(getActivity(), "请输入图形验证码");
                return;
            }
            UBindPhoneActivity.this.showDialogFragment(true);
            // The same client token is passed here as in the captcha URL built by refreshCaptcha.
            new UserApi(getActivity()).sendVerifyCode(userInfo.getClientToken(), account, captcha,
                    new HttpCallback() {
                        @Override
                        public void onCallback(Object result) {
                            onVerifyCodeSent((ReplyInfo<Void>) result);
                        }


                        void onVerifyCodeSent(ReplyInfo<Void> reply) {
                            if (isFinishing()) {
                                return;
                            }
                            UBindPhoneActivity.this.removeDialogFragment();

                            // 无论发送是否成功，都重新刷新验证码
                            refreshCaptcha();

                            if (reply != null && reply.isSuccess()) {
                                // The button's child views are looked up once and captured by the
                                // timer, so every tick updates the same label.
                                final ImageView background = (ImageView) sendCodeButton.findViewById(R.id.background);
                                final TextView messageView = (TextView) sendCodeButton.findViewById(com.amar.library.R.id.message);

                                sendCodeButton.setEnabled(false);
                                background.setImageDrawable(new ColorDrawable(0xffb2b2b2));
                                messageView.setText(String.format("重新发送 %ss", 60));

                                // Runs for 60000 ms with 1000 ms ticks. millisUntilFinished / 1000
                                // truncates, so 59980 ms left shows 59s.
                                new CountDownTimer(60 * 1000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        // The timer keeps ticking after the page closes; this
                                        // guard keeps it from touching the page's views.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        messageView.setText(String.format("重新发送 %ss", millisUntilFinished / 1000));
                                    }

                                    public void onFinish() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        // Re-enables sending and restores the blue background and
                                        // the default label.
                                        sendCodeButton.setEnabled(true);
                                        background.setImageDrawable(new ColorDrawable(0xff3399ff));
                                        messageView.setText("发送验证码");
                                    }
                                }.start();
                            } else {
                                // On failure the send button stays enabled.
                                TyfAppUtils.showReplyToast(getActivity(), reply, null);
                            }
                        }
                    });
        } else if (id == R.id.btnApply) {
            final String account = accountEdit.getText().toString();
            if (!UrlUtils.isPhoneNumber(account)) {
                TyfAppUtils.showToast(getActivity(), "账号格式不正确");
                return;
            }
            final String smsCode = verifyCodeEdit.getText().toString();
            if (TextUtils.isEmpty(smsCode)) {
                TyfAppUtils.showToast(getActivity(), "请输入短信验证码");
                return;
            }
            final String password = passwordEdit.getText().toString();
            // Length is enforced only when the password row is visible: 5 or 17 characters are
            // rejected, and 6 through 16 pass.
            if (passwordLayout.getVisibility() == View.VISIBLE) {
                if (password.length() < 6 || password.length() > 16) {
                    TyfAppUtils.showToast(getActivity(), "请输入6到16位的密码");
                    return;
                }
            }
            RequestParams params = new RequestParams();
            params.put("clientToken", userInfo.getClientToken());
            params.put("mobilePhone", account);
            params.put("verifyCode", smsCode);
            if (passwordLayout.getVisibility() == View.VISIBLE) {
                // The password goes through CryptoUtil.encode before sending. The plain text is
                // what gets saved locally after success.
                params.put("password", new String(CryptoUtil.encode(password.getBytes(), 1)));
            }
            params.put("isChange", 1);
            UBindPhoneActivity.this.showDialogFragment(false);

            new UserApi(getActivity()).validateUser(params, new HttpCallback() {
                @Override
                public void onCallback(Object result) {
                    onPhoneBound((ReplyInfo<UserInfo>) result);
                }

                void onPhoneBound(ReplyInfo<UserInfo> reply) {
                    if (isFinishing()) {
                        return;
                    }
                    UBindPhoneActivity.this.removeDialogFragment();

                    // Success is judged only by the reply carrying user data. Both branches make
                    // the same fallback toast call.
                    if (reply != null && reply.getData() != null) {
                        UserSession.getInstance().setUserInfo(reply.getData());
                        UserSession.getInstance().clear();// 保存到本地
                        if (passwordLayout.getVisibility() == View.VISIBLE) {
                            // The password typed here is saved together with the account from the
                            // reply, not the one in the extra.
                            UserSession.getInstance().saveAccount(reply.getData().getAccount(), password);
                        }
                        TyfAppUtils.showReplyToastWithFallback(getActivity(), reply, null,
                                "绑定成功", "绑定失败");
                        UBindPhoneActivity.this.setResult(Activity.RESULT_OK);
                        UBindPhoneActivity.this.finish();
                    } else {
                        TyfAppUtils.showReplyToastWithFallback(getActivity(), reply, null,
                                "绑定成功", "绑定失败");
                    }
                }


            });
        }
    }

    private void refreshCaptcha() {
        // Called from onCreate, after each send attempt and on captcha taps. It needs userInfo to
        // be set.
        String url = new UserApi(getActivity()).getCaptchaUrl(userInfo.getClientToken());
        GlideHelper.with(getActivity()).load(url)
                .placeholder(R.drawable.nodata_list_cf).into(captchaIcon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 999 with RESULT_OK also closes this page with RESULT_OK.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
