package com.cytavel.startup.launcher;

import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Views built ahead of the first screen, kept by key; each is handed out once.
 */
public final class HBPreViewManager {
    private static final HBPreViewManager INSTANCE = new HBPreViewManager();
    private final Map<String, View> views = new ConcurrentHashMap<>();

    public static HBPreViewManager getInstance() {
        return INSTANCE;
    }

    public void putView(String key, View view) {
        views.put(key, view);
    }

    /**
     * The view kept under key, or null when none was built; it is removed so it gets one parent.
     */
    public View getView(String key) {
        return views.remove(key);
    }
}
