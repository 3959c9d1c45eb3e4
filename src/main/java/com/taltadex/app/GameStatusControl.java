/*
 * Keeps a map of live game status keyed by game id and copies it onto game and follow models for
 * display. While any tag is registered, run executes on a worker HandlerThread. It posts a refresh
 * event, fetches the status list without caching, replaces the map under lock, posts another
 * refresh and schedules itself again 2 s later. enqueue starts this loop after 500 ms. applyStatus
 * and applyFollowStatus read the map under the same lock, so they see either the previous fetch or
 * the new one in full.
 */
package com.taltadex.app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import app.api.request.BaseApi;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.GameFollow2;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.GameStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 依据游戏Id应用游戏实时状态控制
 */
public class GameStatusControl implements Runnable {
    /**
     * Used only to post refresh events on the main thread.
     */
    private Handler mainHandler;
    private Handler workHandler;

    /**
     * Tags of current viewers; the loop runs only while this is non-empty. A tag enqueued twice
     * needs two dequeue calls to remove it.
     */
    private List<Object> pending;

    private static GameStatusControl instance;

    /**
     * Guards statusById between the fetch callback and the apply methods; this is separate from
     * the instance monitor used by the synchronized methods.
     */
    private final Object lock = new Object();
    public static final String refreshSubscriber = "game_status_refresh_subscriber";

    /**
     * Keyed by GameStatus.getId; its contents are replaced as a whole on each non-empty fetch.
     */
    private SparseArray<GameStatus> statusById;
    /**
     * Looked up by copyFields with keys of the form "ClassName&fieldName"; on a miss, copyFields
     * resolves the field by reflection instead.
     */
    private ArrayMap<String, Field> fieldCache;

    /**
     * Names of the status values that applyStatus copies, apart from the odds list.
     */
    private final String[] statusFields = {
            "joinCount",
            "betAmount",
            "isLiveOdds",
            "isStandardOdds",
            "currentTime",
            "homeScore",
            "guestScore",
            "homeHalfScore",
            "guestHalfScore",
            "homeFullScore",
            "guestFullScore",
            "gameStatus",
            "handicap",
            "handicapText",
            "startTime",
            "statusDesc",
            "homeSupports",
            "guestSupports"
    };


