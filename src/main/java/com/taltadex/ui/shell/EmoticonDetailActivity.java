/*
 * Shows one chatroom emoticon package passed in through the intent extra. It fills a grid with the
 * package's emoticons and sets up two purchase rows, one permanent and one weekly. Each row's
 * text, colour, enabled state and visibility depend on the two prices, on whether `_packageId`
 * matches `id`, and on `_endTime`. Tapping either enabled button checks login and posts a purchase
 * with a `buyTime` code. On success it sets a per-user preference flag, runs auto-login again, and
 * finishes with RESULT_OK; on failure it dismisses the dialog and shows a toast.
 */
package com.taltadex.ui.shell;

import app.api.request.UserApi;
import app.api.request.HttpApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.e;
import com.google.gson.reflect.TypeToken;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ChatroomEmoticon;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.adapter.ArrayAdapter;
import com.taltadex.view.shape.BgTextView;
import com.yiisports.app.R;

@EActivity(layout = R.layout.fragment_emoticon_detail, inject = true)
@EWindow(title = "表情详情")
public class EmoticonDetailActivity extends BaseShellPage {
    public static Intent createIntent(ChatroomEmoticon emoticon) {
        Intent intent = new Intent();
        intent.putExtra("emoticon", emoticon);

        return intent;
    }

    @ViewById(R.id.pic)
    ImageView iconView;
    @ViewById(R.id.name)
    TextView nameView;
    @ViewById(R.id.description)
    TextView descriptionView;
    @ViewById(R.id.gridView)
    GridView gridView;
    @ViewById(R.id.prizeLayout)
    View prizeLayout;
    /**
     * Read by `onCreate` to build the screen and by `onClick` for the package id, so it must be
     * non-null before either runs.
     */
    @Extra("emoticon")
    ChatroomEmoticon emoticon;
    @ViewById(R.id.prizeStatusDesc)
    TextView prizeStatusDesc;
    @ViewById(R.id.prizeStatus)
    BgTextView prizeStatus;
    @ViewById(R.id.centerView)
    View centerView;
    @ViewById(R.id.weekprizeLayout)
    View weekprizeLayout;
    @ViewById(R.id.weekprizeStatusDesc)
    TextView weekprizeStatusDesc;
    @ViewById(R.id.weekprizeStatus)
    BgTextView weekprizeStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlideHelper.with(getActivity()).c(emoticon.iconUrl).a(R.drawable.nodata_list_zf).a(iconView);
        nameView.setText(emoticon.name);
        descriptionView.setText(emoticon.description);

        // `getView` is overridden and builds each row in code, so the layout resource argument is
        // not used to inflate anything.
        ArrayAdapter<ChatroomEmoticon.Emoticon> adapter = new ArrayAdapter<ChatroomEmoticon.Emoticon>(getActivity(), 0, emoticon.emoticons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is built only when the grid has no recycled view to offer. Each row is
                // 70dp tall with a centred square image of 70 − 16 = 54dp, leaving 8dp on each
                // side.
                if (convertView == null) {
                    int size = DensityUtil.dpToPx(getContext(), 70.0F);

                    FrameLayout layout = new FrameLayout(getContext());
                    convertView = layout;
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));

