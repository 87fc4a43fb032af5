// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: the root handler.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;
import com.sankuai.waimai.router.regex.IRegexAnnotationInit;
import com.sankuai.waimai.router.regex.RegexAnnotationHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Where every request starts: runs its own interceptors, then the route tables registered as
 * IUriAnnotationInit services, then the pattern routes of IRegexAnnotationInit services (both read
 * on the first request), and reports the end to the request's listener and then the global one. A
 * request no route takes ends with CODE_NOT_FOUND.
 */
public class DefaultRootUriHandler extends UriHandler {
    /**
     * Only the annotation and pattern route tables are consulted here, unlike WMRouter's
     * DefaultRootUriHandler, which also checks page routes and ends with a handler that tries the
     * URI as a plain Intent.
     */
    private final UriAnnotationHandler annotationHandler;
    private final RegexAnnotationHandler regexHandler = new RegexAnnotationHandler();
    private boolean routesLoaded;
    private OnCompleteListener globalOnCompleteListener;

    /**
     * The context argument is ignored in this stub, whereas WMRouter's root handler keeps it and
     * returns it from getContext.
     */
    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        annotationHandler = new UriAnnotationHandler(defaultScheme, defaultHost);
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        globalOnCompleteListener = listener;
    }

    public void startUri(final UriRequest request) {
        handle(request, new UriCallback() {
            @Override
            public void onNext() {
                onComplete(UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                complete(request, resultCode);
            }
        });
    }

    private void complete(UriRequest request, int resultCode) {
        Debugger.i(request + " -> " + resultCode);
        OnCompleteListener own = request.getOnCompleteListener();
        if (resultCode == UriResult.CODE_SUCCESS) {
            if (own != null) own.onSuccess(request);
            if (globalOnCompleteListener != null) globalOnCompleteListener.onSuccess(request);
        } else {
            if (own != null) own.onError(request, resultCode);
            if (globalOnCompleteListener != null) globalOnCompleteListener.onError(request, resultCode);
        }
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(final UriRequest request, final UriCallback callback) {
        synchronized (this) {
            if (!routesLoaded) {
                for (IUriAnnotationInit init : ServiceLoader.load(IUriAnnotationInit.class).getAll()) {
                    init.init(annotationHandler);
                }
                for (IRegexAnnotationInit init : ServiceLoader.load(IRegexAnnotationInit.class).getAll()) {
                    init.init(regexHandler);
                }
                routesLoaded = true;
            }
        }
        annotationHandler.handle(request, new UriCallback() {
            @Override
            public void onNext() {
                regexHandler.handle(request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
