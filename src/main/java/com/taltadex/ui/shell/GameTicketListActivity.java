/*
 * Lists viewing tickets in a pull-to-refresh scroll view, under a fixed description of how tickets
 * are used. onCreate writes the description, sets a refresh handler that fetches tickets through
 * TicketApi, then starts a refresh at once. showTickets draws the results into itemLayout and
 * reuses row views from earlier loads. When a positive gameId extra was given, tapping a row asks
 * for confirmation, spends that ticket on the game through useTicket, and on success returns
 * RESULT_OK and finishes. The mall button opens the shop behind a login check.
 */
package com.taltadex.ui.shell;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.GameTicket;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.view.PtrRefreshScrollView;
import com.taltadex.view.RefreshHandler;
import com.yiisports.app.R;

import app.api.request.TicketApi;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.List;

@EActivity(inject = true, layout = R.layout.activity_game_ticket_list)
@EWindow(title = "观赛券")
public class GameTicketListActivity extends BaseShellPage {
    /**
     * Holds the same name as the extra read into gameId below, so callers can use it to pass the
     * game a ticket would be spent on.
     */
    public static final String GAME_ID_KEY = "gameId";

    @ViewById(R.id.ptrFrame)
    PtrRefreshScrollView refreshScrollView;

    @ViewById(R.id.itemLayout)
    LinearLayout itemLayout;

    @ViewById(R.id.desc)
    TextView descText;

    /**
     * Is 0 when the extra is absent, and any value of 0 or less makes row taps do nothing, so the
     * page then only lists tickets.
     */
    @Extra("gameId")
    int gameId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text is fixed: a section heading starts after a blank line ("\n\n") and its body
        // after a single "\n".
        StringBuilder sb = new StringBuilder();
        sb.append("观赛券的用途");
        sb.append("\n用于观看“示例运动”app的付费赛事；");
        sb.append("\n\n观赛券的获取");
        sb.append("\n商城购买/兑换，达到相应等级会员时的免费赠送，其它运营活动的赠送；");
        sb.append("\n\n观赛券的使用");
        sb.append("\n在选择观看某场次的付费赛事时，根据该场次的定价扣除相对应的观赛券数量；");
        sb.append("\n\n使用范围");
        sb.append("\n适用于所有“示例运动”app的付费赛事；");
        sb.append("\n\n有效期");
        sb.append("\n自用户获取到观赛券之日起至第90天为有效使用期；");
        sb.append("\n\n补充说明");
        sb.append("\n观赛券仅限于本人使用，无赠送与他人使用的功能；");
        descText.setText(sb);

        // The handler has to be set before autoRefresh below, because that call starts the refresh
        // that runs onRefreshBegin.
        refreshScrollView.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                TicketApi ticketApi = new TicketApi(getActivity());
                ticketApi.getTicketList(new HttpCallback() {
                    @Override
                    public void onCallback(Object resultObject) {
                        handleTickets((ReplyInfo<List<GameTicket>>) resultObject);
                    }

                    public void handleTickets(ReplyInfo<List<GameTicket>> replyInfo) {
                        // The reply can arrive after the page has started finishing, and its views
                        // are left alone then.
                        if (isFinishing()) {
                            return;
                        }
                        // The indicator is stopped before the null check, so a failed or empty
                        // reply still ends the refresh state and leaves the old rows on screen.
                        refreshScrollView.onRefreshComplete();
                        if (replyInfo == null || replyInfo.getResults() == null) {
                            return;
                        }
                        showTickets(replyInfo.getResults());
                    }
                });
            }
        });
        // Loads the first list without the user having to pull.
        refreshScrollView.autoRefresh();
    }

    /**
     * Row i reuses an existing child of itemLayout if there is one and is inflated otherwise; e.g.
     * after a list of 5, a list of 3 reuses rows 0 to 2 and hides 3 and 4, while a list of 7
     * reuses all 5 and appends 2.
     */
    private void showTickets(@NonNull List<GameTicket> tickets) {
        // Dates are shown as four-digit year, month and day separated by dots.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        int ticketCount = tickets != null ? tickets.size() : 0;
        for (int i = 0; i < ticketCount; i++) {
            View item;
            if (i >= itemLayout.getChildCount()) {
                item = View.inflate(getActivity(), R.layout.activity_game_ticket_list_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLayout.addView(item, params);

            } else {
                item = itemLayout.getChildAt(i);
                // A reused row may have been hidden by an earlier, shorter list, so it is made
                // visible again.
                item.setVisibility(View.VISIBLE);
            }
            GameTicket ticket = tickets.get(i);
            TextView timeText = (TextView) item.findViewById(com.amar.library.R.id.time);
            timeText.setText(String.format("有效期%s~%s", sdf.format(ticket.createTime), sdf.format(ticket.deadline)));

            // The ticket id goes in the view tag, so the one shared click listener can tell which
            // ticket was tapped.
            item.setTag(ticket.id);
            item.setOnClickListener(ticketClickListener);
        }
        // hide the rows left over from a longer previous list
        for (int i = ticketCount; i < itemLayout.getChildCount(); i++) {
            View item = itemLayout.getChildAt(i);
            item.setVisibility(View.GONE);
        }
    }

    /**
     * 点击某张券
     */
    private final View.OnClickListener ticketClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a positive game there is nothing to spend the ticket on.
            if (gameId <= 0) {
                return;
            }
            // Reads back the id that showTickets stored in the tag.
            final int ticketId = (int) v.getTag();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("是否确定使用观赛券？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A progress dialog stays up while the request runs and is removed in
                    // handleUseResult.
                    showDialogFragment(false);
                    TicketApi ticketApi = new TicketApi(getActivity());
                    ticketApi.useTicket(gameId, ticketId, new HttpCallback() {
                        @Override
                        public void onCallback(Object resultObject) {
                            handleUseResult((ReplyInfo<Void>) resultObject);
                        }

                        public void handleUseResult(ReplyInfo<Void> replyInfo) {
                            if (isFinishing()) {
                                return;
                            }
                            // The dialog is removed and the reply toast shown on failure as well
                            // as success; only a successful reply goes on to close the page.
                            removeDialogFragment();
                            TyfAppUtils.showReplyToast(getActivity(), replyInfo, null);
                            if (replyInfo == null || !replyInfo.isSuccess()) {
                                return;
                            }
                            // RESULT_OK tells the calling page that a ticket was spent on this
                            // game.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                }
            }).show();
        }
    };

    @Click(R.id.btnMall)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMall:
                // Opens the shop with itemId 2, after the user has logged in.
                IntentNavigator.from(getActivity()).requireLogin().withInt("itemId", 2).toShell(ShopActivity.class).start();
                break;
        }
    }
}
