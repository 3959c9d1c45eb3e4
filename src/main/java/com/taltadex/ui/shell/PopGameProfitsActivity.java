/*
 * Pop-up shown after a game that displays the two team names and a coin profit. The btnShow
 * toggle's state is kept in that button's view tag, and closing the pop-up saves it as a per-user
 * boolean preference. Back presses are ignored, so the pop-up closes only through its buttons.
 */
package com.taltadex.ui.shell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltadex.app.AppPres;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.app.UserSession;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.yiisports.app.R;

@EActivity(inject = true, layout = R.layout.v5_pop_game_profits)
@EShell(UIShellPopActivity.class)
public class PopGameProfitsActivity extends BaseShellPage {
    @Extra("gameId")
    int argGameId;

    @Extra("homeName")
    String argHomeName;

    @Extra("guestName")
    String argGuestName;

    @Extra("profitAmount")
    int argProfitAmount;

    @ViewById(R.id.homeName)
    TextView homeNameView;

    @ViewById(R.id.guestName)
    TextView guestNameView;

    @ViewById(R.id.profitAmount)
    TextView profitAmountView;

    @ViewById(R.id.btnShow)
    TextView showButton;

    public static Intent createIntent(int gameId, String homeName, String guestName, int profitAmount) {
        Intent intent = new Intent();
        intent.putExtra("gameId", gameId);
        intent.putExtra("homeName", homeName);
        intent.putExtra("guestName", guestName);
        intent.putExtra("profitAmount", profitAmount);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        homeNameView.setText(argHomeName);
        guestNameView.setText(argGuestName);
        // The profit is formatted as an integer with a coin suffix, for example 150 shows as "盈利 :
        // 150金币".
        profitAmountView.setText(String.format("盈利 : %d金币", argProfitAmount));
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes every back press, so the page cannot be dismissed that way.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Click({R.id.btnClose, R.id.btnOpenMall, R.id.btnShow})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose: {
                // An untouched toggle (null tag) saves true. Otherwise the value saved is whatever
                // btnShow last stored in its tag.
                boolean showInfo = showButton.getTag() == null ? true : (Boolean) showButton.getTag();
                // The preference key is prefixed with the session user id, for example
                // "42_user_game_profits_show" for user 42.
                String key = String.format("%d_user_game_profits_show", UserSession.getInstance().getUserId());
                AppPres.getInstance().putBoolean(key, showInfo);

                finish();
            }
            break;
            // Opens the shop with itemId 2 and closes this pop-up without saving the toggle.
            case R.id.btnOpenMall:
                IntentNavigator.from(getActivity())
                    .withInt("itemId", 2)
                    .toShell(ShopActivity.class)
                    .start();

                finish();
                break;
            case R.id.btnShow: {
                // The first tap stores false, and each later tap flips the stored value. So the
                // sequence runs false, true, false, and so on.
                boolean showInfo = v.getTag() == null ? false : !(Boolean) v.getTag();
                v.setTag(showInfo);

                int iconResId = showInfo ? R.drawable.v5_pop_game_profits_off : R.drawable.v5_pop_game_profits_on;

                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            }
            break;
        }
    }
}
