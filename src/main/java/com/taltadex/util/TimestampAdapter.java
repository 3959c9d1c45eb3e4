package com.taltadex.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（数据库）序列化和反序列化适配
 */
public class TimestampAdapter implements JsonDeserializer, JsonSerializer {
    /**
     * Second precision only, so milliseconds are lost on a round trip. Uses the device locale.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * @see JsonSerializer
     */
    @Override
    public JsonElement serialize(Object t, Type type, JsonSerializationContext jdc) {
        // Casts to Timestamp, so registering this adapter for other types throws
        // ClassCastException.
        return serializeTimestamp((Timestamp) t, type, jdc);
    }

    /**
     * @see JsonDeserializer
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeTimestamp(json, typeOfT, context);
    }

    /**
     * 序列化
     *
     * @param timestamp Timestamp to serialize
     * @param type      type of this object
     * @param jdc       serializer
     * @return json element representing this object
     */
    public JsonElement serializeTimestamp(Timestamp timestamp, Type type, JsonSerializationContext jdc) {
        // Formats in the device's default time zone.
        String dateFormatAsString = dateFormat.format(new Date(timestamp.getTime()));
        return new JsonPrimitive(dateFormatAsString);
    }

    /**
     * 反序列化
     *
     * @param element timestamp as string
     * @param type    type of this object
     * @param jdc     deserializer
     * @return Timestamp from json element, if jsonElement is not valid exception thrown
     */
    public Timestamp deserializeTimestamp(JsonElement element, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        // Only JSON primitives are accepted. Objects, arrays and JSON null throw
        // JsonParseException.
        if (!(element instanceof JsonPrimitive)) {
            throw new JsonParseException("The date should be a string value");
        }

        try {
            // The text must match yyyy-MM-dd HH:mm:ss. A parse failure is rethrown as
            // JsonParseException.
            Date date = dateFormat.parse(element.getAsString());
            return new Timestamp(date.getTime());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
