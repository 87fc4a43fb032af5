/*
 * An interceptor base that hands HelloRequest instances to the subclass, with a HelloUriCallback
 * that forwards onNext and onComplete to the library callback.
 */
package com.cytavel.router;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

public abstract class HelloUriInterceptor implements UriInterceptor {

    @Override
    public void intercept(final UriRequest request, final UriCallback callback) {
        if (request instanceof HelloRequest) {
            intercept((HelloRequest) request, new HelloUriCallback() {
                @Override
                public void onNext() {
                    callback.onNext();
                }

                @Override
                public void onComplete(int code) {
                    callback.onComplete(code);
                }
            });
        } else {
            // Requests of any other type are never blocked and continue straight away.
            callback.onNext();
        }
    }

    protected abstract void intercept(HelloRequest request, HelloUriCallback callback);
}
