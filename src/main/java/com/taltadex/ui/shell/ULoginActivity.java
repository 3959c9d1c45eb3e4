/*
 * Signs a user in, either with account and password or through a third-party platform login, and
 * closes with RESULT_OK when the server returns user data. Password logins go through
 * loginWithPassword, which also saves the credentials and the last account name. Weixin, QQ and
 * Weibo logins first get an open id from AppShare and then call loginWithOpenId. A successful
 * registration started from here under request code 999 also closes this screen with RESULT_OK,
 * and app config can hide the Weibo button.
 */
package com.taltadex.ui.shell;

import app.api.SettingApi2;
import app.api.request.UserApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.taltadex.app.AppPres;
import com.taltadex.app.AppShare;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.NetworkUtil;
import com.taltadex.util.OnCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yiisports.app.R;

import io.reactivex.functions.Consumer;

import org.javatuples.Pair;
import org.json.JSONObject;

@EActivity(layout = R.layout.v4_user_login, inject = true)
@EWindow(title = "登录")
public class ULoginActivity extends BaseShellPage {
  /**
   * Pre-filled in onCreate from the last_login_account preference.
   */
  @ViewById(R.id.editAccount) private EditText accountEdit;
  @ViewById(R.id.editPassword) private EditText passwordEdit;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // last_login_account is written only after a successful password login; a null value leaves
    // the field empty.
    String last_account = AppPres.getInstance().getString("last_login_account", null);
    accountEdit.setText(last_account);
    // Puts the cursor after the pre-filled text.
    accountEdit.setSelection(accountEdit.length());

