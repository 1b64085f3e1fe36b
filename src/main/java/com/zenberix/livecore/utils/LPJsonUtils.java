/*
 * Builds one shared Gson instance in a static initializer, with custom adapters registered so that
 * booleans accept numeric forms, the LPConstants enum types travel as their integer codes, Date
 * travels as whole seconds since the epoch, and LPShortResult is read from code, msg and data
 * fields. Every helper here except toJsonObject(String) goes through that gson, and so does
 * LPShortResultTypeAdapter, so an adapter registered in the static block changes how all of them
 * read and write. toJsonObject(String) uses only the shared JsonParser.
 */
package com.zenberix.livecore.utils;

import android.util.Log;

import com.baijiahulian.networkv2_rx.JsonAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPShortResult;

import java.lang.reflect.Type;
import java.util.Date;

public class LPJsonUtils {
    public static final String TAG = "LPJsonUtils";
    /**
     * Public and non-final: the static block assigns it before any static method of this class can
     * run, but reassigning it elsewhere changes behaviour for every helper and adapter below.
     */
    public static Gson gson = null;
    /**
     * Builds untyped JsonElement trees; no custom adapters take part in this path.
     */
    public static final JsonParser jsonParser = new JsonParser();

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Both the primitive and the boxed type are registered, so fields declared either way go
        // through BooleanAdapter.
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanAdapter());
        gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPEndType.class, new EndTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPSpeakState.class, new SpeakStateAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPUserState.class, new UserStateAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPUserType.class, new UserTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPRoomType.class, new RoomTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPMediaType.class, new MediaTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPLinkType.class, new LinkTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPShortResult.class, new ShortResultAdapter());
        // Replaces Gson's default textual date format with the epoch-seconds number produced by
        // DateAdapter.
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPGiftType.class, new GiftTypeAdapter());

        // The registrations must all come before create(); the resulting Gson no longer sees the
        // builder.
        gson = gsonBuilder.create();
    }

    public static String toString(Object obj) {
        // A null object gives an empty string rather than the JSON literal null.
        if (obj == null) {
            return "";
        } else {
            return gson.toJson(obj);
        }
    }

    public static JsonObject toJsonObject(String jsonStr) {
        // getAsJsonObject throws IllegalStateException when the top-level value is not an object,
        // for example the text [1].
        return jsonParser.parse(jsonStr).getAsJsonObject();
    }

    public static JsonObject toJsonObject(Object obj) {
        // Round-trips the object through its JSON text, so the custom adapters shape the tree; a
        // Date field, for example, comes out as a number of seconds.
        return jsonParser.parse(toString(obj)).getAsJsonObject();
    }

    public static <T> T parseString(String jsonStr, Class<T> classType) {
        // Unlike the Type overload, there is no null check and no logging here; a syntax error
        // reaches the caller unlogged.
        return gson.fromJson(jsonStr, classType);
    }

    /**
     * Used for generic targets such as a TypeToken type; a null input string or null type returns
     * null instead of parsing.
     */
    public static <T> T parseString(String jsonStr, Type type) {
        if (jsonStr == null || type == null) {
            return null;
        }
        try {
            return gson.fromJson(jsonStr, type);
        } catch (JsonSyntaxException e) {
            // Logs the full input text and rethrows, so the caller still sees the same
            // JsonSyntaxException.
            Log.e(TAG, "catch exception when format json str:" + jsonStr);
            throw e;
        }
    }

    public static <T> T parseJsonObject(JsonObject obj, Class<T> classType) {
        return gson.fromJson(obj, classType);
    }

    /**
     * Deserializer only; writing a boolean still uses Gson's default true/false output.
     */
    public static class BooleanAdapter implements JsonDeserializer<Boolean> {

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            boolean boo = false;
            try {
                // A numeric primitive counts as true when non-zero, so 2 gives true and 0 gives
                // false; anything else is handed to getAsBoolean.
                boo = json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
                        ? json.getAsInt() != 0 : json.getAsBoolean();
            } catch (Exception e) {
                // Second attempt reads the value as an int; if that also fails the stack trace is
                // printed and the result stays false.
                try {
                    boo = (json.getAsInt() != 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return boo;
        }
    }

    /**
     * Reading delegates to LPEndType.from with the integer code instead of scanning values() like
     * the other enum adapters.
     */
    public static class EndTypeAdapter implements JsonSerializer<LPConstants.LPEndType>,
            JsonDeserializer<LPConstants.LPEndType> {
        @Override
        public JsonElement serialize(LPConstants.LPEndType type, Type srcType, JsonSerializationContext context) {
            // Writes the enum's integer code from getType(), not its name.
            return new JsonPrimitive(type.getType());
        }

        @Override
        public LPConstants.LPEndType deserialize(JsonElement type, Type typeOfT, JsonDeserializationContext context) {
            return LPConstants.LPEndType.from(type.getAsInt());
        }
    }

    /**
     * Reads by a linear scan over values(), returning the first constant whose getType() equals
     * the number; a value of 3 or the string "3" both match code 3, and a code with no match
     * yields null for the field.
     */
    public static class SpeakStateAdapter implements JsonDeserializer<LPConstants.LPSpeakState>, JsonSerializer<LPConstants.LPSpeakState> {

        @Override
        public LPConstants.LPSpeakState deserialize(JsonElement type, Type typeOfT, JsonDeserializationContext context) {
            for (LPConstants.LPSpeakState classfyType : LPConstants.LPSpeakState.values()) {
                if (type.getAsInt() == classfyType.getType()) {
                    return classfyType;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPSpeakState type, Type srcType, JsonSerializationContext context) {
            return new JsonPrimitive(type.getType());
        }
    }

    /**
     * Same code scan and integer output as SpeakStateAdapter.
     */
    public static class UserStateAdapter implements JsonDeserializer<LPConstants.LPUserState>, JsonSerializer<LPConstants.LPUserState> {

        @Override
        public LPConstants.LPUserState deserialize(JsonElement type, Type typeOfT, JsonDeserializationContext context) {
            for (LPConstants.LPUserState classfyType : LPConstants.LPUserState.values()) {
                if (type.getAsInt() == classfyType.getType()) {
                    return classfyType;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPUserState type, Type srcType, JsonSerializationContext context) {
            return new JsonPrimitive(type.getType());
        }
    }

    /**
     * Same code scan and integer output as SpeakStateAdapter.
     */
    public static class UserTypeAdapter implements JsonDeserializer<LPConstants.LPUserType>, JsonSerializer<LPConstants.LPUserType> {

        @Override
        public LPConstants.LPUserType deserialize(JsonElement type, Type typeOfT, JsonDeserializationContext context) {
            for (LPConstants.LPUserType classfyType : LPConstants.LPUserType.values()) {
                if (type.getAsInt() == classfyType.getType()) {
                    return classfyType;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPUserType type, Type srcType, JsonSerializationContext context) {
            return new JsonPrimitive(type.getType());
        }
    }

    /**
     * Same code scan and integer output as SpeakStateAdapter.
     */
    public static class RoomTypeAdapter implements JsonDeserializer<LPConstants.LPRoomType>, JsonSerializer<LPConstants.LPRoomType> {

        @Override
        public LPConstants.LPRoomType deserialize(JsonElement type, Type typeOfT, JsonDeserializationContext context) {
            for (LPConstants.LPRoomType classfyType : LPConstants.LPRoomType.values()) {
                if (type.getAsInt() == classfyType.getType()) {
                    return classfyType;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPRoomType type, Type srcType, JsonSerializationContext context) {
            return new JsonPrimitive(type.getType());
        }
    }

    /**
     * Same code scan and integer output as SpeakStateAdapter.
     */
    public static class MediaTypeAdapter implements JsonDeserializer<LPConstants.LPMediaType>, JsonSerializer<LPConstants.LPMediaType> {

        @Override
        public LPConstants.LPMediaType deserialize(JsonElement type, Type typeOfT, JsonDeserializationContext context) {
            for (LPConstants.LPMediaType classfyType : LPConstants.LPMediaType.values()) {
                if (type.getAsInt() == classfyType.getType()) {
                    return classfyType;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPMediaType type, Type srcType, JsonSerializationContext context) {
            return new JsonPrimitive(type.getType());
        }
    }

    /**
     * Same code scan and integer output as SpeakStateAdapter.
     */
    public static class LinkTypeAdapter implements JsonDeserializer<LPConstants.LPLinkType>, JsonSerializer<LPConstants.LPLinkType> {

        @Override
        public LPConstants.LPLinkType deserialize(JsonElement type, Type typeOfT, JsonDeserializationContext context) {
            for (LPConstants.LPLinkType classfyType : LPConstants.LPLinkType.values()) {
                if (type.getAsInt() == classfyType.getType()) {
                    return classfyType;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPLinkType type, Type srcType, JsonSerializationContext context) {
            return new JsonPrimitive(type.getType());
        }
    }

    /**
     * Deserializer only; it expects a JSON object whose code field becomes errNo and whose msg
     * field becomes message.
     */
    public static class ShortResultAdapter implements JsonDeserializer<LPShortResult> {

        @Override
        public LPShortResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();
            LPShortResult data = new LPShortResult();
            // If code or msg is absent, get returns null and the following getAs call throws.
            data.errNo = jsonObject.get("code").getAsInt();
            data.message = jsonObject.get("msg").getAsString();
            // data stays a raw JsonElement, so callers can bind it to their own type later; an
            // absent data field leaves it null.
            data.data = jsonObject.get("data");
            return data;
        }
    }

    /**
     * Implements the networking library's JsonAdapter by delegating both directions to the shared
     * gson, so network models get the same custom adapters.
     */
    public static class LPShortResultTypeAdapter implements JsonAdapter {
        @Override
        public <T> T jsonStringToModel(Class<T> clazz, String jsonString) {
            return gson.fromJson(jsonString, clazz);
        }

        @Override
        public String modelToJsonString(Object model) {
            return gson.toJson(model);
        }
    }

    public static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Integer division truncates milliseconds to whole seconds, so 1500 ms becomes 1 and
            // sub-second precision is lost on a round trip.
            return new JsonPrimitive(src.getTime() / 1000);
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Scales seconds back to milliseconds, so 1 becomes a Date at 1000 ms.
            return new Date(json.getAsLong() * 1000);
        }
    }

    /**
     * Same code scan and integer output as SpeakStateAdapter.
     */
    public static class GiftTypeAdapter implements JsonDeserializer<LPConstants.LPGiftType>, JsonSerializer<LPConstants.LPGiftType> {

        @Override
        public LPConstants.LPGiftType deserialize(JsonElement type, Type typeOfT, JsonDeserializationContext context) {
            for (LPConstants.LPGiftType classfyType : LPConstants.LPGiftType.values()) {
                if (type.getAsInt() == classfyType.getType()) {
                    return classfyType;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPGiftType type, Type srcType, JsonSerializationContext context) {
            return new JsonPrimitive(type.getType());
        }
    }


}
