// Stand-in for RongCloud IMKit's utilities (io.rong.imkit.utils.RongUtils), not served.
package io.rong.imkit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class RongUtils {
    /** The version of this IM kit. */
    private static final String VERSION = "5.4.5";

    public static String getRongIMVersion() {
        return VERSION;
    }

    /** The query parameters of a link; null for an empty link. */
    public static HashMap<String, String> analysisParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** The android.resource URI of a drawable. */
    public static Uri getUriFromDrawableRes(Context context, int id) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + context.getResources().getResourcePackageName(id) + "/"
                + context.getResources().getResourceTypeName(id) + "/"
                + context.getResources().getResourceEntryName(id));
    }
}
