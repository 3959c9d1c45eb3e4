/*
 * Shows an event prize wheel that is fetched, spun and claimed. With a positive boxId,
 * loadEventBox fetches the event, loads the wheel image and enables the submit button, storing the
 * EventInfo in its tag. A submit calls drawEventBox; code 88888 finds the won prize, spins the
 * wheel, then opens PopAssetObtainActivity with request code 999, and its result closes this page.
 * The closable and claimed flags control onBackPressed: once claimed, it records "boxId_<id>" in
 * the stored JSON and returns boxId with RESULT_OK. Otherwise it never finishes and returns true
 * only while closable is false.
 */
package com.taltadex.ui.shell;

import app.api.request.EventApi;
import app.api.request.PrizeApi;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.e;
import com.bumptech.glide.request.transition.Transition;
import com.taltadex.app.AppPres;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.IntentNavigator;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.EventInfo;
import com.yiisports.app.R;

import org.json.JSONObject;

@EShell(UIShellPopActivity.class)
@EActivity(layout = R.layout.v5_pop_event_box, inject = true)
public class PopEventBoxActivity extends BaseShellPage {
    @Extra("eventId")
    int eventId;

    @Extra("boxId")
    int boxId;

    @Extra("key")
    String key;

    @Extra("json")
    String json;
    @ViewById(R.id.contentLayout)
    View contentLayout;

    boolean closable;
    boolean claimed;


    @ViewById(R.id.pic)
    ImageView picView;
    @ViewById(R.id.indicator)
    ImageView indicatorView;
    @ViewById(R.id.indicatorBg)
    ImageView indicatorBgView;

    @ViewById(R.id.btnSubmit)
    ImageView submitButton;

    public PopEventBoxActivity() {
    }


