/*
 * Runs a phone-number registration screen. When it opens it loads the image captcha and sets the
 * agreement box to checked. The phone number and captcha text request an SMS code, and a
 * successful request starts a 60-second resend countdown. The phone number, SMS code, password and
 * agreement then drive the register call. On success the account is saved to the session and
 * preferences, and the profile editor opens with request code 1099; when that editor returns, this
 * screen finishes with RESULT_OK.
 */
package com.taltadex.ui.shell;

import app.api.request.UserApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.taltadex.app.AppPres;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.UrlUtils;
import com.taltadex.view.shape.BgTextView;
import com.yiisports.app.R;

@EActivity(inject = true, layout = R.layout.v4_user_register)
@EWindow(title = "注册")
public class URegisterActivity extends BaseShellPage {

    @ViewById(R.id.editAccount)
    private EditText accountEdit;
    @ViewById(R.id.editVerifyCode)
    private EditText verifyCodeEdit;
    @ViewById(R.id.editPassword)
    private EditText passwordEdit;
    @ViewById(R.id.editCaptcha)
    private EditText captchaEdit;
    @ViewById(R.id.btnSendVerifyCode)
    private BgTextView sendCodeButton;
    @ViewById(R.id.captchaIcon)
    private ImageView captchaImage;
    @ViewById(R.id.btnPact)
    private ImageView pactCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first captcha image is requested here; the send-code flow later refreshes it after
        // each reply.
        loadCaptcha();
        pactCheckBox.setTag(true);
        pactCheckBox.setImageResource(R.drawable.v4_checkbox_on);
    }

    /**
     * One handler branches on the clicked view id; each branch validates input, shows a toast and
     * returns early when a check fails.
     */
    @Click({R.id.btnRegister, R.id.btnSendVerifyCode, R.id.preview, R.id.captchaIcon, R.id.text_pact, R.id.btnPact})
    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.captchaIcon) {
            loadCaptcha();

        } else if (id == R.id.preview) {
            // The preview icon starts with no tag, which counts as hidden, so the first tap
            // reveals the password.
            Boolean p = v.getTag() == null ? false : (Boolean) v.getTag();
            v.setTag(!p);
            if (!p) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ((ImageView) v).setImageResource(R.drawable.v4_login_preview_pwd_on);

            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ((ImageView) v).setImageResource(R.drawable.v4_login_preview_pwd_off);
            }
            // Changing the input type can move the cursor, so it is put back after the last
            // character.
            passwordEdit.setSelection(passwordEdit.length());

        } else if (id == R.id.btnPact) {
            Boolean check = (Boolean) v.getTag();
            check = !check;
            pactCheckBox.setTag(check);
            pactCheckBox.setImageResource(check ? R.drawable.v4_checkbox_on : R.drawable.v4_checkbox_off);

        } else if (id == R.id.text_pact) {
            IntentNavigator.from(getActivity()).toShell(URegisterPactActivity.class).start();

        } else if (id == R.id.btnSendVerifyCode) {
            final String account = accountEdit.getText().toString();
            // Both network branches reject the account unless UrlUtils.isPhoneNumber accepts it,
            // before any dialog is shown.
            if (!UrlUtils.isPhoneNumber(account)) {
                TyfAppUtils.showToast(getActivity(), "账号格式不正确");
                return;
            }

            String vCaptcha = captchaEdit.getText().toString();
            if (TextUtils.isEmpty(vCaptcha)) {
                TyfAppUtils.showToast(getActivity(), "请输入图形验证码");
                return;
            }

            showDialogFragment(true);
            UserApi api = new UserApi(getActivity());
            api.sendVerifyCode(null, account, vCaptcha, new HttpCallback() {
                @Override
                public void onCallback(Object o) {
                    handleReply((ReplyInfo) o);
                }

                public void handleReply(ReplyInfo<Void> reply) {
                    // The reply can arrive after the screen has started closing; returning here
                    // skips all UI updates in that case.
                    if (isFinishing())
                        return;
                    removeDialogFragment();
                    // A fresh captcha is loaded after every reply, success or failure, so the
                    // image shown always belongs to the next request.
                    loadCaptcha();

                    if (reply == null || !reply.isSuccess()) {
                        TyfAppUtils.showReplyToast(getActivity(), reply, null);
                        return;
                    }

                    // The button stays disabled for the countdown, which blocks a second request;
                    // onFinish re-enables it.
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setText(String.format("重新发送 %ss", 60));
                    // The countdown lasts 60,000 ms and ticks each 1,000 ms. The label shows whole
                    // seconds by integer division, so 58,900 ms remaining displays 58s.
                    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The timer is not cancelled when the screen closes, so each tick and
                            // the finish callback check isFinishing before touching the button.
                            if (isFinishing())
                                return;
                            sendCodeButton.setText(String.format("重新发送 %ss", millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            if (isFinishing())
                                return;
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText("发送验证码");
                        }
                    };
                    countDownTimer.start();
                }
            });

        } else if (id == R.id.btnRegister) {
            final String account = accountEdit.getText().toString();
            if (!UrlUtils.isPhoneNumber(account)) {
                TyfAppUtils.showToast(getActivity(), "账号格式不正确");
                return;
            }

            String verifyCode = verifyCodeEdit.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                TyfAppUtils.showToast(getActivity(), "请输入短信验证码");
                return;
            }

            final String password = passwordEdit.getText().toString();
            // Passwords from 6 to 16 characters inclusive are accepted; 5 or 17 characters is
            // rejected.
            if (password.length() < 6 || password.length() > 16) {
                TyfAppUtils.showToast(getActivity(), "请输入6到16位的密码");
                return;
            }

            if(!(Boolean) pactCheckBox.getTag()) {
                TyfAppUtils.showToast(getActivity(), "您尚未同意《示例运动用户守则》");
                return;
            }

            showDialogFragment(false);
            UserApi api = new UserApi(getActivity());
            api.register(account, password, 2, verifyCode, new HttpCallback() {
                @Override
                public void onCallback(Object o) {
                    handleReply((ReplyInfo) o);
                }

                public void handleReply(ReplyInfo<UserInfo> reply) {
                    if (isFinishing())
                        return;
                    removeDialogFragment();

                    if (reply == null || !reply.isSuccess()) {
                        TyfAppUtils.showReplyToast(getActivity(), reply, null);
                        return;
                    }
                    // The credentials are saved only after a successful reply, and the account is
                    // recorded as the last login so it can be reused later.
                    UserSession.getInstance().saveAccount(account, password);
                    AppPres.getInstance().putString("last_login_account", account);
                    AppPres.getInstance().putInt("last_login_account_type", 2);
                    Intent intent = new Intent();
                    intent.putExtra("registerEnter", true);
                    // Request code 1099 ties this launch to onActivityResult, which closes the
                    // registration screen once the editor returns.
                    IntentNavigator.from(getActivity()).withExtrasFrom(intent).setRequestCode(1099)
                            .toShell(UEditActivity.class).start();
                    TyfAppUtils.showToast(getActivity(), "注册成功");
                }
            });
        }
    }

    /**
     * Builds the captcha URL from UserApi and loads it into captchaImage through GlideHelper, with
     * a placeholder drawable shown until the image arrives.
     */
    private void loadCaptcha() {
        UserApi api = new UserApi(getActivity());
        String url = api.getCaptchaUrl(null);
        GlideHelper.with(getActivity()).load(url).placeholder(R.drawable.nodata_list_cf).into(captchaImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1099: returning from the profile editor opened after registering
        if ((requestCode == 999 && resultCode == Activity.RESULT_OK)
                || requestCode == 1099) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
