/*
 * Deprecated logging entry points whose bodies are empty, so a call with any context, event or map
 * records nothing and returns at once.
 */
package com.cytavel.corebundle.common;

import android.content.Context;

import com.cytavel.corebundle.ubt.LogEvents;

import java.util.Map;

/**
 * 弃用的事件
 */

@Deprecated
public class DeprecatedUbtUtil {

    @Deprecated
    private static final String TAG = "MobUbtUtil";

    @Deprecated
    public static void logEvent(Context context, LogEvents event) {

    }

    @Deprecated
    public static void logEventWithParams(Context context, LogEvents event, Map<String, String> params) {

    }

    @Deprecated
    public static void logEventWithExtras(Context context, LogEvents event, Map<String, String> extras) {

    }

}