    public static Intent buildIntent(int eventId, int boxId) {
        Intent intent = new Intent();
        intent.putExtra("eventId", eventId);
        intent.putExtra("boxId", boxId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-positive boxId shows the default wheel with the button disabled and makes no
        // network call. closable is true so the page can be closed at once.
        if (boxId <= 0) {
            closable = true;
            claimed = false;

            indicatorView.setVisibility(View.VISIBLE);
            indicatorBgView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);

            picView.setImageResource(R.drawable.v5_pop_event_box_def);

            submitButton.setEnabled(false);
            submitButton.setImageResource(R.drawable.v5_pop_event_box_off);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            // closable stays false during loading, so back is held until the image arrives or the
            // exit choice in showLoadError is taken.
            closable = false;
            claimed = false;
            indicatorView.setVisibility(View.INVISIBLE);
            indicatorBgView.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);

            submitButton.setEnabled(true);
            submitButton.setVisibility(View.INVISIBLE);

            loadEventBox();
        }
    }


    /**
     * Searches prizeList for the id in the response's prizeId; optInt yields 0 when the field is
     * absent. When no entry matches, the page toasts a failure, sets closable and closes without
     * marking a claim.
     */
    void handleSubmitResult(final EventInfo info,JSONObject response) {
        EventInfo.EventPrize ep = null;
        int prizeIndex = 0;
        int prizeId = response.optInt("prizeId");
        for (int i = 0; i < info.prizeList.size(); i++) {
            if (info.prizeList.get(i).id == prizeId) {
                prizeIndex = i;
                ep = info.prizeList.get(prizeIndex);
                break;
            }
        }

        if (ep != null) {
            animatePrize(ep, prizeIndex, info.prizeList.size());
        } else {
            removeDialogFragment();
            TyfAppUtils.showToast((Context) getActivity(), (CharSequence) "操作失败！");
            closable = true;
            getActivity().onBackPressed();
        }

    }


    /**
     * The spin starts after a 300 ms delay; indicatorView is made visible first so the pointer
     * shows during the spin.
     */
    void animatePrize(final EventInfo.EventPrize prize, final int prizeIndex, final int prizeCount) {
        indicatorView.setVisibility(View.VISIBLE);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // twenty full turns, stopping at the slot of the won prize
                final float r2 = 7200 - Integer.valueOf(prizeIndex).floatValue() / Integer.valueOf(prizeCount).floatValue() * 360;
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(picView, "rotation", 0, r2);
                objectAnimator.setDuration(8000);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        TyfAppUtils.playRawSound((Context) getActivity(), R.raw.music8);

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // claimed is set before the prize popup opens, so any later back press
                        // saves the claim and returns the boxId.
                        closable = true;
                        claimed = true;
                        // prizeType is passed as the prizeId, so the prize popup picks its
                        // animation and sound by type. Its label is only the name because
                        // eventBoxPrize is set.
                        final Intent intent = PopAssetObtainActivity.buildIntent(prize.prizeType, prize.prizeName, prize.payoutCount, prize.picUrl);
                        intent.putExtra("eventBoxPrize", true);

                        // Request code 999 is the one onActivityResult waits for to close this
                        // page.
                        IntentNavigator.from(getActivity()).withExtrasFrom(intent).setRequestCode(999).toShell(PopAssetObtainActivity.class).start();

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                objectAnimator.start();
            }
        }, 300);

    }

    /**
     * The dialog cannot be dismissed. Retry runs loadEventBox again, and exit sets closable first
     * so onBackPressed does not hold the page.
     */
    void showLoadError() {
        (new AlertDialog.Builder(getActivity())).setCancelable(false).setMessage("资源加载失败了！").setPositiveButton("重新载入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadEventBox();
            }
        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closable = true;
                getActivity().onBackPressed();
            }
        }).show();
    }

    /**
     * A null EventInfo shows the retry dialog. Otherwise the page is revealed only once the wheel
     * picture is ready.
     */
    void loadEventBox() {
        showDialogFragment(false);
        (new EventApi(getActivity())).getEventDetail(eventId, new HttpCallback() {

            @Override
            public void onCallback(Object o) {
                final EventInfo info = (EventInfo) o;
                handleEventInfo(info);
            }

            public void handleEventInfo(final EventInfo info) {
                if (!isFinishing()) {
                    if (info == null) {
                        removeDialogFragment();
                        showLoadError();
                    } else {
                        String picUrl = info.picUrl;
                        // onResourceReady forwards to showPic, which reveals the wheel and enables
                        // submit only while the page is not finishing.
                        GlideHelper.with(getActivity()).load(picUrl).into(new e(picView) {
                            public void showPic(Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                super.onResourceReady(drawable, transition);
                                if (!isFinishing()) {
                                    removeDialogFragment();
                                    closable = true;
                                    indicatorView.setVisibility(View.VISIBLE);
                                    indicatorBgView.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.VISIBLE);

                                    // The click handler reads this tag back to get the prize list
                                    // for handleSubmitResult.
                                    submitButton.setTag(info);
                                    submitButton.setEnabled(true);
                                    submitButton.setImageResource(R.drawable.v5_pop_event_box_on);
                                    submitButton.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onResourceReady(Object resource, @Nullable Transition transition) {
                                showPic((Drawable) resource, transition);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                if (!isFinishing()) {
                                    removeDialogFragment();
                                    TyfAppUtils.showToast((Context) getActivity(), (CharSequence) "操作失败！");
                                    finish();
                                }
                            }
                        });
                    }
                }


            }

        });
    }


    /**
     * A tap on the root view goes through onBackPressed, so it closes the page only when closable
     * or claimed is set.
     */
    @Click({R.id.rootView, R.id.btnSubmit})
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rootView: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.btnSubmit: {
                // closable is cleared before the request so back presses and taps on the root view
                // cannot close the page while the draw is pending.
                closable = false;
                showDialogFragment(false);
                final EventInfo info = (EventInfo) v.getTag();
                (new PrizeApi(getActivity())).drawEventBox(eventId, boxId, new HttpCallback() {
                    @Override
                    public void onCallback(Object o) {
                        final JSONObject response = (JSONObject) o;
                      handleSubmitResponse(response);
                    }

                    public void handleSubmitResponse(JSONObject response) {
                        if (!isFinishing()) {
                            if (response == null) {
                                removeDialogFragment();
                                showLoadError();
                            } else {
                                // Code 21202 sets claimed with a default message when msg is
                                // empty, so onBackPressed still records the box and returns
                                // RESULT_OK.
                                if (response.optInt("code") == 21202) {
                                    String msg = TextUtils.isEmpty(response.optString("msg")) ? "奖励已领取" : response.optString("msg");
                                    TyfAppUtils.showToast((Context) getActivity(), (CharSequence) msg);
                                    closable = true;
                                    claimed = true;
                                    getActivity().onBackPressed();
                                } else if (response.optInt("code") == 88888) {
                                    removeDialogFragment();
                                    handleSubmitResult(info,response);
                                } else {
                                    removeDialogFragment();
                                    String msg = response.optString("msg");
                                    TyfAppUtils.showToast((Context) getActivity(), (CharSequence) msg);
                                    closable = true;
                                    getActivity().onBackPressed();
                                }
                            }
                        }
                    }
                });

                break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (claimed) {
            // With an empty json extra nothing is stored. A parse or store failure is only
            // printed, and the result is still returned.
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Example: boxId 5 adds "boxId_5": true to the JSON, which is written back
                    // under the key extra.
                    jsonObject.put("boxId_" + boxId, true);
                    String v = jsonObject.toString();
                    AppPres.getInstance().putString(key, v);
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

        // Returns true while closable is false, and false once closable is set.
        return closable ? false : true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 999 is checked regardless of resultCode, so closing the prize popup in any
        // way marks the claim and closes this page.
        if(requestCode== 999){
            claimed = true;
            getActivity().onBackPressed();
        }
    }
}
