/*
 * Shows a pop-up profile card for another user, found by the userId or imId extra, with buttons to
 * follow or unfollow, view their guess record, or send a present. The loaded UserInfo sits in a
 * field that most methods share: loadUserInfo fetches it, showUserInfo draws it, and
 * refreshFollowButton and the click handlers read it to work out the target user. Button
 * visibility depends on the session user, a cached settings flag and UserFollowCache. Access to
 * the guess record and the present screen is gated by VIP level against a threshold from the
 * settings. Two guide overlays fade in and out, and a Handler message hides them again after three
 * seconds.
 */
package com.taltadex.ui.shell;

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
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.JsPicInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserAsset;
import com.taltadex.pojo.UserFollow;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.ScreenUtil;
import com.taltadex.view.shape.BackgroundView;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.List;

@EActivity(inject = true, layout = R.layout.v5_pop_fans_follow)
@EShell(UIShellPopActivity.class)
public class PopFansFollowActivity extends BaseShellPage implements Handler.Callback {
    public final static String USER_ID_KEY = "userId";

    /**
     * Target user id from the launching intent. Any value of 0 or less counts as unset, and the
     * code then falls back to the loaded profile or imId.
     */
    @Extra(USER_ID_KEY)
    int userId;

    /**
     * Alternative way to identify the user. It is passed to the profile request and forwarded to
     * the present screen.
     */
    @Extra("imId")
    String imId;

    @ViewById(R.id.progressBar)
    View progressBar;

    @ViewById(R.id.ic_header)
    ImageView headImage;
    @ViewById(R.id.vipLevel)
    ImageView vipLevelIcon;

    @ViewById(R.id.nickname)
    TextView nicknameView;

    @ViewById(R.id.description)
    TextView descriptionView;

    @ViewById(R.id.followCount)
    TextView followCountView;

    @ViewById(R.id.fansCount)
    TextView fansCountView;

    @ViewById(R.id.coin)
    TextView coinView;

    @ViewById(R.id.ingot)
    TextView ingotView;

    @ViewById(R.id.btnFollow)
    ImageView followButton;

    @ViewById(R.id.btnGuessRecord)
    View guessRecordButton;

    @ViewById(R.id.btnPresent)
    View presentButton;

    @ViewById(R.id.helpLayout)
    View helpLayout;

    @ViewById(R.id.alertMessage)
    TextView alertMessageView;

    @ViewById(R.id.guideView0)
    View firstGuideView;

    @ViewById(R.id.guideView1)
    View secondGuideView;

    /**
     * Handler that calls back into handleMessage on this page. It is created in onCreate, so the
     * lifecycle and guide methods must not run before that.
     */
    private Handler messageHandler;


    /**
     * Profile of the user being viewed. It is null until loadUserInfo succeeds or a saved instance
     * is restored, and several branches reload or skip work while it is null.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageHandler = new Handler(this);

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the button reflects the current login and follow cache after
        // returning from other screens.
        refreshFollowButton();

        // A profile that was already loaded or restored is not fetched again.
        if (userInfo == null) {
            loadUserInfo();
        }

        // onPause drops any pending hide message, so a guide that is still showing gets a fresh
        // three-second auto-hide on return.
        if (firstGuideView.getVisibility() == View.VISIBLE) {
            messageHandler.sendEmptyMessageDelayed(404, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (messageHandler.hasMessages(404)) {
            messageHandler.removeMessages(404);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the loaded profile across recreation under the "viewUid" key. It may be null if
        // loading had not finished.
        outState.putSerializable("viewUid", userInfo);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        userInfo = (UserInfo) savedInstanceState.getSerializable("viewUid");
        if (userInfo != null) {
            // Drawing the restored profile here and leaving userInfo set means onResume does not
            // reload it.
            showUserInfo();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (helpLayout.getVisibility() == View.VISIBLE) {
            helpLayout.setVisibility(View.GONE);
            // Returning true consumes the back press, so the first back only closes the help
            // layout and the next one leaves the page.
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 404 is the delayed message that hides the guide overlay again
        if (msg.what == 404 && !isFinishing()) {
            toggleGuide();
        }
        // Returning false leaves the message unmarked as handled. Only the 404 message is acted
        // on.
        return false;
    }

    /**
     * Decides whether the follow and present buttons appear and adjusts the record button's
     * corners to match. The local userInfo is the session user, while this.userInfo is the viewed
     * profile.
     */
    private void refreshFollowButton() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();

