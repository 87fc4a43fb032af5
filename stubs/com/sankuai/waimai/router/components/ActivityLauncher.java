// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: starts a routed page.
package com.sankuai.waimai.router.components;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

/** Starts the Activity a route resolved to and answers a result code (see UriResult). */
public interface ActivityLauncher {
    /** Bundle of extras the request carries into the Intent. */
    String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    /** Intent flags the request carries (int). */
    String FIELD_START_ACTIVITY_FLAGS = "com.sankuai.waimai.router.activity.flags";
    /** StartActivityAction that may start the Activity in place of the launcher. */
    String FIELD_START_ACTIVITY_ACTION = "com.sankuai.waimai.router.activity.start_activity_action";
    /** Request code (int) of a page started for a result from an Activity. */
    String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";

    int startActivity(UriRequest request, Intent intent);
}
