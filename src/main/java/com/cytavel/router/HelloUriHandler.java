/*
 * A base handler that exposes only HelloRequest to subclasses. shouldHandle rejects every other
 * request type, and handleInternal casts the request and wraps the library callback in a
 * HelloUriCallback whose onNext and onComplete forward unchanged.
 */
package com.cytavel.router;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public abstract class HelloUriHandler extends UriHandler {
    @Override
    protected boolean shouldHandle(UriRequest request) {
        if(request instanceof HelloRequest) {
            return shouldHandler((HelloRequest) request);
        } else {
            return false;
        }
    }

    protected abstract boolean shouldHandler(HelloRequest request);

    @Override
    protected void handleInternal(final UriRequest request, final UriCallback callback) {
        // A request of any other type gets no callback call from this method.
        if (request instanceof HelloRequest) {
            handleInternal((HelloRequest) request, new HelloUriCallback() {
                @Override
                public void onNext() {
                    callback.onNext();
                }

                @Override
                public void onComplete(int code) {
                    callback.onComplete(code);
                }
            });
        }
    }

    protected abstract void handleInternal(HelloRequest request, HelloUriCallback callback);
}
