/*
 * Shows a pop-up profile card for another user, chosen by the "contentId" or "imId" extra and
 * drawn from a UserInfo that is fetched once and kept across state restores. The loadInfo method
 * stores the result in viewUid and then calls changeFollowButton and refreshView; onResume calls
 * loadInfo only while viewUid is still null. The follow and present buttons appear only when a
 * signed-in user views a different id and the cached "display.button.glodexchange" setting is "1",
 * and the follow state comes from UserFollowCache. The guess-record and present actions are gated
 * by login, SVIP grouping, the viewed user's openBet setting and a VIP level threshold; when a
 * gate fails, helpLayout opens with a message. A two-view guide fades in and out, and message 404
 * on mHandler hides it on a timer.
 */
package com.taltadex.ui;

import app.api.request.AppDataApi;
import app.api.request.UserApi;
import app.api.request.UserFollowApi;
import app.social.cache.UserFollowCache;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.EActivity;
import com.taltadex.app.EParallaxBack;
import com.taltadex.app.EWindowAnimation;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.inject.ViewsById;
import com.taltadex.pojo.JsPicInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserAsset;
import com.taltadex.pojo.UserFollow;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.shell.CoinPresentationActivity;
import com.taltadex.ui.shell.GuessRecordLogActivity;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.shape.BackgroundView;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.List;

@EActivity(layout = R.layout.v5_pop_user_home, inject = true)
@EWindowAnimation(openEnter = R.anim.pop_in, openExit = 0, closeEnter = 0, closeExit = R.anim.pop_out)
@EParallaxBack(enabled = false)
public class UserHomeActivity extends BaseActivity implements Handler.Callback {

    /**
     * Five result slots, filled in order from the viewed user's guessStats.standings; each slot
     * past the end of that list is made invisible.
     */
    @ViewsById({R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4})
    List<View> itemViews;

    @ViewById(R.id.ic_header)
    ImageView headerV;
    @ViewById(R.id.vipLevel)
    ImageView vipLevelV;
    @ViewById(R.id.nickname)
    TextView nicknameV;
    @ViewById(R.id.description)
    TextView descriptionV;
    @ViewById(R.id.followCount)
    TextView followCountV;
    @ViewById(R.id.fansCount)
    TextView fansCountV;
    @ViewById(R.id.coin)
    TextView coinV;
    @ViewById(R.id.ingot)
    TextView ingotV;
    @ViewById(R.id.btnFollow)
    ImageView btnFollowV;

    @ViewById(R.id.btnGuessRecord)
    View btnGuessRecordV;

    @ViewById(R.id.btnPresent)
    View btnPresentV;
    @ViewById(R.id.progressBar)
    View progressBar;
    @ViewById(R.id.helpLayout)
    View helpLayoutV;
    @ViewById(R.id.guideView0)
    View guideView0;
    @ViewById(R.id.guideView1)
    View guideView1;

    @ViewById(R.id.alertMessage)
    TextView alertMessageV;


    /**
     * Only a value above zero counts as an id here; it takes priority over viewUid wherever the
     * target id is chosen.
     */
    @Extra(value = "contentId")
    int userId;
    /**
     * Sent to getUserInfo together with userId and forwarded to CoinPresentationActivity; also
     * compared with the signed-in user's imId to detect that the user is viewing their own card.
     */
    @Extra("imId")
    String imId;

    /**
     * Profile of the viewed user, null until loadInfo succeeds; actions that need it call loadInfo
     * instead of going on while it is null.
     */
    private UserInfo viewUid;

