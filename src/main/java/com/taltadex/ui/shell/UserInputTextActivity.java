/*
 * Edits a single profile text field, either the nickname or the signature, chosen by the type
 * extra. Type 1 selects the nickname and any other value the signature. The whole layout is built
 * in code: an input prefilled with the text extra, a nickname-only tip and a save button. The
 * button stays disabled until the trimmed input is non-empty and differs from the original text.
 * Saving sends only that one field to updateUser. On success the trimmed text is returned under
 * TEXT_KEY with RESULT_OK.
 */
package com.taltadex.ui.shell;

import app.api.request.UserApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.inject.Extra;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.UrlUtils;
import com.yiisports.app.R;

/**
 * A layout of -1 here pairs with the view tree that onCreate builds and sets.
 */
@EActivity(inject = true, layout = -1)
public class UserInputTextActivity extends BaseShellPage {
    public static final String TYPE_KEY = "type";
    public static final String TEXT_KEY = "text";

    /**
     * The current value to edit. It fills the input and is what the watcher compares against.
     */
    @Extra(TEXT_KEY)
    String extraText;
    /**
     * 1 edits the nickname, and every other value edits the signature.
     */
    @Extra(TYPE_KEY)
    int type;

    EditText inputEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(type == 1 ? "设置昵称" : "设置签名");
        // Pixels per dp, so dp1 * 20 gives 20 dp of padding on any screen density.
        int dp1 = DensityUtil.dpToPx(getActivity(), 1.0F);
        LinearLayout content = new LinearLayout(getActivity());
        content.setBackgroundColor(0xfff3f3f3);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp1 * 20, dp1 * 20, dp1 * 20, dp1 * 20);

        inputEdit = new EditText(getActivity());
        inputEdit.setBackgroundResource(R.drawable.v4_login_edit_bg);
        inputEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp1 * 48));
        inputEdit.setTextAppearance(getActivity(), R.style.App_TextAppearance_Medium);
        inputEdit.setHint("请输入");
        inputEdit.setPadding(dp1 * 10, 0, dp1 * 10, 0);
        inputEdit.setGravity(Gravity.CENTER_VERTICAL);
        inputEdit.setSingleLine();
        // The cursor is placed at the end of the prefilled text so typing continues after it.
        inputEdit.setText(extraText);
        inputEdit.setSelection(inputEdit.length());
        content.addView(inputEdit);

        // The one-time-change tip is added only for nicknames.
        if (type == 1) {
            TextView tip = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dpToPx(getActivity(), 5.0F);
            tip.setLayoutParams(params);
            tip.setTextAppearance(getActivity(), R.style.App_TextAppearance_Small);
            tip.setText("昵称只能修改一次，请谨慎提交。");
            content.addView(tip);
        }

        final Button submitButton = new Button(getActivity());
        submitButton.setTextAppearance(getActivity(), R.style.App_TextAppearance_Large);
        submitButton.setTextColor(0xffffffff);
        submitButton.setText("保存");
        // Starts disabled because the prefilled text still equals extraText. The watcher enables
        // the button once the text changes.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.v4_btn_red_selector);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getActivity(), 45.0F));
        params.topMargin = DensityUtil.dpToPx(getActivity(), 20.0F);
        submitButton.setLayoutParams(params);
        content.addView(submitButton);

        setContentView(content);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString().trim();
                // The input is trimmed first, so trailing spaces alone do not count as a change.
                // For example, editing "abc" to "abc " leaves the button disabled.
                submitButton.setEnabled(!TextUtils.isEmpty(s) && !s.equals(extraText));
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is re-trimmed and re-checked on click. It is the value sent and the
                // value returned.
                final String s = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    TyfAppUtils.showToast(getActivity(), "请输入");
                    return;
                } else if (type == 1 && UrlUtils.getCharLength(s) > 20) {
                    TyfAppUtils.showToast(getActivity(), "昵称太长了，最长10个汉字！");
                    return;
                } else if (UrlUtils.getCharLength(s) > 60) {
                    TyfAppUtils.showToast(getActivity(), "签名太长了，最长30个汉字！");
                    return;
                }

                // The same trimmed value goes under nickname or description, depending on type.
                String key = type == 1 ? "nickname" : "description";
                RequestParams params = new RequestParams();
                params.put(key, s);
                showDialogFragment(false);
                UserApi api = new UserApi(getActivity());
                api.updateUser(params, new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        handleReply((ReplyInfo) o);
                    }

                    public void handleReply(ReplyInfo<UserInfo> reply) {
                        // Does nothing if the page is already finishing.
                        if (isFinishing())
                            return;
                        removeDialogFragment();
                        // A toast is shown for every reply, including success, before the result
                        // is checked.
                        TyfAppUtils.showReplyToast(getActivity(), reply, null);
                        if (reply != null && reply.isSuccess()) {
                            Intent intent = new Intent();
                            // Returns the saved text so the caller can update its display without
                            // reloading.
                            intent.putExtra(TEXT_KEY, s);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        });
    }
}
