// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: routes by pattern.
package com.sankuai.waimai.router.regex;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** Maps a regular expression on the whole URI to a handler; the first pattern registered that matches takes the request. */
public class RegexAnnotationHandler extends UriHandler {
    private final Map<Pattern, UriHandler> routes = new LinkedHashMap<>();

    public void register(String regex, UriHandler handler) {
        routes.put(Pattern.compile(regex), handler);
    }

    private UriHandler find(UriRequest request) {
        String uri = request.getUri().toString();
        for (Map.Entry<Pattern, UriHandler> route : routes.entrySet()) {
            if (route.getKey().matcher(uri).matches()) {
                return route.getValue();
            }
        }
        return null;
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