    /**
     * Created in onCreate with this activity as the callback, so message 404 reaches
     * handleMessage; it must exist before onResume and onPause use it.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the button matches the current UserFollowCache status, even when
        // the profile is already loaded.
        changeFollowButton();

        // onRestoreInstanceState runs before onResume, so a restored profile skips this second
        // request.
        if (viewUid == null) {
            loadInfo();
        }
        // Restarts the 3000 ms auto-hide that onPause cancelled, as long as the guide is still
        // showing.
        if (guideView0.getVisibility() == View.VISIBLE) {
            mHandler.sendEmptyMessageDelayed(404, 3000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending auto-hide from toggling the guide while the activity is in the
        // background.
        if (mHandler.hasMessages(404)) {
            mHandler.removeMessages(404);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("viewUid", viewUid);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this method only with a non-null bundle; a null viewUid leaves the views
        // blank until onResume loads the profile.
        viewUid = (UserInfo) savedInstanceState.getSerializable("viewUid");
        if (viewUid != null) {
            refreshView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the help overlay, and only a press with the overlay hidden leaves the
        // activity.
        if (helpLayoutV.getVisibility() == View.VISIBLE) {
            helpLayoutV.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 404:
                // The timer is started only while the guide is visible, so followGuide here fades
                // it out; the isFinishing check avoids animating a closing activity.
                if (!isFinishing()) {
                    followGuide();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards, which does nothing
        // for a plain Handler.
        return false;
    }

    private void changeFollowButton() {
        UserInfo user = UserSession.getInstance().getUserInfo();

        // The target id is picked in order: userId above zero, then viewUid's id, then the
        // signed-in user's own id when imId matches theirs, otherwise -1. For example, userId 0,
        // viewUid null and imId equal to the user's own imId give the user's id, so the check
        // below fails and the buttons hide.
        int uId = -1;
        if (userId > 0) {
            uId = userId;
        } else if (viewUid != null) {
            uId = viewUid.getId();
        } else if (user != null && !TextUtils.isEmpty(imId) && imId.equals(user.getImId())) {
            uId = user.getId();
        }

        AppDataApi dataApi = new AppDataApi(this);
        SettingBaseInfo settingInfo = dataApi.getCachedSettingBase();

        // Needs a signed-in user, a target different from that user, and settings already in the
        // cache; if any is missing, the code falls through to hiding both buttons.
        if (user != null && user.getId() != uId && settingInfo != null) {
            SettingBaseInfo.Para para = settingInfo.paraOf("display.button.glodexchange");

            if (para != null && "1".equals(para.value)) {
                // Only status 1 counts as followed; any other value shows the unfollow image.
                boolean isFollowed = UserFollowCache.getInstance().getStatus(uId) == 1;

                btnFollowV.setImageResource(isFollowed ? R.drawable.v5_pop_user_home_follow : R.drawable.v5_pop_user_home_unfollow);
                btnFollowV.setVisibility(View.VISIBLE);
                btnPresentV.setVisibility(View.VISIBLE);

                BackgroundView bgView = btnGuessRecordV.findViewById(R.id.bg);
                // With the follow and present buttons shown, the guess-record background rounds
                // only one corner by 6 dp; the fall-through case below rounds two.
                bgView.getBg().setCornerRadii(0, 0, ScreenUtil.dpToPx(6.0F), 0).apply();

                return;
            }
        }

        btnFollowV.setVisibility(View.GONE);
        btnPresentV.setVisibility(View.GONE);

        BackgroundView bgView = btnGuessRecordV.findViewById(R.id.bg);
        bgView.getBg().setCornerRadii(0, 0, ScreenUtil.dpToPx(6.0F), ScreenUtil.dpToPx(6.0F)).apply();
    }

    /**
     * Requires a non-null viewUid; it is called from loadInfo and from onRestoreInstanceState.
     */
    void refreshView() {
        GlideHelper.with(this).c(TyfAppUtils.buildResizedImageUrl(viewUid.getHeadImg(), -1, 140)).a(R.drawable.nodata_userheader).a(headerV);
        nicknameV.setText(viewUid.getNickname());
        // A null or empty description is replaced by a fixed placeholder text.
        String desc = TextUtils.isEmpty(viewUid.getDescription()) ? "这家伙很懒 撒都没留" : viewUid.getDescription();
        descriptionV.setText(desc);

        UserAsset asset = viewUid.getUserAsset();
        // The VIP frame, icon and counts are shown only when the asset exists and the account type
        // is above 1; otherwise the labels appear without numbers and the frame is reset with
        // level 0.
        if (asset != null && viewUid.getAccountType() > 1) {
            AppHelper.setVipFrameBackground(headerV, asset.getVipLevelId(), false);
            AppHelper.loadVipIcon(vipLevelV, asset.getVipLevelId(), false);

            // INVISIBLE rather than GONE keeps the icon's space in the layout, so level 0 does not
            // shift the header.
            vipLevelV.setVisibility(asset.getVipLevelId() > 0 ? View.VISIBLE : View.INVISIBLE);

            // Each label is followed by four non-breaking spaces and the value in #313131. For
            // example, a follow count of 12 renders as the label, a gap, then "12" in dark grey.
            followCountV.setText(Html.fromHtml(String.format("关注<font color=\"#313131\">&nbsp;&nbsp;&nbsp;&nbsp;%s</font>", viewUid.getFollowCount())));
            fansCountV.setText(Html.fromHtml(String.format("粉丝<font color=\"#313131\">&nbsp;&nbsp;&nbsp;&nbsp;%s</font>", viewUid.getFansCount())));
            // The coin count goes through formatCount and the ingot count through formatLong
            // before it is inserted.
            coinV.setText(Html.fromHtml(String.format("金币<font color=\"#313131\">&nbsp;&nbsp;&nbsp;&nbsp;%s</font>", TyfAppUtils.formatCount(asset.getCoinCount()))));
            ingotV.setText(Html.fromHtml(String.format("元宝<font color=\"#313131\">&nbsp;&nbsp;&nbsp;&nbsp;%s</font>", TyfAppUtils.formatLong(asset.getIngotCount()))));
        } else {
            AppHelper.setVipFrameBackground(headerV, 0, false);
            vipLevelV.setVisibility(View.INVISIBLE);

            followCountV.setText("关注");
            fansCountV.setText("粉丝");
            coinV.setText("金币");
            ingotV.setText("元宝");
        }

        int size = itemViews.size();
        for (int i = 0; i < size; i++) {
            View item = itemViews.get(i);
            // Slot i is shown only when standings has an entry at i. For example, three standings
            // make items 0 to 2 visible and items 3 and 4 invisible.
            if (viewUid.getGuessStats() != null && viewUid.getGuessStats().standings != null && i < viewUid.getGuessStats().standings.size()) {
                item.setVisibility(View.VISIBLE);

                Integer score = viewUid.getGuessStats().standings.get(i);
                BackgroundView bgView = item.findViewById(R.id.data);
                TextView tv = item.findViewById(com.amar.library.R.id.text);

                // Score 3 gives red, 1 gives blue and any other value gives green; the text below
                // uses the same three-way choice for its label.
                bgView.getBg().color(score == 3 ? 0xFFFF5454 :
                        score == 1 ? 0xFF4EA1E8 : 0xFF29BE53)
                        .apply();

                tv.setText(score == 3 ? "赢" : score == 1 ? "走" : "输");
            } else {
                item.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Click({R.id.rootView, R.id.ic_header, R.id.btnFollow, R.id.btnGuessRecord, R.id.btnPresent, R.id.helpLayout, R.id.guideView0, R.id.guideView1})
    public void onClick(View v) {
        int id = v.getId();
        // A tap on rootView finishes the activity, which closes the pop-up with the pop_out
        // animation.
        if (id == R.id.rootView) {
            finish();
        } else if (id == R.id.ic_header) {
            if (viewUid != null) {
                // Opens the gallery on a one-item list holding the head image, starting at index
                // 0.
                ArrayList<JsPicInfo> pictures = new ArrayList<>();
                JsPicInfo picture = new JsPicInfo();
                picture.setUrl(viewUid.getHeadImg());
                pictures.add(picture);

                IntentNavigator.from(this).toGallery(pictures, 0).start();
            }
        } else if (id == R.id.btnFollow) {
            if (UserSession.getInstance().checkLogin(this)) {
                int uId = -1;
                if (userId > 0) {
                    uId = userId;
                } else if (viewUid != null) {
                    uId = viewUid.getId();
                }

                // With no target or no profile yet, the tap starts a profile load instead, and the
                // user must tap again once it finishes.
                if (uId == -1 || viewUid == null) {
                    loadInfo();
                    return;
                }

                // The cached status decides whether the request will unfollow or follow.
                boolean isFollowed = UserFollowCache.getInstance().getStatus(uId) == 1;

                if (isFollowed) {//取消关注.

                    // The dialog shown here is removed in the callback on both success and
                    // failure.
                    showDialogFragment(true);
                    UserFollowApi userFollowApi = new UserFollowApi(this);
                    userFollowApi.unfollowUser(uId, new HttpCallback<ReplyInfo<Void>>() {
                        @Override
                        public void onCallback(ReplyInfo<Void> replyInfo) {
                            // The reply can arrive after the activity finishes; this guard stops
                            // it from touching dead views.
                            if (!isFinishing()) {
                                removeDialogFragment();

                                if (replyInfo != null && replyInfo.isSuccess()) {
                                    TyfAppUtils.showToast(UserHomeActivity.this, "取消关注成功!");
                                } else {
                                    TyfAppUtils.showToast(UserHomeActivity.this, "取消关注失败!");
                                }

                                // Redraws the button from UserFollowCache after either outcome.
                                changeFollowButton();
                            }
                        }
                    });

                } else { //加关注

                    showDialogFragment(true);
                    UserFollowApi userFollowApi = new UserFollowApi(this);
                    userFollowApi.followUser(uId, new HttpCallback<ReplyInfo<UserFollow>>() {
                        @Override
                        public void onCallback(ReplyInfo<UserFollow> replyInfo) {
                            if (!isFinishing()) {
                                removeDialogFragment();

                                if (replyInfo != null && replyInfo.isSuccess()) {
                                    TyfAppUtils.showToast(UserHomeActivity.this, "加关注成功!");
                                } else {
                                    TyfAppUtils.showToast(UserHomeActivity.this, "加关注失败!");
                                }

                                changeFollowButton();
                            }
                        }
                    });
                }
            }
        } else if (id == R.id.btnGuessRecord) {
            if (UserSession.getInstance().checkLogin(this)) {
                UserInfo user = UserSession.getInstance().getUserInfo();

                int uId = -1;
                if (userId > 0) {
                    uId = userId;
                } else if (viewUid != null) {
                    uId = viewUid.getId();
                } else if (user != null && !TextUtils.isEmpty(imId) && imId.equals(user.getImId())) {
                    uId = user.getId();
                }

                // Viewing oneself opens the record log at once with both flags true, skipping the
                // profile, SVIP, openBet and VIP checks below.
                if (user.getId() == uId) {
                    Intent intent = GuessRecordLogActivity.createIntent(uId, true, true);
                    IntentNavigator.PendingNavigation navigator = IntentNavigator.from(this)
                            .withExtrasFrom(intent)
                            .toShell(GuessRecordLogActivity.class);
                    navigator.start();
                    return;
                }

                if (viewUid == null) {
                    loadInfo();
                    return;
                }


                // An SVIP grouping on the signed-in user bypasses the viewed user's openBet
                // setting and the VIP threshold.
                if (!TextUtils.isEmpty(user.getGrouping()) && user.getGrouping().contains("SVIP")) {
                    Intent intent = GuessRecordLogActivity.createIntent(viewUid.getId(), false, true);
                    IntentNavigator.PendingNavigation navigator = IntentNavigator.from(this)
                            .withExtrasFrom(intent)
                            .toShell(GuessRecordLogActivity.class);

                    navigator.start();
                } else {
                    // An openBet value of "1" in the viewed user's settings shows the help overlay
                    // instead of the log.
                    if ("1".equals(viewUid.getSetting().get("openBet"))) {
                        alertMessageV.setText("该用户已屏蔽下注记录");
                        helpLayoutV.setVisibility(View.VISIBLE);
                    } else {
                        // The threshold starts at 3 and is replaced by lowerLimit_vipid from the
                        // cached right "000001" when one exists. For example, VIP level 2 against
                        // a threshold of 3 opens the overlay, while level 3 opens the log with
                        // both flags false.
                        int maxGuessRecord = 3;

                        uId = viewUid.getId();
                        int vipLevelId = user.getUserAsset().getVipLevelId();

                        AppDataApi dataApi = new AppDataApi(this);
                        SettingBaseInfo settingInfo = dataApi.getCachedSettingBase();
                        if (settingInfo != null) {
                            SettingBaseInfo.RightSetting setting = settingInfo.rightOf("000001");
                            if (setting != null) {
                                maxGuessRecord = setting.lowerLimit_vipid;
                            }
                        }

                        if (vipLevelId >= maxGuessRecord) {
                            Intent intent = GuessRecordLogActivity.createIntent(uId, false, false);
                            IntentNavigator.PendingNavigation navigator = IntentNavigator.from(this)
                                    .withExtrasFrom(intent)
                                    .toShell(GuessRecordLogActivity.class);

                            navigator.start();
                        } else {
                            alertMessageV.setText("V3+ 用户才享有此功能");
                            helpLayoutV.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else if (id == R.id.btnPresent) {
            if (UserSession.getInstance().checkLogin(this)) {
                // Read before the request and made final so the callback can use it.
                final int vipLevelId = UserSession.getInstance().getUserInfo().getUserAsset().getVipLevelId();

                AppDataApi dataApi = new AppDataApi(this);
                // Unlike the guess-record path, this requests the settings asynchronously instead
                // of reading the cached copy.
                dataApi.fetchSettingBase(new HttpCallback<SettingBaseInfo>() {
                    @Override
                    public void onCallback(SettingBaseInfo settingBaseInfo) {
                        if (!isFinishing()) {
                            int requestVipLevel = 3;

                            if (settingBaseInfo != null) {
                                SettingBaseInfo.RightSetting setting = settingBaseInfo.rightOf("000001");
                                if (setting != null) {
                                    requestVipLevel = setting.lowerLimit_vipid;
                                }
                            }

                            if (vipLevelId >= requestVipLevel) {
                                // Passes the extras this activity received, not viewUid, so the
                                // present screen gets the same imId and userId.
                                IntentNavigator.from(UserHomeActivity.this)
                                        .withString("imId", imId)
                                        .withInt("userId", userId)
                                        .toShell(CoinPresentationActivity.class)
                                        .start();
                            } else {
                                alertMessageV.setText("V3+ 用户才享有此功能");
                                helpLayoutV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        } else if (id == R.id.helpLayout) {
            // A tap on the help overlay hides it, just as back does.
            v.setVisibility(View.GONE);
        } else if (id == R.id.guideView0 || id == R.id.guideView1) {
            followGuide();
        }
    }

    /**
     * Toggles the guide. When hidden, both views become visible, fade in over 200 ms, and message
     * 404 is scheduled to hide them after 3000 ms. When visible, the pending message is cancelled
     * and both views fade out, becoming GONE only when that fade ends.
     */
    void followGuide() {
        if (guideView0.getVisibility() != View.VISIBLE) {
            ObjectAnimator animator0 = ObjectAnimator.ofFloat(guideView0, "alpha", 0.0f, 1.0f).setDuration(200);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(guideView1, "alpha", 0.0f, 1.0f).setDuration(200);

            List<Animator> animators = new ArrayList<>();
            animators.add(animator0);
            animators.add(animator1);

            // The views are made visible before the fade-in starts so the alpha animation can be
            // seen.
            guideView0.setVisibility(View.VISIBLE);
            guideView1.setVisibility(View.VISIBLE);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.start();

            mHandler.sendEmptyMessageDelayed(404, 3000);
        } else {
            // Without this, a pending 404 would later find the guide gone and fade it back in.
            mHandler.removeMessages(404);

            ObjectAnimator animator0 = ObjectAnimator.ofFloat(guideView0, "alpha", 1.0f, 0.0f).setDuration(200);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(guideView1, "alpha", 1.0f, 0.0f).setDuration(200);

            List<Animator> animators = new ArrayList<>();
            animators.add(animator0);
            animators.add(animator1);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set only after the fade, so the fade-out stays on screen and the
                    // visibility check sees VISIBLE until it ends.
                    guideView0.setVisibility(View.GONE);
                    guideView1.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    }

    /**
     * Shows the progress bar and requests the profile by userId and imId. A non-null result is
     * stored in viewUid, then the follow button and the card are redrawn. A null result shows a
     * failure toast and leaves viewUid null, so the next onResume tries again.
     */
    void loadInfo() {
        progressBar.setVisibility(View.VISIBLE);
        UserApi userApi = new UserApi(this);
        userApi.getUserInfo(userId, imId, new HttpCallback<UserInfo>() {
            @Override
            public void onCallback(UserInfo userInfo) {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    if (userInfo != null) {
                        // viewUid must be set before changeFollowButton and refreshView, because
                        // both read it.
                        viewUid = userInfo;
                        changeFollowButton();
                        refreshView();
                    } else {
                        TyfAppUtils.showToast(UserHomeActivity.this, "加载失败！");
                    }
                }
            }
        });
    }
}