    private GameStatusControl() {
        HandlerThread ht = new HandlerThread("GameStatusControl");
        ht.start();

        this.workHandler = new Handler(ht.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.statusById = new SparseArray<>();
        this.fieldCache = new ArrayMap<>();

        this.pending = new ArrayList<>();
    }

    public static GameStatusControl getInstance() {
        if (instance == null) {
            instance = new GameStatusControl();
        }
        return instance;
    }


    /**
     * Copies named fields from src to dst by reflection. getDeclaredField finds only fields
     * declared on that exact class, not inherited ones. A null source value leaves the destination
     * field unchanged, and a failure on one name skips only that name.
     */
    private void copyFields(Object src, Object dst, String...fields) {
        if ((fields == null) || fields.length == 0) return;

        for (String field : fields) {
            try {
                Field srcField = this.fieldCache.get(src.getClass().getName() + "&" + field);
                if (srcField == null) {
                    srcField = src.getClass().getDeclaredField(field);
                }

                Field dstField = this.fieldCache.get(dst.getClass().getName() + "&" + field);
                if (dstField == null) {
                    dstField = dst.getClass().getDeclaredField(field);
                }

                srcField.setAccessible(true);
                Object value = srcField.get(src);

                if (value != null) {
                    dstField.setAccessible(true);
                    dstField.set(dst, value);
                }
            } catch (Exception ex) {
                continue;
            }
        }
    }


    /**
     * Copies every cached value for the game's id, the odds list included. If no status is cached
     * for that id, the game is left untouched.
     */
    public void applyStatus(GameInfo game) {
        if (game != null) {
            synchronized (lock) {
                GameStatus status = this.statusById.get(game.getId());

                if (status != null) {
                    game.setJoinCount(status.getJoinCount());
                    game.setBetAmount(status.getBetAmount());

                    game.setIsLiveOdds(status.getIsLiveOdds());
                    game.setIsStandardOdds(status.getIsStandardOdds());
                    game.setOdds(status.getOddsList());

                    game.setCurrentTime(status.getCurrentTime());

                    game.setHomeScore(status.getHomeScore());
                    game.setGuestScore(status.getGuestScore());

                    game.setHomeHalfScore(status.getHomeHalfScore());
                    game.setGuestHalfScore(status.getGuestHalfScore());

                    game.setHomeFullScore(status.getHomeFullScore());
                    game.setGuestFullScore(status.getGuestFullScore());

                    game.setGameStatus(status.getGameStatus());

                    game.setHandicap(status.getHandicap());
                    game.setHandicapText(status.getHandicapText());

                    game.setStartTime(status.getStartTime());
                    game.setStatusDesc(status.getStatusDesc());

                    game.setHomeSupports(status.getHomeSupports());
                    game.setGuestSupports(status.getGuestSupports());
                }
            }
        }
    }

    /**
     * Copies a smaller set than applyStatus: bet amount, odds flags, odds, current time, and half
     * and full scores are not applied to follows.
     */
    public void applyFollowStatus(GameFollow2 follow) {
        if (follow != null) {
            synchronized (lock) {
                GameStatus status = this.statusById.get(follow.getGameId());

                if (status != null) {
                    follow.setJoinCount(status.getJoinCount());

                    follow.setHomeScore(status.getHomeScore());
                    follow.setGuestScore(status.getGuestScore());

                    follow.setGameStatus(status.getGameStatus());

                    follow.setHandicap(status.getHandicap());
                    follow.setHandicapText(status.getHandicapText());

                    follow.setStartTime(status.getStartTime());
                    follow.setStatusDesc(status.getStatusDesc());

                    follow.setHomeSupports(status.getHomeSupports());
                    follow.setGuestSupports(status.getGuestSupports());
                }
            }
        }
    }


    public synchronized boolean isQueueEmpty() {
        return this.pending.isEmpty();
    }

    /**
     * Debounced like the other controls: repeated calls collapse into one run 500 ms after the
     * last enqueue. A null tag is ignored.
     */
    public synchronized void enqueue(Object tag) {
        if (tag != null) {
            this.pending.add(tag);

            this.workHandler.removeCallbacks(this);
            this.workHandler.postDelayed(this, 500);
        }
    }

    public synchronized void dequeue(Object tag) {
        if (tag != null) {
            this.pending.remove(tag);
        }
    }


    /**
     * The payload is the constant 1; subscribers presumably re-read values through the apply
     * methods, since the event carries no data.
     */
    private synchronized void postRefresh() {
        EventBus.getDefault().post(1, GameStatusControl.refreshSubscriber);
    }


    @Override
    public synchronized void run() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                postRefresh();
            }
        });


        if (isQueueEmpty()) return;


        RequestParams params = new RequestParams();
        // The no-cache header and the millisecond timestamp in the query make each request
        // distinct, so no cached response is returned.
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());

        String url = "/cache/c74bdf41514d159aace919228fe51ce3?t=" + System.currentTimeMillis();

        BaseApi api = new BaseApi(AppContextHolder.getContext());
        // The anonymous TypeToken subclass carries the generic type List<GameStatus>, so the reply
        // is parsed as that list.
        api.requestWithType(url, params, new TypeToken<List<GameStatus>>() {
        }, new HttpCallback() {
            @Override
            public void onCallback(Object ret) {
                this.onResult((List<GameStatus>) ret);
            }
            
            public void onResult(List<GameStatus> statuses) {
                // A null or empty reply keeps the previous map, so the last known status stays
                // visible.
                if (statuses != null && !statuses.isEmpty()) {
                    synchronized (lock) {
                        // Clearing first drops games absent from the new list; if an id appears
                        // twice, the later entry wins.
                        GameStatusControl.this.statusById.clear();

                        for (GameStatus status : statuses) {
                            GameStatusControl.this.statusById.put(status.getId(), status);
                        }
                    }
                }

                // Stops the loop if all tags were removed while the request was in flight.
                if (isQueueEmpty()) return;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        postRefresh();
                    }
                });

                // While tags remain, this gives one refresh about every 2 s plus the request time.
                workHandler.postDelayed(GameStatusControl.this, 2000);
            }
        });
    }//@end of run
}//@end of class
