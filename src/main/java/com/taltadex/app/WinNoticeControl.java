/*
 * Shows a marquee of winner notices in one TextView. run fetches guess profits, then order
 * exchanges, and keeps entries whose ids are not marked shown in AppPres. If both lists are empty,
 * it polls again in 30 s; otherwise showNotice runs on the main thread. showNotice picks one
 * entry, alternating between the two kinds, marks it shown, slides the view in, holds it, fades it
 * and schedules the next run while tags remain. Each instance has its own view and tags, but all
 * instances share one static worker thread.
 */
package com.taltadex.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.api.request.HttpApi;

import com.taltadex.http.HttpCallback;
import com.taltadex.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its own Runnable, so removeCallbacks(this) cancels only this instance's scheduled run on the
 * shared thread.
 */
public class WinNoticeControl implements Runnable {
    private Handler mainHandler;
    private Handler workHandler;

    /**
     * Created once, under the class lock, by the first instance; later instances post to the same
     * Looper, so runs of different instances execute one after another.
     */
    private static HandlerThread workThread;

    /**
     * Changed only from main-thread code: showNotice and the animation callbacks.
     */
    private TextView marqueeView;
    private List<Object> pending;

    /**
     * Selects which kind of notice comes next: 0 favours a profit notice and 1 favours an
     * exchange. For example, with both lists non-empty and toggle 0, a profit is shown and toggle
     * becomes 1. On the next cycle an exchange is shown and toggle returns to 0.
     */
    private int toggle;

    /**
     * For example, id 7 gives the key "guess_record_profits_id_7"; the exchange format works the
     * same way.
     */
    private final static String guessRecordKeyFormat = "guess_record_profits_id_%s";
    private final static String orderExchangeKeyFormat = "order_exchanges_id_%s";


    public WinNoticeControl(TextView marqueeView) {
        this.marqueeView = marqueeView;

        this.pending = new ArrayList<>();

        this.mainHandler = new Handler(Looper.getMainLooper());

        synchronized (WinNoticeControl.class) {
            if (workThread == null) {
                workThread = new HandlerThread("GameCardControl");
                workThread.start();
            }
        }

        this.workHandler = new Handler(workThread.getLooper());
    }


    private synchronized boolean isQueueEmpty() {
        return this.pending.isEmpty();
    }

    /**
     * Debounces to one run 1000 ms after the last call; unlike the other controls, a null tag is
     * added as well.
     */
    public synchronized void enqueue(@Nullable Object tag) {
        this.pending.add(tag);

        this.workHandler.removeCallbacks(this);
        this.workHandler.postDelayed(this, 1000);
    }

    public synchronized void dequeue(@Nullable Object tag) {
        this.pending.remove(tag);
    }


