// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: URI helpers.
package com.sankuai.waimai.router.utils;

import android.net.Uri;

import java.util.Map;

public final class RouterUtils {

    private RouterUtils() {
    }

    /** The URI with the parameters added to its query (null keys and values left out). */
    public static Uri appendParams(Uri uri, Map<String, String> params) {
        if (uri == null || params == null || params.isEmpty()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
