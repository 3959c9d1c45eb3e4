/*
 * Pop-up that lets the user pick one of up to three period options for a product, then places an
 * order for it. The selected index drives refreshPeriodItems, which marks the chosen item and
 * shows its discounted and original prices. The item views carry their own index as a tag so the
 * click handler can update the selection. Submitting posts the product and period ids and, on
 * success, returns RESULT_OK and closes.
 */
package com.taltadex.ui.shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import app.api.request.HttpApi;

import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.LiveOddsAnalysis;
import com.taltadex.pojo.ReplyInfo;
import com.yiisports.app.R;

import java.math.BigDecimal;

@EActivity(inject = true, layout = R.layout.v5_pop_live_odds_analysis)
@EShell(UIShellPopActivity.class)
public class PopLiveOddsAnalysisActivity extends BaseShellPage {
    @Extra("info")
    LiveOddsAnalysis.ProductInfo info;

    @ViewById(R.id.coinNum)
    TextView coinNumView;

    @ViewById(R.id.price)
    TextView priceView;

    /**
     * Index into info.periodList of the chosen period. It is -1 only until onCreate sets it.
     */
    int selectedIndex = -1;

    ColorDrawable unselectedDrawable = new ColorDrawable(0xffd6d6d6);

    ColorDrawable selectedDrawable = new ColorDrawable(0xffffffff);

    public static Intent createIntent(LiveOddsAnalysis.ProductInfo info) {
        Intent intent = new Intent();
        intent.putExtra("info", info);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int itemCount = info.periodList != null ? info.periodList.size() : 0;
        // Preselects the second item when there are two or more, and otherwise the first. With an
        // empty list this leaves 0, which the submit check rejects.
        selectedIndex = itemCount <= 1 ? 0 : 1;

        refreshPeriodItems();
    }

    void refreshPeriodItems() {
        // Exactly three item slots exist in the layout. Entries beyond the third are never shown,
        // and slots beyond the list size are hidden.
        int[] itemIdList = new int[] {R.id.item0, R.id.item1, R.id.item2};
        int itemCount = info.periodList != null ? info.periodList.size() : 0;
        for (int i = 0; i < itemIdList.length; i++) {
            View item = findViewById(itemIdList[i]);
            // The tag holds the slot index that onClick reads back. So refreshPeriodItems must
            // have run before any item can be clicked.
            item.setTag(i);

            if (i < itemCount) {
                LiveOddsAnalysis.ProductInfo.ProductItem itemInfo = info.periodList.get(i);

                RoundedImageView background = (RoundedImageView) item.findViewById(R.id.bg);
                TextView nameView = (TextView) item.findViewById(R.id.name);
                TextView discountView = (TextView) item.findViewById(R.id.discount);

                background.setImageDrawable(selectedIndex == i ? selectedDrawable : unselectedDrawable);
                background.setBorderColor(selectedIndex == i ? 0xffd20e50 : 0xffd6d6d6);

                nameView.setText(itemInfo.name);
                nameView.setTextColor(selectedIndex == i ? 0xffd20e50 : 0xff010101);

                // Converts a discount fraction to the "tenths of price" notation. For example, a
                // discount of 0.2 gives (1 - 0.2) * 10 = 8, shown with the 折 suffix.
                String discountText = AppHelper.formatNumber((1 - itemInfo.discount) * 10);
                discountView.setText(discountText + "折");
                // The badge is hidden when the text is exactly "10", which means no reduction.
                discountView.setVisibility("10".equals(discountText) ? View.INVISIBLE : View.VISIBLE);

                if (selectedIndex == i) {
                    // Rounds the discounted price half up to a whole number. For example, a price
                    // of 99 with a discount of 0.15 gives 84.15, which becomes 84, and 25 with 0.5
                    // gives 12.5, which becomes 13.
                    int afterPrice = new BigDecimal(itemInfo.price * (1.0 - itemInfo.discount)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    coinNumView.setText(Integer.toString(afterPrice));

                    // The undiscounted price is shown with a strikethrough across its whole text.
                    SpannableString oldPrice = new SpannableString(Integer.toString(itemInfo.price));
                    oldPrice.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceView.setText(oldPrice);
                }
            } else {
                // Hidden slots stay GONE on later refreshes. This holds because the list size does
                // not change while the page is open.
                item.setVisibility(View.GONE);
            }
        }
    }

    @Click({R.id.rootView, R.id.btnSubmit, R.id.item0, R.id.item1, R.id.item2})
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping anywhere on the root closes the pop-up without a result.
            case R.id.rootView:
                finish();
                break;
            case R.id.item0:
            case R.id.item1:
            case R.id.item2:
                selectedIndex = (Integer) v.getTag();
                refreshPeriodItems();

                break;
            case R.id.btnSubmit:
                if (UserSession.getInstance().checkLogin(getActivity())) {
                    // Guards against a missing list or an index out of range before any request is
                    // sent.
                    if (info.periodList != null && selectedIndex >= 0 && selectedIndex < info.periodList.size()) {
                        showDialogFragment(false);

                        int productId = info.id;
                        int periodId = info.periodList.get(selectedIndex).id;
                        // Both ids are placed in the query string, and the body is null.
                        String apiPath = String.format("/product/order/save?productId=%d&periodId=%d", productId, periodId);
                        new HttpApi(getActivity()).enqueueTyped(apiPath, null, new TypeToken<ReplyInfo<Void>>(){}, new HttpCallback<ReplyInfo<Void>>() {
                            @Override
                            public void onCallback(ReplyInfo<Void> reply) {
                                handleReply(reply);
                            }

                            public void handleReply(ReplyInfo<Void> reply) {
                                if (!isFinishing()) {
                                    removeDialogFragment();

                                    // The reply toast is shown for both success and failure. On
                                    // failure the page stays open so the user can try again.
                                    TyfAppUtils.showReplyToast(getActivity(), reply, null);
                                    if (reply != null && reply.isSuccess()) {
                                        // RESULT_OK tells the caller that an order was saved.
                                        // Closing by tapping the root sets no result.
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            }
                        });
                    }
                }
                break;
        }
    }
}