    /**
     * Both lists must be non-null, since both are dereferenced. Only the first entry of the chosen
     * list is shown; the rest come back on later polls because they are still unmarked.
     */
    private synchronized void showNotice(@Nullable ArrayList<JSONObject> results, @Nullable ArrayList<JSONObject> exchanges) {
        Spanned ss = null;

        if (!results.isEmpty() || !exchanges.isEmpty()) {
            if (!results.isEmpty()) {
                // A profit is chosen on an even toggle, or on an odd toggle when there are no
                // exchanges. For example, toggle 1 with exchanges empty still shows a profit.
                if ((this.toggle % 2) == 0 || exchanges.isEmpty()) {
                    this.toggle = 1;

                    JSONObject result = results.get(0);

                    int id = result.optInt("id");
                    markShown(guessRecordKeyFormat, id);

                    long amount = result.optLong("payoutAmount");
                    String homeName = result.optString("homeName");
                    String guestName = result.optString("guestName");

                    // Html.fromHtml turns the font tag into a coloured span around the nickname;
                    // the payout is formatted by TyfAppUtils.formatCount.
                    ss = Html.fromHtml(String.format("恭喜<font color=\"#ffff66\">&nbsp;%s&nbsp;</font>在 %svs%s 中竞猜盈利%s", result.optString("nickname"), homeName, guestName, TyfAppUtils.formatCount(amount)));
                }
            }

            // ss is still null here when no profit was chosen, so the exchange branch runs in that
            // case.
            if (TextUtils.isEmpty(ss) && !exchanges.isEmpty()) {
                this.toggle = 0;
                JSONObject exchange = exchanges.get(0);

                int id = exchange.optInt("id");
                markShown(orderExchangeKeyFormat, id);

                ss = Html.fromHtml(String.format("恭喜<font color=\"#ffff66\">&nbsp;%s&nbsp;</font>在商城中兑换%s", exchange.optString("nickname"), exchange.optString("itemName")));
            }

            if (!TextUtils.isEmpty(ss)) {
                this.marqueeView.setText(ss);
                this.marqueeView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                // Slides in from one screen width to the left and reaches position 0 in 500 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(this.marqueeView, "translationX", -ScreenUtil.widthPixels, 0);
                animator.setDuration(500);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Resets alpha and visibility, because the previous fade left the view at
                        // alpha 0 and GONE.
                        marqueeView.setAlpha(1);
                        marqueeView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Holds the notice for 2000 ms, then fades it out over 500 ms.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(marqueeView, "alpha", 1, 0).setDuration(500);
                                animator.setInterpolator(new LinearInterpolator());
                                animator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        marqueeView.setVisibility(View.GONE);

                                        // This is the only place that continues the loop after a
                                        // notice, because run does not reschedule when it shows
                                        // one. For example, slide 500 + hold 2000 + fade 500 +
                                        // wait 1500 puts the next poll about 4.5 s after the slide
                                        // starts.
                                        if (!isQueueEmpty()) {
                                            workHandler.removeCallbacks(WinNoticeControl.this);
                                            workHandler.postDelayed(WinNoticeControl.this, 1500);
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                animator.start();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }//@end of !isEmpty
    }


    /**
     * Stores 1 so that later polls filter this id out.
     */
    private synchronized void markShown(String keyFormat, int id) {
        String key = String.format(keyFormat, id);
        AppPres.getInstance().putInt(key, 1);
    }

    /**
     * A key that was never written reads as 0, meaning not shown.
     */
    public synchronized boolean isShown(String keyFormat, int id) {
        String key = String.format(keyFormat, id);

        int ret = AppPres.getInstance().getInt(key, 0);
        return (ret == 1);
    }


    @Override
    public synchronized void run() {
        // An empty tag list ends the loop until the next enqueue.
        if (isQueueEmpty()) return;

        HttpApi api = new HttpApi(AppContextHolder.getContext());
        api.enqueueJsonObject("/guess/record/profits", null, new HttpCallback() {
            @Override
            public void onCallback(Object ret) {
                this.onResult((JSONObject) ret);
            }
            
            public void onResult(JSONObject reply) {
                // Checked after the first response; returning here also skips the exchanges
                // request.
                if (isQueueEmpty()) return;

                final ArrayList<JSONObject> results = new ArrayList<>();
                // A missing "results" array leaves the list empty; optInt reads a missing id as 0.
                if (reply != null && reply.optJSONArray("results") != null) {
                    JSONArray array = reply.optJSONArray("results");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject result = array.optJSONObject(i);
                        int id = result.optInt("id");

                        if (!isShown(guessRecordKeyFormat, id)) {
                            results.add(result);
                        }
                    }
                }

                // Requested only from inside the first callback, so both lists are complete before
                // either is used.
                HttpApi api = new HttpApi(AppContextHolder.getContext());
                api.enqueueJsonObject("/order/exchanges", null, new HttpCallback() {
                    @Override
                    public void onCallback(Object ret) {
                        this.onResult((JSONObject) ret);
                    }
                    
                    public void onResult(JSONObject reply) {
                        // Checked again because tags may have been removed during the second
                        // request; returning ends the loop.
                        if (isQueueEmpty()) return;

                        final ArrayList<JSONObject> exchanges = new ArrayList<>();
                        if (reply != null && reply.optJSONArray("results") != null) {
                            JSONArray array = reply.optJSONArray("results");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject exchange = array.optJSONObject(i);
                                int id = exchange.optInt("id");

                                if (!isShown(orderExchangeKeyFormat, id)) {
                                    exchanges.add(exchange);
                                }
                            }
                        }

                        // If there is nothing new, poll again in 30000 ms. Otherwise, hand both
                        // lists to the main thread; the fade-out then schedules the next run.
                        if (results.isEmpty() && exchanges.isEmpty()) {
                            workHandler.postDelayed(WinNoticeControl.this, 1000 * 30);
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showNotice(results, exchanges);
                                }
                            });
                        }
                    }
                });
            }
        });
    }//@end of run
}//@end of class
