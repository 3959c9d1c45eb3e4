/*
 * Records request statistics in a local database and later uploads them as one JSON report.
 * saveStat keys each row by app identifier, type, user id and local IP, and either inserts a new
 * row or adds to the counters of the existing one. report runs uploadStats and then cleanup:
 * uploadStats, only when reporting is enabled, builds a report with the app key, a timestamp, two
 * counts and two record arrays and hands it to ReportSender, and cleanup then clears the database
 * whether or not anything was sent. The synchronized static methods share the class lock, so
 * saving, uploading and clearing never interleave.
 */
package cn.jiguang.core.report;

import android.content.Context;
import android.database.Cursor;

import cn.jiguang.core.data.LocalDatabase;
import cn.jiguang.core.data.SdkConfig;
import cn.jiguang.core.data.StatRecord;
import cn.jiguang.core.service.ReportSender;
import cn.jiguang.log.Logger;
import cn.jiguang.util.AppUtils;
import cn.jiguang.util.DeviceInfoUtils;
import cn.jiguang.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsReporter {
    /**
     * Filled in the static block; index 16 is the log tag used by every log call here, and the
     * other entries are JSON keys, log messages and the date pattern.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // XORs each character with a repeating five-value mask
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Holds the same five fields as buildBasicJson plus a nested object under strings[4] with the
     * fast, medium and slow counts; on a JSONException it prints the trace and returns the fields
     * already added.
     */
    private static JSONObject buildFullJson(StatRecord record) {
        JSONObject json = new JSONObject();

        try {
            json.put(strings[8], record.getIdentifier());
            json.put(strings[3], record.getUserId());
            json.put(strings[0], record.getIpAddress());
            json.put(strings[2], record.getType());
            json.put(strings[1], record.getCount());
            JSONObject durations = new JSONObject();
            durations.put(strings[7], record.getFastCount());
            durations.put(strings[6], record.getMediumCount());
            durations.put(strings[5], record.getSlowCount());
            json.put(strings[4], durations);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * A null context does nothing; the upload runs before the clear.
     */
    public static void report(Context context) {
        if (context != null) {
            uploadStats(context);
            cleanup(context);
        }

    }

    public static synchronized void saveStat(Context context, int type, long duration, int errorCount) {
        Logger.debug(strings[16], strings[17]);
        String identifier = AppUtils.getIdentifier(context);
        String userId;
        if (SdkConfig.getUserId() == null) {
            userId = "";
        } else {
            userId = SdkConfig.getUserId();
        }

        String key = identifier + "" + type + "" + userId + "" + DeviceInfoUtils.getLocalIpAddress();
        Logger.verbose(strings[16], strings[9] + key + strings[14] + duration);
        int fastCount = 0;
        int mediumCount = 0;
        int slowCount = 0;
        // A duration of 1000 ms counts as fast, 1001 to 3000 ms as medium, and 3500 ms as slow;
        // with a non-zero errorCount no bucket is set, so only the count and the error count grow.
        if (errorCount == 0) {
            if (duration <= 1000L) {
                fastCount = 1;
            }

            if (duration > 1000L && duration <= 3000L) {
                mediumCount = 1;
            }

            if (duration > 3000L) {
                slowCount = 1;
            }
        }

        LocalDatabase database = LocalDatabase.getInstance(context);
        if (database != null) {
            // If opening fails the call logs and returns without recording anything.
            if (!database.open(true)) {
                Logger.error(strings[16], strings[10]);
            } else {
                // For an existing key the stored row is read and each counter increased: the count
                // by one, the error count by errorCount and each bucket by its 0 or 1; if
                // readRecord returns null only a log line is written.
                if (database.contains(key)) {
                    Logger.debug(strings[16], strings[11] + key + strings[18]);
                    Cursor cursor = null;
                    try {
                        cursor = database.query(key);
                        if (cursor == null) {
                            Logger.info(strings[16], strings[15]);
                        }

                        StatRecord record = database.readRecord(cursor);
                        if (record != null) {
                            database.update(key, identifier, userId, DeviceInfoUtils.getLocalIpAddress(), "" + type, record.getErrorCount() + errorCount, record.getCount() + 1, fastCount + record.getFastCount(), mediumCount + record.getMediumCount(), slowCount + record.getSlowCount(), record.getOtherCount() + 0);
                        } else {
                            Logger.info(strings[16], strings[12]);
                        }
                    } catch (Exception e) {
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    Logger.debug(strings[16], strings[11] + key + strings[13]);
                    // A new row starts with a count of 1 and the other counter at 0.
                    database.insert(key, identifier, userId, DeviceInfoUtils.getLocalIpAddress(), "" + type, errorCount, 1, fastCount, mediumCount, slowCount, 0);
                }

                // Reached only after a successful open.
                database.close();
            }
        }

    }

    /**
     * Holds the identifier, user id, IP address, type and count, without the duration buckets.
     */
    private static JSONObject buildBasicJson(StatRecord record) {
        JSONObject json = new JSONObject();

        try {
            json.put(strings[8], record.getIdentifier());
            json.put(strings[3], record.getUserId());
            json.put(strings[0], record.getIpAddress());
            json.put(strings[2], record.getType());
            json.put(strings[1], record.getCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private static synchronized void uploadStats(Context context) {
        Cursor cursor = null;
        // When reporting is disabled nothing is read or sent, but report still clears the database
        // afterwards.
        if (SdkConfig.isReportEnabled()) {
            JSONObject report = new JSONObject();
            LocalDatabase localDatabase = LocalDatabase.getInstance(context);

            try {
                report.put(strings[23], SdkConfig.getAppKey());
                report.put(strings[25], strings[22]);
                // SdkConfig's timestamp is formatted with the pattern in strings[19].
                report.put(strings[20], (new SimpleDateFormat(strings[19])).format(new Date(SdkConfig.getTimestamp())));
                // On a failed open the early return still runs the finally block, which closes the
                // database.
                if (!localDatabase.open(false)) {
                    Logger.error(strings[16], strings[10]);
                    return;
                }

                // queryCount is called with true and with false, and each result is stored under
                // its own key.
                report.put(strings[28], localDatabase.queryCount(true));
                report.put(strings[27], localDatabase.queryCount(false));
                JSONArray basicRecords = new JSONArray();
                cursor = localDatabase.queryBasicRecords();
                if (cursor != null) {
                    // The do-while reads the current row before moving, so it relies on
                    // queryBasicRecords returning a cursor already on its first row; rows with a
                    // null record or an empty key are logged and skipped.
                    do {
                        StatRecord record = localDatabase.readRecord(cursor);
                        if (record != null && !StringUtils.isEmpty(record.getKey())) {
                            basicRecords.put(buildBasicJson(record));
                        } else {
                            Logger.verbose(strings[16], strings[24]);
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }

                report.put(strings[21], basicRecords);
                JSONArray fullRecords = new JSONArray();
                cursor = localDatabase.queryFullRecords();
                if (cursor != null) {
                    // Same read-then-advance loop as above, but each record is serialized with the
                    // duration buckets.
                    do {
                        StatRecord record = localDatabase.readRecord(cursor);
                        if (record != null && !StringUtils.isEmpty(record.getKey())) {
                            fullRecords.put(buildFullJson(record));
                        } else {
                            Logger.verbose(strings[16], strings[24]);
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }

                report.put(strings[26], fullRecords);
                localDatabase.close();
                // Reached only when every put succeeded; any exception is logged and nothing is
                // sent.
                ReportSender.send(context, report);
            } catch (JSONException e) {
                Logger.error(strings[16], "");
                e.printStackTrace();
            } catch (Exception e) {
                Logger.error(strings[16], "");
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                if (localDatabase != null) {
                    localDatabase.close();
                }
            }
        }

    }

    /**
     * Opens the database with true, clears it and closes it.
     */
    private static synchronized void cleanup(Context context) {
        LocalDatabase database = LocalDatabase.getInstance(context);
        if (database != null) {
            database.open(true);
            database.clear();
            database.close();
        }

    }
}