    new SettingApi2().getAppConfig()
        .compose(this.<Pair<SettingBaseInfo, JSONObject>>bindUntilDestroy())
        .subscribe(new Consumer<Pair<SettingBaseInfo, JSONObject>>() {
          @Override
          public void accept(Pair<SettingBaseInfo, JSONObject> settings) throws Exception {
            handleSettings(settings);
          }

          public void handleSettings(Pair<SettingBaseInfo, JSONObject> settings) throws Exception {
              /* show.hotHome 隐藏微博登录 */
            JSONObject o = settings.getValue1();
            // Weibo login is hidden only when config JSON exists and show.hotHome is not 1.
            boolean hide = o != null && o.optInt("show.hotHome") != 1;
            findViewById(R.id.login2SingWeibo).setVisibility(hide ? View.GONE : View.VISIBLE);
          }
        });
  }

  @Override
  public void onResume() {
    super.onResume();

    // Removes any progress dialog still showing whenever the screen returns to the foreground.
    removeDialogFragment();
  }

  @Click(value = { R.id.preview,
          R.id.btnLogin,
          R.id.getPassword,
          R.id.btnRegister })
  void onClick(View view) {
    switch (view.getId() ) {
      case R.id.preview: {
        // The view's tag records whether the password is currently visible; a null tag means
        // hidden, so the first tap reveals it.
        Boolean preview_tag = (Boolean) view.getTag();
        boolean preview = preview_tag == null ? false
                : preview_tag.booleanValue();
        view.setTag(Boolean.valueOf(!preview));
        if (!preview) {
          passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                  | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          ((ImageView) view)
                  .setImageResource(R.drawable.v4_login_preview_pwd_on);
        } else {
          passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                  | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          ((ImageView) view)
                  .setImageResource(R.drawable.v4_login_preview_pwd_off);
        }

        // Keeps the cursor at the end after the input type changes.
        passwordEdit.setSelection(passwordEdit.length());
        }
        break;
      case R.id.btnLogin:
      {
        String username = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Both fields must be non-empty; otherwise a toast is shown and no request is sent.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) ) {
          TyfAppUtils.showToast(getActivity(), "账号或密码不能为空");
          return;
        }

        // Password login always uses account type 10.
        loginWithPassword(username, password, 10);
        }
        break;
      case R.id.getPassword: {
        IntentNavigator.from(getActivity()).toShell(UQuarryPasswordActivity.class).start();
        }
        break;
      case R.id.btnRegister: {
        // Code 999 lets onActivityResult close this screen after a successful registration.
        IntentNavigator.from(getActivity())
                .setRequestCode(999)
                .toShell(URegisterActivity.class)
                .start();
        }
        break;
    }
  }

  @Click(value = { R.id.login2TencentQQ, R.id.login2Weixin,
          R.id.login2SingWeibo })
  void onThirdPartyClick(View view) {
    int id = view.getId();
    switch (id ) {
      case R.id.login2Weixin:
      case R.id.login2TencentQQ:
      case R.id.login2SingWeibo:
        // Stops when checkNetwork reports no network.
        if (!NetworkUtil.checkNetwork(getActivity())) return;

        // Any id other than Weixin or QQ maps to SINA.
        SHARE_MEDIA share = (id == R.id.login2Weixin ? SHARE_MEDIA.WEIXIN
                : id == R.id.login2TencentQQ ? SHARE_MEDIA.QQ
                : SHARE_MEDIA.SINA);
        showDialogFragment(true);
        AppShare.create(getActivity())
                .setMedia(share)
                .login(new OnCallback<AppShare.ShareAccount>() {
                  @Override
                  public void onReply(AppShare.ShareAccount paramObj) {
                    handleShareAccount(paramObj);
                  }

                  public void handleShareAccount(AppShare.ShareAccount account) {
                    if (isFinishing()) return;

                    removeDialogFragment();

                    if (account == null || TextUtils.isEmpty(account.userId)) {
                      return;
                    }

                    String openid = account.userId;
                    // Account types sent to the server: Weixin 8, QQ 6, Weibo 4.
                    int account_type = id == R.id.login2Weixin
                            ? 8
                            : id == R.id.login2TencentQQ ? 6 : 4;
                    String nickname = account.nickname;
                    String headimg = account.headImageUrl;
                    // The platform's sex value is sent as a string, and the mobile phone is sent
                    // empty.
                    String gender = Integer.toString(account.sex);

                    loginWithOpenId(openid,
                            "",
                            account_type,
                            nickname,
                            headimg,
                            gender);
                  }
                });
      }
  }

      /**
       * On success only the account type is remembered; no account name or password is saved for
       * open-id logins.
       */
      void loginWithOpenId(String openId, String mobilePhone,
                           final int accountType, String nickname, String avatarUrl,
                           String gender) {
        showDialogFragment(false);
        new UserApi(getActivity()).login(openId,
                mobilePhone,
                accountType,
                nickname,
                avatarUrl,
                gender,
                new HttpCallback<ReplyInfo<UserInfo>>() {
                  @Override
                  public void onCallback(ReplyInfo<UserInfo> paramObj) {
                    handleLoginResult(paramObj);
                  }

                  public void handleLoginResult(ReplyInfo<UserInfo> reply) {
                    if (isFinishing()) return;
                    removeDialogFragment();

                    if (reply == null || reply.getData() == null) {
                      TyfAppUtils.showReplyToast(getActivity(), reply, null);
                      return;
                    }

                    // Records the type of the last successful login.
                    AppPres.getInstance().putInt("last_login_account_type", accountType);
                    setResult(Activity.RESULT_OK);
                    finish();
                  }
                });
      }

      void loginWithPassword(final String accountName, final String password,
                             final int accountType) {
         showDialogFragment(false);
         new UserApi(getActivity()).login(accountName, password,
                                    accountType, null, null, null,
         new HttpCallback<ReplyInfo<UserInfo>>() {
          @Override
          public void onCallback(ReplyInfo<UserInfo> paramObj) {
            handleLoginResult(paramObj);
          }

          public void handleLoginResult(ReplyInfo<UserInfo> reply) {
            if (isFinishing()) return;

            removeDialogFragment();

            if (reply == null || reply.getData() == null) {
              TyfAppUtils.showReplyToast(getActivity(), reply, null);
              return;
            }

            // Saves the account name and password to the session, then stores the name so the
            // account field is pre-filled next time.
            UserSession.getInstance().saveAccount(accountName, password);

            AppPres.getInstance().putString("last_login_account", accountName);
            AppPres.getInstance().putInt("last_login_account_type", accountType);

            setResult(Activity.RESULT_OK);
            finish();
          }
        });
      }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Passes a successful registration on to this screen's caller as RESULT_OK.
    if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK);
      finish();
    }
  }
}
