/*
 * Shows one prize box whose id comes from the boxId extra; tapping the box plays a frame
 * animation, calls PrizeApi.openPrizeBag and then either shows the prize won or resets the box for
 * another try. Two flags steer the back key: idle is false while a request is pending, and
 * rewarded is set once the server reports the box as opened. On a back press after a reward, the
 * page sets boxId_<id> to true in the JSON it got in the json extra and writes it to AppPres under
 * the key extra. It then finishes with RESULT_OK and the boxId, which lets PopLoginReceiveActivity
 * move on to the next box.
 */
package com.taltadex.ui.shell;

import app.api.request.PrizeApi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.e;
import com.taltadex.app.AppHelper;
import com.taltadex.app.AppPres;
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
import com.taltadex.pojo.ReplyInfo;
import com.yiisports.app.R;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

@EActivity(layout = R.layout.v5_pop_package_box, inject = true)
@EShell(UIShellPopActivity.class)
public class PopPackageBoxActivity extends BaseShellPage {

    @ViewById(R.id.animationImg)
    ImageView animationView;

    @ViewById(R.id.gifImageView)
    GifImageView gifView;

    @ViewById(R.id.prizeLayout)
    FrameLayout prizeLayout;

    @ViewById(R.id.count)
    TextView countLabel;

    @ViewById(com.amar.library.R.id.icon)
    ImageView prizeIcon;

    /**
     * A value of 0 or below shows the disabled box image and makes taps on it do nothing.
     */
    @Extra("boxId")
    int boxId;

    /**
     * Supplied together with json by PopLoginReceiveActivity; both are read only in onBackPressed.
     */
    @Extra("key")
    String key;

    @Extra("json")
    String json;

    /**
     * False only between a tap on the box and the server's response; onBackPressed holds the page
     * open during that time.
     */
    boolean idle;
    /**
     * Set on code 22101 or 88888; makes the next back press store the box flag and finish with
     * RESULT_OK.
     */
    boolean rewarded;

    public static Intent createIntent(int boxId) {
        Intent intent = new Intent();
        intent.putExtra("boxId", boxId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        e.b(getActivity()).g();
        System.gc();

        idle = true;
        rewarded = false;

        if (boxId > 0) {
            animationView.setBackgroundResource(R.drawable.v5_pop_package_enable);
        } else {
            animationView.setBackgroundResource(R.drawable.v5_pop_package_disable);
        }
        // VIP level 5 or higher hides message1 and the help link; lower levels show both.
        if (UserSession.getInstance().getUserInfo().getUserAsset().getVipLevelId() >= 5) {
            findViewById(R.id.message1).setVisibility(View.INVISIBLE);
            findViewById(R.id.help).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.message1).setVisibility(View.VISIBLE);
            findViewById(R.id.help).setVisibility(View.VISIBLE);
        }
    }

    void openBox() {
        // Disabled first so that repeat taps cannot start a second request while the animation
        // runs.
        animationView.setEnabled(false);
        animationView.setBackgroundResource(R.drawable.v5_pop_package_animation);
        AnimationDrawable animation = (AnimationDrawable) animationView.getBackground();
        animation.start();

        PrizeApi api = new PrizeApi(getActivity());
        api.openPrizeBag(boxId, new HttpCallback() {
            @Override
            public void onCallback(Object o) {
                handleOpenResult((JSONObject) o);
            }

            public void handleOpenResult(JSONObject res) {
                if (isFinishing()) {
                    return;
                }
                // The animation stops in every outcome; a null response or an unknown code
                // restores the enabled box so the user can tap again.
                animation.stop();
                if (res == null) {
                    idle = true;
                    prizeLayout.setVisibility(View.GONE);
                    animationView.setEnabled(true);
                    animationView.setBackgroundResource(R.drawable.v5_pop_package_enable);
                    TyfAppUtils.showReplyToast(getActivity(), (ReplyInfo) null, (Boolean) null);
                } else {
                    // Code 22101: going through the activity's back handling lets onBackPressed,
                    // with rewarded now true, store the flag and return RESULT_OK.
                    if (res.optInt("code") == 22101) {
                        String msg = TextUtils.isEmpty(res.optString("msg")) ? "奖励已领取" : res.optString("msg");
                        TyfAppUtils.showToast(getActivity(), msg);
                        idle = true;
                        rewarded = true;
                        getActivity().onBackPressed();
                    } else if (res.optInt("code") == 88888) {
                        idle = true;
                        rewarded = true;
                        JSONObject data = res.optJSONObject("data");
                        int prizeId = data.optInt("prizeId");
                        int prizeCount = data.optInt("prizeCount");
                        String prizeName = data.optString("prizeName");
                        String prizePicUrl = data.optString("prizePicUrl");
                        // Ids above 2 show only the name; ids 1 and 2 put the count in front, e.g.
                        // count 50 with name X gives "50X", and each also gets its own GIF and
                        // sound.
                        if (prizeId > 2) {
                            countLabel.setText(prizeName);
                        } else {
                            countLabel.setText(String.format("%d%s", prizeCount, prizeName));
                        }
                        GlideHelper.with(getActivity())
                                .load(TyfAppUtils.buildResizedImageUrl(prizePicUrl, -1, 150))
                                .placeholder(R.drawable.nodata_list_zf)
                                .into(prizeIcon);
                        prizeLayout.setVisibility(View.VISIBLE);
                        if (prizeId == 1) {
                            gifView.setImageResource(R.drawable.ic_gif_coin);
                            TyfAppUtils.playRawSound(getActivity(), R.raw.music2);
                        } else if (prizeId == 2) {
                            gifView.setImageResource(R.drawable.ic_gif_ingot);
                            TyfAppUtils.playRawSound(getActivity(), R.raw.music3);
                        }
                        // The box stays disabled after a win, so it cannot be opened a second time
                        // from this page.
                        animationView.setEnabled(false);
                        animationView.setBackgroundResource(R.drawable.v5_pop_package_6);
                    } else {
                        idle = true;
                        prizeLayout.setVisibility(View.GONE);
                        animationView.setEnabled(true);
                        animationView.setBackgroundResource(R.drawable.v5_pop_package_enable);
                        removeDialogFragment();
                        String msg = res.optString("msg");
                        TyfAppUtils.showToast(getActivity(), msg);
                    }
                }
            }
        });
    }

    @Click({R.id.rootView, R.id.animationImg, R.id.help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rootView:
                getActivity().onBackPressed();
                break;
            case R.id.animationImg:
                // idle is cleared before the request starts, so back presses are held until the
                // response arrives.
                if (boxId > 0) {
                    idle = false;
                    openBox();
                }
                break;
            case R.id.help:
                // Finishes without setting a result here, so no boxId_<id> flag is written for
                // this box.
                IntentNavigator.from(getActivity()).toWebUrl(AppHelper.buildH5Url("/help/help.html#bag_lottery")).start();
                finish();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // rewarded is checked before idle, so after a reward the box is marked and the page closes
        // regardless of idle.
        if (rewarded) {
            // mark this box as opened in the stored prize json
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject res = new JSONObject(json);
                    // The flag name matches the boxId_<id> lookup in PopLoginReceiveActivity; with
                    // an empty json extra nothing is stored, but RESULT_OK is still returned.
                    res.put("boxId_" + boxId, true);
                    AppPres.getInstance().putString(key, res.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent();
            intent.putExtra("boxId", boxId);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        // With no request pending the press is passed on by returning false; during a request true
        // keeps the page open.
        if (idle) {
            return false;
        }
        return true;
    }
}
