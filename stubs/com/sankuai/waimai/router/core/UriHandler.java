// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: a request handler.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the requests it accepts after its interceptors let them through; a request it does not
 * accept goes on (onNext) to the next handler.
 */
public abstract class UriHandler {
    private final List<UriInterceptor> interceptors = new ArrayList<>();

    public UriHandler addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public UriHandler addInterceptors(UriInterceptor... interceptors) {
        if (interceptors != null) {
            for (UriInterceptor interceptor : interceptors) {
                addInterceptor(interceptor);
            }
        }
        return this;
    }

    public void handle(UriRequest request, UriCallback callback) {
        if (shouldHandle(request)) {
            intercept(0, request, callback);
        } else {
            callback.onNext();
        }
    }

    /** Runs interceptor index and, when every interceptor has let the request through, the handler. */
    private void intercept(final int index, final UriRequest request, final UriCallback callback) {
        if (index == interceptors.size()) {
            handleInternal(request, callback);
            return;
        }
        interceptors.get(index).intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                intercept(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    protected abstract boolean shouldHandle(UriRequest request);

    protected abstract void handleInternal(UriRequest request, UriCallback callback);
}
