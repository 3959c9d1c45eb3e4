/*
 * Shows a brief popup announcing an obtained prize and closes itself two seconds after creation.
 * onCreate builds the label from the intent extras, loads the prize picture, picks an animation
 * and a sound from prizeId, and posts message 101 with a 2000 ms delay. The handler answers 101 by
 * calling onBackPressed, which sets RESULT_OK and finishes. onPause removes a pending 101, so a
 * popup paused within those two seconds stays open until it is closed another way.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.e;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.yiisports.app.R;

import pl.droidsonroids.gif.GifImageView;

@EShell(UIShellPopActivity.class)
@EActivity(layout = R.layout.v5_pop_asset_obtain, inject = true)
public class PopAssetObtainActivity extends BaseShellPage {

    @Extra("prizeId")
    int prizeId;

    @Extra("prizeName")
    String prizeName;

    @Extra("prizeCount")
    int prizeCount;

    @Extra("picUrl")
    String picUrl;

    @ViewById(R.id.count)
    TextView countText;

    @ViewById(R.id.gifImageView)
    GifImageView gifView;

    @ViewById(com.amar.library.R.id.icon)
    ImageView icon;

    @Extra("eventBoxPrize")
    boolean eventBoxPrize;

    public PopAssetObtainActivity() {
    }

    /**
     * eventBoxPrize is not set here; PopEventBoxActivity adds it to the returned intent
     * afterwards.
     */
    public static Intent buildIntent(int prizeId, String prizeName, int prizeCount,String picUrl) {
        Intent intent = new Intent();
        intent.putExtra("prizeId", prizeId);
        intent.putExtra("prizeName", prizeName);
        intent.putExtra("prizeCount", prizeCount);
        intent.putExtra("picUrl",picUrl);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        e.b(getActivity()).g();

        System.gc();

        // message 101 closes the popup automatically
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 101) {
                    if (!isFinishing()) {
                        onBackPressed();
                    }

                    return true;
                } else
                    return false;
            }
        });

        // Worked cases with name N: prizeId 1 and count 50 gives "50N"; prizeId 3 and count 2
        // gives "Nx2"; prizeId 3 and count 1 falls through to plain "N". An event box prize always
        // shows only the name.
        if(eventBoxPrize) {
            countText.setText(prizeName);
        } else if (prizeId == 1 || prizeId == 2) {
            countText.setText(String.format("%d%s", prizeCount, prizeName));
        } else if((prizeId == 3||prizeId ==4)&&prizeCount>1){
            countText.setText(String.format("%sx%d", prizeName, prizeCount));
        }else
        {
            countText.setText(prizeName);
        }

        GlideHelper.with(getActivity()).load(TyfAppUtils.buildResizedImageUrl(picUrl, -1, 150)).placeholder(R.drawable.nodata_list_zf).into(icon);

        // Only ids 1 and 2 replace the animation; other ids keep whatever the layout supplies.
        if (prizeId == 1) {
            gifView.setImageResource(R.drawable.ic_gif_coin);
        } else if (prizeId == 2) {
            gifView.setImageResource(R.drawable.ic_gif_ingot);
        }

        // prizeId 1 plays music2 and every other id plays music3, including event box prizes.
        int music=prizeId == 1?R.raw.music2:R.raw.music3;
        TyfAppUtils.playRawSound((Context)getActivity(),music);

        handler.sendEmptyMessageDelayed(101,2000);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Without this removal, message 101 would still fire after the pause and close the popup.
        if (handler != null && handler.hasMessages(101)) {
            handler.removeMessages(101);
        }

    }

    @Click(R.id.rootView)
    public void onClick(View v) {
        v.getId();
    }

    Handler handler;

    /**
     * Always reports RESULT_OK, whether the popup closes on the timer or by the user.
     */
    @Override
    public boolean onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();

        return true;
    }

}
