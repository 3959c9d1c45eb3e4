/*
 * Polls a game event list on a background thread while at least one tag is registered, and shows
 * new events one at a time as sliding cards. enqueue schedules run 500 ms later on a worker
 * HandlerThread. run fetches the list, picks the first event whose id is not marked shown in
 * AppPres, posts it to EventBus under refreshSubscriber from the main thread, and schedules itself
 * again 30 s later. bindView fills a card from an event, marks it shown, slides it in, holds it
 * and fades it out. If the tag is still pending, it pulls the next poll forward to 500 ms.
 */
package com.taltadex.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.request.GameApi;

import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.GameEventInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.ScreenUtil;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Single process-wide instance that is its own Runnable, so removeCallbacks(this) on workHandler
 * cancels whichever poll is already scheduled before a new one is posted.
 */
public class GameEventControl implements Runnable {
    private Handler mainHandler;
    /**
     * Bound to the Looper of the HandlerThread started in the constructor, so each run executes
     * off the main thread.
     */
    private Handler workHandler;

    /**
     * Tags of the current viewers; polling continues only while this list is non-empty.
     * List.remove drops one occurrence, so a tag enqueued twice needs two dequeue calls.
     */
    private List<Object> pending;

    private static GameEventControl instance;

    /**
     * Per-event AppPres key; for example, eventId "42" gives "game_event_id_42".
     */
    private static final String gameEventKeyFormat = "game_event_id_%s";
    /**
     * EventBus tag; posted events reach only subscribers registered under this exact tag.
     */
    public static final String refreshSubscriber = "game_event_refresh_subscriber";


    private GameEventControl() {
        this.mainHandler = new Handler(Looper.getMainLooper());

        HandlerThread ht = new HandlerThread("GameEventControl");
        ht.start();

        this.workHandler = new Handler(ht.getLooper());

        this.pending = new ArrayList<>();
    }

    /**
     * Created lazily on the first call, which also starts the worker thread.
     */
    public static GameEventControl getInstance() {
        if (instance == null) {
            instance = new GameEventControl();
        }
        return instance;
    }


    private synchronized boolean isQueueEmpty() {
        return this.pending.isEmpty();
    }

    /**
     * Removing the callback before posting debounces the poll: several enqueue calls within 500 ms
     * produce one run, 500 ms after the last call. A null tag changes nothing and schedules
     * nothing.
     */
    public synchronized void enqueue(@Nullable Object tag) {
        if (tag != null) {
            this.pending.add(tag);

            this.workHandler.removeCallbacks(this);
            this.workHandler.postDelayed(this, 500);
        }
    }

    /**
     * Does not cancel a scheduled run; the loop stops when run or its reply next finds the list
     * empty.
     */
    public synchronized void dequeue(@Nullable Object tag) {
        if (tag != null) {
            this.pending.remove(tag);
        }
    }


    /**
     * Called on the main thread from run's reply; a null event posts nothing.
     */
    private synchronized void postEvent(GameEventInfo event) {
        if (event != null) {
            EventBus.getDefault().post(event, GameEventControl.refreshSubscriber);
        }
    }


