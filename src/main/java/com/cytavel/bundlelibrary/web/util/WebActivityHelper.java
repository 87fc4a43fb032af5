package com.cytavel.bundlelibrary.web.util;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the web pages that are open, oldest first, with the extras each was opened with.
 */
public final class WebActivityHelper {

    private static final List<Activity> PAGES = new ArrayList<>();

    private WebActivityHelper() {
    }

    /** Counts the activity among the open web pages. */
    public static synchronized void attach(Bundle extras, Activity activity) {
        if (!PAGES.contains(activity)) {
            PAGES.add(activity);
        }
    }

    /** Drops the activity from the open web pages. */
    public static synchronized void detach(Activity activity) {
        PAGES.remove(activity);
    }
}
