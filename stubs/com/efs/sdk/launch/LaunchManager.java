// Stand-in for the launch tracing of Umeng's efs APM SDK (com.efs.sdk.launch), not served: keeps each traced span's start and end time in memory and logs them.
package com.efs.sdk.launch;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LaunchManager {

    private static final String TAG = "LaunchManager";
    private static final Map<String, long[]> SPANS = new LinkedHashMap<>();

    private LaunchManager() {
    }

    /**
     * Opens (start true) or closes the span named step.
     */
    public static synchronized void onTraceApp(Application application, String step, boolean start) {
        long now = System.currentTimeMillis();
        long[] span = SPANS.get(step);
        if (span == null) {
            span = new long[2];
            SPANS.put(step, span);
        }
        span[start ? 0 : 1] = now;
        Log.i(TAG, step + (start ? " start " : " end ") + now);
    }

    /**
     * Opens (start true) or closes the span named step of a page.
     */
    public static synchronized void onTracePage(Activity activity, String step, boolean start) {
        onTraceApp(activity.getApplication(), activity.getClass().getSimpleName() + "." + step, start);
    }

    /**
     * The spans traced so far: name to {start, end} (0 where not traced).
     */
    public static synchronized Map<String, long[]> getSpans() {
        return new LinkedHashMap<>(SPANS);
    }
}
