// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: the route table.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.waimai.router.activity.ActivityHandler;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;
import java.util.Map;

/** Maps scheme://host/path to a handler; an empty scheme or host stands for the default one. */
public class UriAnnotationHandler extends UriHandler {
    private final String defaultScheme;
    private final String defaultHost;
    private final Map<String, UriHandler> routes = new HashMap<>();

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        this.defaultScheme = defaultScheme == null ? "" : defaultScheme;
        this.defaultHost = defaultHost == null ? "" : defaultHost;
    }

    /**
     * @param handler an Activity class, a UriHandler class (made with its no-arg constructor) or a
     *                UriHandler
     */
    @SuppressWarnings("unchecked")
    public void register(String scheme, String host, String path, Object handler,
                         UriInterceptor... interceptors) {
        UriHandler target;
        if (handler instanceof UriHandler) {
            target = (UriHandler) handler;
        } else if (handler instanceof Class && Activity.class.isAssignableFrom((Class<?>) handler)) {
            target = new ActivityHandler((Class<? extends Activity>) handler);
        } else if (handler instanceof Class && UriHandler.class.isAssignableFrom((Class<?>) handler)) {
            try {
                target = (UriHandler) ((Class<?>) handler).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create handler " + handler, e);
            }
        } else {
            throw new IllegalArgumentException("not a page or handler: " + handler);
        }
        target.addInterceptors(interceptors);
        routes.put(key(TextUtils.isEmpty(scheme) ? defaultScheme : scheme,
                TextUtils.isEmpty(host) ? defaultHost : host, path), target);
    }

    private static String key(String scheme, String host, String path) {
        String p = path == null ? "" : path;
        return scheme + "://" + host + (p.startsWith("/") ? p : "/" + p);
    }

    private UriHandler find(UriRequest request) {
        Uri uri = request.getUri();
        // The stub matches on the URI's authority, so a request carrying a port or user info finds
        // a route only if the registered host includes them too; the library matches on scheme and
        // host alone.
        return routes.get(key(nonNull(uri.getScheme()), nonNull(uri.getAuthority()), uri.getPath()));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return find(request) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        find(request).handle(request, callback);
    }
}
