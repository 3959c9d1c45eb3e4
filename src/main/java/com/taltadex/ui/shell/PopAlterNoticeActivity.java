/*
 * Shows a popup notice for one SectionContent, with its cover image as a banner. On creation it
 * stores a boolean flag under a key built from the content id, then loads a resized cover with a
 * placeholder. The close button sets RESULT_OK and finishes. The banner first navigates to the
 * content's type and id, then does the same.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltadex.app.AppPres;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.IntentNavigator;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.SectionContent;
import com.yiisports.app.R;

@EActivity(inject = true, layout = R.layout.v5_pop_alert_notice)
@EShell(UIShellPopActivity.class)
public class PopAlterNoticeActivity extends BaseShellPage {
    @Extra("content")
    SectionContent sc;
    @ViewById(R.id.banner)
    ImageView bannerView;

    /**
     * Builds the launch intent. The "content" extra is what fills the sc field on injection.
     */
    public static Intent createIntent(SectionContent sc) {
        Intent intent = new Intent();
        intent.putExtra("content", sc);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For content id 42 the key is "42_pop_alter_notice". It is written as soon as the page is
        // created, before the user picks any action.
        String key = String.format("%d_pop_alter_notice", sc.getId());
        AppPres.getInstance().putBoolean(key, true);

        // The placeholder drawable shows until the resized cover has loaded into the banner view.
        GlideHelper.with(getActivity())
                .load(TyfAppUtils.buildResizedImageUrl(sc.getCoverUrl(), -1, 250))
                .placeholder(R.drawable.nodata_banner)
                .into(bannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Click({2131755264, 2131755950, 2131755797})
    public void onClick(View v) {
        // Only close and banner are handled. Any other bound view id matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.btnClose :
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.banner :
                IntentNavigator.from(getActivity()).toContent(sc.getContentType(), sc.getContentId()).start();
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true without calling finish or setResult, unlike the click paths.
        return true;
    }
}
