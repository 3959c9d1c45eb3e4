/*
 * Decides whether to ask the user to rate the app, and hosts that prompt. shouldShowScorePrompt
 * counts distinct days on which it runs and the days since a checkpoint date, all stored in
 * preferences under a prefix taken from DensityUtil.getNetworkMode. When a step's condition is met
 * it opens this page, moves the step forward (1 to 2 to 3 to 4) and resets the checkpoint to
 * today. On the page, the score button sets the day counter to -1, which makes every later check
 * return false.
 */
package com.taltadex.ui.shell;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.taltadex.app.AppHelper;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.inject.Click;
import com.taltadex.util.DensityUtil;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@EActivity(inject = true, layout = R.layout.v5_pop_appscore)
@EShell(UIShellPopActivity.class)
public class PopAppScoreActivity extends BaseShellPage {
    /**
     * Every key is stored with the prefix built in each method, so each prefix value keeps its own
     * counters.
     */
    private static final String APP_USE_FIRST_DATE_KEY = "appUseFirstDate";
    private static final String APP_SCORE_LAST_START_DATE_KEY = "appScoreLastStartDate";
    private static final String APP_SCORE_START_DAYS_KEY = "appScoreStartDays"; // 天
    private static final String APP_SCORE_STEP_KEY = "appScoreStep";

    public static boolean shouldShowScorePrompt(Context context) {
        String key = DensityUtil.getNetworkMode(context) + "_";
        int startDays = AppPres.getInstance().getInt(key + APP_SCORE_START_DAYS_KEY, 0);
        // -1 is the permanent opt-out written by the score button.
        if (startDays == -1) {
            return false;
        }

        String lastStartDate = AppPres.getInstance().getString(key + APP_SCORE_LAST_START_DATE_KEY, "");

        String current = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // At most one day is counted per calendar date. A second call on the same date returns
        // false without checking anything else; the first call on a new date adds 1 to startDays.
        if (!current.equals(lastStartDate)) {
            startDays += 1;
            AppPres.getInstance().putInt(key + APP_SCORE_START_DAYS_KEY, startDays);
            AppPres.getInstance().putString(key + APP_SCORE_LAST_START_DATE_KEY, current);
        } else {
            return false;
        }

        // userDays is the whole number of days from the checkpoint date, parsed as midnight, to
        // now. For example, a checkpoint 3 days ago checked at 10:00 gives 3. A parse failure
        // leaves it at 0.
        long userDays = 0;
        try {
            String firstDateString = AppPres.getInstance().getString(key + APP_USE_FIRST_DATE_KEY, "");
            // The first call stores today as the checkpoint, so userDays starts at 0.
            if (TextUtils.isEmpty(firstDateString)) {
                firstDateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                AppPres.getInstance().putString(key + APP_USE_FIRST_DATE_KEY, firstDateString);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c1 = Calendar.getInstance();
            c1.setTime(sdf.parse(firstDateString));

            long timeInMillis1 = c1.getTimeInMillis();

            c1.setTime(new Date());
            long timeInMillis2 = c1.getTimeInMillis();

            long between = (timeInMillis2 - timeInMillis1) / (1000 * 3600 * 24);
            userDays = between;
        } catch (Exception e) {

        }

        // The step defaults to 1. Step 4 or higher matches no branch, so from then on the method
        // returns false.
        int appScoreStep = AppPres.getInstance().getInt(key + APP_SCORE_STEP_KEY, 1);

        boolean shouldShow = false;
        if (appScoreStep == 1) {
            // Example: runs on 3 consecutive days give startDays 3 and userDays 2, so the prompt
            // shows. With startDays 7 it shows regardless of userDays. startDays is never reset by
            // the steps.
            shouldShow = (userDays <= 5 && startDays >= 3) || startDays >= 7;

            if (shouldShow) {
                IntentNavigator.from(context).toShell(PopAppScoreActivity.class).start();
                AppPres.getInstance().putInt(key + APP_SCORE_STEP_KEY, 2);
                // 设置这次的时间为新的checkpoint
                AppPres.getInstance().putString(key + APP_USE_FIRST_DATE_KEY, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            }
        } else if (appScoreStep == 2) {
            // Each later step needs 5 or more days since the checkpoint set by the previous
            // prompt.
            shouldShow = (userDays >= 5);

            if (shouldShow) {
                // 只显示一次
                IntentNavigator.from(context).toShell(PopAppScoreActivity.class).start();
                AppPres.getInstance().putInt(key + APP_SCORE_STEP_KEY, 3);
                // 设置这次的时间为新的checkpoint
                AppPres.getInstance().putString(key + APP_USE_FIRST_DATE_KEY, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            }
        } else if (appScoreStep == 3) {
            shouldShow = (userDays >= 5);

            if (shouldShow) {
                // 只显示一次
                IntentNavigator.from(context).toShell(PopAppScoreActivity.class).start();
                AppPres.getInstance().putInt(key + APP_SCORE_STEP_KEY, 4);
                // 设置这次的时间为新的checkpoint
                AppPres.getInstance().putString(key + APP_USE_FIRST_DATE_KEY, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            }
        }
        return shouldShow;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Click({2131755264, 2131755797, 2131756462, 2131756095})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnServiceContact:
                AppHelper.openCustomerService(getActivity());
                finish();
                break;
            case R.id.btnAppScore:
                // The score button opens the market chooser but does not finish the page. The -1
                // written below stops all future checks at the first test.
                IntentNavigator.showMarketChooser(getActivity());
                // 不再显示
                String key = DensityUtil.getNetworkMode(getActivity()) + "_";
                AppPres.getInstance().putInt(key + APP_SCORE_START_DAYS_KEY, -1);
                break;
        }
    }
}
