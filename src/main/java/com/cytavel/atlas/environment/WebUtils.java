/*
 * Static helpers that build URLs from the environment registered in EnvironmentHolder, append
 * query parameters and clear WebView caches. Each URL getter looks up the ServerEnvironment on
 * every call, so one must already have been constructed.
 */
package com.cytavel.atlas.environment;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.publicbundle.utils.FileUtils2;

import java.io.File;

public class WebUtils {


    public static String getH5Url(String url) {
        return EnvironmentHolder.getInstance().getServerEnvironment().getBaseH5Environment().getH5Url(url);
    }


    public static String getApiUrl(String url) {
        // Goes through getPlatformH5Environment, so the base H5 environment must be an
        // H5Environment.
        return EnvironmentHolder.getInstance().getServerEnvironment().getPlatformH5Environment().getApiUrl(url);
    }

    public static String getTcpUrl(String url) {
        return EnvironmentHolder.getInstance().getServerEnvironment().getPlatformH5Environment().getTcpUrl(url);
    }

    public static String getUbtUrl(String url) {
        return EnvironmentHolder.getInstance().getServerEnvironment().getPlatformH5Environment().getUbtUrl(url);
    }


    public static String appendAccessOrigin(String uri, String value) {
        return appendQueryParams(uri, "accessOrign", value);
    }


    public static String appendQueryParams(String uri, String... params) {
        // A null or empty uri gives "", and null params return uri unchanged.
        if (TextUtils.isEmpty(uri)) return "";

        if (params != null) {
            // An odd count would leave a key without a value, so it is rejected.
            if (params.length % 2 != 0) {
                throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
            }

            StringBuilder stringBuilder = new StringBuilder();
            boolean hasQM = uri.contains("?");
            for (int i = 0, pa_length = params.length; i < pa_length; ) {
                final String key = params[i++];
                final String value = params[i++];
                // Only the first pair (i is 2 right after reading it) gets "?", and only when uri
                // has none. Example: "p" with k,v,x,y gives "p?k=v&x=y", while "p?a=1" gives
                // "p?a=1&k=v&x=y". Keys and values are appended without encoding.
                if (hasQM || i != 2) {
                    stringBuilder.append("&").append(key).append("=").append(value);
                } else {
                    stringBuilder.append("?").append(key).append("=").append(value);
                }
            }
            uri = uri + stringBuilder.toString();
        }
        return uri;
    }

    public static void clearWebCache(Context context) {
        try {
            // Failures while deleting the two databases are printed and do not stop the directory
            // cleanup below.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String cacheDirPath = context.getCacheDir().getAbsolutePath();
        FileUtils2.deleteFile(new File(cacheDirPath + "/webviewCache"));
        // Runs after the webviewCache subfolder delete and receives the whole cache directory
        // path.
        FileUtils2.deleteFilePath(cacheDirPath);
    }

    // drops the first five characters
    public static String stripPrefix(String uriString) {
        // Throws when uriString is null or shorter than five characters; exactly five characters
        // gives "".
        return uriString.substring(5, uriString.length());
    }
}
