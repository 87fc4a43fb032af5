// Stand-in for the maker's APM SDK (com.cytavel.apm), not to be had: keeps each custom log (and pages' load start and finish
// times) in memory and logs it.
package com.cytavel.apm.matrix;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class HuskyAPM {

    private static final Map<String, Map<String, String>> LOGS = new HashMap<>();

    private HuskyAPM() {
    }

    public static synchronized void saveCustomLog(String key, Map<String, String> values) {
        LOGS.put(key, new HashMap<>(values));
        Log.i("HuskyAPM", key + " " + values);
    }

    /** A page started loading: its start time is kept under the page's class name. */
    public static synchronized void pageLoadStartTime(Object page) {
        Map<String, String> values = new HashMap<>();
        values.put("start", String.valueOf(System.currentTimeMillis()));
        saveCustomLog("pageLoad:" + page.getClass().getName(), values);
    }

    /** A page finished loading: its finish time joins its start time. */
    public static synchronized void pageLoadFinishTime(Object page) {
        String key = "pageLoad:" + page.getClass().getName();
        Map<String, String> values = new HashMap<>();
        Map<String, String> started = LOGS.get(key);
        if (started != null) {
            values.putAll(started);
        }
        values.put("finish", String.valueOf(System.currentTimeMillis()));
        saveCustomLog(key, values);
    }

    /** The device's preferred ABI (the first of the supported ones), null when none is listed. */
    public static String getAbiInfo() {
        return android.os.Build.SUPPORTED_ABIS.length > 0 ? android.os.Build.SUPPORTED_ABIS[0] : null;
    }

    /**
     * The last custom log saved under key, null when none is.
     */
    public static synchronized Map<String, String> getCustomLog(String key) {
        return LOGS.get(key);
    }
}
