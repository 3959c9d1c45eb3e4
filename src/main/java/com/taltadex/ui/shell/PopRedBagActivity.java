/*
 * Hosts the chat room red-envelope H5 page inside a popup shell. On create it builds the page URL
 * from the chatRoomId and imId extras, then places a WebFragment into the WebContent container.
 * The close button forwards to the host activity's back handling.
 */
package com.taltadex.ui.shell;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.ui.web.WebFragment;
import com.yiisports.app.R;

/**
 * 房间发红包
 */
@EActivity(inject = true, layout = R.layout.v5_pop_redbag)
@EShell(UIShellPopActivity.class)
public class PopRedBagActivity extends BaseShellPage {
    @Extra("imId")
    String imId;
    @Extra("chatRoomId")
    int chatRoomId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are formatted into the query as they are; chatRoomId 12 and imId "abc" give
        // "/chatroom/sendredbag.html?chatroomId=12&imId=abc" before buildH5Url adds the rest.
        final String url = AppHelper.buildH5Url(String.format("/chatroom/sendredbag.html?chatroomId=%s&imId=%s", chatRoomId, imId));
        final WebFragment webFragment = new WebFragment();
        final Bundle args = new Bundle();
        args.putString("extraUrl", url);
        // These argument keys turn off the fragment's loading indicator and its swipe gesture for
        // this popup.
        args.putBoolean("extraShowLoading",false);
        args.putBoolean("extraSwipeEnabled",false);
        webFragment.setArguments(args);

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.WebContent, webFragment)
                .commitAllowingStateLoss();
    }


    @Click({2131755264, 2131755797})
    public void onClick(View view) {
        switch (view.getId()) {
            // Only btnClose acts; clicks from any other bound view reach the default branch and
            // are ignored.
            case R.id.btnClose:
                //close
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }





}
