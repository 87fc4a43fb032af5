/*
 * URL helpers for WebView pages. They resolve paths against the current user environment config,
 * build versioned H5 index URLs, append query parameters from key/value varargs or from a map, and
 * clear WebView storage. The resolvers read UserEnvironmentManager's environment directly, so it
 * must already be initialised.
 */
package com.cytavel.userbundle.environment;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.publicbundle.utils.FileUtils2;

import java.io.File;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class WebViewUrlUtils {

    public static String resolveUrl(String url) {
        return UserEnvironmentManager.getInstance().getEnvironment().getUserConfig().getUrl(url);
    }

    /**
     * Joins api, url, "/", the H5 version and an index suffix. With version "2.1", api "h/" and
     * url "app" give "h/app/2.1/latest/index.html". With an empty version the suffix drops its
     * leading slash, so the result is "h/app/latest/index.html" with no double slash.
     */
    public static String buildVersionedUrl(String api, String url) {
        String end;
        if (TextUtils.isEmpty(UserEnvironmentManager.getInstance().getEnvironment().getUserConfig().getH5Version())) {
            end = "latest/index.html";
        } else {
            end = "/latest/index.html";
        }
        return api + url + "/" + UserEnvironmentManager.getInstance().getEnvironment().getUserConfig().getH5Version() + end;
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
     * Params are key,value pairs, and an odd count throws IllegalArgumentException. Only the first
     * pair gets '?', and only when url has none; every other pair gets '&'. A null or empty url
     * returns "".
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

    /**
     * The first entry gets '?' when url has none, and isExisted then switches every later entry to
     * '&'. Entries follow the map's iteration order, so a HashMap gives no fixed order. E.g. "p"
     * with {a=1} gives "p?a=1". A null or empty map returns url unchanged, and a null or empty url
     * returns "".
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params != null) {

            StringBuilder urlBuilder = new StringBuilder();
            boolean isExisted = url.contains("?");
            Set<Entry<String, String>> entrySet = params.entrySet();
            for (Entry<String, String> entry : entrySet) {
                if (isExisted) {
                    urlBuilder.append("&");
                } else {
                    urlBuilder.append("?");
                    isExisted = true;
                }
                urlBuilder.append(entry.getKey()).append("=").append(entry.getValue());
            }
            url += urlBuilder.toString();
        }
        return url;
    }

    public static void clearWebViewCache(Context context) {
        try {
            // Database deletion errors are only printed, so the directory cleanup below still
            // runs.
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
     * Drops the first five characters; input shorter than five throws
     * StringIndexOutOfBoundsException.
     */
    public static String stripPrefix(String originalUrl) {
        return originalUrl.substring(5);
    }

}
