/*
 * Measures how long each page, either an Activity or a caller-named page, stays in the foreground,
 * and groups those visits into sessions. Resume and pause calls run on the caller's thread: they
 * stamp times and append PageRecords, then hand the slower work to a single-thread executor.
 * startSession decides whether the gap since the last pause exceeds sessionInterval seconds; if it
 * does, it reports a new session object together with the previously cached one. saveSession folds
 * the records into a cached JSON object and persists it through ReportSender and CacheStore. Both
 * worker steps hold lock while they touch cachedJson and records. All keys and log messages come
 * from the strings table that the static initializer fills in before any method can run.
 */
package cn.jiguang.page.cache;

import android.app.Application;
import android.content.Context;

import cn.jiguang.analytics.store.CacheStore;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.core.report.ReportSender;
import cn.jiguang.c.f.IdUtils;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceInfoUtils;
import cn.jiguang.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageTracker {
    /**
     * Keys and log messages built by the static initializer and read by fixed position everywhere,
     * so moving an entry changes which key or message every caller uses.
     */
    static final String[] strings;

    /**
     * Created lazily by getInstance; the static initializer also sets it to null when it finishes.
     */
    private static PageTracker instance = null;

    /**
     * Set true by any onResume whose Context passes canTrack; within this class only the static
     * initializer sets it to false.
     */
    public static boolean started = false;
    public static boolean stopped = false;

    /**
     * One worker thread runs the start and save tasks one at a time, in the order they were
     * submitted, so a save queued after a start sees the session id that the start set.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Class name or caller-given name of the page now resumed; the pause methods compare against
     * it to pair a pause with its resume.
     */
    private String pageName = null;

    /**
     * MD5 hex id set by createSessionJson for a new session, or reloaded from CacheStore when a
     * session continues; saveSession writes it into the cached JSON.
     */
    String sessionId = null;

    /**
     * Page visits as name and whole seconds, in the order they ended; the pause methods and onStop
     * append to it, and startSession replaces it with an empty list when it reports the old
     * session.
     */
    ArrayList<PageRecord> records = new ArrayList<>();

    // Session timeout in seconds
    long sessionInterval = 30;

    /**
     * Wall-clock milliseconds from System.currentTimeMillis, set by the resume methods; pauseTime
     * is set by the pause methods and onStop.
     */
    long resumeTime = 0;
    long pauseTime = 0;

    /**
     * Last decision made by startSession; on the first save of the process, saveSession merges
     * stored page entries only when this is false.
     */
    boolean newSession = false;
    /**
     * Stays true until the first startSession that runs with the SDK ready; that first check
     * compares against the persisted pause time, because pauseTime is still 0 in a fresh process.
     */
    boolean firstResume = true;
    /**
     * Stays true until the first saveSession, which is the only call that reads back page entries
     * stored by an earlier run.
     */
    boolean firstPause = true;

    /**
     * True between a resume and its matching pause; the named variants use it to ignore a second
     * resume or an unmatched pause.
     */
    private boolean resumed = false;
    /**
     * When false, canTrack refuses every Context.
     */
    private boolean enabled = true;

    /**
     * resumeTime of the last page paused through onPause; saveSession uses it as the session start
     * when none has been persisted.
     */
    long sessionStart = 0;

    private WeakReference<JSONObject> jsonRef = null;

    /**
     * In-memory copy of the persisted session JSON, loaded lazily by getCachedJson; null makes the
     * next access read it from storage again.
     */
    JSONObject cachedJson = null;

    /**
     * Held by startSession and saveSession while they read or replace cachedJson and records.
     */
    Object lock = new Object();

    private PageTracker() {}

    /**
     * Returns the shared tracker, creating it on first use.
     */
    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized(PageTracker.class) {
                instance = new PageTracker();
            }
        }
        return instance;
    }

    /**
     * Starts a new session. It persists resumeTime under strings[6] as the session start, which
     * saveSession later reads back to compute the duration. It then derives the session id as the
     * MD5 hex of appKey + registrationId + time, skipping empty parts; for example, appKey "k",
     * registration id "r" and time 1000 hash "kr1000". The id is persisted even when null is
     * returned, which happens if the SDK is not ready or a JSONException occurs.
     */
    private JSONObject createSessionJson(Context context, long time) {
        JSONObject result = null;
        CacheStore.getInstance().putLong(context, strings[6], this.resumeTime);
        StringBuilder builder = new StringBuilder();
        String appKey = DeviceInfoUtils.getAppKey(context);
        if (!StringUtils.isEmpty(appKey)) {
            builder.append(appKey);
        }
        String registrationId = DeviceInfoUtils.getRegistrationId(context);
        if (!StringUtils.isEmpty(registrationId)) {
            builder.append(registrationId);
        }
        // Appending the time gives each new session a different id, even for the same app and
        // device.
        builder.append(time);
        this.sessionId = DeviceInfoUtils.hexMd5(builder.toString());
        CacheStore.getInstance().putString(context, strings[8], this.sessionId);
        JSONObject json = new JSONObject();
        try {
            if (!SdkConfig.isReady()) {
                Logger.info(strings[4], strings[2]);
            } else {
                PageTracker.putDeviceIds(json);
                json.put(strings[7], SdkConfig.getUid());
                json.put(strings[8], this.sessionId);
                json.put(strings[5], strings[3]);
                result = json;
            }
        } catch (JSONException e) {}

        return result;
    }

    // Decides whether a new session begins and, if so, reports it together with the cached previous one
    static void startSession(PageTracker tracker, Context context) {
        boolean isNewSession = false;
        if (!SdkConfig.isReady()) {
            Logger.info(strings[4], strings[19]);
        } else {
            // On the first resume, the gap is measured from the pause time that saveSession
            // persisted under strings[18]; -1 means none was stored and counts as a new session.
            // With the interval at 30 the threshold is 30000 ms: a last pause at 100000 and a
            // resume at 131000 give 31000, which starts a new session, while a resume at 120000
            // gives 20000 and continues the session.
            if (tracker.firstResume) {
                tracker.firstResume = false;
                Logger.debug(strings[4], strings[17]);
                long lastPause = CacheStore.getInstance().getLong(context, strings[18], -1L);
                long elapsed = tracker.resumeTime - lastPause;
                if (lastPause == -1L || elapsed > tracker.sessionInterval * 1000L)
                    isNewSession = true;
            } else if (tracker.resumeTime - tracker.pauseTime > tracker.sessionInterval * 1000L)
                isNewSession = true;

            // When the session continues, its id is reloaded from CacheStore, so later saves keep
            // writing the same id.
            tracker.newSession = isNewSession;
            if (tracker.newSession) {
                Logger.debug(strings[4], strings[20]);
                JSONArray reports = new JSONArray();
                JSONObject sessionJson = tracker.createSessionJson(context, tracker.resumeTime);
                if (sessionJson != null)
                    reports.put(sessionJson);

                JSONObject cached;
                // Under the lock, the previous session's JSON is tagged with strings[16] and the
                // uid. Its persisted copy, the in-memory cache and the records are then cleared,
                // so the next saveSession starts from an empty object and does not carry the old
                // pages into the new session.
                synchronized (tracker.lock) {
                    cached = tracker.getCachedJson(context);
                    if (cached != null && cached.length() > 0) {
                        try {
                            cached.put(strings[5], strings[16]);
                            cached.put(strings[7], SdkConfig.getUid());
                        } catch (Exception ignored) {}
                        ReportSender.writeJson(context, strings[9], null);
                        tracker.cachedJson = null;
                        tracker.records = new ArrayList<>();
                    }
                }

                // The new session goes first and the previous one second. The array can be empty
                // when createSessionJson returned null and nothing was cached; it is still passed
                // to ReportSender.report.
                if (cached != null && cached.length() > 0)
                    reports.put(cached);
                ReportSender.report(context, reports);
            } else
                tracker.sessionId = CacheStore.getInstance().getString(context, strings[8], null);
        }
    }

    /**
     * Adds two device identifiers taken from IdUtils.getIds(). JSONException propagates, and each
     * caller handles it inside its own try block.
     */
    private static void putDeviceIds(JSONObject json) throws JSONException {
        String ids = IdUtils.getIds();
        String first = ids.split("")[0];
        String second = ids.split("")[1];
        json.put(strings[1], first);
        json.put(strings[0], second);
    }

    // Merges the recorded page durations into the cached session JSON and stores it
    static void saveSession(PageTracker tracker, Context context) {
        if (context != null) {
            synchronized (tracker.lock) {
                // strings[18] is the value startSession reads on the first resume after a restart
                // to measure the gap since this pause.
                CacheStore.getInstance().putLong(context, strings[18], tracker.pauseTime);
                CacheStore.getInstance().putLong(context, strings[24], tracker.pauseTime);
                // On the first save of the process, if the session continued and a persisted JSON
                // exists, the page entries stored by an earlier run are read back and placed ahead
                // of the records collected so far. Each entry is a one-key object holding a name
                // and seconds; null or empty entries are skipped, and entries whose value fails
                // getLong are logged and skipped.
                if (tracker.firstPause) {
                    tracker.firstPause = false;

                    if (!tracker.newSession && tracker.getCachedJson(context) != null) {
                        JSONArray stored = tracker.getCachedJson(context).optJSONArray(strings[26]);
                        if (stored != null) {
                            ArrayList<PageRecord> list = new ArrayList<>();
                            for (int i = 0; i < stored.length(); i++) {
                                try {
                                    JSONObject item = stored.optJSONObject(i);

                                    if (item != null) {
                                        Iterator<String> keys = item.keys();
                                        if (keys.hasNext()) {
                                            String key = keys.next();
                                            long value = item.getLong(key);
                                            list.add(new PageRecord(key, value));
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.error(strings[4], e.getMessage());
                                }
                            }

                            list.addAll(tracker.records);
                            tracker.records = new ArrayList<>();
                            tracker.records.addAll(list);
                        }
                    }
                }

                // The page array is rebuilt from every record on each save and replaces the stored
                // one; with no records, the stored key is left untouched.
                JSONObject json = tracker.getCachedJson(context);
                if (json == null)
                    json = new JSONObject();
                JSONArray pages = new JSONArray();

                for (int i = 0; i < tracker.records.size(); ++i) {
                    PageRecord record = tracker.records.get(i);
                    JSONObject item = new JSONObject();

                    try {
                        item.put(record.name, record.duration);
                        pages.put(item);
                    } catch (JSONException e) {}
                }

                if (pages.length() > 0) {
                    try {
                        json.put(strings[26], pages);
                    } catch (JSONException e) {}
                }

                // Nothing is written when there is neither a cached object nor any record. The
                // duration uses the start persisted by createSessionJson; for example, a start of
                // 100000 and a pause at 145500 give 45 seconds. When no start is stored,
                // sessionStart is used and persisted, and if the elapsed time is not positive the
                // duration stays at 10.
                if (json.length() > 0) {
                    try {
                        long start = CacheStore.getInstance().getLong(context, strings[6], 0L);
                        long duration = 10L;
                        if (start == 0L) {
                            long elapsed = tracker.pauseTime - tracker.sessionStart;
                            if (elapsed > 0L) {
                                duration = elapsed / 1000L;
                            }
                            CacheStore.getInstance().putLong(context, strings[6], tracker.sessionStart);
                        } else {
                            duration = (tracker.pauseTime - start) / 1000L;
                        }

                        json.put(strings[25], duration);
                        json.put(strings[7], SdkConfig.getUid());
                        json.put(strings[8], tracker.sessionId);
                        PageTracker.putDeviceIds(json);
                    } catch (Exception e) {}

                    // The payload size is counted in bytes of the charset named by strings[27]; an
                    // unsupported charset skips the count without logging.
                    tracker.cachedJson = json;
                    if (tracker.cachedJson != null) {
                        try {
                            ReportSender.addPayloadSize(context, tracker.cachedJson.toString().getBytes(strings[27]).length);
                        } catch (UnsupportedEncodingException e) {
                        } catch (Exception e) {
                            Logger.error(strings[4], e.getMessage());
                        }
                    }

                    // Persists the object under strings[9], the same key that getCachedJson reads
                    // and startSession clears.
                    ReportSender.writeJson(context, strings[9], json);
                }
            }
        }
    }

    /**
     * Accepts only a non-null Context that is not an Application, such as an Activity, and only
     * while tracking is enabled; each refusal is logged.
     */
    private boolean canTrack(Context context, String name) {
        boolean allowed = false;
        if (!this.enabled) {
            Logger.warn(strings[4], strings[23]);
        } else if (context == null) {
            Logger.warn(strings[4], strings[22]);
        } else if (context instanceof Application) {
            Logger.verbose(strings[4], strings[21] + name);
        } else {
            allowed = true;
        }
        return allowed;
    }

    /**
     * Reads the persisted object once and keeps it. If the read yields null, every call reads
     * again. The worker-thread callers hold lock.
     */
    final JSONObject getCachedJson(Context context) {
        if (this.cachedJson == null) {
            this.cachedJson = ReportSender.readJson(context, strings[9]);
        }
        return this.cachedJson;
    }

    /**
     * Stamps the resume time, takes the Context's class name as the page name and queues the
     * session check; any exception from execute is swallowed, which skips that check.
     */
    public final void onResume(Context context) {
        if (this.canTrack(context, strings[29])) {
            started = true;

            try {
                this.resumed = false;
            } catch (ClassCastException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.resumed) {
                Logger.verbose(strings[4], strings[28]);
            } else {
                this.resumed = true;
                this.resumeTime = System.currentTimeMillis();
                // onPause must later receive a Context of this same class, or the visit is
                // dropped.
                this.pageName = context.getClass().getName();
                try {
                    this.executor.execute(new StartContextTask(this, context));
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Unlike onResume, the context is not checked by canTrack here and is passed as is to
     * startSession.
     */
    public final void onResumeNamed(Context context, String name) {
        if (this.resumed) {
            Logger.verbose(strings[4], strings[13]);
        } else {
            this.resumed = true;
            this.pageName = name;
            this.resumeTime = System.currentTimeMillis();

            try {
                this.executor.execute(new StartTask(this, context));
            } catch (Exception e) {}
        }
    }

    /**
     * Closes the visit opened by onResume and queues saveSession. The duration is truncated to
     * whole seconds: a resume at 10000 and a pause at 12999 give 2.
     */
    public final void onPause(Context context) {
        if (this.canTrack(context, strings[11])) {
            stopped = true;

            try {
                this.resumed = true;
            } catch (ClassCastException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!this.resumed) {
                Logger.verbose(strings[4], strings[10]);
            } else {
                this.resumed = false;
                // If a different class is paused, the visit is dropped with a warning, but resumed
                // has already been cleared.
                if (this.pageName != null && this.pageName.equals(context.getClass().getName())) {
                    this.pauseTime = System.currentTimeMillis();
                    long duration = (this.pauseTime - this.resumeTime) / 1000L;
                    PageRecord record = new PageRecord(this.pageName, duration);
                    this.records.add(record);
                    // saveSession falls back to this value when no session start has been
                    // persisted.
                    this.sessionStart = this.resumeTime;
                    try {
                        this.executor.execute(new StopContextTask(this, context));
                    } catch (Exception e) {}
                } else {
                    Logger.warn(strings[4], strings[12]);
                }
            }
        }
    }

    /**
     * Pairs the pause with onResumeNamed by name instead of by class; unlike onPause, it does not
     * update sessionStart.
     */
    public final void onPauseNamed(Context context, String name) {
        if (!this.resumed) {
            Logger.verbose(strings[4], strings[15]);
        } else {
            this.resumed = false;
            if (this.pageName != null && this.pageName.equals(name)) {
                this.pauseTime = System.currentTimeMillis();
                long duration = (this.pauseTime - this.resumeTime) / 1000L;
                PageRecord record = new PageRecord(this.pageName, duration);
                this.records.add(record);

                try {
                    this.executor.execute(new StopTask(this, context));
                } catch (Exception e) {}
            } else {
                Logger.verbose(strings[4], strings[14]);
            }
        }
    }

    /**
     * If a page is still resumed, its visit is closed at the current time and queued for saving;
     * resumed and pageName are left as they are.
     */
    public final void onStop(Context context) {
        try {
            if (this.pageName != null && this.resumed) {
                this.pauseTime = System.currentTimeMillis();
                long duration = (this.pauseTime - this.resumeTime) / 1000L;
                PageRecord record = new PageRecord(this.pageName, duration);
                this.records.add(record);
                this.executor.execute(new FlushTask(this, context));
            }
        } catch (Exception e) {}
    }

    // Decodes the XOR-masked string table
    static {
        // One slot for each of the thirty positions the class reads.
        String[] decoded = new String[30];
        int index = 0;
        String encoded = "";
        // The state starts at -1, so the default case fills slot 0 first. Each case k then fills
        // slot k + 1, loads the next encoded literal and moves to state k + 1, until case 28 fills
        // slot 29 and publishes the table.
        int state = -1;
        decodeLoop:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int skipXor;
            // The flag alternates between masking one character and testing whether the end of the
            // string has been reached.
            if (length <= 1) {
                skipXor = 0;
            } else {
                skipXor = 1;
            }
            while (true) {
                if (skipXor == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key depends on the character's position modulo 5, so one five-value
                        // cycle repeats along the string; for example, position 7 uses case 2.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 122;
                                break;
                            case 1:
                                key = 127;
                                break;
                            case 2:
                                key = 81;
                                break;
                            case 3:
                                key = 74;
                                break;
                            default:
                                key = 106;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    skipXor = 1;
                    continue;
                }
                if (length <= pos) {
                    // Interning lets equal decoded values share one String instance.
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decodeLoop;
                        case 1:
                            decoded[index] = value;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decodeLoop;
                        case 2:
                            decoded[index] = value;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue decodeLoop;
                        case 3:
                            decoded[index] = value;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue decodeLoop;
                        case 4:
                            decoded[index] = value;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue decodeLoop;
                        case 5:
                            decoded[index] = value;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue decodeLoop;
                        case 6:
                            decoded[index] = value;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue decodeLoop;
                        case 7:
                            decoded[index] = value;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue decodeLoop;
                        case 8:
                            decoded[index] = value;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue decodeLoop;
                        case 9:
                            decoded[index] = value;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue decodeLoop;
                        case 10:
                            decoded[index] = value;
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue decodeLoop;
                        case 11:
                            decoded[index] = value;
                            index = 13;
                            encoded = "";
                            state = 12;
                            continue decodeLoop;
                        case 12:
                            decoded[index] = value;
                            index = 14;
                            encoded = "";
                            state = 13;
                            continue decodeLoop;
                        case 13:
                            decoded[index] = value;
                            index = 15;
                            encoded = "";
                            state = 14;
                            continue decodeLoop;
                        case 14:
                            decoded[index] = value;
                            index = 16;
                            encoded = "";
                            state = 15;
                            continue decodeLoop;
                        case 15:
                            decoded[index] = value;
                            index = 17;
                            encoded = "";
                            state = 16;
                            continue decodeLoop;
                        case 16:
                            decoded[index] = value;
                            index = 18;
                            encoded = "";
                            state = 17;
                            continue decodeLoop;
                        case 17:
                            decoded[index] = value;
                            index = 19;
                            encoded = "";
                            state = 18;
                            continue decodeLoop;
                        case 18:
                            decoded[index] = value;
                            index = 20;
                            encoded = "";
                            state = 19;
                            continue decodeLoop;
                        case 19:
                            decoded[index] = value;
                            index = 21;
                            encoded = "";
                            state = 20;
                            continue decodeLoop;
                        case 20:
                            decoded[index] = value;
                            index = 22;
                            encoded = "";
                            state = 21;
                            continue decodeLoop;
                        case 21:
                            decoded[index] = value;
                            index = 23;
                            encoded = "";
                            state = 22;
                            continue decodeLoop;
                        case 22:
                            decoded[index] = value;
                            index = 24;
                            encoded = "";
                            state = 23;
                            continue decodeLoop;
                        case 23:
                            decoded[index] = value;
                            index = 25;
                            encoded = "";
                            state = 24;
                            continue decodeLoop;
                        case 24:
                            decoded[index] = value;
                            index = 26;
                            encoded = "";
                            state = 25;
                            continue decodeLoop;
                        case 25:
                            decoded[index] = value;
                            index = 27;
                            encoded = "";
                            state = 26;
                            continue decodeLoop;
                        case 26:
                            decoded[index] = value;
                            index = 28;
                            encoded = "";
                            state = 27;
                            continue decodeLoop;
                        case 27:
                            decoded[index] = value;
                            index = 29;
                            encoded = "";
                            state = 28;
                            continue decodeLoop;
                        case 28:
                            decoded[index] = value;
                            // Publishing the table and resetting the singleton and the flags ends
                            // class initialisation.
                            strings = decoded;
                            instance = null;
                            started = false;
                            stopped = false;
                            break decodeLoop;
                        default:
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decodeLoop;
                    }
                }
                skipXor = 0;
            }
        }
    }
}
