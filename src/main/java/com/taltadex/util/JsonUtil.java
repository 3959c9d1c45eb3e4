/*
 * Holds one shared Gson with a fixed date pattern and a Timestamp adapter. All three getters
 * return that same instance.
 */
package com.taltadex.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.Timestamp;

/**
 * 全局共用的Gson
 */
public class JsonUtil {

    private static final Gson GSON = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .registerTypeAdapter(Timestamp.class, new TimestampAdapter())
            .create();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson gson() {
        return GSON;
    }
}
