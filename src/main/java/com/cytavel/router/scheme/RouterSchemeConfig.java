package com.cytavel.router.scheme;

import android.net.Uri;
import android.text.TextUtils;

/**
 * App 自己的 scheme：默认 scheme 与额外 scheme，二者都由路由在内部打开
 */
public class RouterSchemeConfig {
    private static String defaultScheme;
    private static String extraScheme;

    public static void setDefaultScheme(String scheme) {
        defaultScheme = scheme;
    }

    public static String getDefaultScheme() {
        return defaultScheme;
    }

    public static void setExtraScheme(String scheme) {
        extraScheme = scheme;
    }

    /**
     * Whether the scheme is the default or the extra one; schemes compare without case.
     */
    public static boolean isSupportedScheme(String scheme) {
        return !TextUtils.isEmpty(scheme)
                && (scheme.equalsIgnoreCase(defaultScheme) || scheme.equalsIgnoreCase(extraScheme));
    }

    /**
     * Whether the url's scheme is one of the app's own.
     */
    public static boolean isWhiteScheme(String url) {
        return !TextUtils.isEmpty(url) && isSupportedScheme(Uri.parse(url.trim()).getScheme());
    }
}
