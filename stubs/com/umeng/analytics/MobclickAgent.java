// Stand-in for Umeng's analytics agent (com.umeng.analytics), run without Umeng's servers: keeps each event in memory and logs it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final List<Map<String, String>> EVENTS = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> params) {
        Map<String, String> event = new HashMap<>(params);
        event.put("eventId", eventId);
        EVENTS.add(event);
        Log.i("MobclickAgent", eventId + " " + params);
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, new HashMap<>());
    }

    public static synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