    /**
     * Both view and event are dereferenced directly, so they must be non-null here. The card lives
     * about 4 s: a 500 ms slide, a 3000 ms hold and a 500 ms fade.
     */
    public void bindView(@Nullable final Object tag, @Nullable final View view, @Nullable final GameEventInfo event) {
        ImageView eventType = (ImageView) view.findViewById(R.id.eventType);
        TextView content = (TextView) view.findViewById(R.id.content);

        TextView homeName = (TextView) view.findViewById(R.id.homeName);
        TextView guestName = (TextView) view.findViewById(R.id.guestName);

        TextView homeScore = (TextView) view.findViewById(R.id.homeScore);
        TextView guestScore = (TextView) view.findViewById(R.id.guestScore);

        View homeScoreBg = view.findViewById(R.id.homeScoreBg);
        View guestScoreBg = view.findViewById(R.id.guestScoreBg);

        eventType.setImageResource(event.getEventTypeIcon());
        content.setText(event.content);

        homeName.setText(event.homeName);
        guestName.setText(event.guestName);

        homeScore.setText(Integer.toString(event.homeScore));
        guestScore.setText(Integer.toString(event.guestScore));

        // Only eventType 1 highlights a side: team 1 shows the home score background and team 2
        // the guest one. For example, team 2 shows guestScoreBg and hides homeScoreBg. Any other
        // team value, or any other type, hides both.
        if (event.eventType == 1) {
            homeScoreBg.setVisibility((event.team == 1) ? View.VISIBLE : View.INVISIBLE);
            guestScoreBg.setVisibility((event.team == 2) ? View.VISIBLE : View.INVISIBLE);
        } else {
            homeScoreBg.setVisibility(View.INVISIBLE);
            guestScoreBg.setVisibility(View.INVISIBLE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates to content with the fixed value 14 and this event's gameId.
                IntentNavigator.from(view.getContext()).toContent(14, event.gameId).start();
            }
        });

        // Marked before the animation starts, so a poll that runs during the animation already
        // skips this event.
        markShown(event);

        // A hardware layer keeps the translation and alpha animations below from redrawing the
        // view on every frame.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Starts one full screen width to the right (off screen) and slides linearly to its
        // laid-out position in 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", ScreenUtil.widthPixels, 0);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resets alpha and visibility, because the previous card's fade left the view at
                // alpha 0 and GONE.
                view.setAlpha(1);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Holds the card for 3000 ms after it arrives, then fades alpha from 1 to 0 over
                // 500 ms.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(500);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.setVisibility(View.GONE);

                                // The next poll is rescheduled only if this card's tag is still
                                // pending. It then comes 500 ms later and replaces the 30 s poll
                                // queued by run, so the next unseen event follows promptly. If the
                                // tag was dequeued, the pending 30 s poll finds an empty list and
                                // stops.
                                if (pending.indexOf(tag) != -1) {
                                    workHandler.removeCallbacks(GameEventControl.this);
                                    workHandler.postDelayed(GameEventControl.this, 500);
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
                }, 3000);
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


    /**
     * Stores 1 under the event's key; isShown reads this flag back on later polls.
     */
    private synchronized void markShown(@Nullable GameEventInfo event) {
        String key = String.format(GameEventControl.gameEventKeyFormat, event.eventId);
        AppPres.getInstance().putInt(key, 1);
    }

    /**
     * A key that was never written reads as the default 0, which means not shown.
     */
    public synchronized boolean isShown(String eventId) {
        String key = String.format(GameEventControl.gameEventKeyFormat, eventId);

        int ret = AppPres.getInstance().getInt(key, 0);
        return (ret == 1);
    }


    @Override
    public synchronized void run() {
        if (isQueueEmpty()) return;

        GameApi api = new GameApi(AppContextHolder.getContext());
        api.getGameEventList(new HttpCallback() {
            @Override
            public void onCallback(Object ret) {
                this.onReply((ReplyInfo<List<GameEventInfo>>) ret);
            }
            
            public void onReply(ReplyInfo<List<GameEventInfo>> reply) {
                // first event that has not been shown yet
                GameEventInfo unshown = null;
                // A null reply or null results leaves unshown null; the loop still reschedules
                // below.
                if (reply != null && reply.getResults() != null) {
                    for (GameEventInfo event : reply.getResults()) {
                        if (!isShown(event.eventId)) {
                            unshown = event;
                            break;
                        }
                    }
                }

                // Checked again because tags may have been removed while the request was in
                // flight; returning here skips both the post and the reschedule.
                if (isQueueEmpty()) return;

                if (unshown != null) {
                    final GameEventInfo next = unshown;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            postEvent(next);
                        }
                    });
                }

                // Scheduled whether or not an event was found; bindView's fade-out can replace
                // this 30000 ms delay with 500 ms.
                workHandler.postDelayed(GameEventControl.this, 1000 * 30);
            }
        });
    }//@end of run
}//@end of class
