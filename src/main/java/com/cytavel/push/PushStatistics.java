/*
 * Sends each push event with its params to the UbtTracker singleton under the fixed category
 * "push", so push reports are grouped together.
 */
package com.cytavel.push;

import android.content.Context;

import com.cytavel.hiubt.UbtTracker;

import java.util.Map;

/**
 * Tracking of push events.
 */
public class PushStatistics {

    private static final String CATEGORY = "push";

    public static void trackEvent(Context context, String eventName, Map<String, String> params) {
        UbtTracker.getInstance().trackEvent(eventName, CATEGORY, params);
    }
}
