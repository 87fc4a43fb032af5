// Stand-in for Umeng's crash reporting SDK (com.umeng.umcrash), not served: custom logs are kept in
// memory and logged instead of being sent.
package com.umeng.umcrash;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class UMCrash {

    private static final List<String[]> CUSTOM_LOGS = new ArrayList<>();

    private UMCrash() {
    }

    public static synchronized void generateCustomLog(String info, String type) {
        CUSTOM_LOGS.add(new String[]{info, type});
        Log.i("UMCrash", type + ": " + info);
    }

    /**
     * The custom logs generated so far: {info, type}.
     */
    public static synchronized List<String[]> getCustomLogs() {
        return new ArrayList<>(CUSTOM_LOGS);
    }
}
