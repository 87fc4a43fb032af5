// Stand-in for the page tracing of Umeng's APM SDK (com.umeng.pagesdk), not served: keeps each traced
// page step's begin and end time in memory and logs them.
package com.umeng.pagesdk;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PageManger {

    private static final String TAG = "PageManger";
    private static final Map<String, long[]> STEPS = new LinkedHashMap<>();

    private PageManger() {
    }

    public static synchronized void onTracePageBegin(Activity activity, String step, boolean enable) {
        trace(activity, step, 0);
    }

    public static synchronized void onTracePageEnd(Activity activity, String step, boolean enable) {
        trace(activity, step, 1);
    }

    private static void trace(Activity activity, String step, int index) {
        String name = activity.getClass().getSimpleName() + "." + step;
        long[] times = STEPS.get(name);
        if (times == null) {
            times = new long[2];
            STEPS.put(name, times);
        }
        times[index] = System.currentTimeMillis();
        Log.i(TAG, name + (index == 0 ? " begin " : " end ") + times[index]);
    }

    /**
     * The page steps traced so far: name to {begin, end} (0 where not traced).
     */
    public static synchronized Map<String, long[]> getSteps() {
        return new LinkedHashMap<>(STEPS);
    }
}
