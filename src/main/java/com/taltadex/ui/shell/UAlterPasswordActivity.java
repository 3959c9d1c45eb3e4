/*
 * Changes the logged-in user's password. The apply button checks that the old password is not
 * empty and that the new one is not empty and has at least 6 characters. It then sends both
 * passwords with the session account. On success it stores the new password in the session and
 * finishes with RESULT_OK.
 */
package com.taltadex.ui.shell;

import app.api.request.UserApi;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.yiisports.app.R;

// 修改密码
@EActivity(inject = true, layout = R.layout.v4_user_alter_pwd)
@EWindow(title = "修改密码")
public class UAlterPasswordActivity extends BaseShellPage {

    @ViewById(R.id.oldPassword)
    private EditText oldPasswordEdit;

    @ViewById(R.id.newPassword)
    private EditText newPasswordEdit;

    @Click(R.id.btnApply)
    void onClick(View v) {
        // The id check repeats the @Click binding, so any other view routed here does nothing.
        if (v.getId() == R.id.btnApply) {
            final String oldPw = oldPasswordEdit.getText().toString();
            final String newPw = newPasswordEdit.getText().toString();

            if (TextUtils.isEmpty(oldPw)) {
                Toast.makeText(getActivity(), "原密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(newPw)) {
                Toast.makeText(getActivity(), "新密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (newPw.length() < 6) {
                Toast.makeText(getActivity(), "新密码不能少于6位数", Toast.LENGTH_SHORT).show();
            } else {
                UAlterPasswordActivity.this.showDialogFragment(false);
                // userInfo is read once and captured, so the account saved after success is the
                // one the change was sent for.
                final UserInfo userInfo = UserSession.getInstance().getUserInfo();
                new UserApi(getActivity()).changePassword(userInfo.getAccount(), oldPw, newPw,
                        new HttpCallback() {
                            @Override
                            public void onCallback(Object result) {
                                onPasswordChanged((ReplyInfo<Void>)result);

                            }
                            void onPasswordChanged(ReplyInfo<Void> reply) {
                                // When the page is closing, the reply is dropped without touching
                                // the dialog or the views.
                                if (isFinishing()) {
                                    return;
                                }
                                UAlterPasswordActivity.this.removeDialogFragment();

                                TyfAppUtils.showReplyToastWithFallback(getActivity(), reply,
                                        null, "修改成功", "修改失败");
                                // On failure the page stays open so the user can retry, and the
                                // toast above is the only feedback.
                                if (reply != null && reply.isSuccess()) {
                                    // 保存新密码
                                    UserSession.getInstance().saveAccount(userInfo.getAccount(), newPw);

                                    UAlterPasswordActivity.this.setResult(Activity.RESULT_OK);
                                    UAlterPasswordActivity.this.finish();
                                }
                            }


                        });
            }
        }
    }

}
