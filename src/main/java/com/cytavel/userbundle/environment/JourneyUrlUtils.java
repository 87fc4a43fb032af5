/*
 * Builds URLs for the user module. It resolves paths against the current environment's user
 * config, appends query parameters and builds journey-detail links. It can also delete the app's
 * WebView databases and cache directory. Every resolver goes through UserEnvironmentManager, so
 * UserEnvironmentManager.init must have run first.
 */
package com.cytavel.userbundle.environment;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.publicbundle.utils.FileUtils2;

import java.io.File;

public class JourneyUrlUtils {

    public static final String JOURNEY_DETAIL_PATH = "journey/detail";

    public static String resolveUrl(String url) {
        return UserEnvironmentManager.getInstance().getEnvironment().getUserConfig().getUrl(url);
    }

    public static String resolveWebUrl(String url) {
        return UserEnvironmentManager.getInstance().getEnvironment().getUserConfig().getWebUrl(url);
    }

    public static String resolveApiUrl(String url) {
        return UserEnvironmentManager.getInstance().getEnvironment().getUserConfig().getApiUrl(url);
    }

    public static String resolveAssetUrl(String url) {
        return UserEnvironmentManager.getInstance().getEnvironment().getUserConfig().getAssetUrl(url);
    }

    public static String appendAccessOrigin(String origin, String inputUrl) {
        return appendParams(origin, "accessOrign", inputUrl);
    }

    /**
     * Params are key,value pairs, and an odd count throws IllegalArgumentException. The first pair
     * gets '?' unless url already contains one, and every later pair gets '&'. E.g. "p" with
     * "b","2","c","3" gives "p?b=2&c=3", and "p?a=1" with "b","2" gives "p?a=1&b=2". Keys and
     * values are appended as given, without encoding. A null or empty url returns "", and null
     * params return url unchanged.
     */
    public static String appendParams(String url, String... params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params != null) {
            if (params.length % 2 != 0) {
                throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
            }

            StringBuilder urlBuilder = new StringBuilder();
            boolean isExisted = url.contains("?");
            for (int i = 0; i < params.length; i = i + 2) {
                if (isExisted || i != 0) {
                    urlBuilder
                            .append("&")
                            .append(params[i]).append("=").append(params[i + 1]);
                } else {
                    urlBuilder
                            .append("?")
                            .append(params[i]).append("=").append(params[i + 1]);
                }
            }
            url += urlBuilder.toString();
        }
        return url;
    }

    public static void clearWebViewCache(Context context) {
        try {
            // Database deletion errors are only printed, so the file deletion below still runs.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        String appCachePath = context.getCacheDir().getAbsolutePath();
        FileUtils2.deleteFile(new File(appCachePath + "/webviewCache"));
        // Passes the whole cache directory to FileUtils2.deleteFile as well, not only the WebView
        // subfolder.
        FileUtils2.deleteFile(new File(appCachePath));
    }

    /**
     * Drops the first five characters, e.g. "abcdefg" becomes "fg"; a string shorter than five
     * throws StringIndexOutOfBoundsException.
     */
    public static String stripPrefix(String originalUrl) {
        return originalUrl.substring(5);
    }

    /**
     * Appends the guid as a path segment and createTime as the only query parameter; e.g. guid
     * "g1" and 1000 give the resolved journey/detail URL followed by "/g1?createTime=1000".
     */
    public static String buildJourneyDetailUrl(String journeyGuid, long createTime) {
        return UserEnvironmentManager.getInstance().getEnvironment().getUserConfig()
                .getUrl(JOURNEY_DETAIL_PATH) + "/" + journeyGuid + "?createTime=" + createTime;
    }

    /**
     * Same as buildJourneyDetailUrl with a fixed bikeType=e parameter added after createTime.
     */
    public static String buildJourneyDetailUrlWithBikeType(String journeyGuid, long createTime) {
        return UserEnvironmentManager.getInstance().getEnvironment().getUserConfig()
                .getUrl(JOURNEY_DETAIL_PATH) + "/" + journeyGuid + "?createTime=" + createTime + "&bikeType=e";

    }
}
