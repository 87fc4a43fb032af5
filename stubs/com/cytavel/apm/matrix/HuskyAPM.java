// Stand-in for the maker's APM SDK (com.cytavel.apm), not to be had: keeps each custom log in memory and logs it.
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

    /**
     * The last custom log saved under key, null when none is.
     */
    public static synchronized Map<String, String> getCustomLog(String key) {
        return LOGS.get(key);
    }
}