                    ImageView imageView = new ImageView(getContext());
                    // Giving the image the `R.id.pic` id lets the lookup below find it in both new
                    // and recycled rows.
                    imageView.setId(R.id.pic);
                    int picSize = size - DensityUtil.dpToPx(getContext(), 16.0F);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(picSize, picSize);
                    lp.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(lp);
                    layout.addView(imageView);
                }

                ImageView imageView = (ImageView) convertView.findViewById(R.id.pic);
                // This local `emoticon` is one grid item and shadows the activity's package field
                // for the rest of `getView`.
                ChatroomEmoticon.Emoticon emoticon = getItem(position);
                // mode -100: imgUrl holds a numeric id instead of a url
                if (emoticon.mode == -100) {
                    // `Integer.valueOf` throws `NumberFormatException` if `imgUrl` is not a plain
                    // integer string in this mode.
                    GlideHelper.with(EmoticonDetailActivity.this.getActivity()).c(Integer.valueOf(emoticon.imgUrl)).a(R.drawable.nodata_list_zf).a(e.b).a(imageView);
                } else {
                    GlideHelper.with(EmoticonDetailActivity.this.getActivity()).c(emoticon.imgUrl).a(R.drawable.nodata_list_zf).a(imageView);
                }

                return convertView;
            }
        };
        gridView.setAdapter(adapter);

        // Three cases follow: free when both prices are zero, owned when `_packageId` equals `id`,
        // and otherwise not owned with both prices offered.
        if (emoticon.prize == 0 && emoticon.weekprize == 0) {
            // The free case shows a single disabled grey button; the weekly row is hidden
            // entirely.
            prizeStatusDesc.setText(Html.fromHtml(String.format("使用期限&nbsp;:&nbsp;<font color=\"#e54211\">%s</font>", "永久")));
            prizeStatus.setText("免费");
            prizeStatus.setTextColor(0xFF959595);
            prizeStatus.setEnabled(false);
            prizeStatus.getBg().color(0xFF959595).apply();
            prizeLayout.setVisibility(View.VISIBLE);
            weekprizeLayout.setVisibility(View.GONE);
        } else if (emoticon._packageId == emoticon.id) {
            // An owned package with no end time counts as bought for good, so only the disabled
            // permanent row is shown.
            if (emoticon._endTime == null) {
                prizeStatusDesc.setText(Html.fromHtml(String.format("使用期限&nbsp;:&nbsp;<font color=\"#e54211\">%s</font>", "永久")));
                prizeStatus.setText("已购买");
                prizeStatus.setTextColor(0xFF959595);
                prizeStatus.setEnabled(false);
                prizeStatus.getBg().color(0xFF959595).apply();
                prizeLayout.setVisibility(View.VISIBLE);
                weekprizeLayout.setVisibility(View.GONE);
            } else {
                // An owned package with an end time was bought weekly, so the permanent purchase
                // is still offered at its price. A price of zero hides that row.
                prizeStatusDesc.setText(Html.fromHtml(String.format("使用期限&nbsp;:&nbsp;<font color=\"#e54211\">%s</font>", "永久")));
                prizeStatus.setText(TyfAppUtils.formatCount(emoticon.prize) + "金币");
                prizeStatus.setTextColor(0xFFe54211);
                prizeStatus.setEnabled(true);
                prizeStatus.getBg().color(0xFFe54211).apply();
                prizeLayout.setVisibility(emoticon.prize == 0 ? View.GONE : View.VISIBLE);

                // While the weekly term is still running, its row shows the remaining days and a
                // disabled button. Once it has expired, the weekly purchase is offered again.
                if (emoticon._endTime.getTime() > System.currentTimeMillis()) {
                    // remaining days, rounded up
                    long days = (emoticon._endTime.getTime() - System.currentTimeMillis() - 1) / (1000 * 60 * 60 * 24) + 1;
                    // With exactly one day left, (86,400,000 − 1) / 86,400,000 + 1 = 0 + 1 = 1.
                    // With one millisecond more, the result is 2. The −1 stops an exact whole day
                    // from rounding up to an extra day.
                    weekprizeStatusDesc.setText(Html.fromHtml(String.format("剩余&nbsp;<font color=\"#00a0e9\">%s</font>&nbsp;天", days)));
                    weekprizeStatus.setText("已购买");
                    weekprizeStatus.setTextColor(0xFF959595);
                    weekprizeStatus.setEnabled(false);
                    weekprizeStatus.getBg().color(0xFF959595).apply();
                    weekprizeLayout.setVisibility(View.VISIBLE);
                } else {
                    weekprizeStatusDesc.setText(Html.fromHtml(String.format("使用期限&nbsp;:&nbsp;<font color=\"#e54211\">%s</font>", "一周")));
                    weekprizeStatus.setText(TyfAppUtils.formatCount(emoticon.weekprize) + "金币");
                    weekprizeStatus.setTextColor(0xFFe54211);
                    weekprizeStatus.setEnabled(true);
                    weekprizeStatus.getBg().color(0xFFe54211).apply();
                    weekprizeLayout.setVisibility(emoticon.weekprize == 0 ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            // Not owned: both buttons are enabled and priced, and each row is hidden when its own
            // price is zero.
            prizeStatusDesc.setText(Html.fromHtml(String.format("使用期限&nbsp;:&nbsp;<font color=\"#e54211\">%s</font>", "永久")));
            prizeStatus.setText(TyfAppUtils.formatCount(emoticon.prize) + "金币");
            prizeStatus.setTextColor(0xFFe54211);
            prizeStatus.setEnabled(true);
            prizeStatus.getBg().color(0xFFe54211).apply();
            prizeLayout.setVisibility(emoticon.prize == 0 ? View.GONE : View.VISIBLE);

            weekprizeStatusDesc.setText(Html.fromHtml(String.format("使用期限&nbsp;:&nbsp;<font color=\"#e54211\">%s</font>", "一周")));
            weekprizeStatus.setText(TyfAppUtils.formatCount(emoticon.weekprize) + "金币");
            weekprizeStatus.setTextColor(0xFFe54211);
            weekprizeStatus.setEnabled(true);
            weekprizeStatus.getBg().color(0xFFe54211).apply();
            weekprizeLayout.setVisibility(emoticon.weekprize == 0 ? View.GONE : View.VISIBLE);
        }

        // The centre view is kept as invisible spacing only when both rows show. Otherwise it is
        // `GONE`, so a single row takes no extra space.
        if (prizeLayout.getVisibility() == View.VISIBLE && weekprizeLayout.getVisibility() == View.VISIBLE) {
            centerView.setVisibility(View.INVISIBLE);
        } else {
            centerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key as the extra, so a recreated activity can read the package
        // back.
        outState.putSerializable("emoticon", emoticon);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after `onCreate`, so the restored value only affects later clicks, not the
        // views already filled from the extra.
        emoticon = (ChatroomEmoticon) savedInstanceState.getSerializable("emoticon");
    }

    @Click({R.id.prizeStatus, R.id.weekprizeStatus})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.prizeStatus:
            case R.id.weekprizeStatus: {
                // When `checkLogin` returns false, no request is sent and the click has no further
                // effect here.
                if (UserSession.getInstance().checkLogin(getActivity())) {
                    RequestParams params = new RequestParams();
                    params.put("packageId", emoticon.id);
                    // 2 = permanent purchase, 1 = one week
                    params.put("buyTime", view.getId() == R.id.prizeStatus ? 2 : 1);

                    // The progress dialog shown here is removed on failure, or after the
                    // auto-login reply on success, unless the activity is already finishing by
                    // then.
                    showDialogFragment(false);
                    new HttpApi(getActivity()).enqueueTyped("/chatroom/emoticon/package/user/save", params, new TypeToken<ReplyInfo<Void>>() {
                    }, new HttpCallback() {
                        @Override
                        public void onCallback(Object resultInfo) {
                            handleReply((ReplyInfo<Void>) resultInfo);
                        }

                        public void handleReply(final ReplyInfo<Void> info) {
                            // Replies can arrive after the user has left the screen. Returning
                            // early avoids touching a closing activity.
                            if (isFinishing())
                                return;

                            if (info != null && info.isSuccess()) {
                                // The key has the form "<userId>_user_emoticon_point"; for user 42
                                // it becomes "42_user_emoticon_point". It is written only after a
                                // successful purchase.
                                String key = String.format("%d_user_emoticon_point", UserSession.getInstance().getUserId());
                                AppPres.getInstance().putBoolean(key, true);

                                UserApi api = new UserApi(getActivity());
                                // On success the screen does not close yet; only the auto-login
                                // reply removes the dialog and finishes.
                                api.autoLogin(new com.taltadex.util.OnCallback<UserInfo>() {
                                    @Override
                                    public void onReply(UserInfo resultInfo) {
                                        handleUserInfo((UserInfo) resultInfo);
                                    }

                                    public void handleUserInfo(UserInfo info) {
                                        if (isFinishing())
                                            return;

                                        removeDialogFragment();

                                        // RESULT_OK tells the caller that a purchase went through.
                                        // Failed purchases leave the screen open without setting a
                                        // result.
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });
                            } else {
                                removeDialogFragment();
                                // `info` may be null here when the request produced no reply
                                // object, and it is still passed to the toast helper.
                                TyfAppUtils.showReplyToast(getActivity(), info, null);
                            }
                        }
                    });
                }
            }
            // Both button ids share the single case above, so this `break` ends the only branch.
            break;
        }
    }
}
