package com.cytavel.atlas.utils;

import android.content.Context;

/**
 * Filters the launch trace to the home page's start.
 */
public class PortalTraceFilter {

    private final Context context;

    public PortalTraceFilter(Context context) {
        this.context = context;
    }

    public void init() {
        // The tree holds no launch-trace part: there is nothing to filter.
    }
}
