// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: the entry point.
package com.sankuai.waimai.router;

import android.content.Context;

import com.sankuai.waimai.router.common.DefaultRootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/** Starts requests on the root handler given to init, and looks services up. */
public final class Router {
    private static DefaultRootUriHandler rootHandler;

    private Router() {
    }

    public static void init(DefaultRootUriHandler handler) {
        rootHandler = handler;
    }

    public static void startUri(UriRequest request) {
        if (rootHandler == null) {
            throw new IllegalStateException("Router.init was not called");
        }
        rootHandler.startUri(request);
    }

    public static void startUri(Context context, String uri) {
        startUri(new UriRequest(context, android.net.Uri.parse(uri)));
    }

    public static <I> I getService(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).get(key);
    }

    public static <I> List<I> getAllServices(Class<I> clazz) {
        return ServiceLoader.load(clazz).getAll();
    }
}
