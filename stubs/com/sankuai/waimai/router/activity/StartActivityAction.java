// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: custom start.
package com.sankuai.waimai.router.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

/** Given the chance to start a routed Intent itself; true means it did. */
public interface StartActivityAction {
    boolean startActivity(UriRequest request, Intent intent)
            throws ActivityNotFoundException, SecurityException;
}