        // Target id is resolved in order: the userId extra, then the loaded profile's id, then the
        // session user's own id if imId matches the session imId. It stays -1 when none of these
        // apply.
        int targetUserId = -1;
        if (userId > 0) {
            targetUserId = userId;
        } else if (this.userInfo != null) {
            targetUserId = this.userInfo.getId();
        } else if (userInfo != null && !TextUtils.isEmpty(imId) && imId.equals(userInfo.getImId())) {
            targetUserId = userInfo.getId();
        }

        SettingBaseInfo settingBaseInfo = new AppDataApi(getActivity()).getCachedSettingBase();

        // Follow and present are hidden when nobody is logged in, when the viewer is looking at
        // themselves, or when no settings are cached.
        if (userInfo == null || userInfo.getId() == targetUserId || settingBaseInfo == null) {
            followButton.setVisibility(View.GONE);
            presentButton.setVisibility(View.GONE);

            // With the record button alone on its row, its background gets both trailing radii of
            // 6dp.
            BackgroundView recordButtonBackground = (BackgroundView) guessRecordButton.findViewById(R.id.bg);
            recordButtonBackground.getBg()
                    .radii(0, 0, ScreenUtil.dpToPx(6f), ScreenUtil.dpToPx(6f))
                    .apply();

            return;
        }
        // The buttons show only when this settings parameter has the exact string value "1". A
        // missing parameter or any other value takes the else branch.
        SettingBaseInfo.Para showButtonConfig = settingBaseInfo.paraOf("display.button.glodexchange");
        if (showButtonConfig != null && "1".equals(showButtonConfig.value)) {
            // A cache status of 1 means followed. Any other status, including an unknown user,
            // shows the unfollowed image.
            boolean followed = UserFollowCache.getInstance().getStatus(targetUserId) == 1;
            followButton.setImageResource(followed ? R.drawable.v5_pop_user_home_follow : R.drawable.v5_pop_user_home_unfollow);
            followButton.setVisibility(View.VISIBLE);
            presentButton.setVisibility(View.VISIBLE);

            // Only the third of the four radii is rounded here, since the record button now shares
            // its row with the other buttons.
            BackgroundView recordButtonBackground = (BackgroundView) guessRecordButton.findViewById(R.id.bg);
            recordButtonBackground.getBg()
                    .radii(0, 0, ScreenUtil.dpToPx(6f), 0)
                    .apply();
        } else {
            followButton.setVisibility(View.GONE);
            presentButton.setVisibility(View.GONE);

            BackgroundView recordButtonBackground = (BackgroundView) guessRecordButton.findViewById(R.id.bg);
            recordButtonBackground.getBg()
                    .radii(0, 0, ScreenUtil.dpToPx(6f), ScreenUtil.dpToPx(6f))
                    .apply();
        }
    }

    /**
     * Fills the card from userInfo, which must be non-null. Callers reach here only after a
     * successful load or restore.
     */
    void showUserInfo() {
        GlideHelper.with(getActivity())
                .load(TyfAppUtils.buildResizedImageUrl(userInfo.getHeadImg(), -1, 140))
                .placeholder(R.drawable.nodata_userheader)
                .into(headImage);

        nicknameView.setText(userInfo.getNickname());

        // An empty or null description is replaced by a fixed default text.
        String descriptionText = TextUtils.isEmpty(userInfo.getDescription()) ? "这家伙很懒 撒都没留" : userInfo.getDescription();
        descriptionView.setText(descriptionText);

        UserAsset userAsset = userInfo.getUserAsset();
        // Counts, coins, ingots and the VIP frame and icon are shown only when an asset record
        // exists and the account type is above 1. Otherwise the four labels appear without numbers
        // and no VIP frame is drawn.
        if (userAsset != null && userInfo.getAccountType() > 1) {
            AppHelper.setVipFrameBackground(headImage, userAsset.getVipLevelId(), false);
            AppHelper.loadVipIcon(vipLevelIcon, userAsset.getVipLevelId(), false);
            // INVISIBLE rather than GONE keeps the icon's space in the layout when the VIP level
            // is 0.
            vipLevelIcon.setVisibility(userAsset.getVipLevelId() > 0 ? View.VISIBLE : View.INVISIBLE);

            // Each value is wrapped in a dark font tag and preceded by four non-breaking spaces.
            // For example, a follow count of 12 renders as the label, a gap, then 12 in dark text.
            followCountView.setText(Html.fromHtml(String.format("关注<font color=\"#313131\">&nbsp;&nbsp;&nbsp;&nbsp;%s</font>", userInfo.getFollowCount())));
            fansCountView.setText(Html.fromHtml(String.format("粉丝<font color=\"#313131\">&nbsp;&nbsp;&nbsp;&nbsp;%s</font>", userInfo.getFansCount())));
            coinView.setText(Html.fromHtml(String.format("金币<font color=\"#313131\">&nbsp;&nbsp;&nbsp;&nbsp;%s</font>", TyfAppUtils.formatCount(userAsset.getCoinCount()))));
            ingotView.setText(Html.fromHtml(String.format("元宝<font color=\"#313131\">&nbsp;&nbsp;&nbsp;&nbsp;%s</font>", TyfAppUtils.formatLong(userAsset.getIngotCount()))));
        } else {
            AppHelper.setVipFrameBackground(headImage, 0, false);
            vipLevelIcon.setVisibility(View.INVISIBLE);

            followCountView.setText("关注");
            fansCountView.setText("粉丝");
            coinView.setText("金币");
            ingotView.setText("元宝");
        }
    }

    @Click({R.id.rootView, R.id.ic_header, R.id.btnFollow, R.id.btnGuessRecord, R.id.btnPresent, R.id.helpLayout, R.id.guideView0, R.id.guideView1})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:
                break;
            // Opens the gallery with a single picture, the avatar URL, starting at index 0.
            // Nothing happens before the profile has loaded.
            case R.id.ic_header: {
                if (userInfo != null) {
                    ArrayList<JsPicInfo> pictures = new ArrayList<>();
                    JsPicInfo jsPic = new JsPicInfo();
                    jsPic.setUrl(userInfo.getHeadImg());

                    pictures.add(jsPic);
                    IntentNavigator.from(getActivity())
                            .toGallery(pictures, 0)
                            .start();
                }
            }
            break;
            case R.id.btnFollow: {
                if (!UserSession.getInstance().checkLogin(getActivity())) {
                    return;
                }

                // Unlike refreshFollowButton, this has no imId fallback. Without the extra or a
                // loaded profile, the tap only triggers a reload and the user has to tap again.
                int targetUserId = -1;
                if (userId > 0) {
                    targetUserId = userId;
                } else if (userInfo != null) {
                    targetUserId = userInfo.getId();
                }
                if (targetUserId == -1 || userInfo == null) {
                    loadUserInfo();

                    return;
                }
                // The choice between follow and unfollow is read from the cache at tap time, not
                // from the button image.
                boolean followed = UserFollowCache.getInstance().getStatus(targetUserId) == 1;
                if (followed) {
                    // A blocking dialog is shown until the callback removes it. The callback does
                    // nothing once the page is finishing.
                    showDialogFragment(true);
                    new UserFollowApi(getActivity()).unfollowUser(targetUserId, new HttpCallback<ReplyInfo<Void>>() {
                        public void onCallback(ReplyInfo<Void> reply) {
                            if (!isFinishing()) {
                                removeDialogFragment();
                                if (reply != null && reply.isSuccess()) {
                                    TyfAppUtils.showToast(getActivity(), "取消关注成功!");
                                } else {
                                    TyfAppUtils.showToast(getActivity(), "取消关注失败!");
                                }
                                // The button is redrawn after both success and failure, reading
                                // whatever the follow cache now holds.
                                refreshFollowButton();
                            }
                        }
                    });
                } else {
                    showDialogFragment(true);
                    new UserFollowApi(getActivity()).followUser(targetUserId, new HttpCallback<ReplyInfo<UserFollow>>() {
                        public void onCallback(ReplyInfo<UserFollow> reply) {
                            if (!isFinishing()) {
                                removeDialogFragment();
                                if (reply != null && reply.isSuccess()) {
                                    TyfAppUtils.showToast(getActivity(), "加关注成功!");
                                } else {
                                    TyfAppUtils.showToast(getActivity(), "加关注失败!");
                                }
                                refreshFollowButton();
                            }
                        }
                    });
                }
            }
            break;
            case R.id.btnGuessRecord: {
                if (!UserSession.getInstance().checkLogin(getActivity())) {
                    return;
                }

                // Shadows the field with the session user. The chain below therefore mixes the
                // viewer's data (userInfo) with the viewed user's data (this.userInfo).
                UserInfo userInfo = UserSession.getInstance().getUserInfo();

                int targetUserId = -1;
                if (userId > 0) {
                    targetUserId = userId;
                } else if (this.userInfo != null) {
                    targetUserId = this.userInfo.getId();
                } else if (userInfo != null && !TextUtils.isEmpty(imId) && imId.equals(userInfo.getImId())) {
                    targetUserId = userInfo.getId();
                }
                // Branches are tried in order: own record, then profile not yet loaded, then a
                // session grouping containing "SVIP", then a target that has set openBet to "1",
                // then the VIP threshold check.
                if (userInfo.getId() == targetUserId) {
                    Intent intent = GuessRecordLogActivity.createIntent(targetUserId, true, true);
                    IntentNavigator.from(getActivity())
                            .withExtrasFrom(intent)
                            .toShell(GuessRecordLogActivity.class)
                            .start();
                } else if (this.userInfo == null) {
                    loadUserInfo();
                } else if (!TextUtils.isEmpty(userInfo.getGrouping()) && userInfo.getGrouping().contains("SVIP")) {
                    Intent intent = GuessRecordLogActivity.createIntent(this.userInfo.getId(), false, true);
                    IntentNavigator.from(getActivity())
                            .withExtrasFrom(intent)
                            .toShell(GuessRecordLogActivity.class)
                            .start();
                } else if ("1".equals(this.userInfo.getSetting().get("openBet"))) {
                    alertMessageView.setText("该用户已屏蔽下注记录");
                    helpLayout.setVisibility(View.VISIBLE);
                } else {
                    // The threshold defaults to 3 and is overridden by the cached right setting
                    // "000001" when present. For example, a viewer at level 2 with the default 3
                    // sees the alert, while a viewer at level 3 opens the record.
                    int targetDisplayUserId = this.userInfo.getId();
                    int vipLevel = userInfo.getUserAsset().getVipLevelId();
                    int lowerLimitVipId = 3;
                    SettingBaseInfo settingBaseInfo = new AppDataApi(getActivity()).getCachedSettingBase();
                    if (settingBaseInfo != null) {
                        SettingBaseInfo.RightSetting rightSetting = settingBaseInfo.rightOf("000001");
                        if (rightSetting != null) {
                            lowerLimitVipId = rightSetting.lowerLimit_vipid;
                        }
                    }
                    if (vipLevel >= lowerLimitVipId) {
                        Intent intent = GuessRecordLogActivity.createIntent(targetDisplayUserId, false, false);
                        IntentNavigator.from(getActivity())
                                .withExtrasFrom(intent)
                                .toShell(GuessRecordLogActivity.class)
                                .start();
                    } else {
                        alertMessageView.setText("V3+ 用户才享有此功能");
                        helpLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
            case R.id.btnPresent: {
                if (!UserSession.getInstance().checkLogin(getActivity())) {
                    return;
                }

                // The viewer's VIP level is captured before the request, and the callback compares
                // it with the threshold.
                final int vipLevel = UserSession.getInstance().getUserInfo().getUserAsset().getVipLevelId();
                // Unlike the guess-record branch, this fetches settings from the server instead of
                // using the cached copy. If the fetch yields null, the default threshold of 3
                // applies.
                new AppDataApi(getActivity()).fetchSettingBase(new HttpCallback<SettingBaseInfo>() {
                    @Override
                    public void onCallback(SettingBaseInfo settingBase) {
                        if (!isFinishing()) {
                            int lowerLimitVipId = 3;
                            if (settingBase != null) {
                                SettingBaseInfo.RightSetting rightSetting = settingBase.rightOf("000001");
                                if (rightSetting != null) {
                                    lowerLimitVipId = rightSetting.lowerLimit_vipid;
                                }
                            }
                            if (vipLevel >= lowerLimitVipId) {
                                // The original imId and userId extras are forwarded unchanged, so
                                // the present screen receives the same identity this page was
                                // opened with.
                                IntentNavigator.from(getActivity())
                                        .withString("imId", imId)
                                        .withInt(USER_ID_KEY, userId)
                                        .toShell(CoinPresentationActivity.class)
                                        .start();
                            } else {
                                alertMessageView.setText("V3+ 用户才享有此功能");
                                helpLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
            break;
            case R.id.helpLayout:
                // Tapping the help overlay hides it, in the same way as the back press.
                v.setVisibility(View.GONE);
                break;
            case R.id.guideView0:
            case R.id.guideView1:
                toggleGuide();

                break;
        }
    }

    /**
     * Uses firstGuideView's visibility as the state flag. Both views fade together over 200 ms.
     */
    void toggleGuide() {
        if (firstGuideView.getVisibility() != View.VISIBLE) {
            ObjectAnimator guideAnimator0 = ObjectAnimator.ofFloat(firstGuideView, "alpha", 0, 1).setDuration(200);
            ObjectAnimator guideAnimator1 = ObjectAnimator.ofFloat(secondGuideView, "alpha", 0, 1).setDuration(200);
            List<Animator> animators = new ArrayList<>();
            animators.add(guideAnimator0);
            animators.add(guideAnimator1);

            // The views must be VISIBLE before the fade-in starts. Otherwise the alpha animation
            // would run on hidden views.
            firstGuideView.setVisibility(View.VISIBLE);
            secondGuideView.setVisibility(View.VISIBLE);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.start();

            // Schedules the automatic hide three seconds after the guide is shown.
            messageHandler.sendEmptyMessageDelayed(404, 3000);
        } else {
            // Removes the pending auto-hide so it cannot fire after a manual hide and show the
            // guide again.
            messageHandler.removeMessages(404);

            ObjectAnimator guideAnimator0 = ObjectAnimator.ofFloat(firstGuideView, "alpha", 1, 0).setDuration(200);
            ObjectAnimator guideAnimator1 = ObjectAnimator.ofFloat(secondGuideView, "alpha", 1, 0).setDuration(200);
            List<Animator> animators = new ArrayList<>();
            animators.add(guideAnimator0);
            animators.add(guideAnimator1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The views become GONE only when the fade ends. While fading out they still
                    // count as VISIBLE, so another toggle in that window takes this hide branch
                    // again.
                    firstGuideView.setVisibility(View.GONE);
                    secondGuideView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Requests the profile by userId and imId, either of which may be unset, and shows the
     * progress bar until the reply arrives.
     */
    void loadUserInfo() {
        progressBar.setVisibility(View.VISIBLE);
        new UserApi(getActivity()).getUserInfo(userId, imId, new HttpCallback<UserInfo>() {
            public void onCallback(UserInfo result) {
                handleUserInfo(result);
            }

            public void handleUserInfo(UserInfo result) {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    if (result != null) {
                        // The profile is stored before refreshFollowButton runs, so the button
                        // logic can resolve the target id from it when the userId extra is unset.
                        PopFansFollowActivity.this.userInfo = result;
                        refreshFollowButton();
                        showUserInfo();
                    } else {
                        // On failure userInfo stays null, so the next resume or button tap tries
                        // again.
                        TyfAppUtils.showToast(getActivity(), "加载失败！");
                    }
                }
            }
        });
    }
}
