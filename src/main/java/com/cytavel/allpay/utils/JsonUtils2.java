package com.cytavel.allpay.utils;

import com.google.gson.Gson;

/**
 * JSON of the pay SDK's models.
 */
public final class JsonUtils2 {

    private static final Gson GSON = new Gson();

    private JsonUtils2() {
    }

    /** The object that {@code json} describes, or null when it is empty or unreadable. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            PayLogger.logError("fromJson " + type.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
